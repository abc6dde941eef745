package game;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Runs the real MIDlet in MicroEmulator without a display (RMS in memory) and presses its keys.
 */
class Phone {

    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int BACK = -7;

    static GameScreen screen;

    /** Starts the MIDlet once per test JVM. */
    static GameScreen start() {
        if (screen == null) {
            Headless.main(new String[] {"--appclassloader", "system", "game.GameMidlet"});
            awaitScreen();
        }
        return screen;
    }

    /** Starts the MIDlet again in the same emulator, so the record store is kept. */
    static GameScreen restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return awaitScreen();
    }

    /** The MIDlet shows its new GameScreen a little after startApp. */
    static GameScreen awaitScreen() {
        GameScreen old = screen;
        waitFor(() -> current() instanceof GameScreen && current() != old);
        return screen = (GameScreen) current();
    }

    static Object current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Starts the game if needed and ends its intro with fire. */
    static GameScreen menu() {
        start();
        if (!screen.menuActive) {
            waitFor(() -> screen.introActive);
            press(FIRE);
            waitFor(() -> screen.menuActive);
        }
        return screen;
    }

    /** Moves the menu cursor down to the entry. */
    static void select(int entry) {
        for (int i = 0; i < 6 && screen.state != entry; i++) {
            press(DOWN);
        }
    }

    /** Holds the key over a few ticks of the game loop, then lets it go. */
    static void press(int key) {
        screen.keyPressed(key);
        sleep(150);
        screen.keyReleased(key);
        sleep(100);
    }

    /** Presses the keys of a path: U, D, L, R. */
    static void walk(String path) {
        for (int i = 0; i < path.length(); i++) {
            press(new int[] {UP, DOWN, LEFT, RIGHT}["UDLR".indexOf(path.charAt(i))]);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    /** The colour the phone's screen shows at (x, y). */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

}
