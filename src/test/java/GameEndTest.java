/*
 * Plays games to their ends in the emulator that every test shares. The tenth shot moves play to
 * the next court behind a banner. The fiftieth shot ends the game, after which verifyScore either
 * shows the high scores at once or asks a name, whose row commandAction places, saves and shows.
 * Each test sets level and ballsCollected so that a single shot reaches these ends.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameEndTest {

    @Test
    public void theTenthShotBringsTheSecondCourtBehindItsBanner() throws Exception {
        BasketCanvas canvas = Handset.newGame();
        canvas.ballsCollected = 9;
        Handset.shoot(0, 0);
        assertEquals(1, canvas.level);
        assertTrue("the next-court banner", (Boolean) Handset.get("levelStartPending"));
        // Select dismisses the banner; right soft then leaves play for the menu, where one step
        // down and left soft start a new game on court 0.
        canvas.keyPressed(BasketCanvas.KEY_NUM5);
        assertFalse((Boolean) Handset.get("levelStartPending"));
        canvas.keyPressed(BasketCanvas.RIGHT_SOFT);
        canvas.keyPressed(BasketCanvas.KEY_NUM2);
        canvas.keyPressed(BasketCanvas.LEFT_SOFT);
        assertFalse("a new game starts", canvas.inMenu);
        Handset.shoot(0, 0);
        assertEquals("on the first court", 0, canvas.level);
        assertEquals(1, canvas.ballsCollected);
    }

    @Test
    public void theFiftiethShotEndsTheGameAndAQualifyingScoreTakesTheName() throws Exception {
        basketMidlet midlet = Handset.midlet();
        // The midlet and its in-memory record store outlast each test in this JVM, so the table is
        // emptied and a score of 1 beats the lowest row of 0.
        Arrays.fill(midlet.name, "");
        Arrays.fill(midlet.scores, 0);
        BasketCanvas canvas = Handset.newGame();
        canvas.level = 4;
        canvas.ballsCollected = 49;
        Handset.aim(10, 10);
        enterName("ANN");
        assertEquals(BasketCanvas.SCREEN_HIGHSCORES, canvas.screenState);
        assertEquals("ANN", midlet.name[0]);
        assertEquals(1, midlet.scores[0]);
        // Opened without create, since commandAction has written record 1, whose first name and
        // score pair is the new top row.
        RecordStore store = RecordStore.openRecordStore("basketScores", false);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        assertEquals("ANN", saved.readUTF());
        assertEquals(1, saved.readInt());
        // The first left soft leaves the high scores for the menu; the second starts a game with
        // everything back at 0.
        canvas.keyPressed(BasketCanvas.LEFT_SOFT);
        canvas.keyPressed(BasketCanvas.LEFT_SOFT);
        assertFalse("a new game starts", canvas.inMenu);
        assertEquals(0, canvas.level);
        assertEquals(0, canvas.ballsCollected);
        assertEquals((byte) 0, Handset.get("score"));
    }

    @Test
    public void aScoreOfZeroAsksNoName() throws Exception {
        BasketCanvas canvas = Handset.newGame();
        canvas.level = 4;
        canvas.ballsCollected = 49;
        // A miss scores 0, which is not above the lowest row, so no name box opens and the canvas
        // stays current.
        Handset.aim(0, 0);
        Handset.await("the high scores", () -> canvas.inMenu && canvas.screenState == BasketCanvas.SCREEN_HIGHSCORES);
        assertSame(canvas, Handset.current());
    }

    @Test
    public void aNewRowGoesBelowEqualScoresAndTheLastDropsOff() throws Exception {
        Handset.start();
        basketMidlet midlet = Handset.midlet();
        System.arraycopy(new String[] {"A", "B", "C", "D", "E", "F", "G", "H"}, 0, midlet.name, 0, 8);
        System.arraycopy(new int[] {9, 7, 7, 5, 3, 2, 1, 1}, 0, midlet.scores, 0, 8);
        // 7 beats the lowest row, 1, so the name box opens; commandAction's row climbs from 7 past
        // 1, 2, 3 and 5, stops at 3 because 7 is not above row 2's 7, and H drops off.
        midlet.verifyScore((byte) 7);
        enterName("NEW");
        assertArrayEquals(new String[] {"A", "B", "C", "NEW", "D", "E", "F", "G"}, midlet.name);
        assertArrayEquals(new int[] {9, 7, 7, 7, 5, 3, 2, 1}, midlet.scores);
        midlet.verifyScore((byte) 1);
        assertSame("a score equal to the lowest asks no name", BasketCanvas.class, Handset.current().getClass());
    }

    /**
     * Types the name in the box and chooses its OK command, as the soft key would: on the event
     * thread, after the events that showing the box queued.
     */
    private static void enterName(String name) throws Exception {
        Handset.await("the name box", () -> Handset.current() instanceof TextBox);
        TextBox box = (TextBox) Handset.current();
        // Reflection reaches getCommands to take the box's OK command, the only one verifyScore
        // adds.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command ok = (Command) ((Vector<?>) commands.invoke(box)).firstElement();
        Display.getDisplay(Handset.midlet()).callSerially(() -> {
            box.setString(name);
            MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(ok, box);
        });
        Handset.await("the canvas is back", () -> Handset.current() instanceof BasketCanvas);
    }
}
