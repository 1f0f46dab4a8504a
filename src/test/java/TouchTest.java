/*
 * Plays the menu and the game by touch on the 360 × 640 screen, touching a button only after
 * awaitButton sees paint place it. It also checks that leaving play, by the home button or by
 * hiding the canvas, pauses a game that Continue resumes unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class TouchTest {

    @Test
    public void newGameThenHomePausesAndContinueResumesTheSameGame() throws Exception {
        BasketCanvas canvas = Handset.menu();
        Handset.awaitButton("newGameButton", 60);
        Handset.touch(180, 90);
        assertFalse("new game starts play", canvas.inMenu);
        Handset.await("the height cursor runs", () -> canvas.gamePhase == 2);
        // The first touch fixes the height and the second the power, after which the shot lands.
        Handset.touch(180, 300);
        assertEquals("a touch below 50 px fixes the height", 1, canvas.gamePhase);
        Handset.touch(180, 300);
        Handset.land(1);
        Object score = Handset.get("score");
        Handset.awaitButton("homeButton", 2);
        // Home, painted at y 2 and touched at 320,20, pauses play and keeps the game for Continue,
        // which is painted at y 35 and touched at 65.
        Handset.touch(320, 20);
        assertTrue(canvas.inMenu);
        assertTrue(canvas.canContinue);
        Handset.awaitButton("continueButton", 35);
        Handset.touch(180, 65);
        assertFalse(canvas.inMenu);
        assertEquals(score, Handset.get("score"));
        assertEquals(1, canvas.ballsCollected);
    }

    @Test
    public void helpAndHomeReturnToTheMenuAndATouchBetweenButtonsDoesNothing() throws Exception {
        BasketCanvas canvas = Handset.menu();
        Handset.awaitButton("newGameButton", 60);
        // Touches at 180,130 and 30,350 hit no button and leave the menu as it is, while a touch
        // at 180,330 opens the help.
        Handset.touch(180, 130);
        Handset.touch(30, 350);
        assertTrue(canvas.inMenu);
        assertEquals(BasketCanvas.SCREEN_MENU, canvas.screenState);
        Handset.touch(180, 330);
        assertEquals(BasketCanvas.SCREEN_HELP, canvas.screenState);
        Handset.awaitButton("homeButton", 2);
        Handset.touch(320, 20);
        assertEquals(BasketCanvas.SCREEN_MENU, canvas.screenState);
    }

    @Test
    public void hidingTheCanvasInPlayPausesAndSelectOnContinueResumes() throws Exception {
        BasketCanvas canvas = Handset.newGame();
        Display display = Display.getDisplay(Handset.midlet());
        // Showing another screen hides the canvas, which pauses the game as home does; the wait on
        // menuTimer 5 makes sure the menu is back before select.
        display.setCurrent(new Form("call"));
        Handset.await("the canvas is hidden", () -> canvas.inMenu);
        assertTrue(canvas.canContinue);
        display.setCurrent(canvas);
        Handset.await("the canvas is back", () -> Handset.current() == canvas && (Byte) Handset.get("menuTimer") == 5);
        canvas.keyPressed(BasketCanvas.KEY_NUM5);
        assertFalse(canvas.inMenu);
    }
}
