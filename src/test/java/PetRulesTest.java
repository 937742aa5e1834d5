/*
 * Checks the pet's rules directly on PetTimerTask objects from pet(), all tied to the one game
 * started in startGame. The rules covered are one tick of applyDecay, clampStats, the mood and
 * shape that reportStatus passes to the game's mainMenu canvas, and the round trip through toBytes
 * and the byte-array constructor, including waking a sleeping pet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the pet-care jobs rest on. */
public class PetRulesTest {

    /**
     * Shared by every test. reportStatus writes into its mainMenu canvas, which reported reads
     * back.
     */
    private static Tamagotchi game;

    @BeforeClass
    public static void startGame() {
        game = Phone.startToPet();
    }

    /**
     * Sets the five stats on a new task. Any other field keeps what the constructor gives it.
     */
    private static PetTimerTask pet(int happiness, int hunger, int health, int grubbiness, int weakness) {
        PetTimerTask pet = new PetTimerTask(game);
        pet.happiness = happiness;
        pet.hunger = hunger;
        pet.health = health;
        pet.grubbiness = grubbiness;
        pet.weakness = weakness;
        return pet;
    }

    private static void assertStats(PetTimerTask pet, int happiness, int hunger, int health, int grubbiness,
            int weakness) {
        assertArrayEquals(new int[] { happiness, hunger, health, grubbiness, weakness },
                new int[] { pet.happiness, pet.hunger, pet.health, pet.grubbiness, pet.weakness });
    }

    private static PetTimerTask decayed(PetTimerTask pet) {
        pet.applyDecay();
        return pet;
    }

    /**
     * In the standard case a tick takes 30 happiness, adds 15 hunger and takes 5 health, and a
     * well pet loses 5 weakness. Overfeeding turns hunger 30 toward 0 (from -100 to -70) and costs
     * 20 health. Too little food, attention or washing each raise the happiness or health loss, as
     * in the listed results.
     */
    @Test
    public void decayBranches() {
        // standard decay; a well pet loses weakness
        assertStats(decayed(pet(10000, 0, 10000, 0, 100)), 9970, 15, 9995, 0, 95);
        // overfed
        assertStats(decayed(pet(10000, -100, 10000, 0, 0)), 9970, -70, 9980, 0, 0);
        // too little food
        assertStats(decayed(pet(10000, 9000, 10000, 0, 0)), 9940, 9015, 9965, 0, 0);
        // not enough attention
        assertStats(decayed(pet(2000, 0, 10000, 0, 0)), 1970, 15, 9985, 0, 0);
        // unwashed
        assertStats(decayed(pet(10000, 0, 10000, 8000, 0)), 9950, 15, 9965, 8000, 0);
        // very sick: weakness grows
        assertStats(decayed(pet(10000, 0, 900, 0, 7)), 9970, 15, 895, 0, 8);
    }

    /**
     * Hunger stops at 10000 and at -5000, so -5100 plus 30 becomes -5000. Happiness and health
     * stop at 0, and weakness stays at 22000. clampStats alone brings stats over 10000 down to
     * 10000 and raises grubbiness below 0 to 0.
     */
    @Test
    public void decayClampsEveryStat() {
        assertStats(decayed(pet(10, 9995, 3, 0, 22000)), 0, 10000, 0, 0, 22000);
        assertStats(decayed(pet(10000, -5100, 10000, 0, 2)), 9970, -5000, 9980, 0, 0);
        PetTimerTask pet = pet(12000, 0, 11000, 12000, 0);
        pet.clampStats();
        assertStats(pet, 10000, 0, 10000, 10000, 0);
        pet = pet(0, 0, 0, -5, 0);
        pet.clampStats();
        assertEquals(0, pet.grubbiness);
    }

    /**
     * reportStatus sets the mood and body shape on the game's mainMenu canvas; this returns both.
     */
    private static String[] reported(PetTimerTask pet) {
        pet.reportStatus();
        PetAnimationCanvas canvas = (PetAnimationCanvas) Phone.get(game, "mainMenu");
        return new String[] { canvas.mood, canvas.bodyShape };
    }

    /**
     * Weakness 22000 gives "left" before any other mood. Otherwise health under 5000 gives "sick",
     * then hunger over 8000 "hungry", then happiness under 3000 "sad", else "happy". For the
     * shape, hunger 8000 gives "med", 8001 gives "thin", and 4000 or lower gives "fat".
     */
    @Test
    public void moodPriorityAndBodyShape() {
        assertArrayEquals(new String[] { "left", "fat" }, reported(pet(10000, 0, 10000, 0, 22000)));
        assertArrayEquals(new String[] { "sick", "med" }, reported(pet(1000, 8000, 4999, 0, 0)));
        assertArrayEquals(new String[] { "hungry", "thin" }, reported(pet(1000, 8001, 5000, 0, 0)));
        assertArrayEquals(new String[] { "sad", "fat" }, reported(pet(2999, 4000, 5000, 0, 0)));
        assertArrayEquals(new String[] { "happy", "fat" }, reported(pet(3000, -5000, 5000, 0, 21999)));
    }

    /**
     * The timer is a daemon and its first run is two minutes away, so only reportStatus, seeing
     * weakness 22000, can have unscheduled the task. timer.cancel stops the timer's thread.
     */
    @Test
    public void aPetThatLeftGetsNoMoreTicks() {
        PetTimerTask pet = pet(10000, 0, 10000, 0, 22000);
        Timer timer = new Timer(true);
        timer.schedule(pet, 120000, 120000);
        pet.reportStatus();
        // cancel() answers true only for a task that was still scheduled
        assertTrue(!pet.cancel());
        timer.cancel();
    }

    /**
     * Rebuilding a sleeping pet from its bytes moves lastTime to now, keeps the 1000 ms age and
     * wakes it. A pet that was awake keeps its saved lastTime exactly.
     */
    @Test
    public void asleepPetWakesWithItsAgeAndLastUpdateMovedOn() {
        PetTimerTask asleep = pet(5000, 0, 10000, 0, 0);
        asleep.lastTime = System.currentTimeMillis() - 3600000L;
        asleep.birthTime = asleep.lastTime - 1000;
        asleep.asleep = true;

        PetTimerTask woken = new PetTimerTask(game, asleep.toBytes());
        assertTrue(System.currentTimeMillis() - woken.lastTime < 60000);
        assertEquals(1000, woken.lastTime - woken.birthTime);
        assertEquals(5000, woken.happiness);
        assertTrue(!woken.asleep);

        asleep.asleep = false;
        assertEquals(asleep.lastTime, new PetTimerTask(game, asleep.toBytes()).lastTime);
    }
}
