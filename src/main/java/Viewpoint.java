/**
 * A view's rotation as a 3 × 3 fixed-point matrix on the TrigTable scale; it starts as the
 * identity, and each rotation is applied after the ones before it.
 */
public class Viewpoint {

    /**
     * Row by row; BallPhysics.transform multiplies its coords by it.
     */
    int[] matrix = {16384, 0, 0, 0, 16384, 0, 0, 0, 16384};

    public void rotateX(int degrees) {
        int c = TrigTable.cos(degrees), s = TrigTable.sin(degrees);
        rotate(new int[] {16384, 0, 0, 0, c, -s, 0, s, c});
    }

    public void rotateY(int degrees) {
        int c = TrigTable.cos(degrees), s = TrigTable.sin(degrees);
        rotate(new int[] {c, 0, s, 0, 16384, 0, -s, 0, c});
    }

    private void rotate(int[] rotation) {
        int[] product = new int[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int sum = 0;
                for (int k = 0; k < 3; k++) {
                    sum += rotation[row * 3 + k] * matrix[k * 3 + col];
                }
                product[row * 3 + col] = sum >> 14;
            }
        }
        matrix = product;
    }
}
