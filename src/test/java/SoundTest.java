/*
 * Checks the game's sounds by reading SoundPlayer's private fields through Phone's reflection
 * helpers while its player thread works. The first test plays through the game with keys and
 * follows the resource each screen loads; the others build a fresh SoundPlayer, call play directly
 * and join its thread before asserting. Manager's players here play nothing but keep state and
 * loop count, so STARTED and CLOSED can be asserted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/** Job 16, and the rules of SoundPlayer, over the stand-in for the phone's media system. */
public class SoundTest {

    private static SoundPlayer sounds;

    private static Player player() {
        return (Player) Phone.get(sounds, "player");
    }

    /** Waits until the given sound's player has started. */
    private static Player started(final String resource) {
        // Loading and starting happen on SoundPlayer's own thread, so both the loaded resource and
        // a STARTED player are polled for, up to Phone's 10 s.
        Phone.waitUntil(resource, new Phone.Condition() {
            public boolean holds() {
                Player player = player();
                return resource.equals(Phone.get(sounds, "loadedResource")) && player != null
                        && player.getState() == Player.STARTED;
            }
        });
        return player();
    }

    private static int loopCount(Player player) {
        return Phone.getInt(player, "loopCount");
    }

    @Test
    public void job16GameSoundsPlayThroughTheMediaApi() {
        Tamagotchi game = Phone.start();
        sounds = (SoundPlayer) Phone.get(game, "soundPlayer");
        started("/sounds/splash.mid");

        Phone.press(Phone.FIRE);
        Phone.waitFor(PetAnimationCanvas.class);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(PetScreen.class);
        Phone.press(Phone.RIGHT_SOFT);
        started("/sounds/turkey_1.mp3");

        Phone.enterGame(0);
        Phone.waitFor(FeedChaseCanvas.class);
        Phone.press(Phone.RIGHT_SOFT);
        // The chase's music loops without end, -1, and leaving the game with LEFT_SOFT closes its
        // player at once.
        Player music = started("/sounds/nut3trep.mid");
        assertEquals(-1, loopCount(music));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Player.CLOSED, music.getState());
        Phone.press(Phone.RIGHT_SOFT);

        Phone.enterGame(1);
        TickleCanvas tickle = Phone.waitFor(TickleCanvas.class);
        Phone.press(Phone.RIGHT_SOFT);
        // Holding 5 in the box and pressing 5 makes the round play a giggle; only the resource's
        // prefix is checked.
        Phone.holdInTheBox(tickle, 5);
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitUntil("a giggle", new Phone.Condition() {
            public boolean holds() {
                return ((String) Phone.get(sounds, "loadedResource")).startsWith("/sounds/giggle");
            }
        });
        Phone.press(Phone.LEFT_SOFT);

        Phone.enterGame(2);
        Phone.waitFor(DressUpCanvas.class);
        Phone.press(Phone.RIGHT_SOFT);
        music = started("/sounds/nut2fair_dress.mid");
        assertEquals(-1, loopCount(music));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Player.CLOSED, music.getState());
        started("/sounds/turkey_1.mp3");
        Phone.press(Phone.LEFT_SOFT);

        // sound off: the chase starts no music
        PetScreen menu = Phone.waitFor(PetScreen.class);
        // Row 2 of the menu switches sound off; the player kept from before must stay the same,
        // with the same resource, after the chase has had 300 ms to start anything.
        menu.selectedIndex = 2;
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(game.soundEnabled);
        Player gobble = player();
        Phone.enterGame(0);
        Phone.waitFor(FeedChaseCanvas.class);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.sleep(300);
        assertSame(gobble, player());
        assertEquals("/sounds/turkey_1.mp3", Phone.get(sounds, "loadedResource"));
    }

    /** Plays and waits until the player thread is done. */
    private static boolean play(String resource, String mimeType, int loopCount) {
        boolean accepted = sounds.play(resource, mimeType, loopCount);
        // Joined for at most 5 s, so the player is loaded and started, or refused, before the
        // caller looks at the fields.
        try {
            ((Thread) Phone.get(sounds, "thread")).join(5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return accepted;
    }

    @Test
    public void mimeTypesMatchExactlyOrByAliasElseAreRefused() {
        sounds = new SoundPlayer();
        // The type is trimmed and lowercased, so " Audio/MIDI " becomes audio/midi, and
        // audio/x-wav is taken as audio/wav.
        assertTrue(play("/sounds/splash.mid", " Audio/MIDI ", 1));
        assertEquals("audio/midi", Phone.get(sounds, "mimeType"));
        assertTrue(play("/sounds/giggle0.mp3", "audio/x-wav", 1));
        assertEquals("audio/wav", Phone.get(sounds, "mimeType"));

        Player playing = player();
        // Refused types return false without a join, and the playing player stays in the field.
        assertFalse(sounds.play("/sounds/splash.mid", "audio/ogg", 1));
        assertFalse(sounds.play("/sounds/splash.mid", "audio/x-smaf", 1));
        assertSame(playing, player());
    }

    @Test
    public void aRepeatedSoundReusesItsPlayerAndAnotherGetsANewOne() {
        sounds = new SoundPlayer();
        play("/sounds/splash.mid", "audio/midi", 1);
        Player first = player();
        assertEquals(Player.STARTED, first.getState());

        // The same resource again keeps the player it has, still STARTED; a different one closes
        // it and starts a new one.
        play("/sounds/splash.mid", "audio/midi", 1);
        assertSame(first, player());
        assertEquals(Player.STARTED, first.getState());

        play("/sounds/jingle.mid", "audio/midi", 1);
        assertNotSame(first, player());
        assertEquals(Player.CLOSED, first.getState());
        assertEquals(Player.STARTED, player().getState());
    }

    @Test
    public void soundsPlayedInQuickSuccessionLeaveOnePlayerPlaying() throws InterruptedException {
        sounds = new SoundPlayer();
        // every player that the field holds, however briefly
        final Vector seen = new Vector();
        // Polls the field without pause; it can miss a player held only for a moment, so the check
        // below covers those it saw.
        Thread watcher = new Thread() {
            public void run() {
                while (!isInterrupted()) {
                    Player player = player();
                    if (player != null && !seen.contains(player)) {
                        seen.addElement(player);
                    }
                }
            }
        };
        watcher.start();
        String[] resources = { "/sounds/splash.mid", "/sounds/jingle.mid", "/sounds/nut3trep.mid" };
        Vector threads = new Vector();
        // Cycles the three resources, so the fifth call, i = 4, uses jingle.mid; each call's
        // thread is kept, since the field holds only the last.
        for (int i = 0; i < 100; i++) {
            sounds.play(resources[i % resources.length], "audio/midi", 1);
            threads.addElement(Phone.get(sounds, "thread"));
        }
        for (int i = 0; i < threads.size(); i++) {
            ((Thread) threads.elementAt(i)).join(5000);
        }
        watcher.interrupt();
        watcher.join();

        // After all threads are joined only the player left in the field may be STARTED; every
        // other one seen must be CLOSED.
        Player playing = player();
        assertEquals(Player.STARTED, playing.getState());
        for (int i = 0; i < seen.size(); i++) {
            if (seen.elementAt(i) != playing) {
                assertEquals(Player.CLOSED, ((Player) seen.elementAt(i)).getState());
            }
        }
    }

    @Test
    public void loopCountIsPassedOnExceptTheDefaultOne() {
        sounds = new SoundPlayer();
        play("/sounds/splash.mid", "audio/midi", -1);
        assertEquals(-1, loopCount(player()));
        play("/sounds/jingle.mid", "audio/midi", 3);
        assertEquals(3, loopCount(player()));
        // A loop count of 1 is also the value a new player starts with, so this case passes
        // whether or not it is passed on.
        play("/sounds/turkey_1.mp3", "audio/mpeg", 1);
        assertEquals(1, loopCount(player()));
    }

    @Test
    public void killPlayerReleasesOnlyWhenForcedOrReplaced() {
        sounds = new SoundPlayer();
        play("/sounds/splash.mid", "audio/midi", 1);
        Player playing = player();

        // Without force the player is kept; with force it is closed, the field emptied and the
        // loaded resource reset to the empty string.
        sounds.killPlayer(false);
        assertSame(playing, player());

        sounds.killPlayer(true);
        assertNull(player());
        assertEquals(Player.CLOSED, playing.getState());
        assertEquals("", Phone.get(sounds, "loadedResource"));
    }

    @Test
    public void aMissingSoundLeavesNoPlayer() {
        sounds = new SoundPlayer();
        // play still returns true, but Manager refuses the missing resource's null stream, so no
        // player is kept.
        assertTrue(play("/sounds/missing.mid", "audio/midi", 1));
        assertNull(player());
        assertEquals("", Phone.get(sounds, "loadedResource"));
    }
}
