/*
 * A dress-up minigame screen where the player picks clothing pieces for the pet in five categories
 * and then sees how the outfit lands. It has three states: intro text (2), outfit selection (0)
 * and a result panel with a random quote (1). keyPressed moves between them and, in state 0,
 * changes the current category or the item chosen in it, loading only that item's image. paint
 * draws the body, every chosen item layer and the panel for the current state. run is a roughly 20
 * fps loop that bobs the category arrows and repaints until animThread is replaced or cleared.
 * Leaving the result state changes the shared stats object and saves it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DressUpCanvas extends Canvas implements Runnable {
    Tamagotchi game = null;

    /**
     * The shared pet stats that keyPressed changes, clamps and saves when the result screen is
     * confirmed.
     */
    private PetTimerTask stats = null;

    Image redUpImage;

    Image greenDownImage;

    Image hairImage;

    Image glassesImage;

    Image jacketImage;

    Image faceImage;

    Image neckImage;

    Image bodyImage;

    int baseXOffset;

    int baseYOffset;

    /**
     * Each category index is -1 for "nothing worn", otherwise a position in that category's image,
     * offset and name arrays.
     */
    int hairIndex = -1;

    int glassesIndex = -1;

    int neckIndex = -1;

    int faceIndex = -1;

    int jacketIndex = -1;

    /**
     * Only the lengths of these arrays are read here, and they set how far each category's
     * selection can cycle: 8 hair, 7 glasses, 5 neck, 4 face, 8 jacket.
     */
    private Image[] hairImages = new Image[8];

    private Image[] glassesImages = new Image[7];

    private Image[] neckImages = new Image[5];

    private Image[] faceImages = new Image[4];

    private Image[] jacketImages = new Image[8];

    Image rightArrowImage;

    Image leftArrowImage;

    /**
     * Offsets are parallel to the item lists. X is added to a horizontally centred position and Y
     * is added to baseYOffset, so each item sits relative to the body image.
     */
    private int[] hairOffsetX = { 0, 0, -5, 0, 0, 0, -1, 8 };

    private int[] hairOffsetY = { 20, 48, -5, 20, 30, 64, 45, 28 };

    /**
     * Glasses have only a Y table because paint always centres them horizontally.
     */
    private int[] glassesOffsetY = { 90, 95, 97, 100, 95, 97, 95 };

    private int[] faceOffsetX = { 0, 0, 0, 0 };

    private int[] faceOffsetY = { 140, 113, 120, 127 };

    private int[] neckOffsetX = { -5, 0, -3, -5, -5 };

    private int[] neckOffsetY = { 173, 165, 173, 176, 165 };

    private int[] jacketOffsetX = { -3, 0, 0, 0, 0, 0, 0, 0 };

    private int[] jacketOffsetY = { 182, 156, 156, 156, 156, 156, 153, 130 };

    private String[] hairNames = { "Funky Afro", "50s Throwback", "Wizard", "Top Hat", "Mexican Bandit",
            "Prince of Darkness", "Jolly Roger", "Christmas Turkey" };

    private String[] glassesNames = { "Elton", "Edna", "Monocle", "Zollo", "Elvis", "Pirate", "Rose Tinted Shades" };

    private String[] neckNames = { "Smart Tie", "Trendy Bow Tie", "Bling!", "School Tie", "Pokadot Bow Tie" };

    private String[] faceNames = { "Lips!", "Clown", "Moustache", "Goatie" };

    private String[] jacketNames = { "Priest", "Flouncy Shirt", "Hells Angel", "Admiral", "Glam Rock", "Camouflage",
            "Spacesuit", "Santa's Jacket" };

    /**
     * When one of these is false, the last item of that category is left out of the cycle. For
     * example, locked hair cycles over indices 0..6 and never reaches 7.
     */
    boolean jacketUnlocked = false;

    boolean hairUnlocked = false;

    boolean glassesUnlocked = false;

    private int quoteIndex = 0;

    private String[] quotes = { "Great, that's a good look", "I look stupid!", "I look like a freak!",
            "Just the style I'm looking for!", "Now that's just silly!", "Turkey style!", "Great choice!",
            "Top style!", "Nice look", "I look stupid!", "Not really what im after today",
            "That's perfect for my mood today", "What a lovely outfit", "Perfect! I Love It!",
            "I'm the most stylish Turkey in the world" };

    private String introText = "Choose a look for your Turkey, by choosing what to wear on his head, face and shoulders. How your well your Turkey is dressed will effect his stats.";

    private int categoryCount = 5;

    /**
     * 0 hair, 1 glasses, 2 face, 3 neck, 4 jacket. This is the order the if-chains in paint and
     * keyPressed test, and it indexes arrowOffsetY.
     */
    int categoryIndex = 0;

    private int[] arrowOffsetY = { 80, 100, 130, 170, 190 };

    private int arrowMargin = 10;

    /**
     * Moves 0→8→0 in steps of 2, one step per frame. Both arrows are shifted inward by this
     * amount, so they pulse toward the pet.
     */
    private int arrowBob = 0;

    private boolean bobbingUp = true;

    /**
     * 2 shows the intro, 0 the selection, 1 the result panel. paint and keyPressed both branch on
     * it.
     */
    int screenState = 0;

    long timestamp = 0L;

    int screenWidth;

    int screenHeight;

    Thread animThread = null;

    int frameCounter = 0;

    private boolean busy = false;

    /**
     * Full-screen mode is set before the size is stored. Width and height come from the caller
     * rather than getWidth and getHeight, and all of paint's layout is based on them.
     */
    public DressUpCanvas(Tamagotchi game, PetTimerTask stats, int screenWidth, int screenHeight) {
        setFullScreenMode(true);
        this.game = game;
        this.stats = stats;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Each loader builds the resource path from the index, for example index 3 gives
     * "/games/dress/hair3.png". It replaces the single image that paint draws for that category.
     */
    private void loadHairImage(int imageIndex) {
        hairImage = game.loadImage("/games/dress/hair" + imageIndex + ".png");
    }

    private void loadGlassesImage(int imageIndex) {
        glassesImage = game.loadImage("/games/dress/glasses" + imageIndex + ".png");
    }

    private void loadNeckImage(int imageIndex) {
        neckImage = game.loadImage("/games/dress/neck" + imageIndex + ".png");
    }

    private void loadFaceImage(int imageIndex) {
        faceImage = game.loadImage("/games/dress/face" + imageIndex + ".png");
    }

    private void loadJacketImage(int imageIndex) {
        jacketImage = game.loadImage("/games/dress/jacket" + imageIndex + ".png");
    }

    /**
     * The loop keeps running only while animThread still refers to the thread executing it.
     * Setting animThread to null or to another thread ends it after the current frame.
     */
    public final void run() {
        try {
            Thread currentThread = Thread.currentThread();

            while (animThread == currentThread) {
                if (bobbingUp) {
                    arrowBob += 2;
                    // The exact test for 8, and for 0 below, works because arrowBob starts at 0
                    // and only changes by 2.
                    if (arrowBob == 8) {
                        bobbingUp = false;
                    }

                } else {
                    arrowBob += -2;
                    if (arrowBob == 0) {
                        bobbingUp = true;
                    }
                }

                long currentTime = System.currentTimeMillis();
                repaint();
                // serviceRepaints blocks until paint has finished, so the time measured below
                // includes drawing.
                serviceRepaints();
                long timeSpent;

                // Frames are paced to about 50 ms. For example, if painting took 12 ms the thread
                // sleeps 38 ms; if painting took 50 ms or more it does not sleep at all.
                if ((timeSpent = System.currentTimeMillis() - currentTime) < 50L) {
                    try {
                        Thread.sleep(50L - timeSpent);
                    } catch (Exception ex) {
                    }
                }

                frameCounter++;
            }
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * bodyImage and, in their states, the arrow and indicator images must be assigned before the
     * first paint, because drawImage is handed them without any null check.
     */
    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Draw order sets the layering: body, then face, jacket, hair, glasses and neck. Later
        // items overlap earlier ones.
        g.drawImage(bodyImage, baseXOffset, baseYOffset, Graphics.TOP | Graphics.LEFT);
        if (faceIndex >= 0) {
            g.drawImage(faceImage, ((screenWidth - faceImage.getWidth()) / 2) + faceOffsetX[faceIndex],
                    baseYOffset + faceOffsetY[faceIndex], Graphics.TOP | Graphics.LEFT);
        }

        if (jacketIndex >= 0) {
            g.drawImage(jacketImage, ((screenWidth - jacketImage.getWidth()) / 2) + jacketOffsetX[jacketIndex],
                    baseYOffset + jacketOffsetY[jacketIndex], Graphics.TOP | Graphics.LEFT);
        }

        if (hairIndex >= 0) {
            g.drawImage(hairImage, ((screenWidth - hairImage.getWidth()) / 2) + hairOffsetX[hairIndex],
                    baseYOffset + hairOffsetY[hairIndex], Graphics.TOP | Graphics.LEFT);
        }

        if (glassesIndex >= 0) {
            // Centred using half of each width. For example, a 176-wide screen and a 40-wide image
            // give x = 88 - 20 = 68.
            g.drawImage(glassesImage, (screenWidth / 2) - (glassesImage.getWidth() / 2),
                    baseYOffset + glassesOffsetY[glassesIndex], Graphics.TOP | Graphics.LEFT);
        }

        if (neckIndex >= 0) {
            g.drawImage(neckImage, ((screenWidth - neckImage.getWidth()) / 2) + neckOffsetX[neckIndex],
                    baseYOffset + neckOffsetY[neckIndex], Graphics.TOP | Graphics.LEFT);
        }

        Tamagotchi.drawFramedPanel(g, (screenWidth - Tamagotchi.titlePanelWidth) / 2, 2, Tamagotchi.titlePanelWidth,
                Tamagotchi.titlePanelHeight, Graphics.TOP | Graphics.LEFT);
        int yOffset;
        int xOffset;
        if (screenState == 2) {
            // Subtraction binds tighter than >>, so this is (screenWidth - textPanelWidth) / 2 for
            // non-negative values. For example, 176 - 150 gives 13.
            xOffset = screenWidth - Tamagotchi.textPanelWidth >> 1;
            yOffset = 2 + (Tamagotchi.titlePanelHeight + 3);
            Tamagotchi.drawFramedPanel(g, xOffset, yOffset, Tamagotchi.textPanelWidth, Tamagotchi.textPanelHeight,
                    Graphics.TOP | Graphics.LEFT);
            yOffset += 10;
            // The intro is wrapped to 130 pixels, split into lines at "\n", and each line is
            // centred on its own.
            String[] lineData = BitmapFont.split("\n", game.pixelFont.wrapText(introText, 130));
            game.cartoonFont.drawString(g, "Turkey Dressing!",
                    screenWidth - game.cartoonFont.stringWidth("Turkey Dressing!") >> 1, 13);

            for (int i = 0; i < lineData.length; i++) {
                game.pixelFont.drawString(g, lineData[i],
                        screenWidth - game.pixelFont.stringWidth(lineData[i]) >> 1, yOffset);
                yOffset += game.pixelFont.lineHeight + 2;
            }

            game.drawLeftLabel(g, this, "Menu");
            game.drawRightLabel(g, this, "Continue");
        } else if (screenState == 1) {
            Tamagotchi.drawFramedPanel(g, screenWidth - Tamagotchi.titlePanelWidth >> 1, 2, Tamagotchi.titlePanelWidth,
                    Tamagotchi.titlePanelHeight, Graphics.TOP | Graphics.LEFT);
            xOffset = (screenWidth - Tamagotchi.textPanelWidth) / 2;
            yOffset = 2 + (Tamagotchi.titlePanelHeight + 3);
            Tamagotchi.drawFramedPanel(g, xOffset, yOffset, Tamagotchi.textPanelWidth, Tamagotchi.textPanelHeight,
                    Graphics.TOP | Graphics.LEFT);
            yOffset += 15;
            xOffset += 15;
            game.cartoonFont.drawString(g, "This Turkey is Done!",
                    screenWidth - game.cartoonFont.stringWidth("This Turkey is Done!") >> 1, 13);
            game.drawLeftLabel(g, this, "Continue");

            // The quote chosen when state 1 was entered is wrapped in quotation marks and laid out
            // the same way as the intro. It is centred with getWidth() instead of screenWidth.
            String[] textLines = BitmapFont.split("\n",
                    game.pixelFont.wrapText("\"" + quotes[quoteIndex] + "\"", 130));

            for (int k = 0; k < textLines.length; k++) {
                game.pixelFont.drawString(g, textLines[k],
                        (getWidth() - game.pixelFont.stringWidth(textLines[k])) / 2, yOffset);
                yOffset += game.pixelFont.lineHeight + 3;
            }

            // The three stat rows are fixed and do not depend on the outfit: two down indicators
            // for sadness and illness and an up indicator for grubbiness, each 60 pixels right of
            // its label.
            yOffset += game.pixelFont.lineHeight + 2;
            game.pixelFont.drawString(g, TextResources.sadnessLabel, xOffset, yOffset);
            g.drawImage(greenDownImage, xOffset + 60, yOffset, Graphics.TOP | Graphics.LEFT);
            yOffset += game.pixelFont.lineHeight + 5;
            game.pixelFont.drawString(g, TextResources.illnessLabel, xOffset, yOffset);
            g.drawImage(greenDownImage, xOffset + 60, yOffset, Graphics.TOP | Graphics.LEFT);
            yOffset += game.pixelFont.lineHeight + 5;
            game.pixelFont.drawString(g, TextResources.grubbinessLabel, xOffset, yOffset);
            g.drawImage(redUpImage, xOffset + 60, yOffset, Graphics.TOP | Graphics.LEFT);
        } else {
            // Both arrows sit at the Y for the current category. The left one is inset by
            // arrowMargin plus arrowBob, and the right one is mirrored from the screen's right
            // edge.
            g.drawImage(leftArrowImage, arrowMargin + arrowBob, baseYOffset + arrowOffsetY[categoryIndex],
                    Graphics.TOP | Graphics.LEFT);
            g.drawImage(rightArrowImage,
                    screenWidth - arrowMargin - rightArrowImage.getWidth() - arrowBob,
                    baseYOffset + arrowOffsetY[categoryIndex], Graphics.TOP | Graphics.LEFT);
            Tamagotchi.drawFramedPanel(g, screenWidth - Tamagotchi.titlePanelWidth >> 1, 2,
                    Tamagotchi.titlePanelWidth, Tamagotchi.titlePanelHeight, Graphics.TOP | Graphics.LEFT);
            // The title shows the chosen item's name for the current category, or the default
            // prompt when that category is at -1.
            String text = "Select a Style";
            if (categoryIndex == 0) {
                if (hairIndex >= 0) {
                    text = hairNames[hairIndex];
                }
            } else if (categoryIndex == 1) {
                if (glassesIndex >= 0) {
                    text = glassesNames[glassesIndex];
                }
            } else if (categoryIndex == 2) {
                if (faceIndex >= 0) {
                    text = faceNames[faceIndex];
                }
            } else if (categoryIndex == 3) {
                if (neckIndex >= 0) {
                    text = neckNames[neckIndex];
                }
            } else if (categoryIndex == 4) {
                if (jacketIndex >= 0) {
                    text = jacketNames[jacketIndex];
                }
            }

            game.pixelFont.drawString(g, text,
                    (screenWidth - game.pixelFont.stringWidth(text)) / 2, 14);
            game.drawLeftLabel(g, this, "How's my Turkey?");
        }
    }

    /**
     * The right soft key moves through the flow, the left soft key leaves the intro, and in
     * selection state the directional and number keys edit the outfit. Keys pressed in other
     * states do nothing.
     */
    public final void keyPressed(int keyCode) {
        if (game.isRightSoftKey(keyCode)) {
            // Confirming the result applies the stat changes, clamps them to range and saves
            // before the screen is left. Clearing animThread lets run stop.
            if (screenState == 1) {
                // Dressing up lowers sadness and illness and raises grubbiness by fixed amounts
                stats.happiness += 1400;
                stats.health += 1300;
                stats.grubbiness += 400;
                stats.clampStats();
                Tamagotchi.saveStats(stats, "tamagotchi");
                animThread = null;
                game.showMainMenu();
                return;
            }

            // Leaving from the intro goes straight to the menu without changing stats.
            if (screenState == 2) {
                animThread = null;
                game.stopSound();
                game.showMainMenu();
            } else if (screenState == 0) {
                game.stopSound();
                screenState = 1;
                quoteIndex = game.randomBelow(quotes.length);
                if (game.soundEnabled) {
                    game.playSound("turkey_1");
                }
            }

            return;
        }

        if (game.isLeftSoftKey(keyCode)) {
            // Leaving the intro for selection starts the looping dress-up music if sound is on.
            if (screenState == 2) {
                screenState = 0;
                if (game.soundEnabled) {
                    game.playLoopingSound("nut2fair_dress");
                }
            }

            return;
        }

        // MIDP game actions 2, 5, 1 and 6 are LEFT, RIGHT, UP and DOWN. Key codes 52, 54, 50 and
        // 56 are the '4', '6', '2' and '8' digits, so the number pad works too.
        int gameAction = getGameAction(keyCode);
        if (screenState == 0) {
            // Left steps the current category backward. From -1 it wraps to the last available
            // item, and from 0 the decrement goes to -1. Locked hair cycles -1 → 6 → 5 … → 0 → -1.
            if (gameAction == 2 || keyCode == 52) {
                if (categoryIndex == 0) {
                    if (hairIndex == -1) {
                        if (hairUnlocked) {
                            hairIndex = hairImages.length - 1;
                        } else {
                            hairIndex = hairImages.length - 2;
                        }
                    } else {
                        hairIndex--;
                    }

                    // The image is reloaded after every change, including a change to -1. paint
                    // skips drawing when the index is negative.
                    loadHairImage(hairIndex);
                } else if (categoryIndex == 1) {
                    if (glassesIndex == -1) {
                        if (glassesUnlocked) {
                            glassesIndex = glassesImages.length - 1;
                        } else {
                            glassesIndex = glassesImages.length - 2;
                        }
                    } else {
                        glassesIndex--;
                    }

                    loadGlassesImage(glassesIndex);
                } else if (categoryIndex == 2) {
                    // Face and neck have no lock flag, so their whole list is always in the cycle.
                    if (faceIndex == -1) {
                        faceIndex = faceImages.length - 1;
                    } else {
                        faceIndex--;
                    }

                    loadFaceImage(faceIndex);
                } else if (categoryIndex == 3) {
                    if (neckIndex == -1) {
                        neckIndex = neckImages.length - 1;
                    } else {
                        neckIndex--;
                    }

                    loadNeckImage(neckIndex);
                } else if (categoryIndex == 4) {
                    if (jacketIndex == -1) {
                        if (jacketUnlocked) {
                            jacketIndex = jacketImages.length - 1;
                        } else {
                            jacketIndex = jacketImages.length - 2;
                        }
                    } else {
                        jacketIndex--;
                    }

                    loadJacketImage(jacketIndex);
                }
            } else if (gameAction == 5 || keyCode == 54) {
                if (categoryIndex == 0) {
                    if (!hairUnlocked && hairIndex == hairImages.length - 2) {
                        hairIndex = -1;
                    } else if (hairIndex == hairImages.length - 1) {
                        hairIndex = -1;
                    } else {
                        hairIndex++;
                    }

                    loadHairImage(hairIndex);
                } else if (categoryIndex == 1) {
                    if (!glassesUnlocked && glassesIndex == glassesImages.length - 2) {
                        glassesIndex = -1;
                    } else if (glassesIndex == glassesImages.length - 1) {
                        glassesIndex = -1;
                    } else {
                        glassesIndex++;
                    }

                    loadGlassesImage(glassesIndex);
                } else if (categoryIndex == 2) {
                    if (faceIndex == faceImages.length - 1) {
                        faceIndex = -1;
                    } else {
                        faceIndex++;
                    }

                    loadFaceImage(faceIndex);
                } else if (categoryIndex == 3) {
                    if (neckIndex == neckImages.length - 1) {
                        neckIndex = -1;
                    } else {
                        neckIndex++;
                    }

                    loadNeckImage(neckIndex);
                } else if (categoryIndex == 4) {
                    if (!jacketUnlocked && jacketIndex == jacketImages.length - 2) {
                        jacketIndex = -1;
                    } else if (jacketIndex == jacketImages.length - 1) {
                        jacketIndex = -1;
                    } else {
                        jacketIndex++;
                    }

                    loadJacketImage(jacketIndex);
                }
            } else if (gameAction == 1 || keyCode == 50) {
                if (categoryIndex > 0) {
                    categoryIndex--;
                }

                System.out.println("baseYoffset " + baseYOffset);
            } else if (gameAction == 6 || keyCode == 56) {
                if (categoryIndex < categoryCount - 1) {
                    categoryIndex++;
                }

                System.out.println("baseYoffset " + baseYOffset);
            }
        }
    }
}
