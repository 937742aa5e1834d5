import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Main game class for Tamagotchi J2ME application.
 * Manages game state, timers, screen transitions, and application lifecycle.
 */
public class Tamagotchi extends MIDlet implements Runnable {

    private int screenState = 1; // Current screen state

    // Animation frame sequences
    private static String[] hapFrames = { "/hap/0.png", "/hap/1.png", "/hap/2.png", "/hap/1.png" };
    private static String[] hapFramesB = { "/hap/0.png", "/hap/1.png", "/hap/2.png", "/hap/1.png" };
    private static String[] hapFramesC = { "/hap/0.png", "/hap/1.png", "/hap/2.png", "/hap/1.png" };

    /**
     * 2 * 60 * 1000 = 120000 ms between pet ticks.
     */
    private static int tickIntervalMillis = 2 * 60 * 1000;

    private Display display; // Display handler
    private Timer timer = new Timer(); // Update timer
    private PetTimerTask stats; // Pet statistics
    private PetScreen helpScreen; // Help screen
    private FeedChaseCanvas chaseGame; // Chase game screen
    private DressUpCanvas dressGame; // Dress-up game screen
    private TickleCanvas tickleGame; // Tickle game screen
    private ImageScreen splashScreen; // Splash screen image
    private ImageScreen waitScreen; // Loading screen
    private SplashScreen handyxScreen; // Closing splash screen
    private PetStatusCanvas statsScreen; // Stats display screen
    private PetAnimationCanvas mainMenu; // Main menu screen

    private int canvasWidth; // Screen width
    private int canvasHeight; // Screen height

    // Title and text panels of the game screens
    public static int titlePanelWidth = 163;
    public static int titlePanelHeight = 34;
    public static int textPanelWidth = 165;
    public static int textPanelHeight = 135;

    // Panel of the menu and status screens
    public int panelWidth = 160;
    public int panelHeight = 150;

    private Animation background; // Scene rendering

    public BitmapFont cartoonFont; // Standard font
    public BitmapFont pixelFont; // Pixel font
    public BitmapFont cartoonDisabledFont; // Disabled text font
    private int lastMenuRow = 0; // Menu row of the last screen visited

    /**
     * Key codes compared by isRightSoftKey and isLeftSoftKey. Either array can hold more codes
     * without changing those methods.
     */
    private final int[] rightSoftKeys = { -6 };
    private final int[] leftSoftKeys = { -7 };

    public boolean sceneReady = false;
    private Random random = new Random(); // Random number generator
    public boolean soundEnabled = true; // Sound state

    // Sound system
    private SoundPlayer soundPlayer;
    /**
     * Parallel to soundMimeTypes: entry i of one array must describe the same sound as entry i of
     * the other.
     */
    private String[] soundPaths = new String[] {
            "/sounds/giggle0.mp3",
            "/sounds/giggle1.mp3",
            "/sounds/giggle2.mp3",
            "/sounds/turkey_1.mp3",
            "/sounds/turkey_2.mp3",
            "/sounds/jingle.mid",
            "/sounds/splash.mid",
            "/sounds/carnival_fatten.mid",
            "/sounds/nut2fair_dress.mid",
            "/sounds/nut3trep.mid",
    };
    private String[] soundMimeTypes = new String[] {
            "audio/mpeg", // MP3 type
            "audio/mpeg",
            "audio/mpeg",
            "audio/mpeg",
            "audio/mpeg",
            "audio/midi", // MIDI type
            "audio/midi",
            "audio/midi",
            "audio/midi",
            "audio/midi",
    };
    private boolean soundPending = false;

    /**
     * Entry point.
     * Initializes display and loads sound setting.
     * Shows splash screen.
     */
    public Tamagotchi() {
        display = Display.getDisplay(this);

        // Initialize sound handler
        soundPlayer = new SoundPlayer();

        // Initialize loading screen (will be used later)
        waitScreen = new ImageScreen("/wait.png");

        // Load sound preference
        soundEnabled = loadSoundSetting();

        // Create and configure splash screen
        splashScreen = new ImageScreen("/splash.png");
        splashScreen.setFullScreenMode(true);
        splashScreen.game = this;

        // Show splash screen
        display.setCurrent(splashScreen);

        // Play splash screen sound if enabled (index 6 corresponds to "splash" string
        // match)
        if (soundEnabled) {
            playSound("splash");
        }
    }

    protected void startApp() {
    }

    /**
     * Shows the loading screen and transitions to a new screen state
     * on a background thread.
     * 
     * @param nextState The screen state to transition to
     */
    public final void setScreenState(int nextState) {
        // Full-screen mode is set before the size is read, so canvasWidth and canvasHeight
        // describe the full-screen area that the game canvases are built with in state 1.
        waitScreen.setFullScreenMode(true);
        display.setCurrent(waitScreen);

        canvasWidth = waitScreen.getWidth();
        canvasHeight = waitScreen.getHeight();

        System.out.println("width: " + canvasWidth);
        System.out.println("height: " + canvasHeight);

        // Store the desired state and start background preparation
        screenState = nextState;
        new Thread(this).start();
    }

    /**
     * Asynchronous screen transition handler.
     * Called by the Runnable interface during screen state changes.
     * Manages resource loading and screen transitions.
     * 
     * Transition handlers:
     * 1: Main menu
     * 0: Help screen
     * 2: Main menu from help
     * 3: Stats screen
     * 6: Chase game
     * 7: Tickle game
     * 8: Dress-up game
     * 11: Closing splash screen
     * 
     * Resource management:
     * - Loads screens and resources for the target state
     * - Releases resources from the previous state
     * - Ignores errors
     * 
     * Game initialization:
     * - Sets up game-specific resources
     * - Initializes game state and timers
     * - Configures screen properties
     */
    public void run() {
        try {
            // Let the loading image get drawn properly.
            while (display.getCurrent() != waitScreen) {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }

            if (screenState == 1) {
                // Loaded first, because every screen and game built below takes the stats object.
                this.stats = loadStats("tamagotchi");

                this.background = new Animation(this.waitScreen.getWidth(), this.waitScreen.getHeight(), this);
                this.background.load();

                this.helpScreen = new PetScreen(this,
                        this.stats,
                        this.waitScreen.getWidth(),
                        this.waitScreen.getHeight());
                this.helpScreen.animation = this.background;
                this.statsScreen = new PetStatusCanvas(this,
                        this.stats,
                        this.waitScreen.getWidth(),
                        this.waitScreen.getHeight());

                this.statsScreen.scene = this.background;

                this.cartoonFont = new BitmapFont("/fonts/cartoon");
                this.cartoonDisabledFont = new BitmapFont("/fonts/cartoon_disabled");
                this.pixelFont = new BitmapFont("/fonts/pxlhgr_outline");

                this.mainMenu = new PetAnimationCanvas(this, this.stats);
                this.mainMenu.loadImages();

                // Catch-up rule: when the last tick is at least one interval old, apply one tick
                // per whole interval elapsed, then restart the schedule from now. Example: last
                // update 5 minutes ago with a 2 minute interval gives a delay of -3 minutes, so 5
                // / 2 = 2 ticks are applied; the leftover minute is dropped and the next tick
                // comes a full 2 minutes from now. If the last update was 1 minute ago, the delay
                // is 1 minute and no ticks are replayed.
                long syncDelay = this.stats.lastTime + tickIntervalMillis - System.currentTimeMillis();
                if (syncDelay <= 0L) {
                    // Catch up on the ticks missed since the last update
                    long missedTicks = (System.currentTimeMillis() - this.stats.lastTime) / tickIntervalMillis;
                    for (int i = 0; i < missedTicks; i++) {
                        this.stats.applyDecay();
                    }
                    this.stats.lastTime = System.currentTimeMillis();
                    // Timer.schedule throws IllegalArgumentException for a negative delay, so the
                    // delay must be reset to a positive value here.
                    syncDelay = tickIntervalMillis;
                }
                // A TimerTask can be scheduled only once, and a cancelled Timer accepts no more
                // tasks. This works because stats is a new object on each pass through state 1 and
                // the timer is cancelled only on the way out in state 11.
                this.timer.schedule(this.stats,
                        syncDelay,
                        tickIntervalMillis);

                // Uses the size captured in setScreenState rather than the wait screen's current
                // size.
                this.chaseGame = new FeedChaseCanvas(this, this.stats, this.canvasWidth, this.canvasHeight);

                this.dressGame = new DressUpCanvas(this, this.stats, this.canvasWidth, this.canvasHeight);
                this.tickleGame = new TickleCanvas(this,
                        this.stats,
                        this.canvasWidth,
                        this.canvasHeight);
                this.stats.reportStatus();
                display.setCurrent(this.mainMenu);

            } else if (screenState == 0) {
                // Free up the images used on the main menu
                this.mainMenu.releaseImages();
                releaseResources(screenState);

                this.helpScreen.state = 0;
                // Restores the selection from the last screen visited; see lastMenuRow.
                this.helpScreen.selectedIndex = this.lastMenuRow;
                try {
                    this.helpScreen.headerImage = Image.createImage("/logo.png");
                    this.helpScreen.panelImage = Image.createImage("/help_title.png");
                    this.helpScreen.bannerImage = Image.createImage("/actions_title.png");
                } catch (Exception e) {
                    // Images that fail to load are left unset
                }

                if (!this.background.isLoaded()) {
                    this.background.load();
                }
                this.helpScreen.animation = this.background;
                if (soundEnabled) {
                    // The sound entry of the menu is switched to match the current setting: label
                    // 1 while sound is on, label 0 while it is off.
                    TextResources.mainMenuItems[2] = TextResources.soundToggleLabels[1];
                } else
                    TextResources.mainMenuItems[2] = TextResources.soundToggleLabels[0];
                display.setCurrent(this.helpScreen);

            } else if (screenState == 2) {

                this.helpScreen.releaseImages();
                this.background.release();
                releaseResources(screenState);
                // Both the help images and the background are released before the menu images
                // load, so the two sets are never held at once.
                System.gc();

                this.mainMenu.loadImages();
                this.stats.reportStatus();
                display.setCurrent(this.mainMenu);

                if (soundEnabled)
                    playSound("turkey_1");

            } else if (screenState == 3) {
                // Free up the images used on the help screen.
                this.helpScreen.releaseImages();
                releaseResources(screenState);
                System.gc();

                // lastMenuRow becomes the help screen's selectedIndex in state 0. It is 1 after the
                // stats screen and 0 after any game.
                this.lastMenuRow = 1;
                this.statsScreen.banner = loadImage("/stats_title.png");

                if (!this.background.isLoaded()) {
                    this.background.load();
                }

                this.statsScreen.scene = this.background;
                display.setCurrent(this.statsScreen);

            } else if (screenState == 6) {
                // Free up the images used on the main menu.
                this.mainMenu.releaseImages();
                releaseResources(screenState);

                this.background.release();
                System.gc();

                this.lastMenuRow = 0;
                this.chaseGame.floorImage = loadImage("/games/chase/grass.png");
                this.chaseGame.shadowImage = loadImage("/games/chase/walk_shadow.png");
                this.chaseGame.turkeyDownSheet = loadImage("/games/chase/walk_down_strip.png");
                this.chaseGame.turkeyUpSheet = loadImage("/games/chase/walk_up_strip.png");
                this.chaseGame.turkeyLeftSheet = loadImage("/games/chase/walk_left_strip.png");
                this.chaseGame.turkeyRightSheet = loadImage("/games/chase/walk_right_strip.png");

                this.chaseGame.squirrelDownSheet = loadImage("/games/chase/walk_down_strip2.png");
                this.chaseGame.squirrelUpSheet = loadImage("/games/chase/walk_up_strip2.png");
                this.chaseGame.squirrelLeftSheet = loadImage("/games/chase/walk_left_strip2.png");
                this.chaseGame.squirrelRightSheet = loadImage("/games/chase/walk_right_strip2.png");

                // Map second sprite to alternate animations
                this.chaseGame.squirrelDownSheetAlt = this.chaseGame.squirrelDownSheet;
                this.chaseGame.squirrelUpSheetAlt = this.chaseGame.squirrelUpSheet;
                this.chaseGame.squirrelLeftSheetAlt = this.chaseGame.squirrelLeftSheet;
                this.chaseGame.squirrelRightSheetAlt = this.chaseGame.squirrelRightSheet;

                // Load eating animation frames
                for (int i = 0; i < this.chaseGame.celebrationFrames.length; i++)
                    this.chaseGame.celebrationFrames[i] = loadImage("/games/chase/cob_eating_" + i + ".png");

                this.chaseGame.tileSheet = loadImage("/games/chase/tiles.png");
                loadImage("/games/green_up.png");
                this.chaseGame.greenDownImage = loadImage("/games/green_down.png");
                this.chaseGame.redUpImage = loadImage("/games/red_up.png");
                loadImage("/games/red_down.png");

                display.setCurrent(this.chaseGame);
                this.chaseGame.squirrelScore = 0;
                this.chaseGame.score = 0;
                this.chaseGame.squirrelsCaught = 0;
                this.chaseGame.level = 1;

                // Initialize animation fields
                this.chaseGame.tickCount = 0;
                this.chaseGame.celebrationFrame = 0;

                // Initialize maze layout
                this.chaseGame.maze = new int[][] {
                        { 6, 1, 1, 1, 1, 1, 13, 1, 1, 1, 1, 1, 1, 1, 5 },
                        { 7, -1, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 },
                        { 9, 3, 0, 2, 3, 0, 7, 0, 4, 0, 4, 0, 15, 0, 7 },
                        { 7, 0, 0, 0, 0, 0, 7, 0, 14, 0, 7, 0, 0, 0, 7 },
                        { 7, 0, 4, 0, 4, 0, 7, 0, 0, 0, 10, 1, 3, 0, 7 },
                        { 7, 0, 14, 0, 14, 0, 14, 0, 4, 0, 0, 0, 0, 0, 7 },
                        { 7, 0, 0, 0, 0, 0, 0, 0, 7, 0, 2, 1, 3, 0, 7 },
                        { 7, 0, 2, 5, 0, 6, 1, 1, 11, 0, 0, 0, 0, 0, 7 },
                        { 7, 0, 0, 14, 0, 14, 0, 0, 0, 0, 2, 1, 1, 1, 8 },
                        { 7, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 7 },
                        { 9, 3, 0, 2, 5, 0, 4, 0, 10, 1, 1, 1, 3, 0, 7 },
                        { 7, 0, 0, 0, 7, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 },
                        { 7, 0, 15, 0, 14, 0, 7, 0, 2, 3, 0, 2, 3, 0, 7 },
                        { 7, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 },
                        { 10, 1, 1, 1, 1, 1, 12, 1, 1, 1, 1, 1, 1, 1, 11 }
                };

                this.chaseGame.squirrelCount = 1;
                // Must follow the maze assignment. With 15 rows, the map is 15 * tileHeight pixels
                // tall.
                this.chaseGame.mapPixelHeight = this.chaseGame.maze.length * this.chaseGame.tileHeight;
                this.chaseGame.catchShown = false;

                // Start in the initial state
                this.chaseGame.state = 0;
                // Runs after the maze, level and counters have been set for the new round.
                this.chaseGame.resetLevel();
                // releaseResources never clears gameThread, so this branch starts one chase thread
                // on the first visit and reuses it afterwards.
                if (this.chaseGame.gameThread == null) {
                    System.out.println("Starting thread");
                    this.chaseGame.gameThread = new Thread(this.chaseGame);
                    this.chaseGame.gameThread.start();
                }

            } else if (screenState == 7) {
                // Free up the images used on the main menu.
                this.mainMenu.releaseImages();
                releaseResources(screenState);

                this.background.release();
                System.gc();

                this.lastMenuRow = 0;
                this.tickleGame.loadImages();

                display.setCurrent(this.tickleGame);

                this.tickleGame.reset();

                if (this.tickleGame.thread == null) {
                    this.tickleGame.thread = new Thread(this.tickleGame);
                    this.tickleGame.thread.start();
                }

            } else if (screenState == 8) {
                // Coming from the main menu, so free up the images used there.
                this.mainMenu.releaseImages();
                releaseResources(screenState);

                this.background.release();
                System.gc();

                this.lastMenuRow = 0;
                loadImage("/games/green_up.png");
                this.dressGame.greenDownImage = loadImage("/games/green_down.png");
                this.dressGame.redUpImage = loadImage("/games/red_up.png");
                loadImage("/games/red_down.png");

                // Load the assets
                this.dressGame.bodyImage = loadImage("/games/dress/turkey_base.png");
                this.dressGame.rightArrowImage = loadImage("/games/dress/hand_r.png");
                this.dressGame.leftArrowImage = loadImage("/games/dress/hand_l.png");

                // Center the base image on the screen
                this.dressGame.baseXOffset = (this.dressGame.screenWidth - this.dressGame.bodyImage.getWidth()) / 2;

                System.out.println(
                        "baseXOffset calc w:" + this.dressGame.screenWidth + " base.getWidth():"
                                + this.dressGame.bodyImage.getWidth());
                this.dressGame.baseYOffset = (this.dressGame.screenHeight - this.dressGame.bodyImage.getHeight()) / 2;
                System.out.println(
                        "baseYOffset calc h:" + this.dressGame.screenHeight + " base.getHeight():"
                                + this.dressGame.bodyImage.getHeight());

                // Cleared just before the null check below, so every entry into this state starts
                // a new animation thread.
                this.dressGame.animThread = null;
                this.dressGame.frameCounter = 0;
                this.dressGame.timestamp = System.currentTimeMillis();
                this.dressGame.screenState = 2;

                this.dressGame.hairIndex = -1;
                this.dressGame.glassesIndex = -1;
                this.dressGame.neckIndex = -1;
                this.dressGame.faceIndex = -1;
                this.dressGame.jacketIndex = -1;
                this.dressGame.categoryIndex = 0;

                this.dressGame.glassesUnlocked = true;
                this.dressGame.hairUnlocked = true;
                this.dressGame.jacketUnlocked = true;

                // Shown once the items of the last visit are cleared, whose images are released.
                display.setCurrent(this.dressGame);

                if (this.dressGame.animThread == null) {
                    this.dressGame.animThread = new Thread(this.dressGame);
                    this.dressGame.animThread.start();
                }

            } else if (screenState == 11) {
                // Stats and the sound setting are saved first so they persist even if a later step
                // throws and the rest of this branch is skipped.
                saveStats(this.stats, "tamagotchi");
                saveSoundSetting();

                // After cancel the timer cannot schedule again, so state 1 must not run after this
                // state.
                this.timer.cancel();
                releaseResources(screenState);
                this.mainMenu.releaseImages();

                System.gc();

                this.handyxScreen = new SplashScreen(this, 9000, this.waitScreen.getWidth(), this.waitScreen.getHeight());
                // Load splash screen images here instead of in constructor
                try {
                    this.handyxScreen.logoImage = Image.createImage("/handyx.png");
                    this.handyxScreen.footerImage = Image.createImage("/handyx_msg.png");
                } catch (Exception e) {
                    // Images that fail to load are left unset
                }
                display.setCurrent(this.handyxScreen);
            }
        } catch (Exception error) {
            // Errors during a transition are logged
            logError(error.toString());
        }
    }

    public final void onSplashCanvas(Canvas canvas) {
        // Only the opening splash screen starts the load into the main menu; other canvases are
        // ignored.
        if (canvas == this.splashScreen) {
            setScreenState(1);
        }
    }

    public final void exitApp() {
        // notifyDestroyed does not call destroyApp, so the sound stop there is skipped on this
        // path.
        this.notifyDestroyed();
    }

    /**
     * Persists sound preference to record store.
     */
    private void saveSoundSetting() {
        try {
            // Create a byte array output stream
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            // Create a data output stream for the byte array
            DataOutputStream dataOutput = new DataOutputStream(byteOutput);
            // Write the boolean to the data output stream
            dataOutput.writeBoolean(soundEnabled);
            // Persist the byte array to record store
            RecordStorage.write(byteOutput.toByteArray(), "sound");
        } catch (Exception e) {
        }
    }

    /**
     * Loads sound preference from record store.
     * Returns true by default if no setting found.
     * 
     * @return boolean True if sound enabled
     */
    private static boolean loadSoundSetting() {
        // Default settings
        boolean result = true;

        // Any failure, such as a missing record or an empty read, leaves the default of true.
        try {
            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(RecordStorage.read("sound")));
            result = dataInput.readBoolean();
        } catch (Exception e) {
            System.out.println("NO SOUND FOUND");
        }

        System.out.println("SOUND = " + result);
        return result;
    }

    /**
     * Returns a random integer from 0 to upperLimit-1.
     * 
     * @param upperLimit Maximum exclusive value
     * @return Random integer between 0 and upperLimit-1
     */
    public final int randomBelow(int upperLimit) {
        int result;
        // Avoids the ArithmeticException that % 0 would throw; a zero limit always yields 0.
        if (upperLimit == 0) {
            result = 0;
            System.out.println("Sanity check " + upperLimit);
        } else {
            // Java's % keeps the sign of the dividend, so the raw remainder ranges over
            // -(n-1)..n-1, and abs folds it into 0..n-1. Example: nextInt() = -7 with n = 5 gives
            // -2, which becomes 2.
            result = Math.abs(this.random.nextInt() % upperLimit);
        }
        return result;
    }

    /**
     * Releases the images of every game screen other than
     * the one being switched to.
     */
    private void releaseResources(int nextScreenState) {

        // Each block releases the images of one game unless that game is the target, so only the
        // entered game keeps its images in memory.
        if (nextScreenState != 6) {
            this.chaseGame.turkeyRightSheet = null;
            this.chaseGame.turkeyUpSheet = null;
            this.chaseGame.turkeyLeftSheet = null;
            this.chaseGame.turkeyDownSheet = null;
            this.chaseGame.squirrelUpSheet = null;
            this.chaseGame.squirrelRightSheet = null;
            this.chaseGame.squirrelLeftSheet = null;
            this.chaseGame.squirrelDownSheet = null;
            // Release the alternate references too (they point to same objects)
            this.chaseGame.squirrelUpSheetAlt = null;
            this.chaseGame.squirrelRightSheetAlt = null;
            this.chaseGame.squirrelLeftSheetAlt = null;
            this.chaseGame.squirrelDownSheetAlt = null;
            this.chaseGame.tileSheet = null;
            for (int i = 0; i < this.chaseGame.celebrationFrames.length; i++)
                this.chaseGame.celebrationFrames[i] = null;
            this.chaseGame.redUpImage = null;
            this.chaseGame.greenDownImage = null;
            this.chaseGame.shadowImage = null;
            this.chaseGame.floorImage = null;
            System.gc();
        }
        if (nextScreenState != 7) {
            // State 7 starts a new thread only when this field is null, so clearing it means the
            // next visit starts a fresh thread.
            this.tickleGame.thread = null;
            for (int i = 0; i < this.tickleGame.frameCount; i++) {
                this.tickleGame.rightArmFrames[i] = null;
                this.tickleGame.leftArmFrames[i] = null;
                this.tickleGame.rightLegFrames[i] = null;
                this.tickleGame.leftLegFrames[i] = null;
            }
            for (int i = 0; i < 3; i++)
                this.tickleGame.tickleFrames[i] = null;
            this.tickleGame.keyBarImage = null;
            this.tickleGame.crossImage = null;
            this.tickleGame.baseImage = null;
            this.tickleGame.redUpImage = null;
            this.tickleGame.greenDownImage = null;
            this.tickleGame.messages = null;
            this.tickleGame.negativeMsgImage = null;
            this.tickleGame.positiveMsgImage = null;
        }
        if (nextScreenState != 8) {
            this.dressGame.animThread = null;
            this.dressGame.redUpImage = null;
            this.dressGame.greenDownImage = null;
            this.dressGame.bodyImage = null;
            this.dressGame.hairImage = null;
            this.dressGame.glassesImage = null;
            this.dressGame.neckImage = null;
            this.dressGame.faceImage = null;
            this.dressGame.jacketImage = null;
            this.dressGame.rightArrowImage = null;
            this.dressGame.leftArrowImage = null;
        }
    }

    /**
     * Loads image from resources.
     * Wraps Image.createImage with error handling.
     * 
     * @param imageLocation Path to image file
     * @return Image, or null if loading failed
     */
    public final Image loadImage(String imageLocation) {
        Image loadResult = null;
        try {
            loadResult = Image.createImage(imageLocation);
        } catch (Exception loadError) {
            logError(loadError.toString());
        }
        return loadResult;
    }

    public final void setPetStatus(String mood, String bodyShape) {
        this.mainMenu.mood = mood;
        this.mainMenu.bodyShape = bodyShape;
    }

    /** Logs an error message. */
    private static void logError(String message) {
        System.out.println("Error: " + message + "\n");
    }

    public final void resetPet() {
        // The reset pet has every positive stat at 10000 and every negative stat at 0.
        this.stats.happiness = 10000;
        this.stats.hunger = 0;
        this.stats.health = 10000;
        this.stats.grubbiness = 0;
        this.stats.weakness = 0;
        this.stats.lastTime = System.currentTimeMillis();
        // Birth time equals the last update time, so the reset pet starts with zero age and no
        // pending ticks.
        this.stats.birthTime = this.stats.lastTime;
        // Persist the reset pet and the sound setting
        saveStats(this.stats, "tamagotchi");
        saveSoundSetting();
    }

    /**
     * Persists pet statistics to record store.
     * 
     * @param stats The pet statistics to save
     * @param filename The record store name
     */
    static void saveStats(PetTimerTask stats,
            String filename) {
        try {
            byte[] bytes = stats.toBytes();
            RecordStorage.write(bytes, filename);
        } catch (Exception error) {
        }
    }

    /**
     * Loads pet statistics from record store.
     * Returns new stats if none found.
     * 
     * @param filename The record store name
     * @return PetTimerTask Loaded or new stats
     */
    private PetTimerTask loadStats(String filename) {
        // Returns null if the record store cannot be opened or read. Every caller dereferences the
        // result, so in run() that failure lands in the outer catch.
        RecordStore recordStore = null;
        PetTimerTask stats = null;
        try {
            recordStore = RecordStore.openRecordStore(filename, true);
            // MIDP record IDs start at 1, so record 1 is the first record written.
            if (recordStore.getNumRecords() > 0) {
                byte[] bytes = recordStore.getRecord(1);
                stats = new PetTimerTask(this, bytes);
            } else {
                // A new default pet is written at once, so the next load finds record 1 and takes
                // the branch above.
                stats = new PetTimerTask(this);
                byte[] bytes = stats.toBytes();
                recordStore.addRecord(bytes, 0, bytes.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception error) {
            logError(error.toString());
            // A store that was opened is closed even when its record could not be read.
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception closeError) {
                }
            }
        }
        return stats;
    }

    public final void showMainMenu() {
        setScreenState(0);
    }

    protected void destroyApp(boolean unconditional) {
        stopSound();
    }

    protected final void destroyNow() {
        // Saves the pet with its asleep flag, and the sound setting, as Exit does.
        saveStats(this.stats, "tamagotchi");
        saveSoundSetting();
        this.notifyDestroyed();
    }

    protected void pauseApp() {
    }

    public final boolean isRightSoftKey(int keyCode) {
        boolean result = false;
        for (int i = 0; i < rightSoftKeys.length; i++) {
            if (rightSoftKeys[i] == keyCode) {
                result = true;
                break;
            }
        }
        return result;
    }

    public final boolean isLeftSoftKey(int keyCode) {
        boolean result = false;
        for (int i = 0; i < leftSoftKeys.length; i++) {
            if (leftSoftKeys[i] == keyCode) {
                result = true;
                break;
            }
        }
        return result;
    }

    public final void playSound(String soundName) {
        int index = -1;

        // If sound disabled, return immediately
        if (!soundEnabled) {
            return;
        }

        // Picks the first path that contains the name as a case-insensitive substring, so the
        // order of soundPaths matters. For example "turkey_1" matches index 3 and "splash" matches
        // index 6.
        for (int i = 0; i < this.soundPaths.length && index == -1; i++)
            if (this.soundPaths[i].toLowerCase().indexOf(soundName.toLowerCase().trim()) >= 0)
                index = i;

        if (index >= 0) {
            if (soundEnabled) {
                try {
                    // The final argument is 1 here and -1 in playLoopingSound, which plays the
                    // sound once versus looping it.
                    soundPlayer.play(soundPaths[index], soundMimeTypes[index], 1);
                } catch (Exception e) {
                }
            }
        } else
            System.out.println("Unable to play " + soundName);
    }

    public final void playLoopingSound(String soundName) {
        int index = -1;

        for (int i = 0; i < this.soundPaths.length && index == -1; i++) {
            if (this.soundPaths[i].toLowerCase().indexOf(soundName.toLowerCase().trim()) >= 0) {
                index = i;
                break;
            }
        }

        if (index >= 0)
            soundPlayer.play(soundPaths[index], soundMimeTypes[index], -1);
    }

    public final void stopSound() {
        this.soundPlayer.killPlayer(true);
    }

    public final void drawLeftLabel(Graphics canvasGraphics,
            Canvas canvas,
            String text) {
        // Both labels sit one line height above the bottom edge with a 3 pixel side margin.
        cartoonFont.drawString(canvasGraphics, text, 3, canvas.getHeight() - cartoonFont.lineHeight);
    }

    public final void drawRightLabel(Graphics canvasGraphics,
            Canvas canvas,
            String text) {
        // Right-aligned with a 3 pixel margin. Example: width 240 and text 50 wide give x = 187.
        int rightX = canvas.getWidth() - this.cartoonFont.stringWidth(text) - 3;
        cartoonFont.drawString(canvasGraphics, text, rightX, canvas.getHeight() - cartoonFont.lineHeight);
    }

    public static void drawSideTab(Graphics canvasGraphics,
            int leftX,
            int topY,
            int height,
            int offset) {
        canvasGraphics.setColor(0xCBF2F9);
        canvasGraphics.drawLine(leftX + 1, topY, leftX + 1, topY + height);

        canvasGraphics.setColor(0x576E72);
        canvasGraphics.drawLine(leftX, topY, leftX, topY + height);

        canvasGraphics.setColor(0x91B6BD);
        // The knob sits 2 pixels below topY + offset. It is filled as 7x10 and outlined with
        // drawRect, which covers 8x11 pixels.
        canvasGraphics.fillRect(leftX - 3, topY + offset + 2, 7, 10);

        canvasGraphics.setColor(0xCBF2F9);
        canvasGraphics.drawRect(leftX - 3, topY + offset + 2, 7, 10);

        // These dark lines lie over the right and bottom edges of the light outline and shade that
        // side of the knob.
        canvasGraphics.setColor(0x576E72);
        canvasGraphics.drawLine(leftX - 3 + 7, topY + offset + 3, leftX - 3 + 7, topY + offset + 12);
        canvasGraphics.drawLine(leftX - 3 + 1, topY + offset + 12, leftX - 3 + 7, topY + offset + 12);
    }

    public static void drawGradientRows(int topColor,
            int bottomColor,
            Graphics canvasGraphics,
            int leftX,
            int topY,
            int width,
            int height) {
        // Per-row color change in hundredths
        int deltaR = -266;
        int deltaG = -811;
        int deltaB = 33;

        int percent = 0;

        System.out.println("X received: " + leftX);
        // Always draws exactly nine rows whatever the height, with percent going 0..8. Integer
        // division truncates toward zero, so the last row is R = 74 - 21 = 53, G = 209 - 64 = 145,
        // B = 0 + 2 = 2.
        for (int y = topY; y < topY + 9; y++) {
            canvasGraphics.setColor(
                    74 + percent * deltaR / 100,
                    209 + percent * deltaG / 100,
                    0 + percent * deltaB / 100);
            canvasGraphics.drawLine(leftX, y, leftX + width, y);
            percent++;
        }
    }

    public static void drawFramedPanel(Graphics canvasGraphics,
            int leftX,
            int topY,
            int width,
            int height,
            int anchor) {

        Image tileImage = null;

        // The panel is always positioned from its top left corner
        int panelAnchor = Graphics.TOP | Graphics.LEFT;

        if ((panelAnchor & Graphics.VCENTER) == Graphics.VCENTER)
            topY -= height >> 1;
        else if ((panelAnchor & Graphics.BOTTOM) == Graphics.BOTTOM)
            topY -= height;

        if ((panelAnchor & Graphics.HCENTER) == Graphics.HCENTER)
            leftX -= width >> 1;
        else if ((panelAnchor & Graphics.RIGHT) == Graphics.RIGHT)
            leftX -= width;

        // Fill the interior, tiled when an image is present:

        if (tileImage == null) {
            canvasGraphics.setColor(0x91B6BD);
            // The interior is inset by 2 pixels on every side, matching the border drawn below.
            canvasGraphics.fillRect(leftX + 2,
                    topY + 2,
                    width - 4,
                    height - 4);
        } else {
            // The clip is saved and restored so that the tiling clip does not affect later
            // drawing.
            int saveX = canvasGraphics.getClipX();
            int saveY = canvasGraphics.getClipY();
            int saveWidth = canvasGraphics.getClipWidth();
            int saveHeight = canvasGraphics.getClipHeight();

            canvasGraphics.setClip(leftX + 2, topY + 2, width - 4, height - 4);

            int tileWidth = tileImage.getWidth();
            int tileHeight = tileImage.getHeight();

            for (int y = topY + 2; y < topY + height - 4; y += tileHeight) {
                for (int x = leftX + 2; x < leftX + width - 4; x += tileWidth) {
                    canvasGraphics.drawImage(tileImage, x, y, Graphics.LEFT | Graphics.TOP);
                }
            }
            canvasGraphics.setClip(saveX, saveY, saveWidth, saveHeight);
        }

        // outer edge:
        canvasGraphics.setColor(0);
        canvasGraphics.drawLine(leftX + 2, topY, leftX + width - 4, topY);

        canvasGraphics.drawLine(leftX, topY + 2, leftX, topY + height - 4);

        canvasGraphics.drawLine(leftX + width - 1, topY + 3, leftX + width - 1, topY + height - 3);
        canvasGraphics.drawLine(leftX + width - 2, topY + 3, leftX + width - 2, topY + height - 3);

        canvasGraphics.drawLine(leftX + 3, topY + height - 2, leftX + width - 3, topY + height - 2);
        canvasGraphics.drawLine(leftX + 3, topY + height - 1, leftX + width - 3, topY + height - 1);

        // inner edge:
        canvasGraphics.setColor(0xFFFFFF);
        for (int i = 1; i <= 2; i++) {
            canvasGraphics.drawLine(leftX + 2, topY + i, leftX + width - 4, topY + i);
            canvasGraphics.drawLine(leftX + i, topY + 2, leftX + i, topY + height - 4);
        }

        canvasGraphics.setColor(0xFFFFFF);
        canvasGraphics.drawLine(leftX + width - 3, topY + 2, leftX + width - 3, topY + height - 4);
        canvasGraphics.drawLine(leftX + width - 4, topY + 2, leftX + width - 4, topY + height - 4);

        canvasGraphics.drawLine(leftX + 3, topY + height - 3, leftX + width - 4, topY + height - 3);
        canvasGraphics.drawLine(leftX + 3, topY + height - 4, leftX + width - 4, topY + height - 4);

        // top left corner:
        canvasGraphics.setColor(0);
        canvasGraphics.drawLine(leftX + 1, topY + 1, leftX + 2, topY + 1);
        canvasGraphics.drawLine(leftX + 1, topY + 1, leftX + 1, topY + 2);
        canvasGraphics.setColor(0xFFFFFF);
        canvasGraphics.fillRect(leftX + 2, topY + 2, 2, 2);

        // top right corner:
        canvasGraphics.setColor(0);
        canvasGraphics.drawLine(leftX + width - 4, topY + 1, leftX + width - 3, topY + 1);
        canvasGraphics.drawLine(leftX + width - 3, topY + 1 + 1, leftX + width - 2, topY + 2);
        canvasGraphics.setColor(0xFFFFFF);
        canvasGraphics.fillRect(leftX + width - 5, topY + 2, 2, 2);

        // bottom right corner:
        canvasGraphics.setColor(0);
        canvasGraphics.fillRect(leftX + width - 4, topY + height - 4, 3, 3);

        canvasGraphics.setColor(0xFFFFFF);
        canvasGraphics.fillRect(leftX + width - 5, topY + height - 5, 2, 2);

        // bottom left corner:
        canvasGraphics.setColor(0);
        canvasGraphics.drawLine(leftX + 1, topY + height - 4, leftX + 1, topY + height - 3);
        canvasGraphics.drawLine(leftX + 2, topY + height - 3, leftX + 2, topY + height - 2);

        canvasGraphics.setColor(0xFFFFFF);
        canvasGraphics.fillRect(leftX + 2, topY + height - 5, 2, 2);
    }
}
