import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Font drawn from one PNG strip that holds the printable ASCII characters 32 to 126 in equal
 * cells, each glyph at the left of its cell. A glyph's advance is its last visible column plus a
 * one pixel gap; the space advances a third of a cell. lineHeight is the strip's height.
 */
public final class BitmapFont {

    private static final int FIRST_CHAR = 32;
    private static final int CHAR_COUNT = 95;

    public int lineHeight;

    private Image glyphs;
    private int cellWidth;
    private int[] advances = new int[CHAR_COUNT];

    /**
     * Loads name + ".png", for example "/fonts/cartoon.png".
     */
    public BitmapFont(String name) throws IOException {
        glyphs = Image.createImage(name + ".png");
        cellWidth = glyphs.getWidth() / CHAR_COUNT;
        lineHeight = glyphs.getHeight();

        int[] pixels = new int[cellWidth * lineHeight];
        for (int i = 0; i < CHAR_COUNT; i++) {
            glyphs.getRGB(pixels, 0, cellWidth, i * cellWidth, 0, cellWidth, lineHeight);
            for (int p = 0; p < pixels.length; p++) {
                // Any pixel that is not fully transparent belongs to the glyph.
                if ((pixels[p] >>> 24) != 0 && p % cellWidth + 2 > advances[i]) {
                    advances[i] = p % cellWidth + 2;
                }
            }
        }
        advances[0] = cellWidth / 3;
    }

    /** Characters outside the strip are drawn as '?'. */
    private int glyphIndex(char c) {
        if (c < FIRST_CHAR || c >= FIRST_CHAR + CHAR_COUNT) {
            c = '?';
        }
        return c - FIRST_CHAR;
    }

    /**
     * Draws text on one line with its top-left corner at x, y.
     */
    public void drawString(Graphics g, String text, int x, int y) {
        for (int i = 0; i < text.length(); i++) {
            int glyph = glyphIndex(text.charAt(i));
            // The whole cell is drawn; its transparent right part covers nothing.
            g.drawRegion(glyphs, glyph * cellWidth, 0, cellWidth, lineHeight, Sprite.TRANS_NONE, x, y,
                    Graphics.TOP | Graphics.LEFT);
            x += advances[glyph];
        }
    }

    /** Width of text in pixels. */
    public int stringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += advances[glyphIndex(text.charAt(i))];
        }
        return width;
    }

    /**
     * Breaks text into lines no wider than width by turning spaces into '\n'. The '\n' already in
     * the text stay; a single word wider than width keeps its own line.
     */
    public String wrapText(String text, int width) {
        StringBuffer wrapped = new StringBuffer(text);
        int lineStart = 0;
        int lastSpace = -1;
        for (int i = 0; i < wrapped.length(); i++) {
            char c = wrapped.charAt(i);
            if (c == '\n') {
                lineStart = i + 1;
                lastSpace = -1;
                continue;
            }
            if (c == ' ') {
                lastSpace = i;
            }
            if (lastSpace >= 0 && stringWidth(wrapped.toString().substring(lineStart, i + 1)) > width) {
                wrapped.setCharAt(lastSpace, '\n');
                lineStart = lastSpace + 1;
                lastSpace = -1;
            }
        }
        return wrapped.toString();
    }

    /**
     * Splits text at every delimiter. Empty parts are kept, so "a\n\n" gives "a", "" and "".
     */
    public static String[] split(String delimiter, String text) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(delimiter, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + delimiter.length();
        }
        parts.addElement(text.substring(start));

        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
