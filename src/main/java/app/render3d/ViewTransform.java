/*
 * Camera transform whose matrix is the inverse of a Transform's: a fixed lookAt basis facing -Z
 * with +Y up, times the inverse rotation, times the negated translation. Camera creates it and
 * reads it through getWorldMatrix.
 */
package app.render3d;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

final class ViewTransform extends Transform {
    private int[] lookAtMatrix;

    public ViewTransform() {
        super(true);
    }

    public final void updateMatrix() {
        if (this.worldMatrix == null) this.worldMatrix = new AffineTrans();
        if (this.translationMatrix == null) this.translationMatrix = new AffineTrans();
        // The lookAt basis never changes, so it is computed once and kept as 12 ints.
        if (this.lookAtMatrix == null) {
            AffineTrans lookAt = new AffineTrans();
            lookAt.lookAt(new Vector3D(0, 0, 0), new Vector3D(0, 0, -4096), new Vector3D(0, 4096, 0));
            this.lookAtMatrix = new int[12];
            lookAt.get(this.lookAtMatrix);
        }
        AffineTrans rotation = (AffineTrans) this.rotation.toMatrix(true);
        this.translationMatrix.set(4096, 0, 0, (int) (-this.position.x * 1000.0F), 0, 4096, 0, (int) (-this.position.y * 1000.0F), 0, 0, 4096, (int) (-this.position.z * 1000.0F));
        this.worldMatrix.set(this.lookAtMatrix);
        this.worldMatrix.mul(rotation);
        // The order is the reverse of Transform's: the world is moved by -position, then the
        // rotation is undone.
        this.worldMatrix.mul(this.translationMatrix);
    }
}
