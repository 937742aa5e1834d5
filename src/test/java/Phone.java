import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet the way MicroEmulator does (Headless, record stores in memory)
 * and drives it by keys on the current Displayable.
 */
final class Phone {

    /** Soft keys of MicroEmulator's default device: -6 under the left label, -7 under the right. */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;

    private Phone() {
    }

    /** Starts the MIDlet with empty record stores, as on a phone it was never run on. */
    static Tamagotchi start() {
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] { "--appclassloader", "system", "Tamagotchi" });
            return (Tamagotchi) MIDletBridge.getCurrentMIDlet();
        }
        close();
        try {
            String[] stores = RecordStore.listRecordStores();
            for (int i = 0; stores != null && i < stores.length; i++) {
                RecordStore.deleteRecordStore(stores[i]);
            }
        } catch (RecordStoreException e) {
            throw new AssertionError(e);
        }
        return restart();
    }

    /** Starts the MIDlet again in the same emulator, whose record stores are kept. */
    static Tamagotchi restart() {
        close();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return (Tamagotchi) MIDletBridge.getCurrentMIDlet();
    }

    /** Closes the running game, if any, without saving, as when the phone ends it. */
    static void close() {
        if (running()) {
            ((Tamagotchi) MIDletBridge.getCurrentMIDlet()).exitApp();
        }
    }

    static boolean running() {
        return MIDletBridge.getCurrentMIDlet() instanceof Tamagotchi;
    }

    static byte[] record(String storeName) {
        try {
            return RecordStorage.read(storeName);
        } catch (RecordStoreException e) {
            throw new AssertionError(e);
        }
    }

    /** The stored pet. */
    static PetTimerTask storedPet() {
        return new PetTimerTask(null, record("tamagotchi"));
    }

    /** Starts the MIDlet and presses a key on the splash, waiting for the pet screen. */
    static Tamagotchi startToPet() {
        return toPet(start());
    }

    /** Starts the MIDlet again, keeping the record stores, and goes on to the pet screen. */
    static Tamagotchi restartToPet() {
        return toPet(restart());
    }

    private static Tamagotchi toPet(Tamagotchi game) {
        waitFor(ImageScreen.class);
        press(FIRE);
        waitFor(PetAnimationCanvas.class);
        return game;
    }

    /** Stops the tickle round's frame loop with this number in the box. */
    static void holdInTheBox(TickleCanvas tickle, int number) {
        tickle.thread = null;
        sleep(100);
        set(tickle, "keyToPress", new Integer(number));
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key, and waits until the game has handled both. */
    static void press(int keyCode) {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        final boolean[] handled = { false };
        synchronized (handled) {
            // the key events and this call go through the same event queue, in order
            display.getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (handled) {
                        handled[0] = true;
                        handled.notifyAll();
                    }
                }
            });
            long end = System.currentTimeMillis() + 5000;
            // a key that closes the game leaves the rest of the queue unhandled
            while (!handled[0] && running() && System.currentTimeMillis() < end) {
                try {
                    handled.wait(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    static void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /** Waits up to 10 s for a Displayable of the given type to be shown. */
    static <T> T waitFor(Class<T> type) {
        return type.cast(waitFor(type, null));
    }

    /** Waits up to 10 s for this Displayable to be shown. */
    static void waitFor(Displayable screen) {
        waitFor(Displayable.class, screen);
    }

    private static Displayable waitFor(Class<?> type, Displayable screen) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Displayable shown = current();
            if (type.isInstance(shown) && (screen == null || shown == screen)) {
                // let showNotify and the screen's first frame run
                sleep(150);
                return shown;
            }
            sleep(5);
        }
        throw new AssertionError("not shown: " + type.getName() + " " + screen + ", current: " + current());
    }

    /** Paints the current Displayable into an image, so that a failing paint fails the test. */
    static void paint() {
        display().paint(Image.createImage(176, 220).getGraphics());
    }

    /** From the pet screen, or the menu, into the mini-game on this row of the Mini Games list. */
    static void enterGame(int row) {
        if (current() instanceof PetAnimationCanvas) {
            press(RIGHT_SOFT);
        }
        PetScreen menu = waitFor(PetScreen.class);
        menu.selectedIndex = 0;
        press(LEFT_SOFT);
        press(DOWN, row);
        // As in MicroEmulator's window, the key is let go once the game is shown, and the
        // release goes to the game.
        display().keyPressed(LEFT_SOFT);
        waitUntil("the game", new Condition() {
            public boolean holds() {
                return !(current() instanceof PetScreen) && !(current() instanceof ImageScreen);
            }
        });
        sleep(150);
        display().keyReleased(LEFT_SOFT);
    }

    /**
     * The text that the current screen's paint draws with the game's fonts, one line per row of
     * glyphs. A BitmapFont glyph is a region of its strip, which tells the character.
     */
    static String screenText() {
        final StringBuffer text = new StringBuffer();
        Graphics spy = new Graphics() {
            private int lastX = 0;
            private int lastY = Integer.MIN_VALUE;

            public void drawRegion(Image strip, int xSrc, int ySrc, int width, int height, int transform,
                    int x, int y, int anchor) {
                if (y != lastY || x < lastX) {
                    text.append('\n');
                }
                text.append((char) (32 + xSrc / (strip.getWidth() / 95)));
                lastX = x;
                lastY = y;
            }

            // the rest of what the game draws is left out
            public void drawImage(Image image, int x, int y, int anchor) {
            }

            public void drawLine(int x1, int y1, int x2, int y2) {
            }

            public void drawRect(int x, int y, int width, int height) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void setClip(int x, int y, int width, int height) {
            }

            public void setColor(int rgb) {
            }

            public void setColor(int red, int green, int blue) {
            }
        };
        Displayable screen = current();
        try {
            screen.getClass().getMethod("paint", Graphics.class).invoke(screen, spy);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return text.toString();
    }

    /** Waits up to 10 s for a condition that the game's own threads bring about. */
    static void waitUntil(String what, Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    interface Condition {
        boolean holds();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static int getInt(Object owner, String name) {
        return ((Integer) get(owner, name)).intValue();
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }
}
