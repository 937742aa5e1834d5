/*
 * Plays one audio resource at a time through an MMAPI Player. play maps the requested MIME type to
 * one the device reports, first by exact match and then by known aliases. It stores the request,
 * releases the current player only when a different resource is asked for, and starts a thread
 * that runs run. run restarts the cached player when loadedResource matches, or else creates,
 * realizes and starts a new one. play, run and killPlayer all lock this object, so the started
 * thread enters run only after play returns.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer implements Runnable, PlayerListener {

    // recently loaded audio asset file
    private String loadedResource = "";

    // recently loaded mime type (or description)
    private String loadedMimeType = "";

    // audio asset to play
    private String resourceName = "";

    // mime type (or description)
    private String mimeType = "audio/x-wav";

    private boolean paused = false;
    /**
     * When true, System.gc is called after every player release.
     */
    private boolean gcOnRelease = true;
    private Player player = null;
    private Thread thread = null;
    private int volume = 100;
    private boolean muted = false;
    /**
     * Values 0 and 1 leave the player's default loop count; any other value is passed to
     * setLoopCount.
     */
    private int loopCount = 1;
    private boolean ready = false;

    // sound start time [milliseconds]
    private long startTime = 0;

    private boolean failed = false;
    private String lastError = "";
    private long elapsed = 0;

    /**
     * ------------------------------------------------------------------------ -
     * 
     * Constructor
     */
    public SoundPlayer() {
    }

    /**
     * ------------------------------------------------------------------------ -
     * 
     * Starts playing the resource if its MIME type is supported. play, run and killPlayer take
     * turns on this object, so a player still being made is never replaced unreleased.
     */
    public final synchronized boolean play(String resourceName, String mimeType, int loopCount) {
        String mimeTypeFound = null;

        // convert selected MIME to lower case
        String selectedMime = mimeType.toLowerCase().trim();

        // A null protocol asks for the content types of every protocol the device supports.
        String supportedTypes[] = Manager.getSupportedContentTypes(null);

        // look out for exact match first
        for (int i = 0; i < supportedTypes.length; i++) {
            // The request was lowercased and trimmed, so " Audio/X-WAV" matches "audio/x-wav", but
            // the comparison with the device's own strings is case-sensitive.
            if (selectedMime.equals(supportedTypes[i])) {
                mimeTypeFound = supportedTypes[i];

                break;
            }
        }

        // check aliases (workaround for different MIME names)
        if (mimeTypeFound == null) {
            // For each supported entry, the branch picked by the requested type checks that entry
            // against the type's alternative names, and the first hit wins. For example, a request
            // for "audio/mpeg" on a device that lists only "audio/mp3" resolves to "audio/mp3". A
            // requested type with no branch finds nothing.
            for (int i = 0; i < supportedTypes.length; i++) {
                // MP3
                if (selectedMime.equals("audio/mpeg")) {
                    if (supportedTypes[i].equals("audio/mp3")
                            || supportedTypes[i].equals("audio/mpeg3")
                            || supportedTypes[i].equals("audio/x-mpeg")) {
                        mimeTypeFound = supportedTypes[i];
                        break;
                    }

                    // Wave
                } else if (selectedMime.equals("audio/x-wav")) {
                    if (supportedTypes[i].equals("audio/wav")) {
                        mimeTypeFound = supportedTypes[i];
                        break;
                    }

                    // MIDI
                } else if (selectedMime.equals("audio/midi")) {
                    if (supportedTypes[i].equals("audio/mid")
                            || supportedTypes[i].equals("audio/x-midi")) {
                        mimeTypeFound = supportedTypes[i];
                        break;
                    }

                    // SMAF
                } else if (selectedMime.equals("audio/x-smaf")) {
                    if (supportedTypes[i].equals("audio/mmf")
                            || supportedTypes[i].equals("audio/x-mmf")
                            || supportedTypes[i].equals("application/x-smaf")
                            || supportedTypes[i].equals("application/x-smaf-audio")
                            || supportedTypes[i].equals("application/vnd.smaf")
                            ) {
                        mimeTypeFound = supportedTypes[i];
                        break;
                    }

                } else if (selectedMime.equals("application/x-smaf-audio")
                        || selectedMime.equals("application/x-smaf-phrase")) {
                    if (supportedTypes[i].equals("audio/mmf")
                            || supportedTypes[i].equals("audio/x-mmf")
                            || supportedTypes[i].equals("audio/x-smaf")) {
                        mimeTypeFound = supportedTypes[i];
                        break;
                    }
                }
            }
        }

        if (mimeTypeFound != null) {
            this.resourceName = resourceName;
            this.mimeType = mimeTypeFound;
            // These fields must be set before killPlayer, which compares resourceName with
            // loadedResource. The same resource keeps its player for a restart, while a different
            // one releases it.
            this.loopCount = loopCount;

            // kill player
            killPlayer(false);

            // fire new thread
            thread = new Thread(this);
            thread.start();

            // save the time the sound started
            startTime = System.currentTimeMillis();
            // Multiplying by 1000 turns milliseconds into microseconds for the log, so 2000 ms
            // prints as 2000000.
            System.out.println("SOUND started@: " + (startTime * 1000)
                    + " microSeconds");

            return true;

        } else {

            System.out.println("Unsupported mime-type: " + mimeType);
            // Nothing is changed when no type matches, and the current player keeps playing.
            return false;
        }
    }

    /**
     * ------------------------------------------------------------------------ -
     * 
     * Plays the loaded resource or creates a new player for it.
     * 
     * @see java.lang.Runnable#run()
     */
    public final synchronized void run() {
        try {
            // sound resource is already loaded
            if (resourceName.equals(loadedResource)) {

                // reset start time for MIDI sounds
                if (loadedMimeType.equals("audio/midi")
                        || loadedMimeType.equals("audio/mid")) {
                    try {
                        System.out.println("RUN!");
                        // Exceptions from the MIDI media-time reset are ignored, so start below
                        // still runs.
                        player.setMediaTime(-1);

                    } catch (Exception e) {
                    }
                }

                player.start();

            } else {

                try {
                    // create new player
                    player = Manager.createPlayer(this.getClass()
                            .getResourceAsStream(resourceName), mimeType);
                    player.addPlayerListener(this);
                    
                    // For example, 3 plays the sound three times, while 0 or 1 skips the call.
                    if (loopCount != 0 && loopCount != 1) {
                        // set loop count
                        player.setLoopCount(loopCount);
                    }

                    // update loaded states
                    loadedResource = resourceName;
                    // The loaded names are recorded only after creation and listener registration
                    // succeed. This is why a later request for the same name goes down the restart
                    // branch.
                    loadedMimeType = mimeType;

                } catch (Exception e) {
                    // After this recovery, player is null, so the realize call below throws, and
                    // the outer catch only logs it.
                    System.out.println("SoundManager.createPlayer(): "
                            + e.toString());

                    // Recover from error
                    if (player != null) {
                        // stop if not already stopped
                        try {
                            player.stop();
                        } catch (MediaException e1) {
                        }
                        player.deallocate();
                        player.close();
                        player = null;
                        if (gcOnRelease) {
                            System.gc();
                        }
                    }
                }

                // play sound
                player.realize();

                // The player is realized explicitly before start, so a failure in realizing is
                // caught by the outer catch.
                player.start();
            }

        } catch (Exception e) {
            // Any playback failure releases the player the same way killPlayer does: stop, then
            // deallocate, then close.
            System.out.println("SoundManager.run(): " + e.toString());

            if (player != null) {
                // stop if not already stopped
                try {
                    player.stop();
                } catch (MediaException e1) {
                }
                player.deallocate();
                player.close();
                player = null;
                if (gcOnRelease) {
                    System.gc();
                }
            }
        }
    }

    /**
     * ------------------------------------------------------------------------ -
     * 
     * Releases the player if another resource is requested or if forced.
     */
    synchronized void killPlayer(boolean force) {
        try {

            // A player is kept only when the same resource is asked for again and force is false.
            // For example, calling play("a") twice reuses the player, and the second run just
            // restarts it.
            if (player != null
                    && (!resourceName.equals(loadedResource) || force)) {

                // stop if not already stopped
                try {
                    player.stop();
                } catch (MediaException e) {
                }

                // kill player
                player.deallocate();
                player.close();
                player = null;

                // reset state
                loadedResource = "";
                // Clearing the names makes the next run create a fresh player, even for a resource
                // name used before.
                loadedMimeType = "";

                if (gcOnRelease) {
                    System.gc();
                }
            }

        } catch (Exception e) {
            // Failures while releasing are logged and not rethrown, so play continues and starts
            // its thread.
            System.out.println("SoundManager.killPlayer(): " + e.toString());
        }
    }

    /**
     * ------------------------------------------------------------------------ -
     * 
     * Logs player state changes.
     */
    public final void playerUpdate(Player player, String currentState,
            Object eventData) {
        // Called by the player for each event it reports, such as started or end of media. The
        // listener only logs the event.
        System.out.println("SoundManager.currentState = " + currentState);
    }

}
// end of SoundPlayer class
