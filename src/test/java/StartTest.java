import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The start and the exit, each in a JVM of its own: the splash shows once a start, and the
 * emulator ends its JVM when the MIDlet ends.
 */
public class StartTest {

    @Test
    public void theSplashPassesToTheMenuByItselfAndIgnoresAnEarlySelect() throws Exception {
        run("splash");
    }

    @Test
    public void aSelectAfterTick40SkipsTheSplashAndRightSoftOnTheMenuEndsTheMidlet() throws Exception {
        run("exit");
    }

    private static void run(String mode) throws Exception {
        Process child = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "StartTest", mode)
                .inheritIO().start();
        assertTrue(mode + " run ended by itself", child.waitFor(60, TimeUnit.SECONDS));
        assertEquals(mode + " run's exit status", 0, child.exitValue());
    }

    /**
     * The child: it exits with 0 after the splash checks or through the MIDlet's end, and with 1
     * on a failed check.
     */
    public static void main(String[] args) {
        try {
            BasketCanvas canvas = Handset.start("--quit");
            if (args[0].equals("splash")) {
                assertTrue("starts on the splash", canvas.screenState == BasketCanvas.SCREEN_SPLASH && (Byte) Handset.get("menuTimer") < 40);
                canvas.keyPressed(BasketCanvas.KEY_NUM5);
                Handset.await("tick 60", () -> (Byte) Handset.get("menuTimer") >= 60 || canvas.screenState != BasketCanvas.SCREEN_SPLASH);
                assertEquals("an early select is ignored", BasketCanvas.SCREEN_SPLASH, canvas.screenState);
                Handset.await("the menu", () -> canvas.screenState == BasketCanvas.SCREEN_MENU);
                System.exit(0);
            }
            Handset.await("tick 41", () -> (Byte) Handset.get("menuTimer") > 40);
            long selected = System.currentTimeMillis();
            canvas.keyPressed(BasketCanvas.KEY_NUM5);
            Handset.await("the menu", () -> canvas.screenState == BasketCanvas.SCREEN_MENU);
            // Forty more ticks of at least 10 ms each would have passed without the select.
            assertTrue("select skipped the splash", System.currentTimeMillis() - selected < 300);
            canvas.keyPressed(BasketCanvas.RIGHT_SOFT);
            Thread.sleep(20000);
        } catch (Throwable failure) {
            failure.printStackTrace();
        }
        System.exit(1);
    }
}
