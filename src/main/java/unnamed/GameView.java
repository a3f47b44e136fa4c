package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Plays one script for ScenarioScreen. A script is a UTF-8 text resource, one command a line:
 * "@bg NAME", "@music N", "@jump NAME", "@game N T", "@end"; any other line is text shown until
 * OK is pressed.
 */
public final class GameView
{

	public GameView(GameCanvas canvas, int width, int height)
	{
		this.canvas = canvas;
		this.width = width;
		this.height = height;
	}

	private GameCanvas canvas;
	private int width;
	private int height;

	/**
	 * 0 playing, 5 end of the script, 6 end of the story, 8 waiting for sub game subGameIndex.
	 */
	public int status = 0;
	public int subGameIndex = 0;
	public int[] subGameTypes = new int[10];
	public int gameAction = 0;
	public String scriptName = null;

	private String[] lines = new String[0];
	private int lineIndex = 0;
	private Image background = null;
	// The text on show, cut into the lines of the panel; null while commands run.
	private String[] text = null;

	public final void reset()
	{
		this.status = 0;
		this.text = null;
		this.background = null;
	}

	/**
	 * Loads the script and saves its name in record 1 of "judge", the store that "continue"
	 * looks for.
	 */
	public final void loadScript(String name)
	{
		this.scriptName = name;
		this.lines = this.readLines("/" + name);
		this.lineIndex = 0;

		try
		{
			GameUtils.saveRecord("judge", name.getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			System.out.println("GameView::saveGame() error.");
		}
	}

	public final void restoreScript()
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore("judge", false);
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();

			this.reset();
			this.loadScript(new String(data, "UTF-8"));
		}
		catch (Exception e)
		{
			System.out.println("GameView::loadGame() error.");
		}
	}

	/**
	 * Runs commands until a text line is to be shown, the script ends or a sub game is asked.
	 */
	public final void update()
	{
		while (this.status == 0 && this.text == null)
		{
			if (this.lineIndex >= this.lines.length)
			{
				this.status = 5;
				return;
			}

			String line = this.lines[this.lineIndex++];
			if (!line.startsWith("@"))
			{
				this.text = this.wrap(line, this.width - 10);
			}
			else if (line.startsWith("@bg "))
			{
				this.background = GameUtils.loadImage(line.substring(4).trim(), true);
			}
			else if (line.startsWith("@music "))
			{
				this.canvas.soundPlayer.play(Integer.parseInt(line.substring(7).trim()), -1);
			}
			else if (line.startsWith("@jump "))
			{
				this.loadScript(line.substring(6).trim());
			}
			else if (line.startsWith("@game "))
			{
				String args = line.substring(6).trim();
				int space = args.indexOf(' ');
				this.subGameIndex = Integer.parseInt(args.substring(0, space));
				this.subGameTypes[this.subGameIndex] = Integer.parseInt(args.substring(space + 1).trim());
				this.status = 8;
			}
			else if (line.equals("@end"))
			{
				this.status = 6;
			}
		}
	}

	/**
	 * 1 goes on with the next line; 0 is a lost game and ends the story.
	 */
	public final void finishSubGame(int result)
	{
		this.status = (result == 1) ? 0 : 6;
	}

	public final void paint(Graphics g)
	{
		g.setClip(0, 0, this.width, this.height);
		GameUtils.fillBackground(g, 0x000000);

		if (this.background != null)
		{
			g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		if (this.text != null)
		{
			int lineHeight = GameCanvas.font.getHeight();
			int panelHeight = this.text.length * lineHeight + 10;
			int panelY = this.height - panelHeight;

			GameUtils.drawPanel(g, null, 0, panelY, this.width, panelHeight);

			g.setFont(GameCanvas.font);
			g.setColor(0xffffff);
			for (int i = 0; i < this.text.length; ++i)
			{
				g.drawString(this.text[i], 5, panelY + 5 + i * lineHeight, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public final void keyPressed(int keyCode)
	{
		// OK (FIRE or the right soft key) moves on from the text.
		if (this.text != null && (this.gameAction == Canvas.FIRE || this.gameAction == 22))
		{
			this.text = null;
		}
	}

	public final void keyReleased()
	{
	}

	private String[] readLines(String path)
	{
		Vector vector = new Vector();
		try
		{
			InputStream inputStream = this.getClass().getResourceAsStream(path);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int size;
			while ((size = inputStream.read(buffer)) > 0)
			{
				output.write(buffer, 0, size);
			}
			inputStream.close();

			String content = new String(output.toByteArray(), "UTF-8");
			int start = 0;
			while (start < content.length())
			{
				int end = content.indexOf('\n', start);
				if (end < 0)
				{
					end = content.length();
				}
				String line = content.substring(start, end).trim();
				if (line.length() > 0)
				{
					vector.addElement(line);
				}
				start = end + 1;
			}
		}
		catch (Exception e)
		{
			System.out.println("read script " + path + " error.");
		}

		String[] result = new String[vector.size()];
		vector.copyInto(result);
		return result;
	}

	/**
	 * Greedy wrap by character width.
	 */
	private String[] wrap(String line, int maxWidth)
	{
		Vector vector = new Vector();
		int start = 0;
		int lineWidth = 0;
		for (int i = 0; i < line.length(); ++i)
		{
			int charWidth = GameCanvas.font.charWidth(line.charAt(i));
			if (lineWidth + charWidth > maxWidth && i > start)
			{
				vector.addElement(line.substring(start, i));
				start = i;
				lineWidth = 0;
			}
			lineWidth += charWidth;
		}
		vector.addElement(line.substring(start));

		String[] result = new String[vector.size()];
		vector.copyInto(result);
		return result;
	}
}
