package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Off-screen image of the current map. The tile sheet is cut into square tiles once, and a map's
 * tiles are drawn into screenImage once per map, so a frame only copies it.
 */
class ScreenBuffer {

    Image screenImage;
    ImageSprite tileSheet;
    Image[] tileImages;
    int tileSize;

    ScreenBuffer(int width, int height, int tileSize, GameScreen screen) {
        this.tileSize = tileSize;
        screenImage = Image.createImage(width, height);
        // Tiles in a row: floor, wall, exit, start.
        tileSheet = new ImageSprite("/gfx/tiles.png", 1, 1, true);
        tileImages = new Image[tileSheet.imageWidth / tileSize];
        for (int i = 0; i < tileImages.length; i++) {
            tileImages[i] = Image.createImage(tileSheet.image, i * tileSize, 0, tileSize, tileSize, 0);
        }
    }

    /**
     * Draws the cells, one tile each, over a black screen.
     */
    void drawMap(int[][] level) {
        Graphics g = screenImage.getGraphics();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenImage.getWidth(), screenImage.getHeight());
        for (int row = 0; row < level.length; row++) {
            for (int col = 0; col < level[row].length; col++) {
                g.drawImage(tileImages[level[row][col]], col * tileSize, row * tileSize,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }

}
