/*
 * Runs a background loop while the screen is shown that turns the shared PetTimerTask's stats into
 * an age string and five bar widths, then repaints and waits out the rest of a 50 ms frame. paint
 * draws either the scrolling scene or a plain blue fill, then a centred framed panel with the
 * banner over its top edge, the age line and five labelled bars. showNotify starts the loop and
 * hideNotify ends it by clearing the thread field. Both banner and the game's font and panel sizes
 * must be set before the first paint, since paint reads them without a null check.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PetStatusCanvas extends Canvas implements Runnable {

    Tamagotchi game = null;
	
	private PetTimerTask pet = null;
 
	private Thread thread = null;

	private int width;
	private int height;
	
    Animation scene = null;

	Image banner = null;

	private String ageText = "";
	
 	/**
 	 * Pixel length of a full bar; every stat in 0 to 10000 is scaled onto 0 to 80.
 	 */
 	private int barWidth = 80;
	
	private int sadnessWidth = 0;		
	private int hungerWidth = 0;	
	private int illnessWidth = 0;	
	private int grubbinessWidth = 0;
	private int weaknessWidth = 0;

	private int timerLength = 50;

	public PetStatusCanvas(Tamagotchi _game, PetTimerTask _pet, int _width, int _height) {
		setFullScreenMode(true);
		game = _game;
		pet = _pet;		
		width = _width;
		height = _height;
	}

	/**
	 * A new thread is made only when none is recorded, so repeated show events do not start a
	 * second loop.
	 */
	public final void showNotify() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * run compares this field with its own thread on each pass, so clearing it makes the loop
	 * finish after its current frame.
	 */
	public final void hideNotify() {
		thread = null;
	}

	public final void run() {
		try {
			Thread t = Thread.currentThread();
			while (thread == t) {
				
				long tm = System.currentTimeMillis();

				//scroll the scene
				if (scene != null)
					scene.update();
				
				//Set the time string
				long timeCount = pet.lastTime - pet.birthTime;
				// Splits the age in milliseconds into whole days, hours and minutes, dropping
				// seconds; for example 90,061,000 ms gives 1 day, leaving 3,661,000 for 1 hour,
				// leaving 61,000 for 1 minute, shown as "1d 1h 1m".
				long days = timeCount / 86400000;
				timeCount -= days * 86400000;
				long hours = timeCount/3600000;
				timeCount -= hours*3600000;
				long minutes = timeCount/60000;
				
				ageText = days + "d " + hours + "h " + minutes + "m" ;
		
				int intHappiness = pet.happiness;
			
				// Each stat is clamped to 0 to 10000 before scaling so no bar is drawn wider than
				// barWidth or with a negative width.
				if (intHappiness > 10000) {
					intHappiness = 10000;
				} else if (intHappiness < 0) {
					intHappiness = 0;
				}
				
				int intHunger = pet.hunger;
			
				if (intHunger < 0) {
					intHunger = 0;
				} else if (intHunger > 10000) {
					intHunger = 10000;					
				}
		
				int intGrubbiness = pet.grubbiness;
			
				if (intGrubbiness < 0) {
					intGrubbiness= 0;
				} else if (intGrubbiness > 10000) {
					intGrubbiness = 10000;					
				}

				int intWeakness = pet.weakness;
			
				if (intWeakness < 0) {
					intWeakness = 0;
				} else if (intWeakness > 10000) {
					intWeakness = 10000;					
				}

				int intHealth = pet.health;
		
				if (intHealth < 0) {
					intHealth= 0;
				} else if (intHealth > 10000) {
					intHealth = 10000;				
				}
			
				// Example: hunger 5000 gives 5000 * 80 / 10000 = 40 pixels; the product is at most
				// 800,000, so it fits in an int.
				hungerWidth = intHunger * barWidth / 10000;

				// Sadness and illness bars grow as happiness and health fall, so happiness 7500
				// gives (10000 - 7500) * 80 / 10000 = 20 pixels.
				if(intHappiness > 0)  {
					sadnessWidth = (10000-intHappiness) * barWidth / 10000;		
				} else {
					sadnessWidth = barWidth;
				}

				// Tests the raw health, but any value at or below 0 was clamped to 0 and would
				// give the full 80 pixels anyway.
				if (pet.health > 0) {
					illnessWidth = (10000-intHealth) * barWidth / 10000;	
				} else {
					illnessWidth = barWidth;
				}
				
				grubbinessWidth = intGrubbiness * barWidth / 10000;		
								
				weaknessWidth = intWeakness * barWidth / 10000;
								
				repaint();
				serviceRepaints();

				// Sleeps only for what is left of the frame; a frame that took 50 ms or more runs
				// the next pass at once.
				if ((tm = System.currentTimeMillis() - tm)<timerLength) {
					Thread.sleep(timerLength-tm);
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void paint(Graphics g) { 
        setFullScreenMode(true);

		width = getWidth();
		height = getHeight();
		
        if (scene != null) {
			scene.draw( g );  
       } else {
			g.setColor(0x99ccff);
	        g.fillRect( 0, 0, width, height );        	
       }

        // Centres the panel by halving the spare width and height with a right shift.
        int x = (width - game.panelWidth) >> 1;
        int y = (height - game.panelHeight) >> 1;
 		
        Tamagotchi.drawFramedPanel( g, x,y,game.panelWidth,game.panelHeight,Graphics.TOP | Graphics.LEFT);

		// Places the banner so half of it sits above the panel's top edge, but never higher than
		// row 1 so it stays on screen.
		int bannerY = y-(banner.getHeight()>>1);
		if (bannerY < 1) bannerY = 1;
		
		g.drawImage(banner, ((width-banner.getWidth()) >> 1), bannerY, Graphics.TOP| Graphics.LEFT);

    	x += 10;
       	y += 30;
        
    	game.pixelFont.drawString( g, TextResources.ageLabel, x , y);
       	// The age value starts after the label's width plus three spaces, so a longer label pushes
       	// it right.
       	game.pixelFont.drawString( g, ageText , x + game.pixelFont.stringWidth(TextResources.ageLabel+"   "), y);

		y += game.pixelFont.lineHeight + 2;

		game.pixelFont.drawString( g, TextResources.sadnessLabel, x , y);
        // Every bar starts 60 pixels right of its label's x.
        drawBar(g, x + 60, y, sadnessWidth);
        
        System.out.println("SadnessX: " + (x + 60 ));
        System.out.println("SadnessAmount: " + sadnessWidth);
            
       	y += game.pixelFont.lineHeight + 6;

		game.pixelFont.drawString( g, TextResources.hungerLabel, x, y);
        drawBar(g, x + 60, y, hungerWidth);

       	y += game.pixelFont.lineHeight + 6;

		game.pixelFont.drawString( g, TextResources.illnessLabel, x, y);
           	drawBar(g, x + 60, y, illnessWidth);

       	y += game.pixelFont.lineHeight + 6;

		game.pixelFont.drawString( g, TextResources.grubbinessLabel, x, y);
           	drawBar(g, x + 60, y, grubbinessWidth);
           	
		y += game.pixelFont.lineHeight + 6;

		game.pixelFont.drawString( g, TextResources.weaknessLabel, x, y);           
			drawBar(g, x+60, y, weaknessWidth);             			

        game.drawRightLabel(g, this, TextResources.backLabel);
	}

	/**
	 * The outline spans 84 by 13 pixels from x and y; the gradient is inset 2 pixels, 9 rows tall
	 * and progressPixels wide, so a full 80 pixel fill ends inside the outline.
	 */
	private void drawBar(Graphics g, int x, int y, int progressPixels)
	{
 		g.setColor(0x000000);
       	g.drawRect(x,y,83,12);
		g.setColor(0x4ad100);
	 	Tamagotchi.drawGradientRows( 0x4ad100 , 0x328803, g, x + 2 , y + 2, progressPixels,9);
	}
	
	/**
	 * The left soft key returns to screen state 0; the right soft key does nothing here.
	 */
	public final void keyPressed(int keyCode) {

        if (game.isRightSoftKey(keyCode))
		{
		}
        else if (game.isLeftSoftKey(keyCode)) 
			game.setScreenState(0);
	}

	public final void keyReleased(int keyCode) {
	}
}
