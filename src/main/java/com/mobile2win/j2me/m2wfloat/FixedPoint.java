package com.mobile2win.j2me.m2wfloat;

/**
 * Fixed-point maths: 16.16 numbers in an int, angles in 1024ths of a turn.
 */
public class FixedPoint {

    private static final int ONE = 1 << 16;

    public FixedPoint() {
    }

    /** Whole number to fixed point. */
    public static final int toFixed(int n) {
        // 16.16: whole numbers beyond +/-32767 overflow.
        return n << 16;
    }

    /** Fixed point to whole number. */
    public static final int toInt(int f) {
        // The arithmetic shift rounds down: -0.5 in fixed point gives -1.
        return f >> 16;
    }

    /** r * cos(angle) in fixed point; r a whole number. */
    public static final int cos(int r, int angle) {
        // The angle is masked to 0-1023, so negative angles and extra turns wrap. cos(2, 0) is
        // 131072, cos(1, 256) is 0. The cast truncates toward zero.
        return (int) (r * ONE * Math.cos((angle & 1023) * Math.PI / 512));
    }

    /** r * sin(angle) in fixed point; r a whole number. */
    public static final int sin(int r, int angle) {
        return (int) (r * ONE * Math.sin((angle & 1023) * Math.PI / 512));
    }
}
