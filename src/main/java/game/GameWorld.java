package game;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * What the screens share: the text lines and their sections, the font and icons that draw them,
 * the key flags, the sound setting, the player's name and the music slots.
 */
class GameWorld {

    // Sections 0 to 42; 42 holds the intro captions.
    static final int SECTIONS = 43;
    int width;
    int height;
    String[] lines;
    int[] sectionStart = new int[SECTIONS];
    int[] sectionEnd = new int[SECTIONS];
    Font font;
    int lineHeight;
    ImageSprite icons;

    boolean upPressed;
    boolean downPressed;
    boolean leftPressed;
    boolean rightPressed;
    boolean firePressed;
    boolean backPressed;
    boolean[] keypad = new boolean[10];

    boolean soundOn = true;
    String playerName = "";
    SoundPlayer[] music = new SoundPlayer[4];
    SoundPlayer playing;

    GameWorld(int width, int height) {
        this.width = width;
        this.height = height;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        lineHeight = font.getHeight();
        // Icon sheet of 10 frames in a row; 8 is sound on, 9 sound off.
        icons = new ImageSprite("/gfx/icons.png", 10, 1, true);
        readText(getClass().getResourceAsStream("/text.txt"));
    }

    /**
     * Line i of the UTF-8 text is text line i. A line #N opens section N, which runs from the next
     * line to the line before the next # line, or to the last line. A section without a # line
     * stays empty: its end lies before its start.
     */
    void readText(InputStream in) {
        Vector v = new Vector();
        StringBuffer line = new StringBuffer();
        try {
            InputStreamReader r = new InputStreamReader(in, "UTF-8");
            int c;
            while ((c = r.read()) != -1) {
                if (c == '\n') {
                    v.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            r.close();
        } catch (IOException e) {
        }
        if (line.length() > 0) {
            v.addElement(line.toString());
        }
        lines = new String[v.size()];
        v.copyInto(lines);
        for (int i = 0; i < SECTIONS; i++) {
            sectionStart[i] = 0;
            sectionEnd[i] = -1;
        }
        int open = -1;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("#")) {
                open = Integer.parseInt(lines[i].substring(1));
                sectionStart[open] = i + 1;
                sectionEnd[open] = i;
            } else if (open >= 0) {
                sectionEnd[open] = i;
            }
        }
    }

    void drawText(Graphics g, int x, int y, int line, int anchor) {
        drawString(g, lines[line], x, y, anchor);
    }

    /**
     * Anchor 2 centres the text across the screen and 1 on its height, x and y then being offsets.
     * 8 and 0x20 count x and y back from the right and bottom edges to the text's right and bottom
     * sides. Otherwise (x, y) is the top-left corner.
     */
    void drawString(Graphics g, String text, int x, int y, int anchor) {
        if ((anchor & 2) != 0) {
            x += (width - font.stringWidth(text)) / 2;
        } else if ((anchor & 8) != 0) {
            x += width - font.stringWidth(text);
        }
        if ((anchor & 1) != 0) {
            y += (height - lineHeight) / 2;
        } else if ((anchor & 0x20) != 0) {
            y += height - lineHeight;
        }
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    void drawIcon(Graphics g, int x, int y, int icon) {
        icons.drawFrame(g, x, y, icon);
    }

    void handleKeyPressed(int k) {
        setKey(k, true);
    }

    void handleKeyReleased(int k) {
        setKey(k, false);
    }

    private void setKey(int k, boolean down) {
        switch (k) {
            case -1:
                upPressed = down;
                break;
            case -2:
                downPressed = down;
                break;
            case -3:
                leftPressed = down;
                break;
            case -4:
                rightPressed = down;
                break;
            case -5:
            case -6:
                firePressed = down;
                break;
            case -7:
                backPressed = down;
                break;
            default:
                if (k >= 48 && k <= 57) {
                    keypad[k - 48] = down;
                }
        }
    }

    void loadMusic(String path, boolean loop, boolean prefetch, int slot) {
        music[slot] = new SoundPlayer(path, loop, prefetch);
    }

    /**
     * Stops what plays; the slot then starts only while sound is on.
     */
    void playMusic(int slot) {
        stopMusic();
        playing = music[slot];
        if (soundOn) {
            playing.play();
        }
    }

    void stopMusic() {
        if (playing != null) {
            playing.stop();
        }
    }

    void silence() {
        for (int i = 0; i < music.length; i++) {
            music[i].stop();
        }
    }

}
