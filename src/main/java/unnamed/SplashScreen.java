/*
 * Shows up to four logos loaded from /logo1.png onward, one at a time, centred on a white screen.
 * update counts alpha down by fadeStep on a timer and moves to the next logo when it reaches zero;
 * a key press skips ahead at once. Once every logo has passed, finished is set and the next update
 * switches to the title screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 启动画面.
 */
public final class SplashScreen extends BaseScreen
{
	//定时器
	public long lastTick;

	//是否已经完成
	public boolean finished;

	private Image[] logos;

	//当前显示的为第几个
	private byte logoIndex;

	//不透明度
	private int alpha;

	//每次减少的不透明度
	private short fadeStep;

	//图标数量
	public int logoCount;

	public SplashScreen()
	{
		finished = false;

		logoCount = 0;

		// 255
		alpha = 0xff;

		fadeStep = 30;
	}

	public void init()
	{
		try
		{
			lastTick = 0L;
			logoIndex = 0;

			logos = new Image[4];

			int i = 0;

			try
			{
				while (i < 4)
				{
					logos[i] = null;
					// Loading stops at the first missing file, so logoCount counts only
					// consecutive logos.
					logos[i] = Image.createImage("/logo" + (i + 1) + ".png");
					logoCount += 1;
					i += 1;

				}
			}
			catch (Exception exception)
			{
			}

			finished = false;
		}
		catch (Exception exception)
		{
		}
	}

	public void update()
	{
		if (finished)
		{
			canvas.switchTo(canvas.titleScreen);
		}

		//距上次更新不足10毫秒且不透明度大于50时跳过本次更新
		if (System.currentTimeMillis() - lastTick < 10L && alpha > 50)
			return;

		//距上次更新不足500毫秒且不透明度小于等于10时跳过本次更新
		if (System.currentTimeMillis() - lastTick < 500L && alpha <= 10)
			return;

		lastTick = System.currentTimeMillis();
		// Starting from 255 in steps of 30, a logo takes nine steps to pass zero, each at least 10
		// ms apart while alpha is above 50.
		alpha -= fadeStep;

		if (alpha <= 0)
		{
			logoIndex += 1;

			if (logoIndex >= logoCount)
			{
				finished = true;
			}
			else
			{
				alpha = 255;
			}
		}
	}

	public void release()
	{
		logos = null;
	}

	public void keyPressed(int keyCode)
	{

		logoIndex += 1;

		alpha = 0xff;

		if (logoIndex >= logoCount)
		{
			finished = true;
		}

	}

	public void paint(Graphics graphics)
	{
		graphics.setClip(0, 0, 176, 204);
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, 176, 204);

		if (logoIndex < logoCount)
		{
			// 在屏幕中央绘制图标
			graphics.drawImage(logos[logoIndex], 88, 102, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
