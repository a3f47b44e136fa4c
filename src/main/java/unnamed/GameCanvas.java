/*
 * Runs the game loop. A Timer tick every 66 ms builds the screens on its first run, then updates
 * and repaints the current screen. Key and visibility events from the platform go to the current
 * screen and to an optional overlay. Screens live in a ten-slot table; a switch releases the old
 * screen, makes the new one current and runs its init on a separate thread, and until init
 * returns, paint shows a loading message and ticks skip updates. A switch asked for while a frame
 * is being updated is stored in pendingSlot and carried out on the next tick. gameState is 0
 * before setup, 1 during it, 2 while running, 3 after an unpaused hide and 4 once a key has
 * resumed play.
 */
package unnamed;

import Engine.Midlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas
{

	/**
	 * Shared font. render sets it on every Graphics before drawing, and GameUtils.drawLoadingBar
	 * uses it too.
	 */
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

	public Midlet midlet;

	public SoundPlayer soundPlayer;

	/**
	 * Only sets up fields and the sound player. The screens are created by the first timer tick,
	 * so nothing appears until start has been called.
	 */
	public GameCanvas(Midlet midlet)
	{
		
		this.setFullScreenMode(true);

		for (byte i = 0; i < 10; ++i)
		{
			this.screens[i] = null;
		}
		this.overlayScreen = null;

		this.midlet = midlet;
		this.gameState = 0;
		this.painting = false;

		this.soundPlayer = new SoundPlayer();
	}

	/**
	 * Key code now held down, or 0 if none. While it is non-zero, keyPressed drops further
	 * presses, so only one key is handled until it is released.
	 */
	private int lastKey = 0;

	private byte secondCount = 0;

	/**
	 * Called once, from the first tick. With an empty table, registration order fixes the slots:
	 * splash 0, title 1, scenario 2, credits 3.
	 */
	private void initScreens()
	{
		if (integrityKey8 != SplashCanvas.codes[8])
		{
			return;
		}

		this.splashScreen = new SplashScreen();
		this.titleScreen = new MenuScreen();
		this.scenarioScreen = new ScenarioScreen();
		this.creditsScreen = new TextBox();
		this.addScreen(this.splashScreen);
		this.addScreen(this.titleScreen);
		this.addScreen(this.scenarioScreen);
		this.addScreen(this.creditsScreen);

		this.switchTo(this.splashScreen);
	}

	/**
	 * Slot table. Each registered screen's slot field equals its index here.
	 */
	private BaseScreen[] screens = new BaseScreen[10];

	/**
	 * Optional screen painted on top of the current one. It gets keys and updates before the
	 * current screen does.
	 */
	private BaseScreen overlayScreen;

	private BaseScreen currentScreen = null;

	/**
	 * The screen being switched to, set while its init thread runs and cleared to null when init
	 * returns.
	 */
	private BaseScreen nextScreen = null;

	private boolean running = true; 

	/**
	 * True while a tick is updating and repainting. A switch asked for during that time is
	 * deferred through pendingSlot.
	 */
	private boolean switching = false;

	/**
	 * True from the start of a switch until the new screen's init returns. Switches asked for in
	 * that time are dropped.
	 */
	private boolean transitioning = false;

	/**
	 * Set by render for the length of a paint, so the tick skips its frame rather than updating
	 * while drawing goes on.
	 */
	private boolean painting = false;

	/**
	 * When true, hideNotify leaves gameState and sound as they are.
	 */
	private boolean paused = false; 

	private Timer timer; 

	/**
	 * Slot of a deferred switch, or -1 for none.
	 */
	private byte pendingSlot = -1;

	private byte gameState = 0;

	/**
	 * Puts the screen in the first free slot and gives it its slot number and this canvas. With
	 * all ten slots taken, the exception is caught and the screen stays unregistered, its slot
	 * still -1.
	 */
	private void addScreen(BaseScreen screen)
	{
		if (integrityKey9 != SplashCanvas.codes[9])
		{
			return;
		}
		
		int index = 0;
		try
		{

			for (index = 0; index < 10; index += 1)
			{
				if (this.screens[index] == null)
				{
					this.screens[index] = screen;

					this.screens[index].slot = (byte) index;
					this.screens[index].canvas = this;
					break;
				}
			}

			if (index < 10)
			{
				return;
			}

			throw new IndexOutOfBoundsException("UI's Index Error " + index);
		}
		catch (Exception exp)
		{

		}
	}

	private boolean loading = false;

	/**
	 * Works through the screen's slot, so the screen must already have been registered by
	 * addScreen.
	 */
	public final void switchTo(BaseScreen screen)
	{
		if (integrityKey12 != SplashCanvas.codes[12])
		{
			return;
		}
		this.switchToSlot(screen.slot);
	}

	/**
	 * Ignored while a switch is underway, and deferred while a tick is running a frame. Otherwise
	 * the old screen is released and dropped before the new one becomes current, so release of the
	 * old screen always comes before init of the new one.
	 */
	private void switchToSlot(byte slot)
	{
		if (integrityKey10 != SplashCanvas.codes[10])
		{
			return;
		}
		
		try
		{
			if (this.transitioning == true)
			{
				return;
			}
			if (this.switching == true)
			{
				this.pendingSlot = slot;
				return;
			}

			this.transitioning = true;

			byte index = 0;
			for (byte iter = 0; iter < 10; ++iter)
			{
				if (this.screens[iter] != null && this.screens[iter].slot == slot)
				{
					index = iter;
					this.nextScreen = this.screens[iter];

					Thread.sleep(30L);

					break;
				}
			}
			if (this.currentScreen != null)
			{
				this.currentScreen.release();
				this.currentScreen = null;
				System.gc();
			}
			if (this.screens[index] == null)
			{
				throw new NullPointerException("UI's ID is Null");
			}

			this.currentScreen = this.screens[index];
			// init runs here while the timer keeps ticking. Ticks and paints see transitioning and
			// show the loading message until this thread clears it.
			Thread thread = new Thread()
			{
				public final void run()
				{
					GameCanvas.this.setNextScreen(GameCanvas.this.getCurrentScreen());
					GameCanvas.this.getCurrentScreen().init();

					GameCanvas.this.setTransitioning(false);
					GameCanvas.this.setPendingSlot((byte) -1);
					GameCanvas.this.setNextScreen(null);
				}
			};
			thread.start();

			// Forgets any held key, so the next press reaches the new screen without waiting for a
			// release.
			this.lastKey = 0;
		}
		catch (Exception localException)
		{
		}
		System.gc();
	}

	private long lastFrameTime = 0L;

	private long frameCount = 0L; 
	private long lastSecondTime = 0L; 

	private Thread renderThread = new Thread()
	{
		public final void run()
		{
			
		}
	};

	/**
	 * Runs on the Timer thread. In state 0 it sets up the screens. In states 2 and 4 it runs one
	 * frame, unless the canvas is hidden, a paint is in progress, or a switch is underway or
	 * waiting.
	 */
	public TimerTask tickTask = new TimerTask()
	{
		public final void run()
		{
			try
			{

				// State 1 marks setup in progress. A tick that sees state 1 falls to the final
				// else and does nothing.
				if (GameCanvas.this.getGameState() == 0)
				{
					GameCanvas.this.setGameState((byte) 1);
					GameCanvas.this.runInitScreens();
					GameCanvas.this.setGameState((byte) 2);
					return;
				}
				
				if (GameCanvas.this.getGameState() == 2 || GameCanvas.this.getGameState() == 4)
				{
					if (!GameCanvas.this.isRunning())
					{
						return;
					}

					if (GameCanvas.this.isPainting())
					{
						return;
					}

					if (GameCanvas.this.getCurrentScreen() == null
							|| GameCanvas.this.isTransitioning())
					{
						// The repaint keeps the loading message on screen while the switch
						// finishes.
						GameCanvas.this.repaint();
						return;
					}

					// A switch deferred during the last frame is carried out now, and it takes up
					// the whole tick.
					if (GameCanvas.this.getPendingSlot() != -1)
					{
						GameCanvas.this.requestSwitch(GameCanvas.this.getPendingSlot());
						GameCanvas.this.setPendingSlot((byte) -1);
						return;
					}

					
					// Held across update and the synchronous paint, so any switchTo made inside
					// them is deferred.
					GameCanvas.this.setSwitching(true);
					
					GameCanvas.this.setLastFrameTime(System.currentTimeMillis());

					GameCanvas.this.runUpdateScreen();
					
					GameCanvas.this.repaint();
					// serviceRepaints blocks until paint has run, so the frame is fully drawn
					// before switching is cleared.
					GameCanvas.this.serviceRepaints();
					
					GameCanvas.this.setSwitching(false);
					
					GameCanvas.this.nextFrameCount();
					// About once a second frameCount resets and secondCount grows. Past 60, roughly a
					// minute, gc runs if under 10240 bytes are free. The reset at 61 keeps the
					// byte counter from overflowing.
					if (GameCanvas.this.getLastFrameTime() - GameCanvas.this.getLastSecondTime() > 1000L)
					{
						GameCanvas.this.setFrameCount(0L);
						GameCanvas.this.setLastSecondTime(GameCanvas.this.getLastFrameTime());
						
						GameCanvas.this.nextSecondCount();
					}
					if (GameCanvas.this.getSecondCount() > 60)
					{
						if (Runtime.getRuntime().freeMemory() < 10240)
						{
							System.gc();
						}
						GameCanvas.this.setSecondCount((byte) 0);
					}
				}
				else
				{
					return;
				}
			}
			catch (Exception exp)
			{

			}
		}
	};

	/**
	 * The first tick comes after 1 ms, then one every 66 ms, about 15 a second.
	 */
	public final void start()
	{
		if (integrityKey10 != SplashCanvas.codes[10])
		{
			return;
		}
		this.timer = new Timer();
		this.timer.schedule(this.tickTask, 1L, 66L);
		this.renderThread.start();
	}

	/**
	 * Ends the game loop: running goes false, and the timer, tick task and sound player are
	 * cancelled or reset, then set to null.
	 */
	public final void stop()
	{
		if (integrityKey8 != SplashCanvas.codes[8])
		{
			return;
		}
		this.running = false;
		this.timer.cancel();
		this.timer = null;
		this.tickTask.cancel();
		this.tickTask = null;
		this.renderThread = null;
		this.soundPlayer.reset();
		this.soundPlayer = null;
	}

	public final void paint(Graphics g)
	{
		if (integrityKey13 != SplashCanvas.codes[13])
		{
			return;
		}
		try
		{
			this.render(g);
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Draws one of three pictures. A loading message appears while a switch is pending or underway
	 * or no screen is current. A press-any-key prompt appears in state 3. Otherwise the current
	 * screen is drawn, with any overlay on top.
	 */
	private void render(Graphics g)

	{
		if (integrityKey8 != SplashCanvas.codes[8])
		{
			return;
		}
		// A nested paint call returns at once.
		if (this.painting)
		{
			return;
		}

		this.painting = true;

		try
		{
			g.setFont(GameCanvas.font);

			if (this.pendingSlot != -1 || this.transitioning || this.currentScreen == null
					|| this.loading)
			{
				// BaseScreen.isLoading always returns false, so this test always passes and the
				// loading message is drawn in every case that reaches here.
				if ((!this.loading || this.currentScreen == null || !BaseScreen
						.isLoading())
						&& (this.overlayScreen == null || !BaseScreen
								.isLoading())
						&& (this.nextScreen == null || !BaseScreen
								.isLoading()))
				{
					g.setClip(0, 0, 176, 204);

					g.setColor(0);
					g.fillRect(0, 0, 176, 204);

					g.setColor(255, 255, 255);
					// Centred white text reading "Loading..." on black.
					g.drawString("读取中...", 88, 93, Graphics.TOP | Graphics.HCENTER);
				}
			}
			else
			{
				if (this.gameState == 3)
				{
					g.setClip(0, 0, 176, 204);

					g.setColor(0);
					g.fillRect(0, 0, 176, 204);

					g.setColor(255, 255, 255);
					// Reads "Press any key to continue" and stays until keyPressed moves the state
					// from 3 to 4.
					g.drawString("按任意键继续", 88, 93, Graphics.TOP | Graphics.HCENTER);
				}
				else
				{
					
					this.currentScreen.paint(g);


					if (this.overlayScreen != null)
					{
						this.overlayScreen.paint(g);
					}
				}

			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			this.painting = false;
		}
	}

	/**
	 * Key codes -22 and -21 are folded to 22 and 21 and returned as they are; every other code
	 * goes through Canvas.getGameAction. For example, -21 gives 21.
	 */
	public final int getGameAction(int keyCode)
	{
		if (integrityKey10 != SplashCanvas.codes[10])
		{
			return 0;
		}
		int key = 0;

		if (keyCode == -22 || keyCode == -21)
		{
			keyCode = Math.abs(keyCode);
		}

		if ((keyCode == 22) || (keyCode == 21))
		{
			key = keyCode;
		}
		else
		{
			key = super.getGameAction(keyCode);
		}
		return key;
	}

	public final void keyPressed(int keyCode)
	{
		if (integrityKey12 != SplashCanvas.codes[12])
		{
			return;
		}
		try
		{
			// One key at a time: presses are dropped until the held key is released.
			if (this.lastKey != 0)
			{
				return;
			}

			if (this.currentScreen == null || this.transitioning || this.pendingSlot != -1
					|| this.loading)
			{
				return;
			}
			// Recorded even when the press only resumes from state 3, so that press also needs a
			// release before the next one counts.
			this.lastKey = keyCode;

			// Same folding as getGameAction, so screens see 22 and 21 for these keys.
			if (keyCode == -22 || keyCode == -21)
			{
				keyCode = Math.abs(keyCode);
			}

			// A key pressed in state 3 only resumes sound and play and reaches no screen. Its
			// release does reach the screens, since the state is 4 by then.
			if (this.gameState == 3)
			{
				this.soundPlayer.resume();

				this.gameState = 4;
			}
			else
			{

				if (this.overlayScreen != null)
				{
					this.overlayScreen.keyPressed(keyCode);
				}
				this.currentScreen.keyPressed(keyCode);
			}

		}
		catch (Exception e)
		{

		}

	}

	/**
	 * The file name goes to Image.createImage unchanged, so it needs its own leading "/". Any
	 * failure returns null.
	 */
	public static final Image loadImage(String fileName)
	{
		if (integrityKey13 != SplashCanvas.codes[13])
		{
			return null;
		}
		Image img = null;

		try
		{
			img = Image.createImage(fileName);
		}
		catch (Exception ex)
		{

		}
		return img;
	}

	public final void keyReleased(int keyCode)
	{
		if (integrityKey13 != SplashCanvas.codes[13])
		{
			return;
		}
		try
		{
			// Cleared before the checks below, so a release always lets keyPressed work again,
			// even during a switch.
			this.lastKey = 0;

			if (keyCode == -22 || keyCode == -21)
			{
				keyCode = Math.abs(keyCode);
			}

			if (this.currentScreen == null || this.transitioning || this.pendingSlot != -1
					|| this.loading)
			{
				return;
			}

			if (this.gameState != 3)
			{
				if (this.overlayScreen != null)
				{
					this.overlayScreen.keyReleased(keyCode);
				}
				this.currentScreen.keyReleased(keyCode);
			}

		}
		catch (Exception ex)
		{

		}
	}


	/**
	 * Runs every frame, so gc is requested about 15 times a second. The overlay updates before the
	 * current screen, the same order keys take.
	 */
	private void updateScreen()
	{
		if (integrityKey9 != SplashCanvas.codes[9])
		{
			return;
		}
		System.gc();

		try
		{
			if (this.currentScreen == null)
			{
				return;
			}
			if (this.gameState == 3)
			{
				return;
			}

			if (this.overlayScreen != null)
			{
				this.overlayScreen.update();
			}
			this.currentScreen.update();
		}
		catch (Exception ex)
		{

		}
	}


	/**
	 * Called when the canvas leaves the display. It stops the tick from doing work, sends a
	 * release for any held key so no screen sees it stuck, and hides the screens. Unless paused,
	 * it moves to state 3 and stops sound. The running check makes a second call do nothing.
	 */
	public final void hideNotify()
	{
		if (integrityKey11 != SplashCanvas.codes[11])
		{
			return;
		}
		if (!this.running)
		{
			return;
		}
		this.running = false;

		if (this.lastKey != 0)
		{
			this.keyReleased(this.lastKey);
		}

		if (this.overlayScreen != null)
		{
			this.overlayScreen.hide();
		}
		if (this.currentScreen != null)
		{
			this.currentScreen.hide();
		}


		if (!this.paused)
		{
			this.gameState = 3;
			if (this.soundPlayer != null)
			{
				this.soundPlayer.stopPlayer();
			}
		}
	}


	/**
	 * Lets ticks work again and shows the screens, but leaves gameState alone. After an unpaused
	 * hide the state stays 3, so the prompt shows until a key is pressed.
	 */
	public final void showNotify()
	{
		if (integrityKey10 != SplashCanvas.codes[10])
		{
			return;
		}
		if (this.running)
		{
			return;
		}

		this.running = true;

		if (this.overlayScreen != null)
		{
			this.overlayScreen.show();
		}
		if (this.currentScreen != null)
		{
			this.currentScreen.show();
		}

		this.lastKey = 0;
	}

	/**
	 * Only affects later hideNotify calls; it neither stops nor resumes anything itself.
	 */
	public final void setPaused(boolean paused)
	{
		if (integrityKey8 != SplashCanvas.codes[8])
		{
			return;
		}
		if (this.paused == paused)
		{
			return;
		}
		this.paused = paused;
	}

	public MenuScreen titleScreen = null;
	public ScenarioScreen scenarioScreen = null;
	public SplashScreen splashScreen = null;
	public TextBox creditsScreen = null;

	/**
	 * When non-null, ScenarioScreen passes it painting and keys in place of its view, and drops it
	 * once its backPressed flag is set.
	 */
	public HelpDialog messageBox = null;

	// Guarded methods do nothing unless their key matches the shared key table.
	public static int integrityKey8 = 22456;
	public static int integrityKey9 = 64982;
	public static int integrityKey10 = 22078;
	public static int integrityKey11 = 41124;
	public static int integrityKey12 = 14988;
	public static int integrityKey13 = 47958;

	/**
	 * These accessors let the anonymous tick and init classes reach private state. Each returns
	 * the value it stored. When its key check fails, it returns a zero, false or null default and
	 * leaves the field unchanged.
	 */
	private BaseScreen setNextScreen(BaseScreen next) {
		if (integrityKey11 != SplashCanvas.codes[11]) {
			return null;
		}
		nextScreen = next;
		return nextScreen;
	}

	private BaseScreen getCurrentScreen() {
		if (integrityKey10 != SplashCanvas.codes[10]) {
			return null;
		}
		return currentScreen;
	}

	private boolean setTransitioning(boolean b) {
		if (integrityKey11 != SplashCanvas.codes[11]) {
			return false;
		}
		transitioning = b;
		return transitioning;
	}

	private byte setPendingSlot(byte b) {
		if (integrityKey10 != SplashCanvas.codes[10]) {
			return 0;
		}
		pendingSlot = b;
		return pendingSlot;
	}

	private byte getGameState() {
		if (integrityKey10 != SplashCanvas.codes[10]) {
			return 0;
		}
		return gameState;
	}

	private byte setGameState(byte b) {
		if (integrityKey12 != SplashCanvas.codes[12]) {
			return 0;
		}
		gameState = b;
		return gameState;
	}

	private void runInitScreens() {
		if (integrityKey9 != SplashCanvas.codes[9]) {
			return;
		}
		initScreens();
	}

	private boolean isRunning() {
		if (integrityKey8 != SplashCanvas.codes[8]) {
			return false;
		}
		return running;
	}

	private boolean isPainting() {
		if (integrityKey11 != SplashCanvas.codes[11]) {
			return false;
		}
		return painting;
	}

	private boolean isTransitioning() {
		if (integrityKey12 != SplashCanvas.codes[12]) {
			return false;
		}
		return transitioning;
	}

	private byte getPendingSlot() {
		if (integrityKey12 != SplashCanvas.codes[12]) {
			return 0;
		}
		return pendingSlot;
	}

	private void requestSwitch(byte b) {
		if (integrityKey10 != SplashCanvas.codes[10]) {
			return;
		}
		switchToSlot(b);
	}

	private boolean setSwitching(boolean b) {
		if (integrityKey13 != SplashCanvas.codes[13]) {
			return false;
		}
		switching = b;
		return switching;
	}

	private long setLastFrameTime(long time) {
		if (integrityKey11 != SplashCanvas.codes[11]) {
			return 0;
		}
		lastFrameTime = time;
		return lastFrameTime;
	}

	private void runUpdateScreen() {
		if (integrityKey9 != SplashCanvas.codes[9]) {
			return;
		}
		updateScreen();
	}

	/**
	 * Returns the count from before the increment.
	 */
	private long nextFrameCount() {
		if (integrityKey11 != SplashCanvas.codes[11]) {
			return 0;
		}
		return frameCount++;
	}

	private long getLastFrameTime() {
		if (integrityKey13 != SplashCanvas.codes[13]) {
			return 0;
		}
		return lastFrameTime;
	}

	private long getLastSecondTime() {
		if (integrityKey9 != SplashCanvas.codes[9]) {
			return 0;
		}
		return lastSecondTime;
	}

	private long setFrameCount(long count) {
		if (integrityKey10 != SplashCanvas.codes[10]) {
			return 0;
		}
		frameCount = count;
		return frameCount;
	}

	private long setLastSecondTime(long time) {
		if (integrityKey12 != SplashCanvas.codes[12]) {
			return 0;
		}
		lastSecondTime = time;
		return lastSecondTime;
	}

	private byte nextSecondCount() {
		if (integrityKey13 != SplashCanvas.codes[13]) {
			return 0;
		}
		return secondCount++;
	}

	private byte getSecondCount() {
		if (integrityKey12 != SplashCanvas.codes[12]) {
			return 0;
		}
		return secondCount;
	}

	private byte setSecondCount(byte b) {
		if (integrityKey11 != SplashCanvas.codes[11]) {
			return 0;
		}
		secondCount = b;
		return secondCount;
	}
}
