/*
 * Checks that the menu's last item, reached by UP from item 0 with wrap-around, ends the MIDlet:
 * the host returns to its launcher, the Midlet's static references are cleared and the canvas
 * stops running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		Phone.startToMenu();
		Class<?> midlet = Phone.type("Engine.Midlet");
		Object canvas = Phone.canvas();
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);

		// Compares against the Class object of this run, so any other MIDlet on show ends the
		// wait.
		Phone.waitFor("the host's launcher", () -> MIDletBridge.getCurrentMIDlet().getClass() != midlet);
		assertNull(midlet.getField("mainScreen").get(null));
		assertNull(midlet.getField("instance").get(null));
		assertEquals(false, Phone.get(canvas, "running"));
		assertNotEquals("Engine.Midlet", MIDletBridge.getCurrentMIDlet().getClass().getName());
	}
}
