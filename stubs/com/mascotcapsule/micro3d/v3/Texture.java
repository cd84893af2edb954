/*
 * Replacement for MascotCapsule Micro3D v3's Texture, written for render3d: no registry serves the
 * phone's 3D engine. Reads the named BMP resource; the plain renderer draws no texels.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    public Texture(String name, boolean forModel) throws IOException {
        try (InputStream input = Texture.class.getResourceAsStream(name)) {
            if (input == null) throw new IOException("no resource " + name);
            byte[] buffer = new byte[512];
            while (input.read(buffer) != -1) ;
        }
    }
}
