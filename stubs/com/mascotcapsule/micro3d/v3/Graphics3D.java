/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, written for render3d: no registry
 * serves the engine. It projects each triangle through the layout and fills it in one plain
 * colour on the bound Graphics: no texturing, lighting or blending.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private Graphics target;

    public void bind(Graphics g) {
        this.target = g;
    }

    /** Triangles are filled as they are given, so nothing waits here. */
    public void flush() {
    }

    public void release(Graphics g) {
        this.target = null;
    }

    /** Takes count triangles of 9 ints each from vertices; a corner outside near..far drops its triangle. */
    public void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int command, int count, int[] vertices, int[] normals, int[] uvs, int[] colors) {
        // pixels per unit of x / depth: the half width over the tangent of half the view angle
        double scale = layout.centerX / Math.tan(Math.PI * layout.angle / 4096.0);
        int[] screen = new int[6];
        this.target.setColor(0x8090B0);
        triangles:
        for (int t = 0; t < count; t++) {
            for (int corner = 0; corner < 3; corner++) {
                int i = t * 9 + corner * 3;
                Vector3D v = layout.affineTrans.transform(new Vector3D(vertices[i], vertices[i + 1], vertices[i + 2]));
                if (v.getZ() < layout.near || v.getZ() > layout.far) continue triangles;
                screen[corner * 2] = x + layout.centerX + (int) (v.getX() * scale / v.getZ());
                screen[corner * 2 + 1] = y + layout.centerY + (int) (v.getY() * scale / v.getZ());
            }
            this.target.fillTriangle(screen[0], screen[1], screen[2], screen[3], screen[4], screen[5]);
        }
    }
}
