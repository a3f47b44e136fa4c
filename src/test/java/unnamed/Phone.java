package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless host, in this JVM, as a user starts it, and
 * presses its keys. The game's classes are loaded by the host's MIDlet class loader, so they are
 * reached by name and reflection.
 */
final class Phone
{
	static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8;
	static final int SOFT_LEFT = -21, SOFT_RIGHT = -22;

	/**
	 * Starts the MIDlet; once the host runs, starts it again the way the host's launcher does,
	 * with new classes and the record stores kept.
	 */
	static void start()
	{
		if (MIDletBridge.getMicroEmulator() == null)
		{
			System.setProperty("java.awt.headless", "true");
			// The test data (src/test/resources) is on the MIDlet's class path too.
			String testData = Phone.class.getProtectionDomain().getCodeSource().getLocation().getPath();
			Headless.main(new String[] { "--appclasspath", testData, "Engine.Midlet" });
		}
		else
		{
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
	}

	static ClassLoader loader()
	{
		return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
	}

	static Class<?> type(String name) throws Exception
	{
		return Class.forName(name, true, loader());
	}

	static Object get(Object target, String name) throws Exception
	{
		return field(target.getClass(), name).get(target);
	}

	static Object get(String className, String name) throws Exception
	{
		return field(type(className), name).get(null);
	}

	private static Field field(Class<?> type, String name) throws Exception
	{
		for (Class<?> c = type; c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}

	static Object canvas() throws Exception
	{
		return get("Engine.Midlet", "mainScreen");
	}

	static String screen() throws Exception
	{
		Object canvas = canvas();
		Object screen = canvas == null ? null : get(canvas, "currentScreen");
		return screen == null ? null : screen.getClass().getSimpleName();
	}

	static Object current()
	{
		return display().getCurrent();
	}

	private static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * The colour at x, y of the game canvas, painted into an image. The game skips a paint that
	 * overlaps its own, so it paints again until the image is drawn on.
	 */
	static int pixel(int x, int y) throws Exception
	{
		final int unpainted = 0x123456;
		int[] rgb = new int[1];
		for (int tries = 0; tries < 50; tries++)
		{
			Image image = Image.createImage(176, 204);
			Graphics g = image.getGraphics();
			g.setColor(unpainted);
			g.fillRect(0, 0, 176, 204);
			display().paint(g);
			image.getRGB(rgb, 0, 1, x, y, 1, 1);
			if ((rgb[0] & 0xffffff) != unpainted)
			{
				break;
			}
			Thread.sleep(10);
		}
		return rgb[0] & 0xffffff;
	}

	/** Presses and releases a game action's key. */
	static void press(int gameAction) throws Exception
	{
		key(((Canvas) canvas()).getKeyCode(gameAction));
	}

	/** Presses and releases a key code, then lets the game tick. */
	static void key(int keyCode) throws Exception
	{
		display().keyPressed(keyCode);
		Thread.sleep(100);
		display().keyReleased(keyCode);
		Thread.sleep(200);
	}

	interface Condition
	{
		boolean holds() throws Exception;
	}

	static void waitFor(String what, Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what + " (on " + current() + ", screen " + screen() + ")");
			}
			Thread.sleep(20);
		}
	}

	/** Starts the MIDlet and waits until the title menu takes keys. */
	static Object startToMenu() throws Exception
	{
		start();
		waitFor("the title menu", () -> "MenuScreen".equals(screen())
				&& !(Boolean) get(canvas(), "transitioning"));
		return get(canvas(), "currentScreen");
	}

	/** Runs menu item 0 or 1 and waits until the story plays. */
	static Object story(int item) throws Exception
	{
		Object menu = startToMenu();
		for (int i = 0; i < item; i++)
		{
			press(DOWN);
		}
		press(FIRE);
		waitFor("the story", () -> "ScenarioScreen".equals(screen())
				&& (Integer) get(get(canvas(), "currentScreen"), "state") >= 2);
		return get(canvas(), "currentScreen");
	}

	/**
	 * Reads the story on to its end, OK after each text, taking turns with FIRE and the right
	 * soft key; returns "script: text" for each text shown.
	 */
	static java.util.List<String> readToTheEnd(Object story) throws Exception
	{
		java.util.List<String> seen = new java.util.ArrayList<String>();
		long end = System.currentTimeMillis() + 30000;
		while ((Integer) get(story, "state") < 4 && System.currentTimeMillis() < end)
		{
			Object view = get(story, "view");
			String[] text = (String[]) get(view, "text");
			if (text == null)
			{
				Thread.sleep(20);
				continue;
			}
			seen.add(get(view, "scriptName") + ": " + String.join("", text));
			if (seen.size() % 2 == 1)
			{
				press(FIRE);
			}
			else
			{
				key(SOFT_RIGHT);
			}
		}
		return seen;
	}
}
