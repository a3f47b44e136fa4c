/*
 * Checks the menu's continue item, the second one, which Phone.story(1) runs. With no "judge"
 * store it starts at s1.txt. After a new game has reached s2.txt, a fresh start resumes in s2.txt
 * from the saved name and reads on through s3.txt.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ContinueTest
{
	private static Object scriptName(Object story) throws Exception
	{
		return Phone.get(Phone.get(story, "view"), "scriptName");
	}

	@Test
	public void withNoSaveContinueStartsANewGame() throws Exception
	{
		Phone.startToMenu();
		try
		{
			// Deleting throws when no store exists, so the exception is ignored; either way no
			// save is left.
			RecordStore.deleteRecordStore("judge");
		}
		catch (Exception noSave)
		{
		}
		Object story = Phone.story(1);
		assertEquals("s1.txt", scriptName(story));
	}

	@Test
	public void continueResumesInTheSavedScriptAfterTheMidletStartsAgain() throws Exception
	{
		Object story = Phone.story(0);
		// Presses FIRE on each text shown until the view loads s2.txt, whose name loadScript
		// writes to the store as it loads.
		Phone.waitFor("the second script", () -> {
			Object view = Phone.get(story, "view");
			if ("s2.txt".equals(Phone.get(view, "scriptName")))
			{
				return true;
			}
			if (Phone.get(view, "text") != null)
			{
				Phone.press(Phone.FIRE);
			}
			return false;
		});

		// Phone.story restarts the MIDlet through the host with the record stores kept, so this
		// run finds the name saved above.
		Object resumed = Phone.story(1);
		assertEquals("s2.txt", scriptName(resumed));
		assertEquals(Arrays.asList(
				"s2.txt: 日记的第一页写着我的名字。",
				"s2.txt: 翻到最后一页，字迹还没有干。",
				"s3.txt: 我合上日记，雨又下了起来。",
				"s3.txt: 明天，我会写下新的一页。"), Phone.readToTheEnd(resumed));
	}
}
