/*
 * Plays one game from start to end across tests run in name order. Each test picks up the screen,
 * stage and record store left by the one before it. The tests walk through the maps, leave with
 * back and check the saved slots, continue from the saved map and finish into the credits. They
 * then start a new game over the save and cause faults in the stage and the menu. Fault tests
 * capture System.out to find the game's exception trace and wait until the MIDlet has ended.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Jobs 9 to 13 and 16, played in turn: the maps, leave and save, continue, finish into the
 * credits, a new game over a save, and a fault in the stage or in the menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {

    /** From the name box with the cursor on A: names the player A and confirms. */
    static GameplayStage nameAndPlay(GameScreen s) {
        // Fire on the starting cell A adds the letter A.
        Phone.press(Phone.FIRE);
        // Up wraps from cell 0 to cell 21, and left from column 0 wraps to column 6, cell 27,
        // which is the confirm cell.
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> s.inStage && s.stage != null);
        return s.stage;
    }

    /** Causes the fault and returns what the game printed until the MIDlet ended. */
    static String printedUntilTheEnd(GameScreen s, Runnable fault) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The fault runs with output captured, so that what the game prints on its way to ending
        // can be searched afterwards.
        System.setOut(new PrintStream(printed));
        fault.run();
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != s.midlet);
        System.setOut(out);
        return printed.toString();
    }

    @Test
    public void a_playerMovesATileAPressAndTheExitLoadsTheNextMap() {
        GameScreen s = Phone.menu();
        // Fire on the menu's opening entry brings up the name box, and nameAndPlay starts map 1
        // from there.
        Phone.press(Phone.FIRE);
        GameplayStage stage = nameAndPlay(s);
        assertEquals(1, stage.map);
        // A wall above the start cell keeps the player where it was.
        Phone.press(Phone.UP);
        // The start cell of map 1 is (1, 1).
        assertEquals(1, stage.playerX);
        assertEquals(1, stage.playerY);
        Phone.press(Phone.RIGHT);
        assertEquals(2, stage.playerX);
        // The path leads from (2, 1) to map 1's exit. The next map loads on the game thread, so
        // the test waits for it.
        Phone.walk("RRDDLLLDDRRRRDDRRRRDDDD");
        Phone.waitFor(() -> stage.map == 2);
        assertEquals(Player.STARTED, s.world.music[2].player.getState());
    }

    @Test
    public void b_backSavesAndTheMenuOffersContinue() {
        // Continues the stage left by the previous test, which stands on map 2.
        GameScreen s = Phone.screen;
        Phone.press(Phone.BACK);
        Phone.waitFor(() -> s.menuActive && s.state == 5);
        assertTrue(s.unlocked);
        assertEquals(Player.STARTED, s.world.music[0].player.getState());
        SaveStore store = new SaveStore();
        // Back wrote the saved-game marker, sound on as 1, and map 2.
        assertEquals(1971, store.readInt(1));
        assertEquals(1, store.readInt(2));
        assertEquals(2, store.readInt(3));
    }

    @Test
    public void c_continueStartsAtTheSavedMap() {
        GameScreen s = Phone.screen;
        Phone.press(Phone.DOWN);
        // Down and fire choose Continue, which starts from the map read back from slot 3.
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> s.inStage && s.stage != null);
        assertEquals(2, s.stage.map);
    }

    @Test
    public void d_lastExitRollsTheCreditsAndFireReturnsToTheMenu() {
        GameScreen s = Phone.screen;
        GameplayStage stage = s.stage;
        // This path leads from map 2's start cell to its exit. Map 3's path ends on the last exit,
        // which sets finished.
        Phone.walk("LLUUUURRDD");
        Phone.waitFor(() -> stage.map == 3);
        Phone.walk("UUUUUURRDRRRRRRUULLUURRU");
        // State 10 shows the credits. Waiting until animStep passes 10 lets them run for a while
        // before fire returns to entry 0.
        Phone.waitFor(() -> s.state == 10 && s.animStep > 10);
        Phone.press(Phone.FIRE);
        assertEquals(0, s.state);
    }

    @Test
    public void e_newGameOverASaveAsksFirst() {
        GameScreen s = Phone.screen;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // With a save present, a new game asks first in state 6. Back returns to entry 1, and two
        // fires go through the question again to the name box with an empty name.
        assertEquals(6, s.state);
        Phone.press(Phone.BACK);
        assertEquals(1, s.state);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(7, s.state);
        assertEquals("", s.world.playerName);
    }

    @Test
    public void f_aFaultInTheStageReleasesItsDataAndEndsTheMidlet() {
        GameScreen s = Phone.screen;
        GameplayStage stage = nameAndPlay(s);
        ScreenBuffer buffer = s.buffer;
        // Clearing level makes the next update throw a NullPointerException on the game thread
        // when it indexes the map.
        String printed = printedUntilTheEnd(s, () -> stage.level = null);
        assertTrue(printed.contains("Exception intercepted :java.lang.NullPointerException"));
        // After the fault, the screen's buffer, the buffer's images and the stage's sprites must
        // all be null.
        assertNull(s.buffer);
        assertNull(buffer.screenImage);
        assertNull(buffer.tileImages[0]);
        assertNull(stage.sprites);
    }

    @Test
    public void g_aFaultInTheMenuEndsTheMidletToo() {
        // The previous test ended the old MIDlet, so a new one starts.
        GameScreen s = Phone.restart();
        Phone.menu();
        // Sound off, with the menu's music gone.
        String printed = printedUntilTheEnd(s, () -> {
            s.world.music[0] = null;
            // Entry 3 is the sound entry, and firing it reaches the emptied slot. That error must
            // end the MIDlet just as a stage fault does.
            Phone.select(3);
            Phone.press(Phone.FIRE);
        });
        assertTrue(printed.contains("Exception intercepted :java.lang.NullPointerException"));
        assertNull(s.buffer);
    }

}
