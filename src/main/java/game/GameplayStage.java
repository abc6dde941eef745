package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The stage: the player walks the maps one tile a press. Walls stop it, an exit cell loads the
 * next map, and the last map's exit finishes the game. Back saves and leaves.
 */
class GameplayStage {

    static final int MAPS = 3;
    static final int ROWS = 13;
    static final int COLS = 11;
    static final int WALL = 1;
    static final int EXIT = 2;
    static final int START = 3;

    GameWorld world;
    ScreenBuffer buffer;
    int[][] level;
    ImageSprite sprites;
    SoundPlayer soundPlayer;
    boolean finished;
    int map;
    int playerX;
    int playerY;

    /**
     * Starts at map 1, or at the map saved in slot 3 when resume is true.
     */
    GameplayStage(int width, int height, GameWorld world, GameScreen screen,
            ScreenBuffer buffer, boolean resume) throws IOException {
        this.world = world;
        this.buffer = buffer;
        sprites = new ImageSprite("/gfx/sprites.png", 1, 1, true);
        map = 1;
        if (resume) {
            map = new SaveStore().readInt(3);
        }
        loadMap();
    }

    /**
     * Reads the map's 13 rows of 11 digits (0 floor, 1 wall, 2 exit, 3 start), puts the player on
     * the start cell, draws the tiles into the buffer and plays music slot map.
     */
    private void loadMap() throws IOException {
        level = new int[ROWS][COLS];
        InputStream in = getClass().getResourceAsStream("/level/map" + map + ".txt");
        int cell = 0;
        int c;
        while (cell < ROWS * COLS && (c = in.read()) != -1) {
            if (c >= '0' && c <= '9') {
                level[cell / COLS][cell % COLS] = c - '0';
                if (c - '0' == START) {
                    playerX = cell % COLS;
                    playerY = cell / COLS;
                }
                cell++;
            }
        }
        in.close();
        buffer.drawMap(level);
        world.playMusic(map);
        soundPlayer = world.music[map];
    }

    /**
     * Returns false when back saves the game (slot 1 = 1971, slot 2 = sound, slot 3 = map);
     * otherwise moves the player by the direction pressed and clears the directions.
     */
    boolean update() throws IOException {
        if (world.backPressed) {
            world.backPressed = false;
            SaveStore ss = new SaveStore();
            ss.writeInt(1, 1971);
            ss.writeInt(2, world.soundOn ? 1 : 0);
            ss.writeInt(3, map);
            return false;
        }
        int x = playerX;
        int y = playerY;
        if (world.upPressed | world.keypad[2]) {
            y--;
        } else if (world.downPressed | world.keypad[8]) {
            y++;
        } else if (world.leftPressed | world.keypad[4]) {
            x--;
        } else if (world.rightPressed | world.keypad[6]) {
            x++;
        }
        world.upPressed = world.keypad[2] = world.downPressed = world.keypad[8] = false;
        world.leftPressed = world.keypad[4] = world.rightPressed = world.keypad[6] = false;
        if (level[y][x] != WALL) {
            playerX = x;
            playerY = y;
        }
        if (level[playerY][playerX] == EXIT) {
            if (map == MAPS) {
                finished = true;
            } else {
                map++;
                loadMap();
            }
        }
        return true;
    }

    /**
     * The map, the player, and under them a status line with the name and the map number.
     */
    void draw(Graphics g) {
        g.drawImage(buffer.screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        sprites.draw(g, playerX * buffer.tileSize, playerY * buffer.tileSize);
        world.drawString(g, world.playerName, 1, -1, 0x20);
        world.drawString(g, String.valueOf(map), -1, -1, 0x20 | 8);
    }

}
