/*
 * Plays one game through its pages. The tests run in name order, step1 to step8, and each one
 * starts on the page, level and state where the one before it stopped, so reordering or removing a
 * step breaks the steps after it. The constants are the battle's g_iCurrentState values, as the
 * assertions compare them. lanes() reads the four lane vectors by field name, and pauseAndChoose()
 * opens the pause menu and picks an item by its index.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The battle, played live in one game: each test goes on from
 * where the one before it left the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {

    static final int LOADING = 0, LEVEL_SELECT = 1, BATTLE = 3, PAUSED = 4, RATING = 9, INTRO = 32, LOSE = 36, WIN = 38;

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.toMenu();
    }

    static void waitForPage(int state) {
        Phone.waitFor(() -> GameCanvas.gameState == 1 && BattleScreen.g_iCurrentState == state);
    }

    static Vector[] lanes() {
        Vector[] lanes = new Vector[4];
        for (int i = 0; i < 4; i++) {
            lanes[i] = (Vector) Phone.get(BattleScreen.class, "g_Lane" + i + "Enemies");
        }
        return lanes;
    }

    static void pauseAndChoose(int item) {
        Phone.press(Phone.RIGHT_SOFT);
        // The right soft key has to open the pause page at once, before the items are chosen.
        assertEquals(PAUSED, BattleScreen.g_iCurrentState);
        for (int i = 0; i < item; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    @Test
    public void step1StartLoadsTheBattleAndOpensTheLevelOneIntro() {
        Phone.choose(0);
        assertEquals(1, GameCanvas.gameState);
        assertEquals(LOADING, BattleScreen.g_iCurrentState);
        Phone.waitFor(() -> BattleScreen.g_iloadingCounter > 5);
        assertEquals("the arrows move on", LOADING, BattleScreen.g_iCurrentState);
        assertNull("the menu's picture is let go", MenuScreen.introImage);
        waitForPage(INTRO);
        assertTrue(GameCanvas.m_bImagesLoaded);
        assertEquals(1, BattleScreen.g_iCurrentLevel);
    }

    @Test
    public void step2LevelSelectPicksAnUnlockedLevel() {
        // Unlocks levels 1 to 3 for the level select.
        MenuScreen.level = 3;
        Phone.press(Phone.FIRE);
        waitForPage(BATTLE);
        pauseAndChoose(1);
        waitForPage(LEVEL_SELECT);
        int[] keys = {Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.UP, Canvas.KEY_NUM8};
        // The level after each key, from level 1: DOWN goes to 2 and to 3, then wraps around to 1;
        // UP wraps back to 3; key 8 moves like DOWN, so it wraps from 3 to 1.
        int[] levels = {2, 3, 1, 3, 1};
        for (int i = 0; i < keys.length; i++) {
            Phone.press(keys[i]);
            assertEquals(levels[i], BattleScreen.g_iCurrentLevel);
        }
        // From level 1, DOWN chooses level 2, the level that step3 checks the intro text of.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(INTRO, BattleScreen.g_iCurrentState);
        assertEquals(2, BattleScreen.g_iCurrentLevel);
    }

    @Test
    public void step3LevelIntroBriefsTheLevelAndStartsTheBattle() {
        assertEquals("MORE ENEMY FORCES", MenuScreen.pageLines.elementAt(0).toString().toUpperCase().substring(0, 17));
        Phone.press(Phone.FIRE);
        assertEquals(BATTLE, BattleScreen.g_iCurrentState);
    }

    @Test
    public void step4TurretTurnsAimsFiresAndNukes() {
        Phone.press(Phone.LEFT);
        assertEquals(1, BattleScreen.g_iLane);
        Phone.press(Canvas.KEY_NUM6);
        assertEquals(0, BattleScreen.g_iLane);
        Phone.press(Phone.UP);
        assertEquals(1, Turret.barrelAngle);
        Phone.press(Canvas.KEY_NUM8);
        assertEquals(0, Turret.barrelAngle);

        BattleScreen.g_iScore = 0;
        long end = System.currentTimeMillis() + 60000;
        // Fires, and every sixth press turns left to sweep the lanes, until one trooper is shot or
        // a minute has gone by.
        for (int i = 0; BattleScreen.g_iScore == 0 && System.currentTimeMillis() < end; i++) {
            Phone.press(i % 6 == 5 ? Phone.LEFT : Phone.FIRE);
        }
        assertEquals("a trooper is shot", 10, BattleScreen.g_iScore);

        Phone.waitFor(() -> lanes()[0].size() + lanes()[1].size() + lanes()[2].size() + lanes()[3].size() > 0);
        // Takes a snapshot of the enemies on screen before the nuke, since the nuke empties the
        // lanes.
        Vector before = new Vector();
        for (Vector lane : lanes()) {
            for (Object enemy : lane.toArray()) {
                before.addElement(enemy);
            }
        }
        BattleScreen.g_iMissiles = 1;
        // Key 0 fires the one missile; Turret.update clears the enemies when the nuke moves from
        // frame 5 to frame 6.
        Phone.press(Canvas.KEY_NUM0);
        assertEquals(0, BattleScreen.g_iMissiles);
        Phone.waitFor(() -> BattleScreen.g_iShotFlashTime == 0);
        for (Object enemy : before) {
            assertTrue("the nuke destroys every enemy on screen", ((Enemy) enemy).g_iEnemyState < 0);
        }
    }

    @Test
    public void step5PauseMenuResumesStartsANewGameOrGoesToTheMainMenu() {
        // The pause menu's items: 0 resumes, 1 starts a new game from the level select, 2 goes to
        // the main menu.
        pauseAndChoose(0);
        assertEquals(BATTLE, BattleScreen.g_iCurrentState);
        pauseAndChoose(1);
        waitForPage(LEVEL_SELECT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(BATTLE, BattleScreen.g_iCurrentState);
        int level = BattleScreen.g_iCurrentLevel;
        pauseAndChoose(2);
        Phone.waitFor(() -> GameCanvas.gameState == 0);
        assertEquals(2, MenuScreen.page);
        assertNotNull(MenuScreen.introImage);
        Phone.pause(200);
        // Once the battle has been left for the main menu, the first item offers to resume.
        assertEquals("Resume", ((String[]) Phone.get(MenuScreen.class, "menuItems"))[0]);
        Phone.choose(0);
        waitForPage(INTRO);
        assertEquals("the level in play", level, BattleScreen.g_iCurrentLevel);
    }

    static void spendTheHelicoptersAndNuke() {
        // Marks the helicopter drops as spent, and the nuke clears what is left, so the level is
        // complete.
        BattleScreen.g_iRemainingEnemies = 0;
        BattleScreen.g_iWaveState = 100;
        BattleScreen.g_iMissiles = 1;
        Phone.press(Canvas.KEY_NUM0);
    }

    @Test
    public void step6ACompletedLevelLeadsToTheNextAndTheLastToTheWinPage() {
        Phone.press(Phone.FIRE);
        int level = BattleScreen.g_iCurrentLevel;
        spendTheHelicoptersAndNuke();
        waitForPage(INTRO);
        assertEquals(level + 1, BattleScreen.g_iCurrentLevel);

        Phone.press(Phone.FIRE);
        // At the last level, completion leads to the win page, not to a next level.
        BattleScreen.g_iCurrentLevel = 5;
        spendTheHelicoptersAndNuke();
        waitForPage(WIN);
        assertEquals(5, BattleScreen.g_iCurrentLevel);
        Phone.press(Phone.FIRE);
        assertEquals(RATING, BattleScreen.g_iCurrentState);
    }

    @Test
    public void step7DamageDestroysTheTurretAndLoses() {
        // FIRE leaves the rating page for the menus.
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> GameCanvas.gameState == 0);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.pause(200);
        assertEquals("Play again", ((String[]) Phone.get(MenuScreen.class, "menuItems"))[0]);
        BattleScreen.g_iCurrentLevel = 1; // as after a game lost at level 1: higher levels stay unlocked
        Phone.choose(0);
        waitForPage(LEVEL_SELECT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(BATTLE, BattleScreen.g_iCurrentState);
        // The new game starts with no damage.
        assertEquals(0, BattleScreen.g_iDamage);
        // 44 damage, the amount that step7 and BattleRulesTest both use to set off the turret's
        // destruction.
        BattleScreen.g_iDamage = 44;
        Phone.pause(300);
        assertEquals("the turret's destruction plays first", BATTLE, BattleScreen.g_iCurrentState);
        waitForPage(LOSE);
        Phone.press(Phone.FIRE);
        assertEquals(RATING, BattleScreen.g_iCurrentState);
    }

    @Test
    public void step8RatingRecordsTheLevelAndAsksForTheName() {
        // Level 4 is above the unlocked level 3, so the rating has to raise it. A score of 30 is
        // taken as a new high score, so the name page opens.
        BattleScreen.g_iScore = 30;
        BattleScreen.g_iCurrentLevel = 4;
        MenuScreen.level = 3;
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> GameCanvas.gameState == 0);
        assertEquals(4, MenuScreen.level);
        assertTrue(BattleScreen.g_bInitRequired);
        assertEquals("new high score", 11, MenuScreen.page);
        assertEquals(30, MenuScreen.scoreSlot);
        // The right soft key leaves the name page for the main menu page.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, MenuScreen.page);
    }
}
