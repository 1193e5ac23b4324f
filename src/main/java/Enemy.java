import javax.microedition.lcdui.Graphics;

import com.mobile2win.j2me.m2wfloat.FixedPoint;
import com.motionstudio.SpriteAnimation;

/**
 * A trooper, health box or missile box in one of the four lanes that lead to
 * the turret. x, y is the bottom right of its 10x20 box. Its animations in
 * enemy.anu: 0 walking, 1 health box, 2 missile box, 3 death.
 */
class Enemy {

    // The way out from the turret along each lane: the angle of the turret lane that shoots along it.
    private static final int[] LANE_ANGLE = {
        Turret.ANGLES[2][0], Turret.ANGLES[0][0], Turret.ANGLES[1][0], Turret.ANGLES[3][0]
    };
    private static final int LANE_LENGTH = 80;
    private static final int STOP_DISTANCE = 26;
    private static final int DEATH = 3;
    int x;
    int y;
    // 1 trooper, 11 health box, 21 missile box, -2 hit, -1 to be removed
    int g_iEnemyState;
    private SpriteAnimation m_Sprite;
    private int m_iAngle;
    private int m_iStop;
    // centre of the box and the lane's ground below it, fixed point
    private int m_iX;
    private int m_iY;
    private int m_iGroundY;
    private int m_iAnimation;
    private int m_iTick;

    /**
     * @param type           0-3 a trooper of that lane, 10 + lane a health box, 20 + lane a missile box
     * @param fromHelicopter dropped at the helicopter, else walking in from the lane's edge
     */
    Enemy(SpriteAnimation sprite, int slotInLane, int type, boolean fromHelicopter) {
        m_Sprite = sprite;
        // type % 10 is the lane for all three kinds, so 2, 12 and 22 all use lane 2.
        m_iAngle = LANE_ANGLE[type % 10];
        // Walking 0, health box 1, missile box 2: the same numbers as the animations.
        m_iAnimation = type / 10;
        // Gives 1, 11 or 21, the states listed above.
        g_iEnemyState = m_iAnimation * 10 + 1;
        // Slots take turns at 26, 34 and 42 pixels from the turret; slot 3 stops where slot 0
        // does.
        m_iStop = STOP_DISTANCE + slotInLane % 3 * 8;
        if (fromHelicopter) {
            m_iX = BattleScreen.g_iHeliX;
            m_iY = BattleScreen.g_iHeliY;
            // The ground is the lane's line at the helicopter's x, so y = Y + (x - X) *
            // tan(angle). The long keeps the 16.16 product from overflowing an int.
            m_iGroundY = FixedPoint.toFixed(Turret.Y) + (int) ((long) (m_iX - FixedPoint.toFixed(Turret.X)) * FixedPoint.sin(1, m_iAngle) / FixedPoint.cos(1, m_iAngle));
        } else {
            // Walking enemies start 80 pixels out along the lane, already on its ground.
            m_iX = FixedPoint.toFixed(Turret.X) - FixedPoint.cos(LANE_LENGTH, m_iAngle);
            m_iY = m_iGroundY = FixedPoint.toFixed(Turret.Y) - FixedPoint.sin(LANE_LENGTH, m_iAngle);
        }
        // From the centre to the bottom right of the 10x20 box.
        x = FixedPoint.toInt(m_iX) + 5;
        y = FixedPoint.toInt(m_iY) + 10;
    }

    void update() {
        m_iTick++;
        switch (g_iEnemyState) {
            case -2:
                // hit: the death plays, then the enemy goes
                if (m_iAnimation != DEATH) {
                    m_iAnimation = DEATH;
                    // The death restarts from its first frame. isDone is first asked on the next
                    // frame.
                    m_iTick = 0;
                } else if (m_Sprite.isDone(DEATH, m_iTick)) {
                    g_iEnemyState = -1;
                }
                break;
            case 1:
                // Only troopers reach here; boxes, state 11 or 21, go to default.
                if (m_iY < m_iGroundY) {
                    // down from the helicopter to the lane
                    m_iY = Math.min(m_iY + FixedPoint.toFixed(2), m_iGroundY);
                } else if (Math.abs(m_iX - FixedPoint.toFixed(Turret.X)) > Math.abs(FixedPoint.cos(m_iStop, m_iAngle))) {
                    m_iX += FixedPoint.cos(1, m_iAngle);
                    // y follows x along the sloped lane, so the ground follows it too.
                    m_iGroundY = m_iY += FixedPoint.sin(1, m_iAngle);
                } else if (m_iTick % 15 == 0) {
                    // at the turret
                    BattleScreen.g_iDamage += 2;
                    BattleScreen.g_iDamageFlashTime = 3;
                }
                break;
            default:
                // a box falls and is lost on the ground
                m_iY += FixedPoint.toFixed(1);
                if (m_iY >= m_iGroundY) {
                    g_iEnemyState = -1;
                }
        }
        x = FixedPoint.toInt(m_iX) + 5;
        y = FixedPoint.toInt(m_iY) + 10;
    }

    void draw(Graphics g) {
        // The whole 128x160 screen, so a clip left by earlier drawing cannot cut the sprite.
        g.setClip(0, 0, 128, 160);
        m_Sprite.draw(g, m_iAnimation, m_iTick, x, y);
    }
}
