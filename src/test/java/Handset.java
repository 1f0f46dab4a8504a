import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The one emulator of this JVM, with the game started in it, and the few ways tests reach it.
 */
final class Handset {

    private static BasketCanvas canvas;

    private Handset() {
    }

    /**
     * Starts the emulator on the first call; the option "--quit" ends the JVM with the MIDlet.
     */
    static synchronized BasketCanvas start(String... options) throws Exception {
        if (canvas == null) {
            List<String> args = new ArrayList<String>(Arrays.asList("--resizableDevice", "360", "640", "--appclassloader", "system", "--rms", "memory"));
            args.addAll(Arrays.asList(options));
            args.add("basketMidlet");
            Headless.main(args.toArray(new String[0]));
            await("the canvas is shown", () -> current() instanceof BasketCanvas);
            canvas = (BasketCanvas) current();
        }
        return canvas;
    }

    static basketMidlet midlet() throws Exception {
        start();
        return (basketMidlet) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return MIDletBridge.getCurrentMIDlet() == null ? null : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /**
     * Polls the condition every 5 ms for up to 30 s.
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            Thread.sleep(5);
        }
    }

    /**
     * The main menu without Continue, its first entry selected, as the end of a game leaves it.
     */
    static BasketCanvas menu() throws Exception {
        start();
        // Continue by key leaves the splash's id behind in play, where it means nothing.
        await("the splash is over", () -> canvas.screenState != BasketCanvas.SCREEN_SPLASH || !canvas.inMenu);
        do {
            // A score of 0 never asks a name, so this is the hand-off at the end of a game.
            midlet().verifyScore((byte) 0);
            set("menuSelection", (byte) 0);
            canvas.keyPressed(BasketCanvas.LEFT_SOFT);
            Thread.sleep(30);
        } while (!canvas.inMenu || canvas.screenState != BasketCanvas.SCREEN_MENU || (Byte) get("menuTimer") != 4);
        return canvas;
    }

    /**
     * A new game started from the main menu by the select key.
     */
    static BasketCanvas newGame() throws Exception {
        menu().keyPressed(BasketCanvas.KEY_NUM5);
        await("the height cursor runs", () -> canvas.gamePhase == 2);
        return canvas;
    }

    /**
     * Selects when the height cursor shows height, then when the power cursor shows power.
     */
    static void aim(int height, int power) throws Exception {
        fix("heightLevel", height);
        fix("powerLevel", power);
    }

    /**
     * Waits until the ball is back on the floor and the next shot is being aimed.
     */
    static void land(int shots) throws Exception {
        await("shot " + shots + " is over", () -> canvas.ballsCollected == shots && canvas.gamePhase == 2);
    }

    static void shoot(int height, int power) throws Exception {
        int shots = canvas.ballsCollected + 1;
        aim(height, power);
        land(shots);
    }

    private static void fix(String cursor, int level) throws Exception {
        while ((Byte) get(cursor) != level) {
            Thread.yield();
        }
        canvas.keyPressed(BasketCanvas.KEY_NUM5);
        if ((Byte) get(cursor) != level) {
            fail(cursor + " moved on before select fixed it");
        }
    }

    /**
     * A touch: press and release at one point.
     */
    static void touch(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /**
     * Waits until paint has laid the button out at y.
     */
    static void awaitButton(String button, int y) throws Exception {
        await(button + " is painted at " + y, () -> ((MenuButton) get(button)).y == y);
    }

    static Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    static void set(String name, Object value) throws Exception {
        field(name).set(canvas, value);
    }

    private static Field field(String name) throws Exception {
        Field field = BasketCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
