/*
 * Stores a triangle list in fixed-point int arrays and hands it to Graphics3D.renderPrimitives.
 * Triangles enter through addTriangle, or through allocate plus setVertex and setUv. build then
 * sets primitiveCount, the layout, the texture and the render-mode flags, and draw renders through
 * the camera's layout. Coordinates are world units times 1000, as getVertex's division shows.
 * renderFaces also holds a path that swaps back-facing triangles for a fallback block before
 * drawing.
 */
package app.render3d;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class PolygonMesh {
    public float sortDepth;
    public String label;
    public Transform transform;
    public int primitiveCount;

    // rendering properties
    private byte renderMode = 2;
    /**
     * Texture that build applies; it must be set through setTexture before build.
     */
    private BitmapTexture textureSource;

    private int triangleCount;
    private boolean enabled = false;
    private int[] vertices;      // 9 ints per triangle (xyz xyz xyz)
    private int[] uvs;           // 6 ints per triangle (u0,v0,u1,v1,u2,v2)
    private int[] normals = new int[0];      // 3 ints per triangle
    private Texture texture;
    /**
     * Default flag word passed to renderPrimitives; render mode 0 restores it and mode 1 adds bit
     * 5.
     */
    private int renderFlags = 0x3003210;
    private FigureLayout layout;
    private Effect3D effect = new Effect3D();
    /**
     * Scratch copy of the vertices for the face-replacement path in renderFaces; it must be at
     * least as long as vertices.
     */
    private int[] culledVertices = null;
    private int[] fallbackTriangle = null;
    /**
     * Empty array passed as the last argument of renderPrimitives.
     */
    private int[] extraData = new int[0];



    // ---------------------------
    // triangle insertion
    // ---------------------------
    public final boolean addTriangle(int[] verts, int[] uv, int[] norm, boolean mirrorY) {
        // A 256th triangle is refused with false, and no array changes.
        if (this.triangleCount >= 255) return false;
        if (this.vertices == null) this.vertices = new int[0];
        if (this.uvs == null) this.uvs = new int[0];
        if (this.normals == null) this.normals = new int[0];

        // Each call copies every array into one slot larger, so n insertions copy on the order of
        // n squared ints. verts, uv and norm must hold at least 9, 6 and 3 ints, or arraycopy
        // throws.
        int[] nvv = new int[this.vertices.length + 9];
        System.arraycopy(this.vertices, 0, nvv, 0, this.vertices.length);
        System.arraycopy(verts, 0, nvv, this.vertices.length, 9);
        if (mirrorY) {
            // negate the Y of each newly inserted vertex
            nvv[this.vertices.length + 1] = -nvv[this.vertices.length + 1];
            nvv[this.vertices.length + 4] = -nvv[this.vertices.length + 4];
            nvv[this.vertices.length + 7] = -nvv[this.vertices.length + 7];

        }
        this.vertices = nvv;

        // UVs are copied without mirroring.
        int[] nuv = new int[this.uvs.length + 6];
        System.arraycopy(this.uvs, 0, nuv, 0, this.uvs.length);
        System.arraycopy(uv, 0, nuv, this.uvs.length, 6);
        this.uvs = nuv;

        int[] nn = new int[this.normals.length + 3];
        System.arraycopy(this.normals, 0, nn, 0, this.normals.length);
        System.arraycopy(norm, 0, nn, this.normals.length, 3);
        if (mirrorY) {
            // negate the Y of the newly inserted normal
            nn[this.normals.length + 1] = -nn[this.normals.length + 1];
        }
        this.normals = nn;
        this.triangleCount++;

        return true;
    }

    // -----------------------
    // build stage
    // -----------------------
    public final int build() {
        // Three vertices per triangle, so 10 triangles give a primitiveCount of 30.
        this.primitiveCount = this.triangleCount * 3;
        this.updateLayout();

        try {
            // setTexture ignores null, so with no texture source the check below sees a null
            // texture and the mode setup is skipped.
            this.setTexture(this.textureSource);
            if (this.texture == null) throw new Exception("Texture is null");
            // Modes other than 0 and 1, including the default 2, keep renderFlags as they are.
            if (renderMode == 0) {
                // default flags
                renderFlags = 0x3003210;
            } else if (renderMode == 1) {
                // semi-transparent rendering
                effect.setTransparency(true);
                // Mode 1 ORs bit 5 (0x20) into the flags, next to the transparent Effect3D.
                renderFlags |= 1 << 5;
            }
        } catch (Exception e) {
            // A failure is only logged, and the triangle count is still returned.
            System.out.println("couldn't init mesh");
        }

        return this.triangleCount;
    }

    public final void allocate(int triCount) {
        // Replaces the arrays with zeroed ones: three ints per index for vertices, two for UVs and
        // one for normals. triangleCount is left unchanged.
        this.primitiveCount = triCount;
        this.vertices = new int[triCount * 3];
        this.uvs = new int[triCount << 1];
        this.normals = new int[triCount];
        this.updateLayout();
    }

    private void updateLayout() {
        // Builds the same perspective as Camera's default projection from its static fields; draw
        // hands the camera's own layout to renderFaces instead.
        this.layout = new FigureLayout();
        // 1000x world scaling
        this.layout.setPerspective((int) (Camera.nearPlane * 1000.0F), (int) (Camera.maxDepth * 1000.0F), (int) (Camera.fovDegrees * 4096.0F / 360.0F));
        this.layout.setCenter(Gameplay.Screen.width / 2, Gameplay.Screen.height / 2);
    }

    public final void setTexture(BitmapTexture tex) {
        if (tex == null) return;
        this.textureSource = tex;
        this.texture = (Texture) this.textureSource.getTexture();
    }


    public final boolean setVertex(int vertexIndex, int x, int y, int z) {
        // The bound check uses the vertex's last slot, so index 3 needs at least 12 ints. An
        // out-of-range index or a missing array returns false without writing.
        if (this.vertices == null || vertexIndex * 3 + 2 >= this.vertices.length) return false;

        this.vertices[vertexIndex * 3 + 0] = x;
        this.vertices[vertexIndex * 3 + 1] = y;
        this.vertices[vertexIndex * 3 + 2] = z;
        return true;
    }

    public final boolean setUv(int idx, int u, int v) {
        if (this.uvs == null || (idx << 1) + 1 >= this.uvs.length) return false;

        this.uvs[idx << 1] = u;
        this.uvs[(idx << 1) + 1] = v;
        return true;
    }

    // returns the six UV values of triangle idx
    public final int[] getFaceUv(int triIndex) {
        // Each UV is cast to short and so wraps to 16 bits: 70000 becomes 4464.
        return new int[]{(short) this.uvs[triIndex * 6 + 0], (short) this.uvs[triIndex * 6 + 1], (short) this.uvs[triIndex * 6 + 2], (short) this.uvs[triIndex * 6 + 3], (short) this.uvs[triIndex * 6 + 4], (short) this.uvs[triIndex * 6 + 5]};
    }

    public final Vec3 getVertex(int vertexIndex) {
        // Divides by 1000 to turn fixed point back into world units: 1500 gives 1.5.
        return new Vec3(this.vertices[vertexIndex * 3 + 0] / 1000.0F, this.vertices[vertexIndex * 3 + 1] / 1000.0F, this.vertices[vertexIndex * 3 + 2] / 1000.0F);
    }

    public final void setRenderMode(byte mode) {
        this.renderMode = mode;
    }


    public final int draw(Renderer rd, Camera camera, boolean isVisible) {
        Transform t = this.transform;
        // the per-transform layout path is switched off
        int useTransform = 0;
        if (useTransform != 0 && t != null) {
            AffineTrans modelView = new AffineTrans();
            modelView.mul((AffineTrans) camera.cameraTransform.getWorldMatrix(), (AffineTrans) t.getWorldMatrix());
            this.layout.setAffineTrans(modelView);
            this.renderFaces(rd, camera, false, this.layout, t);
        } else {
            this.renderFaces(rd, camera, false, camera.getLayout(), null);
        }
        // vertices.length / 9 is the number of whole triangles stored.
        return this.vertices.length / 9;  // triangles count
    }

    /**
     * When enabled and culledVertices exists, back-facing triangles are swapped for the block
     * in fallbackTriangle before drawing.
     */
    private void renderFaces(Renderer rd, Camera camera, boolean enabled, FigureLayout figlt, Transform t) {
        // draw passes enabled as false, so calls from draw always take this branch.
        if (!enabled || this.culledVertices == null) {
            // non-culled path
            rd.graphics3d.renderPrimitives(this.texture, 0, 0, figlt, this.effect, this.renderFlags, this.vertices.length / 9, this.vertices, this.normals, this.uvs, this.extraData);
            return;
        }

        Graphics3D g3d = rd.graphics3d;
        Texture tex = this.texture;
        Effect3D effect3D = this.effect;
        int renderFlags = this.renderFlags;
        int triangleCount = this.vertices.length / 9;
        // reset buffer
        System.arraycopy(this.vertices, 0, this.culledVertices, 0, this.vertices.length);
        int normalCount = this.normals.length / 3;
        int cameraX, cameraY, cameraZ;
        // Camera position in thousandths. With a transform it is taken relative to the transform's
        // position, and the vertex and normal are rotated below, so both sides share the
        // mesh-centered world orientation.
        if (t == null) {
            cameraX = (int) (camera.cameraTransform.position.x * 1000.0F);
            cameraY = (int) (camera.cameraTransform.position.y * 1000.0F);
            cameraZ = (int) (camera.cameraTransform.position.z * 1000.0F);
        } else {
            cameraX = (int) ((camera.cameraTransform.position.x - t.position.x) * 1000.0F);
            cameraY = (int) ((camera.cameraTransform.position.y - t.position.y) * 1000.0F);
            cameraZ = (int) ((camera.cameraTransform.position.z - t.position.z) * 1000.0F);
        }

        Vector3D temp = new Vector3D();
        // One pass per triangle; only the first vertex of each triangle and its normal enter the
        // test.
        for (int i = 0; i < normalCount; i++) {
            int x = this.vertices[i * 9 + 0];
            int y = this.vertices[i * 9 + 1];
            int z = this.vertices[i * 9 + 2];
            int nx = this.normals[i * 3 + 0];
            int ny = this.normals[i * 3 + 1];
            int nz = this.normals[i * 3 + 2];

            if (t != null) {
                // toMatrix rebuilds the quaternion's shared cached matrix on every call here.
                AffineTrans mat = (AffineTrans) t.rotation.toMatrix(false);
                temp.setX(x);
                temp.setY(y);
                temp.setZ(z);
                temp = mat.transform(temp);
                x = temp.getX();
                y = temp.getY();
                z = temp.getZ();
                temp.setX(nx);
                temp.setY(ny);
                temp.setZ(nz);
                temp = mat.transform(temp);
                nx = temp.getX();
                ny = temp.getY();
                nz = temp.getZ();
            }


            // dot product of the camera direction and the face normal
            float dot = (cameraX - x) * nx +
                    (cameraY - y) * ny +
                    (cameraZ - z) * nz;

            // back-facing triangles are replaced by the fallback triangle
            if (dot <= 0.0F) {
                // dot equal to 0 (edge-on) is also replaced. fallbackTriangle must hold at least 9
                // ints.
                System.arraycopy(this.fallbackTriangle, 0, this.culledVertices, i * 9, 9);
            }
        }
        // Draws every triangle, replaced ones included, from culledVertices with the original
        // normals and UVs.
        g3d.renderPrimitives(tex, 0, 0, figlt, effect3D, renderFlags, triangleCount, this.culledVertices, this.normals, this.uvs, this.extraData);
    }
}
