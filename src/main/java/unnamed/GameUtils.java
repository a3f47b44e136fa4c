/*
 * Static helpers shared by the screens: a point-in-rectangle test, image loading with an optional
 * cache, drawing of backgrounds, a loading bar and bordered panels, and saving through MIDP record
 * stores. Each store keeps its data in record 1. The sound volume is a single int in "avgSound",
 * and "message" holds a 20-byte buffer that syncMessageStore either writes out or reads back. The
 * fill helpers cover the fixed 176 by 204 area.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameUtils
{

	/**
	 * outerRect is {x, y, width, height}, and both edges count as inside. For example, {10, 20,
	 * 30, 40} accepts x from 10 to 40 and y from 20 to 60.
	 */
	public static final boolean isInside(int x, int y, int[] outerRect)
	{
		if (x >= outerRect[0] && y >= outerRect[1] && x <= outerRect[0] + outerRect[2]
				&& y <= outerRect[1] + outerRect[3])
			return true;
		else
			return false;
	}

	/**
	 * path is given without a leading slash: the direct load adds one, and the cached load passes
	 * path to ImageCache as it is. Any failure is logged and null is returned.
	 */
	public static Image loadImage(String path, boolean loadInCache)
	{
		Image image = null;
		try
		{
			if (loadInCache)
			{
				image = ImageCache.getImage(path);
			}
			else
			{
				image = Image.createImage("/" + path);
			}
		}
		catch (Exception e)
		{
			System.out.println("create image " + path + " error.");
			
			e.printStackTrace();
		}
		return image;
	}

	public static void fillBackground(Graphics g, int color)
	{
		g.setColor(color);
		g.fillRect(0, 0, 176, 204);
	}

	/**
	 * num is the part done out of total, and total must not be 0 or the integer division throws.
	 * The fill is num * 117 / total pixels wide inside the 120-wide frame. For example, 5 of 10
	 * gives 58, and num equal to total gives 117.
	 */
	public static void drawLoadingBar(final Graphics g, final int num,
			final int total)
	{
		g.setColor(0);
		g.fillRect(0, 0, 176, 204);
		
		g.setColor(255, 255, 255);
		g.drawRect(27, 106, 120, 11);
		
		g.setColor(255, 0, 0);
		g.fillRect(29, 108, num * 117 / total, 8);
		
		g.setColor(255, 255, 255);
		g.setFont(GameCanvas.font);
		// The text sits centred just above the bar.
		g.drawString("游戏载入中", 88, 100, Graphics.HCENTER | Graphics.BOTTOM);
	}

	public static int soundVolume = 5;

	/**
	 * Reads the saved volume from record 1 and applies it as volume times 10, muting at 0 or
	 * below; for example, 5 gives 50. If no store exists yet, the default 5 is applied and the
	 * mute setting is left as it was. Other errors are ignored.
	 */
	public static void loadSoundSettings(GameCanvas canvas)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore("avgSound", false);
			byte[] tmpReadBuf = rs.getRecord(1);
			rs.closeRecordStore();

			ByteArrayInputStream byteInput = new ByteArrayInputStream(
					tmpReadBuf);
			DataInputStream dataInput = new DataInputStream(byteInput);
			soundVolume = dataInput.readInt();
			
			System.out.println("soundvol=" + soundVolume);
			
			if (soundVolume <= 0)
			{
				canvas.soundPlayer.setMuted(true);
			}
			else
			{
				canvas.soundPlayer.setMuted(false);
			}
			canvas.soundPlayer.setVolume(soundVolume * 10);
			
			dataInput.close();
			byteInput.close();
		}
		catch (RecordStoreNotFoundException rnfe)
		{
			canvas.soundPlayer.setVolume(soundVolume * 10);
		}
		catch (Exception e)
		{

		}

	}

	public static void saveSoundSettings()
	{
		try
		{
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			DataOutputStream dataOutput = new DataOutputStream(byteOutput);
			// Four bytes, which loadSoundSettings reads back with readInt.
			dataOutput.writeInt(soundVolume);

			byte[] tmpWriteBuf = byteOutput.toByteArray();
			saveRecord("avgSound", tmpWriteBuf);
			System.gc();
		}
		catch (Exception e)
		{
			System.out.println("CScriptExecutor::saveGame() error.");
			
			e.printStackTrace();
		}
	}

	/**
	 * Keeps data as record 1 of the store: the first save adds it, later saves overwrite it. If
	 * the write fails, the store is closed and the exception passed on.
	 */
	public static void saveRecord(String storeName, byte[] data) throws Exception
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(storeName, true);
			if (rs.getNumRecords() == 0)
			{
				rs.addRecord(data, 0, data.length);
			}
			else
			{
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			closeRecordStore(rs);
			throw e;
		}
	}

	/**
	 * rgb holds {outer border, middle border, inner border, fill}. If it is null or not four long,
	 * built-in colours are used. drawRect covers w + 1 by h + 1 pixels, so the sizes w - 1, w - 3
	 * and w - 5 keep three 1-pixel rings nested inside the w by h fill.
	 */
	public static void drawPanel(Graphics g, int[] rgb, int x, int y, int w,
			int h)
	{
		boolean doDefault = false;
		if (rgb == null || rgb.length != 4)
		{
			doDefault = true;
		}

		g.setColor(doDefault ? 12288358 : rgb[3]);
		g.fillRect(x, y, w, h);

		g.setColor(doDefault ? 0 : rgb[0]);
		g.drawRect(x, y, w - 1, h - 1);

		g.setColor(doDefault ? 16769741 : rgb[1]);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);

		g.setColor(doDefault ? 9850933 : rgb[2]);
		g.drawRect(x + 2, y + 2, w - 5, h - 5);
	}

	/**
	 * Closes a record store that a failed save left open. A null store or a failing close is
	 * ignored.
	 */
	public static void closeRecordStore(RecordStore rs)
	{
		if (rs != null)
		{
			try
			{
				rs.closeRecordStore();
			}
			catch (Exception closeException)
			{
			}
		}
	}

	/**
	 * Shared 20-byte buffer that syncMessageStore writes to the "message" store or fills from it.
	 */
	public static byte[] messageBuffer = new byte[20];

	/**
	 * getNextRecordID() - 1 is the last ID given out, or 0 for an empty store. For a new record,
	 * or an empty store, the store is deleted and recreated, so the single record written gets ID
	 * 1; an empty store also zeroes the buffer first. Otherwise record 1 is read into the buffer.
	 */
	public static final void syncMessageStore(final boolean isNewRecord)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore("message", true);
			int recordID = rs.getNextRecordID() - 1;
			if (isNewRecord || recordID == 0)
			{
				rs.closeRecordStore();
				rs = null;
				RecordStore.deleteRecordStore("message");
				rs = RecordStore.openRecordStore("message", true);
				if (recordID == 0)
				{
					for (int i = 0; i < messageBuffer.length; i++)
					{
						messageBuffer[i] = 0;
					}
				}
				rs.addRecord(messageBuffer, 0, messageBuffer.length);
				rs.closeRecordStore();
			}
			else
			{
				rs.getRecord(1, messageBuffer, 0);
				rs.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			closeRecordStore(rs);
		}
	}
}
