/*
 * Holds the pet's stats and ages them: each run stamps lastTime, applies one step of decay and
 * clamping, then reports a mood and body shape to the game. The stats go to and from a byte array
 * in one fixed field order, so the constructor that reads and toBytes must change together. A
 * restored pet that was saved asleep has both timestamps moved forward by the time it slept, so
 * its age and the status screen leave that gap out. Once weakness reaches 22000 the task reports
 * "left" and cancels itself, so no more decay runs.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.TimerTask;

public final class PetTimerTask extends TimerTask {

	private Tamagotchi game;
    public int happiness = 10000;
    public int hunger = 0;
    public int health = 10000;
    public int grubbiness = 0;
    public int weakness = 0;
    private int spare = 0;

    public long birthTime;
    public long lastTime;
  
    boolean asleep = false;
    private boolean reservedFlag = false;
 
    public PetTimerTask( Tamagotchi game ) { 
    	this.game = game;
        lastTime = System.currentTimeMillis();
        birthTime = lastTime;
    }

 
    /**
     * Reads fields in the order toBytes writes them; if the array ends early the exception stops
     * reading, and every field not yet read keeps its default, so a record ending before weakness
     * gives weakness 0.
     */
    public PetTimerTask( Tamagotchi game, byte[] arr ) {  
        this.game = game;

    	DataInputStream dis = new DataInputStream( new ByteArrayInputStream( arr ) );
        try {
            happiness = dis.readInt();
            hunger = dis.readInt();
            health = dis.readInt();
            grubbiness = dis.readInt();
            birthTime = dis.readLong();
            lastTime = dis.readLong();
            asleep = dis.readBoolean();
      	  	weakness = dis.readInt();
        } catch( Exception ex ) {  }

        if (asleep) {       

            // Example: saved asleep with lastTime 1000 ms ago, both times move forward 1000 ms, so
            // lastTime minus birthTime is unchanged.
            long hibernateTime = System.currentTimeMillis()-lastTime;
 
            birthTime += hibernateTime;
            lastTime += hibernateTime;

            asleep = false;
        }
    }

    /**
     * lastTime is set before decay and reporting, so the status screen's age always counts up to
     * the latest tick.
     */
    public final void run() {
        try {	        	
        	//Get the time
            lastTime = System.currentTimeMillis();
            
            //Decay pet stats
            applyDecay();

            //Report its status
            reportStatus();

            //Garbage Collect
            System.gc();
        } catch( Exception ex ) { }
    }

    // Decays different parts of the pet over time.
    public final void applyDecay() {
    	
        // A negative hunger means overfed: each tick costs 15 health and adds 15 hunger on top of
        // the standard 15, moving it 30 toward zero.
        if (hunger < 0) {
        	//Too much food
        	health -= 15;
        	hunger += 15;
        } else if (hunger > 8000) {
        	//Too little food
        	health -= 30;
        	happiness -= 30;
        }
        
        if (happiness < 3000) {
        	//Not enough attention
        	health -= 10;  
        }
        
        if (grubbiness > 7000) {
        	//The unwashed turkey
        	health -= 30;
        	happiness -= 20;
        }
        
        //Standard decay stats
        hunger += 15;
        health -= 5;
        happiness -= 30;

        // Weakness grows by 1 a tick while health is below 1000 and falls by 5 when the pet is
        // fed, happy and healthy; clampStats holds it between 0 and 22000.
        if (health < 1000) {
        	//Very sick so move weakness up
        	weakness++;
        }
        
        if (hunger < 6000 && happiness > 5000 && health > 5000) {
        	//Reduce weakness if happy, well cared for and generally healthy
        	weakness -= 5;
        }
        
        // For clamping the values. 
        clampStats();
    }

    /**
     * Hunger may go down to -5000 to record overfeeding; happiness, grubbiness and health stay
     * within 0 to 10000.
     */
    void clampStats() {
        if (hunger > 10000) { hunger = 10000;}
        if (hunger < -5000) { hunger = -5000; }
        if (happiness > 10000) {happiness = 10000; }
        if (happiness < 0) { happiness = 0;}
        if (grubbiness < 0) { grubbiness = 0;}
        if (grubbiness > 10000) {grubbiness = 10000; }
        if (health < 0) { health = 0; }
        if (health > 10000 ) {health = 10000;}
      	if (weakness > 22000) { weakness = 22000;} 
      	if (weakness < 0) { weakness = 0; }
    }

    // Works out the pet's mood and body shape and reports them to the game.
    public final void reportStatus() {
        // Body shape follows hunger alone: above 8000 thin, above 4000 medium, otherwise fat, so
        // hunger 5000 gives "med".
        String bodyShape = "fat";

        if (hunger > 8000) {
            bodyShape = "thin";	
        } else if (hunger > 4000) {
            bodyShape = "med";
        }
        
        // Checks run in priority order (left, sick, hungry, sad, happy), so a sick pet with hunger
        // 9000 still reports "sick".
        if (weakness >= 22000) {
        	//You left Gobbles for too long
            game.setPetStatus( "left", bodyShape);
            cancel();
        } else if (health < 5000) {
        	//I'm sick!
            game.setPetStatus( "sick", bodyShape);            	                
        } else if (hunger > 4000) {
        	//Feed Me!
            game.setPetStatus( "hungry", bodyShape);            
        } else if (happiness < 3000) {
        	//Play with me
            game.setPetStatus( "sad",bodyShape);         
		} else {
			//I'm happy
            game.setPetStatus( "happy",bodyShape);            
		}
    }

    /**
     * Writes four ints, two longs, a boolean and weakness as the last int, 37 bytes in all;
     * weakness sits after asleep, not with the other ints.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( baos );

        try {
            dos.writeInt( happiness );
            dos.writeInt( hunger );
            dos.writeInt( health );
            dos.writeInt( grubbiness );
            dos.writeLong( birthTime );
            dos.writeLong( lastTime );
            dos.writeBoolean( asleep );
			dos.writeInt( weakness );
        } catch( Exception ex ) { }        
        
        return baos.toByteArray();
    }
}
