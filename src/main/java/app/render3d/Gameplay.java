package app.render3d;

/**
 * The game's screen size, read by Camera, PolygonMesh and Renderer. The game sets it to its
 * canvas; it starts at the 240 × 320 that the comments work with.
 */
public final class Gameplay {
    public static final class Screen {
        public static int width = 240;
        public static int height = 320;
    }
}
