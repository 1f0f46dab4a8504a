/**
 * A point in the court's space: the ball in the world, or its projection on the screen.
 */
public class BallPhysics {

    /**
     * x, y and z.
     */
    public int[] coords = new int[3];

    public BallPhysics(int x, int y, int z) {
        set(x, y, z);
    }

    public void set(int x, int y, int z) {
        coords[0] = x;
        coords[1] = y;
        coords[2] = z;
    }

    /**
     * Rotates the point by the view's matrix.
     */
    public void transform(Viewpoint view) {
        int[] m = view.matrix;
        int x = coords[0], y = coords[1], z = coords[2];
        coords[0] = (m[0] * x + m[1] * y + m[2] * z) >> 14;
        coords[1] = (m[3] * x + m[4] * y + m[5] * z) >> 14;
        coords[2] = (m[6] * x + m[7] * y + m[8] * z) >> 14;
    }
}
