/*
 * Runs the story. A list of script names is read once at construction, and each script is played
 * in turn through a GameView, driven by a state machine that update advances. State 1 loads the
 * current script, or restores one after a loaded game. State 2 steps the view and reads its status
 * to end the script, reach an ending or settle a sub game. State 3 moves on to the next script.
 * States 4 and 5 show "Game over" until a key, pressed after half a second, opens the credits
 * screen. While the canvas has a messageBox, that box takes painting and keys in place of the
 * view.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScenarioScreen extends BaseScreen
{

	public ScenarioScreen()
	{
		this.scp = this.readScp("/scp.lis");
	}

	public GameView view = null;
	/**
	 * 1/加载页面 2/游戏进行 3/切换状态 4/结局 5/结局切换 6/读档加载 
	 */
	public int state = 0;
	public long startTime = 0L;

	public String[] scp = null;
	public int currScpIndex = 0;
	public boolean isScpChangedOnLoadGame = false;

	/**
	 * Splits the resource into names on spaces, tabs and line breaks, skipping empty runs. Only
	 * what a single read returns, at most 1024 bytes, is parsed. Each byte becomes one char, so
	 * names must be ASCII. An empty resource gives an empty array; a missing resource or an error
	 * gives null.
	 */
	private String[] readScp(String path)
	{
		try
		{
			InputStream inputStream = this.getClass().getResourceAsStream(path);
			if (inputStream == null)
				return null;

			byte[] buffer = new byte[1024];
			int size = inputStream.read(buffer, 0, 1024);
			inputStream.close();

			StringBuffer sb = new StringBuffer();
			byte c = ' ';
			Vector vector = new Vector();
			for (int i = 0; i < size; ++i)
			{
				c = buffer[i];
				if (c == '\n' || c == '\r' || c == ' ' || c == '\t')
				{
					if (sb.length() > 0)
					{
						vector.addElement(sb.toString());
						sb.delete(0, sb.length());
					}
				}
				else
				{
					sb.append((char) c);
				}
			}
			if (sb.length() > 0)
			{
				vector.addElement(sb.toString());
				sb.delete(0, sb.length());
			}

			String[] names = new String[vector.size()];
			for (int i = 0; i < names.length; ++i)
			{
				names[i] = (String) vector.elementAt(i);
			}
			vector.removeAllElements();
			return names;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * In state 6 the view and the image cache are kept, and init then reuses that view, since it
	 * only builds one when view is null.
	 */
	public final void release()
	{
		if (this.state != 6)
		{
			this.view = null;
			ImageCache.clearCache();
		}
	}

	public final void paint(Graphics g)
	{
		if (super.canvas.messageBox != null)
		{
			super.canvas.messageBox.paint(g);
		}
		else
		{
			g.setClip(0, 0, 176, 204);

			switch (this.state)
			{
			case 1:
				break;
			case 2:
			case 6:
			{
				this.view.paint(g);
				break;
			}
			case 3:
				break;
			case 4:
			case 5:
			{
				GameUtils.fillBackground(g, 0x000000);
				g.setColor(0xffffff);
				g.drawString("游戏结束", 88, 102, Graphics.TOP | Graphics.HCENTER);
				break;
			}
			default:
			}
		}
	}

	public final void init()
	{
		// Builds a view only when none exists, so after a release outside state 6, play starts
		// over from the first script.
		if (this.view == null)
		{
			state = 1;

			startTime = 0L;
			currScpIndex = 0;
			this.view = new GameView(super.canvas, 176, 204);
		}
	}

	public final void update()
	{
		if (super.canvas.messageBox != null)
		{
			if (super.canvas.messageBox.backPressed)
			{
				super.canvas.messageBox = null;
			}
			return;
		}

		switch (this.state)
		{
		case 1:
		{
			if (this.isScpChangedOnLoadGame == false)
			{
				this.view.reset();
				this.view.loadScript(this.scp[currScpIndex]);
				this.state = 2;
			}
			else
			{
				this.view.restoreScript();
				this.state = 2;
				this.isScpChangedOnLoadGame = false;
			}
			break;
		}
		case 2:
		{
			this.view.update();

			int type = view.status;
			// Status 5 ends the current script. Status 6 jumps to the game-over state and starts
			// its timer. Status 8 asks for a sub game.
			if (type == 5)
			{
				state = 3;
			}
			else if (type == 6)
			{
				state = 5;
				this.startTime = System.currentTimeMillis();
			}
			else if (type == 8)
			{
				// Sub game types 0 and 1 are settled at once with result 1; any other type gets 0.
				switch (this.view.subGameTypes[this.view.subGameIndex])
				{
				case 0:
				{
					state = 2;
					this.view.finishSubGame(1);
					break;
				}
				case 1:
				{
					state = 2;
					this.view.finishSubGame(1);
					break;
				}
				default:
				{
					System.out.println("Unimplemented sub game type.");
					this.view.finishSubGame(0);
				}
				}
			}
			break;
		}
		case 3:
		{
			// Corrects the index first, in case the view ended a different script than the one it
			// was given.
			this.syncScpIndex();
			this.currScpIndex += 1;

			if (this.currScpIndex < this.scp.length)
			{
				this.state = 1;
			}
			else
			{
				this.state = 4;
				this.startTime = System.currentTimeMillis();
			}
			break;
		}
		default:
			break;
		}
	}


	public final void show()
	{

	}

	public final void hide()
	{

	}

	public final void keyPressed(int keyCode)
	{
		final int key = this.toGameAction(keyCode);

		if (super.canvas.messageBox != null)
		{
			super.canvas.messageBox.handleKey(key);
			return;
		}

		if (this.state == 4 || this.state == 5)
		{
			// startTime is set when state 4 or 5 begins, so presses in the first 500 ms are
			// ignored.
			if (System.currentTimeMillis() - this.startTime > 500L)
			{
				super.canvas.switchTo(super.canvas.creditsScreen);
			}
		}
		else
		{
			this.view.gameAction = this.toGameAction(keyCode);
			this.view.keyPressed(keyCode);
		}
	}

	public final void keyReleased(int keyCode)
	{
		if (this.state == 4)
		{
			return;
		}
		this.view.gameAction = this.toGameAction(keyCode);
		this.view.keyReleased();
	}

	/**
	 * For example, with scp {a, b, c}, index 0 and a view that ran b, the index becomes 1, and
	 * update's increment then picks c. A name not in the list leaves the index unchanged.
	 */
	private void syncScpIndex()
	{
		if (this.view == null)
			return;

		if (!this.view.scriptName.equals(this.scp[this.currScpIndex]))
		{
			for (int i = 0; i < this.scp.length; ++i)
			{
				if (this.view.scriptName.equals(this.scp[i]))
				{
					this.currScpIndex = i;
					return;
				}
			}
			System.out.println("CMainUI::getScpIndex error.");
		}
	}
}
