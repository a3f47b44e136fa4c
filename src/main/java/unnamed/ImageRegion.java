package unnamed;

/**
 * A rectangle inside an image, cut out by SpriteView.
 */
public final class ImageRegion
{
	public int x;
	public int y;
	public int width;
	public int height;

	public void set(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
