/*
 * Starts stubs/ScoreServer.java as a separate Java process and reads its port from the first line
 * it prints. The game is then started with its score URL pointing at that port. The server keeps
 * every score in memory for the whole class, so the tests share its table. Tests read the Hall of
 * Fame tables by reflection and put scoresLoaded back to false after changing it. The server
 * process is destroyed after the last test.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Hall of Fame and score submission against the score server stand-in in stubs/, on a free loopback port. */
public class ScoreServerTest {

    static Process server;
    static int port;

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The argument "0" lets the server take any free loopback port.
        server = new ProcessBuilder(java, "stubs/ScoreServer.java", "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // The printed line ends with the port number, after the last space.
        port = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
        Phone.start(port);
        Phone.waitForIntro();
        Phone.press(Phone.FIRE);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * Item 5 opens page 7, and LEFT_SOFT there fetches the table. The names array is cloned so
     * that appending the scores leaves MenuScreen's own copy unchanged.
     */
    static String[] hallOfFame() {
        Phone.choose(5);
        assertEquals(7, MenuScreen.page);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> MenuScreen.scoresLoaded);
        String[] names = ((String[]) Phone.get(MenuScreen.class, "highScoreNames")).clone();
        String[] scores = (String[]) Phone.get(MenuScreen.class, "highScoreScores");
        for (int i = 0; i < 5; i++) {
            names[i] += " " + scores[i];
        }
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, MenuScreen.page);
        return names;
    }

    @Test
    public void hallOfFameShowsTheServersBestAndASubmittedScoreJoinsThem() throws Exception {
        // Six scores are posted straight to the server. Reading one byte of each reply makes sure
        // the request completes. The server answers only the best five, so 10 is left off.
        for (int score = 10; score <= 60; score += 10) {
            try (InputStream in = new URL("http://localhost:" + port + "/scores?name=p" + score + "&score=" + score).openStream()) {
                in.read();
            }
        }
        assertArrayEquals(new String[] {"p60 60", "p50 50", "p40 40", "p30 30", "p20 20"}, hallOfFame());

        // Key 3 gives d and key 8 gives t. The LEFT_SOFT presses then save the name, open Wanna
        // Compete, and accept it, which submits 45 to the server.
        MenuScreen.beginNameEntry(45);
        Phone.press(Canvas.KEY_NUM3);
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("Wanna Compete", 12, MenuScreen.page);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(2, MenuScreen.page);
        Phone.pause(500);
        assertArrayEquals(new String[] {"p60 60", "p50 50", "dt 45", "p40 40", "p30 30"}, hallOfFame());
    }

    @Test
    public void anEmptyListLeavesTheEmptyTable() {
        // A later "null~~null" reply resets every row, whatever the earlier reply held.
        MenuScreen.parseHighScores("a~~1~~");
        MenuScreen.parseHighScores("null~~null");
        assertTrue(MenuScreen.scoresLoaded);
        String[] names = (String[]) Phone.get(MenuScreen.class, "highScoreNames");
        String[] scores = (String[]) Phone.get(MenuScreen.class, "highScoreScores");
        for (int i = 0; i < 5; i++) {
            assertEquals("empty", names[i]);
            assertEquals("--", scores[i]);
        }
        MenuScreen.scoresLoaded = false;
    }

    @Test
    public void aReplyAfterCancelChangesNothing() throws Exception {
        // Cancelling before this thread runs makes its reply change nothing, while a thread
        // created after the cancel is answered normally.
        ScoreThread fetch = new ScoreThread(0);
        ScoreThread.cancel();
        fetch.start();
        fetch.join();
        assertFalse(MenuScreen.scoresLoaded);
        ScoreThread again = new ScoreThread(0);
        again.start();
        again.join();
        assertTrue("a request made after the cancel is answered", MenuScreen.scoresLoaded);
        MenuScreen.scoresLoaded = false;
    }
}
