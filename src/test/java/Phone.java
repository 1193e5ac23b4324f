import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Test helper: starts the real MIDlet in MicroEmulator's headless mode, in
 * this JVM, and presses the phone's keys on its GameCanvas.
 */
class Phone {

    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;
    static GameCanvas canvas;

    /** Starts the game, its score server setting at the port. */
    static void start(int scorePort, String... options) throws Exception {
        File jad = File.createTempFile("area52", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            out.write("Area52-Score-URL: http://localhost:" + scorePort + "/scores\n");
        }
        String[] args = {"--usesystemclassloader", "--propertiesjad", jad.getPath()};
        // Grows the array to 3 fixed flags, then the options, then one last slot for the MIDlet
        // class; with no options that is 4 entries.
        args = Arrays.copyOf(args, args.length + options.length + 1);
        System.arraycopy(options, 0, args, 3, options.length);
        args[args.length - 1] = "GameMidlet";
        // Cleared so that waitForIntro waits for this run's intro tune and not for a path left
        // over from an earlier start.
        MenuScreen.currentSoundPath = "";
        Headless.main(args);
        // Waits until a screen is current, since the cast below needs one.
        waitFor(() -> Display.getDisplay(GameCanvas.midlet).getCurrent() != null);
        canvas = (GameCanvas) Display.getDisplay(GameCanvas.midlet).getCurrent();
    }

    /** Waits for the intro page's first frame, when its tune starts. */
    static void waitForIntro() {
        waitFor(() -> "/intro.ott".equals(MenuScreen.currentSoundPath));
        assertEquals(1, MenuScreen.page);
    }

    /** Starts the game and opens the main menu. */
    static void toMenu() throws Exception {
        start(1);
        waitForIntro();
        press(FIRE);
        waitFor(() -> MenuScreen.page == 2);
    }

    /** Presses and releases a key, a few frames apart. */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        // Held and released 120 ms apart so that the game sees each change in the key state.
        pause(120);
        canvas.keyReleased(keyCode);
        pause(120);
    }

    /** Moves the main menu to an item: 0 Start ... 7 Exit. */
    static void select(int item) {
        // Stops after 8 presses, one for each item, so that a screen other than the main menu ends
        // in the error below instead of looping.
        for (int i = 0; i < 8 && (Integer) get(MenuScreen.class, "menuIndex") != item; i++) {
            press(DOWN);
        }
        if ((Integer) get(MenuScreen.class, "menuIndex") != item) {
            throw new AssertionError("not on the main menu");
        }
    }

    /** Opens a main menu item. */
    static void choose(int item) {
        select(item);
        press(FIRE);
    }

    static void waitFor(BooleanSupplier condition) {
        // Gives up after 30 seconds, so a game that never reaches the state fails the test instead
        // of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(20);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A private static field's value. */
    static Object get(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // A null receiver, so this reads static fields only.
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
