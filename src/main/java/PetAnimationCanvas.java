import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main pet screen. It shows a bouncing turkey with a body size and a mood title, or only the
 * runaway image once the mood is "left".
 */
public final class PetAnimationCanvas extends Canvas implements Runnable 
{
    private Tamagotchi game = null;

 	private Thread thread = null;
	
    private int width;
    private int height;

	private int timerLength = 50;
	
    public String mood = "happy";
 	public String bodyShape = "thin";
 	
	private Image thin, med, fat, left;

	private Image[] bounce;
	
	private Image happy, sad, hungry, sick;
	
	private int bounceFrame = 0;
	
	private boolean bounceUp = true;

	public PetAnimationCanvas(Tamagotchi _game,PetTimerTask pet) {
 		game = _game;

        // Full screen is set before reading the size, so width and height cover the whole display.
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        
		bounce = new Image[3];
	}

	public final void loadImages() {
        try {
        	//Load the different turkeys
        	thin = Image.createImage("/hap/thin.png");
        	med = Image.createImage("/hap/med.png");
        	fat = Image.createImage("/hap/fat.png");
        	
        	//Load the bouncing turkey animation
			for (int i=0; i<3; i++)
			{
				bounce[i] = Image.createImage("/hap/"+i+".png");
			}
			
			//Load the run away turkey
			left = Image.createImage("/left/0.png");			

			//Load the titles that float above Gobbles
			happy = Image.createImage("/titles/happy.png");
        	sad = Image.createImage("/titles/sad.png");
        	hungry = Image.createImage("/titles/hungry.png");
        	sick = Image.createImage("/titles/sick.png");
        	
			
			bounceUp = true;
        } catch( Exception ex ) {  }        
    }

	/**
	 * With these references dropped, paint skips the pet because it only draws when thin is
	 * loaded. Drawing resumes after loadImages runs again.
	 */
	public final void releaseImages() {
		left = null;
		fat = null;
		med = null;
		thin = null;
		sick = null;
		hungry = null;
		sad = null;
		happy = null;
		
		for (int i=0; i<3; i++)
		{
			bounce[i] = null;
		}
		
		System.gc();
	}
	
	public final void showNotify() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public final void hideNotify() {
		thread = null;
	}

	public final void run() {
		try {
			Thread t = Thread.currentThread();
 			while (thread == t) {
				
				long tm = System.currentTimeMillis();
			
				// The frame index ping-pongs over 0 to 2 and repeats each end, so frames show as
				// 1, 2, 2, 1, 0, 0, 1 and so on.
				// The index turns at each end without stepping past it, so a paint from another
				// thread never reads bounce[3] or bounce[-1].
				if (bounceUp) {
					if (bounceFrame==2) {
						bounceUp = false;
					} else
						bounceFrame++;
					
				} else{
					if ( bounceFrame == 0) {
						bounceUp = true;
					} else
						bounceFrame--;
				}
				
				repaint();
				serviceRepaints();
				tm = System.currentTimeMillis() - tm;
				//Pause longer at the bottom of the bounce
				if (bounceFrame == 0 )
				{
					// Frame 0 is shown twice in a row, so each bottom of the bounce holds for two
					// long pauses. All other frames last 100 ms.
					timerLength = 2000 + game.randomBelow(1500);
				} else {
					timerLength = 100;	
				}
				if (tm<timerLength) {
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
        
		//Clear the screen
		g.setColor(0xffffff);
		g.fillRect(0,0,width,height );
        
        //Make sure that the images have loaded
		if (thin != null)
		{
			// The runaway image replaces the whole scene. Its Reset label matches keyPressed,
			// which resets the pet in this mood.
			if (mood.equals("left")) {
				g.drawImage(left, (width-left.getWidth())/2, (height-left.getHeight())/2, Graphics.TOP | Graphics.LEFT);		
				game.drawRightLabel(g, this, "Reset");
				return;
			}
			
			int x = (width-thin.getWidth())/2;
			// Centres the bounce image together with the turkey stacked below it.
			int y = (height - thin.getHeight()-bounce[0].getHeight())/2;	
			
			//Draw the bouncing animation
			g.drawImage(bounce[bounceFrame], x, y, Graphics.TOP | Graphics.LEFT);
	 		
			//Draw the Turkey the correct size
	 		if ( bodyShape.equals("thin") ) {
	 			//Super skiny turkey
		        g.drawImage(thin, x, y+bounce[0].getHeight(), Graphics.TOP | Graphics.LEFT); 	        	
		 	} else if( bodyShape.equals("fat") ) {
	 			//Fat turkey
		    	g.drawImage(fat,  x, y+bounce[0].getHeight(), Graphics.TOP | Graphics.LEFT); 
		    } else {
		    	//Medium sized turkey
		    	g.drawImage(med, x, y+bounce[0].getHeight(), Graphics.TOP | Graphics.LEFT); 	        	
		    }	        
				        
			//Draw the small title at the top of the screen
	    	if ( mood.equals("happy") ) {
	    		//I'm happy
	    		g.drawImage(happy, (width-happy.getWidth())/2, y - happy.getHeight()/2 - 15, Graphics.TOP | Graphics.LEFT);
	        } else if ( mood.equals("sad") ) {
	        	//I'm sad
	        	g.drawImage(sad, (width-sad.getWidth())/2, y - sad.getHeight()/2 - 15, Graphics.TOP | Graphics.LEFT);
	        } else if ( mood.equals("sick") ) {
	        	//I'm sick
	        	g.drawImage(sick, (width-sick.getWidth())/2, y - sick.getHeight()/2 - 15, Graphics.TOP | Graphics.LEFT);

	        } else if ( mood.equals("hungry") ) {
	        	//I'm hungry
	        	g.drawImage(hungry, (width-hungry.getWidth())/2, y - hungry.getHeight()/2 - 15, Graphics.TOP | Graphics.LEFT);
	        }
			
			game.drawRightLabel(g, this, "Menu");
		}
    }

	public final void keyPressed(int keyCode) {
		if (game.isRightSoftKey(keyCode)) {
             return;
         } else if (game.isLeftSoftKey(keyCode)) {
			// Only a departed pet is reset here; otherwise the key returns to screen state 0.
			if (mood.equals("left")) 
			{
				game.resetPet();
				game.setScreenState(3);				
			} else game.setScreenState(0);
			return;
		}
	}
}
