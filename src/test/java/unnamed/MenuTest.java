/*
 * Checks the title menu's selection by reading pixels of the painted canvas. The pixel at 5,5 is
 * the background, and the pixel at 88,185 takes a shade that follows the selected item, wrapping
 * from the first item to the last and back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class MenuTest
{
	/**
	 * One shade per item, in menu order; index 5 is the last item, reached from 0 by UP.
	 */
	private static final int[] SHADES = { 0xc83c3c, 0xc88c3c, 0xc8c83c, 0x3cb450, 0x3c8cc8, 0x9650be };

	@Test
	public void upAndDownMoveWithWrapAroundAndOkRunsTheItem() throws Exception
	{
		Object menu = Phone.startToMenu();
		assertEquals(0x1e2846, Phone.pixel(5, 5));
		assertEquals(SHADES[0], Phone.pixel(88, 185));

		Phone.press(Phone.UP);
		assertEquals(5, Phone.get(menu, "selectedIndex"));
		assertEquals(SHADES[5], Phone.pixel(88, 185));
		Phone.press(Phone.DOWN);
		assertEquals(0, Phone.get(menu, "selectedIndex"));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		assertEquals(2, Phone.get(menu, "selectedIndex"));
		assertEquals(SHADES[2], Phone.pixel(88, 185));

		// The right soft key runs the selected item, as FIRE does.
		Phone.key(Phone.SOFT_RIGHT);
		// Item 2 is help, so its message box shows that the soft key ran the item.
		assertNotNull(Phone.get(Phone.canvas(), "messageBox"));
	}
}
