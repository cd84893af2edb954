/*
 * Replacement for MascotCapsule Micro3D v3's AffineTrans, written for render3d from its callers:
 * no registry serves the phone's 3D engine. A 3 × 4 fixed-point matrix, 4096 standing for 1.0;
 * m03, m13 and m23 are the translation, in the caller's units.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public void set(int m00, int m01, int m02, int m03, int m10, int m11, int m12, int m13, int m20, int m21, int m22, int m23) {
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m03 = m03;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
        this.m13 = m13;
        this.m20 = m20;
        this.m21 = m21;
        this.m22 = m22;
        this.m23 = m23;
    }

    public void set(int[] values) {
        this.set(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8], values[9], values[10], values[11]);
    }

    public void get(int[] values) {
        int[] all = {this.m00, this.m01, this.m02, this.m03, this.m10, this.m11, this.m12, this.m13, this.m20, this.m21, this.m22, this.m23};
        System.arraycopy(all, 0, values, 0, 12);
    }

    /** this = a × b; either may be this matrix. */
    public void mul(AffineTrans a, AffineTrans b) {
        this.set(dot(a.m00, a.m01, a.m02, b.m00, b.m10, b.m20), dot(a.m00, a.m01, a.m02, b.m01, b.m11, b.m21), dot(a.m00, a.m01, a.m02, b.m02, b.m12, b.m22), dot(a.m00, a.m01, a.m02, b.m03, b.m13, b.m23) + a.m03,
                dot(a.m10, a.m11, a.m12, b.m00, b.m10, b.m20), dot(a.m10, a.m11, a.m12, b.m01, b.m11, b.m21), dot(a.m10, a.m11, a.m12, b.m02, b.m12, b.m22), dot(a.m10, a.m11, a.m12, b.m03, b.m13, b.m23) + a.m13,
                dot(a.m20, a.m21, a.m22, b.m00, b.m10, b.m20), dot(a.m20, a.m21, a.m22, b.m01, b.m11, b.m21), dot(a.m20, a.m21, a.m22, b.m02, b.m12, b.m22), dot(a.m20, a.m21, a.m22, b.m03, b.m13, b.m23) + a.m23);
    }

    /** this = this × b. */
    public void mul(AffineTrans b) {
        this.mul(this, b);
    }

    public Vector3D transform(Vector3D v) {
        return new Vector3D(dot(this.m00, this.m01, this.m02, v.getX(), v.getY(), v.getZ()) + this.m03,
                dot(this.m10, this.m11, this.m12, v.getX(), v.getY(), v.getZ()) + this.m13,
                dot(this.m20, this.m21, this.m22, v.getX(), v.getY(), v.getZ()) + this.m23);
    }

    /**
     * View matrix of an eye at position looking along look: in view space +X is screen right, +Y
     * screen down and +Z the depth in front of the eye.
     */
    public void lookAt(Vector3D position, Vector3D look, Vector3D up) {
        double[] f = unit(look.getX(), look.getY(), look.getZ());
        double[] r = unit(f[1] * up.getZ() - f[2] * up.getY(), f[2] * up.getX() - f[0] * up.getZ(), f[0] * up.getY() - f[1] * up.getX());
        double[] u = {r[1] * f[2] - r[2] * f[1], r[2] * f[0] - r[0] * f[2], r[0] * f[1] - r[1] * f[0]};
        this.set(fixed(r[0]), fixed(r[1]), fixed(r[2]), 0, fixed(-u[0]), fixed(-u[1]), fixed(-u[2]), 0, fixed(f[0]), fixed(f[1]), fixed(f[2]), 0);
        Vector3D eye = this.transform(position);
        this.m03 = -eye.getX();
        this.m13 = -eye.getY();
        this.m23 = -eye.getZ();
    }

    private static int dot(int a0, int a1, int a2, int b0, int b1, int b2) {
        return (int) (((long) a0 * b0 + (long) a1 * b1 + (long) a2 * b2) >> 12);
    }

    private static double[] unit(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        return new double[]{x / length, y / length, z / length};
    }

    private static int fixed(double value) {
        return (int) Math.round(value * 4096.0);
    }
}
