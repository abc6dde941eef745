package game;

import javax.microedition.lcdui.Graphics;

/**
 * The name box: a grid of the letters A to Z, then a delete cell and a confirm cell, 7 cells a
 * row, and a cursor on one cell. The name it builds is always world.playerName.
 */
class TextEntryBox {

    static final int COLS = 7;
    static final int CELLS = 28;
    static final int DELETE = 26;
    static final int CONFIRM = 27;

    GameWorld world;
    int left;
    int top;
    int cellWidth;
    int cellHeight;
    int textX;
    int textY;
    int maxLength;
    int cursor;

    /**
     * The box fills left, top to right, bottom of the width × height screen; the name is written
     * at textX, textY and holds at most maxLength letters.
     */
    TextEntryBox(int width, int height, int left, int top, int right, int bottom,
            int textX, int textY, GameWorld world, String text, int maxLength) {
        this.left = left;
        this.top = top;
        cellWidth = (right - left) / COLS;
        cellHeight = (bottom - top) / (CELLS / COLS);
        this.textX = textX;
        this.textY = textY;
        this.world = world;
        this.maxLength = maxLength;
        world.playerName = text;
    }

    /**
     * Moves the cursor, wrapping at the grid's edges, or acts on its cell. Returns false when the
     * confirm cell is chosen. The menu clears up, down and fire; left and right are cleared here.
     */
    boolean update() {
        if (world.upPressed | world.keypad[2]) {
            cursor = (cursor + CELLS - COLS) % CELLS;
        }
        if (world.downPressed | world.keypad[8]) {
            cursor = (cursor + COLS) % CELLS;
        }
        int col = cursor % COLS;
        if (world.leftPressed | world.keypad[4]) {
            cursor += (col + COLS - 1) % COLS - col;
        }
        if (world.rightPressed | world.keypad[6]) {
            cursor += (col + 1) % COLS - col;
        }
        world.leftPressed = world.rightPressed = world.keypad[4] = world.keypad[6] = false;
        if (world.firePressed | world.keypad[5]) {
            String name = world.playerName;
            if (cursor == CONFIRM) {
                return false;
            }
            if (cursor == DELETE) {
                if (name.length() > 0) {
                    world.playerName = name.substring(0, name.length() - 1);
                }
            } else if (name.length() < maxLength) {
                world.playerName = name + (char) ('A' + cursor);
            }
        }
        return true;
    }

    void draw(Graphics g) {
        for (int i = 0; i < CELLS; i++) {
            String label = "OK";
            if (i < DELETE) {
                label = String.valueOf((char) ('A' + i));
            } else if (i == DELETE) {
                label = "<";
            }
            world.drawString(g, label, left + i % COLS * cellWidth + 2,
                    top + i / COLS * cellHeight + 2, 0);
        }
        g.drawRect(left + cursor % COLS * cellWidth, top + cursor / COLS * cellHeight,
                cellWidth - 1, cellHeight - 1);
        world.drawString(g, world.playerName, textX, textY, 0);
    }

}
