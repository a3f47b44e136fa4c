/*
 * Checks the splash screen inside the game canvas, which shows one logo. Left alone, its alpha
 * drops and then the menu opens; a key ends the fade at once. logos waits until the transition
 * into SplashScreen is over before reading the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LogoTest
{
	private static Object logos() throws Exception
	{
		Phone.start();
		Phone.waitFor("the logos", () -> "SplashScreen".equals(Phone.screen())
				&& !(Boolean) Phone.get(Phone.canvas(), "transitioning"));
		Object logos = Phone.get(Phone.canvas(), "currentScreen");
		assertEquals(1, Phone.get(logos, "logoCount"));
		return logos;
	}

	@Test
	public void theLogoFadesOutThenTheMenuOpens() throws Exception
	{
		Object logos = logos();
		int before = (Integer) Phone.get(logos, "alpha");
		Phone.waitFor("the fade", () -> (Integer) Phone.get(logos, "alpha") < before);
		Phone.waitFor("the title menu", () -> "MenuScreen".equals(Phone.screen()));
	}

	@Test
	public void anyKeySkipsTheLogo() throws Exception
	{
		Object logos = logos();
		// -3 is passed as a raw key code, not a game action, since any key is to skip.
		Phone.key(-3);
		assertTrue((Boolean) Phone.get(logos, "finished"));
		// A finished fade leaves alpha at or below 0; the key put it back to full.
		assertTrue((Integer) Phone.get(logos, "alpha") > 0);
		Phone.waitFor("the title menu", () -> "MenuScreen".equals(Phone.screen()));
	}
}
