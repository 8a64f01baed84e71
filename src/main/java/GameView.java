import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameView extends Canvas
{
	// The placeholder font: one box frame that every character draws, in two palettes.
	static final String FONT_RESOURCE = "/font.spr";
	static final String WORDS = "HELLO \u0001\u0001WORLD";
	static final String SENTENCE = "This sentence is longer than the screen is wide, so it is wrapped onto several lines.";

	private final SpriteFont font = new SpriteFont();

	GameView()
	{
		font.load(readResource(FONT_RESOURCE), 0);
		// Every character maps to frame 0, the placeholder box.
		font.setCharMap(new short[128]);
		for (int palette = 0; palette < font.paletteCount; palette++) font.cacheFrames(palette, 0, -1, -1);
	}

	// SpriteFont calls this after each string it draws; the view has nothing to do then.
	static void onTextDrawn()
	{
	}

	protected void paint(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		font.drawText(g, WORDS, 4, 4, 0);
		short[] lines = font.wrapText(SENTENCE, getWidth() - 8);
		font.drawWrappedLines(g, SENTENCE, lines, 4, 24, 0, -1, 0);
	}

	private static byte[] readResource(String name)
	{
		try
		{
			InputStream in = GameView.class.getResourceAsStream(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
