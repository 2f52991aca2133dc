/**
 * Colour triple; the constructor leaves labels null and count zero.
 */
public class Rgb {

	public int red,green,blue;
	public String labels[];
	public int count;

	Rgb (int red, int green, int blue)
	{
		this.red   = red;
		this.green = green;
		this.blue  = blue;
	}

}
