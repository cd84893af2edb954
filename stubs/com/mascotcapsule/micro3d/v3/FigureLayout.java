/*
 * Replacement for MascotCapsule Micro3D v3's FigureLayout, written for render3d from its callers:
 * no registry serves the phone's 3D engine. Holds what Graphics3D projects through.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    AffineTrans affineTrans;
    int near;
    int far;
    int angle;
    int centerX;
    int centerY;

    /** angle is the whole field of view, 4096 to a full turn. */
    public void setPerspective(int near, int far, int angle) {
        this.near = near;
        this.far = far;
        this.angle = angle;
    }

    public void setCenter(int x, int y) {
        this.centerX = x;
        this.centerY = y;
    }

    public void setAffineTrans(AffineTrans trans) {
        this.affineTrans = trans;
    }
}
