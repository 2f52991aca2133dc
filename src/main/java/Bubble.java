/**
 * A bubble drawn scaled to size into the owner's offscreen graphics. Each update jitters x, lifts
 * y by a random step plus accel, and after climbing beyond limit plus four accel grows by one and
 * resets accel.
 */
public class Bubble {

	cootwin owner;
	int   x,y,startY,size;
	int   accel;
	int   limit;

	public Bubble(cootwin xOwner, int x, int y, int size) {
		owner   = xOwner;
		this.x  = x;
		this.y  = y;
		startY  = y;
		this.size = size;
		limit   = ( 5 + owner.random(3) ) * owner.tankHeight / 100 +
					owner.tankHeight / 20;
	}

	void draw() {
		owner.offGraphics.drawImage(owner.bubbleImage, x, y,  x + size,y + size,
			0,0, owner.bubbleImage.getWidth(owner),owner.bubbleImage.getHeight(owner),owner);
	}

	// Moves the bubble up; returns true once it has passed the top edge
	boolean update() {

		x += ( accel - owner.random(2 * accel) );
		y -= ( (owner.random( (limit / 4) ) + accel) );

		if (  (startY - y) > (limit + ( 4 * accel)) ) {
			startY = y;
			size ++;
			accel = 0;
		} else
			accel ++;

		return y < 0;
	}
}
