/**
 * Fixed-point sine and cosine by whole degrees, scaled by 16384, so callers shift products right
 * by 14.
 */
public final class TrigTable {

    private static final int[] SINES = new int[360];

    static {
        for (int i = 0; i < 360; i++) {
            SINES[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 16384 + 0.5);
        }
    }

    private TrigTable() {
    }

    /**
     * Any int angle is taken, negative or past 360.
     */
    public static int sin(int degrees) {
        degrees %= 360;
        return SINES[degrees < 0 ? degrees + 360 : degrees];
    }

    public static int cos(int degrees) {
        return sin(degrees + 90);
    }
}
