/*
 * Position and quaternion rotation with a cached world matrix that combines them. Each mutator
 * ends with updateMatrix, which builds translation times rotation with positions scaled by 1000
 * into fixed point. Code that writes the position or rotation fields directly must call
 * updateMatrix itself. getScreenPosition projects the origin through Renderer.projectToScreen, and
 * ViewTransform overrides updateMatrix to build the inverse camera matrix.
 */
package app.render3d;

import com.mascotcapsule.micro3d.v3.AffineTrans;

public class Transform {
    public Vec3 position;
    public Quaternion rotation;
    public short[] screenPos;
    /**
     * Shared with ViewTransform; getWorldMatrix returns this same object.
     */
    AffineTrans worldMatrix;
    AffineTrans translationMatrix;

    public Transform(boolean updateMatrix) {
        this.rotation = new Quaternion();  // 0, 0, 0, 1
        this.position = new Vec3();      // 0, 0, 0
        if (updateMatrix) {
            this.updateMatrix();
        }

    }

    public final void setFromArrays(float[] position, float[] rotation) {
        this.position.x = position[0];
        this.position.y = position[1];
        this.position.z = position[2];
        this.rotation.qx = rotation[0];
        this.rotation.qy = rotation[1];
        this.rotation.qz = rotation[2];
        this.rotation.qw = rotation[3];
        this.updateMatrix();
    }

    public final void rotate(Quaternion rhs) {
        Quaternion lhs = this.rotation;
        // Hamilton product of rhs and the current rotation, so rhs is applied after the existing
        // rotation.
        this.rotation = new Quaternion(rhs.qx * lhs.qw + rhs.qw * lhs.qx + rhs.qy * lhs.qz - rhs.qz * lhs.qy, rhs.qw * lhs.qy - rhs.qx * lhs.qz + rhs.qy * lhs.qw + rhs.qz * lhs.qx, rhs.qw * lhs.qz + rhs.qx * lhs.qy - rhs.qy * lhs.qx + rhs.qz * lhs.qw, rhs.qw * lhs.qw - rhs.qx * lhs.qx - rhs.qy * lhs.qy - rhs.qz * lhs.qz);
        this.updateMatrix();
    }

    public final void translate(Vec3 pos) {
        // Sets the position to pos rather than adding to it.
        pos.copyTo(this.position);
        this.updateMatrix();
    }

    public final void setTransform(Vec3 pos, Quaternion rot) {
        pos.copyTo(this.position);
        rot.copyTo(this.rotation);
        this.updateMatrix();
    }

    public final void copyFrom(Transform other) {
        other.position.copyTo(this.position);
        other.rotation.copyTo(this.rotation);
        this.updateMatrix();
    }

    final Object getWorldMatrix() {
        if (this.worldMatrix == null) this.worldMatrix = new AffineTrans();
        return this.worldMatrix;
    }

    public final float getRotationX() {
        float[] euler = this.rotation.toEulerAngles();
        // The X angle keeps its sign under % (−370 gives −10).
        return euler[0] % 360.0F;
    }

    public void updateMatrix() {
        if (this.worldMatrix == null) this.worldMatrix = new AffineTrans();
        if (this.translationMatrix == null) this.translationMatrix = new AffineTrans();
        AffineTrans rotMatrix = (AffineTrans) this.rotation.toMatrix(false);
        // 4096 is 1.0 on the diagonal, and a position of 1.5 becomes a translation of 1500.
        this.translationMatrix.set(4096, 0, 0, (int) (this.position.x * 1000.0F), 0, 4096, 0, (int) (this.position.y * 1000.0F), 0, 0, 4096, (int) (this.position.z * 1000.0F));
        // Translation times rotation: points are rotated first, then moved.
        this.worldMatrix.mul(this.translationMatrix, rotMatrix);
    }

    public final void reset() {
        // Leaves position and rotation null, so new ones must be assigned before any mutator or
        // updateMatrix call.
        this.rotation = null;
        this.position = null;
        this.worldMatrix = null;
        this.translationMatrix = null;
    }

    public final short[] getScreenPosition(Camera camera) {
        // The same array is returned and overwritten on each call.
        if (this.screenPos == null) this.screenPos = new short[2];
        Renderer.projectToScreen(camera, this, this.screenPos);
        return this.screenPos;
    }
}
