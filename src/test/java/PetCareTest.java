/*
 * Runs the pet-care jobs through the menu of the running game. Each test reaches the pet screen,
 * sets stats directly, presses keys through menuRow and Phone.press, and checks the stats, the
 * menu's state numbers, the stored records and whether the game still runs. Restart tests save or
 * exit first, so restartToPet shows what survives in the "tamagotchi" and "sound" record stores.
 * As used here, menu row 1 opens the status screen, 2 toggles sound, 3 opens help, 4 is sleep and
 * 5 is exit. Rows past 1 get a confirmation state before acting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

/** Jobs 3 to 12, each through the MIDlet that Headless starts. */
public class PetCareTest {

    /**
     * One minute in milliseconds. It sets how old lastTime is, and it is also the tolerance for a
     * time that must have been set to "now".
     */
    private static final long MINUTE = 60000;

    /**
     * Reads the game's stats field by name, so tests can set stats and see the timer's changes.
     */
    private static PetTimerTask stats(Tamagotchi game) {
        return (PetTimerTask) Phone.get(game, "stats");
    }

    /** From the pet screen to the menu, then down to a row and Select. */
    private static PetScreen menuRow(int row) {
        Phone.press(Phone.RIGHT_SOFT);
        PetScreen menu = Phone.waitFor(PetScreen.class);
        Phone.press(Phone.DOWN, row);
        // The left soft key selects the highlighted row.
        Phone.press(Phone.LEFT_SOFT);
        return menu;
    }

    /**
     * One tick adds 15 hunger, 7990 to 8005, which passes 8000 and turns the mood to "hungry" and
     * the body shape to "thin". Happiness drops by 30 from 10000. With lastTime 0 the tick still
     * sets it to the current time. The final paint checks that the new mood draws.
     */
    @Test
    public void job3TimerTickDecaysStatsAndUpdatesMoodAndShape() {
        Tamagotchi game = Phone.startToPet();
        PetTimerTask stats = stats(game);
        stats.hunger = 7990;
        stats.lastTime = 0;

        // what the timer runs every 2 minutes
        stats.run();

        assertEquals(8005, stats.hunger);
        assertEquals(9970, stats.happiness);
        assertTrue(System.currentTimeMillis() - stats.lastTime < MINUTE);
        PetAnimationCanvas pet = Phone.waitFor(PetAnimationCanvas.class);
        assertEquals("hungry", pet.mood);
        assertEquals("thin", pet.bodyShape);
        Phone.paint();
    }

    /**
     * Replaying the two ticks adds 15 hunger twice, 0 to 30, and takes 30 happiness twice, 10000
     * to 9940.
     */
    @Test
    public void job3StartReplaysTheTicksMissedSinceTheLastUpdate() {
        Tamagotchi game = Phone.startToPet();
        PetTimerTask stats = stats(game);
        stats.lastTime = System.currentTimeMillis() - 5 * MINUTE;
        Tamagotchi.saveStats(stats, "tamagotchi");

        stats = stats(Phone.restartToPet());

        // 5 minutes at one tick per 2 minutes: two ticks, and the schedule restarts from now
        assertEquals(30, stats.hunger);
        assertEquals(9940, stats.happiness);
        assertTrue(System.currentTimeMillis() - stats.lastTime < MINUTE);
    }

    /**
     * One minute is less than the two-minute tick, so nothing is replayed. lastTime must stay
     * exactly as saved, not move to now.
     */
    @Test
    public void job3StartReplaysNothingWithinOneInterval() {
        Tamagotchi game = Phone.startToPet();
        PetTimerTask stats = stats(game);
        long lastTime = System.currentTimeMillis() - MINUTE;
        stats.lastTime = lastTime;
        Tamagotchi.saveStats(stats, "tamagotchi");

        stats = stats(Phone.restartToPet());

        assertEquals(0, stats.hunger);
        assertEquals(lastTime, stats.lastTime);
    }

    /**
     * A new pet is stored as soon as the game starts, with happiness 10000. Exit on row 5,
     * confirmed with the left soft key, saves the changed 4321 before the splash screen, and the
     * restarted game reads it back.
     */
    @Test
    public void job4NewPetIsStoredAndSurvivesARestart() {
        Tamagotchi game = Phone.startToPet();
        PetTimerTask stats = stats(game);
        assertEquals(10000, Phone.storedPet().happiness);

        stats.happiness = 4321;
        menuRow(5);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(SplashScreen.class);

        assertEquals(4321, stats(Phone.restartToPet()).happiness);
    }

    /**
     * The menu has six rows, so up from row 0 wraps to 5 and down wraps back to 0. Selecting row 0
     * enters state 4. The right soft key returns to state 0, and pressed again it shows the pet.
     */
    @Test
    public void job5MenuWrapsSelectsAndShowsThePetAgain() {
        Phone.startToPet();
        Phone.press(Phone.RIGHT_SOFT);
        PetScreen menu = Phone.waitFor(PetScreen.class);
        Phone.paint();

        Phone.press(Phone.UP);
        assertEquals(5, menu.selectedIndex);
        Phone.press(Phone.DOWN);
        assertEquals(0, menu.selectedIndex);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(4, menu.state);
        Phone.paint();

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, menu.state);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(PetAnimationCanvas.class);
    }

    /**
     * birthTime is set 1 day, 1 hour and 2 minutes before lastTime, which the screen shows as "1d
     * 1h 2m". Happiness 2500 gives a sadness bar of 60 and hunger 5000 a hunger bar of 40. Both
     * values fit an 80-pixel bar: 7500 of 10000 gives 60, 5000 gives 40.
     */
    @Test
    public void job6StatusShowsAgeAndBarsOverTheBackground() {
        Tamagotchi game = Phone.startToPet();
        PetTimerTask stats = stats(game);
        stats.birthTime = stats.lastTime - (86400000L + 3600000L + 2 * MINUTE);
        stats.happiness = 2500;
        stats.hunger = 5000;
        // Show Pet releases the background; the menu and Status load it again
        Phone.press(Phone.RIGHT_SOFT);
        PetScreen menu = Phone.waitFor(PetScreen.class);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(PetAnimationCanvas.class);
        assertFalse(menu.animation.isLoaded());

        menuRow(1);
        PetStatusCanvas status = Phone.waitFor(PetStatusCanvas.class);
        Phone.paint();

        assertEquals("1d 1h 2m", Phone.get(status, "ageText"));
        assertEquals(60, Phone.get(status, "sadnessWidth"));
        assertEquals(40, Phone.get(status, "hungerWidth"));
        assertTrue(status.scene.isLoaded());

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(PetScreen.class);
        assertTrue(menu.animation.isLoaded());
        Phone.paint();
    }

    /**
     * Selecting row 2 turns sound off and relabels the row "Sound: Off " with its trailing space.
     * Three downs reach Exit, and two left soft presses select it and confirm, which writes the
     * setting as a boolean in the "sound" store. After the restart sound is off, and selecting the
     * row again turns it on while the menu stays in state 0.
     */
    @Test
    public void job7SoundSettingTogglesAndIsKeptAcrossARestart() throws IOException {
        Tamagotchi game = Phone.startToPet();
        assertTrue(game.soundEnabled);

        PetScreen menu = menuRow(2);
        assertFalse(game.soundEnabled);
        assertEquals("Sound: Off ", TextResources.mainMenuItems[2]);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(SplashScreen.class);
        assertFalse(new DataInputStream(new ByteArrayInputStream(Phone.record("sound"))).readBoolean());

        game = Phone.restartToPet();
        assertFalse(game.soundEnabled);
        menu = menuRow(2);
        assertTrue(game.soundEnabled);
        assertEquals("Sound: On", TextResources.mainMenuItems[2]);
        assertEquals(0, menu.state);
    }

    /**
     * Row 3 opens the topic list (state 1). Selecting topic 1 shows its text (state 2), where down
     * scrolls by one. The right soft key returns to the topic list with topic 1 still selected and
     * the scroll reset to 0.
     */
    @Test
    public void job8HelpTopicTextScrollsAndGoesBack() {
        Phone.startToPet();
        PetScreen menu = menuRow(3);
        assertEquals(1, menu.state);
        Phone.paint();

        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(2, menu.state);
        Phone.paint();
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.get(menu, "scrollOffset"));
        Phone.paint();

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, menu.state);
        assertEquals(1, menu.selectedIndex);
        assertEquals(0, Phone.get(menu, "scrollOffset"));
    }

    /**
     * Topic 0 asks to reset the pet (state 8). The right soft key answers No and keeps hunger at
     * 3000. Two left soft presses select the topic again and answer Yes, which zeroes hunger both
     * in memory and in the store.
     */
    @Test
    public void job9ResetPetAfterYesAndKeepItAfterNo() {
        Tamagotchi game = Phone.startToPet();
        PetTimerTask stats = stats(game);
        stats.hunger = 3000;

        PetScreen menu = menuRow(3);
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(8, menu.state);
        Phone.paint();
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, menu.state);
        assertEquals(3000, stats.hunger);

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, stats.hunger);
        assertEquals(0, Phone.storedPet().hunger);
        Phone.paint();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(PetAnimationCanvas.class);
    }

    /**
     * Row 4 asks to sleep (state 7). Confirming and then the right soft key closes the game. On
     * restart the pet is awake and still exactly one day old. lastTime is now, and hunger is 0, so
     * the hour spent asleep, thirty ticks' worth, was not replayed.
     */
    @Test
    public void job10SleepAndExitLeavesTheTimeAsleepUncounted() {
        Tamagotchi game = Phone.startToPet();
        PetTimerTask stats = stats(game);
        long age = 86400000L;
        stats.lastTime = System.currentTimeMillis() - 60 * MINUTE;
        stats.birthTime = stats.lastTime - age;

        PetScreen menu = menuRow(4);
        assertEquals(7, menu.state);
        Phone.paint();
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Phone.running());

        stats = stats(Phone.restartToPet());
        assertFalse(stats.asleep);
        assertEquals(age, stats.lastTime - stats.birthTime);
        assertTrue(System.currentTimeMillis() - stats.lastTime < MINUTE);
        assertEquals(0, stats.hunger);
    }

    /**
     * Row 5 asks to exit (state 6), and the right soft key cancels back to state 0. Two left soft
     * presses select Exit again and confirm it. Grubbiness is stored before the splash screen, and
     * the game keeps running until FIRE is pressed.
     */
    @Test
    public void job11ExitSavesShowsTheClosingSplashAndClosesOnAKey() {
        Tamagotchi game = Phone.startToPet();
        stats(game).grubbiness = 1234;

        PetScreen menu = menuRow(5);
        assertEquals(6, menu.state);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, menu.state);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.LEFT_SOFT);

        Phone.waitFor(SplashScreen.class);
        Phone.paint();
        assertEquals(1234, Phone.storedPet().grubbiness);
        assertTrue(Phone.running());
        Phone.press(Phone.FIRE);
        assertFalse(Phone.running());
    }

    /**
     * Moving startTime 9001 ms back puts the closing splash past its nine seconds, so it closes
     * the game without a key.
     */
    @Test
    public void job11ClosingSplashClosesTheGameAfterNineSeconds() {
        Phone.startToPet();
        menuRow(5);
        Phone.press(Phone.LEFT_SOFT);
        SplashScreen splash = Phone.waitFor(SplashScreen.class);

        Phone.set(splash, "startTime", new Long(System.currentTimeMillis() - 9001));
        Phone.waitUntil("the game to close", new Phone.Condition() {
            public boolean holds() {
                return !Phone.running();
            }
        });
    }

    /**
     * The tick raises weakness from 21999 to 22000 because health 500 counts as very sick, and
     * 22000 makes the pet leave. The right soft key then opens the status screen on a new pet,
     * whose weakness of 0 is already stored.
     */
    @Test
    public void job12PetLeavesAndResetStartsANewPetOnTheStatusScreen() {
        Tamagotchi game = Phone.startToPet();
        PetTimerTask stats = stats(game);
        // very sick: the tick adds the last point of weakness
        stats.weakness = 21999;
        stats.health = 500;
        stats.run();

        PetAnimationCanvas pet = Phone.waitFor(PetAnimationCanvas.class);
        assertEquals("left", pet.mood);
        Phone.paint();

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(PetStatusCanvas.class);
        assertEquals(0, stats.weakness);
        assertEquals(0, Phone.storedPet().weakness);
        Phone.paint();
    }
}
