/*
 * Loads a packed sprite description from a byte array (frames with source rectangles and sizes,
 * parts that place frames at offsets, glyph entries, palettes and compressed pixel data) and uses
 * it as a bitmap font that measures, word-wraps and draws text. Loading runs the section readers
 * in file order, each returning the read position for the next one. Drawing goes from
 * paintAllParts through paintPart to paintClipped, and the static mode field switches that path
 * between drawing, growing a bounds box and recording draw calls. Characters that map to a code
 * above 127 (other than 169) bypass the sprite and are drawn by the shared Glyphs helper with a
 * fixed 13-pixel advance. Range limits, the line-break table, the bounds box and the pixel buffer
 * are static, so every instance reads and writes the same copies.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteFont
{
	/**
	 * Draws characters that have no sprite frame, in the palette color of the current font.
	 */
	static Glyphs renderHelper = new Glyphs();

	/**
	 * Rows are indexed by currentFont and columns by currentPalette, giving the pen color for
	 * helper-drawn characters.
	 */
	static final int[][] palettes = new int[][] { { 0x73919A, 0xFFFFFF, 0xFFF600 }, { 0x0D2F33, 0xFFFFFF, 0xFF0000, 0xFF0000, 0x00FF00, 0xFF7200 }, { 0xFF0000, 0x206880, 0x4820D8 }, { 0xFFFFFF, 0xFFD800, 0xFF0000, 0xFFFFFF } };
	/**
	 * Each entry equals the length of the matching palettes row.
	 */
	static final int[] paletteSizes = { 3, 6, 3, 4 };
	int currentFont;
	/**
	 * When true, helper-drawn characters get four copies offset by one pixel in the palette color,
	 * and the center copy is drawn in white.
	 */
	public static boolean outlined = false;

	/**
	 * Overwrites paletteCount, which readPixelHeader also sets, so whichever of setFont and load
	 * runs last decides which palette numbers setCurrentPalette and the 0x01 text code accept.
	 */
	public final void setFont(int font)
	{
		currentFont = font;
		paletteCount = paletteSizes[font];
		System.out.println("iCurFont==" + currentFont);
	}

	final void load(byte[] data, int offset)
	{
		loadData(data, offset, 0xFFFFFF, 1);
	}

	/**
	 * Reads a little-endian 16-bit frame count, then four little-endian shorts per frame: source
	 * x, source y, width and height, so 2 frames take 2 + 16 bytes. With a count of zero or less,
	 * no arrays are created and only the count bytes are consumed.
	 */
	private int readFrames(int i, byte[] data)
	{
		frameCount = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		if (frameCount > 0)
		{
			srcX = new short[frameCount];
			srcY = new short[frameCount];
			frameWidth = new short[frameCount];
			frameHeight = new short[frameCount];
			for (int frame = 0; frame < frameCount; frame++)
			{
				srcX[frame] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				srcY[frame] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				frameWidth[frame] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				frameHeight[frame] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
			}
		}
		return i;
	}

	/**
	 * Each part record takes 6 bytes: a frame index byte, dx and dy as signed shorts, and a flag
	 * byte that paintPart XORs into the drawing flags.
	 */
	private int readParts(int i, byte[] data)
	{
		short count;
		if ((count = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8))) > 0)
		{
			partFrames = new byte[count];
			partDx = new short[count];
			partDy = new short[count];
			partFlags = new byte[count];
			for (int part = 0; part < count; part++)
			{
				partFrames[part] = data[i++];
				partDx[part] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				partDy[part] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				partFlags[part] = data[i++];
			}
		}
		return i;
	}

	/**
	 * Each frame gets 4 bytes (part count, one skipped byte, start index into the part arrays),
	 * followed by a second table of 4 bytes per frame whose last two bytes getOffsetX and
	 * getOffsetY read. When Guard.shouldAbort() is true, 0 is returned as the next read position.
	 */
	private int readPartOffsets(int i, byte[] data)
	{
		if (Guard.shouldAbort()) return 0;
		short count;
		if ((count = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8))) > 0)
		{
			partCounts = new byte[count];
			partStart = new short[count];
			for (int frame = 0; frame < count; frame++)
			{
				partCounts[frame] = data[i++];
				// The part count is a single byte, so a frame lists at most 255 parts.
				i++;
				partStart[frame] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
			}
			// Three frames, for example, give 12 bytes copied one by one.
			int size = count << 2;
			partOffsets = new byte[size];
			for (int n = 0; n < size; n++)
			{
				partOffsets[n] = data[i++];
			}
		}
		return i;
	}

	/**
	 * Each glyph record takes 7 bytes: frame byte, sub byte, dx, dy and a flag byte.
	 */
	private int readGlyphTable(int i, byte[] data)
	{
		short count;
		if ((count = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8))) > 0)
		{
			glyphFrame = new byte[count];
			glyphSub = new byte[count];
			glyphDx = new short[count];
			glyphDy = new short[count];
			glyphFlags = new byte[count];
			for (int glyph = 0; glyph < count; glyph++)
			{
				glyphFrame[glyph] = data[i++];
				glyphSub[glyph] = data[i++];
				glyphDx[glyph] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				glyphDy[glyph] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				glyphFlags[glyph] = data[i++];
			}
		}
		return i;
	}

	/**
	 * Same 4-byte-per-entry layout as the part index table, locating each entry's run of glyph
	 * records through glyphStart, with no trailing table.
	 */
	private int readGlyphIndices(int i, byte[] data)
	{
		short count;
		if ((count = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8))) > 0)
		{
			glyphCounts = new byte[count];
			glyphStart = new short[count];
			for (int frame = 0; frame < count; frame++)
			{
				glyphCounts[frame] = data[i++];
				i++;
				glyphStart[frame] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
			}
		}
		return i;
	}

	/**
	 * Any exception while reading, such as an index running past the end of truncated data, is
	 * caught and loading stops with whatever arrays were already filled.
	 */
	private void loadData(byte[] data, int offset, int i2, int i3)
	{
		try
		{
			if (data == null) return;
			System.gc();
			// The six bytes from offset onward are passed over unread before the frame table
			// begins.
			int start = offset + 1;
			start++;
			start += 2;
			start += 2;
			int pos = readGlyphIndices(readGlyphTable(readPartOffsets(readParts(readFrames(start, data), data), data), data), data);
			// Without frames, there is no pixel section to read.
			if (frameCount <= 0) { System.gc(); return; }
			readPixelHeader(pos, data);
			System.gc();
			return;
		}
		catch (Exception e)
		{
			new StringBuffer().append("Asprite.Load. error while loading sprite : ").append(e).toString();
			return;
		}
	}

	/**
	 * Masked to 0..255 because the count is stored as a signed byte.
	 */
	final int getGlyphCount(int frame)
	{
		return glyphCounts[frame] & 0xFF;
	}

	private int getPartCount(int frame)
	{
		return partCounts[frame] & 0xFF;
	}

	/**
	 * Read as unsigned, so a stored 0xFFFF gives 65535 rather than -1.
	 */
	private int getFrameWidth(int frame)
	{
		if (Guard.shouldSkip()) return 0;
		return frameWidth[frame] & 0xFFFF;
	}

	private int getFrameHeight(int frame)
	{
		return frameHeight[frame] & 0xFFFF;
	}

	/**
	 * Glyph and part offsets stay signed, so a glyph or part may sit left of or above the origin.
	 */
	private int getGlyphDx(int glyph)
	{
		return glyphDx[glyph];
	}

	private int getGlyphDy(int glyph)
	{
		if (Guard.shouldSkip()) return 0;
		return glyphDy[glyph];
	}

	private int getPartDx(int idx)
	{
		return partDx[idx];
	}

	private int getPartDy(int idx)
	{
		return partDy[idx];
	}

	final int getOffsetX(int frame)
	{
		// The third byte of the frame's 4-byte record, unsigned.
		return partOffsets[frame * 4 + 2] & 0xFF;
	}

	final int getOffsetY(int frame)
	{
		return partOffsets[frame * 4 + 3] & 0xFF;
	}

	/**
	 * The part number is relative to the frame: partStart[3] = 10 and part 2 select flat entry 12.
	 */
	private int getPartFrame(int frame, int part)
	{
		if (Guard.shouldSkip()) return 0;
		int idx = partStart[frame] + part;
		return partFrames[idx] & 0xFF;
	}

	final int getPartFlags(int frame, int part)
	{
		return partFlags[partStart[frame] + part];
	}

	final int getPartX(int frame, int part)
	{
		return getPartDx(partStart[frame] + part);
	}

	final int getPartY(int frame, int part)
	{
		return getPartDy(partStart[frame] + part);
	}

	/**
	 * Runs the normal paint path with mode 1 and no Graphics, so paintClipped only grows the
	 * static box from each part's position and frame size. The result is {minX, minY, maxX, maxY},
	 * with the max values exclusive (x + width). A frame with no parts leaves the
	 * MAX_VALUE/MIN_VALUE starting values.
	 */
	final void measureBounds(int[] measureRect, int frame, int x, int y, int flags)
	{
		boundMinX = Integer.MAX_VALUE;
		boundMinY = Integer.MAX_VALUE;
		boundMaxX = Integer.MIN_VALUE;
		boundMaxY = Integer.MIN_VALUE;
		int oldMode = mode;
		mode = 1;
		paintFrameAt(null, frame, x, y, flags);
		// The caller's mode comes back, or later paint calls would keep measuring and not drawing.
		mode = oldMode;
		measureRect[0] = boundMinX;
		measureRect[1] = boundMinY;
		measureRect[2] = boundMaxX;
		measureRect[3] = boundMaxY;
	}

	final Object getColorTable(int palette)
	{
		// Null when the palette number is outside the loaded count or no color tables have been
		// read.
		if (palette >= 0 && palette < paletteCount && colorTables != null && palette < colorTables.length) return colorTables[palette];
		return null;
	}

	/**
	 * A part whose flag has bit 0x10 is replaced by the parts of the frame it names, counted
	 * recursively. A frame with 3 parts, one of them flagged and naming a 4-part frame, gives 3 -
	 * 1 + 4 = 6.
	 */
	final int countAllParts(int frame)
	{
		int partCount = getPartCount(frame);
		int count = partCount;
		for (int part = 0; part < partCount; part++)
		{
			int idx = partStart[frame] + part;
			int partFlag = partFlags[idx] & 0xFF;
			int nested = partFrames[idx] & 0xFF;
			if ((partFlag & 0x10) != 0) count = count - 1 + countAllParts(nested);
		}
		return count;
	}

	private int getPixelOffset(int frame)
	{
		return pixelOffsets[frame] & 0xFFFF;
	}

	final void paintFrameFlags(Graphics g, int frame, int glyph, int x, int y, int flags)
	{
		paintFrameTransformed(g, frame, glyph, x, y, flags, 0, 0);
	}

	/**
	 * Here frame picks a glyph list and glyph an entry in it. Flag bits 0x1 and 0x2 decide whether
	 * the glyph's dx and dy are added to or subtracted from the offsets. With flags 0, offsets 0
	 * and glyphDx 5, dx is -5 and the parts are painted at x + 5. The glyph's low four flag bits
	 * are XORed into flags.
	 */
	final void paintFrameTransformed(Graphics g, int frame, int glyph, int x, int y, int flags, int offsetX, int offsetY)
	{
		int idx = glyphStart[frame] + glyph;
		int paintedFrame = glyphFrame[idx] & 0xFF;
		int dx = (flags & 0x1) != 0 ? offsetX + getGlyphDx(idx) : offsetX - getGlyphDx(idx);
		int dy = (flags & 0x2) != 0 ? offsetY + getGlyphDy(idx) : offsetY - getGlyphDy(idx);
		paintAllParts(g, paintedFrame, x - dx, y - dy, flags ^ glyphFlags[idx] & 0xF, dx, dy);
	}

	final void paintFrameDefault(Graphics g, int frame, int x, int y)
	{
		// Uses defaultFlags, which starts at 0.
		paintFrameAt(g, frame, x, y, defaultFlags);
	}

	final void paintFrameAt(Graphics g, int frame, int x, int y, int flags)
	{
		paintAllParts(g, frame, x, y, flags, 0, 0);
	}

	final void paintAllParts(Graphics g, int frame, int x, int y, int flags, int offsetX, int offsetY)
	{
		if (Guard.shouldAbort()) return;
		// Parts are painted in table order, so later parts cover earlier ones.
		int count = partCounts[frame] & 0xFF;
		for (int part = 0; part < count; part++)
		{
			paintPart(g, frame, part, x, y, flags);
		}
	}

	private void paintPart(Graphics g, int frame, int part, int x, int y, int flags)
	{
		// Bit 0x1 mirrors horizontally by placing the part at x - (dx + width) instead of x + dx.
		// With x = 100, dx = 4 and width 10, that gives 86 instead of 104. Bit 0x2 does the same
		// vertically with dy and height.
		int idx = partStart[frame] + part;
		int partFlag = partFlags[idx] & 0xFF;
		int partFrame = partFrames[idx] & 0xFF;
		if ((flags & 0x4) != 0)
		{
			// rotated: the part's x offset moves along y and its y offset along x
			int newY = (flags & 0x1) != 0 ? y - (getPartDx(idx) + getFrameWidth(partFrame)) : y + getPartDx(idx);
			int newX;
			if ((flags & 0x2) != 0) newX = x - (getPartDy(idx) + getFrameHeight(partFrame));
			else newX = x + getPartDy(idx);
			y = newY;
			x = newX;
		}
		else
		{
			x = (flags & 0x1) != 0 ? x - (getPartDx(idx) + getFrameWidth(partFrame)) : x + getPartDx(idx);
			y = (flags & 0x2) != 0 ? y - (getPartDy(idx) + getFrameHeight(partFrame)) : y + getPartDy(idx);
		}
		// Since & binds tighter than ^, only the part's low four flag bits are XORed into the
		// inherited flags.
		paintClipped(g, partFrame, x, y, flags ^ partFlag & 0xF);
	}

	/**
	 * A 16-bit format code selects how palette entries are stored. Then come the palette count and
	 * the entries per palette, where 0 means 256. Only 16 palette slots are allocated, so a larger
	 * count throws, and loadData catches the exception.
	 */
	private int readPixelHeader(int i, byte[] data)
	{
		if (i >= data.length) return i;
		short format = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		paletteCount = data[i++] & 0xFF;
		entriesPerPalette = data[i++] & 0xFF;
		if (entriesPerPalette == 0) entriesPerPalette = 256;
		if (colorTables == null) colorTables = new int[16][];
		for (int palette = 0; palette < paletteCount; palette++)
		{
			colorTables[palette] = new int[entriesPerPalette];
			if (format == -30584)
			{
				for (int entry = 0; entry < entriesPerPalette; entry++)
				{
					// Four little-endian bytes form the ARGB value directly, the last byte giving
					// alpha.
					colorTables[palette][entry] = (data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8) + ((data[i++] & 0xFF) << 16) + ((data[i++] & 0xFF) << 24);
				}
			}
			else if (format == 17476)
			{
				for (int entry = 0; entry < entriesPerPalette; entry++)
				{
					int value = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8)) & 0xFFFF;
					// Each 4-bit channel is copied into both halves of its byte: 0xF8A3 becomes
					// 0xFF88AA33.
					colorTables[palette][entry] = ((value & 0xF000) << 16) | ((value & 0xF000) << 12) | ((value & 0xF00) << 12) | ((value & 0xF00) << 8) | ((value & 0xF0) << 8) | ((value & 0xF0) << 4) | ((value & 0xF) << 4) | value & 0xF;
				}
			}
			else if (format == 21781)
			{
				for (int entry = 0; entry < entriesPerPalette; entry++)
				{
					int value = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8)) & 0xFFFF;
					int alpha = -16777216;
					// With the top bit set the entry is opaque, otherwise fully transparent. Each
					// 5-bit channel moves to the top of its byte: 0xFC00 gives 0xFFF80000.
					if ((value & 0x8000) != 32768) alpha = 0;
					colorTables[palette][entry] = alpha | ((value & 0x7C00) << 9) | ((value & 0x3E0) << 6) | ((value & 0x1F) << 3);
				}
			}
			else if (format == 25861)
			{
				for (int entry = 0; entry < entriesPerPalette; entry++)
				{
					int value = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8)) & 0xFFFF;
					int alpha = -16777216;
					// 0xF81F (magenta) is the transparent key
					if (value == 63519) alpha = 0;
					// The 5-6-5 channels move to the top of their bytes: 0xFFFF gives 0xFFF8FCF8.
					colorTables[palette][entry] = alpha | ((value & 0xF800) << 8) | ((value & 0x7E0) << 5) | ((value & 0x1F) << 3);
				}
			}
		}
		// A single encoding applies to every frame's pixel data.
		encoding = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		if (encoding == 25840)
		{
			// mask covers the palette index bits, the remaining high bits hold the run length
			int maxIndex = entriesPerPalette - 1;
			indexMask = 1;
			indexShift = 0;
			while (maxIndex != 0)
			{
				maxIndex = maxIndex >> 1;
				indexMask <<= 1;
				indexShift++;
			}
			indexMask--;
		}
		// The first pass sums block sizes and records each frame's start, and the second pass
		// copies the blocks into one array. Each block is a 2-byte size followed by that many
		// bytes.
		if (frameCount > 0)
		{
			pixelOffsets = new short[frameCount];
			int total = 0;
			int start = i;
			for (int frame = 0; frame < frameCount; frame++)
			{
				int size = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				// Stored as short but read back unsigned by getPixelOffset, so starts up to 65535
				// can be addressed.
				pixelOffsets[frame] = (short)total;
				total += size;
				i += size;
			}
			i = start;
			pixelData = new byte[total];
			for (int frame = 0; frame < frameCount; frame++)
			{
				int size = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				System.arraycopy(data, i, pixelData, getPixelOffset(frame), size);
				i += size;
			}
		}
		return i;
	}

	/**
	 * Builds frame images by cutting each frame's source rectangle out of a full image instead of
	 * decoding palette data. It replaces frameImages with a single palette row, 0.
	 */
	final void cacheImages(Image image)
	{
		frameImages = new Image[1][frameCount];
		for (int frame = 0; frame < frameCount; frame++)
		{
			// The shared buffer may be longer than width * height, and only the first width *
			// height values are used because the scan length is the frame width.
			int[] pixels = pixelBuffer((frameWidth[frame] & 0xFFFF) * (frameHeight[frame] & 0xFFFF));
			ImageUtil.extractRgb(image, pixels, 0, frameWidth[frame] & 0xFFFF, srcX[frame] & 0xFFFF, srcY[frame] & 0xFFFF, frameWidth[frame] & 0xFFFF, frameHeight[frame] & 0xFFFF);
			frameImages[0][frame] = Image.createRGBImage(pixels, frameWidth[frame] & 0xFFFF, frameHeight[frame] & 0xFFFF, true);
		}
	}

	/**
	 * Decodes and caches, one at a time, the images of the frames this frame's parts use, in the
	 * given palette.
	 */
	final void buildFrames(int palette, int frame)
	{
		int partCount = getPartCount(frame);
		for (int part = 0; part < partCount; part++)
		{
			int partFrame = getPartFrame(frame, part);
			cacheFrames(palette, partFrame, partFrame, -1);
		}
	}

	/**
	 * With sourcePalette >= 0, copies image references for frames first..last from another palette
	 * row without decoding, so both rows share the images. Otherwise each frame is decoded in the
	 * target palette. A last of -1 means the final frame. The outer array is sized by paletteCount
	 * when first created.
	 */
	final void cacheFrames(int palette, int first, int last, int sourcePalette)
	{
		if (frameImages == null) frameImages = new Image[paletteCount][];
		if (frameCount == 0) return;
		if (last == -1) last = frameCount - 1;
		if (frameImages[palette] == null) frameImages[palette] = new Image[frameCount];
		int copy;
		if (sourcePalette >= 0)
		{
			copy = first;
			while (copy <= last)
			{
				frameImages[palette][copy] = frameImages[sourcePalette][copy];
				copy++;
			}
		}
		else
		{
			int oldPalette = currentPalette;
			// decodePixels reads colors from colorTables[currentPalette], so the target palette is
			// swapped in for the decode and restored afterwards.
			currentPalette = palette;
			System.gc();
			for (int frame = first; frame <= last; frame++)
			{
				int sizeX = getFrameWidth(frame);
				int sizeY = getFrameHeight(frame);
				// Frames of zero width or height stay null, and paintClipped skips them too.
				if (sizeX > 0 && sizeY > 0)
				{
					int[] pixels = decodeFrame(frame, false);
					if (pixels != null) frameImages[palette][frame] = Image.createRGBImage(pixels, sizeX, sizeY, true);
				}
			}
			System.gc();
			currentPalette = oldPalette;
		}
		System.gc();
	}

	/**
	 * A frame of -1 drops the whole palette row, after which paintClipped decodes those frames
	 * again on every draw.
	 */
	final void clearFrame(int palette, int frame)
	{
		if (frameImages != null && palette < frameImages.length)
		{
			if (frame == -1) frameImages[palette] = null;
			else if (frameImages[palette] == null) return;
			else frameImages[palette][frame] = null;
		}
	}

	/**
	 * After this, decodeFrame returns null, so only frames with cached images can still be drawn.
	 */
	final void releaseData()
	{
		pixelData = null;
		pixelOffsets = null;
		System.gc();
	}

	/**
	 * In mode 1 this only grows the static bounds box, so g may be null. Otherwise it culls
	 * against the clip rectangle, takes the cached image for currentPalette or decodes a fresh
	 * one, and lets collect decide whether to draw it now.
	 */
	private void paintClipped(Graphics g, int frame, int x, int y, int flags)
	{
		if (debugLog) System.out.println(new StringBuffer().append("PaintModule(g_ ").append(frame).append(", ").append(x).append(", ").append(y).append(", 0x").append(Integer.toHexString(flags)).append(")").toString());
		int sizeX = getFrameWidth(frame);
		int sizeY = getFrameHeight(frame);
		if (mode == 1)
		{
			if (x < boundMinX) boundMinX = x;
			if (y < boundMinY) boundMinY = y;
			if (x + sizeX > boundMaxX) boundMaxX = x + sizeX;
			if (y + sizeY > boundMaxY) boundMaxY = y + sizeY;
		}
		else
		{
			if (sizeX <= 0 || sizeY <= 0) return;
			if (g != null)
			{
				int clipX = g.getClipX();
				int clipY = g.getClipY();
				int clipW = g.getClipWidth();
				int clipH = g.getClipHeight();
				// With clip x starting at 0, a 16-pixel frame at x = -20 ends at -4 and is
				// skipped, while one ending exactly at the clip edge is still drawn.
				if (x + sizeX < clipX || y + sizeY < clipY || x >= clipX + clipW || y >= clipY + clipH) return;
			}
			Image frameImg = null;
			if (frameImages != null && frameImages[currentPalette] != null) frameImg = frameImages[currentPalette][frame];
			if (frameImg == null)
			{
				int[] pixels = decodeFrame(frame, false);
				if (pixels == null) return;
				frameImg = Image.createRGBImage(pixels, sizeX, sizeY, true);
			}
			int imgW = frameImg.getWidth();
			int imgH = frameImg.getHeight();
			// The low three flag bits index rotations: 1 mirrors, 2 flips vertically (mirror plus
			// 180), 3 rotates 180, and bit 4 adds the 90-degree cases.
			if (collect(frameImg, x, y, imgW, imgH, rotations[flags & 0x7]))
				g.drawRegion(frameImg, 0, 0, imgW, imgH, rotations[flags & 0x7], x, y, 0);
		}
	}

	/**
	 * Returns the static pixel buffer, which the next decode overwrites, so a caller that keeps
	 * the pixels must copy them.
	 */
	final Object getPixels(int frame, boolean isAlpha)
	{
		return decodeFrame(frame, isAlpha);
	}

	private int[] decodeFrame(int frame, boolean isAlpha)
	{
		if (pixelOffsets == null) return null;
		if (pixelData == null) return null;
		decodePixels(pixelData, getPixelOffset(frame), getFrameWidth(frame), getFrameHeight(frame), isAlpha);
		return tempPixels;
	}

	private static int[] pixelBuffer(int count)
	{
		// The shared buffer starts with 256 entries and grows to hold a larger frame, rounded up to
		// 8 pixels because the packed encodings write whole bytes of pixels past a frame's end.
		if (tempPixels == null || count > tempPixels.length) tempPixels = new int[count > 256 ? (count + 7) & ~7 : 256];
		return tempPixels;
	}

	/**
	 * With isAlpha true, raw palette indices are written instead of colors. Every branch loops
	 * until width * height pixels are written. If no color tables are loaded, the buffer is left
	 * unfilled.
	 */
	private void decodePixels(byte[] pixelData, int offset, int sizeX, int sizeY, boolean isAlpha)
	{
		int dstIdx = 0;
		int totalPixels = sizeX * sizeY;
		pixelBuffer(totalPixels);
		if (colorTables == null) return;
		int[] palette = colorTables[currentPalette];
		if (encoding == 25840)
		{
			while (dstIdx < totalPixels)
			{
				int value = pixelData[offset++] & 0xFF;
				int pixelValue = isAlpha ? value & indexMask : palette[value & indexMask];
				// A run field of n writes n + 1 pixels, since the loop counts down to 0 inclusive.
				for (int run = value >> indexShift; run >= 0; run--) tempPixels[dstIdx++] = pixelValue;
			}
		}
		else if (encoding == 10225)
		{
			int code;
			while (dstIdx < totalPixels)
			{
				// A byte above 127 is a repeat: bytes 0x83 0x05 give three pixels of index 5. A
				// lower byte is itself one index.
				if ((code = pixelData[offset++] & 0xFF) > 127)
				{
					int index = pixelData[offset++] & 0xFF;
					int sameValue = isAlpha ? index : palette[index];
					for (code -= 128; code > 0; code--) tempPixels[dstIdx++] = sameValue;
				}
				else tempPixels[dstIdx++] = isAlpha ? code : palette[code];
			}
		}
		else if (encoding == 22258)
		{
			int code;
			while (dstIdx < totalPixels)
			{
				// Opposite sense: 0x82 a b gives two literal indices a and b, while 0x04 c gives c
				// four times.
				if ((code = pixelData[offset++] & 0xFF) > 127)
				{
					for (code -= 128; code > 0; code--) tempPixels[dstIdx++] = isAlpha ? pixelData[offset++] & 0xFF : palette[pixelData[offset++] & 0xFF];
				}
				else
				{
					int sameValue = isAlpha ? pixelData[offset++] & 0xFF : palette[pixelData[offset++] & 0xFF];
					for (; code > 0; code--) tempPixels[dstIdx++] = sameValue;
				}
			}
		}
		else if (encoding == 5632)
		{
			while (dstIdx < totalPixels)
			{
				// Two 4-bit indices per byte, high nibble first. The masks keep them in 0..15 even
				// though the byte is read signed.
				int bits = pixelData[offset++];
				tempPixels[dstIdx++] = isAlpha ? bits >> 4 & 0xF : palette[bits >> 4 & 0xF];
				tempPixels[dstIdx++] = isAlpha ? bits & 0xF : palette[bits & 0xF];
			}
		}
		else if (encoding == 1024)
		{
			while (dstIdx < totalPixels)
			{
				// Four 2-bit indices per byte, highest bits first.
				int bits = pixelData[offset++];
				tempPixels[dstIdx++] = isAlpha ? bits >> 6 & 0x3 : palette[bits >> 6 & 0x3];
				tempPixels[dstIdx++] = isAlpha ? bits >> 4 & 0x3 : palette[bits >> 4 & 0x3];
				tempPixels[dstIdx++] = isAlpha ? bits >> 2 & 0x3 : palette[bits >> 2 & 0x3];
				tempPixels[dstIdx++] = isAlpha ? bits & 0x3 : palette[bits & 0x3];
			}
		}
		else if (encoding == 512)
		{
			while (dstIdx < totalPixels)
			{
				// Eight 1-bit indices per byte, highest bit first.
				int bits = pixelData[offset++];
				tempPixels[dstIdx++] = isAlpha ? bits >> 7 & 0x1 : palette[bits >> 7 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? bits >> 6 & 0x1 : palette[bits >> 6 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? bits >> 5 & 0x1 : palette[bits >> 5 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? bits >> 4 & 0x1 : palette[bits >> 4 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? bits >> 3 & 0x1 : palette[bits >> 3 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? bits >> 2 & 0x1 : palette[bits >> 2 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? bits >> 1 & 0x1 : palette[bits >> 1 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? bits & 0x1 : palette[bits & 0x1];
			}
			System.out.println();
		}
		else if (encoding == 22018)
		{
			while (dstIdx < totalPixels) tempPixels[dstIdx++] = isAlpha ? pixelData[offset++] & 0xFF : palette[pixelData[offset++] & 0xFF];
		}
		else new StringBuffer().append("ERROR : sprite encoding Not Enabled, look at your configuration. Encoding requested : ").append(encoding).toString();
	}

	static int getTextWidth()
	{
		return textWidth;
	}

	final void setCharMap(short[] map)
	{
		// Also resets the space width to frame 0's width and the character spacing to part 0's dx,
		// so setSpaceWidth and setCharSpacing only hold if called afterwards.
		charMap = map;
		updateSpaceWidth();
		updateCharSpacing();
	}

	static int getLineGap()
	{
		return 1;
	}

	final void setSpaceWidth(int width)
	{
		spaceWidth = width;
	}

	private void updateSpaceWidth()
	{
		spaceWidth = getFrameWidth(0);
	}

	final void setCharSpacing(int spacing)
	{
		charSpacing = spacing;
	}

	private void updateCharSpacing()
	{
		charSpacing = getPartDx(0);
	}

	static int getLineHeight()
	{
		return 12;
	}

	/**
	 * Returns the static lineBreaks array, which the next call overwrites. Slot 0 holds the line
	 * count, then each line has a pair (end index, pixel width) starting at slot 1. Spaces count 3
	 * pixels, helper characters 13, and sprite characters their measured width plus spacing. The
	 * 100-slot table holds at most 49 lines.
	 */
	final short[] wrapText(String text, int maxWidth)
	{
		int len = text.length();
		short curWidth = 0;
		short spaceAt = 0;
		int spaceCount = 0;
		int slot = 1;
		short wordWidth = 0;
		for (int i = 0; i < len; i++) text.charAt(i);
		for (int i = 0; i < len; i++)
		{
			int c;
			if ((c = text.charAt(i)) == ' ')
			{
				curWidth += 3;
				spaceAt = (short) i;
				spaceCount = 1;
				wordWidth = 0;
				// When a space overflows the line, the trailing spaces are taken out of the width
				// and the break is placed after the run of spaces.
				if (curWidth > maxWidth)
				{
					spaceCount = 0;
					int lastSpace = spaceAt;
					while (lastSpace >= 0 && text.charAt(lastSpace) == ' ')
					{
						lastSpace--;
						curWidth -= 3;
					}
					while (spaceAt < len && text.charAt(spaceAt) == ' ') spaceAt++;
					// Setting i to the last space lets the loop increment resume at the first
					// non-space character.
					i = --spaceAt;
					lineBreaks[slot++] = (short) (spaceAt + 1);
					lineBreaks[slot++] = curWidth;
					curWidth = 0;
				}
				continue;
			}
			if (c == '\n')
			{
				lineBreaks[slot++] = (short) i;
				lineBreaks[slot++] = curWidth;
				curWidth = 0;
				wordWidth = 0;
				continue;
			}
			if (c < 32)
			{
				// Code 1 skips itself and the following palette selector. Code 2 takes the next
				// character as a frame number without mapping.
				if (c == 1)
				{
					i ++;
					continue;
				}
				else if (c == 2)
				{
					c = text.charAt(++i);
				}
				else continue;
			}
			else if (curWidth > maxWidth)
			{
				// punctuation stays on the current line, any other character starts the next one
				if (text.charAt(i) == '.' || text.charAt(i) == '?' || text.charAt(i) == '!' || text.charAt(i) == ',' || text.charAt(i) == '\u3002' || text.charAt(i) == '\uff0c' || text.charAt(i) == '\u2026' || text.charAt(i) == '\u2026' || text.charAt(i) == '\uff1b' || text.charAt(i) == '\uff01' || text.charAt(i) == '\uff1a' || text.charAt(i) == '\u201c' || text.charAt(i) == '\u201d')
				{
					lineBreaks[slot++] = (short)(i + 1);
					lineBreaks[slot++] = curWidth;
					curWidth = 0;
					wordWidth = 0;
					continue;
				}
				lineBreaks[slot++] = (short) i;
				lineBreaks[slot++] = curWidth;
				curWidth = 0;
				wordWidth = 0;
				// The character is read again so that its width counts on the new line.
				i--;
				continue;
			}
			else if (c < 127 || c == 169)
			{
				// Lowercase ASCII is folded to uppercase before the map lookup. Codes past the
				// map's end fall back to index 63.
				if (c >= 97 && c <= 122) c -= 32;
				if (c == 8482) c = 164;
				else if (c == 1025 || c >= 1040 && c <= 1071) c = c - 512;
				else if (c >= charMap.length) c = 63;
				c = charMap[c] & 0xFF;
			}
			int width;
			if (c > 127 && c != 169)
			{
				width = 13;
			}
			else
			{
				// Width = bounds width + character spacing, plus one more pixel when extraSpacing
				// is set.
				measureBounds(bounds, c, 0, 0, 0);
				width = (bounds[2] - bounds[0]) + charSpacing;
				if (extraSpacing) width++;
			}
			wordWidth += width;
			curWidth += width;
			// Once a space has been seen, an overflowing word moves to a new line. The line ends
			// after the last space, its width excludes the word, and i returns to that space so
			// the word is measured again from a width of 0.
			if (curWidth > maxWidth && spaceCount != 0)
			{
				spaceCount = 0;
				int lastSpace = spaceAt;
				while (lastSpace >= 0 && text.charAt(lastSpace) == ' ')
				{
					lastSpace--;
					curWidth -= 3;
				}
				lineBreaks[slot++] = (short) (spaceAt + 1);
				lineBreaks[slot++] = (short)(curWidth - wordWidth);
				curWidth = 0;
				i = spaceAt;
			}
		}
		// A text that ends exactly at a break adds no empty final line.
		if (curWidth != 0)
		{
			lineBreaks[slot++] = (short) len;
			lineBreaks[slot++] = curWidth;
		}
		lineBreaks[0] = (short) (slot / 2);
		return lineBreaks;
	}

	/**
	 * Limits measuring to [startChar, endChar) through the static range fields, then resets them
	 * to -1 so later calls cover whole strings.
	 */
	final int measureText(String text, int startChar, int endChar)
	{
		rangeStart = startChar;
		rangeEnd = endChar;
		measureString(text);
		rangeStart = -1;
		rangeEnd = -1;
		return textWidth;
	}

	/**
	 * Sets the static textWidth to the widest line and textHeight to 12 plus 13 per newline, so
	 * "AB\nC" gives height 25.
	 */
	final void measureString(String text)
	{
		textWidth = 0;
		textHeight = getLineHeight();
		int lineWidth = 0;
		int startChar = 0;
		if (rangeStart >= 0) startChar = rangeStart;
		int endChar = text.length();
		if (rangeEnd >= 0) endChar = rangeEnd;
		for (int i = startChar; i < endChar; i++)
		{
			int c;
			if ((c = text.charAt(i)) <= 32)
			{
				if (c == ' ')
				{
					if (c > 127 && c != 169) lineWidth += 3;
					else lineWidth += this.spaceWidth;
					continue;
				}
				if (c == '\n')
				{
					if (lineWidth > textWidth) textWidth = lineWidth;
					lineWidth = 0;
					if (c > 127 && c != 169) textHeight += 13;
					else textHeight += getLineGap() + getLineHeight();
					continue;
				}
				if (c == 1) { i ++; continue; }
				if (c == 2) c = text.charAt(++i);
				else continue;
			}
			else if (c < 127 || c == 169)
			{
				if (c >= 97 && c <= 122) c -= 32;
				if (c == 8482) c = 164;
				else if (c == 1025 || c >= 1040 && c <= 1071) c = c - 512;
				else if (c >= charMap.length) c = 63;
				c = charMap[c] & 0xFF;
			}
			if (c > 127 && c != 169) lineWidth += 13;
			else { measureBounds(bounds, c, 0, 0, 0); lineWidth += (bounds[2] - bounds[0]) + charSpacing; if (this.extraSpacing) lineWidth ++; }
		}
		if (lineWidth > textWidth) textWidth = lineWidth;
	}

	final void drawText(Graphics g, String text, int x, int y, int flags)
	{
		drawTextInternal(g, text, x, y, flags, true);
	}

	/**
	 * Spaces advance the pen by spaceWidth, helper characters by 13, and sprite characters by
	 * their bounds width plus spacing. A newline returns the pen to x and moves it down 13. The
	 * line drawers pass savePalette false because they save and restore the palette themselves.
	 */
	private void drawTextInternal(Graphics g, String text, int x, int y, int flags, boolean savePalette)
	{
		// These anchors need the text measured first.
		if ((flags & (Graphics.HCENTER | Graphics.VCENTER | Graphics.RIGHT | Graphics.BOTTOM)) != 0)
		{
			measureString(text);
			// For a 40-pixel-wide text, HCENTER moves x left by 20.
			if ((flags & Graphics.RIGHT) != 0) x -= textWidth;
			else if ((flags & Graphics.HCENTER) != 0) x -= textWidth >> 1;
			if ((flags & Graphics.BOTTOM) != 0) y -= textHeight;
			else if ((flags & Graphics.VCENTER) != 0) y -= textHeight >> 1;
		}
		int penX = x;
		int penY = y;
		if (savePalette) savedPalette = currentPalette;
		int startChar = 0;
		if (rangeStart >= 0) startChar = rangeStart;
		int endChar = text.length();
		if (rangeEnd >= 0) endChar = rangeEnd;
		int c;
		for (int i = startChar; i < endChar; i++)
		{
			// ch keeps the unmapped character, which is what the helper draws.
			char ch = (char) (c = text.charAt(i));
			if (c <= 32)
			{
				if (c == 32)
				{
					if (this.underlined)
					{
						int ul = charMap['_'] & 0xFF;
						measureBounds(bounds, ul, 0, 0, 0);
						paintAllParts(g, ul, penX + (this.spaceWidth - bounds[2] >> 1), penY, 0, 0, 0);
					}
					penX += this.spaceWidth; continue;
				}
				if (c == '\n')
				{
					penX = x;
					if (c > 127 && c != 169) penY += 13;
					else penY += getLineGap() + getLineHeight();
					continue;
				}
				if (c == 1)
				{
					// next character selects the palette, 0xFF restores the saved one
					i ++;
					if (text.charAt(i) < this.paletteCount) this.currentPalette = text.charAt(i);
					if (text.charAt(i) == 255) this.currentPalette = savedPalette;
					continue;
				}
				else if (c == 2) c = text.charAt(++i);
				else continue;
			}
			else if (c < 127 || c == 169)
			{
				if (c >= 97 && c <= 122) c -= 32;
				if (c == 8482) c = 164;
				else if (c == 1025 || c >= 1040 && c <= 1071) c = c - 512;
				else if (c >= charMap.length) c = 63;
				c = charMap[c] & 0xFF;
			}
			// After mapping, codes above 127 other than 169 go to the Glyphs helper instead of the
			// sprite.
			if (c > 127 && c != 169)
			{
				if (outlined)
				{
					g.setColor(palettes[this.currentFont][this.currentPalette]);
					renderHelper.drawGlyph(g, ch, penX - 1, penY);
					renderHelper.drawGlyph(g, ch, penX, penY - 1);
					renderHelper.drawGlyph(g, ch, penX + 1, penY);
					renderHelper.drawGlyph(g, ch, penX, penY + 1);
					// When outlined, the center copy is drawn in white, not in the palette color.
					g.setColor(16777215);
				}
				else g.setColor(palettes[this.currentFont][this.currentPalette]);
				renderHelper.drawGlyph(g, ch, penX, penY);
				penX += 13;
			}
			else
			{
				if (this.underlined)
				{
					int ul = charMap['_'] & 0xFF;
					measureBounds(bounds, ul, 0, 0, 0);
					paintAllParts(g, ul, penX + (this.spaceWidth - bounds[2] >> 1), penY + 2, 0, 0, 0);
				}
				// Sprite characters and underlines sit 2 pixels below the pen's y.
				paintAllParts(g, c, penX, penY + 2, 0, 0, 0);
				measureBounds(bounds, c, 0, 0, 0);
				penX += (bounds[2] - bounds[0]) + charSpacing;
			}
		}
		// Restoring the palette keeps color codes inside the text from carrying over to the next
		// call.
		if (savePalette) currentPalette = savedPalette;
		GameView.onTextDrawn();
	}

	final void drawMultiline(Graphics graphics, String text, int x, int y, int anchor)
	{
		drawLines(graphics, text, x, y, anchor, 0, text.length());
	}

	/**
	 * Stores startIndex - 1, then each delimiter position, then length, and returns the line
	 * count. For "A\nB" from 0, it stores {-1, 1, 3} and returns 2. Line i runs from out[i] + 1 to
	 * out[i + 1].
	 */
	private static int splitLines(String text, int startIndex, int length, char delimiter, int[] out)
	{
		int j = 0;
		out[j] = startIndex - 1;
		for (int i = startIndex; i < length; i++)
		{
			if (text.charAt(i) == delimiter) out[++j] = i;
		}
		out[++j] = length;
		return j;
	}

	private void drawLines(Graphics g, String text, int x, int y, int anchor, int startIndex, int endIndex)
	{
		int[] lineStarts = new int[100];
		int lineCount = splitLines(text, startIndex, endIndex, '\n', lineStarts);
		// BOTTOM lifts the block by 13 pixels per extra line, so the last line sits at y. VCENTER
		// lifts it by half that.
		if ((anchor & Graphics.BOTTOM) != 0) y -= 13 * (lineCount - 1);
		else if ((anchor & Graphics.VCENTER) != 0) y -= (13 * (lineCount - 1) >> 1);
		for (int i = 0; i < lineCount; i++)
		{
			rangeStart = lineStarts[i] + 1;
			rangeEnd = lineStarts[i + 1];
			// Each line gets the same anchor, so drawTextInternal measures and aligns each line on
			// its own range.
			drawTextInternal(g, text, x, y + i * 13, anchor, false);
		}
		rangeStart = -1;
		rangeEnd = -1;
	}

	/**
	 * Draws lines produced by wrapText, starting at line lineStart. A lineCount of -1 means all
	 * lines. Lines are spaced 14 pixels apart.
	 */
	final void drawWrappedLines(Graphics g, String text, short[] lineBreaks, int x, int y, int lineStart, int lineCount, int anchor)
	{
		int totalLines = lineBreaks[0];
		if (lineCount == -1) lineCount = totalLines;
		if (lineStart + lineCount > totalLines) lineCount = totalLines - lineStart;
		if ((anchor & Graphics.BOTTOM) != 0) y -= 14 * (lineCount - 1);
		else if ((anchor & Graphics.VCENTER) != 0) y -= (14 * (lineCount - 1) >> 1);
		this.savedPalette = this.currentPalette;
		int line = 0;
		for (int lineIdx = lineStart; lineIdx < totalLines && line <= lineCount - 1; lineIdx++, line++)
		{
			// A line starts at the previous line's end index and ends at its own, both taken from
			// the odd slots.
			this.rangeStart = lineIdx > 0 ? lineBreaks[(lineIdx - 1) * 2 + 1] : 0;
			this.rangeEnd = lineBreaks[lineIdx * 2 + 1];
			// Skips the newline that ended the previous line.
			if (this.rangeStart < text.length() && text.charAt(this.rangeStart) == '\n') this.rangeStart++;
			int lineX = x;
			int lineY = y + line * 14;
			if ((anchor & (Graphics.HCENTER | Graphics.VCENTER | Graphics.RIGHT | Graphics.BOTTOM)) != 0)
			{
				// Uses the widths stored by wrapText rather than measuring again. Flags 0 are
				// passed below, so drawTextInternal does not align the line a second time.
				if ((anchor & Graphics.RIGHT) != 0) lineX -= lineBreaks[(lineIdx + 1) * 2];
				else if ((anchor & Graphics.HCENTER) != 0) lineX -= (lineBreaks[(lineIdx + 1) * 2] >> 1);
				if ((anchor & Graphics.BOTTOM) != 0) lineY -= 14;
				else if ((anchor & Graphics.VCENTER) != 0) lineY -= 6;
			}
			drawTextInternal(g, text, lineX, lineY, 0, false);
		}
		rangeStart = -1;
		rangeEnd = -1;
		this.currentPalette = this.savedPalette;
	}

	final void setCurrentPalette(int palette)
	{
		// Palette numbers at or above paletteCount are ignored.
		if (palette < this.paletteCount) this.currentPalette = palette;
	}

	final int getCurrentPalette()
	{
		return this.currentPalette;
	}

	/**
	 * Returns whether the caller should draw now: true in mode 0, false in mode 2. In mode 2 the
	 * draw is recorded in row collectRow at collectCount, which then advances, so the collected
	 * arrays and both indices must be set up before mode 2 is used.
	 */
	private boolean collect(Object image, int x, int y, int width, int height, int transform)
	{
		if (image == null) return false;
		if (SpriteFont.mode == 0) return true;
		if (SpriteFont.mode == 2)
		{
			this.collectedObjects[SpriteFont.collectRow][SpriteFont.collectCount] = image;
			this.collectedX[SpriteFont.collectRow][SpriteFont.collectCount] = (short)x;
			this.collectedY[SpriteFont.collectRow][SpriteFont.collectCount] = (short)y;
			this.collectedW[SpriteFont.collectRow][SpriteFont.collectCount] = (short)width;
			this.collectedH[SpriteFont.collectRow][SpriteFont.collectCount] = (short)height;
			this.collectedFlags[SpriteFont.collectRow][SpriteFont.collectCount] = transform;
			SpriteFont.collectCount++;
		}
		return false;
	}

	int frameCount;
	short[] srcX;
	short[] srcY;
	short[] frameWidth;
	short[] frameHeight;
	/**
	 * Part count per frame. partStart gives the first entry of each frame's run in the flat part
	 * arrays.
	 */
	byte[] partCounts;
	short[] partStart;
	byte[] partOffsets;
	byte[] partFrames;
	short[] partDx;
	short[] partDy;
	byte[] partFlags;
	byte[] glyphCounts;
	short[] glyphStart;
	byte[] glyphFrame;
	byte[] glyphSub;
	short[] glyphDx;
	short[] glyphDy;
	byte[] glyphFlags;
	/**
	 * Every frame's encoded pixels, laid end to end, with pixelOffsets giving each frame's start.
	 */
	byte[] pixelData;
	short[] pixelOffsets;
	int defaultFlags = 0;
	int[][] colorTables;
	int paletteCount;
	int entriesPerPalette;
	private int currentPalette;
	short encoding;
	int indexMask;
	int indexShift;
	boolean debugLog;
	/**
	 * Decoded images indexed by palette, then frame. A null entry makes paintClipped decode the
	 * frame on each draw.
	 */
	Image[][] frameImages;
	/**
	 * The initial map is whatever the static shortBuffer holds when the instance is created.
	 */
	private short[] charMap = shortBuffer;
	private int spaceWidth;
	private int charSpacing;
	private boolean underlined = false;
	private boolean extraSpacing = false;
	private int[] bounds = new int[4];
	/**
	 * Shared output of wrapText, handed to drawWrappedLines.
	 */
	static short[] lineBreaks = new short[100];
	/**
	 * A value of -1 means no limit. Both range fields are shared by every instance.
	 */
	static int rangeStart = -1;
	static int rangeEnd = -1;
	int savedPalette;
	Object[][] collectedObjects;
	short[][] collectedX;
	short[][] collectedY;
	short[][] collectedW;
	short[][] collectedH;
	int[][] collectedFlags;
	static int collectCount = -1;
	static int collectRow = -1;
	// 0 = direct draw, 1 = measure bounds only, 2 = collect draw calls
	static int mode = 0;
	/**
	 * Shared decode buffer, grown by pixelBuffer and returned by decodeFrame.
	 */
	static int[] tempPixels;
	static final int[] rotations = new int[] { Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_ROT270 };
	/**
	 * Bounds box filled during mode 1 and copied out by measureBounds.
	 */
	static int boundMinX;
	static int boundMinY;
	static int boundMaxX;
	static int boundMaxY;
	static int textWidth;
	static int textHeight;
	static short[] shortBuffer;

	SpriteFont() {}
}
