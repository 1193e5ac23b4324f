import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.Test;

import com.mobile2win.j2me.rms.ScoreStore;

/** The sound setting and the level, saved on Exit and read back at the next start. */
public class ExitTest {

    @Test
    public void muteAndLevelAreSavedOnExitAndReadBackAtTheNextStart() throws Exception {
        // a record store on disk, in a home of this test's own, lasts from one start to the next
        System.setProperty("user.home", Files.createTempDirectory("area52").toString());
        // Started with records on disk, as above, so they outlast the restart.
        Phone.start(1, "--rms", "file");
        Phone.waitForIntro();
        Phone.press(Phone.FIRE);
        // Item 3 is the sound page; FIRE flips the setting.
        Phone.choose(3);
        assertEquals(5, MenuScreen.page);
        assertTrue(MenuScreen.soundManager.soundEnabled);
        Phone.press(Phone.FIRE);
        assertFalse(MenuScreen.soundManager.soundEnabled);
        Phone.press(Phone.RIGHT_SOFT);
        // Item 7 is Exit. The right soft key is NO and the left is YES.
        Phone.choose(7);
        assertEquals(9, MenuScreen.page);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("NO returns to the menu", 2, MenuScreen.page);
        Phone.choose(7);
        MenuScreen.level = 3; // as the rating page records a game that reached level 3
        GameMidlet midlet = GameCanvas.midlet;
        Phone.press(Phone.LEFT_SOFT);
        assertFalse("YES ends the game loop", Phone.canvas.m_bRunning);
        // Read straight from the store, before any restart.
        ScoreStore saved = new ScoreStore("Area52");
        saved.load();
        assertFalse(saved.soundEnabled);
        assertEquals("the highest level reached", 3, saved.level);

        Phone.start(1, "--rms", "file");
        Phone.waitForIntro();
        // A new MIDlet shows that the game really started again.
        assertNotSame(midlet, GameCanvas.midlet);
        assertFalse("read back at the next start", MenuScreen.soundManager.soundEnabled);
        assertEquals(3, MenuScreen.level);
    }
}
