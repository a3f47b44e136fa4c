/*
 * Plays a new game through the three test scripts. It checks the first background, the wrapped
 * first text and the music the script starts, then the end screen, the credits and the way back to
 * the menu. The second test puts an empty line into the credits label and checks that the credits
 * count and paint all their lines.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StoryTest
{
	@Test
	public void newGamePlaysTheScriptsToTheEndThenTheCreditsThenTheMenu() throws Exception
	{
		Object story = Phone.story(0);
		Object view = Phone.get(story, "view");
		// GameView.update runs the script's @bg and @music lines before it stops at the first
		// text, so the background at 5,5 and sound 2 are in place by then.
		Phone.waitFor("the first text", () -> Phone.get(view, "text") != null);
		assertEquals(0x465a50, Phone.pixel(5, 5));
		// The long first line wraps in the panel.
		assertTrue(((String[]) Phone.get(view, "text")).length > 1);
		assertEquals(2, Phone.get(Phone.get(Phone.canvas(), "soundPlayer"), "soundId"));

		assertEquals(Arrays.asList(
				"s1.txt: 雨后的小城，街灯一盏盏亮起。我在旧书店门口停下。",
				"s1.txt: 橱窗里摆着一本没有书名的日记。",
				"s1.txt: 店主把日记递给我：“它等你很久了。”",
				"s2.txt: 日记的第一页写着我的名字。",
				"s2.txt: 翻到最后一页，字迹还没有干。",
				"s3.txt: 我合上日记，雨又下了起来。",
				"s3.txt: 明天，我会写下新的一页。"), Phone.readToTheEnd(story));
		// 游戏结束, on black.
		assertEquals(5, Phone.get(story, "state"));
		assertEquals(0x000000, Phone.pixel(5, 5));

		// Waits before FIRE so the key reaches the end screen, which then opens the credits in a
		// TextBox.
		Thread.sleep(600);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the credits", () -> "TextBox".equals(Phone.screen()));
		Object credits = Phone.get(Phone.canvas(), "currentScreen");
		// The credits go from state 2, scrolling, to state 3, done; the right soft key is pressed
		// only at 3.
		Phone.waitFor("the credits to scroll", () -> (Byte) Phone.get(credits, "state") == 2);
		int lines = (Integer) Phone.get(credits, "lineCount");
		// The credits text as shipped has eight lines.
		assertEquals(8, lines);
		Phone.waitFor("the credits' end", () -> (Byte) Phone.get(credits, "state") == 3);
		Phone.key(Phone.SOFT_RIGHT);
		Phone.waitFor("the title menu", () -> "MenuScreen".equals(Phone.screen()));
	}

	@Test
	public void creditsWithAnEmptyLineDrawTheLinesAfterIt() throws Exception
	{
		Object story = Phone.story(0);
		((String[]) Phone.get("unnamed.TextBox", "labels"))[1] = "\t—— 剧终 ——\n\n\t谢谢观看";
		// labels is static, so the change above holds for this story's credits; the two newlines
		// leave an empty line between the texts, three lines in all.
		Phone.readToTheEnd(story);
		Thread.sleep(600);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the credits", () -> "TextBox".equals(Phone.screen()));
		Object credits = Phone.get(Phone.canvas(), "currentScreen");
		// Until all three lines are in view.
		Phone.waitFor("the credits to scroll", () -> (Integer) Phone.get(credits, "scrollOffset") > -100);
		assertEquals(3, Phone.get(credits, "lineCount"));
		Image image = Image.createImage(176, 204);
		// Paints into a fresh image directly, so the test fails if a line after the empty one
		// throws.
		credits.getClass().getMethod("paint", Graphics.class).invoke(credits, image.getGraphics());
	}
}
