/*
 * Follows the looping music player through play, a made basket, the menu and a sound toggle, with
 * System.err caught so that the run fails if anything printed there names playSound.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

    @Test
    public void musicLoopsInPlayWithSoundOnAndStaysStoppedWithSoundOff() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            BasketCanvas canvas = Handset.newGame();
            // The silent players from Manager report STARTED only after start with a loop count of
            // -1, so playing means music set to loop without end.
            Handset.await("the music plays", () -> playing());
            Player music = (Player) Handset.get("splashPlayer");
            Handset.shoot(10, 10);
            // The player is now CLOSED, and the silent player's start ignores a closed player, so
            // this object never plays again.
            assertEquals("the clap on the made basket closed the music", Player.CLOSED, music.getState());
            canvas.keyPressed(BasketCanvas.RIGHT_SOFT);
            Handset.awaitButton("continueButton", 35);
            Handset.await("the menu stops the music", () -> !playing());
            // On the menu, a touch at 180,290 turns sound off; 180,140 then returns to play, where
            // two misses leave the music stopped.
            Handset.touch(180, 290);
            assertFalse((Boolean) Handset.get("soundOn"));
            Handset.touch(180, 140);
            for (int shot = 1; shot <= 2; shot++) {
                Handset.shoot(0, 0);
                assertFalse(playing());
            }
            canvas.keyPressed(BasketCanvas.RIGHT_SOFT);
            Handset.await("the menu", () -> (Byte) Handset.get("menuTimer") == 5);
            // Three steps down from where the menu opens, then select, turn sound back on.
            canvas.keyPressed(BasketCanvas.KEY_NUM2);
            canvas.keyPressed(BasketCanvas.KEY_NUM2);
            canvas.keyPressed(BasketCanvas.KEY_NUM2);
            canvas.keyPressed(BasketCanvas.KEY_NUM5);
            assertTrue("sound on again by key", (Boolean) Handset.get("soundOn"));
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("playSound"));
    }

    private static boolean playing() throws Exception {
        Player music = (Player) Handset.get("splashPlayer");
        return music != null && music.getState() == Player.STARTED;
    }
}
