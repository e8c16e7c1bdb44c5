/*
 * Stand-in for the TextDrawable library's ColorGenerator (com.amulyakhare.textdrawable), which no
 * registry here serves. Only the members this app calls: MATERIAL.getRandomColor() picks one of a
 * fixed set of dark material colours, each readable under white text.
 */
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {
    /**
     * The library's MATERIAL holds a different, longer colour set.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xFFD32F2F, 0xFFC2185B, 0xFF7B1FA2, 0xFF303F9F, 0xFF1976D2,
            0xFF00796B, 0xFF388E3C, 0xFFF57C00, 0xFF5D4037, 0xFF455A64});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
