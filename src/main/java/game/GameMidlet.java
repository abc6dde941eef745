package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point. startApp shows the GameScreen, whose thread runs the whole game.
 */
public class GameMidlet extends MIDlet {

    private boolean ended;

    protected void startApp() {
        Display.getDisplay(this).setCurrent(new GameScreen(this));
    }

    protected void pauseApp() {
    }

    /**
     * GameScreen.hideNotify calls this, so it ends the MIDlet rather than only releasing it.
     */
    protected void destroyApp(boolean unconditional) {
        exit();
    }

    /**
     * Ends the MIDlet once: ending it hides the canvas, whose hideNotify calls destroyApp again.
     */
    void exit() {
        if (!ended) {
            ended = true;
            notifyDestroyed();
        }
    }

}
