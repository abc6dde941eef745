package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 1 and 2: the splash and loading screens, then the intro, then the menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void a_startShowsLogoThenIntroScreenWithLoadingBar() {
        GameScreen s = Phone.start();
        // The logo placeholder, then the intro screen with the "presents" image and the bar.
        Phone.waitFor(() -> Phone.pixel(60, 100) == 0xE67814);
        Phone.waitFor(() -> Phone.pixel(60, 100) == 0x6E141E && Phone.pixel(170, 210) == 0xC8C8C8);
        Phone.waitFor(() -> Phone.pixel(50, 217) == 0xAD1A0A);
        Phone.waitFor(() -> s.introActive);
        assertEquals(90, s.progress);
    }

    @Test
    public void b_introScrollsWithMusicUntilFireOpensTheMenu() {
        GameScreen s = Phone.start();
        Phone.waitFor(() -> s.scrollX > 4 && Phone.pixel(60, 100) == 0x1E5028);
        assertEquals(Player.STARTED, s.world.music[0].player.getState());
        // Fire is still held when the menu opens: it ends the intro only.
        s.keyPressed(Phone.FIRE);
        Phone.waitFor(() -> s.menuActive && s.world.music[0].player.getState() == Player.STARTED);
        Phone.sleep(150);
        s.keyReleased(Phone.FIRE);
        assertEquals(0, s.state);
    }

}
