/*
 * Drives the running game through Phone's key presses and checks MenuScreen's static state after
 * each step, covering main menu wrapping, scrolling text pages, the Top Score and name entry
 * pages, multi-tap letters, text wrapping and ScoreStore ranking. The game starts once for the
 * whole class. Each test begins on the main menu (page 2) and ends there, so every test relies on
 * the one before it leaving page 2. Private statics are read by reflection through Phone.get.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mobile2win.j2me.rms.ScoreStore;

/** The menu's pages, each from the main menu and back to it; the rules they rest on. */
public class MenuTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.toMenu();
    }

    static int menuIndex() {
        return (Integer) Phone.get(MenuScreen.class, "menuIndex");
    }

    @Test
    public void mainMenuCyclesItsItemsAndOpensThem() {
        // Arrows and keypad 2/4 step back; arrows and keypad 8/6 step forward.
        int[] back = {Phone.UP, Canvas.KEY_NUM2, Phone.LEFT, Canvas.KEY_NUM4};
        int[] next = {Phone.DOWN, Canvas.KEY_NUM8, Phone.RIGHT, Canvas.KEY_NUM6};
        for (int i = 0; i < 4; i++) {
            Phone.select(0);
            Phone.press(back[i]);
            // One step back from Start (0) wraps to Exit (7), and two steps forward from 7 pass 0
            // to reach 1, so the menu wraps both ways.
            assertEquals("Exit is before Start", 7, menuIndex());
            Phone.press(next[i]);
            Phone.press(next[i]);
            assertEquals(1, menuIndex());
        }
        // The loop leaves the menu on item 1, which FIRE opens as page 3.
        Phone.press(Phone.FIRE);
        assertEquals("Instructions", 3, MenuScreen.page);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, MenuScreen.page);
    }

    @Test
    public void textPagesScrollWhileUpOrDownIsHeldAndGoBack() {
        int[] items = {1, 2, 6};
        int[] pages = {3, 4, 8};
        for (int i = 0; i < 3; i++) {
            Phone.choose(items[i]);
            assertEquals(pages[i], MenuScreen.page);
            assertTrue(MenuScreen.pageLines.size() > 2);
            int maxScroll = (Integer) Phone.get(MenuScreen.class, "maxScroll");
            // Each line takes 15 pixels and 115 are visible. For example, 10 lines give 150 - 115
            // = 35, while 7 lines give 105 - 115, which Math.max raises to 0.
            assertEquals(Math.max(0, MenuScreen.pageLines.size() * 15 - 115), maxScroll);
            Phone.canvas.keyPressed(Phone.DOWN);
            // Holding DOWN keeps scrolling over later frames until the offset reaches the end. The
            // 300 ms wait after that proves the offset stays clamped there.
            Phone.waitFor(() -> (Integer) Phone.get(MenuScreen.class, "scrollOffset") == -maxScroll);
            Phone.pause(300);
            Phone.canvas.keyReleased(Phone.DOWN);
            assertEquals("no further than the end", -maxScroll, Phone.get(MenuScreen.class, "scrollOffset"));
            // Holding KEY_NUM2 scrolls back up. A page with nothing to scroll is allowed to stay
            // at 0.
            Phone.canvas.keyPressed(Canvas.KEY_NUM2);
            Phone.pause(200);
            Phone.canvas.keyReleased(Canvas.KEY_NUM2);
            assertTrue(maxScroll == 0 || (Integer) Phone.get(MenuScreen.class, "scrollOffset") > -maxScroll);
            Phone.press(Phone.RIGHT_SOFT);
            assertEquals(2, MenuScreen.page);
        }
        // The loop ends on item 6 (page 8), and its maxScroll stays in the static field.
        assertTrue("the about page is longer than the screen", (Integer) Phone.get(MenuScreen.class, "maxScroll") > 0);
    }

    @Test
    public void topScoreNeedsANameForCompeting() {
        Phone.choose(4);
        assertEquals(6, MenuScreen.page);
        // Clearing the name makes LEFT_SOFT stay on the page.
        MenuScreen.playerName = "";
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("no name entered in this run", 6, MenuScreen.page);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, MenuScreen.page);
    }

    @Test
    public void aHighScoreAsksForANameAndStoresIt() {
        // A score of 40 ranks in the table and opens name entry. Key 5 gives j, 2 gives a, a
        // second 2 cycles it to b, and 6 gives m, making "jbm".
        MenuScreen.beginNameEntry(40);
        assertEquals(11, MenuScreen.page);
        Phone.press(Canvas.KEY_NUM5);
        Phone.press(Canvas.KEY_NUM2);
        Phone.press(Canvas.KEY_NUM2);
        Phone.press(Canvas.KEY_NUM6);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("Top Score", 6, MenuScreen.page);
        assertEquals("jbm", MenuScreen.playerName);
        // "Area52" is the store the game writes, so reading it proves the entry was saved at rank
        // 0.
        ScoreStore stored = new ScoreStore("Area52");
        stored.load();
        assertEquals("jbm", stored.names[0]);
        assertEquals(40, stored.scores[0]);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("Wanna Compete", 12, MenuScreen.page);
        Phone.press(Phone.RIGHT_SOFT);

        // A score of 0 never ranks (see getRank(0) below), so no entry page opens.
        MenuScreen.beginNameEntry(0);
        assertEquals("not in the top five", 2, MenuScreen.page);
        MenuScreen.beginNameEntry(10);
        Phone.press(Canvas.KEY_NUM2);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("CANCEL", 2, MenuScreen.page);
        // CANCEL saved nothing, so rank 1 is still empty.
        stored.load();
        assertEquals(0, stored.scores[1]);
        MenuScreen.beginNameEntry(10);
        assertEquals("the next name starts empty", "", Phone.get(MenuScreen.class, "nameBuffer").toString());
        Phone.press(Phone.RIGHT_SOFT);
    }

    @Test
    public void multiTapCyclesAKeysLettersUntilTheCursorTimesOut() {
        MenuScreen.beginNameEntry(20);
        StringBuffer name = (StringBuffer) Phone.get(MenuScreen.class, "nameBuffer");
        // Six presses of 7 cycle p, q, r, s, 7 and wrap back to p, all in one cursor position.
        for (int i = 0; i < 6; i++) {
            Phone.press(Canvas.KEY_NUM7);
        }
        assertEquals("p q r s 7 then p again", "p", name.toString());
        // The pause lets the cursor time out, so the next press appends instead of cycling.
        Phone.pause(2000);
        Phone.press(Canvas.KEY_NUM7);
        assertEquals("a new letter once the cursor timed out", "pp", name.toString());
        // Keys 1 and 0 add their digits, and 9 starts at w.
        Phone.press(Canvas.KEY_NUM1);
        Phone.press(Canvas.KEY_NUM0);
        Phone.press(Canvas.KEY_NUM9);
        assertEquals("pp10w", name.toString());
        // After CLEAR removes w, pressing 9 again starts a new w rather than cycling the deleted
        // one.
        Phone.press(Phone.CLEAR);
        Phone.press(Canvas.KEY_NUM9);
        assertEquals("a key pressed again after a delete adds a letter", "pp10w", name.toString());
        // This CLEAR leaves "pp10", and STAR then removes the 0 as well.
        Phone.press(Phone.CLEAR);
        Phone.press(Canvas.KEY_STAR);
        assertEquals("pp1", name.toString());
        // Keys 3 and 4 alternately add d and g. The fifth press fills the eighth place, and the
        // sixth press changes nothing.
        for (int i = 0; i < 6; i++) {
            Phone.press(i % 2 == 0 ? Canvas.KEY_NUM3 : Canvas.KEY_NUM4);
        }
        assertEquals("eight letters at most; another key leaves the last one", "pp1dgdgd", name.toString());
        // Nine deletes on eight letters show that a delete on an empty name leaves it empty.
        for (int i = 0; i < 9; i++) {
            Phone.press(Phone.CLEAR);
        }
        assertEquals("", name.toString());
        Phone.press(Phone.RIGHT_SOFT);
    }

    @Test
    public void wrapTextBreaksAtWordsAndAtCarets() {
        // At width 60, the caret forces a break after "one two " and is itself dropped.
        Vector lines = MenuScreen.wrapText("one two ^three four five six seven eight nine ten", 60);
        assertEquals("one two ", lines.elementAt(0));
        assertTrue(lines.elementAt(1).toString().startsWith("three"));
        StringBuffer joined = new StringBuffer();
        for (int i = 1; i < lines.size(); i++) {
            // Each later line, trimmed, must be narrower than 50 pixels.
            assertTrue(MenuScreen.smallFont.stringWidth(lines.elementAt(i).toString().trim()) < 50);
            joined.append(lines.elementAt(i));
        }
        // Joining the lines returns every word, with the spaces kept at line ends.
        assertEquals("three four five six seven eight nine ten", joined.toString());
    }

    @Test
    public void scoreStoreRanksInsertsSavesAndLoads() {
        // A store named "rules" stays apart from the game's own "Area52" store.
        ScoreStore store = new ScoreStore("rules");
        store.load();
        assertTrue(store.soundEnabled);
        assertEquals(0, store.level);
        // In an empty table, any positive score takes rank 0.
        assertEquals(0, store.getRank(5));
        assertEquals("a score of nothing does not enter", -1, store.getRank(0));
        store.addScore(0, 50, "a");
        store.addScore(1, 30, "c");
        // Inserting at rank 1 pushes c down, giving a50 b40 c30.
        store.addScore(1, 40, "b");
        store.addScore(3, 20, "d");
        store.addScore(4, 10, "e");
        // The table is now full down to 10, so a tie ranks nowhere while 11 takes rank 4.
        assertEquals("a tie does not displace", -1, store.getRank(10));
        assertEquals(4, store.getRank(11));
        // Inserting 60 at the top drops e, the lowest entry.
        store.addScore(0, 60, "z");
        store.level = 3;
        store.soundEnabled = false;
        store.save();
        ScoreStore loaded = new ScoreStore("rules");
        loaded.load();
        assertArrayEquals(new String[] {"z", "a", "b", "c", "d"}, loaded.names);
        assertArrayEquals(new int[] {60, 50, 40, 30, 20}, loaded.scores);
        assertEquals(3, loaded.level);
        assertFalse(loaded.soundEnabled);
    }
}
