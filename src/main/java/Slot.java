/**
 * Holds one message index, a count of frames left and a negative flag, all set by the constructor.
 */
final class Slot {

	public boolean negative = false;
	public int messageIndex = 0;
	public int framesLeft = 0;
	
	/**
	 * The canvas argument is not kept.
	 */
	public Slot(TickleCanvas canvas, int messageIndex, int framesLeft, boolean negative) {
		this.negative = negative;
		this.messageIndex = messageIndex;
		this.framesLeft = framesLeft;
	}
}
