/*
 * Runs a tile-maze chase on an MIDP Canvas: a key-steered turkey and up to six squirrel records
 * move over the int grid maze. In that grid a cell value of 0 is a corn cob, negative values are
 * open floor, and positive values block movement and select a tile sheet cell to draw. A separate
 * thread in run advances the actors, scrolls the camera and repaints every 50 ms for as long as
 * gameThread still points at it. keyPressed and keyReleased change the state field and the
 * movement flags, and run and paint read them. The int state moves from title (0) to playing, and
 * from there to a field-clear panel, a catch overlay driven by catchShown, or game over. Leaving
 * game over with the left soft key writes hunger, grubbiness and happiness changes into the shared
 * PetTimerTask before returning to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Feed Chase minigame: the turkey collects corn cobs in a maze while a squirrel
 * eats them too and can be caught.
 */
public final class FeedChaseCanvas extends Canvas implements Runnable {
    
    /** Owning app. */
    Tamagotchi app = null;

    /** Shared pet state the chase writes back into. */
    private PetTimerTask gameState = null;

    /**
     * Drawn beside the grubbiness label on the game-over panel.
     */
    Image redUpImage;

    /**
     * Drawn beside the sadness and hunger labels on the game-over panel.
     */
    Image greenDownImage;

    /**
     * run loops only while this equals the thread executing it. Setting it to null, as keyPressed
     * does, makes the loop exit after its current tick.
     */
    public Thread gameThread;
    
    /** Canvas pixel width/height. */
    private int canvasWidth;
    private int canvasHeight;
 
    private int reserved = 0;

    /**
     * Grid of 20x20 cells, five per row, indexed by maze cell value. paint clips to one tile and
     * offsets the whole sheet so that only the chosen cell shows.
     */
    public Image tileSheet;

    /**
     * Each turkey sheet holds turkeyFrameCount frames side by side. The frame counter after each
     * sheet sets the horizontal offset that paint draws from.
     */
    public Image turkeyDownSheet;
    private int downFrame = 0;
    
    /**
     * paint draws this sheet with leftFrame when the turkey faces up, and run advances leftFrame
     * only while movingUp.
     */
    public Image turkeyLeftSheet;
    private int leftFrame = 0;
    
    /**
     * paint draws this sheet with upFrame when the turkey faces left, and run advances upFrame
     * only while movingLeft.
     */
    public Image turkeyUpSheet;
    private int upFrame = 0;
    
    public Image turkeyRightSheet;
    private int rightFrame = 0;
    
    /**
     * Frames per turkey sheet. run wraps the turkey frame counters at the literal 6, so the two
     * values must change together.
     */
    private int turkeyFrameCount = 6;
    
    /**
     * Frames per squirrel sheet. All four squirrel frame counters wrap at this value on every
     * playing tick.
     */
    private int squirrelFrameCount = 7;

    /**
     * Each direction has a normal and an Alt sheet, and drawSquirrels picks the Alt one when the
     * squirrel's [5] flag is set. Frame width is always measured on the normal sheet, so both
     * sheets need the same frame size.
     */
    public Image squirrelDownSheet;
    public Image squirrelDownSheetAlt;
    private int squirrelDownFrame = 0;
    
    /**
     * Drawn for squirrel direction 1 (up).
     */
    public Image squirrelLeftSheet;
    public Image squirrelLeftSheetAlt;
    private int squirrelLeftFrame = 0;
    
    /**
     * Drawn for squirrel direction 2 (left).
     */
    public Image squirrelRightSheet;
    public Image squirrelRightSheetAlt;
    private int squirrelRightFrame = 0;
    
    /**
     * Drawn for squirrel direction 5 (right).
     */
    public Image squirrelUpSheet;
    public Image squirrelUpSheetAlt;
    private int squirrelUpFrame = 0;
    
    /**
     * Drawn before each turkey or squirrel sprite so that the sprite covers it.
     */
    public Image shadowImage;

    /**
     * State codes. paint and keyPressed test the title state with the literal 0 rather than
     * stateTitle.
     */
    private int stateTitle = 0;
    private int statePlaying = 1;
    private int stateGameOver = 2;
    private int statePaused = 3;
    private int stateFieldClear = 4;
    /**
     * Starts at title (0). run moves actors only in statePlaying. In statePaused nothing moves and
     * paint draws the panels with no text.
     */
    int state = 0;
    
    /**
     * Pixel offset added to map coordinates when drawing. run moves it in moveSpeed steps between
     * 0 and about canvas size minus map size.
     */
    private int cameraX = 0;
    private int cameraY = 0; 
    
    /**
     * run mixes tileWidth and tileHeight in the same row and column calculations, so the two must
     * stay equal.
     */
    private int tileWidth = 20; 
    int tileHeight = 20; 
    
    /**
     * Set in the constructor only. Every shown maze has 15 columns, so it stays 300 pixels across
     * levels. mapPixelHeight is recomputed in resetLevel: 220 for the first maze and 300 for the
     * later ones.
     */
    private int mapPixelWidth;
    int mapPixelHeight;
    

    /**
     * Current field, indexed maze[row][col]. Values <= 0 are walkable, and 0 holds a corn cob that
     * becomes -1 once eaten. Positive values block both the turkey and the squirrels. Every value
     * >= 0 is drawn from tileSheet. keyPressed replaces the whole array for levels 2 to 10.
     */
    int[][] maze = {
    { 1, 1, 1, 1, 1, 1, 13, 1, 1, 1, 1, 1, 1, 1, 1 },
    { 1, 5, 6, 6, 6, 6, 1, 6, 6, 6, 6, 6, 6, 6, 1 },
    { 9, 1, 6, 1, 1, 6, 1, 6, 1, 6, 1, 6, 1, 6, 1 },
    { 1, 6, 6, 6, 6, 6, 1, 6, 1, 6, 1, 6, 6, 6, 1 },
    { 1, 6, 1, 6, 1, 6, 1, 6, 6, 6, 1, 1, 1, 6, 1 },
    { 1, 6, 1, 6, 1, 6, 1, 6, 1, 6, 6, 6, 6, 6, 1 },
    { 1, 6, 6, 6, 6, 6, 6, 6, 1, 6, 1, 1, 1, 6, 1 },
    { 1, 6, 1, 1, 6, 1, 1, 1, 1, 6, 6, 6, 6, 6, 1 },
    { 1, 6, 6, 1, 6, 1, 6, 6, 6, 6, 1, 1, 1, 6, 1 },
    { 1, 6, 6, 6, 6, 6, 6, 6, 1, 6, 6, 6, 6, 6, 1 },
    { 1, 1, 1, 1, 1, 1, 1, 1, 12, 1, 1, 1, 1, 1, 1 } };
    
    /**
     * Advanced in keyPressed when a field is cleared. Once it is 10, the next field clear ends the
     * game instead.
     */
    int level = 1;

    /**
     * Set by resetLevel to the number of cells equal to 0. run decrements it whenever the turkey
     * or a squirrel eats one, and reaching exactly 0 switches to stateFieldClear.
     */
    private int dotsRemaining = 0; 

    /**
     * Per squirrel: [0] active, [1] x, [2] y, [4] direction, [5] alternate sprite / flee flag, [6] speed.
     * Directions are game-action codes: 1 up, 2 left, 5 right, 6 down.
     */
    private int[][] squirrels = new int[6][7]; 

    /**
     * Pixels moved since the squirrel last chose a direction; a new choice is made only once it
     * reaches tileWidth. resetLevel seeds it with tileWidth so the first playing tick chooses at
     * once.
     */
    private int[] squirrelMoveProgress = new int[6];
    

    /**
     * Only the first squirrelCount rows of squirrels are moved, checked for a catch and drawn,
     * even though resetLevel initialises all six.
     */
    int squirrelCount = 1;

    /**
     * Squirrels spawn at the centre of this tile: x = 13 * 20 + 10 = 270, y = 1 * 20 + 10 = 30.
     */
    private int startColumn = 13; 
    private int startRow = 1; 

    /**
     * Scratch list rebuilt for each squirrel decision. Four slots are enough because each rule
     * adds at most one entry per direction.
     */
    private int[] candidateDirections = { 0, 0, 0, 0 };
    private int candidateCount = 0;

    /**
     * Turkey centre in map pixels. resetLevel puts it at 30,30, the centre of row 1, column 1.
     */
    private int playerX = 30;
    private int playerY = 30;

    /**
     * Corn cobs the turkey ate on the current field. The field-clear panel compares it with
     * squirrelScore, and it is reset to 0 before the next field.
     */
    int score = 0;
    /**
     * Pixels per tick for both turkey movement and camera scrolling; resetLevel lowers it to 6.
     */
    private int moveSpeed = 8;  
    /**
     * Turkey position on screen, which is map position plus camera, recomputed at the end of each
     * playing tick. paint and drawSquirrels use it to place sprites and to set depth order.
     */
    private int targetX;
    private int targetY;
    /**
     * Wrapped at 130 pixels and shown on the title panel.
     */
    private String introText = "Oh no! That evil Squirrel is stealing all the feed!\n" +
        "Collect all the Corn Cobs and catch the Squirrel. The more times you catch him, the happier your Turkey will be.\n\n" +
        "Don't forget, a happy Turkey is a tasty Turkey!";
 
    /**
     * clearText and continueHint frame the field-clear verdict; coolMessage fills the game-over
     * panel.
     */
    private String clearText = "All Corn Cobs have been collected.";
    private String continueHint = "Press 'Menu' to end your game or 'Continue' key to go to the next field";
    private String coolMessage = "Cool";

    /**
     * keyPressed keeps at most one of these true.
     */
    private boolean movingLeft = false;
    private boolean movingRight = false;
    private boolean movingUp = false;
    private boolean movingDown = false;

    /**
     * Last pressed direction as a game-action code. When no moving flag is set, paint uses it to
     * pick the idle turkey sheet.
     */
    private int lastDirection = 0;

    /**
     * Incremented once per run iteration. Its parity drives the turkey blink and the pace of the
     * celebration frames.
     */
    int tickCount = 0;

    /**
     * Tiled across the screen from the camera offset. paint calls getWidth on it unguarded, so it
     * must be set before the first paint.
     */
    Image floorImage;

    /**
     * Played in the catch overlay. paint indexes it by celebrationFrame, so every slot must be
     * filled.
     */
    Image[] celebrationFrames = new Image[4];

    /**
     * Set by run when the turkey and a squirrel share a tile. While it is true run skips all
     * movement and keyReleased ignores keys; the left soft key clears it.
     */
    boolean catchShown = false;
    
    /**
     * Milliseconds of warning left, with -1000 meaning idle. keyPressed sets 2000 after a catch or
     * a new field, and run subtracts 50 per tick while the value is above -1000. For the 40 ticks
     * above 0, WATCH OUT is shown, the turkey cannot move or catch, and squirrels eat nothing.
     * From 0 down to -950, 20 more ticks, GO!!! is shown.
     */
    private int watchOutTimer = -1000;

    int celebrationFrame = 0;
    
    /**
     * Counts catches across fields; resetLevel does not clear it.
     */
    int squirrelsCaught = 0;

    /**
     * Number of times the celebration animation has restarted, capped at maxCelebrationLoops.
     */
    private int celebrationLoops = 0;

    private int maxCelebrationLoops = 2;
    
    /** Corn cobs eaten by the squirrel on the current field. */
    int squirrelScore = 0;

    /**
     * Stores the app, pet state and screen size, and derives the map pixel size from the first
     * maze: 300 x 220. It does not call resetLevel, so squirrels stay inactive (slot 0 is 0) until
     * resetLevel runs.
     */
    public FeedChaseCanvas(Tamagotchi app, PetTimerTask gameState,
                           int canvasWidth, int canvasHeight) {
        setFullScreenMode(true);
        this.app = app;
        this.gameState = gameState;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        mapPixelHeight = maze.length * tileHeight;
        mapPixelWidth = maze[0].length * tileWidth;
    }
    
    /**
     * Resets the corn supply and NPC positions for the current maze.
     */
    void resetLevel() {
        // Camera goes back to the top-left so the turkey, placed at tile (1,1), starts on screen.
        cameraX = 0;
        cameraY = 0;
        // Recomputed because keyPressed swaps in mazes with a different row count.
        mapPixelHeight = maze.length * tileHeight;
        dotsRemaining = 0;
        // Only cells equal to 0 count as corn. -1 cells, such as the start tile of levels 2 to 9,
        // are already empty.
        for (int row = 0; row < maze.length; row++) {
            for (int col = 0; col < maze[row].length; col++) {
                if (maze[row][col] == 0)
                    dotsRemaining++;
            }
        }
        // All six records are reset, not just squirrelCount of them, so any extra squirrel that
        // becomes active later starts from the spawn tile.
        for (int i = 0; i < squirrels.length; i++) {
            
            squirrels[i][0] = 1; 
            squirrels[i][1] = startColumn * tileWidth + tileWidth / 2;
            squirrels[i][2] = startRow * tileWidth + tileWidth / 2;
            
            squirrels[i][3] = 20; 
            
            // Direction 0 matches none of run's movement branches, so each squirrel stays put
            // until its first decision picks a way.
            squirrels[i][4] = 0; 
            squirrels[i][5] = 0; 
            
            squirrels[i][6] = 5; 
            
            // Starting at a full tile lets the first playing tick choose a direction immediately.
            squirrelMoveProgress[i] = tileWidth; 
        }
        // Squirrel 0 flees from the turkey and is drawn with the Alt sheets. At speed 5 it crosses
        // a 20-pixel tile in 4 ticks.
        squirrels[0][5] = 1; 
        squirrels[0][6] = 5; 
        // The turkey moves 6 pixels per tick, and the camera scrolls by the same step.
        moveSpeed = 6;
        movingDown = false;
        movingUp = false;
        movingRight = false;
        movingLeft = false;
        // The idle turkey faces right (game action 5) at the start of each field.
        lastDirection = 5;
        // Centre of tile (1,1): 20 + 10 = 30 on both axes.
        playerY = playerX = (tileWidth + (tileWidth/2));
        // Screen position equals map position here because the camera was just zeroed.
        targetX = playerX;
        targetY = playerY + cameraY;
    }
    
    /**
     * Draws the chase and overlay panels.
     */
    public final void paint(Graphics g) {
        // Background/ground fill
        g.setColor(0x609857);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        // Floor tiles start at the camera offset, which is 0 or negative, and repeat until they
        // pass the right and bottom canvas edges, so the floor scrolls with the map.
        for (int x = cameraX, floorWidth = floorImage.getWidth(), floorHeight = floorImage.getHeight(); x < canvasWidth; x += floorWidth) {
            for (int y = cameraY; y < canvasHeight; y += floorHeight) {
                g.drawImage(floorImage, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // A cell value v selects sheet row v / 5 and column v % 5; for 13 that is row 2, column 3.
        // Clipping to the tile's 20x20 screen rectangle and shifting the sheet left and up by that
        // cell's offset leaves only the wanted cell visible. Eaten cells (-1) are skipped and show
        // the floor.
        for (int row = 0; row < maze.length; row++) {
            for (int col = 0; col < maze[0].length; col++) {
                if (maze[row][col] >= 0) {
                    int sheetRow = maze[row][col] / 5;
                    int sheetCol = maze[row][col] - sheetRow * 5;
                    int tileX = cameraX + col * tileWidth;
                    int tileY = cameraY + row * tileHeight;
                    g.setClip(tileX, tileY, tileWidth, tileHeight);
                    g.drawImage(tileSheet, tileX - sheetCol * tileWidth, tileY - sheetRow * tileHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // The clip is restored to the full canvas before the sprites. Every later sprite draw also
        // resets it after clipping to one frame.
        g.setClip(0, 0, canvasWidth, canvasHeight);
        // Squirrels whose sprite top lies above the turkey's are drawn first so the turkey
        // overlaps them. The rest are drawn after it, which gives a simple depth order by screen
        // y.
        drawSquirrels(g, true);
        int px = targetX;
        int hidden = 0;
        // The turkey sprite's top is 25 pixels above its centre point. drawSquirrels uses the same
        // value to split squirrels into behind and in front.
        int py = targetY - 25;
        // The turkey blinks while the "watch out" warning is shown
        if (!(watchOutTimer <= 0 || (tickCount & 1) != 1)) {
            // hidden = 1 skips the turkey and its shadow on odd ticks during the warning.
            hidden = 1;
        }

        if (hidden == 0) {
            // The shadow goes first so the sprite covers it.
            g.drawImage(shadowImage, px - 10, py + 20, Graphics.TOP | Graphics.LEFT);
            // A held direction wins; otherwise lastDirection picks the idle facing. Each branch
            // clips to one frame (sheet width / 6) and shifts the sheet left by frame times that
            // width. For example, frame 2 of a 180-pixel sheet starts 60 pixels left of px.
            if (movingDown || lastDirection == 6) {
                px -= 12;
                g.setClip(px, py, (turkeyDownSheet.getWidth() / turkeyFrameCount), turkeyDownSheet.getHeight());
                g.drawImage(turkeyDownSheet, px - ((turkeyDownSheet.getWidth() / turkeyFrameCount) * downFrame), py, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, canvasWidth, canvasHeight);
            } else if (movingUp || lastDirection == 1) {
                // Upward facing uses turkeyLeftSheet and leftFrame, the pair run advances for
                // upward moves. The x nudge differs from sheet to sheet.
                px -= 10;
                g.setClip(px, py, (turkeyLeftSheet.getWidth() / turkeyFrameCount), turkeyLeftSheet.getHeight());
                g.drawImage(turkeyLeftSheet, px - ((turkeyLeftSheet.getWidth() / turkeyFrameCount) * leftFrame), py, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, canvasWidth, canvasHeight);
            } else if (movingLeft || lastDirection == 2) {
                // Leftward facing uses turkeyUpSheet and upFrame, matching run's leftward branch.
                px -= 9;
                g.setClip(px, py, (turkeyUpSheet.getWidth() / turkeyFrameCount), turkeyUpSheet.getHeight());
                g.drawImage(turkeyUpSheet, px - ((turkeyUpSheet.getWidth() / turkeyFrameCount) * upFrame), py, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, canvasWidth, canvasHeight);
            } else if (movingRight || lastDirection == 5) {
                px -= 9;
                g.setClip(px, py, (turkeyRightSheet.getWidth() / turkeyFrameCount), turkeyRightSheet.getHeight());
                g.drawImage(turkeyRightSheet, px - ((turkeyRightSheet.getWidth() / turkeyFrameCount) * rightFrame), py, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, canvasWidth, canvasHeight);
            }
        }
        // Second pass: squirrels whose top is level with or below the turkey's are drawn over it.
        drawSquirrels(g, false);
        String caughtText = null;
        // The catch overlay is a 170x170 panel centred on screen. It holds a title, the current
        // celebration frame centred, and a wrapped caption placed one cartoon line plus 20 pixels
        // above the panel's bottom.
        if (catchShown) {
            int baseX = (canvasWidth - 170) >> 1;
            int baseY = (canvasHeight - 170) >> 1;
            // On game over, only the Continue label is left of the overlay.
            if (state != stateGameOver) {
                Tamagotchi.drawFramedPanel(g, baseX, baseY, 170, 170, Graphics.TOP | Graphics.LEFT);
                app.cartoonFont.drawString(g, "WELL DONE!", (canvasWidth - app.cartoonFont.stringWidth("WELL DONE!")) / 2, baseY + 10);

                g.drawImage(celebrationFrames[celebrationFrame],
                        (canvasWidth - celebrationFrames[celebrationFrame].getWidth()) / 2,
                        (canvasHeight - celebrationFrames[celebrationFrame].getHeight()) / 2,
                        Graphics.TOP | Graphics.LEFT);
                int captionY = (baseY + 170) - app.cartoonFont.lineHeight - 20;
                String[] caughtLines = BitmapFont.split("\n", app.pixelFont.wrapText("YOU CAUGHT THE CORN STEALING VERMIN!", 130));
                for (int i = 0; i < caughtLines.length; i++) {
                    app.pixelFont.drawString(g, caughtLines[i], (canvasWidth - app.pixelFont.stringWidth(caughtLines[i])) >> 1, captionY);
                    captionY += app.pixelFont.lineHeight + 2;
                }
                // The animation advances inside paint on even ticks. Increment and restart can
                // happen in the same call, so in the first two loops the last frame is replaced by
                // frame 0 before it is drawn. With 4 frames and 2 loops, the even-tick frames run
                // 0,1,2,0,1,2,0,1,2,3 and then hold on 3.
                if (tickCount % 2 == 0 && celebrationFrame < celebrationFrames.length - 1) {
                    celebrationFrame++;
                }
                if (tickCount % 2 == 0 && celebrationFrame == celebrationFrames.length - 1 && celebrationLoops < maxCelebrationLoops) {
                    celebrationLoops++;
                    celebrationFrame = 0;
                }
            }
            app.drawRightLabel(g, this, "Continue");
        }
        // Above 0 the warning is drawn. From 0 down to -950 GO!!! is drawn, and at -1000 neither.
        if (watchOutTimer > 0) {
            app.cartoonFont.drawString(g, "WATCH OUT!", (canvasWidth - app.cartoonFont.stringWidth("WATCH OUT!")) / 2, (canvasHeight >> 1) - app.cartoonFont.lineHeight - 3);
            app.pixelFont.drawString(g, "ANOTHER SQUIREL'S ABOUT!", (canvasWidth - app.pixelFont.stringWidth("ANOTHER SQUIREL'S ABOUT!")) / 2, (canvasHeight >> 1) + app.pixelFont.lineHeight);
        } else if (watchOutTimer > -1000) {
            app.cartoonFont.drawString(g, "GO!!!", (canvasWidth - app.cartoonFont.stringWidth("GO!!!")) / 2, (canvasHeight - app.cartoonFont.lineHeight) / 2);
        }
        // Only while playing is the game drawn bare with a Menu label. Title, field clear, paused
        // and game over add two framed panels over it.
        if (state != stateGameOver && state != stateFieldClear && state != statePaused && state != 0) {
            app.drawLeftLabel(g, this, "Menu");
        } else {
            g.setClip(0, 0, canvasWidth, canvasHeight);
            int panelX = (canvasWidth - Tamagotchi.titlePanelWidth) >> 1;
            Tamagotchi.drawFramedPanel(g, panelX, 2, Tamagotchi.titlePanelWidth, Tamagotchi.titlePanelHeight, Graphics.TOP | Graphics.LEFT);
            // The text panel sits 3 pixels below the title panel, and its text starts 12 pixels
            // inside it.
            int textPanelY = 2 + (Tamagotchi.titlePanelHeight + 3);
            Tamagotchi.drawFramedPanel(g, panelX, textPanelY, Tamagotchi.textPanelWidth, Tamagotchi.textPanelHeight, Graphics.TOP | Graphics.LEFT);
            int textY = textPanelY + 12;
            String[] lines = null;
            String clearInfo;
            if (state == 0) {
                lines = BitmapFont.split("\n", app.pixelFont.wrapText(introText, 130));
                app.cartoonFont.drawString(g, "Feed Chase!", (canvasWidth - app.cartoonFont.stringWidth("Feed Chase!")) >> 1, 13);
                app.drawLeftLabel(g, this, "Menu");
            } else if (state == stateFieldClear) {
                // Corn totals decide the verdict: fewer cobs than the squirrel loses, equal counts
                // draw, more cobs win.
                clearInfo = clearText
                        + "\nYou got " + score + " points\nSquirrel got " + squirrelScore;
                if (score < squirrelScore) {
                    clearInfo = clearInfo + "\n\nYOU LOSE!";
                } else if (score == squirrelScore) {
                    clearInfo = clearInfo + "\n\nDRAW!";
                } else {
                    clearInfo = clearInfo + "\n\nYOU WIN!";
                }
                clearInfo = clearInfo + "\n\n" + continueHint;
                // Wrapped to the text panel width minus 15, not the fixed 130 used by the other
                // panels.
                lines = BitmapFont.split("\n", app.pixelFont.wrapText(clearInfo, Tamagotchi.textPanelWidth - 15));
                app.cartoonFont.drawString(g, "Field Clear!", (canvasWidth - app.cartoonFont.stringWidth("Field Clear!")) >> 1, 13);
                app.drawLeftLabel(g, this, "Menu");
                app.drawRightLabel(g, this, "Continue");
            } else if (state == stateGameOver) {
                lines = BitmapFont.split("\n",
                        app.pixelFont.wrapText(coolMessage, 130));
                app.cartoonFont.drawString(g, "Game Over!", (canvasWidth - app.cartoonFont.stringWidth("Game Over!")) >> 1, 13);
            }
            if (lines != null) {
                for (int i = 0; i < lines.length; i++) {
                    app.pixelFont.drawString(g, lines[i], (canvasWidth - app.pixelFont.stringWidth(lines[i])) >> 1, textY);
                    textY += app.pixelFont.lineHeight + 2;
                }
            }
            // Game over lists three stat labels, each one line plus 5 pixels below the last, with
            // an arrow image 60 pixels to the right. greenDownImage goes beside sadness and
            // hunger, redUpImage beside grubbiness.
            if (state == stateGameOver) {
                int labelX = panelX + 15;
                textY += app.pixelFont.lineHeight
                        + 5;
                app.pixelFont.drawString(g, TextResources.sadnessLabel, labelX, textY);

                g.drawImage(greenDownImage, labelX + 60, textY, Graphics.TOP | Graphics.LEFT);

                textY += app.pixelFont.lineHeight
                        + 5;
                app.pixelFont.drawString(g, TextResources.hungerLabel, labelX, textY);

                g.drawImage(greenDownImage, labelX + 60, textY, Graphics.TOP | Graphics.LEFT);

                textY += app.pixelFont.lineHeight
                        + 5;
                app.pixelFont.drawString(g, TextResources.grubbinessLabel, labelX, textY);

                g.drawImage(redUpImage, labelX + 60, textY, Graphics.TOP | Graphics.LEFT);
                app.drawRightLabel(g, this, "Continue");
            }
            // The title screen shows both labels: Menu above and Continue here.
            if (state == 0) {
                app.drawRightLabel(g, this, "Continue");
            }
        }
    }
    
    /**
     * Draws the squirrels that are above the turkey (behind) or below it (in front).
     */
    private void drawSquirrels(Graphics g, boolean behind) {
        int drawn = 0;
        int alt = 0;
        int px = 0;
        int py = 0;
        // Same turkey top as in paint. Comparing each squirrel's top against it puts every
        // squirrel into exactly one of the two passes.
        int turkeyTop = targetY - 25;
        for (int i = 0; i < squirrelCount; i++) {
            // Slots whose active flag is <= 0 are skipped.
            if (squirrels[i][0] <= 0) {
                drawn = 0;
            } else {
                drawn = 1;
            }
            if (drawn != 0) {
                if (squirrels[i][5] == 0) {
                    alt = 0;
                } else {
                    alt = 1;
                }
                // A squirrel's sprite top is 15 pixels above its centre.
                px = cameraX + squirrels[i][1];
                py = cameraY + squirrels[i][2] - 15;
                // Keeps the squirrel only if it belongs to this pass: behind needs its top above
                // the turkey's, in front needs it level or below.
                if (!((behind && py < turkeyTop) || (!behind && py >= turkeyTop))) {
                    drawn = 0;
                }
                if (drawn != 0) {
                    // Shadow offset from the sprite and drawn under it.
                    g.drawImage(shadowImage, px - 7, py + 10, Graphics.TOP | Graphics.LEFT);
                    // Direction picks the sheet: 6 uses the Down sheets, 1 Left, 2 Right and 5 Up.
                    // Direction 0 matches no branch, so only the shadow is drawn.
                    if (squirrels[i][4] == 6) {
                        px -= 7;
                        g.setClip(px, py, squirrelDownSheet.getWidth() / squirrelFrameCount, squirrelDownSheet.getHeight());
                        g.drawImage(alt != 0 ? squirrelDownSheetAlt : squirrelDownSheet, px - ((squirrelDownSheet.getWidth() / squirrelFrameCount) * squirrelDownFrame), py, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, canvasWidth, canvasHeight);
                    } else if (squirrels[i][4] == 1) {
                        px -= 7;
                        g.setClip(px, py, squirrelLeftSheet.getWidth() / squirrelFrameCount, squirrelLeftSheet.getHeight());
                        g.drawImage(alt != 0 ? squirrelLeftSheetAlt : squirrelLeftSheet, px - ((squirrelLeftSheet.getWidth() / squirrelFrameCount) * squirrelLeftFrame), py, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, canvasWidth, canvasHeight);
                    } else if (squirrels[i][4] == 2) {
                        px -= 3;
                        g.setClip(px, py, squirrelRightSheet.getWidth() / squirrelFrameCount, squirrelRightSheet.getHeight());
                        g.drawImage(alt != 0 ? squirrelRightSheetAlt : squirrelRightSheet, px - ((squirrelRightSheet.getWidth() / squirrelFrameCount) * squirrelRightFrame), py, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, canvasWidth, canvasHeight);
                    } else if (squirrels[i][4] == 5) {
                        px -= 3;
                        g.setClip(px, py, squirrelUpSheet.getWidth() / squirrelFrameCount, squirrelUpSheet.getHeight());
                        g.drawImage(alt != 0 ? squirrelUpSheetAlt : squirrelUpSheet, px - ((squirrelUpSheet.getWidth() / squirrelFrameCount) * squirrelUpFrame), py, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, canvasWidth, canvasHeight);
                    }
                }
            }
        }
    }
        
    /**
     * Game loop: moves the squirrels and the turkey, scrolls the camera and repaints every 50 ms.
     */
    public final void run() {
        // The try wraps the whole loop, so any exception in an update or repaint ends the game
        // thread without a message.
        try {
            long tickStart;
            // The loop keeps a reference to its own thread, so a nulled or replaced gameThread
            // stops this one.
            Thread currThread = Thread.currentThread();
            while (gameThread == currThread) {
                tickCount++;
                // Nothing moves on the title, pause, clear or game-over screens, or while the
                // catch overlay is up. Only the tick count, the timer and the repaint carry on.
                if (state == statePlaying && !catchShown) {
                    for (int i = 0; i < squirrelCount; i++) {
                        // A catch needs the turkey and squirrel centres in the same tile and no
                        // active warning. The rest of this tick still runs, and from the next tick
                        // the game freezes on the overlay.
                        if (!catchShown && watchOutTimer <= 0 && playerX / tileWidth == squirrels[i][1] / tileWidth && playerY / tileHeight == squirrels[i][2] / tileHeight) {
                            catchShown = true;
                            squirrelsCaught++;
                        }
                        int newDirection = squirrels[i][4];
                        
                        // The current tile is clamped to the maze interior so that the neighbour
                        // reads at fromRow ± 1 and fromCol ± 1 stay inside the array.
                        int fromRow = squirrels[i][2] / tileHeight;
                        int fromCol = squirrels[i][1] / tileWidth;
                        
                        if (fromRow <= 1) {
                            fromRow = 1;
                        }
                        if (fromCol <= 1) {
                            fromCol = 1;
                        }
                        if (fromRow >= maze.length - 1) {
                            fromRow = maze.length - 2;
                        }
                        if (fromCol >= maze[0].length - 1) {
                            fromCol = maze[0].length - 2;
                        }

                        // Tile just behind the squirrel along its heading, the one it has just
                        // crossed. Example: heading left (2) at x = 130 gives (130 + 20) / 20 =
                        // column 7, while the squirrel itself is in column 6.
                        int crossedRow = fromRow;
                        int crossedCol = fromCol;

                        if (newDirection == 2) {
                            crossedCol = (squirrels[i][1] + tileWidth) / tileHeight;
                        } else if (newDirection == 5) {
                            crossedCol = (squirrels[i][1] - tileWidth) / tileHeight;
                        } else if (newDirection == 1) {
                            crossedRow = (squirrels[i][2] + tileWidth) / tileWidth;
                        } else if (newDirection == 6) {
                            crossedRow = (squirrels[i][2] - tileWidth) / tileWidth;
                        }

                        int turkeyCol = playerX / tileWidth;
                        int turkeyRow = playerY / tileHeight;

                        if (turkeyRow >= maze.length - 1) {
                            turkeyRow = maze.length - 2;
                        }
                        if (turkeyCol >= maze[0].length - 1) {
                            turkeyCol = maze[0].length - 2;
                        }

                        // Reset for each squirrel so that candidates never carry over from one
                        // squirrel to the next.
                        candidateCount = 0;

                        // A new direction is chosen once a whole tile has been crossed
                        if (maze[crossedRow][crossedCol] <= 0 && squirrelMoveProgress[i] >= tileWidth) {
                            int rightCol, leftCol, scanRow;
                            
                            // A squirrel eats the cob in the tile it just crossed, not its current
                            // tile, and only outside the warning period.
                            if (watchOutTimer <= 0 && maze[crossedRow][crossedCol] == 0) {
                                dotsRemaining--;
                                squirrelScore++;
                                maze[crossedRow][crossedCol] = -1;
                                // Finishing the field forces an immediate repaint of the clear
                                // panel. The next tick sees the new state and stops moving actors.
                                if (dotsRemaining == 0) {
                                    state = stateFieldClear;
                                    repaint();
                                    serviceRepaints();
                                }
                            }
                          
                            // Look along the current row and column for a clear line of sight to the turkey
                            boolean found = false;
                            // A squirrel whose [5] flag is 1 flees: seeing the turkey records the
                            // direction to avoid rather than heading there.
                            boolean fleeing = false;
                            int towardPlayer = 0;
                            if (squirrels[i][5] == 1) {
                                fleeing = true;
                            }
                            // The right scan comes first and walks along the row until a wall or
                            // the edge. A chaser that sees the turkey takes that direction alone.
                            // A fleeing squirrel only records towardPlayer, and the later scans
                            // still run, though the turkey can match only one of them.
                            rightCol = fromCol + 1;
                            while (true) {
                                if (rightCol < maze[fromRow].length && maze[fromRow][rightCol] <= 0) {
                                    if (fromRow == turkeyRow && rightCol == turkeyCol) {
                                        if (fleeing) {
                                            towardPlayer = 5;
                                            break;
                                        }
                                        candidateDirections[candidateCount++] = 5;
                                        found = true;
                                        break;
                                    }
                                    rightCol++;
                                } else {
                                    break;
                                }
                            }
                            
                            // The left, down and up scans follow the same rule and are skipped
                            // once a chaser has found the turkey. None of them checks the
                            // squirrel's own tile, so a turkey standing on it is not seen.
                            if (!found) {
                                leftCol = fromCol - 1;
                                while (true) {
                                    if (leftCol < 0) break;
                                    if (maze[fromRow][leftCol] > 0) break;
                                    if (fromRow == turkeyRow && leftCol == turkeyCol) {
                                        if (fleeing) {
                                            towardPlayer = 2;
                                        } else {
                                            candidateDirections[candidateCount++] = 2;
                                            found = true;
                                        }
                                        break;
                                    }
                                    leftCol--;
                                }
                            }

                            if (!found) {
                                scanRow = fromRow + 1;
                                while (true) {
                                    if (scanRow >= maze.length) break;
                                    if (maze[scanRow][fromCol] > 0) break;
                                    if (scanRow == turkeyRow && fromCol == turkeyCol) {
                                        if (fleeing) {
                                            towardPlayer = 6;
                                        } else {
                                            candidateDirections[candidateCount++] = 6;
                                            found = true;
                                        }
                                        break;
                                    }
                                    scanRow++;
                                }
                            }

                            if (!found) {
                                scanRow = fromRow - 1;
                                while (true) {
                                    if (scanRow < 0) break;
                                    if (maze[scanRow][fromCol] > 0) break;
                                    if (scanRow == turkeyRow && fromCol == turkeyCol) {
                                        if (fleeing) {
                                            towardPlayer = 1;
                                        } else {
                                            candidateDirections[candidateCount++] = 1;
                                            found = true;
                                        }
                                        break;
                                    }
                                    scanRow--;
                                }
                            }

                            // With no chase target, the open neighbours are gathered. A fleeing
                            // squirrel that saw the turkey leaves out the way toward it, and any
                            // other squirrel leaves out reversing its heading. Example: heading
                            // right (5) with open cells to the right and below gives candidates 5
                            // and 6.
                            if (!found) {
                                if (fleeing && towardPlayer > 0) {
                                    // Any open way except the one leading to the turkey
                                    if (maze[fromRow][fromCol + 1] <= 0 && towardPlayer != 5) {
                                        candidateDirections[candidateCount++] = 5;
                                    }
                                    if (maze[fromRow][fromCol - 1] <= 0 && towardPlayer != 2) {
                                        candidateDirections[candidateCount++] = 2;
                                    }
                                    if (maze[fromRow + 1][fromCol] <= 0 && towardPlayer != 6) {
                                        candidateDirections[candidateCount++] = 6;
                                    }
                                    if (maze[fromRow - 1][fromCol] <= 0 && towardPlayer != 1) {
                                        candidateDirections[candidateCount++] = 1;
                                    }
                                } else {
                                    // Any open way except turning back
                                    if (maze[fromRow][fromCol + 1] <= 0 && newDirection != 2) {
                                        candidateDirections[candidateCount++] = 5;
                                    }
                                    if (maze[fromRow][fromCol - 1] <= 0 && newDirection != 5) {
                                        candidateDirections[candidateCount++] = 2;
                                    }
                                    if (maze[fromRow + 1][fromCol] <= 0 && newDirection != 1) {
                                        candidateDirections[candidateCount++] = 6;
                                    }
                                    if (maze[fromRow - 1][fromCol] <= 0 && newDirection != 6) {
                                        candidateDirections[candidateCount++] = 1;
                                    }
                                }
                            }
                            // At a dead end the stored heading is reversed, and a heading of 0
                            // stays 0. The local newDirection keeps the old heading, so this tick
                            // still moves the old way and the reversal shows from the next tick.
                            if (candidateCount == 0) {
                                if (newDirection == 5) {
                                    squirrels[i][4] = 2;
                                } else if (newDirection == 2) {
                                    squirrels[i][4] = 5;
                                } else if (newDirection == 6) {
                                    squirrels[i][4] = 1;
                                } else if (newDirection == 1) {
                                    squirrels[i][4] = 6;
                                }
                            } else {
                                // The pick is stored and also kept in the local heading, so the
                                // squirrel moves that way on this same tick.
                                newDirection = candidateDirections[app.randomBelow(candidateCount)];
                                squirrels[i][4] = newDirection;
                            }
                            // The tile count restarts, so the next decision waits until another
                            // full tile is covered: 4 ticks at speed 5.
                            squirrelMoveProgress[i] = 0;
                        }
                        // Moves along the heading by the squirrel's speed and snaps the other axis
                        // to the centre of its clamped tile, which keeps it on the corridor line.
                        if (newDirection == 2) {
                            squirrels[i][1] -= squirrels[i][6];
                            squirrels[i][2] = (fromRow * tileWidth) + (tileWidth >> 1);
                        } else if (newDirection == 5) {
                            squirrels[i][1] += squirrels[i][6];
                            squirrels[i][2] = (fromRow * tileWidth) + (tileWidth >> 1);
                        } else if (newDirection == 1) {
                            squirrels[i][2] -= squirrels[i][6];
                            squirrels[i][1] = (fromCol * tileWidth) + (tileWidth >> 1);
                        } else if (newDirection == 6) {
                            squirrels[i][2] += squirrels[i][6];
                            squirrels[i][1] = (fromCol * tileWidth) + (tileWidth >> 1);
                        }
                        squirrelMoveProgress[i] += squirrels[i][6];
                    }
                    // All four squirrel frame counters advance on every playing tick, whichever
                    // way the squirrels face, and wrap at squirrelFrameCount.
                    squirrelRightFrame++;
                    if (squirrelRightFrame == squirrelFrameCount) {
                        squirrelRightFrame = 0;
                    }
                    squirrelDownFrame++;
                    if (squirrelDownFrame == squirrelFrameCount) {
                        squirrelDownFrame = 0;
                    }
                    squirrelLeftFrame++;
                    if (squirrelLeftFrame == squirrelFrameCount) {
                        squirrelLeftFrame = 0;
                    }
                    squirrelUpFrame++;
                    if (squirrelUpFrame == squirrelFrameCount) {
                        squirrelUpFrame = 0;
                    }

                    // During the warning the turkey neither eats nor moves, and the camera holds
                    // still.
                    if (watchOutTimer <= 0) {
                        int col;
                        int row;
                        int playerCol = playerX / tileWidth;
                        int playerRow = playerY / tileHeight;
                        // The turkey eats the cob under its centre. As with the squirrel, leaving
                        // 0 cobs ends the field at once.
                        if (maze[playerRow][playerCol] == 0) {
                            dotsRemaining--;
                            score++;
                            maze[playerRow][playerCol] = -1;
                            if (dotsRemaining == 0) {
                                state = stateFieldClear;
                                repaint();
                                serviceRepaints();
                            }
                        }
                        // Each move looks one full tile ahead of the centre. If that tile is open,
                        // the turkey steps moveSpeed pixels and is re-centred on the other axis;
                        // if blocked, it snaps to the centre of its own tile. Example: at x = 30
                        // moving right, (30 + 20) / 20 = column 2; if open x becomes 36, otherwise
                        // x stays 30.
                        if (movingLeft) {
                            col = (playerX - tileWidth) / tileWidth;
                            row = playerY / tileHeight;
                            if (maze[row][col] <= 0) {
                                playerX -= moveSpeed;

                                // Re-centring uses the tile computed before this move, so a turkey
                                // that drifted off its row lines back up on it.
                                playerY = (playerRow * tileWidth) + (tileWidth >> 1);
                                // Leftward moves advance upFrame, the counter paint uses with
                                // turkeyUpSheet for the left facing.
                                upFrame++;
                                if (upFrame == 6) {
                                    upFrame = 0;
                                }
                            } else {
                                playerX = (playerCol * tileWidth) + (tileWidth >> 1);
                            }
                        } else if (movingRight) {
                            col = (playerX + tileWidth) / tileWidth;
                            row = playerY / tileHeight;
                            if (maze[row][col] <= 0) {
                                playerX += moveSpeed;
                                playerY = (playerRow * tileWidth) + (tileWidth >> 1);
                                rightFrame++;
                                if (rightFrame == 6) {
                                    rightFrame = 0;
                                }
                            } else {
                                playerX = (playerCol * tileWidth) + (tileWidth >> 1);
                            }
                        } else if (movingUp) {
                            row = (playerY - tileWidth) / tileWidth;
                            col = playerX / tileWidth;
                            if (maze[row][col] <= 0) {
                                playerY -= moveSpeed;
                                playerX = (playerCol * tileWidth) + (tileWidth >> 1);
                                // Upward moves advance leftFrame, which paint's upward branch
                                // reads.
                                leftFrame++;
                                if (leftFrame == 6) {
                                    leftFrame = 0;
                                }
                            } else {
                                playerY = (playerRow * tileWidth) + (tileWidth >> 1);
                            }
                        } else if (movingDown) {
                            row = (playerY + tileWidth) / tileWidth;
                            col = playerX / tileWidth;
                            if (maze[row][col] <= 0) {
                                playerY += moveSpeed;
                                playerX = (playerCol * tileWidth) + (tileWidth >> 1);
                                downFrame++;
                                if (downFrame == 6) {
                                    downFrame = 0;
                                }
                            } else {
                                playerY = (playerRow * tileWidth) + (tileWidth >> 1);
                            }
                        }
                        // The camera follows the turkey, with a 20-pixel dead zone around the
                        // screen centre, using last tick's screen position. It scrolls by
                        // moveSpeed until cameraX reaches canvasWidth - mapPixelWidth. On a
                        // 176-pixel canvas over the 300-pixel map, it stops once cameraX is no
                        // longer above -124.
                        if (targetX > (canvasWidth >> 1) + 10 && cameraX > canvasWidth - mapPixelWidth) {
                            cameraX -= moveSpeed;
                        } else if (targetX < (canvasWidth >> 1) - 10 && cameraX < 0) {
                            cameraX += moveSpeed;
                        }
                        if (targetY > (canvasHeight >> 1) + 10 && cameraY > canvasHeight - mapPixelHeight) {
                            cameraY -= moveSpeed;
                        } else if (targetY < (canvasHeight >> 1) - 10 && cameraY < 0) {
                            cameraY += moveSpeed;
                        }
                        // Screen position used by paint and by the next tick's camera test.
                        targetX = cameraX + playerX;
                        targetY = cameraY + playerY;
                    }
                }
                // The timer counts in the same 50 ms units as the frame pacing, and it keeps
                // counting on ticks where the actors are frozen.
                if (watchOutTimer > -1000) {
                    watchOutTimer -= 50;
                }
                // Only repaint time is measured, so the update work above falls outside the 50 ms
                // budget. A repaint taking 50 ms or more skips the sleep.
                tickStart = System.currentTimeMillis();
                repaint();
                serviceRepaints();
                long thisTime = System.currentTimeMillis();
                if (thisTime - tickStart < 50) {
                    try {
                        Thread.sleep(50 - (thisTime - tickStart));
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception ne) {
        }
    }

    /**
     * Handles the soft keys and direction input.
     */
    public final void keyPressed(int keyCode) {
        // The right soft key leaves. From the title it goes straight to the main menu; from any
        // other screen except game over it goes to the game-over panel with a turkey sound. The
        // thread is stopped first, so that panel is drawn by the repaint here, not by run. On game
        // over this key matches neither branch and falls through to the direction handling below.
        if (app.isRightSoftKey(keyCode)) {
            if (state != stateGameOver) {
                if (state == 0) {
                    gameThread = null;
                    app.stopSound();
                    app.showMainMenu();
                    return;
                } else {
                    System.out.println("Menu key pressed, left soft key");
                    app.stopSound();
                    gameThread = null;
                    state = stateGameOver;
                    if (app.soundEnabled) {
                        app.playSound("turkey_1");
                    }
                    repaint();
                    return;
                }
            }
        } else if (app.isLeftSoftKey(keyCode)) {
            // The left soft key's action depends on the screen, checked in this order: game over,
            // catch overlay, field clear, title. On the playing screen it falls through to the
            // direction handling.
            if (state == stateGameOver) {
                System.out.println("game over, right soft key");
                // Playing costs and rewards the pet: hunger down 700, grubbiness up 400, happiness
                // up 1500. clampStats then bounds the stats before reportStatus.
                gameState.hunger -= 700;
                gameState.grubbiness += 400;
                gameState.happiness += 1500; 
                gameState.clampStats();
                gameState.reportStatus();
                gameThread = null;
                app.showMainMenu();
                return; 
            }
            // Dismissing the catch starts the 2-second warning. The caught squirrel keeps its
            // place, and the warning stops it being caught again straight away.
            if (catchShown) {
                System.out.println("squirrel caught, right soft key");
                catchShown = false;
                watchOutTimer = 2000;
                celebrationFrame = 0;
                celebrationLoops = 0;
                return;
            }
            // Scores count per field, so both reset. After level 10 this leads to game over
            // instead of a new maze.
            if (state == stateFieldClear) {
                squirrelScore = 0;
                score = 0;
                if (level == 10) {
                    state = stateGameOver;
                } else {
                    level++;
                    // Each case swaps in a 15 x 15 maze. Cell (1,1), where the turkey starts, is
                    // -1 in levels 2 to 9 and a cob in level 10.
                    switch (level) {
                        case 2:
                            maze = new int[][] {
                                    new int[] { 6, 1, 1, 1, 13, 1, 1, 1, 13, 1, 1, 1, 13, 1, 5 },
                                    new int[] { 7, -1, 0, 0, 7, 0, 0, 0, 7, 0, 0, 0, 7, 0, 7 },
                                    new int[] { 7, 0, 4, 0, 14, 0, 4, 0, 14, 0, 2, 1, 11, 0, 7 },
                                    new int[] { 7, 0, 7, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 10, 1, 3, 0, 7, 0, 2, 1, 1, 1, 3, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 2, 1, 3, 0, 9, 3, 0, 15, 0, 2, 5, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 7, 0, 7 },
                                    new int[] { 9, 1, 3, 0, 2, 1, 11, 0, 2, 1, 3, 0, 14, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 4, 0, 0, 2, 13, 1, 3, 0, 4, 0, 0, 7 },
                                    new int[] { 7, 0, 6, 11, 0, 0, 0, 7, 0, 0, 0, 9, 3, 0, 7 },
                                    new int[] { 7, 0, 14, 0, 0, 4, 0, 14, 0, 2, 1, 11, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 10, 1, 12, 1, 1, 12, 1, 1, 1, 1, 1, 1, 1, 1, 11 } };
                            // Every level case here sets a single squirrel.
                            squirrelCount = 1; 
                            break;
                        case 3:
                            maze = new int[][] {
                                    new int[] { 6, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 5 },
                                    new int[] { 7, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 7 },
                                    new int[] { 7, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 2, 3, 0, 2, 3, 0, 2, 3, 0, 2, 3, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 7 },
                                    new int[] { 7, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 7 },
                                    new int[] { 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7 },
                                    new int[] { 7, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 10, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 11 } };
                            squirrelCount = 1; 
                            break;
                        case 4:
                            maze = new int[][] {
                                    new int[] { 6, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 5 },
                                    new int[] { 7, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 6, 1, 3, 0, 2, 1, 3, 0, 2, 1, 5, 0, 7 },
                                    new int[] { 7, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 2, 1, 3, 0, 2, 1, 3, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 2, 1, 3, 0, 2, 1, 3, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 7 },
                                    new int[] { 7, 0, 7, 0, 2, 1, 3, 0, 2, 1, 3, 0, 7, 0, 7 },
                                    new int[] { 7, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 2, 1, 3, 0, 2, 1, 3, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 7 },
                                    new int[] { 7, 0, 10, 1, 3, 0, 2, 1, 3, 0, 2, 1, 11, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 10, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 11 } };
                            squirrelCount = 1;
                            break;
                        case 5:
                            maze = new int[][] {
                                    new int[] { 6, 1, 1, 1, 1, 13, 1, 13, 1, 13, 1, 1, 1, 1, 5 },
                                    new int[] { 7, -1, 0, 0, 0, 14, 0, 14, 0, 14, 0, 0, 0, 0, 7 },
                                    new int[] { 9, 1, 1, 3, 0, 0, 0, 0, 0, 0, 0, 6, 3, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 6, 1, 1, 1, 5, 0, 14, 0, 0, 7 },
                                    new int[] { 9, 3, 0, 4, 0, 14, 0, 0, 0, 14, 0, 0, 0, 2, 8 },
                                    new int[] { 7, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 7 },
                                    new int[] { 7, 0, 6, 11, 0, 4, 0, 0, 0, 4, 0, 7, 0, 2, 8 },
                                    new int[] { 7, 0, 14, 0, 0, 10, 1, 1, 1, 11, 0, 14, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 8 },
                                    new int[] { 7, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 7, 0, 7, 0, 7, 0, 7, 0, 7, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 14, 0, 14, 0, 14, 0, 14, 0, 10, 1, 5, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0, 7 },
                                    new int[] { 7, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 0, 0, 7 },
                                    new int[] { 10, 1, 12, 1, 12, 1, 12, 1, 12, 1, 12, 1, 1, 1, 11 } };
                            squirrelCount = 1;
                            break;
                        case 6:
                            maze = new int[][] {
                                    new int[] { 6, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13, 1, 5 },
                                    new int[] { 7, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 7 },
                                    new int[] { 7, 0, 2, 1, 5, 0, 4, 0, 2, 3, 0, 2, 11, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 14, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 9, 1, 3, 0, 0, 0, 10, 3, 0, 2, 5, 0, 2, 1, 8 },
                                    new int[] { 7, 0, 0, 0, 4, 0, 0, 0, 0, 0, 7, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 4, 0, 14, 0, 2, 1, 3, 0, 14, 0, 4, 0, 7 },
                                    new int[] { 7, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 4, 0, 2, 3, 0, 6, 3, 0, 14, 0, 7 },
                                    new int[] { 7, 0, 6, 1, 11, 0, 0, 0, 0, 7, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 14, 0, 0, 0, 2, 3, 0, 10, 1, 5, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 7, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 14, 0, 2, 3, 0, 0, 0, 14, 0, 2, 8 },
                                    new int[] { 7, 0, 4, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 7 },
                                    new int[] { 10, 1, 12, 1, 1, 1, 1, 1, 1, 12, 1, 1, 1, 1, 11 } };
                            squirrelCount = 1;
                            break;
                        case 7:
                            maze = new int[][] {
                                    new int[] { 6, 1, 1, 1, 1, 1, 13, 1, 1, 1, 1, 1, 1, 1, 5 },
                                    new int[] { 7, -1, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 9, 1, 3, 0, 2, 1, 11, 0, 4, 0, 0, 6, 1, 1, 8 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 14, 0, 0, 14, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 4, 0, 6, 5, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 9, 1, 1, 8, 0, 10, 11, 0, 6, 5, 0, 0, 2, 1, 8 },
                                    new int[] { 7, 0, 0, 14, 0, 0, 0, 0, 10, 11, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 4, 0, 0, 7 },
                                    new int[] { 9, 1, 3, 0, 0, 14, 0, 2, 1, 3, 0, 10, 1, 1, 8 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 4, 0, 2, 1, 1, 3, 0, 4, 0, 4, 0, 7 },
                                    new int[] { 9, 1, 1, 8, 0, 0, 0, 0, 0, 0, 7, 0, 9, 1, 8 },
                                    new int[] { 7, 0, 0, 14, 0, 0, 2, 1, 3, 0, 14, 0, 14, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 10, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 11 } };
                            squirrelCount = 1;
                            break;
                        case 8:
                            maze = new int[][] {
                                    new int[] { 6, 1, 13, 1, 13, 1, 13, 1, 13, 1, 13, 1, 13, 1, 5 },
                                    new int[] { 7, -1, 14, 0, 14, 0, 14, 0, 14, 0, 14, 0, 14, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 2, 13, 3, 0, 6, 1, 5, 0, 2, 13, 3, 0, 7 },
                                    new int[] { 7, 0, 0, 14, 0, 0, 14, 0, 14, 0, 0, 14, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 4, 0, 0, 4, 0, 4, 0, 0, 4, 0, 0, 7 },
                                    new int[] { 7, 0, 2, 12, 3, 0, 10, 1, 11, 0, 2, 12, 3, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 2, 13, 3, 0, 6, 1, 5, 0, 2, 13, 3, 0, 7 },
                                    new int[] { 7, 0, 0, 14, 0, 0, 14, 0, 14, 0, 0, 14, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 2, 1, 3, 0, 0, 4, 0, 0, 2, 1, 3, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 10, 1, 1, 1, 1, 1, 1, 12, 1, 1, 1, 12, 1, 1, 11 } };
                            squirrelCount = 1;
                            break;
                        case 9:
                            maze = new int[][] {
                                    new int[] { 6, 1, 1, 1, 1, 1, 13, 1, 13, 1, 1, 1, 1, 1, 5 },
                                    new int[] { 7, -1, 0, 0, 0, 0, 14, 0, 14, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 6, 3, 0, 0, 0, 0, 0, 0, 0, 2, 5, 0, 7 },
                                    new int[] { 7, 0, 14, 0, 0, 0, 0, 4, 0, 0, 0, 0, 14, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 4, 0, 0, 7, 0, 0, 4, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 2, 1, 8, 0, 2, 12, 3, 0, 9, 1, 3, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 14, 0, 0, 0, 0, 0, 14, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 4, 0, 2, 13, 3, 0, 4, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 2, 1, 8, 0, 0, 7, 0, 0, 9, 1, 3, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 14, 0, 0, 7, 0, 0, 14, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 4, 0, 0, 0, 0, 14, 0, 0, 0, 0, 4, 0, 7 },
                                    new int[] { 7, 0, 10, 3, 0, 0, 0, 0, 0, 0, 0, 2, 11, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 4, 0, 4, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 10, 1, 1, 1, 1, 1, 12, 1, 12, 1, 1, 1, 1, 1, 11 } };
                            squirrelCount = 1; 
                            break;
                        case 10:
                            maze = new int[][] {
                                    new int[] { 6, 1, 1, 1, 1, 1, 1, 13, 1, 1, 1, 1, 1, 1, 5 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 14, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 4, 0, 2, 5, 0, 0, 0, 6, 3, 0, 4, 0, 7 },
                                    new int[] { 7, 0, 7, 0, 0, 9, 3, 0, 2, 8, 0, 0, 7, 0, 7 },
                                    new int[] { 7, 0, 10, 3, 0, 14, 0, 0, 0, 14, 0, 2, 11, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 6, 1, 3, 0, 2, 12, 3, 0, 2, 1, 5, 0, 7 },
                                    new int[] { 7, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 2, 3, 0, 4, 0, 2, 3, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 15, 0, 0, 0, 0, 14, 0, 0, 0, 0, 15, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 },
                                    new int[] { 7, 0, 6, 1, 3, 0, 2, 1, 3, 0, 2, 1, 5, 0, 7 },
                                    new int[] { 7, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0, 7 },
                                    new int[] { 7, 0, 0, 0, 6, 5, 0, 4, 0, 6, 5, 0, 0, 0, 7 },
                                    new int[] { 10, 1, 1, 1, 12, 12, 1, 12, 1, 12, 12, 1, 1, 1, 11 } };
                            squirrelCount = 1; 
                            break;
                        default:
                            break;
                    }
                    // The new field opens with the 2-second warning. resetLevel must run after the
                    // maze swap so that dotsRemaining and mapPixelHeight match the new array.
                    watchOutTimer = 2000;
                    resetLevel();
                    state = statePlaying;
                }
                return;
            }
            // From the title, Continue starts the looping music when sound is on and begins play.
            // resetLevel is not called on this path.
            if (state == 0) { 
                if (app.soundEnabled) {
                    app.playLoopingSound("nut3trep");
                }
                state = statePlaying;
                return;
            }
        }
        // Direction keys work on every screen except the title. Each press sets one flag and
        // clears the other three, so at most one direction is active and a later press overrides
        // an earlier one.
        if (state != 0) {
            int gameAction = getGameAction(keyCode);
            // Key codes 52, 54, 50 and 56 are Canvas.KEY_NUM4, KEY_NUM6, KEY_NUM2 and KEY_NUM8.
            if (gameAction == 2 || keyCode == 52) {
                movingLeft = true;
                movingDown = false;
                movingUp = false;
                movingRight = false;
                // lastDirection keeps the facing after the key is released, for paint's idle
                // sprite.
                lastDirection = 2;
            } else if (gameAction == 5 || keyCode == 54) {
                movingRight = true;
                movingDown = false;
                movingUp = false;
                movingLeft = false;
                lastDirection = 5;
            } else if (gameAction == 1 || keyCode == 50) {
                movingUp = true;
                movingLeft = false;
                movingDown = false;
                movingRight = false;
                lastDirection = 1;
            } else if (gameAction == 6 || keyCode == 56) {
                movingDown = true;
                movingLeft = false;
                movingUp = false;
                movingRight = false;
                lastDirection = 6;
            }
        }
    }

    /**
     * Clears only the flag of the released direction, so releasing a key other than the held one
     * keeps the turkey moving. Releases are ignored while the catch overlay is up, so a flag held
     * then stays set until the next press, or until a release after the overlay is dismissed.
     */
    public final void keyReleased(int keyCode) {
        if (catchShown) {
            return;
        }
        int gameAction = getGameAction(keyCode);
        if (gameAction == 2 || keyCode == 52) {
            movingLeft = false;
        } else if (gameAction == 5 || keyCode == 54) {
            movingRight = false;
        } else if (gameAction == 1 || keyCode == 50) {
            movingUp = false;
        } else if (gameAction == 6 || keyCode == 56) {
            movingDown = false;
        }
    }
}
