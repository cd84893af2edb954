/*
 * Wraps a Graphics3D bound to an LCDUI Graphics. Call bind before drawing; meshes then render
 * through graphics3d, and release flushes and unbinds. projectToScreen maps a Transform's origin
 * to pixel coordinates from the camera view matrix and Camera's static FOV tangents.
 */
package app.render3d;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Graphics;

public final class Renderer {
    Graphics3D graphics3d = new Graphics3D();
    public Graphics graphics;
    private static float pixelScaleX = -1.0F;
    private static float pixelScaleY = -1.0F;
    /**
     * Scratch matrix reused by every projectToScreen call.
     */
    private static AffineTrans tempTransform;

    public final void flush() {
        this.graphics3d.flush();
    }

    public final void bind(Graphics g) {
        this.graphics = g;
        this.graphics3d.bind(g);
    }

    public final void release() {
        this.graphics3d.flush();
        this.graphics3d.release(this.graphics);
    }

    public static void projectToScreen(Camera camera, Transform t, short[] out) {
        if (camera == null || t == null) return;
        if (Renderer.tempTransform == null) Renderer.tempTransform = new AffineTrans();
        Renderer.tempTransform.mul((AffineTrans) camera.cameraTransform.getWorldMatrix(), (AffineTrans) t.getWorldMatrix());
        float m03 = Renderer.tempTransform.m03;
        float m13 = Renderer.tempTransform.m13;
        float m23 = Renderer.tempTransform.m23;
        // The pixel scales are computed on the first call from the FOV tangents at that moment and
        // are reused afterwards; -1 marks them as not yet computed.
        if (Renderer.pixelScaleX == -1.0) {
            Renderer.pixelScaleX = Gameplay.Screen.width / (2.0F * Camera.tanHalfFovX);
            Renderer.pixelScaleY = Gameplay.Screen.height / (2.0F * Camera.tanHalfFovY);
        }
        // A depth of zero would divide by zero, so (0, 0) is written instead.
        if (m23 == 0.0F) {
            out[0] = 0;
            out[1] = 0;
        } else {
            // Example: a width of 240 and a 35-degree FOV give a scale of about 380.6, so m03 =
            // 500 at m23 = 2000 lands at x = 120 + 95 = 215.
            out[0] = (short) (Gameplay.Screen.width / 2 + m03 * Renderer.pixelScaleX / m23);
            out[1] = (short) (Gameplay.Screen.height / 2 + m13 * Renderer.pixelScaleY / m23);
        }
    }
}
