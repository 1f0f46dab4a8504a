/*
 * Plays two shots of a new game: cursors fixed at 10 and 10 make a basket worth 1, a select while
 * the ball flies is ignored, 0 and 0 miss, and each shot counts once.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShotTest {

    @Test
    public void aMadeBasketScoresAndAMissDoesNotAndEachCountsOneShot() throws Exception {
        BasketCanvas canvas = Handset.newGame();
        Handset.aim(10, 10);
        canvas.keyPressed(BasketCanvas.KEY_NUM5);
        assertEquals("a select during the throw is ignored", 3, canvas.gamePhase);
        Handset.land(1);
        assertEquals((byte) 1, Handset.get("score"));
        Handset.shoot(0, 0);
        assertEquals((byte) 1, Handset.get("score"));
        assertEquals(2, canvas.ballsCollected);
    }
}
