package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into cols × rows equal frames, numbered row by row. A missing image leaves loaded
 * false, and every draw then does nothing.
 */
class ImageSprite {

    Image image;
    boolean loaded;
    int imageWidth;
    int frameWidth;
    int frameHeight;
    int cols;

    /**
     * Every caller passes true for load: the image is read at once.
     */
    ImageSprite(String path, int cols, int rows, boolean load) {
        this.cols = cols;
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            return;
        }
        loaded = true;
        imageWidth = image.getWidth();
        frameWidth = imageWidth / cols;
        frameHeight = image.getHeight() / rows;
    }

    void draw(Graphics g, int x, int y) {
        drawFrame(g, x, y, 0);
    }

    void drawAnchored(Graphics g, int x, int y, int anchor) {
        drawFrameAnchored(g, x, y, 0, anchor);
    }

    /**
     * The frame's top-left corner goes to (x, y), negative values included.
     */
    void drawFrame(Graphics g, int x, int y, int frame) {
        if (!loaded) {
            return;
        }
        g.drawRegion(image, frame % cols * frameWidth, frame / cols * frameHeight,
                frameWidth, frameHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Anchor 8 counts x back from the right edge of the 176 × 220 screen to the frame's right
     * side, 0x20 counts y back from the bottom edge to its bottom side.
     */
    void drawFrameAnchored(Graphics g, int x, int y, int frame, int anchor) {
        if ((anchor & 8) != 0) {
            x += 176 - frameWidth;
        }
        if ((anchor & 0x20) != 0) {
            y += 220 - frameHeight;
        }
        drawFrame(g, x, y, frame);
    }

}
