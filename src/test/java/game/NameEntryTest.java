/*
 * Tests the name box before a new game. One test plays it through key presses on the running game,
 * with the cursor wrapping over a 7-cell-wide grid. The other calls update directly on a box whose
 * name is already at its length limit.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 8: the name box before a new game.
 */
public class NameEntryTest {

    @Test
    public void nameBoxTakesLettersAndDeleteAndStartsTheStageOnlyWithAName() {
        GameScreen s = Phone.menu();
        Phone.press(Phone.FIRE);
        assertEquals(7, s.state);
        // The cursor starts on A; up wraps to the last row, left from its first cell to confirm.
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT);
        // Confirming with an empty name leaves state 7 and starts no stage; the sleep gives the
        // game loop time to act if it were going to.
        Phone.press(Phone.FIRE);
        Phone.sleep(300);
        assertEquals(7, s.state);
        assertFalse(s.inStage);
        // Right from confirm, cell 27 in column 6, wraps to column 0 of the same row, which is
        // cell 21, V. Up then moves 7 cells back to 14, O, which gives "VO".
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals("VO", s.world.playerName);
        // Down goes from 14 to 21. Left from column 0 wraps to 27, and a second left reaches 26,
        // the delete cell, so fire drops the O.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        assertEquals("V", s.world.playerName);
        // Right from 26 reaches 27, and confirming a non-empty name starts the stage.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> s.inStage && s.stage != null);
        assertEquals("V", s.world.playerName);
    }

    @Test
    public void aNameTakesAtMostSixLetters() {
        Phone.start();
        GameWorld world = new GameWorld(176, 220);
        // The name already holds its 6-letter limit and the cursor starts on A, so fire adds
        // nothing, and update still returns true because A is not the confirm cell.
        TextEntryBox box = new TextEntryBox(176, 220, 28, 52, 148, 150, 20, 170, world, "ABCDEF", 6);
        world.firePressed = true;
        assertTrue(box.update());
        assertEquals("ABCDEF", world.playerName);
    }

}
