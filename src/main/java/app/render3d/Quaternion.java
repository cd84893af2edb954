/*
 * Rotation as a quaternion (qx, qy, qz, qw), built as the identity, from components, or from Euler
 * degrees. It converts to Euler degrees or to the library's fixed-point rotation matrix. Both
 * conversions write into a per-instance cache and return it, so each call overwrites what an
 * earlier caller received. Transform and ViewTransform build their matrices through toMatrix.
 */
package app.render3d;

import com.mascotcapsule.micro3d.v3.AffineTrans;

public final class Quaternion {
    public float qx;
    public float qy;
    public float qz;
    public float qw;
    private float[] eulerCache;
    private AffineTrans matrixCache;


    public Quaternion() {
        this.qz = this.qy = this.qx = 0.0F;
        this.qw = 1.0F;
    }

    public Quaternion(float x, float y, float z, float w) {
        this.qx = x;
        this.qy = y;
        this.qz = z;
        this.qw = w;
    }

    /**
     * Angles are in degrees; Y = 90 with X = Z = 0 gives (0, 0.7071, 0, 0.7071).
     */
    public Quaternion(float angleX, float angleY, float angleZ) {
        double cosHalfY = Math.cos(Math.toRadians(angleY) / 2.0);
        double sinHalfY = Math.sin(Math.toRadians(angleY) / 2.0);
        double cosHalfZ = Math.cos(Math.toRadians(angleZ) / 2.0);
        double sinHalfZ = Math.sin(Math.toRadians(angleZ) / 2.0);
        double cosHalfX = Math.cos(Math.toRadians(angleX) / 2.0);
        double sinHalfX = Math.sin(Math.toRadians(angleX) / 2.0);
        this.qx = (float) (cosHalfY * cosHalfZ * sinHalfX + sinHalfY * sinHalfZ * cosHalfX);
        this.qy = (float) (sinHalfY * cosHalfZ * cosHalfX + cosHalfY * sinHalfZ * sinHalfX);
        this.qz = (float) (cosHalfY * sinHalfZ * cosHalfX - sinHalfY * cosHalfZ * sinHalfX);
        this.qw = (float) (cosHalfY * cosHalfZ * cosHalfX - sinHalfY * sinHalfZ * sinHalfX);

    }

    public final float[] toEulerAngles() {
        if (this.eulerCache == null) this.eulerCache = new float[3];
        double qxSq = this.qx * this.qx;
        double qySq = this.qy * this.qy;
        double qzSq = this.qz * this.qz;
        double qwSq = this.qw * this.qw;
        // unit is the squared norm, so the pole tests and the asin argument also hold for
        // quaternions that are not normalized.
        double unit = qxSq + qySq + qzSq + qwSq;
        double test = this.qx * this.qy + this.qz * this.qw;
        // Near the poles, where test passes 0.499 of unit in either direction, Z is pinned at plus
        // or minus 90 and X at 0. The whole rotation is folded into Y instead of using the
        // unstable general formulas.
        if (test > unit * 0.499) {
            this.eulerCache[1] = (float) Math.toDegrees(2.0F * mathutil.MathUtil.atan2(this.qx, this.qw));
            this.eulerCache[2] = 90.0F;
            this.eulerCache[0] = 0.0F;
            return this.eulerCache;
        }
        if (test < unit * -0.499) {
            this.eulerCache[1] = (float) Math.toDegrees(-2.0F * mathutil.MathUtil.atan2(this.qx, this.qw));
            this.eulerCache[2] = -90.0F;
            this.eulerCache[0] = 0.0F;
            return this.eulerCache;
        }
        // Results are stored as [X, Y, Z] in degrees.
        this.eulerCache[1] = (float) Math.toDegrees(mathutil.MathUtil.atan2(2.0F * this.qy * this.qw - 2.0F * this.qx * this.qz, (float) (1.0 - 2.0 * qySq - 2.0 * qzSq)));
        this.eulerCache[2] = (float) Math.toDegrees(mathutil.MathUtil.asin((float) (2.0 * test / unit)));
        this.eulerCache[0] = (float) Math.toDegrees(mathutil.MathUtil.atan2(2.0F * this.qx * this.qw - 2.0F * this.qy * this.qz, (float) (1.0 - 2.0 * qxSq - 2.0 * qzSq)));
        return this.eulerCache;
    }

    final void copyTo(Quaternion target) {
        if (target == null) return;
        target.qx = this.qx;
        target.qy = this.qy;
        target.qz = this.qz;
        target.qw = this.qw;
    }

    public final float[] toArray() {
        return new float[]{this.qx, this.qy, this.qz, this.qw};
    }

    final Object toMatrix(boolean conjugate) {
        Quaternion q = this;
        // Negating w gives the same rotation as the conjugate, which is the inverse for a unit
        // quaternion; ViewTransform uses this for the camera.
        if (conjugate) q = new Quaternion(this.qx, this.qy, this.qz, -this.qw);
        if (this.matrixCache == null) this.matrixCache = new AffineTrans();
        double qx2 = q.qx + q.qx;
        double qy2 = q.qy + q.qy;
        double qz2 = q.qz + q.qz;
        double qxx = q.qx * qx2;
        double qxy = q.qx * qy2;
        double qxz = q.qx * qz2;
        double qyy = q.qy * qy2;
        double qyz = q.qy * qz2;
        double qzz = q.qz * qz2;
        double wx = q.qw * qx2;
        double wy = q.qw * qy2;
        double wz = q.qw * qz2;
        // Entries are scaled so that 1.0 becomes 4096, and the identity quaternion gives 4096 on
        // the diagonal. The translation column is set to 0.
        this.matrixCache.set((int) ((1.0 - (qyy + qzz)) * 4096.0), (int) ((qxy - wz) * 4096.0), (int) ((qxz + wy) * 4096.0), 0, (int) ((qxy + wz) * 4096.0), (int) ((1.0 - (qxx + qzz)) * 4096.0), (int) ((qyz - wx) * 4096.0), 0, (int) ((qxz - wy) * 4096.0), (int) ((qyz + wx) * 4096.0), (int) ((1.0 - (qxx + qyy)) * 4096.0), 0);
        return this.matrixCache;
    }
}
