package com.velrara.draw.coloring.dao;

/**
 * One palette entry: its 1-based number, its colour and whether all its cells are painted.
 */
public class PaletteColor {
    private final int number;
    private final int color;
    private final boolean completed;

    public PaletteColor(int number, int color, boolean completed) {
        this.number = number;
        this.color = color;
        this.completed = completed;
    }

    public int getNumber() {
        return number;
    }

    public int getColor() {
        return color;
    }

    public boolean isCompleted() {
        return completed;
    }
}
