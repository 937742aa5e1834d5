final class Slot {

	public boolean flag = false;
	public int x = 0;
	public int y = 0;
	
	/**
	 * The canvas argument is not kept; only position and flag are stored.
	 */
	public Slot(TickleCanvas canvas, int _x, int _y, boolean _flag) {
		flag = _flag;
		x = _x;
		y = _y;
	}
}
