/*
 * Abstract base for the screens that GameCanvas manages. Subclasses must supply release, init and
 * paint. The update, key, show and hide hooks default to doing nothing. The canvas fills in slot
 * and canvas when it registers a screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen
{

	public abstract void release();

	public abstract void init();

	public void update()
	{
	}

	public void keyPressed(int keyCode)
	{
	}

	public void keyReleased(int keyCode)
	{
	}

	public abstract void paint(Graphics g);

	public void show()
	{
	}

	public void hide()
	{
	}

	public byte slot = -1;
	public GameCanvas canvas;

	public final int toGameAction(int keyCode)
	{
		return this.canvas.getGameAction(keyCode);
	}

	public static boolean isLoading()
	{
		return false;
	}

	public static final void drawCenteredText(Graphics g, String text, int x, int y, int anchor)
	{
		g.drawString(text, x, y - 1, anchor);
	}
}
