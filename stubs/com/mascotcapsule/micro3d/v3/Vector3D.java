/*
 * Replacement for MascotCapsule Micro3D v3's Vector3D, written for render3d from its callers: no
 * registry serves the phone's 3D engine. An integer vector.
 */
package com.mascotcapsule.micro3d.v3;

public class Vector3D {
    private int x;
    private int y;
    private int z;

    public Vector3D() {
    }

    public Vector3D(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
