package com.motionstudio;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The frames of a sprite sheet and the animations made of them. One instance
 * serves every sprite that uses the sheet: the caller keeps the animation it
 * plays and the ticks it has played it for.
 *
 * The .anu resource is whole numbers separated by white space: the number of
 * frames, then x y width height dx dy for each frame (its rectangle on the
 * sheet, drawn with its top left at the sprite's position plus dx, dy); then
 * the number of animations, then for each: ticks a frame, frame count and the
 * frame numbers.
 */
public class SpriteAnimation {

    private Image m_Sheet;
    private int[][] m_Frames;
    private int[][] m_Animations;
    private int[] m_Ticks;

    /**
     * @param flag not used by this format
     */
    public SpriteAnimation(String anuPath, Image sheet, boolean flag) throws IOException {
        m_Sheet = sheet;
        InputStream l_In = getClass().getResourceAsStream(anuPath);
        if (l_In == null) {
            throw new IOException("no " + anuPath);
        }
        m_Frames = new int[readInt(l_In)][6];
        for (int i = 0; i < m_Frames.length; i++) {
            for (int j = 0; j < 6; j++) {
                m_Frames[i][j] = readInt(l_In);
            }
        }
        m_Animations = new int[readInt(l_In)][];
        m_Ticks = new int[m_Animations.length];
        for (int i = 0; i < m_Animations.length; i++) {
            m_Ticks[i] = readInt(l_In);
            m_Animations[i] = new int[readInt(l_In)];
            for (int j = 0; j < m_Animations[i].length; j++) {
                m_Animations[i][j] = readInt(l_In);
            }
        }
        l_In.close();
    }

    private static final int readInt(InputStream in) throws IOException {
        int c = in.read();
        while (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
            c = in.read();
        }
        boolean l_bNegative = c == '-';
        if (l_bNegative) {
            c = in.read();
        }
        int n = 0;
        while (c >= '0' && c <= '9') {
            n = n * 10 + c - '0';
            c = in.read();
        }
        return l_bNegative ? -n : n;
    }

    /**
     * @return the frame, within the animation, that shows at the tick; the animation repeats
     */
    public int getFrame(int animation, int tick) {
        return tick / m_Ticks[animation] % m_Animations[animation].length;
    }

    /**
     * @return true once the animation has been played through by the tick
     */
    public boolean isDone(int animation, int tick) {
        return tick >= m_Ticks[animation] * m_Animations[animation].length;
    }

    /**
     * Draws the frame that shows at the tick with the sprite at x, y.
     */
    public void draw(Graphics g, int animation, int tick, int x, int y) {
        int[] l_Frame = m_Frames[m_Animations[animation][getFrame(animation, tick)]];
        g.drawRegion(m_Sheet, l_Frame[0], l_Frame[1], l_Frame[2], l_Frame[3], 0,
                x + l_Frame[4], y + l_Frame[5], Graphics.TOP | Graphics.LEFT);
    }
}
