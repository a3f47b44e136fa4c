/*
 * Checks a cold start. The first displayable is SplashCanvas with its image loaded, and the title
 * menu follows. The GameCanvas guard fields 8 to 13 and the HelpDialog fields 14 to 17 hold the
 * values at the same indexes of SplashCanvas.codes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest
{
	@Test
	public void getsThroughTheSplashToTheTitleMenuWithTheGuardsOpen() throws Exception
	{
		Phone.start();

		// The splash is the first screen, and its image decrypts.
		Phone.waitFor("the first screen", () -> Phone.current() != null);
		Object splash = Phone.current();
		assertEquals("SplashCanvas", splash.getClass().getSimpleName());
		assertNotNull(Phone.get(splash, "splashImage"));

		Phone.waitFor("the title menu", () -> "MenuScreen".equals(Phone.screen()));

		// Read only after the menu is up, when start-up has run.
		int[] codes = (int[]) Phone.get("unnamed.SplashCanvas", "codes");
		for (int i = 8; i <= 13; i++)
		{
			assertEquals("guard " + i, Phone.get("unnamed.GameCanvas", "integrityKey" + i), codes[i]);
		}
		for (int i = 14; i <= 17; i++)
		{
			assertEquals("guard " + i, Phone.get("unnamed.HelpDialog", "keyGuard" + i), codes[i]);
		}
	}
}
