/*
 * Checks how a Camera placed by its Transform turns world points into screen positions and
 * view-space coordinates, and how getClipRange follows the camera's height and pitch. cameraAt
 * only sets the camera's Transform and never calls applyCamera. screenPosition places a fresh
 * Transform at a point and asks it for its screen position through that camera. Expected pixels
 * assume the default 240 × 320 screen, with its centre at 120, 160.
 */
package app.render3d;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Cameras and screen positions with the Camera statics (35 degrees) at 240 × 320. */
public class ProjectionTest {
    private static Camera cameraAt(Vec3 position, Quaternion rotation) {
        Camera camera = new Camera(new Renderer());
        camera.cameraTransform.setTransform(position, rotation);
        return camera;
    }

    private static short[] screenPosition(Camera camera, float x, float y, float z) {
        Transform object = new Transform(true);
        object.translate(new Vec3(x, y, z));
        return object.getScreenPosition(camera);
    }

    @Test
    public void projectsObjectsOntoTheScreen() {
        Camera camera = cameraAt(new Vec3(0.0F, 0.0F, 2.0F), new Quaternion());
        // The camera sits at z = 2 with no rotation, so the origin is straight ahead at depth 2
        // and lands on the centre.
        assertArrayEquals(new short[]{120, 160}, screenPosition(camera, 0.0F, 0.0F, 0.0F));
        // m03 / m23 = 0.5 lands at 120 + 190 = 310; a point above the eye lands above the centre
        assertArrayEquals(new short[]{310, 160}, screenPosition(camera, 1.0F, 0.0F, 0.0F));
        // Y grows down the screen: half a unit up lands at 67, which is 93 pixels above the centre
        // at 160.
        assertEquals(67, screenPosition(camera, 0.0F, 0.5F, 0.0F)[1]);
    }

    @Test
    public void zeroDepthProjectsToTheCorner() {
        Camera camera = cameraAt(new Vec3(1.0F, 2.0F, 3.0F), new Quaternion());
        // The point is exactly at the eye, at depth 0, and the test expects the top-left corner 0,
        // 0 for that case.
        assertArrayEquals(new short[]{0, 0}, screenPosition(camera, 1.0F, 2.0F, 3.0F));
    }

    @Test
    public void viewTransformMovesThenRotates() {
        // turned 90 degrees about Y, the camera at x = 1 looks along −X
        Camera camera = cameraAt(new Vec3(1.0F, 0.0F, 0.0F), new Quaternion(0.0F, 90.0F, 0.0F));
        // In thousandths, the point is 3 units along −X from the eye at x = 1. It is on the line
        // of sight, so it comes out at x = 0 and depth 3000, and world +Y 500 comes back as −500.
        Vector3D v = ((AffineTrans) camera.cameraTransform.getWorldMatrix()).transform(new Vector3D(-2000, 500, 0));
        assertEquals(0, v.getX(), 2);
        assertEquals(-500, v.getY(), 2);
        assertEquals(3000, v.getZ(), 2);
    }

    @Test
    public void clipRangeFollowsCameraHeightAndPitch() {
        Camera camera = cameraAt(new Vec3(0.0F, 0.2F, 0.0F), new Quaternion(-30.0F, 0.0F, 0.0F));
        // 0.2 × tan(60 + 23.3 degrees) = 1.711, under the 4 of maxDepth
        assertArrayEquals(new float[]{2.0F - 0.1711F, 2.0F + 1.8823F}, camera.getClipRange(2.0F), 0.001F);
        // translate sets the position, so the camera now stands at 0, 1, 0 rather than 0, 1.2, 0.
        // The test expects the range to become 0.8 and 3.2 times the depth of 2.
        camera.cameraTransform.translate(new Vec3(0.0F, 1.0F, 0.0F));
        assertArrayEquals(new float[]{1.6F, 6.4F}, camera.getClipRange(2.0F), 0.001F);
    }
}
