/*
 * Plays numbered MIDI resources through one MMAPI Player at a time. play closes any current
 * player, then realizes, prefetches and starts "/<id>.mid" with the stored volume and loop count.
 * The last id and loop count are kept even when muted or when the id is -1, so resume can restart
 * an endless track.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener
{
	public Player player;

	public VolumeControl volumeControl;

	public boolean muted;

	public int soundId;

	private int volume;

	public int loopCount;

	public static final String[] mimeTypes = new String[]
	{
		"audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi"
	};

	/**
	 * Set to the most recently constructed SoundPlayer and registered as the listener on each new
	 * player.
	 */
	private static SoundPlayer instance;

	public SoundPlayer()
	{
		player = null;
		volumeControl = null;
		instance = this;
		volume = 100;
		soundId = -1;
		loopCount = -1;
		muted = false;
	}

	public void stopPlayer()
	{
		try
		{
			if (player != null)
			{
				if (player.getState() == Player.STARTED)
				{
					player.stop();
				}

				if (player.getState() == Player.PREFETCHED)
				{
					player.deallocate();
				}

				player.close();
				player = null;
			}
		}
		catch (Exception exception)
		{
		}
	}

	public void setVolume(int vol)
	{
		// Only the upper bound is clamped. The level is applied now if a player exists, and
		// otherwise kept for the next play.
		if (vol > 100)
		{
			vol = 100;
		}

		volume = vol;

		System.out.println("vol=" + vol);

		if ( (player != null) && (volumeControl != null))
		{
			volumeControl.setLevel(volume);
		}
	}

	public void play(int id, int loops)
	{
		soundId = id;
		loopCount = loops;

		if (id == -1)
		{
			return;
		}

		if (muted)
		{
			return;
		}

		stopPlayer();

		try
		{
			InputStream inputStream = getClass().getResourceAsStream("/" + id + ".mid");
			// mimeTypes is indexed by id, so an id outside 0 to 6 throws here and is caught and
			// printed like any other playback failure.
			player = Manager.createPlayer(inputStream, mimeTypes[id]);

			boolean state = player.getState() == Player.UNREALIZED;

			if (state)
			{
				player.realize();
			}

			state = player.getState() == Player.REALIZED;

			if (state)
			{
				player.prefetch();
			}

			player.addPlayerListener(instance);
			player.setLoopCount(loops);

			volumeControl = (VolumeControl)player.getControl("VolumeControl");
			volumeControl.setLevel(volume);

			player.start();
		}
		catch (Exception e)
		{
			System.out.println("sound:" + e.toString());
		}
	}

	public void playerUpdate(Player pl, String str, Object value)
	{
	}

	public void setMuted(boolean flag)
	{
		muted = flag;
		System.out.println("set mute=" + flag);

		if (muted)
		{
			stopPlayer();
		}
	}

	public void reset()
	{
		soundId = -1;
		loopCount = -1;
		stopPlayer();
	}

	public void resume()
	{
		// Only endless tracks, with loop count -1, are restarted.
		if (loopCount == -1)
		{
			play(soundId, loopCount);
		}
	}
}
