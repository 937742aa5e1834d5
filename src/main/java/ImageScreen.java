/*
 * Shows one image from a resource path centred on the canvas, painting the background colour first
 * on the first paint after each time the canvas is shown. A key press calls the game's
 * onSplashCanvas when the game field is set, and no constructor sets it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageScreen extends Canvas {

    private Image image = null;

    // 'true' if Canvas already painted at least once
    private boolean painted = false;

    // game master
    Tamagotchi game = null;

    // background color when there is no target image
    private int backgroundColor = 0xffffff;

    // ------------------------------------------

    public ImageScreen() {
    }
    
    public ImageScreen(String fileName) {
        super();

        try {
            this.image = Image.createImage(fileName);

        } catch (IOException e) {
            // When the resource cannot be read, image stays null, so paint draws only the
            // background.
            System.out.println("Cannot load PNG: " + fileName);
        }
    }

    public final void paint(Graphics g) {

        // if first paint
        if (!painted) {

            // draw background
            g.setColor(backgroundColor);
            g.fillRect(0, 0, getWidth(), getHeight());

            // Later paints draw the image without clearing, so earlier content stays behind it
            // until hideNotify resets this flag.
            painted = true;

        }

        if (image != null) {
            // Centring halves both sizes: a 176-pixel-wide canvas and a 100-pixel-wide image give
            // x = 88 - 50 = 38.
            g.drawImage(image, (getWidth() >> 1) - (image.getWidth() >> 1),
                    (getHeight() >> 1) - (image.getHeight() >> 1),
                    Graphics.TOP | Graphics.LEFT
            );
        }
    }

    protected final void hideNotify() {
        painted = false;
    }

    protected final void keyPressed(int keyCode) {
        // notify the game
        if (game != null) {
            game.onSplashCanvas(this);
        }
    }

}
