/*
 * Holds the projection shared by the scene: a FigureLayout with a perspective and a
 * screen-centered origin, plus a ViewTransform that places the viewer. Renderer.projectToScreen
 * reads the static FOV tangents. applyCamera must run after the camera transform changes so the
 * layout takes the new view matrix; meshes then draw through getLayout.
 */
package app.render3d;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;

public final class Camera {
    public static float fovDegrees = 35.0F;
    public static float maxDepth = 4.0F;
    public static float nearPlane = 0.01F;
    private FigureLayout layout;
    public Transform cameraTransform;
    public static float tanHalfFovX;
    public static float tanHalfFovY;
    private float[] clipRange;

    public Camera(Renderer r) {

        Camera.tanHalfFovX = (float) Math.tan(Math.toRadians(Camera.fovDegrees / 2.0F));
        // The vertical half-angle is the horizontal FOV scaled by height/(2*width); 35 degrees on
        // a 240x320 screen gives 23.3 degrees.
        Camera.tanHalfFovY = (float) Math.tan(Math.toRadians(Camera.fovDegrees * Gameplay.Screen.height / (2 * Gameplay.Screen.width)));
        this.setupProjection(Gameplay.Screen.width, Gameplay.Screen.height, 1000, Camera.nearPlane, Camera.maxDepth, Camera.fovDegrees);
    }

    public Camera(Renderer r, float fnear, float ffar, float fov, int i) {
        Camera.tanHalfFovX = (float) Math.tan(Math.toRadians(fov / 2.0F));
        Camera.tanHalfFovY = (float) Math.tan(Math.toRadians(fov * Gameplay.Screen.height / (2 * Gameplay.Screen.width)));
        this.setupProjection(Gameplay.Screen.width, Gameplay.Screen.height, 1000, fnear, ffar, fov);
    }

    private void setupProjection(int width, int height, int scale, float nearClip, float farClip, float fov) {

        this.cameraTransform = new ViewTransform();
        this.layout = new FigureLayout();
        // Depths are scaled by 1000 into the layout's integer units, and the angle into units
        // where 4096 is a full turn: near 0.01 gives 10, far 4 gives 4000, and 35 degrees gives
        // 398.
        this.layout.setPerspective((int) (nearClip * scale), (int) (farClip * scale), (int) (fov * 4096 / 360.0F));
        this.layout.setCenter(width / 2, height / 2);
    }

    public final void applyCamera() {
        this.layout.setAffineTrans((AffineTrans) this.cameraTransform.getWorldMatrix());
    }

    final FigureLayout getLayout() {
        return this.layout;
    }

    public final float[] getClipRange(float referenceDepth) {
        if (this.clipRange == null) this.clipRange = new float[2];
        float verticalHalfFov = Camera.fovDegrees * Gameplay.Screen.height / (2 * Gameplay.Screen.width);
        float pitch = 90.0F - Math.abs(this.cameraTransform.getRotationX());
        float heightLow = Math.abs(this.cameraTransform.position.y * (float) Math.tan(Math.toRadians(pitch - verticalHalfFov)));
        // Ground distance at the upper view edge for a camera at height position.y, where pitch is
        // measured from vertical.
        float heightHigh = Math.abs(this.cameraTransform.position.y * (float) Math.tan(Math.toRadians(pitch + verticalHalfFov)));
        Math.min(heightLow, Camera.maxDepth);
        float highClamped = Math.min(heightHigh, Camera.maxDepth);
        // The range runs 10% of the clamped distance before referenceDepth and 110% after it; with
        // the clamp at 4 and a reference of 10 it is [9.6, 14.4]. Each call returns the same array
        // and overwrites it.
        this.clipRange[0] = (float) (referenceDepth - highClamped * 0.1);
        this.clipRange[1] = (float) (referenceDepth + highClamped * 1.1);
        return this.clipRange;
    }
}
