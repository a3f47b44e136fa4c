/*
 * Plays a frame animation cut from one image. loadGrid or loadStrip slices the image into equal
 * cells and wraps each cell in a SpriteView. nextFrame moves the frame index on a tick counter,
 * and paint draws the cell at that index. A frame index of -1 marks a run that has ended; paint
 * then keeps showing the last cell and isFinished reports true.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameAnimator
{

	private Vector frames;

	private SpriteView currentFrame;

	private int offset;

	private int frame;

	private short tick;

	private int frameDelay;

	private int loopCount;

	/**
	 * Loop limit checked when a looping run wraps; -1 means no limit, and no method in this class
	 * sets another value.
	 */
	private int maxLoops;

	private int frameCount;

	private boolean looping;

	private int drawIndex;

	private int frameWidth;

	private int frameHeight;

	/**
	 * 默认构造
	 */
	public FrameAnimator()
	{
		offset = 0;
		frame = 0;
		frameCount = 0;
		frameDelay = 3;
		frames = new Vector();
		tick = 0;
		looping = true;
		drawIndex = 0;
		frameWidth = 0;
		frameHeight = 0;
		maxLoops = -1;// 无限重复
	}

	/**
	 * 构造函数.
	 *
	 * @param speed 每帧停留的更新次数
	 *
	 */
	public FrameAnimator(int speed)
	{
		offset = 0;
		frame = 0;
		frameCount = 0;
		frameDelay = speed;
		frames = new Vector();
		tick = 0;
		looping = true;
		drawIndex = 0;
		frameWidth = 0;
		frameHeight = 0;
		maxLoops = -1;// 无限重复
	}

	/**
	 * Clamps only from above: an index past the end selects the last frame, so 10 with 4 frames
	 * gives 3.
	 */
	public void setFrame(int index)
	{
		if (index < frameCount)
		{
			this.frame = index;
		}
		else
		{
			this.frame = (frameCount - 1);
		}
	}

	/**
	 * Cells are cut row by row, left to right, so with 3 columns the cell in row 1, column 2
	 * becomes frame 5. Cell size uses integer division, so leftover pixels at the right and bottom
	 * edges are dropped.
	 */
	public void loadGrid(Image img, int columns, int rows)
	{

		if (img != null)
		{
			this.frameWidth = (img.getWidth() / columns);
			this.frameHeight = (img.getHeight() / rows);
		}
		else
		{
			this.frameWidth = 0;
			this.frameHeight = 0;
		}

		this.frameCount = columns * rows;

		byte j = 0;

		while (j < rows)
		{
			byte i = 0;

			while (i < columns)
			{
				frames.addElement(SpriteView.create(img, i * this.frameWidth, j * this.frameHeight, this.frameWidth, this.frameHeight));
				i += 1;
			}

			j += 1;
		}
	}

	public void loadStrip(Image img, int count)
	{
		if (img != null)
		{
			this.frameWidth = (img.getWidth() / count);
			this.frameHeight = img.getHeight();
		}
		else
		{
			this.frameWidth = 0;
			this.frameHeight = 0;
		}

		this.frameCount = count;

		byte i = 0;

		while (i < count)
		{
			frames.addElement(SpriteView.create(img, i * this.frameWidth, 0, this.frameWidth, this.frameHeight));
			i += 1;
		}
	}

	/**
	 * 重复帧 true为重复播放 false为只播放一次
	 *
	 */
	public void setLooping(boolean looping)
	{
		this.looping = looping;

		if (looping)
		{
			restart();
		}

	}

	public void paint(Graphics g, int x, int y)
	{
		if (frame == -1)
		{
			drawIndex = (byte)(frameCount - 1);
		}
		else
		{
			drawIndex = frame;
		}

		currentFrame = ((SpriteView)frames.elementAt(drawIndex));

		if (currentFrame == null)
			return;

		currentFrame.frame = offset;
		currentFrame.draw(g, x, y);
	}

	public void dispose()
	{
		this.currentFrame = null;

		if (frames != null)
		{
			frames.removeAllElements();
		}

		frames = null;

		System.gc();
	}

	public void restart()
	{
		frame = 0;
		tick = 0;
		loopCount = 0;

		if (maxLoops != -1)
		{
			looping = true;
		}

	}

	public boolean isFinished()
	{
		if (frame == -1)
		{
			return true;
		}

		return false;
	}

	public void nextFrame()
	{
		if (frame == -1)
			return;

		// The post-increment means a frame lasts frameDelay + 1 calls: with the default delay 3,
		// tick reads 0, 1, 2, 3 and the frame advances on the fourth call.
		if (tick++ >= frameDelay)
		{
			frame++;
			tick = 0;

			if (looping)
			{
				if (frame >= frameCount)
				{
					if (maxLoops != -1 && loopCount > maxLoops)
					{
						setLooping(false);
						frame = -1;
						return;
					}

					loopCount++;
				}

				// After the loop-limit check the index wraps, so frame 4 of 4 frames becomes 0.
				frame = ((byte)(frame % frameCount));
			}
			else
			{
				if (frame >= frameCount)
				{
					frame = -1;
				}
			}

		}

	}
}
