import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu canvas for the pet. The integer state selects the page: 0 main menu, 1 help topic list, 2
 * help text, 4 mini-game demo list, 5 message with OK, 6 exit, 7 hibernate and 8 reset
 * confirmations, 9 result message.
 */
public final class PetScreen extends Canvas implements Runnable {

    // reference to the father class
    private Tamagotchi game = null;

    // pet session state
    private PetTimerTask sessionState = null;

    /**
     * Animation thread. run() keeps looping only while this field refers to it, so clearing or
     * replacing the field stops the old loop.
     */
    private Thread thread = null;

    // number of lines at PetScreen's text page
    private int linesPerPage = 10;

    // scrolling offset
    private int scrollOffset = 0;

    // number of lines at the text page
    private int lineCount = 0;

    // menu images
    Image headerImage = null;
    Image panelImage = null;

    // banner image
    Image bannerImage = null;

    // current submenu's item
    int selectedIndex = 0;

    // this is the memory of 'selectedIndex' variable for
    // main menu's submenus
    private int indexBeforeSubmenu = 0;

    // this is the memory of 'selectedIndex' variable for
    // Help -> Subtopics
    private int indexBeforeList = 0;

    // current state of the PetScreen
    int state = 0;

    // flag indicates that 'hibernate' has been applied
    private boolean hibernateDone = false;

    // flag indicates that restart has been applied
    private boolean resetDone = false;

    // popup message text
    private String message = "";

    /**
     * Optional animated background. When it is null, paint fills a flat colour and run() skips the
     * update.
     */
    Animation animation = null;

    // delay between frames [milliseconds]
    private int frameDelayMillis = 50;

    /**
     * Keeps the game and session references. sessionState receives the asleep flag when
     * hibernation is confirmed.
     */
    public PetScreen(Tamagotchi game, PetTimerTask sessionState, int width,
            int height) {
        // Full screen from the start, as the other canvases, so the first paint covers the display.
        setFullScreenMode(true);
        this.game = game;
        this.sessionState = sessionState;
    }

    /**
     * Drops the menu images so they can be collected, and clears both done flags so the next
     * confirmation page starts in its Yes/No form. The images must be assigned again before states
     * 0, 1, 2 or 4 are painted, because paint uses them without null checks.
     */
    public final void releaseImages() {
        headerImage = null;
        bannerImage = null;
        panelImage = null;
        hibernateDone = false;
        resetDone = false;
        System.gc();
    }

    public final void run() {
        try {
            long start;
            long end;
            Thread curThread = Thread.currentThread();

            // Ends once hideNotify clears thread or showNotify has replaced it with a newer
            // thread.
            while (thread == curThread) {
                start = System.currentTimeMillis();

                // service my animation!
                if (animation != null) {
                    animation.update();
                }

                // update display
                repaint();
                serviceRepaints();

                // wait
                end = System.currentTimeMillis();
                // Pads each frame to frameDelayMillis. An update and paint taking 30 ms is
                // followed by a 20 ms sleep, and a frame longer than 50 ms gets no sleep.
                if ((end - start) < frameDelayMillis) { // small delay between frames
                    Thread.sleep(frameDelayMillis
                            - (end - start));
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, ends the loop. thread still refers to
            // this thread afterwards, so showNotify starts no other until hideNotify clears it.
            e.printStackTrace();
        }
    }

    /**
     * Takes the appropriate action for the selected menu item
     */
    private void onSelect() {

        // Reached from the right soft key or FIRE/5, and only in states 0, 1 and 4.
        if (state == 0) {
            // main menu

            indexBeforeSubmenu = selectedIndex;

            // selectedIndex was saved before the switch, so going back from any submenu or
            // confirmation restores the same main-menu row.
            switch (selectedIndex) {
            case 0:
                // mini-game demos
                state = 4;
                break;

            case 1:
                game.setScreenState(3);
                break;

            case 2:
                // Sound ON/OFF
                if (game.soundEnabled) {
                    game.soundEnabled = false;
                    // The label lives in the shared mainMenuItems array, so the change shows on
                    // every later paint. Entry [0] is used when sound has just been turned off,
                    // and [1] when it has been turned on.
                    TextResources.mainMenuItems[2] = TextResources.soundToggleLabels[0];
                } else {
                    game.soundEnabled = true;
                    TextResources.mainMenuItems[2] = 
                            TextResources.soundToggleLabels[1];
                }
                break;

            case 3:
                // help topics
                selectedIndex = 0;
                // The help list always opens on its first topic.
                state = 1;
                break;

            case 4:
                // hibernate
                message = game.pixelFont.wrapText(TextResources.hibernateConfirm,
                        game.panelWidth);
                // State 7 is the hibernate confirmation. The right soft key carries it out in
                // keyPressed.
                state = 7;
                break;

            case 5:
                // Exit
                message = game.pixelFont.wrapText(TextResources.exitConfirm,
                        game.panelWidth);
                // State 6 is the exit confirmation, handled in keyPressed.
                state = 6;
                break;
            }

        } else if (state == 1) {
            // Help menu

            indexBeforeList = selectedIndex;

            // The last help entry is the reset action, not a topic, so it opens a confirmation.
            // Other entries keep selectedIndex, which state 2 uses as the index into helpTexts.
            if (selectedIndex == TextResources.lastHelpIndex) {
                // reset the pet
                message = game.pixelFont.wrapText(TextResources.resetConfirm,
                        game.panelWidth);
                state = 8;

            } else {
                // view selected topic
                state = 2;
            }

        } else if (state == 4) {
            // select preview of mini-game's demo
            switch (selectedIndex) {
            // Each demo row opens its own screen state in game. Rows past index 2 do nothing.
            case 0:
                game.setScreenState(6);
                break;

            case 1:
                game.setScreenState(7);
                break;

            case 2:
                game.setScreenState(8);
                break;
            }

        } else if (state == 7 || state == 8) {
            // hibernate or reset

            if (state == 7) {
                // hibernate pet
                message = TextResources.hibernateMessage;
                hibernateDone = true;

            } else if (state == 8) {
                // reset pet
                message = TextResources.resetMessage;
                resetDone = true;
            }

            // result message screen
            state = 9;
        }

    }

    public final void paint(Graphics g) {

        setFullScreenMode(true);

        int width = getWidth();
        int height = getHeight();

        // left x-pos of the init menu items
        int x;

        // top y-pos of the init menu items
        int y;

        // draw animated background
        if (animation != null) {
            animation.draw(g);
        } else { // draw simple background
            g.setColor(0x9a9bff);
            g.fillRect(0, 0, width, height);
        }

        // The panelWidth by panelHeight panel is centred. With width 176 and panelWidth 160, its
        // left edge lands at 8.

        // left x-pos of the menu panel
        x = (width - game.panelWidth) >> 1;

        // top y-pos of the menu panel
        y = (height - game.panelHeight) >> 1;

        // draw simple panel with header
        Tamagotchi.drawFramedPanel(g, x, y, game.panelWidth, game.panelHeight, Graphics.TOP | Graphics.LEFT);

        if (state == 0) {

            // Main menu
            // ------------------------------------------

            y -= (headerImage.getHeight() >> 1);
            // The header straddles the panel's top edge by half its height and is clamped to row
            // 1. With a panel top at 20 and a header 50 high, 20 - 25 = -5 becomes 1.
            if (y < 1) {
                y = 1;
            }

            g.drawImage(headerImage, ((width - headerImage.getWidth()) >> 1), y,
                    Graphics.TOP | Graphics.LEFT);

            // Shift binds looser than minus, so this is (height - rows * 14) >> 1. Six rows on a
            // 208-pixel screen start at 62. The estimate assumes 14 px per row.
            y = height
                    - (TextResources.mainMenuItems.length * 14)
                    >> 1;

            for (int i = 0; i < TextResources.mainMenuItems.length; i++) {

                // item is selected
                if (selectedIndex == i) {

                    game.cartoonFont.drawString(
                            g,
                            TextResources.mainMenuItems[i],
                            (width - game.cartoonFont
                                    .stringWidth(TextResources.mainMenuItems[i]))
                                    >> 1, y - 2);

                    // The selected row is drawn a second time, one pixel up and left, which
                    // thickens it against the disabled rows.
                    game.cartoonFont.drawString(
                            g,
                            TextResources.mainMenuItems[i],
                            ((width - game.cartoonFont
                                    .stringWidth(TextResources.mainMenuItems[i]))
                                    >> 1) - 1, (y - 2) - 1);

                    y += game.cartoonFont.lineHeight + 2;

                } else {

                    game.cartoonDisabledFont
                            .drawString(g,
                                    TextResources.mainMenuItems[i],
                                    (width - game.cartoonDisabledFont
                                            .stringWidth(TextResources.mainMenuItems[i]))
                                            >> 1, y - 2);

                    y += game.cartoonDisabledFont.lineHeight + 2;

                }
            }

            game.drawLeftLabel(g, this, TextResources.selectLabel);
            game.drawRightLabel(g, this, TextResources.showPetLabel);

            // ------------------------------------------

        } else if (state == 1) {

            // item selection from the Help menu
            // ------------------------------------------

            y -= (panelImage.getHeight() >> 1);
            if (y < 1) {
                y = 1;
            }

            g.drawImage(panelImage, ((width - panelImage.getWidth()) >> 1), y,
                    Graphics.TOP | Graphics.LEFT);

            // Same centring as the main menu, assuming 12 px per row.
            y = height
                    - (TextResources.helpTopics.length * 12)
                    >> 1;

            for (int i = 0; i < TextResources.helpTopics.length; i++) {

                if (selectedIndex == i) {

                    game.cartoonFont.drawString(
                            g,
                            TextResources.helpTopics[i],
                            (width - game.cartoonFont
                                    .stringWidth(TextResources.helpTopics[i])) >> 1,
                            y - 2);

                    game.cartoonFont.drawString(
                            g,
                            TextResources.helpTopics[i],
                            ((width - game.cartoonFont
                                    .stringWidth(TextResources.helpTopics[i])) >> 1) - 1,
                            (y - 2) - 1);

                    y += game.cartoonFont.lineHeight + 2;

                } else {

                    game.cartoonDisabledFont
                            .drawString(g,
                                    TextResources.helpTopics[i],
                                    (width - game.cartoonDisabledFont
                                            .stringWidth(TextResources.helpTopics[i])) >> 1,
                                    y - 2);

                    y += game.cartoonDisabledFont.lineHeight + 2;

                }
            }

            game.drawLeftLabel(g, this, TextResources.selectLabel);
            game.drawRightLabel(g, this, TextResources.backLabel);

            // ------------------------------------------

        } else if (state == 2) {

            // Help submenu view
            // ------------------------------------------

            y -= (panelImage.getHeight() >> 1);
            if (y < 1) {
                y = 1;
            }

            g.drawImage(panelImage, ((width - panelImage.getWidth()) >> 1), y,
                    Graphics.TOP | Graphics.LEFT);

            // split text by '\n' string constant
            String[] tokens = BitmapFont.split("\n",
                    game.pixelFont.wrapText(TextResources.helpTexts[selectedIndex],
                            game.panelWidth - 30
                    ));

            // The text is wrapped 30 px narrower than the panel. lineCount keeps the wrapped line
            // count for the scroll limit in keyPressed, so that limit comes from the latest paint
            // of this page.
            lineCount = tokens.length;

            x = (width - game.panelWidth) >> 1;
            y = (height - game.panelHeight) >> 1;

            // apply general offset
            x = x + 10;

            // draw scrollbar
            if (lineCount > linesPerPage) {
                // Only text longer than one page gets the scrollbar, and it then starts 20 px
                // below the panel top.
                y += 20;
                // Thumb offset uses integer math scaled by 100. The track is linesPerPage *
                // lineHeight - 5 long, less 19 px, spread over tokens.length - linesPerPage steps.
                // With lineHeight 10 and 14 lines, (95 - 19) * 100 / 4 * scrollOffset / 100 gives
                // 0 at the top and 76 at offset 4. The divisor is never zero here, since lineCount
                // > linesPerPage.
                Tamagotchi
                        .drawSideTab(
                                g,
                                x + game.panelWidth - 24,
                                y + 1,
                                linesPerPage * game.pixelFont.lineHeight - 5,
                                ((linesPerPage
                                        * game.pixelFont.lineHeight
                                        - 5 - 10 - 4) * 100)
                                        / (tokens.length - linesPerPage)
                                        * scrollOffset / 100);

            } else {
                // Text that fits one page starts at a y computed from its line count and
                // pixelFont's line height, the font its lines are drawn in.
                y = (height - tokens.length * game.pixelFont.lineHeight
                        >> 1
                );
            }

            // iterate through lines
            for (int i = 0; i < linesPerPage; i++) {

                // if not exceeds maximum lines number
                if (scrollOffset + i <= tokens.length - 1) {
                    // Draws at most linesPerPage rows from scrollOffset. The bound check stops
                    // after the last token on the final page.
                    game.pixelFont.drawString(g, tokens[scrollOffset + i], x, y);

                    y += game.pixelFont.lineHeight;
                }
            }

            // Help text shows only a back label; up and down scroll instead of selecting.
            game.drawRightLabel(g, this, TextResources.backLabel);

            // ------------------------------------------

        } else if (state == 4) {
            // demo mini-game selected

            y -= (bannerImage.getHeight() >> 1);
            // The banner gets the same half-overlap and clamp as the header.
            if (y < 1) {
                y = 1;
            }

            // draw banner image
            g.drawImage(bannerImage, (width - bannerImage.getWidth()) >> 1, y,
                    Graphics.TOP | Graphics.LEFT);

            // Same centring, assuming 14 px per row.
            y = height
                    - (TextResources.miniGameNames.length * 14)
                    >> 1;

            for (int item = 0; item < TextResources.miniGameNames.length; item++) {
                if (selectedIndex == item) {
                    game.cartoonFont
                            .drawString(g,
                                    TextResources.miniGameNames[item],
                                    ((width - game.cartoonFont
                                            .stringWidth(TextResources.miniGameNames[item])) >> 1),
                                    y - 2);
                    game.cartoonFont
                            .drawString(g,
                                    TextResources.miniGameNames[item],
                                    ((width - game.cartoonFont
                                            .stringWidth(TextResources.miniGameNames[item])) >> 1) - 1,
                                    (y - 2) - 1);

                    y += game.cartoonFont.lineHeight + 2;
                } else {
                    game.cartoonDisabledFont
                            .drawString(g,
                                    TextResources.miniGameNames[item],
                                    (width - game.cartoonDisabledFont
                                            .stringWidth(TextResources.miniGameNames[item])) >> 1,
                                    y - 2);

                    y += game.cartoonDisabledFont.lineHeight + 2;
                }
            }

            game.drawLeftLabel(g, this, TextResources.selectLabel);
            game.drawRightLabel(g, this, TextResources.backLabel);

        } else if (state == 5 || state == 6 || state == 8 || state == 7) {

            // The message is wrapped to panelWidth - 5 and split on '\n' so each line can be
            // centred separately.
            String[] lines = BitmapFont.split("\n", game.pixelFont.wrapText(message,
                    game.panelWidth - 5));

            // Block height uses lineHeight + 3 per line, the same step as the loop. Four lines of
            // height 10 on 208 px start at (208 - 52) >> 1 = 78.
            y = height
                    - (lines.length * (game.pixelFont.lineHeight + 3))
                    >> 1;

            // draw lines
            for (int i = 0; i < lines.length; i++) {

                // Parsed as (width - lineWidth) >> 1, which centres each line.
                game.pixelFont.drawString(g, lines[i], width
                        - game.pixelFont.stringWidth(lines[i]) >> 1, y);
                y = y + game.pixelFont.lineHeight + 3;
            }

            // Confirmation pages drop to a single OK label once the hibernate or reset flag is
            // set.
            if (state == 5) {
                game.drawRightLabel(g, this, TextResources.okLabel);

            } else if (state == 6 || state == 8 || state == 7) {

                // exit or hibernate confirmation message
                if (resetDone || hibernateDone) {
                    // 'OK' sub-state

                    game.drawRightLabel(g, this, TextResources.okLabel);

                } else {
                    // 'Yes / No' sub-state

                    game.drawLeftLabel(g, this, TextResources.yesLabel);
                    game.drawRightLabel(g, this, TextResources.noLabel);
                }
            }

        } else if (state == 9) {

            // State 9 wraps at a fixed 115 px in cartoonFont, not at the panel width.
            String[] lines = BitmapFont.split("\n", game.cartoonFont.wrapText(message,
                    115
            ));

            y = height
                    - (lines.length * (game.cartoonFont.lineHeight + 3))
                    >> 1;

            // draw lines
            for (int i = 0; i < lines.length; i++) {

                game.cartoonFont.drawString(g, lines[i], width
                        - game.cartoonFont.stringWidth(lines[i]) >> 1, y);

                // next line
                y = y + game.cartoonFont.lineHeight + 3;
            }
        }
    }

    public final void keyPressed(int keyCode) {

        if (game.isRightSoftKey(keyCode)) {

            // In every state but 0, 1 and 4, the right soft key confirms the pending action and
            // never reaches onSelect. In states 2, 5 and 9 it does nothing.
            if (state != 0 && state != 1 && state != 4) {

                if (state == 6) {

                    // user requested to exit the game
                    game.setScreenState(11);

                } else if (state == 7) {

                    // The flag guards against repeating the action on a second press. The page
                    // then shows the hibernate message with OK.
                    if (!hibernateDone) {
                        // Setting asleep is the only effect here. Leaving happens on the following
                        // left soft key, via destroyNow.
                        sessionState.asleep = true;

                        // show popup
                        message = TextResources.hibernateMessage;

                        // set 'hibernate' done flag
                        hibernateDone = true;
                    }

                } else if (state == 8) {

                    // Same guard, so resetPet runs at most once per confirmation.
                    if (!resetDone) {
                        // reset
                        System.out.println("do RESET here");

                        game.resetPet();

                        // show popup
                        message = TextResources.resetMessage;

                        // set 'reset' done flag
                        resetDone = true;
                    }
                }

                // Returning here keeps confirmation pages from acting as menus.
                return;
            }

            // select item from the current submenu
            onSelect();

        } else if (game.isLeftSoftKey(keyCode)) {

            // The left soft key leaves or goes back one level.
            if (state == 0) {

                // leave the menu
                game.setScreenState(2);

            } else if (state == 1) {

                // back to Main Menu
                state = 0;

                // .. and set selected index to the latest item
                selectedIndex = indexBeforeSubmenu;

            } else if (state == 2) {

                // back to Help submenu
                state = 1;

                // reset scroll offset
                scrollOffset = 0;

                // .. and set selected index to the latest item
                selectedIndex = indexBeforeList;

            } else if (state == 4 || state == 5 || state == 6) {

                // back to Main Menu
                state = 0;

                // .. and set selected index to the latest item
                selectedIndex = indexBeforeSubmenu;

            } else if (state == 7 || state == 8) {
                // hibernate OR reset confirmation message

                if (resetDone) {
                    // reset has been taken

                    resetDone = false;
                    // The flags are tested before the state, so a set flag decides the outcome on
                    // either page. Each flag is cleared before leaving, so the next confirmation
                    // starts in its Yes/No form.
                    game.setScreenState(2);

                } else if (hibernateDone) {
                    // hibernate has been taken

                    // exit the game
                    hibernateDone = false;
                    // After hibernation the application is destroyed rather than returning to the
                    // menu.
                    game.destroyNow();

                } else if (state == 7) {
                    // user selected 'NO' for pet Hibernation

                    // back to Main Menu
                    state = 0;

                    // .. and set selected index to the latest item
                    selectedIndex = indexBeforeSubmenu;
                } else if (state == 8) {
                    // user selected 'NO' for pet re-Spawn

                    // back to Help menu
                    state = 1;

                    // .. and set selected index to the latest item
                    selectedIndex = indexBeforeList;
                }
            }
        } else {

            // Each move accepts either the keypad digit or the matching game action.
            int gameAction = this.getGameAction(keyCode);
            // main menu
            if (state == 0) {
                // Up and down wrap around: up from row 0 goes to the last row, and down from the
                // last row goes to row 0.
                if (keyCode == KEY_NUM2 || gameAction == UP) {
                    if (selectedIndex == 0) {
                        selectedIndex = TextResources.mainMenuItems.length - 1;

                    } else {
                        selectedIndex--;

                    }
                } else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
                    if (selectedIndex == TextResources.mainMenuItems.length - 1) {
                        selectedIndex = 0;

                    } else {
                        selectedIndex++;

                    }

                } else if (keyCode == KEY_NUM5 || gameAction == FIRE) {
                    onSelect();

                }
                return;

            } else if (state == 1) {
                // help menu
                if (keyCode == KEY_NUM2 || gameAction == UP) {
                    if (selectedIndex == 0) {
                        selectedIndex = TextResources.helpTopics.length - 1;

                    } else {
                        selectedIndex--;

                    }
                } else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
                    if (selectedIndex == TextResources.helpTopics.length - 1) {
                        selectedIndex = 0;

                    } else {
                        selectedIndex++;

                    }
                } else if (keyCode == KEY_NUM5 || gameAction == FIRE) {
                    onSelect();
                }

            } else {
                // help text page

                if (state == 2) {
                    if (keyCode == KEY_NUM2 || gameAction == UP) {
                        // scroll UP
                        if (scrollOffset > 0) {
                            scrollOffset--;

                        }
                    } else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
                        // scroll DOWN
                        if (scrollOffset + linesPerPage < lineCount) {
                            // Scrolling stops when the last line reaches the page bottom. With 14
                            // lines and 10 per page, offsets run from 0 to 4.
                            scrollOffset++;

                        }
                    }
                    return;

                } else if (state == 4) {
                    // mini-game demo menu

                    if (keyCode == KEY_NUM2 || gameAction == UP) {
                        if (selectedIndex == 0) {
                            selectedIndex = TextResources.miniGameNames.length - 1;

                        } else {
                            selectedIndex--;

                        }
                    } else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
                        if (selectedIndex == TextResources.miniGameNames.length - 1) {
                            selectedIndex = 0;

                        } else {
                            selectedIndex++;

                        }

                    } else if (keyCode == KEY_NUM5 || gameAction == FIRE) {
                        onSelect();

                    }

                }
            }

            // Reached only in states other than 0 and 2, which return earlier.
            if (keyCode == KEY_STAR) {
                System.out.println("hibernate done: " + hibernateDone);
                System.out.println("reset done: " + resetDone);
            }
        }

    }

    /**
     * Starts the frame loop when shown. No second thread is started while one is registered.
     */
    public final void showNotify() {
        if (thread == null) {

            thread = new Thread(this);
            thread.start();

        }
    }

    /**
     * Clearing the field lets run() exit at its next check; the thread is not interrupted.
     */
    public final void hideNotify() {
        thread = null;
    }

}
