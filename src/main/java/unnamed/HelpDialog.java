/*
 * Shows a scrollable help panel over the game. The constructor pauses the game, loads the back
 * button image and two texts from /help.bin, and lays out one of them as line start and end
 * offsets. paint draws the rounded frame, the visible lines, a scroll bar when the text overflows,
 * and the back button. handleKey scrolls by one line or sets backPressed, which the menu polls to
 * close the panel.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpDialog
{
	private GameCanvas game;

	public int barWidth;
	private int barHeight;

	public int barPadding;
	private int arrowWidth;

	private int arrowHeight;
	private String text;
	private int textColor;

	private int textX;
	public int textY;

	private int textWidth;
	private int maxLineWidth;

	public int viewHeight;

	private boolean scrollable;

	//文本居中偏移
	private int firstLineOffset;

	//是否居中
	private int alignFlags;

	//行间距
	private int lineSpacing;

	//当前行
	private int firstLine;

	//行总数
	private int lineCount;

	//可见行数
	public int visibleLines;

	//行偏移量
	private int[] lineOffsets;

	/**
	 * Back button size, taken from _return.png or set to 36 by 20 when that image fails to load;
	 * the height also shrinks the text area.
	 */
	private int buttonHeight;
	private int buttonWidth;

	private int barColor;
	private int barHighlight;
	private int fillColor;
	private Image backImage;

	public String helpText;
	public String helpTextAlt;

	private boolean showHelpText;
	public boolean backPressed;

	public HelpDialog(GameCanvas gameCanvas, boolean showHelpText)
	{
		this.barWidth = 8;
		this.barPadding = 7;

		this.alignFlags = 0;
		this.lineCount = 0;
		this.visibleLines = 0;

		this.arrowWidth = barWidth - 2;
		this.arrowHeight = barPadding - 2;

		this.text = null;
		this.firstLine = 0;


		this.lineOffsets = null;
		this.scrollable = false;
		this.alignFlags = 0;
		this.firstLineOffset = 0;

		this.barColor = 0xffffff;
		this.barHighlight = 0xff0000;
		this.fillColor = 0x000000;

		this.game = gameCanvas;

		this.showHelpText = showHelpText;

		this.backPressed = false;

		loadHelp();
	}

	private void loadHelp()
	{

		// Each method here does nothing unless its keyGuard field equals the matching
		// SplashCanvas.codes entry.
		if (HelpDialog.keyGuard15 != SplashCanvas.codes[15])
			return;

		game.setPaused(true);

		try
		{
			backImage = Image.createImage("/_return.png");
			buttonHeight = backImage.getHeight();
			buttonWidth = backImage.getWidth();
		}
		catch (Exception exception)
		{
			buttonHeight = 20;
			buttonWidth = 36;
		}

		try
		{
			// If the resource is missing or unreadable, the exception is swallowed and the text
			// stays null; layoutText then catches its own failure on that text and is left with
			// zero lines.
			InputStream inputStream = this.getClass().getResourceAsStream("/help.bin");
			DataInputStream reader = new DataInputStream(inputStream);

			helpText = reader.readUTF();
			helpTextAlt = reader.readUTF();

			reader.close();
		}
		catch (Exception exception)
		{
		}

		if (showHelpText)
		{
			// The text area starts at y 2, is 175 wide and sits above the button. Anchor 6 has the
			// 2 bit set, so vertical centring counts only real lines, and the 1 bit clear, so
			// lines are left-aligned. With a 20-pixel button, as in the fallback, the height is
			// 179 and 179 / 19 gives 9 visible lines.
			showText(helpText, 0, 2, 175, 199 - buttonHeight, 1, 0xffffff, 6, true);
			return;
		}
		else
		{
			showText(helpTextAlt, 0, 2, 175, 199 - buttonHeight, 1, 0xffffff, 6, true);
		}
	}

	private void scroll(boolean up)
	{

		if (HelpDialog.keyGuard15 != SplashCanvas.codes[15])
			return;

		if (up)
		{
			if (firstLine > 0)
			{
				firstLine--;
			}
		}
		else
		{
			// Scrolling down stops once the last line is on screen, so firstLine never exceeds
			// lineCount - visibleLines.
			if ( (firstLine + visibleLines) < lineCount)
			{
				firstLine++;
			}
		}
	}

	public void paint(Graphics graphics)
	{

		if (HelpDialog.keyGuard17 != SplashCanvas.codes[17])
			return;

		drawFrame(graphics);
		graphics.setClip(0, 0, 176, 204);

		if (backImage != null)
		{
			graphics.drawImage(backImage, 0, 204 - backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			return;
		}

		graphics.setColor(0xffffff);
		graphics.drawRect(0, 204 - buttonHeight - 2, buttonWidth, buttonHeight);

		graphics.setColor(0x000000);
		graphics.fillRect(1, 204 - buttonHeight - 1, buttonWidth - 2, buttonHeight - 2);

		graphics.setColor(0xffffff);

		BaseScreen.drawCenteredText(graphics, "返回", 1 + buttonWidth / 2, 204 - buttonHeight, Graphics.TOP | Graphics.HCENTER);
	}

	public void handleKey(int gameKey)
	{

		if (HelpDialog.keyGuard14 != SplashCanvas.codes[14])
			return;

		if (gameKey == Canvas.UP) // 上
		{
			scroll(true);
		}
		else if (gameKey == Canvas.DOWN) // 下
		{
			scroll(false);
		}
		else if (gameKey == 21) // 返回
		{
			backPressed = true;
		}
	}

	private void drawFrame(Graphics graphics)
	{

		if (HelpDialog.keyGuard16 != SplashCanvas.codes[16])
			return;

		graphics.setClip(0, 0, 176, 204);
		graphics.setColor(0xa0a0ff);
		graphics.fillRoundRect(0, 0, 176 - 1, 204 - 1, 5, 5);

		graphics.setColor(0xffffff);
		graphics.drawRoundRect(0, 0, 176 - 1, 204 - 1, 5, 5);

		drawText(graphics);
	}

	private void drawText(Graphics graphics)
	{

		if (HelpDialog.keyGuard17 != SplashCanvas.codes[17])
			return;

		graphics.setClip(textX, textY, textWidth, viewHeight);

		graphics.setFont(GameCanvas.font);
		graphics.setColor(textColor);

		int offsetY = textY + firstLineOffset;

		// Left-aligned lines start at a fixed x of 5 rather than at textX.
		int drawX = 5;

		if ( (alignFlags & 1) != 0)
		{
			drawX = textX + (textWidth - maxLineWidth) / 2;
		}

		for (int i = firstLine; (i < (firstLine + visibleLines)) && (i < lineCount); i++)
		{
			String line = text.substring(lineOffsets[(i * 2)], lineOffsets[(i * 2 + 1)]);
			int lineWidth = GameCanvas.font.stringWidth(line);
			// When centring is on, the block of lines is centred in the area and each line is
			// centred inside the width of the widest line.
			graphics.drawString(line, drawX + (((alignFlags & 1) != 0) ? (maxLineWidth - lineWidth) / 2 : 0), offsetY, Graphics.TOP | Graphics.LEFT);
			offsetY = offsetY + 18 + lineSpacing;

		}

		if (scrollable && (lineCount > 0))
		{
			// Both scroll values are percentages of lineCount: with 30 lines, firstLine 10 and 9
			// visible lines, the thumb starts at 34 and spans 30. The x passed is barWidth to the
			// right of where the bar is drawn, because drawScrollBar subtracts barWidth, which
			// puts the bar at textX + textWidth - 1.
			drawScrollBar(graphics, textX + textWidth + barWidth - 1, textY, viewHeight, (firstLine * 100) / lineCount + 1, (visibleLines * 100) / lineCount);
		}
	}

	//绘制滚动条  x - barWidth
	private void drawScrollBar(Graphics graphics, int x, int y, int height, int topPercent, int bottomPercent)
	{

		if (HelpDialog.keyGuard17 != SplashCanvas.codes[17])
			return;

		int barX = x - barWidth;
		// Stored for drawThumb, which reads this field, so the thumb must be drawn after this
		// assignment.
		barHeight = height;

		graphics.setClip(0, 0, 176, 204);
		int originalColor = graphics.getColor();

		graphics.setColor(barColor); //#ffffff
		graphics.fillRect(barX, y, barWidth, height);

		graphics.setColor(barHighlight); //#ff0000

		int lineX = barX + barWidth / 2;

		SpriteView.drawStripedLine(graphics, lineX, y + 2, arrowWidth, arrowHeight, 1);
		SpriteView.drawStripedLine(graphics, lineX, (y + height - 2), arrowWidth, arrowHeight, 2);

		drawThumb(graphics, barX, y, topPercent, bottomPercent);
		graphics.setColor(barColor);

		graphics.drawRect(barX, y, barWidth, height);
		graphics.drawLine(barX, ( (y + barPadding) + 1), barX + barWidth, ( (y + barPadding) + 1));

		int bottomLineY = (y + barHeight - barPadding - 1);

		graphics.drawLine(barX, bottomLineY, barX + barWidth, bottomLineY);
		graphics.setColor(originalColor);
	}

	//绘制滚动条滑块 xPos
	private void drawThumb(Graphics graphics, int xPos, int yPos, int start, int size)
	{

		if (HelpDialog.keyGuard14 != SplashCanvas.codes[14])
			return;

		int originalColor = graphics.getColor();

		// The track is the bar minus the arrow cells at each end. With barHeight 179 the track is
		// 165, so start 34 puts the thumb 56 pixels into it and size 30 makes it 49 tall. A zero
		// height is raised to 2 and an oversize one is cut to the track.
		int trackHeight = barHeight - barPadding * 2;

		int thumbY = yPos + barPadding + Math.max(1, (start * trackHeight) / 100);
		int thumbHeight = 0;

		thumbHeight = (size * trackHeight) / 100;

		if (thumbHeight == 0)
		{
			thumbHeight = 2;
		}
		else if (thumbHeight > trackHeight)
		{
			thumbHeight = trackHeight;
		}

		graphics.setColor(fillColor);
		graphics.fillRect(xPos + 1, thumbY, barWidth - 1, thumbHeight);
		graphics.setColor(originalColor);
	}

	private void showText(String text, int x, int y, int width, int height, int lineSpace, int color, int anchor, boolean isScrollable)
	{

		if (HelpDialog.keyGuard15 != SplashCanvas.codes[15])
			return;

		scrollable = false;

		// Lays out at full width first; only when the lines do not all fit is the layout redone
		// barWidth narrower, so the scroll bar gets its own column.
		layoutText(text, x, y, width, height, lineSpace, color, anchor);

		if (isScrollable && (visibleLines < lineCount))
		{
			scrollable = true;
			layoutText(text, x, y, width - barWidth, height, lineSpace, color, anchor);
		}
	}

	private void layoutText(String text, int x, int y, int width, int height, int lineSpace, int color, int anchor)
	{

		if (HelpDialog.keyGuard15 != SplashCanvas.codes[15])
			return;

		this.text = text;
		textColor = color;
		textX = x;
		textY = y;
		textWidth = width;

		maxLineWidth = 0;

		viewHeight = height;
		alignFlags = anchor;
		lineCount = 0;
		firstLine = 0;
		lineSpacing = lineSpace;
		// 18 is the line pitch that drawText also uses, so each line takes 18 + lineSpace pixels.
		visibleLines = height / (18 + lineSpace);

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(output);

		int lineWidth = 0;
		int startIndex = 0;
		int i = 0;

		try
		{
			// Breaks lines by summing the font widths of the characters. When a character
			// overflows, its width is removed and the line ends before it, with i left unchanged
			// so that character starts the next line. A CR LF or LF CR pair ends one line, while
			// two equal breaks in a row end two lines.
			while (i < text.length())
			{
				int charWidth = GameCanvas.font.charWidth(text.charAt(i));
				char currentChar = text.charAt(i);

				boolean newLine = (currentChar == '\n') || currentChar == '\r';

				lineWidth += charWidth;

				if (lineWidth <= textWidth && !newLine)
				{
					i++;
					continue;
				}
				else
				{
					data.writeInt(startIndex);

					if (newLine)
					{
						data.writeInt(i);
						i++;
						if (i < text.length())
						{
							char nextChar = text.charAt(i);
							if ( (currentChar != nextChar) && (nextChar == '\r' || nextChar == '\n'))
							{
								i++;
							}
						}
					}
					else
					{
						lineWidth -= charWidth;
						data.writeInt(i);
					}

					if (lineWidth > maxLineWidth)
					{
						maxLineWidth = lineWidth;
					}

					lineWidth = 0;
					startIndex = i;

				}
			}
			// 写入最后一行
			if (lineWidth > 0)
			{
				data.writeInt(startIndex);
				data.writeInt(text.length());
			}
		}
		catch (Exception exception)
		{
		}


		// The start and end pairs were written as 4-byte ints, so reading them back gives
		// lineOffsets[2k] and lineOffsets[2k + 1] as the bounds of line k.
		byte[] tmp = output.toByteArray();
		lineOffsets = new int[tmp.length / 4];
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(tmp));

		try
		{
			for (int idx = 0; idx < tmp.length / 4; idx++)
			{
				lineOffsets[idx] = dis.readInt();
			}

			lineCount = lineOffsets.length / 2;
		}
		catch (Exception e)
		{
			lineOffsets = null;
		}

		int visible = visibleLines;
		if ( (anchor & 0x02) != 0)
		{
			if (visible > lineCount)
			{
				visible = lineCount;
			}
		}

		// Vertical offset that centres the lines in the area: height 179, lineSpace 1 and 3 lines
		// give (179 - 57 + 1) / 2 = 61. Without the 2 bit the count stays visibleLines, which
		// centres only a full page.
		firstLineOffset = (height - visible * (18 + lineSpace) + lineSpace) / 2;
		//如果最大行宽为0 或 大于文本宽度 则取文本宽度
		if ( (maxLineWidth == 0) || (maxLineWidth > textWidth))
		{
			maxLineWidth = textWidth;
		}

	}

	/**
	 * Values compared against SplashCanvas.codes. A mismatch turns the guarded methods into
	 * no-ops.
	 */
	public static int keyGuard14 = 0xFD3F;
	public static int keyGuard15 = 0x8983;
	public static int keyGuard16 = 0x6939;
	public static int keyGuard17 = 0x37C9;
}
