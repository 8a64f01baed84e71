import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameViewTest
{
	@BeforeClass
	public static void device()
	{
		// Shares SpriteFontTest's headless device, whose ready flag keeps it to one start per run.
		SpriteFontTest.device();
	}

	@Test
	public void viewPaintsThePlaceholderFontText()
	{
		GameView view = new GameView();
		Image screen = Image.createImage(view.getWidth(), view.getHeight());
		view.paint(screen.getGraphics());
		// The words in both palettes (white, then yellow after the code-1 selector) and the wrapped
		// sentence below them.
		assertTrue(SpriteFontTest.count(screen, 0xFFFFFF, 0, 0, view.getWidth(), 20) > 50);
		assertTrue(SpriteFontTest.count(screen, 0xFFD800, 0, 0, view.getWidth(), 20) > 50);
		// Rows 20 to 49 hold the wrapped sentence, which is drawn from y 24.
		assertTrue(SpriteFontTest.count(screen, 0xFFFFFF, 0, 20, view.getWidth(), 30) > 300);
	}
}
