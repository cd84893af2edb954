/*
 * Stand-in for MascotCapsule Micro3D v3's Effect3D, written for render3d: no registry serves the
 * phone's 3D engine. The plain renderer does no blending, so the setting is only kept.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    boolean transparency;

    public void setTransparency(boolean transparency) {
        this.transparency = transparency;
    }
}
