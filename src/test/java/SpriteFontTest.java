import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteFontTest
{
	private static boolean ready;

	@BeforeClass
	public static void device()
	{
		if (!ready) org.microemu.app.Headless.main(new String[0]);
		ready = true;
	}

	@Before
	public void directDrawing()
	{
		SpriteFont.mode = 0;
		SpriteFont.outlined = false;
		SpriteFont.rangeStart = -1;
		SpriteFont.rangeEnd = -1;
	}

	static final class Bytes
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Bytes b(int... values)
		{
			for (int v : values) out.write(v);
			return this;
		}

		Bytes s(int... values)
		{
			for (int v : values) b(v, v >> 8);
			return this;
		}

		Bytes i(int... values)
		{
			for (int v : values) s(v, v >> 16);
			return this;
		}
	}

	static int[] ones(int n)
	{
		int[] a = new int[n];
		Arrays.fill(a, 1);
		return a;
	}

	// Modules 0 (3x4) and 1 (5x4); frames 0 and 1 draw one module each at dx 1, frame 2 both,
	// frame 3 nests frame 2; one animation of one frame; palette 0 white, palette 1 red.
	static byte[] font(int prefix)
	{
		return new Bytes().b(new int[prefix + 6])
			.s(2).s(0, 0, 3, 4).s(2, 1, 5, 4)                          // modules: x, y, width, height
			.s(6).b(0).s(1, 0).b(0).b(1).s(1, 0).b(0)                  // parts: module, dx, dy, flags
			.b(1).s(1, 0).b(0).b(0).s(7, 5).b(0)
			.b(2).s(0, 0).b(0x10).b(0).s(0, 0).b(0)
			.s(4).b(1, 0).s(0).b(1, 0).s(1).b(2, 0).s(2).b(2, 0).s(4)  // frames: parts, pad, first part
			.b(0, 0, 7, 8, 0, 0, 5, 6).b(new int[8])                   // frame offsets
			.s(1).b(1, 0).s(3, 2).b(1)                                 // animation frames: frame, sub, dx, dy, flags
			.s(1).b(1, 0).s(0)                                         // animations: frames, pad, first
			.s(0x8888).b(2, 2).i(0, 0xFFFFFFFF, 0, 0xFFFF0000)
			.s(0x5602).s(12).b(ones(12)).s(20).b(ones(20)).out.toByteArray();
	}

	// One module, one part and one frame, one palette of the given format, and the frame's pixels.
	static byte[] oneFrame(int w, int h, int format, int[] palette, int encoding, int... pixels)
	{
		Bytes b = new Bytes().b(new int[6]).s(1, 0, 0, w, h).s(1).b(0).s(0, 0).b(0)
			.s(1).b(1, 0).s(0).b(0, 0, 0, 0).s(0, 0).s(format).b(1, palette.length);
		for (int c : palette) if (format == 0x8888) b.i(c); else b.s(c);
		return b.s(encoding, pixels.length).b(pixels).out.toByteArray();
	}

	// The font with upper-case letters on frame 1; every other code falls on frame 0.
	static SpriteFont loaded()
	{
		SpriteFont f = new SpriteFont();
		f.load(font(0), 0);
		short[] map = new short[128];
		for (int c = 'A'; c <= 'Z'; c++) map[c] = 1;
		f.setCharMap(map);
		return f;
	}

	static SpriteFont cached()
	{
		SpriteFont f = loaded();
		f.cacheFrames(0, 0, -1, -1);
		f.cacheFrames(1, 0, -1, -1);
		return f;
	}

	static Image screen()
	{
		Image s = Image.createImage(48, 48);
		s.getGraphics().fillRect(0, 0, 48, 48);
		return s;
	}

	static int[] rgb(Image s, int x, int y, int w, int h)
	{
		int[] p = new int[w * h];
		s.getRGB(p, 0, w, x, y, w, h);
		return p;
	}

	static int count(Image s, int colour, int x, int y, int w, int h)
	{
		int n = 0;
		for (int c : rgb(s, x, y, w, h)) if ((c & 0xFFFFFF) == colour) n++;
		return n;
	}

	// { lit pixels, min x, min y, max x, max y } of what is not black.
	static int[] lit(Image s)
	{
		int[] r = { 0, 99, 99, -1, -1 };
		int[] p = rgb(s, 0, 0, 48, 48);
		for (int k = 0; k < p.length; k++)
		{
			if ((p[k] & 0xFFFFFF) == 0) continue;
			r[0]++;
			r[1] = Math.min(r[1], k % 48);
			r[2] = Math.min(r[2], k / 48);
			r[3] = Math.max(r[3], k % 48);
			r[4] = Math.max(r[4], k / 48);
		}
		return r;
	}

	static int[] text(SpriteFont f, String text, int x, int y, int anchor)
	{
		Image s = screen();
		f.drawText(s.getGraphics(), text, x, y, anchor);
		return lit(s);
	}

	@Test
	public void loadReadsEverySectionFromTheOffset()
	{
		SpriteFont f = new SpriteFont();
		f.load(font(3), 3);
		assertEquals(2, f.frameCount);
		assertEquals(2, f.srcX[1]);
		assertEquals(4, f.frameHeight[1]);
		assertEquals(7, f.getPartX(2, 1));
		assertEquals(5, f.getPartY(2, 1));
		assertEquals(0x10, f.getPartFlags(3, 0));
		assertEquals(7, f.getOffsetX(0));
		assertEquals(6, f.getOffsetY(1));
		assertEquals(3, f.glyphDx[0]);
		assertEquals(1, f.getGlyphCount(0));
		assertEquals(0xFFFF0000, ((int[]) f.getColorTable(1))[1]);
		assertEquals(1, ((int[]) f.getPixels(1, true))[19]);
	}

	@Test
	public void loadStopsQuietlyWithoutFramesOrOnShortData()
	{
		SpriteFont f = new SpriteFont();
		f.load(new Bytes().b(new int[6]).s(0, 0, 0, 0, 0).out.toByteArray(), 0);
		assertEquals(0, f.frameCount);
		assertNull(f.getColorTable(0));
		byte[] data = font(0);
		f.load(Arrays.copyOf(data, data.length - 40), 0);
		assertEquals(2, f.frameCount);
		assertNull(f.getPixels(0, false));
	}

	static int[] table(int format, int... entries)
	{
		SpriteFont f = new SpriteFont();
		f.load(oneFrame(1, 1, format, entries, 0x5602, 0), 0);
		return (int[]) f.getColorTable(0);
	}

	@Test
	public void colourTablesInEachFormat()
	{
		assertArrayEquals(new int[] { 0x11223344 }, table(0x8888, 0x11223344));
		assertArrayEquals(new int[] { 0xFF0000FF, 0x00112233 }, table(0x4444, 0xF00F, 0x0123));
		assertArrayEquals(new int[] { 0xFFF8F8F8, 0x00F80000 }, table(0x5515, 0xFFFF, 0x7C00));
		assertArrayEquals(new int[] { 0xFFF8FCF8, 0x00F800F8 }, table(0x6505, 0xFFFF, 0xF81F));
		assertEquals(256, table(0x4444, new int[256]).length);
	}

	static void decodes(int encoding, int[] indexes, int... bytes)
	{
		int[] palette = { 0xFF000000, 0xFF0000FF, 0xFF00FF00, 0xFFFF0000 };
		SpriteFont f = new SpriteFont();
		f.load(oneFrame(4, 2, 0x8888, palette, encoding, bytes), 0);
		assertArrayEquals(indexes, Arrays.copyOf((int[]) f.getPixels(0, true), 8));
		int[] colours = (int[]) f.getPixels(0, false);
		for (int k = 0; k < 8; k++) assertEquals(palette[indexes[k]], colours[k]);
	}

	@Test
	public void decodesPixelsInEachEncoding()
	{
		int[] indexes = { 0, 1, 2, 3, 3, 3, 1, 0 };
		decodes(0x5602, indexes, 0, 1, 2, 3, 3, 3, 1, 0);
		decodes(0x64F0, indexes, 0x00, 0x01, 0x02, 0x0B, 0x01, 0x00);
		decodes(0x27F1, indexes, 0, 1, 2, 0x83, 3, 1, 0);
		decodes(0x56F2, indexes, 0x83, 0, 1, 2, 0x03, 3, 0x82, 1, 0);
		decodes(0x1600, indexes, 0x01, 0x23, 0x33, 0x10);
		decodes(0x0400, indexes, 0x1B, 0xF4);
		decodes(0x0200, new int[] { 0, 1, 1, 0, 1, 0, 0, 1 }, 0x69);
	}

	@Test
	public void framesOver256PixelsDecodeCacheAndDraw()
	{
		SpriteFont f = new SpriteFont();
		f.load(oneFrame(20, 20, 0x8888, new int[] { 0, 0xFFFFFFFF }, 0x5602, ones(400)), 0);
		assertEquals(0xFFFFFFFF, ((int[]) f.getPixels(0, false))[399]);
		f.cacheFrames(0, 0, -1, -1);
		Image s = screen();
		f.paintFrameAt(s.getGraphics(), 0, 0, 0, 0);
		assertArrayEquals(new int[] { 400, 0, 0, 19, 19 }, lit(s));
	}

	@Test
	public void cachesFramesPerPaletteSharesAndDrops()
	{
		SpriteFont f = loaded();
		f.buildFrames(1, 2);
		assertEquals(0xFFFF0000, rgb(f.frameImages[1][1], 0, 0, 1, 1)[0]);
		assertNotNull(f.frameImages[1][0]);
		f.cacheFrames(0, 0, -1, 1);
		assertSame(f.frameImages[1][1], f.frameImages[0][1]);
		f.clearFrame(0, 1);
		assertNull(f.frameImages[0][1]);
		assertNotNull(f.frameImages[0][0]);
		f.clearFrame(0, -1);
		assertNull(f.frameImages[0]);
		f.cacheFrames(0, 1, 1, -1);
		f.releaseData();
		assertNull(f.getPixels(1, false));
		// Only the cached frame 1 still draws.
		Image s = screen();
		f.paintFrameAt(s.getGraphics(), 2, 0, 0, 0);
		assertArrayEquals(new int[] { 20, 1, 0, 5, 3 }, lit(s));
	}

	@Test
	public void cacheImagesCutsFramesFromAnAtlasOnAFreshSprite()
	{
		SpriteFont.tempPixels = null;
		SpriteFont f = loaded();
		int[] atlas = new int[8 * 6];
		for (int k = 0; k < atlas.length; k++) atlas[k] = 0xFF000000 | k;
		f.cacheImages(Image.createRGBImage(atlas, 8, 6, true));
		int[] frame = rgb(f.frameImages[0][1], 0, 0, 5, 4);
		assertEquals(0xFF000000 | (1 * 8 + 2), frame[0]);
		assertEquals(0xFF000000 | (4 * 8 + 6), frame[19]);
	}

	static int[] painted(SpriteFont f, int flags)
	{
		Image s = screen();
		f.paintFrameAt(s.getGraphics(), 1, 20, 20, flags);
		return lit(s);
	}

	@Test
	public void paintFrameAtFlipsAndRotatesAboutThePosition()
	{
		SpriteFont f = cached();
		assertArrayEquals(new int[] { 20, 21, 20, 25, 23 }, painted(f, 0));
		assertArrayEquals(new int[] { 20, 14, 20, 18, 23 }, painted(f, 1));
		assertArrayEquals(new int[] { 20, 21, 16, 25, 19 }, painted(f, 2));
		assertArrayEquals(new int[] { 20, 20, 21, 23, 25 }, painted(f, 4));
		assertArrayEquals(new int[] { 20, 20, 14, 23, 18 }, painted(f, 5));
		f.defaultFlags = 1;
		Image s = screen();
		f.paintFrameDefault(s.getGraphics(), 1, 20, 20);
		assertArrayEquals(painted(f, 1), lit(s));
	}

	@Test
	public void uncachedFramesDrawLikeCachedOnes()
	{
		SpriteFont f = loaded();
		Image before = screen();
		f.drawText(before.getGraphics(), "AB", 0, 0, 0);
		f.cacheFrames(0, 0, -1, -1);
		Image after = screen();
		f.drawText(after.getGraphics(), "AB", 0, 0, 0);
		assertEquals(40, lit(before)[0]);
		assertArrayEquals(rgb(after, 0, 0, 48, 48), rgb(before, 0, 0, 48, 48));
	}

	@Test
	public void paintFrameFlagsMovesByTheAnimationOffset()
	{
		SpriteFont f = cached();
		Image s = screen();
		// The animation frame's own flip 1 mirrors frame 1 about x 23.
		f.paintFrameFlags(s.getGraphics(), 0, 0, 20, 20, 0);
		assertArrayEquals(new int[] { 20, 17, 22, 21, 25 }, lit(s));
		s = screen();
		// The caller's flip cancels it and moves the offset the other way.
		f.paintFrameFlags(s.getGraphics(), 0, 0, 20, 20, 1);
		assertArrayEquals(new int[] { 20, 18, 22, 22, 25 }, lit(s));
		s = screen();
		f.paintFrameTransformed(s.getGraphics(), 0, 0, 20, 20, 0, 4, 1);
		assertArrayEquals(new int[] { 20, 13, 21, 17, 24 }, lit(s));
	}

	@Test
	public void measureBoundsAndNestedPartCounts()
	{
		SpriteFont f = loaded();
		int[] r = new int[4];
		f.measureBounds(r, 2, 10, 10, 0);
		assertArrayEquals(new int[] { 11, 10, 20, 19 }, r);
		assertEquals(2, f.countAllParts(2));
		assertEquals(3, f.countAllParts(3));
	}

	@Test
	public void palettesOutsideTheCountAreIgnored()
	{
		SpriteFont f = cached();
		f.setCurrentPalette(1);
		f.setCurrentPalette(2);
		assertEquals(1, f.getCurrentPalette());
		Image s = screen();
		f.drawText(s.getGraphics(), "A", 0, 0, 0);
		assertEquals(20, count(s, 0xFF0000, 0, 0, 48, 48));
		// Font 3 has four colours, so palette 3 becomes a choice.
		f.setFont(3);
		f.setCurrentPalette(3);
		assertEquals(3, f.getCurrentPalette());
	}

	@Test
	public void measuresTextWithSpacesLinesAndControls()
	{
		SpriteFont f = loaded();
		f.measureString("ab c");
		assertEquals(21, SpriteFont.getTextWidth());
		f.measureString("AB\nABC");
		assertEquals(18, SpriteFont.getTextWidth());
		assertEquals(25, SpriteFont.textHeight);
		f.measureString("\u0001\u00ffAB\u0002\u0000\u00e9");
		assertEquals(12 + 4 + 13, SpriteFont.getTextWidth());
		f.setSpaceWidth(10);
		f.setCharSpacing(3);
		f.measureString("A A");
		assertEquals(26, SpriteFont.getTextWidth());
	}

	@Test
	public void measureTextLeavesTheWholeStringToLaterCalls()
	{
		SpriteFont f = cached();
		assertEquals(12, f.measureText("AB C", 0, 2));
		f.measureString("AB C");
		assertEquals(21, SpriteFont.getTextWidth());
		assertEquals(60, text(f, "AB C", 0, 0, 0)[0]);
	}

	@Test
	public void drawTextAnchorsTheMeasuredString()
	{
		SpriteFont f = cached();
		assertArrayEquals(new int[] { 20, 11, 12, 15, 15 }, text(f, "A", 10, 10, 0));
		assertArrayEquals(new int[] { 20, 22, 20, 26, 23 }, text(f, "A", 24, 24, Graphics.HCENTER | Graphics.VCENTER));
		assertArrayEquals(new int[] { 20, 19, 14, 23, 17 }, text(f, "A", 24, 24, Graphics.RIGHT | Graphics.BOTTOM));
	}

	@Test
	public void drawTextPaletteSelectorsLastForTheCallAndCode2IsLiteral()
	{
		SpriteFont f = cached();
		Image s = screen();
		f.drawText(s.getGraphics(), "A\u0001\u0001A\u0001\u00ffA\u0002\u0000", 0, 0, 0);
		assertEquals(20, count(s, 0xFF0000, 7, 0, 5, 8));
		assertEquals(40 + 12, count(s, 0xFFFFFF, 0, 0, 48, 48));
		assertEquals(12, count(s, 0xFFFFFF, 19, 2, 3, 4));
		assertEquals(0, f.getCurrentPalette());
	}

	@Test
	public void charactersPast127AreDrawnByTheDeviceFontInThePaletteColour()
	{
		SpriteFont f = cached();
		f.setCurrentPalette(1);
		Image s = screen();
		f.drawText(s.getGraphics(), "\u00e9", 4, 4, 0);
		// The device font is antialiased, so only the glyph's solid pixels have the exact colour.
		assertTrue(count(s, SpriteFont.palettes[0][1], 4, 4, 20, 20) > 0);
		assertTrue(lit(s)[1] >= 4 && lit(s)[2] >= 4);
		SpriteFont.outlined = true;
		f.setCurrentPalette(0);
		s = screen();
		f.drawText(s.getGraphics(), "\u00e9", 4, 4, 0);
		assertTrue(count(s, SpriteFont.palettes[0][0], 0, 0, 48, 48) > 0);
		assertTrue(count(s, 0xFFFFFF, 0, 0, 48, 48) > 0);
	}

	@Test
	public void drawMultilineAnchorsEachLine()
	{
		SpriteFont f = cached();
		Image s = screen();
		f.drawMultiline(s.getGraphics(), "A\nAB", 40, 40, Graphics.RIGHT | Graphics.BOTTOM);
		assertArrayEquals(new int[] { 60, 29, 17, 39, 33 }, lit(s));
		assertEquals(20, count(s, 0xFFFFFF, 35, 17, 5, 4));
	}

	@Test
	public void wrapTextBreaksAtSpacesAndNewLines()
	{
		SpriteFont f = loaded();
		assertArrayEquals(new short[] { 3, 3, 12, 6, 12, 8, 12 }, Arrays.copyOf(f.wrapText("AB AB AB", 14), 7));
		assertArrayEquals(new short[] { 2, 2, 12, 4, 6 }, Arrays.copyOf(f.wrapText("AB\nA", 100), 5));
		// A word wider than the line breaks before the character that starts the next line, which is kept.
		assertArrayEquals(new short[] { 2, 3, 18, 4, 6 }, Arrays.copyOf(f.wrapText("ABCD", 14), 5));
	}

	@Test
	public void wrapTextMeasuresLowerCaseAsCapitals()
	{
		SpriteFont f = loaded();
		short[] capitals = Arrays.copyOf(f.wrapText("ABC ABC", 20), 5);
		assertArrayEquals(capitals, Arrays.copyOf(f.wrapText("abc abc", 20), 5));
	}

	@Test
	public void drawWrappedLinesFromALineForACount()
	{
		SpriteFont f = cached();
		String text = "AB AB AB";
		Image s = screen();
		f.drawWrappedLines(s.getGraphics(), text, f.wrapText(text, 14), 40, 46, 0, -1, Graphics.RIGHT | Graphics.BOTTOM);
		assertArrayEquals(new int[] { 120, 29, 6, 39, 37 }, lit(s));
		s = screen();
		// Five lines from line 1 are the two that are left, anchored by their bottom.
		f.drawWrappedLines(s.getGraphics(), text, f.wrapText(text, 14), 0, 40, 1, 5, Graphics.BOTTOM);
		assertArrayEquals(new int[] { 80, 1, 14, 11, 31 }, lit(s));
	}

	static Image collecting(SpriteFont f)
	{
		f.collectedObjects = new Object[1][8];
		f.collectedX = new short[1][8];
		f.collectedY = new short[1][8];
		f.collectedW = new short[1][8];
		f.collectedH = new short[1][8];
		f.collectedFlags = new int[1][8];
		SpriteFont.collectRow = 0;
		SpriteFont.collectCount = 0;
		SpriteFont.mode = 2;
		return screen();
	}

	@Test
	public void collectModeStoresPaintCallsInsteadOfDrawing()
	{
		SpriteFont f = cached();
		Image s = collecting(f);
		Graphics g = s.getGraphics();
		f.paintFrameAt(g, 2, 10, 10, 1);
		assertEquals(2, SpriteFont.collectCount);
		assertSame(f.frameImages[0][0], f.collectedObjects[0][1]);
		assertEquals(0, f.collectedX[0][1]);
		assertEquals(15, f.collectedY[0][1]);
		assertEquals(3, f.collectedW[0][1]);
		assertEquals(2, f.collectedFlags[0][1]);
		// A part wholly outside the clip is not collected.
		g.setClip(0, 0, 5, 5);
		f.paintFrameAt(g, 1, 20, 20, 0);
		assertEquals(2, SpriteFont.collectCount);
		assertEquals(0, lit(s)[0]);
	}

	@Test
	public void collectModeCollectsEveryGlyphOfAString()
	{
		SpriteFont f = cached();
		Image s = collecting(f);
		f.drawText(s.getGraphics(), "AI", 3, 4, 0);
		assertEquals(2, SpriteFont.collectCount);
		assertEquals(10, f.collectedX[0][1]);
		assertEquals(2, SpriteFont.mode);
		assertEquals(0, lit(s)[0]);
	}
}
