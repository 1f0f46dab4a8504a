/*
 * Checks the trig table and the view rotations against exact values on the 16384 scale: angles
 * below 0 or past 359 fold into the table, sine is odd, turns by zero give the identity, and a
 * later turn is applied after an earlier one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FlightMathTest {

    @Test
    public void sinAndCosTakeAnyAngleOnTheScaleOf16384() {
        assertEquals(8192, TrigTable.sin(30));
        assertEquals(-16384, TrigTable.sin(-90));
        assertEquals(16384, TrigTable.sin(450));
        assertEquals(-16384, TrigTable.cos(180));
        assertEquals(TrigTable.sin(-30), -TrigTable.sin(30));
    }

    @Test
    public void viewsTurnedByZeroLeavePointsAndQuarterTurnsRotateThem() {
        BallPhysics ball = new BallPhysics(-39, -640, 500);
        Viewpoint view = new Viewpoint();
        view.rotateX(0);
        view.rotateY(0);
        ball.transform(view);
        assertArrayEquals(new int[] {-39, -640, 500}, ball.coords);
        Viewpoint turned = new Viewpoint();
        // cos 90 rounds to 0, so the matrix becomes 16384,0,0 / 0,0,-16384 / 0,16384,0 and the
        // point (0,100,0) gets z = 16384 × 100 >> 14 = 100.
        turned.rotateX(90);
        ball.set(0, 100, 0);
        ball.transform(turned);
        assertArrayEquals("x turns y into z", new int[] {0, 0, 100}, ball.coords);
        turned.rotateY(90);
        ball.set(0, 100, 0);
        ball.transform(turned);
        assertArrayEquals("then y turns z into x", new int[] {100, 0, 0}, ball.coords);
    }
}
