package com.mobile2win.j2me.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sound resources through the MMAPI, one player a slot.
 */
public class SoundPlayer {

    public boolean soundEnabled = true;
    private Player[] m_Players;

    /**
     * @param paths     the sounds of the game, one a slot
     * @param mimeTypes their mime types
     */
    public SoundPlayer(String[] paths, String[] mimeTypes) {
        m_Players = new Player[paths.length];
    }

    /**
     * Plays the resource in the slot, in place of what the slot played; a sound
     * that the host cannot play is reported and skipped.
     */
    public void play(int slot, String path, String mimeType) {
        if (!soundEnabled) {
            return;
        }
        stop(slot);
        try {
            m_Players[slot] = Manager.createPlayer(getClass().getResourceAsStream(path), mimeType);
            if (m_Players[slot] == null) {
                System.out.println("Sound " + path + " (" + mimeType + ") cannot be played here");
                return;
            }
            m_Players[slot].start();
        } catch (Exception e) {
            m_Players[slot] = null;
            System.out.println("Sound " + path + " cannot be played: " + e);
        }
    }

    public void stop(int slot) {
        if (m_Players[slot] != null) {
            m_Players[slot].close();
            m_Players[slot] = null;
        }
    }

    public void stopAll() {
        for (int i = 0; i < m_Players.length; i++) {
            stop(i);
        }
    }
}
