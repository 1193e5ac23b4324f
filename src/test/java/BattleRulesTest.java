/*
 * Checks the battle's rules frame by frame. The class setup goes from the menu to a level's battle
 * and then clears the canvas loop's running flag, so only the test thread calls the battle's
 * update from then on. frames() repeats what GameCanvas.run does for each frame: it sets the
 * pressed keys, updates, clears them and renders to an off-screen screen. Before each test,
 * emptyField() empties the lanes and the bullets, holds off the helicopter and new troopers and
 * zeroes the damage, score, turret lane and barrel angle, since all of these are static and carry
 * over from one test to the next.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mobile2win.j2me.m2wfloat.FixedPoint;

/**
 * The rules the battle rests on. The game is brought to a battle, then its loop is
 * stopped and each test plays the battle's frames itself.
 */
public class BattleRulesTest {

    /**
     * The same bit that GameCanvas.getKeyBit gives the FIRE game action.
     */
    static final int FIRE = 0x4000;
    static Graphics screen;

    @BeforeClass
    public static void toBattle() throws Exception {
        Phone.toMenu();
        Phone.choose(0);
        BattleTest.waitForPage(BattleTest.INTRO);
        Phone.press(Phone.FIRE);
        BattleTest.waitForPage(BattleTest.BATTLE);
        // The loop reads this flag once a frame; the pause lets the frame it is in finish before
        // the tests drive the battle themselves.
        Phone.canvas.m_bRunning = false;
        Phone.pause(200);
        // The same 128x160 size that Enemy.draw clips to.
        screen = Image.createImage(128, 160).getGraphics();
    }

    @Before
    public void emptyField() {
        for (Vector lane : BattleTest.lanes()) {
            lane.removeAllElements();
        }
        ((Vector) Phone.get(BattleScreen.class, "g_Playerbullets")).removeAllElements();
        BattleScreen.g_iWaveState = 30; // the helicopter is away
        BattleScreen.g_ispawnDelay = 100000; // and no trooper walks in
        BattleScreen.g_iRemainingEnemies = 1;
        BattleScreen.g_iDamage = 0;
        BattleScreen.g_iScore = 0;
        BattleScreen.g_iLane = 0;
        BattleScreen.g_iCurrentState = BattleTest.BATTLE;
        Turret.barrelAngle = 0;
        // Five empty frames let the reset state go through an update before the test begins.
        frames(0, 5);
    }

    static void frames(int keys, int count) {
        for (int i = 0; i < count; i++) {
            // As in GameCanvas.run, a key counts as pressed for exactly one update.
            GameCanvas.keysPressed = keys;
            GameCanvas.battleScreen.updateState();
            GameCanvas.keysPressed = 0;
            GameCanvas.battleScreen.render(screen);
        }
    }

    /** Drops an enemy of the type at the given point, as the helicopter does. */
    static Enemy drop(int type, int x, int y) {
        // Enemy's constructor reads the helicopter's position in fixed point when fromHelicopter
        // is true, and works out the lane's ground below that point.
        BattleScreen.g_iHeliX = FixedPoint.toFixed(x);
        BattleScreen.g_iHeliY = FixedPoint.toFixed(y);
        Enemy enemy = new Enemy(BattleScreen.m_enemySprites, 0, type, true);
        BattleTest.lanes()[type % 10].addElement(enemy);
        return enemy;
    }

    @Test
    public void eachLaneIsShotFromItsTurretLane() {
        // Enemy.LANE_ANGLE gives enemy lanes 0, 1, 2 and 3 the angles of turret lanes 2, 0, 1 and
        // 3, so turret lane 0 shoots along enemy lane 1, turret lane 1 along enemy lane 2, and so
        // on.
        int[] aimedAt = {1, 2, 0, 3};
        for (int turretLane = 0; turretLane < 4; turretLane++) {
            emptyField();
            BattleScreen.g_iLane = turretLane;
            // The trooper walks in from 80 pixels out and stops 26 pixels from the turret, because
            // slot 0 adds nothing to STOP_DISTANCE.
            Enemy trooper = new Enemy(BattleScreen.m_enemySprites, 0, aimedAt[turretLane], false);
            BattleTest.lanes()[aimedAt[turretLane]].addElement(trooper);
            // Fires every fourth frame, for at most 120 frames, and stops once the trooper is no
            // longer walking.
            for (int i = 0; i < 120 && trooper.g_iEnemyState == 1; i++) {
                frames(i % 4 == 0 ? FIRE : 0, 1);
            }
            assertEquals("turret lane " + turretLane, -2, trooper.g_iEnemyState);
            assertEquals(10, BattleScreen.g_iScore);
            assertEquals("shot before it reached the turret", 0, BattleScreen.g_iDamage);
            // Leaves time for the death to play, for the state to go from -2 to -1 and for the
            // lane to drop the enemy.
            frames(0, 12);
            assertEquals("removed after its death", 0, BattleTest.lanes()[aimedAt[turretLane]].size());
        }
    }

    @Test
    public void shotBoxesRepairAndArmTheTurretAndOtherLanesAreMissed() {
        BattleScreen.g_iDamage = 30;
        // Lane 1, the lane that turret lane 0 shoots along.
        Enemy health = drop(11, 30, 100);
        frames(FIRE, 1);
        frames(0, 8);
        assertEquals(-2, health.g_iEnemyState);
        assertEquals("10 damage repaired", 20, BattleScreen.g_iDamage);
        assertEquals(10, BattleScreen.g_iScore);

        BattleScreen.g_iMissiles = 0;
        BattleScreen.g_iLane = 2;
        // Also lane 1, which turret lane 2 misses because it shoots along lane 0.
        Enemy missile = drop(21, 30, 92);
        frames(FIRE, 1);
        frames(0, 5);
        assertEquals("turret lane 2 does not shoot lane 1", 21, missile.g_iEnemyState);
        BattleScreen.g_iLane = 0;
        frames(FIRE, 1);
        frames(0, 6);
        assertEquals(-2, missile.g_iEnemyState);
        assertEquals("one more missile", 1, BattleScreen.g_iMissiles);
    }

    @Test
    public void aBoxThatReachesTheGroundIsLost() {
        // Lane 1's ground at x 30 lies about 16.9 pixels below the turret's y of 96, near 112.9,
        // so a box dropped at 108 that falls one pixel a frame reaches it on the fifth frame and
        // is marked -1.
        Enemy health = drop(11, 30, 108);
        frames(0, 6);
        assertEquals(-1, health.g_iEnemyState);
        frames(0, 1);
        assertEquals(0, BattleTest.lanes()[1].size());
        assertEquals(0, BattleScreen.g_iScore);
    }

    @Test
    public void aLevelIsCompleteOnceItsHelicoptersAreSpentAndNoEnemyIsLeft() {
        int level = BattleScreen.g_iCurrentLevel;
        BattleScreen.g_iRemainingEnemies = 0;
        Enemy trooper = drop(3, 120, 20);
        frames(0, 3);
        assertEquals(BattleTest.BATTLE, BattleScreen.g_iCurrentState);
        // A trooper marked hit plays its death; with no helicopter drops left, the level ends once
        // the lanes are empty.
        trooper.g_iEnemyState = -2;
        frames(0, 15);
        assertEquals(BattleTest.INTRO, BattleScreen.g_iCurrentState);
        assertEquals(level + 1, BattleScreen.g_iCurrentLevel);
        // Leaves the intro so the next test does not start on that page.
        frames(FIRE, 1);
    }

    @Test
    public void troopersLeftAloneDestroyTheTurret() {
        for (int lane = 0; lane < 4; lane++) {
            // Slot and type are both the lane, so the stop distances are 26 + lane % 3 * 8: 26,
            // 34, 42 and 26.
            BattleTest.lanes()[lane].addElement(new Enemy(BattleScreen.m_enemySprites, lane, lane, false));
        }
        int frames = 0;
        int firstDamage = -1;
        for (; BattleScreen.g_iDamage < 44 && frames < 2000; frames++) {
            frames(0, 1);
            if (firstDamage < 0 && BattleScreen.g_iDamage > 0) {
                firstDamage = frames;
                assertTrue("the damage flashes", BattleScreen.g_iDamageFlashTime > 0);
            }
        }
        // A trooper walks one pixel a frame from 80 pixels out, so it reaches its stop only after
        // more than 40 frames; after that it adds 2 damage on every fifteenth tick.
        assertTrue("troopers walk to the turret, then damage it", firstDamage > 40);
        assertTrue(BattleScreen.g_iDamage >= 44);
        frames(0, 5);
        assertEquals("the destruction plays", BattleTest.BATTLE, BattleScreen.g_iCurrentState);
        frames(0, 15);
        assertEquals(BattleTest.LOSE, BattleScreen.g_iCurrentState);
        frames(FIRE, 1);
        frames(0, 1);
        assertEquals(BattleTest.RATING, BattleScreen.g_iCurrentState);
    }

    @Test
    public void aNewGameChosenWhileTheTurretIsDestroyedIsNotLost() {
        BattleScreen.g_iDamage = 44;
        frames(0, 3);
        // The right soft key opens the pause menu. DOWN and then FIRE choose its second item, the
        // new game.
        frames(0x10000, 1);
        frames(0x800, 1);
        frames(FIRE, 1);
        frames(0, 20);
        assertEquals(BattleTest.LEVEL_SELECT, BattleScreen.g_iCurrentState);
        frames(FIRE, 1);
        frames(FIRE, 1);
        frames(0, 20);
        assertEquals(BattleTest.BATTLE, BattleScreen.g_iCurrentState);
    }

    @Test
    public void theHelicopterMovesOnFromALaneFullerThanItFills() {
        // One more trooper than the lane shows.
        for (int i = 0; i <= BattleScreen.g_iEnemiesVisible; i++) {
            BattleTest.lanes()[0].addElement(new Enemy(BattleScreen.m_enemySprites, i, 0, false));
        }
        BattleScreen.g_bWaveWaiting = false;
        BattleScreen.g_iWaveState = 0; // arriving at the first lane
        BattleScreen.g_iHeliX = FixedPoint.toFixed(108);
        frames(0, 10);
        assertEquals("on to the next lane", 2, BattleScreen.g_iWaveState);
    }

    @Test
    public void theDropTimerStaysInItsRange() {
        // Takes many samples to check that both bounds are inclusive.
        for (int i = 0; i < 3000; i++) {
            int value = BattleScreen.getRandomValueBetween(30, 60);
            assertTrue(value + " is not in 30..60", value >= 30 && value <= 60);
        }
    }
}
