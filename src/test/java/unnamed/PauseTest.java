/*
 * Checks that hiding the canvas pauses the game. Putting a Form on show through the host moves
 * gameState to 3. Once the canvas is back, a black pause screen stands in for the menu. The first
 * key only leaves the pause, state 4, and the next one moves the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest
{
	@Test
	public void hiddenTheGameWaitsForAnyKeyThenResumes() throws Exception
	{
		Object menu = Phone.startToMenu();
		Object canvas = Phone.canvas();

		// The host shows something else over the game, as a call would.
		MIDletBridge.getMIDletAccess().getDisplayAccess().setCurrent(new Form("call"));
		Phone.waitFor("the pause", () -> (Byte) Phone.get(canvas, "gameState") == 3);
		MIDletBridge.getMIDletAccess().getDisplayAccess().setCurrent((Displayable) canvas);
		// Both checks are needed before reading pixels: the canvas must be current and its loop
		// running again.
		Phone.waitFor("the game back on show", () -> Phone.current() == canvas && (Boolean) Phone.get(canvas, "running"));
		// 按任意键继续: white on black, in place of the menu.
		assertEquals(0x000000, Phone.pixel(5, 5));
		assertEquals((byte) 3, Phone.get(canvas, "gameState"));

		// The pause takes the first DOWN, so selectedIndex stays 0 while the menu background comes
		// back.
		Phone.press(Phone.DOWN);
		assertEquals((byte) 4, Phone.get(canvas, "gameState"));
		assertEquals(0, Phone.get(menu, "selectedIndex"));
		assertEquals(0x1e2846, Phone.pixel(5, 5));
		Phone.press(Phone.DOWN);
		assertEquals(1, Phone.get(menu, "selectedIndex"));
	}
}
