/*
 * Mutable 3D vector in world units, with length scaling and mapping through a Transform's
 * fixed-point world matrix.
 */
package app.render3d;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class Vec3 {
    public float x;
    public float y;
    public float z;

    public Vec3() {
        this.x = this.y = this.z = 0.0F;
    }

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void copyTo(Vec3 target) {
        // A null target is ignored.
        if (target == null) return;
        target.x = this.x;
        target.y = this.y;
        target.z = this.z;
    }

    public final float length() {
        return (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }

    public final void setLength(float newLength) {
        float len = this.length();
        // A zero vector is left unchanged, which avoids dividing by zero; (3, 4, 0) scaled to 10
        // becomes (6, 8, 0).
        if (len == 0.0F) return;
        this.x = this.x * newLength / len;
        this.y = this.y * newLength / len;
        this.z = this.z * newLength / len;
    }

    public final Vec3 subtract(int ignored, Vec3 other) {
        return new Vec3(this.x - other.x, this.y - other.y, this.z - other.z);
    }

    public final Vec3 transform2(Transform transform) {
        AffineTrans worldMatrix = (AffineTrans) transform.getWorldMatrix();
        // Converts to thousandths and back, so results are truncated to 0.001. This vector is
        // overwritten and returned.
        Vector3D src = new Vector3D((int) (this.x * 1000.0F), (int) (this.y * 1000.0F), (int) (this.z * 1000.0F));
        src = worldMatrix.transform(src);
        this.x = src.getX() / 1000.0F;
        this.y = src.getY() / 1000.0F;
        this.z = src.getZ() / 1000.0F;
        return this;
    }

    public final float[] toArray() {
        return new float[]{this.x, this.y, this.z};
    }
}
