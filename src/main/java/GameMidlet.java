import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Area 52: the MIDlet that the phone starts.
 */
public class GameMidlet extends MIDlet {

    private GameCanvas m_Canvas;

    protected void startApp() {
        // startApp runs again after every pause. The canvas and its loop thread are made only
        // once.
        if (m_Canvas == null) {
            GameCanvas.midlet = this;
            m_Canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(m_Canvas);
    }

    protected void pauseApp() {
        // no tune over a call
        if (MenuScreen.soundManager != null) {
            MenuScreen.soundManager.stopAll();
        }
    }

    protected void destroyApp(boolean unconditional) {
        // The loop stops at its next check; the thread is not waited for.
        m_Canvas.m_bRunning = false;
    }

    /**
     * Ends the game; the Exit page calls it after saving.
     */
    void exit() {
        // notifyDestroyed does not call destroyApp, so the loop is stopped here first.
        destroyApp(true);
        notifyDestroyed();
    }
}
