/*
 * Plays each mini-game twice from the menu, then checks the pet's stats. Each round enters the
 * game, checks its title and fresh start values, plays by keys to the end screen and returns to
 * PetScreen. So the final asserts are the totals of two finished rounds from the values set at the
 * start. The dress-up test also reads the stored pet, to check that the result was saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 13 to 15: each mini-game entered from the menu, played by keys to its end, twice. */
public class GamesTest {

    /**
     * Reads the game's stats field by name. The tests change that object directly and see the
     * games' effects on it.
     */
    private static PetTimerTask stats(Tamagotchi game) {
        return (PetTimerTask) Phone.get(game, "stats");
    }

    /**
     * Level 1 and score 0 are checked on both rounds, so entering the game never carries over the
     * last round. Right stays held until both the turkey and the squirrel have scored. The left
     * soft key then ends the game early with "Game Over!". After two rounds happiness goes 5000 to
     * 8000, hunger 3000 to 1600, and grubbiness ends at 800.
     */
    @Test
    public void job13CatchTheCritters() {
        final PetTimerTask stats = stats(Phone.startToPet());
        stats.happiness = 5000;
        stats.hunger = 3000;

        for (int round = 0; round < 2; round++) {
            Phone.enterGame(0);
            final FeedChaseCanvas chase = Phone.waitFor(FeedChaseCanvas.class);
            assertTrue(Phone.screenText().indexOf("Feed Chase!") >= 0);
            assertEquals(1, chase.level);
            assertEquals(0, chase.score);

            Phone.press(Phone.RIGHT_SOFT);
            Phone.display().keyPressed(Phone.RIGHT);
            Phone.waitUntil("the turkey eats corn", new Phone.Condition() {
                public boolean holds() {
                    return chase.score > 0;
                }
            });
            Phone.waitUntil("the squirrel eats corn", new Phone.Condition() {
                public boolean holds() {
                    return chase.squirrelScore > 0;
                }
            });

            Phone.press(Phone.LEFT_SOFT);
            assertTrue(Phone.screenText().indexOf("Game Over!") >= 0);
            Phone.press(Phone.RIGHT_SOFT);
            Phone.waitFor(PetScreen.class);
        }
        assertEquals(8000, stats.happiness);
        assertEquals(1600, stats.hunger);
        assertEquals(800, stats.grubbiness);
    }

    /**
     * The test waits for keyToPress to become a digit above 0. It then presses KEY_NUM0 plus that
     * digit, which works because the MIDP key codes for 0 to 9 are consecutive. Moving startTime
     * 45000 ms back ends the timed round without waiting it out. After two rounds happiness is
     * 8200, hunger 800 and weakness 0 from 2000.
     */
    @Test
    public void job14TickleThatTurkey() {
        PetTimerTask stats = stats(Phone.startToPet());
        stats.happiness = 5000;
        stats.weakness = 2000;

        for (int round = 0; round < 2; round++) {
            Phone.enterGame(1);
            final TickleCanvas tickle = Phone.waitFor(TickleCanvas.class);
            assertTrue(Phone.screenText().indexOf("Turkey Tickle") >= 0);
            assertEquals(0, Phone.getInt(tickle, "hits"));

            Phone.press(Phone.RIGHT_SOFT);
            Phone.waitUntil("a number in the box", new Phone.Condition() {
                public boolean holds() {
                    return Phone.getInt(tickle, "keyToPress") > 0;
                }
            });
            Phone.press(Canvas.KEY_NUM0 + Phone.getInt(tickle, "keyToPress"));
            assertTrue(Phone.getInt(tickle, "hits") > 0);

            Phone.set(tickle, "startTime", new Long(System.currentTimeMillis() - 45000));
            Phone.waitUntil("the end of the round", new Phone.Condition() {
                public boolean holds() {
                    return ((Boolean) Phone.get(tickle, "gameOver")).booleanValue();
                }
            });
            assertTrue(Phone.screenText().indexOf("What a Tickler!") >= 0);
            Phone.press(Phone.LEFT_SOFT);
            Phone.waitFor(PetScreen.class);
        }
        assertEquals(8200, stats.happiness);
        assertEquals(800, stats.hunger);
        assertEquals(0, stats.weakness);
    }

    /**
     * Right on the first category wears hair item 0, "Funky Afro". Down then left wraps the next
     * category to its last item, "Rose Tinted Shades". The left soft key shows the reaction with a
     * quoted line. After two rounds happiness is 7800 and health 8600, and the stored pet holds
     * the same happiness and grubbiness and is not asleep.
     */
    @Test
    public void job15TurkeyDressing() {
        PetTimerTask stats = stats(Phone.startToPet());
        stats.happiness = 5000;
        stats.health = 6000;

        for (int round = 0; round < 2; round++) {
            Phone.enterGame(2);
            DressUpCanvas dress = Phone.waitFor(DressUpCanvas.class);
            assertTrue(Phone.screenText().indexOf("Turkey Dressing!") >= 0);
            assertEquals(-1, dress.hairIndex);

            Phone.press(Phone.RIGHT_SOFT);
            Phone.press(Phone.RIGHT);
            assertTrue(Phone.screenText().indexOf("Funky Afro") >= 0);
            Phone.press(Phone.DOWN);
            Phone.press(Phone.LEFT);
            assertTrue(Phone.screenText().indexOf("Rose Tinted Shades") >= 0);

            Phone.press(Phone.LEFT_SOFT);
            String reaction = Phone.screenText();
            assertTrue(reaction.indexOf("This Turkey is Done!") >= 0);
            // the quote, in quotation marks
            assertTrue(reaction.indexOf("\n\"") >= 0);
            Phone.press(Phone.LEFT_SOFT);
            Phone.waitFor(PetScreen.class);
        }
        assertEquals(7800, stats.happiness);
        assertEquals(8600, stats.health);
        assertEquals(800, stats.grubbiness);
        PetTimerTask stored = Phone.storedPet();
        assertEquals(7800, stored.happiness);
        assertEquals(800, stored.grubbiness);
        assertFalse(stored.asleep);
    }
}
