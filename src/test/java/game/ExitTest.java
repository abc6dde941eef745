/*
 * Drives the running MIDlet through three ways of ending or restarting it. The methods run in name
 * order because they share one emulator and record store. Ending is judged by the emulator's
 * current MIDlet changing, not by any flag on the screen.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Jobs 7, 14 and 15: Exit ends the MIDlet, a stored save and sound setting apply at the next start,
 * and hiding the canvas destroys the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {

    @Test
    public void a_exitEntryEndsTheMidlet() {
        GameScreen s = Phone.menu();
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        // The MIDlet has ended once the emulator's current MIDlet is no longer the one this screen
        // belongs to.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != s.midlet);
    }

    @Test
    public void b_storedSaveStartsWithContinueAndSoundOff() {
        // The save goes in before the restart so that the new MIDlet reads it when it starts: 1971
        // in slot 1 marks a saved game, and 0 in slot 2 turns sound off.
        SaveStore store = new SaveStore();
        store.writeInt(1, 1971);
        store.writeInt(2, 0);
        GameScreen s = Phone.restart();
        Phone.menu();
        assertTrue(s.unlocked);
        assertFalse(s.world.soundOn);
        // With sound off, the menu music is loaded but never started, so after a short wait its
        // player is still PREFETCHED.
        Phone.sleep(300);
        assertEquals(Player.PREFETCHED, s.world.music[0].player.getState());
    }

    @Test
    public void c_hidingTheCanvasDestroysTheMidlet() {
        GameScreen s = Phone.menu();
        // Showing a Form in the canvas's place hides the canvas, and that alone must end the
        // MIDlet.
        Display.getDisplay(s.midlet).setCurrent(new Form(""));
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != s.midlet);
    }

}
