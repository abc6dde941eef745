/*
 * Drives a MIDP game canvas through its splash, loading bar, scrolling intro, menu and gameplay
 * stages. A thread started in the constructor runs run(), which moves through these phases by
 * setting shared fields such as splashTimer, introActive, menuActive, inStage, loading and state.
 * paint, called on the event thread, reads those fields to pick what to draw, and also counts
 * splashTimer down itself. run asks for a frame with repaint and then spins while painting is set.
 * Key events go to the GameWorld, whose pressed flags the menu loop reads and then clears, and run
 * exits the midlet when its loops end or an exception is caught.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

class GameScreen extends GameCanvas implements Runnable {

    /**
     * Background tile for the menu, drawn repeatedly down the screen until it covers the full
     * height.
     */
    ImageSprite menuSprite = null;

    /**
     * Pointer frames are used in pairs: frames 0, 2 and 4 on one side of the selected entry and
     * frames 1, 3 and 5 on the other.
     */
    ImageSprite pointerSprite = null;

    /**
     * While true, run handles menu input every 50 ms and paint draws the menu for the current
     * state.
     */
    boolean menuActive;
    GameplayStage stage;
    boolean inStage;
    TextEntryBox nameInput;
    /**
     * Set while a GameplayStage is being built, so paint shows only one text line over the menu
     * background.
     */
    boolean loading;
    /**
     * Set when save slot 1 holds 1971; it reveals menu entry 1 and lets entry 0 start a stage
     * directly.
     */
    boolean unlocked;
    boolean running;
    GameWorld world;
    /**
     * Set by run once the world and its music are loaded; until then paint draws nothing after the
     * splash phase.
     */
    boolean ready;
    ScreenBuffer buffer;
    /**
     * Set by setProgress and cleared by paint after one bar is drawn, so the bar is redrawn only
     * after each change.
     */
    boolean progressDirty;
    // volatile: the run loops spin on it while paint runs on the event thread.
    volatile boolean painting;
    boolean frameWaiting;

    boolean introActive;

    private static final int TILE_SIZE = 16;
    private static final int SCREEN_WIDTH = 176;
    private static final int SCREEN_HEIGHT = 220;
    private static final int MARGIN = 8;
    /**
     * Loading percentage from 0 to 100; the bar fill is 80 * progress / 100 pixels, so 55 gives 44
     * of 80.
     */
    int progress;
    /**
     * Counts paints that reach the end of paint; the pointer animation is derived from it.
     */
    int frameCount;
    /**
     * Which of the three info sections (39 + subIndex) the state 20 screen shows.
     */
    int subIndex;
    /**
     * Starts at 8; paint draws the logo when it is 8, decrements it once per paint, and draws the
     * intro screen when it reaches 0.
     */
    int splashTimer;
    /**
     * Screen code: 0 to 5 are menu entries, 6 and 7 lead to name entry, 9 follows a left stage, 10
     * is the credits scroll, 20 the info pages, and 40 and 41 the board pages.
     */
    int state;
    /**
     * minScroll and maxScroll bound the text lines of the credits scroll; run replaces the initial
     * values with section 34's bounds.
     */
    int minScroll;
    private static final int MENU_LEVELS = 3;
    boolean compactBar;
    int maxScroll;
    /**
     * Pixels the credits have scrolled; paint adds one each frame and run resets it when a stage
     * finishes.
     */
    int animStep;

    int lastChar;
    int[] Music = {
        1, 2, 4, 6, 8, 9, 9, 8,
        7, 6, 5, 4, 3, 2
    };
    static final int BOARD_END_STATE = 42;

    int lastByte;
    int idleTicks;
    /**
     * Intro scroll position in half pixels, because the backdrop is drawn at -scrollX >> 1.
     */
    int scrollX;
    ImageSprite backdropSprite;
    GameMidlet midlet;

    public GameScreen(GameMidlet m) {
        // GameCanvas(false) keeps normal key events, so keyPressed and keyReleased are delivered
        // and passed on to the world.
        super(false);
        menuSprite = null;
        world = null;
        frameCount = 0;
        stage = null;
        ready = false;
        buffer = null;
        lastChar = 0;
        lastByte = 0;
        minScroll = 0x1DD;
        maxScroll = 0x1F6;
        splashTimer = 8;
        running = false;
        menuActive = false;
        inStage = false;
        introActive = false;
        nameInput = null;
        state = 0;
        subIndex = 0;
        unlocked = false;
        loading = false;
        compactBar = true;
        idleTicks = 0;
        progressDirty = false;
        progress = 0;
        painting = false;
        frameWaiting = false;
        scrollX = 0;
        backdropSprite = null;
        setFullScreenMode(true);

        midlet = m;
        // The thread starts before the two sprites below are assigned; its splash phase does not
        // use them, and the menu that does comes much later.
        new Thread(this).start();
        pointerSprite = new ImageSprite("/gfx/pointer.png", 2, 3, true);
        menuSprite = new ImageSprite("/gfx/menuscreen.png", 1, 1, true);
    }

    void drawProgressBar(Graphics g, int x, int y, int w, int h,
            int fill, int r, int gr, int bl) {
        // The clip is reset to the full 176 by 220 screen, because callers may have left a smaller
        // clip.
        g.setClip(0, 0, 0xB0, 0xDC);
        g.setColor(0xED, 0xD5, 0x9A);
        // In compact mode only the fill and outline are drawn, so the unfilled part keeps whatever
        // was already on screen.
        if (!compactBar) {
            g.fillRect(x, y, w, h);
        }
        g.setColor(r, gr, bl);
        g.fillRect(x, y, fill, h);
        g.setColor(0, 0, 0);
        // A dark divider marks the fill's edge, but only once something is filled.
        if (fill != 0) {
            g.drawLine(x + fill, y, x + fill, y + h);
        }
        // The outline sits one pixel outside the bar: drawRect with w + 1 and h + 1 covers x - 1
        // through x + w.
        g.drawRect(x - 1, y - 1, w + 1, h + 1);
    }

    void drawBackdrop(Graphics g) {
        int offset;

        // The backdrop is loaded on first use; if it fails to load, the intro is ended instead of
        // drawn.
        if (backdropSprite == null) {
            backdropSprite = new ImageSprite("/gfx/fresque.png", 1, 1, true);
            if (!backdropSprite.loaded) {
                introActive = false;
                return;
            }
        }
        g.setClip(0, 0, 0xB0, 0xDC);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 0xB0, 0xDC);
        // The backdrop moves at half the scroll speed, so scrollX 100 draws it at x -50.
        offset = -scrollX >> 1;
        backdropSprite.draw(g, offset, 18);
        if (world != null) {
            // Map the scroll position onto the caption lines of section 42
            int ratio = (backdropSprite.imageWidth - 176) * 100 /
                    (1 + world.sectionEnd[42] - world.sectionStart[42]);
            // Continuing the example, scrollX 250 gives 125 / 100 = 1, so the section's second
            // line is shown.
            int captionLine = (scrollX >> 1) / (ratio / 100) + world.sectionStart[42];
            // Past the last line the caption stays on that line, and text 10 replaces text 0x71 in
            // the corner.
            if (captionLine > world.sectionEnd[42]) {
                captionLine = world.sectionEnd[42];
                world.drawText(g, 1, -1, 10, 0x20);
            } else {
                world.drawText(g, 1, -1, 0x71, 0x20);
            }
            int labelX = 0;
            int labelY = -(world.lineHeight * 5) / 2;
            int align = 2 | 0x20;
            world.drawText(g, labelX, labelY, captionLine, align);
        }
    }

    protected void hideNotify() {
        // Leaving the display ends the application through destroyApp rather than pausing it,
        // after a garbage collection.
        System.gc();
        midlet.destroyApp(false);
    }

    public void keyPressed(int k) {
        // Keys pressed before run constructs the world are dropped.
        if (world != null) {
            world.handleKeyPressed(k);
        }
    }

    public void keyReleased(int k) {
        if (world != null) {
            world.handleKeyReleased(k);
        }
    }

    public void paint(Graphics g) {
        ImageSprite intro;
        ImageSprite presents;

        // Set first so run's spin loop keeps waiting until this frame is drawn; each return path
        // clears it.
        painting = true;
        // During the intro only the backdrop is drawn, with no progress bar or menu.
        if (introActive) {
            drawBackdrop(g);
            painting = false;
            return;
        }
        if (progressDirty) {
            // Both bars are 80 pixels wide from x 48, so they are centred on the 176 pixel screen;
            // the compact one is 4 pixels high at y 215, the other 8 pixels at y 210.
            if (compactBar) {
                drawProgressBar(g, 0x30, 0xD7, 0x50, 4, 80 * progress / 100,
                        0xAD, 0x1A, 0xA);
            } else {
                drawProgressBar(g, 0x30, 0xD2, 0x50, 8, 80 * progress / 100,
                        0xAD, 0x1A, 0xA);
            }
            progressDirty = false;
        }
        // The logo is drawn only on the first paint; it is loaded per use and dropped at once to
        // free memory.
        if (splashTimer == 8) {
            g.setClip(0, 0, 0xB0, 0xDC);
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 0xB0, 0xDC);
            ImageSprite logo = new ImageSprite("/gfx/mediaplazza.png", 1, 1, true);
            logo.draw(g, 28, 60);
            logo = null;
            System.gc();
        }
        // Each splash paint uses up one count, so run's splash loop ends after eight paints; the
        // last one draws the intro screen and overlay.
        if (splashTimer != 0) {
            splashTimer--;
            if (splashTimer == 0) {
                intro = new ImageSprite("/gfx/introscreen.png", 1, 1, true);
                if (intro.loaded) {
                    intro.draw(g, 0, 0);
                }
                presents = new ImageSprite("/sfr.png", 1, 1, true);
                if (presents.loaded) {
                    presents.drawAnchored(g, -1, -1, 0x20 | 8);
                }
                intro = null;
                System.gc();
            }
            painting = false;
            return;
        }
        if (!ready) {
            return;
        }
        // Row spacing for menu entries, in pixels.
        int h = 0x1e;
        if (menuActive) {
            int bgIdx = 0;
            // The bound is inclusive so the tiles reach the bottom even when the height does not
            // divide 220; a 64 pixel tile gives 220 / 64 = 3, so rows 0 to 3 are drawn.
            for (; bgIdx <= 0xDC / menuSprite.frameHeight; bgIdx++) {
                menuSprite.draw(g, 0, bgIdx * menuSprite.frameHeight);
            }
            if (loading) {
                world.drawText(g, 0, 0, 14, 2 | 1);
                painting = false;
                return;
            }
            // States 0 to 5 draw the same entry list, from y 22 in 30 pixel steps, with the
            // pointer on the entry equal to state.
            if (state <= 5) {
                int idx = 0;
                int y = 22;
                for (; idx < 6; idx++) {
                    // The entry at index 1 is only shown once unlocked
                    if (!unlocked && idx == 1) {
                        // Skipping index 1 closes up the list: entry 2 takes the second row and
                        // only five rows are drawn.
                        idx++;
                    }
                    // Entry 3 is drawn off centre, with icon 8 or 9 beside it at x 93 depending on
                    // world.soundOn.
                    if (idx == 3) {
                        int x = 93;
                        int ay = y;
                        world.drawText(g, -88, ay, 2 + idx, 8);
                        if (world.soundOn) {
                            world.drawIcon(g, x, ay, 8);
                        } else {
                            world.drawIcon(g, x, ay, 9);
                        }
                    } else if (idx == 0 && unlocked) {
                        world.drawText(g, 0, y, 0x1a, 2);
                    } else {
                        world.drawText(g, 0, y, 2 + idx, 2);
                    }
                    if (state == idx) {
                        // The pointer frame changes every two paints and cycles 0, 2, 4;
                        // frameCount 7 gives 3, and 3 % 3 * 2 = 0, so frames 0 and 1 are drawn.
                        int afrm = frameCount >> 1;
                        int aidx = afrm % 3 * 2;
                        pointerSprite.drawFrame(g, 1, y + 1, aidx);
                        pointerSprite.drawFrameAnchored(g, -1, y + 1, aidx + 1, 8);
                    }
                    y += h;
                }
                world.drawText(g, 1, -1, 0xA, 0x20);
            }
            if (state == 6) {
                int cx = 0;
                int tmpy = 0;
                world.drawText(g, cx, tmpy, 3, 2 | 1);
                cx = 1;
                tmpy = -1;
                world.drawText(g, cx, tmpy, 0, 0x20);
                cx = -1;
                tmpy = -1;
                world.drawText(g, cx, tmpy, 0x13, 0x20 | 8);
            }
            // nameInput is created by run on its next tick, so the first state 7 frame may draw
            // nothing.
            if (state == 7 && nameInput != null) {
                nameInput.draw(g);
            }
            if (state == 10) {
                // The scroll runs until the last line has passed: one pixel per paint, starting at
                // y 220; for example 25 lines of height 12 take 300 + 220 = 520 paints.
                int totalHeight = (maxScroll - minScroll + 1) * world.lineHeight + 220;
                if (animStep <= totalHeight) {
                    int yPos = 0;
                    int wIdx = minScroll;
                    while (wIdx <= maxScroll) {
                        world.drawText(g, 0, 220 - animStep + yPos, wIdx, 2);
                        yPos += world.lineHeight;
                        wIdx++;
                    }
                    animStep++;
                } else {
                    int credX = 0;
                    int credY = 0x28;
                    int credLayer = 0x17;
                    world.drawText(g, credX, credY, credLayer, 2);
                    credX = 0;
                    credY = 0x37;
                    credLayer = 0x1b;
                    world.drawText(g, credX, credY, credLayer, 2);
                }
                world.drawText(g, 1, -1, 0xA, 0x20);
            }
            // The info screen shows header text 4 and then every line of section 39 + subIndex,
            // spaced lineHeight + 3 from y 42.
            if (state == 20) {
                world.drawText(g, 0, 8, 4, 2);
                if (subIndex < 3) {
                    int infoLayer = world.sectionStart[39 + subIndex];
                    int infoY = 0x2a;
                    int infoStep = world.lineHeight + 3;
                    while (infoLayer <= world.sectionEnd[39 + subIndex]) {
                        world.drawText(g, 0, infoY, infoLayer, 2);
                        infoY += infoStep;
                        infoLayer++;
                    }
                }
            }
            // States 40 to 44 map to sections 37 to 41, so state 41 shows section 38.
            if (state >= 40 && state <= 0x2c) {
              world.drawText(g, 1, -1, 0xA, 0x20);
              int boardLayer = world.sectionStart[37 + state - 40];
              int boardY = 0x16;
              int boardStep = world.lineHeight + 3;
              while (boardLayer <= world.sectionEnd[37 + state - 40]) {
                  world.drawText(g, 0, boardY, boardLayer, 2);
                  boardY += boardStep;
                  boardLayer++;
              }
          }
        }
        // The run thread may clear stage meanwhile, so it is read once.
        GameplayStage shown = stage;
        if (inStage && shown != null) {
            shown.draw(g);
        }
        painting = false;
        // Only paints that reach the end are counted, so splash and intro frames do not move the
        // pointer animation.
        frameCount++;
    }

    public void run() {
        // The splash loop repaints, waits while painting is set, and then pauses 50 ms; paint's
        // countdown ends it.
        while (splashTimer != 0) {
            frameWaiting = false;
            repaint();
            while (painting) {
                ;
            }
            frameWaiting = true;
            sleep(50);
        }
        int lvl = 1;
        // Each setProgress call repaints and blocks about 50 ms, so every loading step can reach
        // the screen.
        setProgress(0);
        sleep(400);
        setProgress(0xF);
        world = new GameWorld(SCREEN_WIDTH, SCREEN_HEIGHT);
        // The credits scroll covers section 34 of the world's text.
        minScroll = world.sectionStart[34];
        maxScroll = world.sectionEnd[34];
        setProgress(30);
        sleep(200);
        // Loads qfa1 to qfa4 into music slots 0 to 3.
        do {
            if (lvl > 4) break;
            world.loadMusic("/level/qfa" + lvl + ".mid", true, true, lvl - 1);
            lvl++;
        } while (true);
        setProgress(55);
        ready = true;
        SaveStore ss = new SaveStore();
        // A save holding 1971 in slot 1 unlocks the game and turns sound on unless slot 2 holds 0;
        // with no such save, soundOn keeps the world's value.
        if (ss.readInt(1) == 1971) {
            unlocked = true;
            world.soundOn = true;
            if (ss.readInt(2) == 0) {
                world.soundOn = false;
            }
        }
        ss = null;
        setProgress(70);
        buffer = new ScreenBuffer(SCREEN_WIDTH, SCREEN_HEIGHT, TILE_SIZE, this);
        setProgress(90);
        loading = false;
        // From here the progress bar draws its background too.
        compactBar = false;
        introActive = true;
        boolean introMusic = false;
        try {
            while (introActive) {
                // Intro music starts only after paint has loaded the backdrop, and only once.
                if (backdropSprite != null && !introMusic) {
                    world.playMusic(0);
                    introMusic = true;
                }
                // The key that ends the intro is cleared, so the menu does not act on it too.
                if (world.firePressed || world.backPressed) {
                    introActive = false;
                    world.firePressed =
                    world.backPressed = false;
                }
                // The scroll advances one step per tick until 2 * (width - 176) steps, when the
                // backdrop's right edge reaches the screen edge; a 576 pixel image takes 800
                // ticks.
                if (backdropSprite != null &&
                        scrollX < 2 * (backdropSprite.frameWidth - 176)) {
                    scrollX++;
                }
                repaint();
                sleep(50);
            }
            // The intro music is stopped and the backdrop freed before the menu begins with its
            // own music.
            world.stopMusic();
            backdropSprite = null;
            running = true;
            menuActive = true;
            sleep(200);
            world.playMusic(0);
            // Each pass runs the menu loop and then the stage loop; only entry 5 ends it, by
            // clearing running.
            while (running) {
                boolean menuUp;
                boolean menuDown;
                boolean menuFire;
                while (menuActive) {
                    // Keypad 2, 8 and 5 act as up, down and fire.
                    menuUp = world.upPressed | world.keypad[2];
                    menuDown = world.downPressed | world.keypad[8];
                    menuFire = world.firePressed | world.keypad[5];
                    switch (state) {
                        case 0:
                            // Entry 0 wraps up to entry 5, and down goes to entry 1 only when it
                            // is shown.
                            if (menuUp) {
                                state = 5;
                            }
                            if (menuDown) {
                                if (unlocked) {
                                    state = 1;
                                } else {
                                    state = 2;
                                }
                            }
                            if (menuFire) {
                                if (unlocked) {
                                    // loading is set, then a repaint and a short pause let the
                                    // loading text appear before the stage is built.
                                    loading = true;
                                    repaint();
                                    sleep(80);
                                    stage = new GameplayStage(SCREEN_WIDTH, SCREEN_HEIGHT,
                                            world, this, buffer, true);
                                    loading = false;
                                    menuActive = false;
                                    inStage = true;
                                } else {
                                    // A locked game goes to name entry first.
                                    state = 7;
                                }
                            }
                            break;
                        case 1:
                            if (menuFire) {
                                state = 6;
                            }
                            if (menuUp) {
                                state = 0;
                            }
                            if (menuDown) {
                                state = 2;
                            }
                            break;
                        case 2:
                            if (menuUp) {
                                if (unlocked) {
                                    state = 1;
                                } else {
                                    state = 0;
                                }
                            }
                            if (menuDown) {
                                state = 3;
                            }
                            // The info pages start at the first section.
                            if (menuFire) {
                                state = 20;
                                subIndex = 0;
                            }
                            break;
                        case 3:
                            if (menuUp) {
                                state = 2;
                            }
                            if (menuDown) {
                                state = 4;
                            }
                            if (menuFire) {
                                // Toggling sound starts the menu music again or silences the world
                                // at once.
                                world.soundOn = !world.soundOn;
                                if (world.soundOn) {
                                    world.playMusic(0);
                                } else {
                                    world.silence();
                                }
                            }
                            break;
                        case 4:
                            if (menuUp) {
                                state = 3;
                            }
                            if (menuDown) {
                                state = 5;
                            }
                            if (menuFire) {
                                state = 40;
                            }
                            break;
                        case 5:
                            if (menuUp) {
                                state = 4;
                            }
                            if (menuDown) {
                                state = 0;
                            }
                            if (menuFire) {
                                // Clearing both flags ends the menu and outer loops, so run falls
                                // through to midlet.exit.
                                running = false;
                                menuActive = false;
                            }
                            break;
                        case 6:
                            if (world.backPressed) {
                                world.backPressed = false;
                                state = 1;
                            }
                            if (menuFire) {
                                state = 7;
                            }
                            break;
                        case 7:
                            // The entry box is created once per visit and kept across ticks until
                            // a stage starts.
                            if (nameInput == null) {
                                nameInput = new TextEntryBox(SCREEN_WIDTH, SCREEN_HEIGHT, 28, 52, 148, 150, 20, 170, world, "", 6);
                            }
                            // A stage starts only when update returns false and world.playerName
                            // is not empty; an empty name keeps the box open.
                            if (!nameInput.update() && world.playerName.length() > 0) {
                                loading = true;
                                repaint();
                                sleep(80);
                                nameInput = null;
                                stage = new GameplayStage(SCREEN_WIDTH, SCREEN_HEIGHT,
                                        world, this, buffer, false);
                                menuActive = false;
                                inStage = true;
                                loading = false;
                            }
                            break;
                        // Fire steps from 40 to 41. BOARD_END_STATE (42) returns to menu entry
                        // 4, so only sections 37 and 38 are shown.
                        case 40:
                        case 41:
                            if (menuFire) {
                                state++;
                                if (state == BOARD_END_STATE) {
                                    state = 4;
                                }
                            }
                            break;
                        case 9:
                            // After a stage, the save is read again, so a save written during play
                            // can unlock the game; the menu then lands on entry 5.
                            if (!unlocked) {
                                ss = new SaveStore();
                                if (ss.readInt(1) == 1971) {
                                    unlocked = true;
                                }
                                ss = null;
                            }
                            state = 5;
                            break;
                        case 10:
                            // Fire returns to entry 0 even in the middle of the scroll.
                            if (menuFire) {
                                state = 0;
                            }
                            break;
                        case 20:
                            if (menuFire) {
                                subIndex++;
                                // After the third page the menu returns to the info entry.
                                if (subIndex == 3) {
                                    state = 2;
                                }
                            }
                            break;
                    }
                    // Flags are cleared after every tick, so a flag that is set once is acted on
                    // only in the tick that sees it.
                    world.keypad[2] =
                    world.upPressed =
                    world.keypad[8] =
                    world.downPressed =
                    world.keypad[5] =
                    world.firePressed = false;
                    repaint();
                    sleep(50);
                }
                while (inStage) {
                    if (stage != null) {
                        // update returning false leaves the stage for state 9 and restarts the
                        // menu music; finished leads to the credits in state 10 with the scroll
                        // reset.
                        if (!stage.update()) {
                            inStage = false;
                            stage = null;
                            System.gc();
                            sleep(100);
                            world.playMusic(0);
                            frameWaiting = false;
                            menuActive = true;
                            state = 9;
                        } else if (stage.finished) {
                            inStage = false;
                            stage = null;
                            System.gc();
                            sleep(100);
                            frameWaiting = false;
                            menuActive = true;
                            animStep = 0;
                            state = 10;
                        }
                    }
                    frameWaiting = false;
                    repaint();
                    while (painting) {
                        ;
                    }
                    frameWaiting = true;
                    sleep(50);
                }
                // One more frame is drawn and waited for before the next pass of the outer loop.
                frameWaiting = false;
                repaint();
                while (painting) {
                    ;
                }
                frameWaiting = true;
                sleep(50);
            }
        } catch (Exception e) {
            // After cleanup, control falls through to midlet.exit just as it does on a normal
            // quit.
            handleFatalException(e);
        }
        frameWaiting = false;
        midlet.exit();
    }

    void setProgress(int v) {
        // The flag is set before the value, and paint clears it after drawing.
        progressDirty = true;
        progress = v;
        repaint();
        sleep(50);
    }

    public void sleep(int ms) {
        try {
            // An interrupt is ignored, so the pause may end early but the caller always continues.
            Thread.sleep(ms);
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Releases the buffer images and any stage's data, collecting garbage between steps, before
     * stopping the stage's sound and logging. run then exits the midlet.
     */
    private void handleFatalException(Exception e) {
        int i;
        nameInput = null;
        // run creates the buffer before its try block, so it is set whenever this handler runs.
        buffer.screenImage = null;
        i = 0;
        for (; i < buffer.tileImages.length; ++i) {
            buffer.tileImages[i] = null;
        }
        buffer.tileSheet = null;
        // Garbage is collected after the images are released and again after the buffer itself is
        // dropped.
        System.gc();
        buffer = null;
        System.gc();
        // A fault in the intro or the menu comes with no stage.
        if (stage != null) {
            stage.level = null;
            stage.sprites = null;
            System.gc();
            // The stage's level and sprite data are freed and collected, then there is a one
            // second pause before its sound player is stopped.
            sleep(1000);
            stage.soundPlayer.stop();
        }
        // The exception is only printed to standard output; run then exits the midlet.
        System.out.println("Exception intercepted :" + e);
    }

}
