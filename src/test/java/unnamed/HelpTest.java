/*
 * Opens the menu's help and about items, the third and fourth, and checks the message box each one
 * puts on the canvas: which text it shows, whether it scrolls, and that the left soft key closes
 * it. open presses DOWN the given number of times from item 0, then FIRE.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest
{
	private static Object open(int item) throws Exception
	{
		Object menu = Phone.startToMenu();
		for (int i = 0; i < item; i++)
		{
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		return menu;
	}

	@Test
	public void helpShowsItsTextScrollsAndTheLeftSoftKeyGoesBack() throws Exception
	{
		Object menu = open(2);
		Object help = Phone.get(Phone.canvas(), "messageBox");
		assertEquals(Phone.get(help, "helpText"), Phone.get(help, "text"));
		assertTrue((Boolean) Phone.get(help, "scrollable"));

		Phone.press(Phone.DOWN);
		assertEquals(1, Phone.get(help, "firstLine"));
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals(0, Phone.get(help, "firstLine"));
		int lines = (Integer) Phone.get(help, "lineCount");
		int visible = (Integer) Phone.get(help, "visibleLines");
		// As many DOWNs as there are lines overshoot the end, so firstLine must stop at lineCount
		// minus visibleLines, the last full page.
		for (int i = 0; i < lines; i++)
		{
			Phone.press(Phone.DOWN);
		}
		assertEquals(lines - visible, Phone.get(help, "firstLine"));
		// The dialog took the keys, not the menu.
		assertEquals(2, Phone.get(menu, "selectedIndex"));

		Phone.key(Phone.SOFT_LEFT);
		assertNull(Phone.get(Phone.canvas(), "messageBox"));
		// With the box gone, DOWN reaches the menu again and moves the selection from 2 to 3.
		Phone.press(Phone.DOWN);
		assertEquals(3, Phone.get(menu, "selectedIndex"));
	}

	@Test
	public void aboutShowsTheAboutText() throws Exception
	{
		open(3);
		Object about = Phone.get(Phone.canvas(), "messageBox");
		assertEquals(Phone.get(about, "helpTextAlt"), Phone.get(about, "text"));
		assertFalse((Boolean) Phone.get(about, "scrollable"));
		// The about text does not scroll, so DOWN leaves firstLine at 0.
		Phone.press(Phone.DOWN);
		assertEquals(0, Phone.get(about, "firstLine"));
		Phone.key(Phone.SOFT_LEFT);
		assertNull(Phone.get(Phone.canvas(), "messageBox"));
	}
}
