import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Talks to the score server at the MIDlet's Area52-Score-URL setting:
 * 0 fetches the online top scores for the Hall of Fame, 1 sends the
 * player's name and score.
 */
class ScoreThread extends Thread {

    // a reply to a request made before the last cancel() changes nothing
    private static int g_iRequest;
    private int m_iMode;
    private int m_iRequest;

    ScoreThread(int mode) {
        m_iMode = mode;
        // The cancel count when this thread was made. A later cancel() makes the reply stale.
        m_iRequest = g_iRequest;
    }

    static void cancel() {
        // Bumping the count drops the replies of every thread already made.
        g_iRequest++;
    }

    public void run() {
        String l_sUrl = GameCanvas.midlet.getAppProperty("Area52-Score-URL");
        if (m_iMode == 1) {
            // Mode 1 sends the name and score as query parameters; its reply is read but never
            // used.
            l_sUrl += "?name=" + MenuScreen.playerName + "&score=" + MenuScreen.scoreSlot;
        }
        try {
            HttpConnection l_Connection = (HttpConnection) Connector.open(l_sUrl);
            InputStream l_In = l_Connection.openInputStream();
            StringBuffer l_Reply = new StringBuffer();
            // One byte at a time until end of stream, each byte becoming one char.
            for (int c = l_In.read(); c != -1; c = l_In.read()) {
                l_Reply.append((char) c);
            }
            l_In.close();
            l_Connection.close();
            // Only a current mode 0 request changes the Hall of Fame.
            if (m_iMode == 0 && m_iRequest == g_iRequest) {
                MenuScreen.parseHighScores(l_Reply.toString());
            }
        } catch (Exception e) {
            // Any failure, including a refused connection, is printed and dropped; nothing is
            // retried.
            System.out.println("Exception talking to the score server " + e);
        }
    }
}
