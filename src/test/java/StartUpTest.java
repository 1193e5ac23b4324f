import static org.junit.Assert.*;

import org.junit.Test;

/** The loading page, then the intro page with the record store read; FIRE opens the menu. */
public class StartUpTest {

    @Test
    public void loadingPageThenIntroThenMenu() throws Exception {
        Phone.start(1);
        assertEquals(0, MenuScreen.page);
        assertNotNull(MenuScreen.loadingImage);
        long start = System.currentTimeMillis();
        Phone.waitForIntro();
        // More than 500 ms pass before the intro, so the loading page stayed about ten frames.
        assertTrue("about ten frames of loading page", System.currentTimeMillis() - start > 500);
        assertNotNull(MenuScreen.introImage);
        assertEquals(128, MenuScreen.introImage.getWidth());
        // A new record store gives level 1.
        assertEquals("a new store unlocks level 1", 1, MenuScreen.level);
        assertTrue(MenuScreen.soundManager.soundEnabled);
        Phone.press(Phone.FIRE);
        assertEquals(2, MenuScreen.page);
    }
}
