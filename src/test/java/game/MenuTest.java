/*
 * Checks the main menu through key presses and screen pixels. The cursor's state moves over the
 * entries, entry 1 is skipped when there is no save, the sound entry switches its icon and the
 * menu music, and the instruction and about entries step through their pages and come back to
 * their own entry.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Jobs 3 to 6: the menu cursor, the sound entry, the instruction and about pages.
 */
public class MenuTest {

    @Test
    public void cursorWrapsAndSkipsTheHiddenEntry() {
        GameScreen s = Phone.menu();
        Phone.select(0);
        // From entry 0, the key '2' acts as up and wraps to entry 5, and down wraps back to 0. The
        // key '8' acts as down but lands on 2, because entry 1 is hidden.
        Phone.press('2');
        assertEquals(5, s.state);
        Phone.press(Phone.DOWN);
        assertEquals(0, s.state);
        Phone.press('8');
        assertEquals(2, s.state);
        // Entry 1 is hidden, so entry 2 takes the second row; the pointer there is animated.
        Phone.waitFor(() -> Phone.pixel(5, 57) == 0xFF0000);
        // Both colours must show in turn at the same pixel, so a pointer that stays one colour
        // fails.
        Phone.waitFor(() -> Phone.pixel(5, 57) == 0xFFFF00);
    }

    @Test
    public void soundEntryFlipsItsIconAndTheMusic() {
        GameScreen s = Phone.menu();
        Phone.select(3);
        // Each fire flips the sound. First the icon pixel turns red and the menu music stops at
        // PREFETCHED, then it turns green and the music is STARTED again.
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.pixel(97, 86) == 0xC80000);
        assertFalse(s.world.soundOn);
        assertEquals(Player.PREFETCHED, s.world.music[0].player.getState());
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.pixel(97, 86) == 0x00C800);
        assertEquals(Player.STARTED, s.world.music[0].player.getState());
    }

    @Test
    public void instructionPagesStepThenReturnToTheirEntry() {
        GameScreen s = Phone.menu();
        Phone.select(2);
        // Each of the first three fires shows the next instruction page: the state stays 20 while
        // subIndex counts 0, 1, 2, and the fourth fire returns to entry 2.
        for (int page = 0; page < 3; page++) {
            Phone.press(Phone.FIRE);
            assertEquals(20, s.state);
            assertEquals(page, s.subIndex);
        }
        Phone.press(Phone.FIRE);
        assertEquals(2, s.state);
    }

    @Test
    public void aboutPagesStepThenReturnToTheirEntry() {
        GameScreen s = Phone.menu();
        Phone.select(4);
        // The about pages are states 40 and 41 of their own, not a page index, and a third fire
        // returns to entry 4.
        Phone.press(Phone.FIRE);
        assertEquals(40, s.state);
        Phone.press(Phone.FIRE);
        assertEquals(41, s.state);
        Phone.press(Phone.FIRE);
        assertEquals(4, s.state);
    }

}
