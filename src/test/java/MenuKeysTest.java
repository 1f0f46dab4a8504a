/*
 * Checks the main menu by keys from the state a game's end leaves, with the first entry selected
 * and no Continue: 8 moves up and 2 moves down, both wrapping, and select opens the chosen screen.
 * Left soft leaves the high scores and right soft leaves the help.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuKeysTest {

    @Test
    public void upAndDownWrapAndSelectOpensHighScoresAndHelp() throws Exception {
        BasketCanvas canvas = Handset.menu();
        canvas.keyPressed(BasketCanvas.KEY_NUM8);
        assertEquals("up from the first entry wraps to the last", (byte) 3, Handset.get("menuSelection"));
        // Two steps down from the last entry, 3, wrap through 0 to 1, which select opens as the
        // high scores.
        canvas.keyPressed(BasketCanvas.KEY_NUM2);
        canvas.keyPressed(BasketCanvas.KEY_NUM2);
        canvas.keyPressed(BasketCanvas.KEY_NUM5);
        assertEquals(BasketCanvas.SCREEN_HIGHSCORES, canvas.screenState);
        canvas.keyPressed(BasketCanvas.LEFT_SOFT);
        assertEquals(BasketCanvas.SCREEN_MENU, canvas.screenState);
        canvas.keyPressed(BasketCanvas.KEY_NUM2);
        canvas.keyPressed(BasketCanvas.KEY_NUM2);
        canvas.keyPressed(BasketCanvas.KEY_NUM5);
        assertEquals(BasketCanvas.SCREEN_HELP, canvas.screenState);
        canvas.keyPressed(BasketCanvas.RIGHT_SOFT);
        assertEquals(BasketCanvas.SCREEN_MENU, canvas.screenState);
    }

    @Test
    public void selectOnNewGameStartsOnTheFirstCourt() throws Exception {
        BasketCanvas canvas = Handset.menu();
        // The first entry starts a game on court 0, with a score of 0 and none of the 50 shots
        // counted.
        canvas.keyPressed(BasketCanvas.KEY_NUM5);
        assertEquals(false, canvas.inMenu);
        assertEquals(0, canvas.level);
        assertEquals((byte) 0, Handset.get("score"));
        assertEquals("50 shots left", 0, canvas.ballsCollected);
    }
}
