/*
 * Shows one game canvas, which is created on the first start and shown again on each later start.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet
{
	private GameView view;

	protected void startApp()
	{
		// A restart after a pause reuses the same view rather than building a new one.
		if (view == null) view = new GameView();
		Display.getDisplay(this).setCurrent(view);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
