/*
 * Starts the app through a splash canvas on the first launch and through the game canvas on later
 * starts. The splash thread calls back into attachMidlet and startGame when it ends. The static
 * instance and mainScreen fields are shared state that releaseResources stops and clears before it
 * reports destruction.
 */
package Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.SplashCanvas;

public class Midlet extends MIDlet {

    public static GameCanvas mainScreen;

    public final void startApp() {
        
        // startCount is static, so the splash appears only on the first startApp, and a resume
        // after pause goes straight to the game screen.
        if (Midlet.startCount == 0) {
            new SplashCanvas(this).startThread();
            Midlet.startCount++;
        } else {
            this.showMainScreen();
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(final boolean bool) {
        Midlet.releaseResources();
    }

    public final static void releaseResources() {
        if (Midlet.mainScreen != null) {
            Midlet.mainScreen.stop();
            Midlet.mainScreen = null;
        }
        if (Midlet.instance != null) {
            Midlet.instance.notifyDestroyed();
            Midlet.instance = null;
        }
    }

    public static Midlet instance;

    public void bindInstance() {
        Midlet.instance = this;
    }

    public void showMainScreen() {
        Display.getDisplay(this);
        Displayable displayable = SplashCanvas.currentDisplayable();
        // A GameCanvas is built only when nothing or only the splash is current. If the game
        // canvas is still shown, it is kept.
        if (displayable == null) {
            if (Midlet.mainScreen != null) {
                Midlet.mainScreen = null;
            }
            Midlet.mainScreen = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(Midlet.mainScreen);
            Midlet.mainScreen.start();
        }
    }

    public static int startCount = 0;

    public void attachMidlet() {
        this.bindInstance();
    }

    public void startGame() {
        this.showMainScreen();
    }

}
