/*
 * Checks render3d's drawing path from start to finish: a BitmapTexture is loaded, triangles are
 * added to a PolygonMesh, build prepares it, and draw sends it through a Camera to a Renderer
 * bound to a Graphics. RecordingGraphics keeps every filled triangle as six screen ints, so the
 * tests compare projected corners with numbers worked out for the default 240 × 320 screen, centre
 * 120, 160. Each test makes its own Renderer and mesh. In one test the Renderer's Graphics3D is
 * replaced so that it catches the command word instead of drawing.
 */
package app.render3d;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import org.junit.Test;

import javax.microedition.lcdui.Graphics;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Textures, meshes and drawing through a Camera and a bound Renderer, at 240 × 320. */
public class DrawTest {
    /**
     * Three texture corners as u, v pairs, within the 8 × 8 test texture; every triangle here uses
     * them.
     */
    private static final int[] UV = {0, 0, 7, 0, 7, 7};
    /**
     * A normal straight along +Z, passed with each triangle.
     */
    private static final int[] NORMAL = {0, 0, 4096};

    /** A Graphics that keeps the triangles it is asked to fill. */
    static final class RecordingGraphics extends Graphics {
        /**
         * One entry per filled triangle, holding x1, y1, x2, y2, x3, y3 in the order fillTriangle
         * received them.
         */
        final List<int[]> triangles = new ArrayList<int[]>();

        /**
         * Colour is ignored; only positions are checked.
         */
        public void setColor(int rgb) {
        }

        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
            this.triangles.add(new int[]{x1, y1, x2, y2, x3, y3});
        }
    }

    /**
     * Moves the camera to (0, 0, z), since translate sets the position rather than adding to it,
     * and only then calls applyCamera, the same order the example host uses.
     */
    private static Camera cameraAt(Camera camera, float z) {
        camera.cameraTransform.translate(new Vec3(0.0F, 0.0F, z));
        camera.applyCamera();
        return camera;
    }

    /**
     * Each triangle has its corners at the origin, 1 unit along X and 1 along Y, given in
     * thousandths. The mesh is returned unbuilt, so each test decides when to call build.
     */
    private static PolygonMesh texturedMesh(int triangles) {
        PolygonMesh mesh = new PolygonMesh();
        for (int i = 0; i < triangles; i++) mesh.addTriangle(new int[]{0, 0, 0, 1000, 0, 0, 0, 1000, 0}, UV, NORMAL, false);
        mesh.setTexture(new BitmapTexture("tex/example.png", false));
        return mesh;
    }

    @Test
    public void loadsTextureSizeFromBmp() {
        // The resource is named as .png, but the test expects the size to be read from its BMP,
        // which is 8 × 8.
        BitmapTexture texture = new BitmapTexture("tex/example.png", true);
        assertEquals(8, texture.getWidth());
        assertEquals(8, texture.getHeight());
    }

    @Test
    public void missingTextureNamesTheBmp() {
        try {
            new BitmapTexture("tex/missing.png", false);
            fail();
        } catch (Exception e) {
            // The message shows the name rewritten: a leading slash is added and .png is swapped
            // for .bmp.
            assertEquals("no /tex/missing.bmp found", e.getMessage());
        }
    }

    @Test
    public void cameraLayoutProjectsWithItsFieldOfView() {
        Renderer renderer = new Renderer();
        RecordingGraphics g = new RecordingGraphics();
        renderer.bind(g);
        PolygonMesh mesh = texturedMesh(1);
        mesh.build();
        // Tan of half of 90 degrees is 1, so the stub's scale is the half width, 120 pixels per
        // unit of x over depth. The X corner lands at 120 + 1000 × 120 / 2000 = 180, and the Y
        // corner at 160 − 60 = 100.
        mesh.draw(renderer, cameraAt(new Camera(renderer, 0.01F, 10.0F, 90.0F, 0), 2.0F), true);
        // 90 degrees: one unit off centre at depth 2 lands half the half width away
        assertArrayEquals(new int[]{120, 160, 180, 160, 120, 100}, g.triangles.get(0));
    }

    @Test
    public void drawsEachTriangleOntoTheBoundGraphics() {
        Renderer renderer = new Renderer();
        RecordingGraphics g = new RecordingGraphics();
        PolygonMesh mesh = texturedMesh(2);
        // build returns the triangle count, and primitiveCount holds three per triangle: 2 × 3 =
        // 6.
        assertEquals(2, mesh.build());
        assertEquals(6, mesh.primitiveCount);
        renderer.bind(g);
        // draw returns the number of triangles it sent on. The stub fills each one at once, so
        // flush and release add nothing to the record.
        assertEquals(2, mesh.draw(renderer, cameraAt(new Camera(renderer), 2.0F), true));
        renderer.flush();
        renderer.release();
        assertEquals(2, g.triangles.size());
        // the origin corner sits at the centre; +X goes right and +Y up the screen
        int[] t = g.triangles.get(0);
        assertArrayEquals(new int[]{120, 160}, new int[]{t[0], t[1]});
        // The X corner must land right of the centre, and the Y corner above it, at a smaller y.
        assertTrue(t[2] > 120 && t[5] < 160);
    }

    @Test
    public void buildsAndEditsMesh() {
        PolygonMesh mesh = new PolygonMesh();
        // With the last argument true, vertex 1 reads back as 4, 5, 6 thousandths with Y negated.
        assertTrue(mesh.addTriangle(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9}, UV, NORMAL, true));
        Vec3 v = mesh.getVertex(1);
        assertArrayEquals(new float[]{0.004F, -0.005F, 0.006F}, v.toArray(), 0.0F);
        assertArrayEquals(UV, mesh.getFaceUv(0));
        // setUv takes a corner index across the mesh: corner 1 is the second pair of face 0. Index
        // 3 lies past the only face's three corners, so it is refused.
        assertTrue(mesh.setUv(1, 3, 4));
        assertFalse(mesh.setUv(3, 0, 0));
        assertArrayEquals(new int[]{0, 0, 3, 4, 7, 7}, mesh.getFaceUv(0));

        // After allocate(2), index 1 is accepted and index 2 refused. setVertex keeps Y as given,
        // so 1500, 0, −250 reads back as 1.5, 0, −0.25.
        mesh.allocate(2);
        assertTrue(mesh.setVertex(1, 1500, 0, -250));
        assertFalse(mesh.setVertex(2, 0, 0, 0));
        assertArrayEquals(new float[]{1.5F, 0.0F, -0.25F}, mesh.getVertex(1).toArray(), 0.0F);
    }

    @Test
    public void meshStopsAt255Triangles() {
        // 255 triangles fill the mesh. The 256th add is refused, and draw still sends all 255.
        PolygonMesh mesh = texturedMesh(255);
        assertFalse(mesh.addTriangle(new int[9], UV, NORMAL, false));
        Renderer renderer = new Renderer();
        renderer.bind(new RecordingGraphics());
        assertEquals(255, mesh.draw(renderer, cameraAt(new Camera(renderer), 2.0F), true));
    }

    @Test
    public void buildWithoutTextureIsLogged() {
        PolygonMesh mesh = new PolygonMesh();
        mesh.addTriangle(new int[9], UV, NORMAL, false);
        // System.out is swapped for an auto-flushing buffer and restored in finally, so a failing
        // assert cannot leave later tests printing into it.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            // A mesh with no texture still builds and reports its one triangle, but it prints the
            // message checked below.
            assertEquals(1, mesh.build());
        } finally {
            System.setOut(out);
        }
        assertEquals("couldn't init mesh", log.toString().trim());
    }

    @Test
    public void renderModeSetsTheCommand() {
        final int[] command = new int[1];
        Renderer renderer = new Renderer();
        // The Graphics3D is replaced before the Camera is made, and no Graphics is bound: the
        // override only records the command word and never draws.
        renderer.graphics3d = new Graphics3D() {
            public void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int c, int count, int[] vertices, int[] normals, int[] uvs, int[] colors) {
                command[0] = c;
            }
        };
        Camera camera = cameraAt(new Camera(renderer), 2.0F);
        PolygonMesh mesh = texturedMesh(1);
        // Mode 2 leaves the command as it was: 0x3003210 at the start and 0x3003230 after mode 1.
        // Mode 0 brings back 0x3003210.
        int[] expected = {0x3003210, 0x3003230, 0x3003230, 0x3003210};
        byte[] modes = {2, 1, 2, 0};
        for (int i = 0; i < modes.length; i++) {
            mesh.setRenderMode(modes[i]);
            // Each mode change is followed by a build before the draw that reads the command.
            mesh.build();
            mesh.draw(renderer, camera, true);
            assertEquals("mode " + modes[i], expected[i], command[0]);
        }
    }
}
