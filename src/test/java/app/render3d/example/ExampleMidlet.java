package app.render3d.example;

import app.render3d.BitmapTexture;
import app.render3d.Camera;
import app.render3d.Gameplay;
import app.render3d.PolygonMesh;
import app.render3d.Quaternion;
import app.render3d.Renderer;
import app.render3d.Transform;
import app.render3d.Vec3;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Example host for render3d, run in MicroEmulator: does the game's part and draws one textured
 * mesh, a wall with a roof standing on the origin, seen from a camera above and in front of it.
 */
public final class ExampleMidlet extends MIDlet {
    private final ExampleCanvas canvas = new ExampleCanvas();

    protected void startApp() {
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    private static final class ExampleCanvas extends Canvas {
        private final Renderer renderer = new Renderer();
        private final Camera camera;
        private final PolygonMesh mesh = new PolygonMesh();

        ExampleCanvas() {
            Gameplay.Screen.width = this.getWidth();
            Gameplay.Screen.height = this.getHeight();
            this.camera = new Camera(this.renderer);
            // 1.2 units up and 3.2 back, looking 10 degrees down
            this.camera.cameraTransform.setTransform(new Vec3(0.0F, 1.2F, 3.2F), new Quaternion(-10.0F, 0.0F, 0.0F));
            this.camera.applyCamera();

            int[] uv = {0, 0, 7, 0, 7, 7};
            int[] normal = {0, 0, 4096};
            // vertices in world units × 1000: a wall 1 wide and 0.8 high, then a roof on top
            this.mesh.addTriangle(new int[]{-500, 0, 0, 500, 0, 0, 500, 800, 0}, uv, normal, false);
            this.mesh.addTriangle(new int[]{-500, 0, 0, 500, 800, 0, -500, 800, 0}, uv, normal, false);
            this.mesh.addTriangle(new int[]{-650, 800, 0, 650, 800, 0, 0, 1300, 0}, uv, normal, false);
            this.mesh.setTexture(new BitmapTexture("tex/example.png", false));
            this.mesh.build();
            this.mesh.transform = new Transform(true);
        }

        protected void paint(Graphics g) {
            g.setColor(0x202830);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            this.renderer.bind(g);
            int triangles = this.mesh.draw(this.renderer, this.camera, true);
            this.renderer.release();
            short[] origin = this.mesh.transform.getScreenPosition(this.camera);
            System.out.println("drew " + triangles + " triangles; mesh origin on screen at " + origin[0] + ", " + origin[1]);
        }
    }
}
