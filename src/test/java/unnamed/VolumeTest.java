/*
 * Checks the volume setting, reached by two UPs from item 0 and opened by FIRE, which turns the
 * menu to mode 1. LEFT and RIGHT move GameUtils.soundVolume between 0 and 9, and the player's
 * volume follows at ten times the level. OK stores the level as an int in record 1 of avgSound,
 * and the next start reads it back. The left soft key puts back the level from before.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class VolumeTest
{
	private static Object openVolume() throws Exception
	{
		Object menu = Phone.startToMenu();
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals(1, Phone.get(menu, "mode"));
		return menu;
	}

	private static Object level() throws Exception
	{
		return Phone.get("unnamed.GameUtils", "soundVolume");
	}

	private static Object player(String field) throws Exception
	{
		return Phone.get(Phone.get(Phone.canvas(), "soundPlayer"), field);
	}

	@Test
	public void rightAndLeftChangeTheLevelOkSavesItAndTheNextStartReadsItBack() throws Exception
	{
		Object menu = openVolume();
		// The level starts at 5, so one RIGHT gives 6 and volume 60.
		Phone.press(Phone.RIGHT);
		assertEquals(6, level());
		assertEquals(60, player("volume"));
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		assertEquals(4, level());
		assertEquals(40, player("volume"));
		// Seven RIGHTs from 4 would reach 11; stopping at 9 shows the upper bound.
		for (int i = 0; i < 7; i++)
		{
			Phone.press(Phone.RIGHT);
		}
		assertEquals(9, level());
		assertEquals(90, player("volume"));

		Phone.press(Phone.FIRE);
		assertEquals(0, Phone.get(menu, "mode"));
		RecordStore store = RecordStore.openRecordStore("avgSound", false);
		// Read with DataInputStream, so the record holds a big-endian four-byte int.
		assertEquals(9, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
		store.closeRecordStore();

		Phone.startToMenu();
		assertEquals(9, level());
		assertEquals(90, player("volume"));
	}

	@Test
	public void theLeftSoftKeyPutsBackTheLevelFromBefore() throws Exception
	{
		Object menu = openVolume();
		int before = (Integer) level();
		Phone.press(Phone.LEFT);
		Phone.key(Phone.SOFT_LEFT);
		assertEquals(0, Phone.get(menu, "mode"));
		assertEquals(before, level());
		assertEquals(before * 10, player("volume"));
	}

	@Test
	public void zeroMutesAndLeavingZeroUnmutes() throws Exception
	{
		openVolume();
		// At 0 the player is muted with no player object; one more LEFT shows the level does not
		// go below 0.
		while ((Integer) level() > 0)
		{
			Phone.press(Phone.LEFT);
		}
		assertEquals(true, player("muted"));
		assertEquals(null, player("player"));
		Phone.press(Phone.LEFT);
		assertEquals(0, level());

		// One RIGHT from 0 unmutes; soundId then reads 0.
		Phone.press(Phone.RIGHT);
		assertEquals(1, level());
		assertEquals(false, player("muted"));
		assertEquals(0, player("soundId"));
	}
}
