import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Moving background of the menu and status screens: one image tiled over the screen and shifted
 * one pixel right and down per frame. While the image is released a plain colour is drawn.
 */
public final class Animation {

    private int width;
    private int height;
    private Tamagotchi game;

    private Image tile = null;
    private int offset = 0;

    public Animation(int width, int height, Tamagotchi game) {
        this.width = width;
        this.height = height;
        this.game = game;
    }

    public final void load() {
        tile = game.loadImage("/background.png");
    }

    public final boolean isLoaded() {
        return tile != null;
    }

    public final void release() {
        tile = null;
    }

    /** Advances the scroll by one frame. */
    public final void update() {
        offset++;
    }

    public final void draw(Graphics g) {
        Image image = tile;
        if (image == null) {
            g.setColor(0x9a9bff);
            g.fillRect(0, 0, width, height);
            return;
        }
        int tileWidth = image.getWidth();
        int tileHeight = image.getHeight();
        for (int y = offset % tileHeight - tileHeight; y < height; y += tileHeight) {
            for (int x = offset % tileWidth - tileWidth; x < width; x += tileWidth) {
                g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
