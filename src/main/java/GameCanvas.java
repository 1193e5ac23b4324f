import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen: runs the game loop, about 15 frames a second, and turns
 * the phone's keys into the bits that MenuScreen and BattleScreen read.
 */
public class GameCanvas extends Canvas implements Runnable {

    // keys that went down since the last update; cleared after each update
    protected static int keysPressed;
    // keys that are down
    protected static int keyHeld;
    protected static BattleScreen battleScreen;
    // 0 the menus, 1 the battle
    protected static int gameState;
    protected static GameMidlet midlet;
    protected static boolean m_bImagesLoaded;
    // battle frames since BattleScreen last went back to the menu
    protected static int g_iTransitionCounter;
    private static final int FRAME_TIME = 66;
    boolean m_bRunning = true;
    private int m_iKeysDown;
    private MenuScreen m_MenuScreen;

    GameCanvas() {
        setFullScreenMode(true);
        m_MenuScreen = new MenuScreen(this);
        // The game loop runs on its own thread from the moment the canvas is made.
        new Thread(this).start();
    }

    public void run() {
        while (m_bRunning) {
            long l_lFrameStart = System.currentTimeMillis();
            synchronized (this) {
                // Taken under the lock that keyPressed uses. A press from the event thread is seen
                // by exactly one update.
                keysPressed = m_iKeysDown;
                m_iKeysDown = 0;
            }
            if (gameState == 0) {
                m_MenuScreen.update();
            } else {
                g_iTransitionCounter++;
                battleScreen.updateState();
                // The menu comes back only when the counter reads 0 right after the update.
                if (g_iTransitionCounter == 0) {
                    gameState = 0;
                }
            }
            // keysPressed holds only for the update that just ran.
            keysPressed = 0;
            repaint();
            serviceRepaints();
            try {
                // 66 ms a frame is about 15 a second. A slow frame still sleeps 1 ms, so other
                // threads get to run.
                Thread.sleep(Math.max(1, FRAME_TIME - (System.currentTimeMillis() - l_lFrameStart)));
            } catch (InterruptedException e) {
                // An interrupt ends the loop.
                m_bRunning = false;
            }
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (gameState == 0) {
            m_MenuScreen.paint(g);
        } else {
            battleScreen.render(g);
        }
    }

    protected void keyPressed(int keyCode) {
        int l_iKey = getKeyBit(keyCode);
        synchronized (this) {
            m_iKeysDown |= l_iKey;
        }
        // keyHeld is not locked. keyReleased clears the bit again, and an unknown key's 0 changes
        // nothing.
        keyHeld |= l_iKey;
    }

    protected void keyReleased(int keyCode) {
        keyHeld &= ~getKeyBit(keyCode);
    }

    /**
     * @return the bit of the key: keys 0-9 bits 0-9, UP 0x400, DOWN 0x800, LEFT 0x1000,
     * RIGHT 0x2000, FIRE 0x4000, the soft keys 0x8000 and 0x10000, clear 0x20000, * 0x80000
     */
    private int getKeyBit(int keyCode) {
        // Digits are matched first, so 2, 4, 6 and 8 give their digit bits, never UP, LEFT, RIGHT
        // or DOWN.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        switch (keyCode) {
            // Raw codes come before getGameAction, so any game action the phone gives these keys
            // is never used.
            case -6:
                return 0x8000;
            case -7:
                return 0x10000;
            case -8:
                return 0x20000;
            case KEY_STAR:
                return 0x80000;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 0x400;
            case DOWN:
                return 0x800;
            case LEFT:
                return 0x1000;
            case RIGHT:
                return 0x2000;
            case FIRE:
                return 0x4000;
        }
        return 0;
    }
}
