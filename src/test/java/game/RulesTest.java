package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The rules under the menu and the saves: sections of the text, and the save slots.
 */
public class RulesTest {

    @Test
    public void aSectionRunsFromItsHashLineToTheNextOrToTheLastLine() throws Exception {
        Phone.start();
        GameWorld world = new GameWorld(176, 220);
        world.readText(new ByteArrayInputStream("a\n#1\nb\nc\n#3\n#4\nd".getBytes("UTF-8")));
        assertEquals("d", world.lines[6]);
        assertEquals(2, world.sectionStart[1]);
        assertEquals(3, world.sectionEnd[1]);
        // Section 2 has no # line, section 3 no line before the next #: both are empty.
        assertTrue(world.sectionEnd[2] < world.sectionStart[2]);
        assertTrue(world.sectionEnd[3] < world.sectionStart[3]);
        assertEquals(6, world.sectionStart[4]);
        assertEquals(6, world.sectionEnd[4]);
    }

    @Test
    public void aMissingSlotReadsZeroAndAWrittenSlotReadsBack() {
        Phone.start();
        SaveStore store = new SaveStore();
        assertEquals(0, store.readInt(3));
        store.writeInt(3, 7);
        assertEquals(7, store.readInt(3));
        assertEquals(0, store.readInt(1));
    }

}
