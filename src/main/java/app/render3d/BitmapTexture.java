/*
 * Loads a BMP texture for the 3D library and records its pixel size. The constructor turns the
 * name into a resource path. It reads width and height straight from the file header via readSize,
 * then builds the library Texture from the same path. getTexture hands that object to
 * PolygonMesh.setTexture. Load failures surface as unchecked exceptions through throwUnchecked.
 */
package app.render3d;

import com.mascotcapsule.micro3d.v3.Texture;

import java.io.DataInputStream;
import java.io.IOException;

public final class BitmapTexture {
    private Texture texture;
    /**
     * Placeholder 256x256 size, replaced when readSize succeeds.
     */
    private short[] size = new short[]{256, 256};
    private String path;

    public BitmapTexture(String textureName, boolean yFlip) {
        String name = textureName;
        if (!textureName.startsWith("/")) name = "/" + textureName;

        // The name is cut at its first dot and ".bmp" is appended, so "tex/wall.png" becomes
        // "/tex/wall.bmp".
        int dotIndex = name.indexOf(".");
        if (dotIndex != -1) name = name.substring(0, dotIndex);

        this.path = name + ".bmp";

        try {
            this.size = this.readSize(this.path);
            this.texture = new Texture(this.path, true);
        } catch (IOException exception) {
            throw BitmapTexture.<RuntimeException>throwUnchecked(new Exception("texture load error"));
        }

    }

    private short[] readSize(String path) {
        short[] size = new short[2];

        try (DataInputStream input =
                     new DataInputStream(this.getClass().getResourceAsStream(path))) {
            // skip the bitmap header up to the width field
            for (int j = 1; j < 19; ++j) input.readByte();

            // BMP stores the 32-bit width at byte offset 18 and the height at offset 22, both
            // little-endian.
            size[0] = (short) readSwappedInt(input);
            size[1] = (short) readSwappedInt(input);
            return size;
        } catch (Exception e) {
            throw BitmapTexture.<RuntimeException>throwUnchecked(new Exception("no " + path + " found"));
        }
    }

    public final short getWidth() {
        return this.size[0];
    }

    public final short getHeight() {
        return this.size[1];
    }

    final Object getTexture() {
        return this.texture;
    }

    private static int readSwappedInt(DataInputStream in) throws IOException {
        int value = in.readInt();
        // Reverses the four bytes of the big-endian readInt: bytes 00 01 00 00 read as 0x00010000
        // and come back as 256.
        return (value & 255) << 24 | (value >> 8 & 255) << 16 | (value >> 16 & 255) << 8 | value >>> 24;
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable error) throws T {
        throw (T) error;
    }
}
