/*
 * Runs the main menu. Mode 0 moves a highlight over six items and runs the chosen one, and mode 1
 * is a volume screen drawn over the same menu. While canvas.messageBox holds a help panel, paint
 * and key handling go to it instead, and update drops it once its backPressed flag is set. init
 * loads the images and sound settings and starts sound 0 looping; release clears the images,
 * empties ImageCache and resets the player.
 */
package unnamed;

import Engine.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class MenuScreen extends BaseScreen
{
	// 0=主菜单 1=音量调节
	public int mode;

	/**
	 * Volume in effect when the volume screen was opened, used to undo changes when that screen is
	 * left without confirming.
	 */
	public static int selectedVolume;
	private int selectedIndex;

	public Image backgroundImage;

	public Image[] iconImages;

	public MenuScreen()
	{
		mode = 0;
		backgroundImage = null;
		iconImages = new Image[4];
	}

	public void init()
	{
		try
		{
			backgroundImage = GameUtils.loadImage("_back.png", false);

			iconImages[0] = GameUtils.loadImage("_music0.png", false);
			iconImages[1] = GameUtils.loadImage("_music1.png", false);

			iconImages[2] = GameUtils.loadImage("_fun0.png", false);
			iconImages[3] = GameUtils.loadImage("_fun1.png", false);

			selectedIndex = 0;

			GameUtils.loadSoundSettings(canvas);

			canvas.soundPlayer.play(0, -1);
		}
		catch (Exception exception)
		{
		}
	}

	public void release()
	{
		backgroundImage = null;

		for (int index = 0; index < iconImages.length; index++)
		{
			iconImages[index] = null;
		}

		ImageCache.clearCache();

		canvas.soundPlayer.reset();

		selectedVolume = 0;
	}

	public void show()
	{

	}

	public void hide()
	{

	}

	public void paint(Graphics graphics)
	{
		if (canvas.messageBox != null)
		{
			canvas.messageBox.paint(graphics);
			return;
		}

		try
		{
			GameUtils.fillBackground(graphics, 0);

			graphics.setFont(GameCanvas.font);

			switch (mode)
			{
				case 0:
				case 1:
					drawBackground(graphics);
					drawButtons(graphics);

					if (mode == 1)
					{
						drawMusicControl(graphics);
					}

					break;
			}

		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

		graphics.setColor(0x000000);
	}

	public void update()
	{
		if (canvas.messageBox != null)
		{
			if (canvas.messageBox.backPressed)
			{
				canvas.messageBox = null;
			}
			return;

		}

	}

	/**
	 * With save true, the volume already set by the arrow keys is stored. With save false, the
	 * volume goes back to selectedVolume: the player level is reset, and the player is muted if
	 * that value is 0, or unmuted and restarted on sound 0 if the live volume was 0.
	 */
	private void applyVolume(boolean save)
	{
		if (save)
		{
			GameUtils.saveSoundSettings();
			mode = 0;

			return;
		}

		canvas.soundPlayer.setVolume(selectedVolume * 10);

		if (GameUtils.soundVolume != selectedVolume)
		{
			if (selectedVolume == 0)
			{
				canvas.soundPlayer.setMuted(true);
			}
			else if (GameUtils.soundVolume == 0)
			{
				canvas.soundPlayer.setMuted(false);
				canvas.soundPlayer.play(0, -1);
			}
		}

		GameUtils.soundVolume = selectedVolume;
		mode = 0;
	}

	public void keyPressed(int keyCode)
	{

		int gameKey = toGameAction(keyCode);

		if (canvas.messageBox != null)
		{
			canvas.messageBox.handleKey(gameKey);
			return;
		}

		switch (mode)
		{

			case 0:
				switch (gameKey)
				{

					case Canvas.UP: // 上
					case Canvas.LEFT:
						// Adding 5 modulo 6 steps back with wrap-around, so item 0 goes to item 5.
						selectedIndex = (selectedIndex + 5) % 6; //切换状态

						break;

					case Canvas.DOWN: // 下
					case Canvas.RIGHT:
						selectedIndex = (selectedIndex + 1) % 6; //切换状态

						break;

					case Canvas.FIRE: // 确定
					case 22:
						executeItem(selectedIndex);

						break;
				}
				return;

			case 1:
				switch (gameKey)
				{

					case Canvas.RIGHT: // 右
					{
						// Volume runs from 0 to 9 and is passed to the player times ten. Leaving 0
						// unmutes and restarts sound 0, because muting stopped the player.
						if (GameUtils.soundVolume >= 9)
						{
							return;
						}

						if (GameUtils.soundVolume == 0)
						{
							canvas.soundPlayer.setMuted(false);
							canvas.soundPlayer.play(0, -1);
						}

						GameUtils.soundVolume++;
						canvas.soundPlayer.setVolume(GameUtils.soundVolume * 10);

						break;
					}
					case Canvas.LEFT: // 左
					{
						if (GameUtils.soundVolume <= 0)
						{
							break;
						}

						GameUtils.soundVolume--;
						canvas.soundPlayer.setVolume(GameUtils.soundVolume * 10);

						if (GameUtils.soundVolume == 0)
						{
							canvas.soundPlayer.setMuted(true);
						}

						break;
					}

					case Canvas.FIRE: // 确定
					case 22:
						applyVolume(true);

						break;

					case 21: // 返回
						applyVolume(false);

						break;

					default:

						break;
				}

				return;
		}
	}

	//绘制主界面按钮
	private void drawButtons(Graphics graphics)
	{
		// iconImages[3] is a vertical strip of 6 equal frames, one per menu item. selectedIndex
		// picks the frame.
		int buttonWidth = iconImages[3].getWidth();
		int frameHeight = iconImages[3].getHeight() / 6;
		int centeredX = (176 - buttonWidth) / 2;

		// x 88 is half of the 176-pixel width. The frame image is shifted up so the highlighted
		// frame at y 179 sits in its vertical middle.
		graphics.drawImage(iconImages[2], 88, 179 - (iconImages[2].getHeight() - frameHeight) / 2, Graphics.TOP | Graphics.HCENTER);
		SpriteView.drawImage(graphics, iconImages[3], centeredX, 179, 0, selectedIndex * frameHeight, buttonWidth, frameHeight);
	}

	//绘制音量控制

	private void drawMusicControl(Graphics graphics)
	{
		// The music icon is centred on y 163, and the volume strip sits 23 pixels below the icon's
		// top.
		int musicIconX = (176 - iconImages[0].getWidth()) / 2;
		int musicIconY = 163 - iconImages[0].getHeight() / 2;

		graphics.drawImage(iconImages[0], musicIconX, musicIconY, Graphics.TOP | Graphics.LEFT);

		int spacing = 23;
		int volumeIconX = (176 - iconImages[1].getWidth()) / 2;
		int volumeIconY = musicIconY + spacing;

		// The volume strip is cropped to 5 pixels per step, so volume 6 shows its left 30 pixels.
		SpriteView.drawImage(graphics, iconImages[1], volumeIconX, volumeIconY, 0, 0, GameUtils.soundVolume * 5, iconImages[1].getHeight());
	}

	private void executeItem(int index)
	{
		switch (index)
		{

			case 0: // 开始游戏
				canvas.scenarioScreen.isScpChangedOnLoadGame = false;

				canvas.switchTo(canvas.scenarioScreen);
				canvas.soundPlayer.stopPlayer();

				break;

			case 1: // 继续游戏
				canvas.scenarioScreen.isScpChangedOnLoadGame = true;

				try
				{
					// Opening the record store named judge without creating it only tests whether
					// it exists. If it is missing or cannot be opened, the flag is cleared to the
					// same value item 0 uses.
					RecordStore.openRecordStore("judge", false).closeRecordStore();
				}
				catch (RecordStoreNotFoundException recordStoreNotFoundException)
				{
					canvas.scenarioScreen.isScpChangedOnLoadGame = false;
				}
				catch (Exception exception)
				{
					canvas.scenarioScreen.isScpChangedOnLoadGame = false;
				}

				canvas.switchTo(canvas.scenarioScreen);
				canvas.soundPlayer.stopPlayer();

				break;

			case 2:
				// Items 2 and 3 open the help panel with helpText or helpTextAlt respectively.
				canvas.messageBox = new HelpDialog(canvas, true);

				break;

			case 3:
				canvas.messageBox = new HelpDialog(canvas, false);

				break;

			case 4: // 调节音量
				selectedVolume = GameUtils.soundVolume;
				mode = 1;

				break;

			case 5: // 关闭游戏
				Midlet.releaseResources();

				break;
		}
	}

	private void drawBackground(Graphics graphics)
	{
		try
		{
			graphics.setClip(0, 0, 176, 204);
			graphics.setColor(0x000000);

			graphics.fillRect(0, 0, 176, 204);

			if (backgroundImage != null)
			{
				graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
		catch (Exception exception)
		{
		}
	}
}
