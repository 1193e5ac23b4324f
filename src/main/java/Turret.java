import javax.microedition.lcdui.Graphics;

import com.motionstudio.SpriteAnimation;

/**
 * The player's turret in the middle of the field. It turns among four lanes
 * (0 west, 1 north-west, 2 north-east, 3 east: clockwise) and lifts its
 * barrel through four angles. Its animations in turret.anu: 0 level start,
 * 1 + lane * 4 + barrel angle the poses, 17 the nuke, 18 the destruction.
 */
class Turret {

    // The turret's centre, where the enemies' lanes meet.
    static final int X = 64;
    /**
     * Each barrel step is 12/1024 of a turn, about 4.2 degrees. Lanes 0 and 1 step up, lanes 2 and
     * 3 step down, so the pairs mirror each other.
     */
    static final int Y = 96;
    // Bullet angle for each lane and barrel angle, in the fixed-point maths' 1024ths of a turn.
    static final int[][] ANGLES = {
        {949, 961, 973, 985}, {96, 108, 120, 132}, {416, 404, 392, 380}, {587, 575, 563, 551}
    };
    // Top left of the 8x8 muzzle flash for each lane and barrel angle, 14 pixels out along ANGLES.
    static final int[][][] FLASH_POINTS = {
        {{47, 98}, {47, 97}, {47, 96}, {46, 95}},
        {{48, 84}, {49, 83}, {50, 83}, {50, 82}},
        {{72, 84}, {71, 83}, {70, 83}, {70, 82}},
        {{73, 98}, {73, 97}, {73, 96}, {74, 95}}
    };
    static final int NUKE = 17;
    static final int DESTRUCTION = 18;
    /**
     * The turn lasts three frames; no firing and no new turn until it ends.
     */
    private static final int TURN_TICKS = 3;
    // true while the turret may fire and lift its barrel; false while it turns
    static boolean g_bCanFire = true;
    static int barrelAngle;
    int g_iRecoil;
    private SpriteAnimation m_Sprite;
    private int m_iAnimation;
    private int m_iTick;
    private int m_iTurnTicks;

    Turret(SpriteAnimation sprite, BattleScreen battle) {
        m_Sprite = sprite;
    }

    void playAnimation(int animation) {
        m_iAnimation = animation;
        // The animation restarts from its first frame.
        m_iTick = 0;
    }

    boolean isAnimationDone() {
        return m_Sprite.isDone(m_iAnimation, m_iTick);
    }

    /**
     * @return the frame, within the playing animation, that shows
     */
    int getFrame() {
        return m_Sprite.getFrame(m_iAnimation, m_iTick);
    }

    /**
     * @param state 0 turn clockwise, 4 turn anti-clockwise, 8 lift the barrel, 12 lower it
     */
    void setState(int state) {
        switch (state) {
            case 0:
            case 4:
                // A turn asked for during a turn is ignored.
                if (g_bCanFire) {
                    // +3 is -1 mod 4, so turning anti-clockwise from lane 0 gives 3, never a
                    // negative lane.
                    BattleScreen.g_iLane = (BattleScreen.g_iLane + (state == 0 ? 1 : 3)) % 4;
                    g_bCanFire = false;
                    m_iTurnTicks = TURN_TICKS;
                }
                break;
            case 8:
                if (barrelAngle < 3) {
                    barrelAngle++;
                }
                break;
            case 12:
                if (barrelAngle > 0) {
                    barrelAngle--;
                }
                break;
        }
    }

    void update() {
        // Counts down only during a turn, and the fire is allowed again on the frame it reaches 0.
        if (m_iTurnTicks > 0 && --m_iTurnTicks == 0) {
            g_bCanFire = true;
        }
        // The frame is read before and after the tick, so the blast happens once, as the nuke
        // passes from frame 5 to 6.
        int l_iFrame = getFrame();
        m_iTick++;
        if (m_iAnimation == NUKE && l_iFrame == 5 && getFrame() == 6) {
            // the blast
            BattleScreen.clearEnemies();
            g_iRecoil = 5;
        }
        // Lane 2 with barrel 3 gives pose 12; poses run from 1 to 16.
        int l_iPose = 1 + BattleScreen.g_iLane * 4 + barrelAngle;
        // A new pose starts only once the current animation ends, so the level start and the nuke
        // play out. The destruction is never replaced.
        if (m_iAnimation != DESTRUCTION && m_iAnimation != l_iPose && isAnimationDone()) {
            playAnimation(l_iPose);
        }
    }

    void draw(Graphics g) {
        m_Sprite.draw(g, m_iAnimation, m_iTick, X, Y);
    }

    /**
     * @return bits 0-15 the bullet's angle, 16-31 its x and 32-47 its y, in pixels, at the muzzle
     */
    long getFirePoint() {
        int[] l_Flash = FLASH_POINTS[BattleScreen.g_iLane][barrelAngle];
        // The angle is under 1024, so it fits bits 0-15. The long casts come before the shifts,
        // since an int shifted by 32 would not move. The point is 2 pixels in from the flash's top
        // left.
        return ANGLES[BattleScreen.g_iLane][barrelAngle] | (long) (l_Flash[0] + 2) << 16 | (long) (l_Flash[1] + 2) << 32;
    }
}
