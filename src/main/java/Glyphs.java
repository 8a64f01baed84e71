import javax.microedition.lcdui.Graphics;

public final class Glyphs
{
	// Draws a character that the sprite has no frame for with the device font, in the current
	// colour, its top-left corner at x, y.
	final void drawGlyph(Graphics g, char c, int x, int y)
	{
		// The glyph uses the Graphics object's current font, so callers set the font as well as
		// the colour.
		g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
