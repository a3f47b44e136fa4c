package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LostGameTest
{
	@Test
	public void aSubGameOfAnotherTypeEndsTheStory() throws Exception
	{
		// A save that points at a test script whose sub game is of type 5.
		Phone.startToMenu();
		RecordStore store = RecordStore.openRecordStore("judge", true);
		byte[] name = "lost.txt".getBytes("UTF-8");
		store.addRecord(name, 0, name.length);
		store.closeRecordStore();

		Object story = Phone.story(1);
		assertEquals(Arrays.asList("lost.txt: 迷路了。"), Phone.readToTheEnd(story));
		assertEquals(5, Phone.get(story, "state"));
		assertEquals(6, Phone.get(Phone.get(story, "view"), "status"));
	}
}
