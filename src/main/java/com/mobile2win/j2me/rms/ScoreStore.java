package com.mobile2win.j2me.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's record store: the sound flag, the highest level unlocked and the
 * top-five table, kept in one record.
 */
public class ScoreStore {

    public int level;
    public boolean soundEnabled;
    public String[] names = new String[5];
    public int[] scores = new int[5];
    private String m_sStoreName;

    public ScoreStore(String storeName) {
        m_sStoreName = storeName;
    }

    /**
     * Reads the record; a new store gives sound on, level 0 and an empty table.
     */
    public void load() {
        level = 0;
        soundEnabled = true;
        for (int i = 0; i < 5; i++) {
            names[i] = "empty";
            scores[i] = 0;
        }
        try {
            RecordStore l_Store = RecordStore.openRecordStore(m_sStoreName, true);
            if (l_Store.getNumRecords() > 0) {
                DataInputStream l_In = new DataInputStream(new ByteArrayInputStream(l_Store.getRecord(1)));
                level = l_In.readInt();
                soundEnabled = l_In.readBoolean();
                for (int i = 0; i < 5; i++) {
                    names[i] = l_In.readUTF();
                    scores[i] = l_In.readInt();
                }
            }
            l_Store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception reading record store " + e);
        }
    }

    /**
     * Writes the level, the sound flag and the table to the record.
     */
    public void save() {
        try {
            ByteArrayOutputStream l_Bytes = new ByteArrayOutputStream();
            DataOutputStream l_Out = new DataOutputStream(l_Bytes);
            l_Out.writeInt(level);
            l_Out.writeBoolean(soundEnabled);
            for (int i = 0; i < 5; i++) {
                l_Out.writeUTF(names[i]);
                l_Out.writeInt(scores[i]);
            }
            byte[] l_Data = l_Bytes.toByteArray();
            RecordStore l_Store = RecordStore.openRecordStore(m_sStoreName, true);
            if (l_Store.getNumRecords() > 0) {
                l_Store.setRecord(1, l_Data, 0, l_Data.length);
            } else {
                l_Store.addRecord(l_Data, 0, l_Data.length);
            }
            l_Store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception writing record store " + e);
        }
    }

    /**
     * @return the row 0-4, best first, where the score enters the table, else -1
     */
    public int getRank(int score) {
        for (int i = 0; i < 5; i++) {
            if (score > scores[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the name and score in the given row, moves the rows below it down and saves the table.
     */
    public void addScore(int row, int score, String name) {
        for (int i = 4; i > row; i--) {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }
        names[row] = name;
        scores[row] = score;
        save();
    }
}
