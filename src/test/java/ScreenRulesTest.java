/*
 * Drives the MIDlet by Phone's key presses to check that the Mini Games list wraps at both ends,
 * that the help text stops scrolling once its last line is on the page, and that status bars stay
 * between 0 and 80 wide.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The menu's wrap-around, the help text's scroll limit and the status bar widths. */
public class ScreenRulesTest {

    @Test
    public void miniGameListWrapsBothWays() {
        Phone.startToPet();
        Phone.press(Phone.RIGHT_SOFT);
        PetScreen menu = Phone.waitFor(PetScreen.class);
        Phone.press(Phone.LEFT_SOFT);
        // Row 0 of the menu opens the Mini Games list, state 4; UP from row 0 lands on row 2, so
        // the list has three rows.
        assertEquals(4, menu.state);

        Phone.press(Phone.UP);
        assertEquals(2, menu.selectedIndex);
        Phone.press(Phone.DOWN);
        assertEquals(0, menu.selectedIndex);
    }

    @Test
    public void helpTextScrollsUntilItsLastLineIsOnThePage() {
        Phone.startToPet();
        Phone.press(Phone.RIGHT_SOFT);
        PetScreen menu = Phone.waitFor(PetScreen.class);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(2, menu.state);
        Phone.paint();

        int lines = ((Integer) Phone.get(menu, "lineCount")).intValue();
        int page = ((Integer) Phone.get(menu, "linesPerPage")).intValue();
        // One press per line is more than enough: with 30 lines and a page of 10, the offset stops
        // at 20.
        Phone.press(Phone.DOWN, lines);
        assertEquals(lines - page, Phone.get(menu, "scrollOffset"));
        Phone.press(Phone.UP, lines);
        assertEquals(0, Phone.get(menu, "scrollOffset"));
    }

    @Test
    public void statusBarsAreClampedToTheirWidth() {
        Tamagotchi game = Phone.startToPet();
        PetTimerTask stats = (PetTimerTask) Phone.get(game, "stats");
        stats.happiness = 0;
        stats.hunger = -3000;
        stats.health = 2500;
        stats.grubbiness = 10000;
        stats.weakness = 22000;

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(PetScreen.class);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT_SOFT);
        PetStatusCanvas status = Phone.waitFor(PetStatusCanvas.class);

        // Happiness 0 fills the sadness bar, negative hunger gives 0, and the large values stop at
        // 80.
        assertEquals(80, Phone.get(status, "sadnessWidth"));
        assertEquals(0, Phone.get(status, "hungerWidth"));
        assertEquals(60, Phone.get(status, "illnessWidth"));
        assertEquals(80, Phone.get(status, "grubbinessWidth"));
        assertEquals(80, Phone.get(status, "weaknessWidth"));
    }
}
