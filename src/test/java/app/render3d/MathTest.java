/*
 * Checks the float maths that render3d turns into fixed-point matrices: Transform placement and
 * copying, composing Quaternion rotations, converting between Euler angles, quaternions and
 * matrices, and Vec3 arithmetic. Matrices are compared as the 12 ints of an AffineTrans, row by
 * row with the translation last in each row. In these ints 4096 stands for 1.0, and one world unit
 * is 1000.
 */
package app.render3d;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

/** Transforms, quaternions and vectors. */
public class MathTest {
    /**
     * Casts the matrix object to AffineTrans and reads m00 to m23 in row order, so indices 3, 7
     * and 11 hold the translation.
     */
    private static int[] matrix(Object m) {
        int[] values = new int[12];
        ((AffineTrans) m).get(values);
        return values;
    }

    @Test
    public void placesObjects() {
        Transform t = new Transform(true);
        t.setFromArrays(new float[]{1.0F, 2.0F, 3.0F}, new float[]{0.0F, 0.0F, 0.0F, 1.0F});
        // No rotation gives 4096 on the diagonal, and the position 1, 2, 3 lands as 1000, 2000,
        // 3000.
        assertArrayEquals(new int[]{4096, 0, 0, 1000, 0, 4096, 0, 2000, 0, 0, 4096, 3000}, matrix(t.getWorldMatrix()));
        // translate replaces the position
        t.translate(new Vec3(0.5F, 0.0F, 0.0F));
        assertEquals(500, matrix(t.getWorldMatrix())[3]);

        Transform copy = new Transform(false);
        // copyFrom gives an equal matrix but a separate position object, so the two Transforms do
        // not share a position.
        copy.copyFrom(t);
        assertArrayEquals(matrix(t.getWorldMatrix()), matrix(copy.getWorldMatrix()));
        assertNotSame(t.position, copy.position);

        // After reset, the test expects updateMatrix to fail with NullPointerException.
        copy.reset();
        try {
            copy.updateMatrix();
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void rotateComposesRotations() {
        Transform t = new Transform(true);
        // Two 30-degree turns about X add up to 60. A following 90-degree turn about Y still reads
        // back 60 for X in the Euler angles.
        t.rotate(new Quaternion(30.0F, 0.0F, 0.0F));
        t.rotate(new Quaternion(30.0F, 0.0F, 0.0F));
        assertEquals(60.0F, t.getRotationX(), 0.01F);
        t.rotate(new Quaternion(0.0F, 90.0F, 0.0F));
        assertArrayEquals(new float[]{60.0F, 90.0F, 0.0F}, t.rotation.toEulerAngles(), 0.01F);
    }

    @Test
    public void quaternionFromEulerAndBack() {
        // Angles are in degrees, given and read back in X, Y, Z order. toArray lists x, y, z and
        // then w, and zero angles give the identity with w = 1.
        Quaternion q = new Quaternion(30.0F, 40.0F, 50.0F);
        assertArrayEquals(new float[]{30.0F, 40.0F, 50.0F}, q.toEulerAngles(), 0.01F);
        assertArrayEquals(new float[]{q.qx, q.qy, q.qz, q.qw}, q.toArray(), 0.0F);
        assertArrayEquals(new float[]{0.0F, 0.0F, 0.0F, 1.0F}, new Quaternion(0.0F, 0.0F, 0.0F).toArray(), 0.0F);
        // at the poles the heading takes the whole turn, still in degrees
        assertArrayEquals(new float[]{0.0F, 40.0F, 90.0F}, new Quaternion(0.0F, 40.0F, 90.0F).toEulerAngles(), 0.01F);
        assertArrayEquals(new float[]{0.0F, 40.0F, -90.0F}, new Quaternion(0.0F, 40.0F, -90.0F).toEulerAngles(), 0.01F);
    }

    @Test
    public void quaternionMatrixAndItsInverse() {
        Quaternion q = new Quaternion(0.0F, 90.0F, 0.0F);
        // 90 degrees about Y takes +X to −Z; the conjugate takes it back
        assertMatrix(new int[]{0, 0, 4096, 0, 0, 4096, 0, 0, -4096, 0, 0, 0}, matrix(q.toMatrix(false)), 1);
        assertMatrix(new int[]{0, 0, -4096, 0, 0, 4096, 0, 0, 4096, 0, 0, 0}, matrix(q.toMatrix(true)), 1);
    }

    /**
     * Compares index by index within delta, here 1 for fixed-point rounding, and names the failing
     * index.
     */
    private static void assertMatrix(int[] expected, int[] actual, int delta) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) assertEquals("index " + i, expected[i], actual[i], delta);
    }

    @Test
    public void vectorMath() {
        // The vector 3, 4, 0 has length 5, so setLength(10) doubles each part to 6, 8, 0.
        // Subtracting 1, 2, 1 then gives 5, 6, −1.
        Vec3 v = new Vec3(3.0F, 4.0F, 0.0F);
        assertEquals(5.0F, v.length(), 0.0F);
        v.setLength(10.0F);
        assertArrayEquals(new float[]{6.0F, 8.0F, 0.0F}, v.toArray(), 0.0001F);
        assertArrayEquals(new float[]{5.0F, 6.0F, -1.0F}, v.subtract(0, new Vec3(1.0F, 2.0F, 1.0F)).toArray(), 0.0F);
        Vec3 target = new Vec3();
        v.copyTo(target);
        assertArrayEquals(v.toArray(), target.toArray(), 0.0F);

        // A zero vector has no direction; the test expects setLength to leave it all zero.
        Vec3 zero = new Vec3();
        zero.setLength(2.0F);
        assertArrayEquals(new float[3], zero.toArray(), 0.0F);
    }

    @Test
    public void transform2RotatesThenTranslates() {
        Transform t = new Transform(true);
        // Rotating 1, 0, 0 by 90 degrees about Y gives 0, 0, −1, and adding the position 1, 0, 0
        // gives 1, 0, −1. Translating first would give 0, 0, −2 instead.
        t.setTransform(new Vec3(1.0F, 0.0F, 0.0F), new Quaternion(0.0F, 90.0F, 0.0F));
        Vec3 v = new Vec3(1.0F, 0.0F, 0.0F);
        assertArrayEquals(new float[]{1.0F, 0.0F, -1.0F}, v.transform2(t).toArray(), 0.002F);
    }
}
