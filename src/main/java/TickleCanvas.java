/*
 * Runs a timed tickling minigame on a full-screen canvas. Digits 1 to 9 slide toward the centre of
 * a key bar. Pressing the matching keypad digit while one is inside the hit window makes a limb
 * twitch, shows a tickle overlay, asks the giggle thread for a giggle and adds a rising praise
 * message; a wrong press shows a cross and a negative message. The constructor calls reset, which
 * schedules the keys and leaves the round paused, and loadImages must run before painting. run is
 * the frame loop and only advances state while unpaused, paint picks a screen from paused and
 * gameOver, and keyPressed starts the round, scores presses and returns to the menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TickleCanvas extends Canvas implements Runnable
{
	/**
	 * Used for images, sounds, fonts, random numbers and soft-key tests; the constructor assigns
	 * it before reset, which needs randomBelow.
	 */
	private Tamagotchi app = null;
	/**
	 * Changed only when the right soft key is pressed after the round has ended.
	 */
	private PetTimerTask stats = null; 
	
	// Game loop
	private boolean paused = true;
	/**
	 * The run loop continues only while this refers to the thread executing it; setting it to null
	 * in reset, on timeout or on the right soft key ends the loop after the current pass.
	 */
	Thread thread = null;

	private int width;
	private int height;

// Graphics
	//arms
	int frameCount=2;
	Image[] leftArmFrames = new Image[frameCount];
	Image[] rightArmFrames = new Image[frameCount];
	// legs
	Image[] leftLegFrames = new Image[frameCount];
	Image[] rightLegFrames = new Image[frameCount];
	//body
	Image baseImage = null;
	//bars
	Image redUpImage;
	Image greenDownImage;
	//key bar
	Image keyBarImage;
	Image crossImage;
	//tickles
	Image[] tickleFrames = new Image[3];
	/**
	 * Five x,y offsets for the tickle overlay, relative to the figure origin (x, 30) used in
	 * paint; the last digit pressed picks the row.
	 */
	private int[][] tickleOffsets = {{60,100},{95,105},{85,60},{90,57},{70,70}};
	private int tickleOffsetIndex = 0;
	private int tickleFrameIndex = 0;
	private int tickleMaxFrames = 3;
	private boolean tickling = false;
	private boolean tickleReversing = false;
	/**
	 * Forward-and-back passes the overlay still plays; each return to frame 0 takes one off, and
	 * at 0 the frame index stops moving.
	 */
	private int tickleCount = 0;
	private int tickleCountMax = 4;


	private boolean rightLegActive = false;
	private boolean rightLegRising = true;
	private int rightLegIndex = 0;
	/**
	 * Swings left; one is taken off each time the index returns to 0, and reaching 0 clears
	 * rightLegActive. The other three limbs use the same four fields.
	 */
	private int rightLegSteps = 0;

	private boolean leftLegActive = false;
	private boolean leftLegRising = true;
	private int leftLegIndex = 0;
	private int leftLegSteps = 0;

	private boolean leftArmActive = false;
	private boolean leftArmRising = true;
	private int leftArmIndex = 0;
	private int leftArmSteps = 0;

	private boolean rightArmActive = false;
	private boolean rightArmRising = true;
	private int rightArmIndex = 0;
	private int rightArmSteps = 0;
	

// Delta timing

	private int frameCounter = 0;
	/**
	 * Round length in seconds; run compares it, times 1000, with milliseconds since startTime.
	 */
	private long gameDuration = 45;
	private long startTime = 0;
	// set once the game time has run out
	private boolean gameOver = false;

// Game logic

	private int[][] keyDelays = new int[20][2];

	/**
	 * Each key in keyDelays, a row of stored key and frames left until the bar centre, is placed
	 * delayBase frames plus randomBelow(randomDelayRange) behind the one before it.
	 */
	private int randomDelayRange = 30;
	private int delayBase = 23;
	private int hitWindow = 10; // distance from center where hit will register
	
	/**
	 * Digit 1-9 that scores this frame, or -1 when no key is inside the hit window; run recomputes
	 * it every unpaused frame.
	 */
	private int keyToPress = -1;
	private int wrongKeyCounter = 0;
	/**
	 * Frames the cross stays up after a wrong press, about 1.2 s at the 40 ms frame target; while
	 * it runs a correct press scores nothing.
	 */
	private int wrongKeyPenalty = 30;

// Message Sequence

	Vector messages; // collection of Slot

	Image positiveMsgImage;
	Image negativeMsgImage;
	/**
	 * Both are overwritten in paint every frame: msgX centres the positive sheet, and that value
	 * is used for both sheets, while msgY becomes 160.
	 */
	private int msgX = 70;
	private int msgY = 150;
	private int msgSpacing = 15;

	/**
	 * hits gains one per limb a correct press starts, so key 5 adds four; misses gains one
	 * whenever any key's delay reaches -hitWindow, whether or not it was hit.
	 */
	private int hits = 0;
	private int misses = 0;

	/**
	 * Created in loadImages, started on the first unpause and told to stop by the right soft key;
	 * each scoring press sets its giggleRequested flag.
	 */
	private GiggleThread giggleThread;
	private boolean ended = false;


	public TickleCanvas(Tamagotchi parent, PetTimerTask stats, int width, int height)
	{
		setFullScreenMode(true);
		app = parent;  // pass in the Tamagotchi app
	        this.stats = stats;

		this.width = width;
		this.height = height;

		// Leaves the round paused with a fresh key queue; images are still unloaded at this point.
		reset();

	}


	/**
	 * This must run before the round is painted or unpaused, because it creates giggleThread and
	 * messages, which paint() and keyPressed() use without a null check.
	 */
	public final void loadImages()
	{
		String tickleFilePath = "/games/tickle/";	

// Arm and leg sprites
		for (int i = 0; i < frameCount; i++)
		{
			// Files are numbered 0 to frameCount - 1, matching the indices run steps each limb
			// through.
			rightArmFrames[i] =
				app.loadImage(tickleFilePath + "right_arm_" + i + ".png");
			leftArmFrames[i] =
				app.loadImage(tickleFilePath + "left_arm_" + i + ".png");
			rightLegFrames[i] =
				app.loadImage(tickleFilePath + "right_leg_" + i + ".png");
			leftLegFrames[i] =
				app.loadImage(tickleFilePath + "left_leg_" + i + ".png");
		}


// Tickle sprites
		for (int i = 0; i < 3; i++)
		{
			// Three frames, matching tickleMaxFrames.
			tickleFrames[i] =
				app.loadImage(tickleFilePath + "tickle_" + i + ".png");
		}

		keyBarImage = app.loadImage(tickleFilePath + "keybar.png");
		crossImage = app.loadImage(tickleFilePath + "cross.png");

// messages

		positiveMsgImage = app.loadImage(tickleFilePath + "positive_msgs.png");
		negativeMsgImage = app.loadImage(tickleFilePath + "negative_msgs.png");
		baseImage = app.loadImage(tickleFilePath + "base.png");

		app.loadImage("/games/green_up.png");
		greenDownImage = app.loadImage("/games/green_down.png");
		redUpImage = app.loadImage("/games/red_up.png");
		app.loadImage("/games/red_down.png");


		// Created but not started here; keyPressed starts its thread on the first unpause.
		giggleThread = new GiggleThread(this, app);
		messages = new Vector();

	} // loadImages()

	
	/**
	 * Each pass checks the time limit, then, while unpaused, advances the tickle, the limbs, the
	 * falling keys and the messages, and finally repaints and sleeps so a pass takes about 40 ms.
	 * Any exception ends the loop without a report.
	 */
	public final void run() 
	{
		try 
		{
			Thread t = Thread.currentThread();
			while(thread == t)
			{
				// On timeout the loop is told to stop, but the rest of this pass still runs and
				// repaints, so the results screen is drawn once before exit.
				if (!paused && System.currentTimeMillis() >= startTime + (gameDuration * 1000))
				{
					thread = null;
					gameOver = true;
					app.playSound("turkey_2");
				}

				if (!paused)
				{
// animations
					frameCounter++;
					// With tickleCount 4 the index climbs to 3, is pulled back to 2 and turned
					// round, falls to -1, is reset to 0 and the count drops to 3, so each pass
					// shows frames 1, 2, 2, 1, 0, 0.
					if (tickling)
					{
						if (tickleReversing)
						{
							if (tickleCount > 0)
								tickleFrameIndex--;
							if (tickleFrameIndex == -1)
							{
								tickleFrameIndex = 0;
								tickleReversing = false;
								tickleCount--;
							}
						}
						else
						{
							if (tickleCount > 0)
								tickleFrameIndex++;
							if (tickleFrameIndex == tickleMaxFrames)
							{
								tickleFrameIndex--;
								tickleReversing = true;
							}
						}
					}

					if (wrongKeyCounter > 0)
					{
						wrongKeyCounter--;
					}

					// limb animations advance every other frame
					if (frameCounter % 2 == 0)
					{
						// One swing moves the index 0 to 1, then 1 to 2 clamped back to 1 and
						// turned, then 1 to 0 with a step taken off. That is three advances, or
						// six frames, per swing, so tickleCountMax 4 swings last 24 frames.
						if (rightLegActive)
						{
							if (rightLegRising)
							{
								rightLegIndex++;
								if (rightLegIndex == frameCount)
								{
									rightLegIndex = frameCount - 1;
									rightLegRising = false;
								}
							}
							else
							{
								rightLegIndex--;
								if (rightLegIndex == 0)
								{
									rightLegRising = true;
									rightLegSteps--;
									if (rightLegSteps == 0)
										rightLegActive = false;
								}
							}
						}

						if (leftLegActive)
						{
							if (leftLegRising)
							{
								leftLegIndex++;
								if (leftLegIndex == frameCount)
								{
									leftLegIndex = frameCount - 1;
									leftLegRising = false;
								}
							}
							else
							{
								leftLegIndex--;
								if (leftLegIndex == 0)
								{
									leftLegRising = true;
									leftLegSteps--;
									if (leftLegSteps == 0)
										leftLegActive = false;
								}
							}
						}

						if (leftArmActive)
						{
							if (leftArmRising)
							{
								leftArmIndex++;
								if (leftArmIndex == frameCount)
								{
									leftArmIndex = frameCount - 1;
									leftArmRising = false;
								}
							}
							else
							{
								leftArmIndex--;
								if (leftArmIndex == 0)
								{
									leftArmRising = true;
									leftArmSteps--;
									if (leftArmSteps == 0)
										leftArmActive = false;
								}
							}
						}

						if (rightArmActive)
						{
							if (rightArmRising)
							{
								rightArmIndex++;
								if (rightArmIndex == frameCount)
								{
									rightArmIndex = frameCount - 1;
									rightArmRising = false;
								}
							}
							else
							{
								rightArmIndex--;
								if (rightArmIndex == 0)
								{
									rightArmRising = true;
									rightArmSteps--;
									if (rightArmSteps == 0)
										rightArmActive = false;
								}
							}
						}
						
					}

// key bar drop
					keyToPress = -1;
					// keyToPress was cleared just before this loop, so it stays -1 unless a key is
					// in the window this frame; if two are, the later row wins.
					for (int i = 0; i < keyDelays.length; i++)
					{
						// paint draws each key at width/2 + 2 * delay, so a key slides left 2 px
						// per frame and crosses the centre at delay 0.
						keyDelays[i][1]--;

					// set key to press
						if (keyDelays[i][1] < hitWindow && keyDelays[i][1] > -hitWindow)
						{
							// Stored keys are 0-8, so the digit to press is 1-9; with hitWindow 10
							// a key counts for delays 9 down to -9.
							keyToPress = keyDelays[i][0] + 1;
						}

						if (keyDelays[i][1] == (-hitWindow))
							misses++;

						// Recycles a key once it is half the canvas width in frames past centre,
						// e.g. delay -88 on a 176 px wide canvas.
						if (keyDelays[i][1] <= (-(getWidth() / 2)))
						{
							// find the largest delay of the other keys
							int largestDelay = 0;
							// Because largestDelay starts at 0, if every other key is already past
							// centre this key is queued delayBase plus a random amount from now.
							for (int j = 0; j < keyDelays.length; j++)
							{
								if (j != i)
								{
									if (keyDelays[j][1] > largestDelay)
										largestDelay = keyDelays[j][1];
								}
							} 

							// place this key at the end of the last one
							keyDelays[i][1] = largestDelay +
								delayBase + app.randomBelow(randomDelayRange);
							
						}
					} // for

// MESSAGE SEQUENCE

					for (int i = 0; i < messages.size(); i++)
					{
						// Each slot counts framesLeft down and is removed when it reaches 0.
						Slot s = (Slot)messages.elementAt(i);
						if (s.framesLeft > 0)
							s.framesLeft--;
						if(s.framesLeft >0){
						System.out.println("Moving "+ i);
						messages.setElementAt(s,i);
						}
						else
						{	
						System.out.println("Removing "+ i);
						messages.removeElementAt(i);
						// Stepping back keeps the element that shifted into index i from being
						// skipped.
						i--;
						}
					}
				}

// frame end

			// get time after processing
				long start = System.currentTimeMillis();
				// start is taken after the game logic, so only the time for repaint and
				// serviceRepaints, which waits for paint to finish, is subtracted from the 40 ms
				// frame.
				repaint();
				serviceRepaints();

			// get time after paint
				long end = System.currentTimeMillis();

	 		// if paint processing took less than the desired frame time, delay the difference
				if (end - start < 40)
					try { Thread.sleep(40 - (end - start)); } catch (Exception _e) { }
			}
		}
		catch (Exception _e)
		{
		}
	} // run()


	/**
	 * Returns the round to its paused start: clears counters, rebuilds the key queue and nulls
	 * thread so any running loop stops. Limb, tickle, message and penalty state are left as they
	 * are.
	 */
	public final void reset()
	{
		frameCounter = 0;
		gameOver = false;
		paused = true;
		misses = 0;
		hits = 0;
		startTime = System.currentTimeMillis();

		for (int i = 0; i < keyDelays.length; i++)
		{
			// stored key is 0-8, the key shown and pressed is one higher
			keyDelays[i][0] = app.randomBelow(9);

			// Example: if randomBelow returns 7 then 12, the first key is due in 23 + 7 = 30
			// frames and the second in 30 + 23 + 12 = 65.
			if (i == 0)
			{
				keyDelays[i][1] =
					delayBase + app.randomBelow(randomDelayRange);
			}
			else
			{
				// start each item some distance after the last
				keyDelays[i][1] = keyDelays[i - 1][1] + 
					delayBase + app.randomBelow(randomDelayRange);
			}
			System.out.println("Key: " + keyDelays[i][0] + "  Delay: " + keyDelays[i][1]);
		}
		thread = null;

	} // reset() 

	/**
	 * Clears to white, then draws the instructions while paused, the live round while running, or
	 * the results once gameOver is set.
	 */
	public final void paint(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0,0,width, height);

		// paused
		if (paused)
		{
			// Draw game play instructions
	
			int x = (getWidth() - Tamagotchi.titlePanelWidth) >> 1;
			int y = 2;
			Tamagotchi.drawFramedPanel(g,
			              x, y,
				      Tamagotchi.titlePanelWidth, Tamagotchi.titlePanelHeight,
				      Graphics.TOP | Graphics.LEFT);

			y += Tamagotchi.titlePanelHeight + 3;
			Tamagotchi.drawFramedPanel(g,
			              x, y,
				      Tamagotchi.textPanelWidth, Tamagotchi.textPanelHeight,
				      Graphics.TOP | Graphics.LEFT);

			// The help text is wrapped to 130 px and drawn one centred line at a time under the
			// panels.
			y += 15;
			String instructionsString =
				app.pixelFont.wrapText(TextResources.tickleHelp, 130);
			String[] messageArray =
				BitmapFont.split("\n", instructionsString);
			for (int i = 0; i < messageArray.length; i++)
			{
				app.pixelFont.drawString(g, messageArray[i],
				                (getWidth() - app.pixelFont.stringWidth(messageArray[i])) >> 1,
						y);
				y += app.pixelFont.lineHeight + 2;
			}

			// Title.

			app.cartoonFont.drawString(g, TextResources.tickleTitle,
			                (width - app.cartoonFont.stringWidth(TextResources.tickleTitle)) >> 1,
					13);

			app.drawLeftLabel(g, this, TextResources.menuLabel);
			app.drawRightLabel(g, this, TextResources.continueLabel);
		}

		// game in progress
		else if (!gameOver)
		{
// MAIN DISPLAY IN GAME RENDER

			// draw base
			int x = (width - 150) / 2;
			int y = 0;

// ARM/LEG ANIMATION

			if (leftLegActive)
			{
				// Only one figure sprite is drawn, in the order left leg, right leg, left arm,
				// right arm, else the base. Key 5 starts all four limbs with equal swings, so only
				// the left leg is seen for it.
				System.out.println("leftLeg ON");
				g.drawImage(leftLegFrames[leftLegIndex], x, 30, Graphics.TOP | Graphics.LEFT);
			}
			else if (rightLegActive)
			{
				System.out.println("rightLeg ON");
				g.drawImage(rightLegFrames[rightLegIndex], x, 30, Graphics.TOP | Graphics.LEFT);
			}
			else if (leftArmActive)
			{
				System.out.println("leftArm ON");
				g.drawImage(leftArmFrames[leftArmIndex], x, 30, Graphics.TOP | Graphics.LEFT);
			}
			else if (rightArmActive)
			{
				System.out.println("rightArm ON");
				g.drawImage(rightArmFrames[rightArmIndex], x, 30, Graphics.TOP | Graphics.LEFT);
			}
			else
			{
				g.drawImage(baseImage, x, 30, Graphics.TOP | Graphics.LEFT);
			}

			// while tickling, draw the tickle overlay
			if (tickling)
			{
			// Example: key 5 selects offset {70,70}, so the overlay is drawn at x + 70, 100.
			g.drawImage(tickleFrames[tickleFrameIndex], x + tickleOffsets[tickleOffsetIndex][0], 30 + tickleOffsets[tickleOffsetIndex][1], Graphics.TOP | Graphics.LEFT);}

			// falling key numbers
			for(int i = 0; i < keyDelays.length; i++)
			{
				// Keys far from the centre are drawn past the canvas edges.
				app.cartoonFont.drawString(g, Integer.toString(keyDelays[i][0] + 1), (width >> 1) + (keyDelays[i][1] << 1), 180);
			}

			g.drawImage(keyBarImage, 0, 172, Graphics.TOP | Graphics.LEFT);

			// cross
			if (wrongKeyCounter > 0)
			{
				g.drawImage(crossImage, 93, 176, Graphics.TOP | Graphics.LEFT);
			}


// MESSAGE SCROLL 

			// reset the x/y offsets to center the image of asset
			msgX = (width - positiveMsgImage.getWidth())/2;
			msgY = 160;
			for (int i = 0; i < messages.size(); i++)
			{

			    Slot m = (Slot)messages.elementAt(i);
			    // z grows from 0 to msgSpacing as the slot counts framesLeft down, so each message rises
			    // up to 15 px above msgY before it is removed.
			    int z = msgSpacing - m.framesLeft;
			    if (!m.negative)
			    {
				// Each sheet stacks four messages in equal rows. The clip exposes one row at msgY
				// - z, and the sheet is shifted up by messageIndex rows to fill it. Example: a 60
				// px sheet has 15 px rows, so messageIndex 2 with z 5 clips y 155-170 and draws
				// the sheet from y 125, showing row 2.
				g.setClip(msgX, msgY - z, positiveMsgImage.getWidth(), positiveMsgImage.getHeight()/4);
				g.drawImage(positiveMsgImage, msgX, msgY - (m.messageIndex*positiveMsgImage.getHeight()/4) - z, Graphics.TOP | Graphics.LEFT);
			    }
			    else
			    {
				g.setClip(msgX, msgY - z, negativeMsgImage.getWidth(), negativeMsgImage.getHeight()/4);
				g.drawImage(negativeMsgImage, msgX, msgY - (m.messageIndex*negativeMsgImage.getHeight()/4) - z, Graphics.TOP | Graphics.LEFT);

			    }
			    // Restores the full clip so later messages and the timer panel are not cut off.
			    g.setClip(0, 0, width, height);
			}

			// Draw the remaining time.

			x = (getWidth() - Tamagotchi.titlePanelWidth) >> 1;
			y = 2;
			Tamagotchi.drawFramedPanel(g,
			              x, y,
				      Tamagotchi.titlePanelWidth, Tamagotchi.titlePanelHeight,
				      Graphics.TOP | Graphics.LEFT);

			// Whole seconds since unpause; integer division makes the shown value count 45 down to
			// 0.
			long timeDiff = (System.currentTimeMillis() - startTime) / 1000;

			app.pixelFont.drawString(g, TextResources.timeLabel + ": " + (gameDuration - timeDiff),
				(width - app.pixelFont.stringWidth(TextResources.timeLabel + ": " + (gameDuration - timeDiff)))/2, 13);	

			app.drawLeftLabel(g, this, TextResources.menuLabel);
		}

		// game over
		else
		{
			// The results screen shows fixed text and arrows, whatever the hits or misses.
			int x = (getWidth() - Tamagotchi.titlePanelWidth) / 2;
			int y = 2;
			Tamagotchi.drawFramedPanel(g,
			              x, y,
				      Tamagotchi.titlePanelWidth, Tamagotchi.titlePanelHeight,
				      Graphics.TOP | Graphics.LEFT);

			y += Tamagotchi.titlePanelHeight + 3;
			Tamagotchi.drawFramedPanel(g,
			              x, y,
				      Tamagotchi.textPanelWidth, Tamagotchi.textPanelHeight,
				      Graphics.TOP | Graphics.LEFT);

			// Title.
			app.cartoonFont.drawString(g, TextResources.tickleWinText,
			                (width - app.cartoonFont.stringWidth(TextResources.tickleWinText)) >> 1,
					13);
			app.drawLeftLabel(g, this, TextResources.continueLabel);

			// x moves 15 px right for the label column, and each arrow sits 60 px right of its
			// label.
			x += 15;
			y += 15;
			String text = "Tickling Gobbles has calmed him down.";
				
			
			String[] messageArray =
				BitmapFont.split("\n", app.pixelFont.wrapText(text, 130));
			for (int i = 0; i < messageArray.length; i++)
			{
				app.pixelFont.drawString(g, messageArray[i],
				                (getWidth() -
					app.pixelFont.stringWidth(messageArray[i])) / 2,
						y);
				y += app.pixelFont.lineHeight + 3;
			}
			y += app.pixelFont.lineHeight + 3;
			app.pixelFont.drawString(g, TextResources.sadnessLabel, x, y);
			g.drawImage(greenDownImage, x + 60, y,
				Graphics.TOP | Graphics.LEFT);
			y += app.pixelFont.lineHeight + 2;
			app.pixelFont.drawString(g, TextResources.hungerLabel, x, y);
			g.drawImage(redUpImage, x + 60, y,
				Graphics.TOP | Graphics.LEFT);

			y += app.pixelFont.lineHeight + 2;
			app.pixelFont.drawString(g, TextResources.illnessLabel, x, y);
			g.drawImage(greenDownImage, x + 60, y,
				Graphics.TOP | Graphics.LEFT);
		}

	} // paint(Graphics g)


	/**
	 * The right soft key leaves from any screen, and the left soft key only starts a paused round.
	 * Every other key is scored against keyToPress and, if it is a digit 1-9, also moves the
	 * tickle overlay.
	 */
	public final void keyPressed(int keyCode)
	{
		if (app.isRightSoftKey(keyCode))
		{
			if (gameOver)
			{
				// Rewards apply only after the round has ended; leaving mid-round changes no
				// stats.
				stats.happiness += 1600;
				stats.hunger += 400;
				stats.weakness -= 1300;
				stats.clampStats();
				stats.reportStatus();
			}
			// run exits on its next check and the giggle thread is told to stop through its
			// running flag.
			thread = null;
			if (giggleThread != null)
			{
				giggleThread.running = false;
			}
			app.showMainMenu();
			return;
		}
		else if (app.isLeftSoftKey(keyCode))
		{
			// start after intro paused
			if (paused)
			{
				paused = false;
				// The 45 s limit counts from here, not from reset.
				startTime = System.currentTimeMillis();

				// start the giggle thread for sound sync upon unpause
				if (giggleThread.thread == null)
				{
					// A second thread is never started while giggleThread.thread is set.
					giggleThread.running = true;
					giggleThread.thread = new Thread(giggleThread);
					giggleThread.thread.start();
				}
				return;
			}
			return;
		}

		// map number keys to digits
		int key = -1;
		// Non-digit keys leave key at -1, which matches keyToPress when nothing is in the window.
		// They are ignored then but count as wrong while a key is waiting.
		switch (keyCode)
		{
			case Canvas.KEY_NUM0: key = 0; break;
			case Canvas.KEY_NUM1: key = 1; break;
			case Canvas.KEY_NUM2: key = 2; break;
			case Canvas.KEY_NUM3: key = 3; break;
			case Canvas.KEY_NUM4: key = 4; break;
			case Canvas.KEY_NUM5: key = 5; break;
			case Canvas.KEY_NUM6: key = 6; break;
			case Canvas.KEY_NUM7: key = 7; break;
			case Canvas.KEY_NUM8: key = 8; break;
			case Canvas.KEY_NUM9: key = 9; break;
		}

		System.out.println("Key:" + key +"  KeyToPress:"+keyToPress+"  WrongKeyCounter:"+wrongKeyCounter);

		// Scores only with no penalty running and a key in the window. Each block below covers one
		// corner quarter of the 3 x 3 keypad, so a corner digit starts one limb, an edge digit two
		// and 5 all four, and hits rises by the same count.
		if (wrongKeyCounter == 0 && keyToPress > 0 && key == keyToPress)
		{	
			// add a positive response
			messages.addElement(new Slot(this,app.randomBelow(4),msgSpacing,false));
			
			// Top-left block 1, 2, 4, 5: left leg.
			if (key == 1 || key == 2 || key == 4 || key == 5)
			{
				tickling = true;
				tickleOffsetIndex = 2;
				tickleFrameIndex = 0;
				tickleReversing = false;
				tickleCount = tickleCountMax;

				leftLegActive = true;
				leftLegRising = true;
				leftLegIndex = 0;
				leftLegSteps = tickleCountMax;
				giggleThread.giggleRequested = true;
				hits++;
			}
			// Bottom-left block 4, 5, 7, 8: left arm.
			if (key == 7 || key == 8 || key == 4 || key == 5)
			{
				tickling = true;
				tickleOffsetIndex = 0;
				tickleFrameIndex = 0;
				tickleReversing = false;
				tickleCount = tickleCountMax;

				leftArmActive = true;
				leftArmRising = true;
				leftArmIndex = 0;
				leftArmSteps = tickleCountMax;
				giggleThread.giggleRequested = true;
				hits++;
			}
			// Top-right block 2, 3, 5, 6: right leg.
			if (key == 3 || key == 2 || key == 6 || key == 5)
			{
				tickling = true;
				tickleOffsetIndex = 3;
				tickleFrameIndex = 0;
				tickleReversing = false;
				tickleCount = tickleCountMax;

				rightLegActive = true;
				rightLegRising = true;
				rightLegIndex = 0;
				rightLegSteps = tickleCountMax;
				giggleThread.giggleRequested = true;
				hits++;
			}
			// Bottom-right block 5, 6, 8, 9: right arm.
			if (key == 9 || key == 6 || key == 8 || key == 5)
			{
				tickling = true;
				tickleOffsetIndex = 1;
				tickleFrameIndex = 0;
				tickleReversing = false;
				tickleCount = tickleCountMax;

				rightArmActive = true;
				rightArmRising = true;
				rightArmIndex = 0;
				rightArmSteps = tickleCountMax;
				giggleThread.giggleRequested = true;
				hits++;
			}
		}
		else if (key != keyToPress)
		{
			// add a wrong answer
			wrongKeyCounter = wrongKeyPenalty;
			// Reached for any key that differs from keyToPress, including a digit while no key is
			// in the window. A correct digit pressed during the penalty passes both branches and
			// changes nothing.
			messages.addElement(new Slot(this,app.randomBelow(4),msgSpacing,true));
			}


		// Runs for every digit press, hit or miss, and overrides the offset set above, so the
		// overlay follows the last digit 1-9; 0 and other keys leave it unchanged.
		switch (keyCode)
		{
			case Canvas.KEY_NUM1:
			        tickleOffsetIndex = 2;
				break;
			case Canvas.KEY_NUM2:
			        tickleOffsetIndex = 2;
				break;
			case Canvas.KEY_NUM3:
			        tickleOffsetIndex = 3;
				break;
			case Canvas.KEY_NUM4:
			        tickleOffsetIndex = 0;
				break;
			case Canvas.KEY_NUM5:
			        tickleOffsetIndex = 4;
				break;
			case Canvas.KEY_NUM6:
			        tickleOffsetIndex = 3;
				break;
			case Canvas.KEY_NUM7:
			        tickleOffsetIndex = 0;
				break;
			case Canvas.KEY_NUM8:
			        tickleOffsetIndex = 1;
				break;
			case Canvas.KEY_NUM9:
			        tickleOffsetIndex = 1;
				break;

		}
			
	} // keyPressed(int keyCode)

} // class TickleCanvas
