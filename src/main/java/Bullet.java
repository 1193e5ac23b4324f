import com.mobile2win.j2me.m2wfloat.FixedPoint;

/**
 * A bullet from the turret; BattleScreen moves it by x -= dx, y -= dy each frame.
 */
class Bullet {

    private static final int SPEED = 6;
    int x;
    int y;
    int dx;
    int dy;
    boolean showFlash;

    /**
     * @param angle the fixed-point maths' 1024ths of a turn
     * @param x     fixed point
     * @param y     fixed point
     */
    Bullet(int angle, int x, int y) {
        this.x = x;
        this.y = y;
        // SPEED pixels a frame along the angle, in 16.16. BattleScreen subtracts these, so the
        // bullet moves against the angle's cos and sin.
        dx = FixedPoint.cos(SPEED, angle);
        dy = FixedPoint.sin(SPEED, angle);
    }
}
