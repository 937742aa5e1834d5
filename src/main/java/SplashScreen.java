import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen splash that calls game.exitApp() on any key or once timeoutMillis has passed.
 */
public final class SplashScreen extends Canvas implements Runnable {

    // reference to the game
    private Tamagotchi game = null;

    // time-out [milliseconds]
    private long timeoutMillis = -1;

    // time, this splash activity is started
    private long startTime = 0;

    // thread for this splash to check the time-out
    private Thread thread = null;
    /**
     * logoImage and footerImage must be assigned before the first paint, which uses both
     * unchecked.
     */
    Image logoImage;
    Image footerImage;

    // screen dimensions
    private int width;
    private int height;

    /**
     * Creates a full screen splash with the given screen dimensions.
     */

    public SplashScreen(Tamagotchi game, int timeoutMillis, int width,
            int height) {
        setFullScreenMode(true);

        // reference to game
        this.game = game;

        // set time-out in milliseconds
        this.timeoutMillis = timeoutMillis;

        // screen dimensions
        this.width = width;
        this.height = height;
    }

    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);

        // Logo and footer are stacked with a 20 px gap, and the pair is centred. With height 208,
        // logo 100 and footer 20, y = (208 - 140) / 2 = 34 and the footer sits at 154.
        int y = (height - (logoImage.getHeight() + footerImage.getHeight() + 20
        )
        ) / 2;

        g.drawImage(logoImage, (width - logoImage.getWidth()) / 2, y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(footerImage, (width - footerImage.getWidth()) / 2, y
                + logoImage.getHeight() + 20, Graphics.TOP | Graphics.LEFT);

    }

    public final void run() {
        try {
            Thread curThread = Thread.currentThread();

            while (thread == curThread) {
                repaint();

                // A timeout of zero or less disables the timer. The 9000 ms count from showNotify.
                if (timeoutMillis > 0
                        && System.currentTimeMillis() - startTime > timeoutMillis) {
                    // time-out. Stop the SPLASH and notify the game

                    if (game != null) {

                        // Called once from this thread, after which the loop ends. A key press can
                        // also call it.
                        game.exitApp();
                    }

                    // release the thread
                    thread = null;

                    return;
                }

                try {
                    // Polling every 100 ms means the timeout fires up to about 100 ms late.
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    public final void showNotify() {
        if (thread == null) {
            // The timer restarts each time the splash is shown again after being hidden.
            startTime = System.currentTimeMillis();

            thread = new Thread(this);
            thread.start();

        }
    }

    public final void hideNotify() {
        // release the thread
        thread = null;
    }

    public final void keyPressed(int keyCode) {
        if (game != null) {
            // Any key skips the rest of the wait.
            game.exitApp();
        }
    }

}
