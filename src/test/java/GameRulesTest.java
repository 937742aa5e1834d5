/*
 * Checks the rules of the three mini-games on the running game. Each test reaches the pet screen
 * through Phone, enters a game by its index (0 the chase, 1 the tickle, 2 the dress-up), waits for
 * that canvas and starts play with the right soft key. Tests then press or hold keys, or read and
 * write canvas fields by name through Phone, and compare fields and the screen text with fixed
 * values. The chase tests swap in the small CORRIDOR maze, so the turkey's path and the amount of
 * corn are known in advance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules the three mini-games rest on. */
public class GameRulesTest {

    /**
     * Cell value 1 marks a wall in CORRIDOR. In the same maze 0 holds corn and -1 is an open tile
     * without corn, which is what an eaten corn tile becomes.
     */
    private static final int W = 1;

    /**
     * One row open from column 1 to 4 with corn in columns 2 and 3; the squirrel's start tile,
     * column 13, is walled in.
     */
    private static final int[][] CORRIDOR = {
            { W, W, W, W, W, W, W, W, W, W, W, W, W, W, W },
            { W, -1, 0, 0, -1, W, W, W, W, W, W, W, W, -1, W },
            { W, W, W, W, W, W, W, W, W, W, W, W, W, W, W } };

    /**
     * Builds a chase round on CORRIDOR. The maze is swapped in before resetLevel so the level
     * takes its corn count from the corridor (the first test expects 2). The right soft key then
     * starts play.
     */
    private static FeedChaseCanvas chaseOnCorridor() {
        Phone.startToPet();
        Phone.enterGame(0);
        FeedChaseCanvas chase = Phone.waitFor(FeedChaseCanvas.class);
        // Each row is cloned on its own, because cloning only the outer array would share the
        // rows. Without the copy, eaten corn would change CORRIDOR for later tests.
        chase.maze = new int[CORRIDOR.length][];
        for (int row = 0; row < CORRIDOR.length; row++) {
            chase.maze[row] = (int[]) CORRIDOR[row].clone();
        }
        chase.resetLevel();
        Phone.press(Phone.RIGHT_SOFT);
        return chase;
    }

    /**
     * True when part appears anywhere in the text now on screen.
     */
    private static boolean text(String part) {
        return Phone.screenText().indexOf(part) >= 0;
    }

    /**
     * With a wall at column 0, holding left for 300 ms leaves playerX at its start value of 30.
     * Holding right, with no release, walks the turkey over both corn tiles until state 4. That
     * gives 2 points against the walled-in squirrel's 0. The verdict is read again after each
     * squirrelScore change: 2 against 0 wins, 2 against 2 draws, 2 against 3 loses.
     */
    @Test
    public void chaseCornWallAndFieldClear() {
        final FeedChaseCanvas chase = chaseOnCorridor();
        assertEquals(2, Phone.getInt(chase, "dotsRemaining"));

        // a wall to the left: the turkey stays on its tile
        Phone.display().keyPressed(Phone.LEFT);
        Phone.sleep(300);
        assertEquals(30, Phone.getInt(chase, "playerX"));
        Phone.display().keyReleased(Phone.LEFT);

        Phone.display().keyPressed(Phone.RIGHT);
        Phone.waitUntil("the field to be cleared", new Phone.Condition() {
            public boolean holds() {
                return chase.state == 4;
            }
        });
        assertEquals(2, chase.score);
        assertEquals(0, chase.squirrelScore);
        assertEquals(0, Phone.getInt(chase, "dotsRemaining"));
        assertEquals(-1, chase.maze[1][3]);
        assertTrue(text("You got 2 points"));
        assertTrue(text("YOU WIN!"));
        chase.squirrelScore = 2;
        assertTrue(text("DRAW!"));
        chase.squirrelScore = 3;
        assertTrue(text("YOU LOSE!"));
    }

    /**
     * With state 4 set by hand, the right soft key moves to level 2 in state 1 with score 0. A
     * 15-row maze replaces the corridor, and dotsRemaining equals its count of 0 cells. At level
     * 10 the same key gives state 2 and "Game Over!" instead of an eleventh field.
     */
    @Test
    public void chaseNextFieldAndGameOverAfterTheTenth() {
        FeedChaseCanvas chase = chaseOnCorridor();
        chase.state = 4;

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, chase.level);
        assertEquals(1, chase.state);
        assertEquals(0, chase.score);
        assertEquals(15, chase.maze.length);
        int corn = 0;
        for (int row = 0; row < chase.maze.length; row++) {
            for (int col = 0; col < chase.maze[row].length; col++) {
                corn += chase.maze[row][col] == 0 ? 1 : 0;
            }
        }
        assertEquals(corn, Phone.getInt(chase, "dotsRemaining"));

        chase.level = 10;
        chase.state = 4;
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, chase.state);
        assertTrue(text("Game Over!"));
    }

    /**
     * Putting the turkey on the first squirrel's position (entries 1 and 2 of its row in
     * squirrels) makes a catch. The right soft key dismisses it. The 300 ms wait checks that the
     * squirrel still on that tile does not raise the count to 2.
     */
    @Test
    public void chaseCatchShowsTheCelebrationUntilDismissed() {
        final FeedChaseCanvas chase = chaseOnCorridor();
        int[][] squirrels = (int[][]) Phone.get(chase, "squirrels");
        Phone.set(chase, "playerX", new Integer(squirrels[0][1]));
        Phone.set(chase, "playerY", new Integer(squirrels[0][2]));
        Phone.waitUntil("the catch", new Phone.Condition() {
            public boolean holds() {
                return chase.catchShown;
            }
        });
        assertEquals(1, chase.squirrelsCaught);
        assertTrue(text("WELL DONE!"));

        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(chase.catchShown);
        assertTrue(text("WATCH OUT!"));
        // during the warning the squirrel on the turkey's tile is not caught again
        Phone.sleep(300);
        assertFalse(chase.catchShown);
        assertEquals(1, chase.squirrelsCaught);
    }

    /**
     * After Phone.holdInTheBox(tickle, 5), pressing 5 scores four hits and adds one message that
     * is not negative. Painting onto a 176 by 220 image and masking off the alpha byte, pixel (30,
     * 165) must be 0x32cd32 when messageIndex is 3. A 6 then sets wrongKeyCounter to 30 and adds a
     * negative message. While that counter runs, a 5 adds no hits.
     */
    @Test
    public void tickleKeyInTheWindowScoresAndAWrongKeyStartsThePenalty() {
        Phone.startToPet();
        Phone.enterGame(1);
        TickleCanvas tickle = Phone.waitFor(TickleCanvas.class);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.holdInTheBox(tickle, 5);

        Phone.press(Canvas.KEY_NUM5);
        // the 5 key tickles all four limbs
        assertEquals(4, Phone.getInt(tickle, "hits"));
        assertEquals(1, tickle.messages.size());
        Slot message = (Slot) tickle.messages.elementAt(0);
        assertFalse(message.negative);
        // the strip holds four messages a quarter of its height apart; the slot picks one
        message.messageIndex = 3;
        Image screen = Image.createImage(176, 220);
        tickle.paint(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 30, 165, 1, 1);
        assertEquals(0x32cd32, pixel[0] & 0xffffff);

        Phone.press(Canvas.KEY_NUM6);
        assertEquals(30, Phone.getInt(tickle, "wrongKeyCounter"));
        Vector messages = tickle.messages;
        assertTrue(((Slot) messages.elementAt(1)).negative);
        Phone.press(Canvas.KEY_NUM5);
        assertEquals(4, Phone.getInt(tickle, "hits"));
    }

    /**
     * Leaving the tickle game right after starting it, with the left soft key, must leave
     * happiness at 5000 and hunger at 0.
     */
    @Test
    public void tickleLeftEarlyChangesNothing() {
        PetTimerTask stats = (PetTimerTask) Phone.get(Phone.startToPet(), "stats");
        stats.happiness = 5000;
        Phone.enterGame(1);
        Phone.waitFor(TickleCanvas.class);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(PetScreen.class);
        assertEquals(5000, stats.happiness);
        assertEquals(0, stats.hunger);
    }

    /**
     * From -1 (nothing worn), left wraps to 7, the last hair item. Right from 7 goes back to -1,
     * then on to 0. With hairUnlocked false, left from -1 gives 6, so the locked item 7 is
     * skipped. Two downs reach the face category, where left gives 3 and right returns to -1.
     */
    @Test
    public void dressItemsCycleThroughNothingWornAndSkipTheLockedLast() {
        Phone.startToPet();
        Phone.enterGame(2);
        DressUpCanvas dress = Phone.waitFor(DressUpCanvas.class);
        Phone.press(Phone.RIGHT_SOFT);

        Phone.press(Phone.LEFT);
        assertEquals(7, dress.hairIndex);
        Phone.press(Phone.RIGHT);
        assertEquals(-1, dress.hairIndex);
        Phone.press(Phone.RIGHT);
        assertEquals(0, dress.hairIndex);

        dress.hairUnlocked = false;
        dress.hairIndex = -1;
        Phone.press(Phone.LEFT);
        assertEquals(6, dress.hairIndex);
        Phone.press(Phone.RIGHT);
        assertEquals(-1, dress.hairIndex);

        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.LEFT);
        assertEquals(3, dress.faceIndex);
        Phone.press(Phone.RIGHT);
        assertEquals(-1, dress.faceIndex);
    }

    /**
     * Up at category 0 stays at 0. Six downs stop at category 4, the last one. There right sets
     * jacketIndex to 0, and the screen then names "Priest".
     */
    @Test
    public void dressCategoriesStopAtBothEnds() {
        Phone.startToPet();
        Phone.enterGame(2);
        DressUpCanvas dress = Phone.waitFor(DressUpCanvas.class);
        Phone.press(Phone.RIGHT_SOFT);

        Phone.press(Phone.UP);
        assertEquals(0, dress.categoryIndex);
        Phone.press(Phone.DOWN, 6);
        assertEquals(4, dress.categoryIndex);
        Phone.press(Phone.RIGHT);
        assertEquals(0, dress.jacketIndex);
        assertTrue(text("Priest"));
    }
}
