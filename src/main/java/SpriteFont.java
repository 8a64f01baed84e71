import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteFont
{
	static Glyphs renderHelper = new Glyphs();

	static final int[][] palettes = new int[][] { { 0x73919A, 0xFFFFFF, 0xFFF600 }, { 0x0D2F33, 0xFFFFFF, 0xFF0000, 0xFF0000, 0x00FF00, 0xFF7200 }, { 0xFF0000, 0x206880, 0x4820D8 }, { 0xFFFFFF, 0xFFD800, 0xFF0000, 0xFFFFFF } };
	static final int[] paletteSizes = { 3, 6, 3, 4 };
	int currentFont;
	public static boolean outlined = false;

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

	private int readFrames(int i, byte[] data)
	{
		frameCount = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		if (frameCount > 0)
		{
			srcX = new short[frameCount];
			srcY = new short[frameCount];
			frameWidth = new short[frameCount];
			frameHeight = new short[frameCount];
			for (int i2 = 0; i2 < frameCount; i2++)
			{
				srcX[i2] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				srcY[i2] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				frameWidth[i2] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				frameHeight[i2] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
			}
		}
		return i;
	}

	private int readParts(int i, byte[] data)
	{
		short s;
		if ((s = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8))) > 0)
		{
			partFrames = new byte[s];
			partDx = new short[s];
			partDy = new short[s];
			partFlags = new byte[s];
			for (int i2 = 0; i2 < s; i2++)
			{
				partFrames[i2] = data[i++];
				partDx[i2] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				partDy[i2] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				partFlags[i2] = data[i++];
			}
		}
		return i;
	}

	private int readPartOffsets(int i, byte[] data)
	{
		// Returning 0 here makes the next reader start over from the beginning of the data.
		if (Guard.shouldAbort()) return 0;
		short s;
		if ((s = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8))) > 0)
		{
			partCounts = new byte[s];
			partStart = new short[s];
			for (int i2 = 0; i2 < s; i2++)
			{
				partCounts[i2] = data[i++];
				// One byte per record is padding and is skipped.
				i++;
				partStart[i2] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
			}
			// Four offset bytes per record; getOffsetX and getOffsetY read the third and fourth.
			int i2 = s << 2;
			partOffsets = new byte[i2];
			for (int i3 = 0; i3 < i2; i3++)
			{
				partOffsets[i3] = data[i++];
			}
		}
		return i;
	}

	private int readGlyphTable(int i, byte[] data)
	{
		short s;
		if ((s = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8))) > 0)
		{
			glyphFrame = new byte[s];
			glyphSub = new byte[s];
			glyphDx = new short[s];
			glyphDy = new short[s];
			glyphAlpha = new byte[s];
			for (int i2 = 0; i2 < s; i2++)
			{
				glyphFrame[i2] = data[i++];
				glyphSub[i2] = data[i++];
				glyphDx[i2] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				glyphDy[i2] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				glyphAlpha[i2] = data[i++];
			}
		}
		return i;
	}

	private int readGlyphIndices(int i, byte[] data)
	{
		short s;
		if ((s = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8))) > 0)
		{
			glyphIndex = new byte[s];
			glyphStart = new short[s];
			for (int i2 = 0; i2 < s; i2++)
			{
				glyphIndex[i2] = data[i++];
				// One byte per entry is padding and is skipped.
				i++;
				glyphStart[i2] = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
			}
		}
		return i;
	}

	private void loadData(byte[] data, int offset, int i2, int i3)
	{
		try
		{
			if (data == null) return;
			System.gc();
			// The index starts after a 1-byte, a 1-byte, a 2-byte and a 2-byte header field, which
			// are skipped without being read.
			int i4 = offset + 1;
			i4++;
			i4 += 2;
			i4 += 2;
			// The sections must be read in this order because each reader starts at the index
			// returned by the one before it.
			int i5 = readGlyphIndices(readGlyphTable(readPartOffsets(readParts(readFrames(i4, data), data), data), data), data);
			// A sprite with no frames has no pixel section to read.
			if (frameCount <= 0) { System.gc(); return; }
			i5 = readPixelHeader(i5, data);
			System.gc();
			return;
		}
		catch (Exception e)
		{
			new StringBuffer().append("Asprite.Load. error while loading sprite : ").append(e).toString();
			return;
		}
	}

	final int getGlyphIndex(int i)
	{
		return glyphIndex[i] & 0xFF;
	}

	private int getPartCount(int i)
	{
		return partCounts[i] & 0xFF;
	}

	private int getFrameWidth(int frame)
	{
		if (Guard.shouldSkip()) return 0;
		return frameWidth[frame] & 0xFFFF;
	}

	private int getFrameHeight(int frame)
	{
		return frameHeight[frame] & 0xFFFF;
	}

	private int getGlyphDx(int i)
	{
		return glyphDx[i];
	}

	private int getGlyphDy(int i)
	{
		if (Guard.shouldSkip()) return 0;
		return glyphDy[i];
	}

	private int getPartDx(int idx)
	{
		return partDx[idx];
	}

	private int getPartDy(int idx)
	{
		return partDy[idx];
	}

	final int getOffsetX(int i)
	{
		return partOffsets[i * 4 + 2] & 0xFF;
	}

	final int getOffsetY(int i)
	{
		return partOffsets[i * 4 + 3] & 0xFF;
	}

	private int getPartFrame(int frame, int part)
	{
		if (Guard.shouldSkip()) return 0;
		int i = partStart[frame] + part;
		int result;
		return result = partFrames[i] & 0xFF;
	}

	final int getPartFlags(int i, int i2)
	{
		return partFlags[partStart[i] + i2];
	}

	final int getPartX(int i, int i2)
	{
		return getPartDx(partStart[i] + i2);
	}

	final int getPartY(int i, int i2)
	{
		return getPartDy(partStart[i] + i2);
	}

	final void measureBounds(int[] measureRect, int frame, int i3, int i4, int i5)
	{
		boundMinX = Integer.MAX_VALUE;
		boundMinY = Integer.MAX_VALUE;
		boundMaxX = Integer.MIN_VALUE;
		boundMaxY = Integer.MIN_VALUE;
		int oldMode = mode;
		mode = 1;
		// Mode 1 makes paintClipped only widen the bound fields, so passing a null Graphics draws
		// nothing.
		paintFrameAt((Graphics)null, frame, i3, i4, i5);
		// The caller's mode comes back, or later paint calls would keep measuring and not drawing.
		mode = oldMode;
		measureRect[0] = boundMinX;
		measureRect[1] = boundMinY;
		measureRect[2] = boundMaxX;
		measureRect[3] = boundMaxY;
	}

	final Object getColorTable(int i)
	{
		if (i >= 0 && i < paletteCount && colorTables != null && i < colorTables.length) return colorTables[i];
		return null;
	}

	final int countAllParts(int i)
	{
		int i2;
		int partCount = i2 = getPartCount(i);
		for (int i3 = 0; i3 < partCount; i3++)
		{
			int i4 = partStart[i] + i3;
			int i5 = partFlags[i4] & 0xFF;
			int i6 = partFrames[i4] & 0xFF;
			// A part with flag 0x10 stands for a nested frame, so it is replaced by that frame's
			// own part count, counted recursively.
			if ((i5 & 0x10) != 0) i2 = i2 - 1 + countAllParts(i6);
		}
		return i2;
	}

	private int getPixelOffset(int frame)
	{
		return pixelOffsets[frame] & 0xFFFF;
	}

	final void paintFrameFlags(Graphics g, int frame, int i3, int i4, int i5, int flags)
	{
		paintFrameTransformed(g, frame, i3, i4, i5, flags, 0, 0);
	}

	final void paintFrameTransformed(Graphics g, int frame, int i3, int i4, int i5, int flags, int i6, int i7)
	{
		int i8 = glyphStart[frame] + i3;
		int i9 = glyphFrame[i8] & 0xFF;
		// Flags 0x1 and 0x2 are the horizontal and vertical flips, and they reverse the direction
		// of the glyph offset.
		int dx = (flags & 0x1) != 0 ? i6 + getGlyphDx(i8) : i6 - getGlyphDx(i8);
		int dy = (flags & 0x2) != 0 ? i7 + getGlyphDy(i8) : i7 - getGlyphDy(i8);
		// XOR combines the caller's flip and rotation bits with the glyph's own, so two flips on
		// one axis cancel.
		paintAllParts(g, i9, i4 - dx, i5 - dy, flags ^ glyphAlpha[i8] & 0xF, dx, dy);
	}

	final void paintFrameDefault(Graphics g, int frame, int i3, int i4)
	{
		paintFrameAt(g, frame, i3, i4, defaultFlags);
	}

	final void paintFrameAt(Graphics g, int frame, int i3, int i4, int flags)
	{
		paintAllParts(g, frame, i3, i4, flags, 0, 0);
	}

	final void paintAllParts(Graphics g, int frame, int i3, int i4, int flags, int i6, int i7)
	{
		if (Guard.shouldAbort()) return;
		int count = partCounts[frame] & 0xFF;
		for (int i9 = 0; i9 < count; i9++)
		{
			paintPart(g, frame, i9, i3, i4, flags);
		}
	}

	private void paintPart(Graphics g, int frame, int part, int i3, int i4, int flags)
	{
		int i5 = partStart[frame] + part;
		int i6 = partFlags[i5] & 0xFF;
		int i7 = partFrames[i5] & 0xFF;
		if ((flags & 0x4) != 0)
		{
			// rotated: the part's x offset moves along y and its y offset along x
			int i8 = (flags & 0x1) != 0 ? i4 - (getPartDx(i5) + getFrameWidth(i7)) : i4 + getPartDx(i5);
			int i9;
			if ((flags & 0x2) != 0) i9 = i3 - (getPartDy(i5) + getFrameHeight(i7));
			else i9 = i3 + getPartDy(i5);
			i4 = i8;
			i3 = i9;
		}
		else
		{
			// Under a flip the part is mirrored about the origin, so its far edge, offset plus
			// width, becomes the new near edge.
			i3 = (flags & 0x1) != 0 ? i3 - (getPartDx(i5) + getFrameWidth(i7)) : i3 + getPartDx(i5);
			i4 = (flags & 0x2) != 0 ? i4 - (getPartDy(i5) + getFrameHeight(i7)) : i4 + getPartDy(i5);
		}
		// The part's own flags are XORed with the inherited ones; only the low four bits pass.
		paintClipped(g, i7, i3, i4, flags ^ i6 & 0xF);
	}

	private int readPixelHeader(int i, byte[] data)
	{
		if (i >= data.length) return i;
		short s = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		paletteCount = data[i++] & 0xFF;
		entriesPerPalette = data[i++] & 0xFF;
		// A count byte of 0 stands for 256 entries, because 256 does not fit in one byte.
		if (entriesPerPalette == 0) entriesPerPalette = 256;
		// The table always has 16 slots, so a header with paletteCount above 16 throws, and the
		// catch in loadData absorbs it.
		if (colorTables == null) colorTables = new int[16][];
		for (int i2 = 0; i2 < paletteCount; i2++)
		{
			colorTables[i2] = new int[entriesPerPalette];
			int i3;
			if (s == -30584)
			{
				for (int i4 = 0; i4 < entriesPerPalette; i4++)
				{
					// 32-bit entries are read little-endian as stored, so the first byte lands in
					// the low (blue) byte and the last in the alpha byte.
					i3 = (data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8) + ((data[i++] & 0xFF) << 16) + ((data[i++] & 0xFF) << 24);
					colorTables[i2][i4] = i3;
				}
			}
			else if (s == 17476)
			{
				for (int i5 = 0; i5 < entriesPerPalette; i5++)
				{
					int i6 = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8)) & 0xFFFF;
					// Each 4-bit channel of a 4444 entry is widened by repeating its nibble, so
					// 0xF00F becomes 0xFF0000FF and each channel reaches the full 0..255 range.
					colorTables[i2][i5] = ((i6 & 0xF000) << 16) | ((i6 & 0xF000) << 12) | ((i6 & 0xF00) << 12) | ((i6 & 0xF00) << 8) | ((i6 & 0xF0) << 8) | ((i6 & 0xF0) << 4) | ((i6 & 0xF) << 4) | i6 & 0xF;
				}
			}
			else if (s == 21781)
			{
				for (int i5 = 0; i5 < entriesPerPalette; i5++)
				{
					int i6 = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8)) & 0xFFFF;
					i3 = -16777216;
					// In a 1555 entry only the top bit gives opacity: with it set the colour is
					// opaque, without it fully transparent.
					if ((i6 & 0x8000) != 32768) i3 = 0;
					int i7 = i3;
					// The 5-bit channels are moved to the top of each 8-bit channel, so 0x7FFF
					// gives 0xF8F8F8 and not 0xFFFFFF.
					colorTables[i2][i5] = i7 | ((i6 & 0x7C00) << 9) | ((i6 & 0x3E0) << 6) | ((i6 & 0x1F) << 3);
				}
			}
			else if (s == 25861)
			{
				for (int i8 = 0; i8 < entriesPerPalette; i8++)
				{
					i3 = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8)) & 0xFFFF;
					int i5 = -16777216;
					// 0xF81F (magenta) is the transparent key
					if (i3 == 63519) i5 = 0;
					int i9 = i5;
					// 565 channels are shifted into place without filling the low bits, so 0xFFFF
					// becomes 0xFFF8FCF8.
					colorTables[i2][i8] = i9 | ((i3 & 0xF800) << 8) | ((i3 & 0x7E0) << 5) | ((i3 & 0x1F) << 3);
				}
			}
		}
		int i10 = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		encoding = (short)i10;
		if (encoding == 25840)
		{
			// mask covers the palette index bits, the remaining high bits hold the run length
			int i6 = entriesPerPalette - 1;
			indexMask = 1;
			indexShift = 0;
			// Counts the bits needed for the largest index: 16 entries gives indexShift 4 and
			// indexMask 0x0F.
			while (i6 != 0)
			{
				i6 = i6 >> 1;
				indexMask <<= 1;
				indexShift++;
			}
			indexMask--;
		}
		// Two passes over the frame blocks: the first adds up their sizes so pixelData can be
		// allocated once, the second copies each block to its offset.
		if (frameCount > 0)
		{
			pixelOffsets = new short[frameCount];
			int i11 = 0;
			int i2 = i;
			for (int i12 = 0; i12 < frameCount; i12++)
			{
				int i13 = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				// Offsets are stored as shorts and read back with & 0xFFFF, so the total pixel
				// data must stay under 65536 bytes.
				pixelOffsets[i12] = (short)i11;
				i11 += i13;
				i += i13;
			}
			i = i2;
			pixelData = new byte[i11];
			for (int i15 = 0; i15 < frameCount; i15++)
			{
				int i13 = (short)((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
				System.arraycopy(data, i, pixelData, getPixelOffset(i15), i13);
				i += i13;
			}
		}
		return i;
	}

	final void cacheImages(Image image)
	{
		frameImages = new Image[1][frameCount];
		for (int i2 = 0; i2 < frameCount; i2++)
		{
			short s = srcX[i2];
			short s2 = srcY[i2];
			int[] pixels = pixelBuffer((frameWidth[i2] & 0xFFFF) * (frameHeight[i2] & 0xFFFF));
			ImageUtil.extractRgb(image, pixels, 0, frameWidth[i2] & 0xFFFF, s & 0xFFFF, s2 & 0xFFFF, frameWidth[i2] & 0xFFFF, frameHeight[i2] & 0xFFFF);
			frameImages[0][i2] = Image.createRGBImage(pixels, frameWidth[i2] & 0xFFFF, frameHeight[i2] & 0xFFFF, true);
		}
	}

	final void buildFrames(int i, int frame)
	{
		int partCount = getPartCount(frame);
		for (int i3 = 0; i3 < partCount; i3++)
		{
			int partFrame = getPartFrame(frame, i3);
			cacheFrames(i, partFrame, partFrame, -1);
		}
	}

	final void cacheFrames(int i, int i2, int i3, int i4)
	{
		// The outer array is sized by paletteCount, and each palette's frame array is created on
		// first use.
		if (frameImages == null) frameImages = new Image[paletteCount][];
		if (frameCount == 0) return;
		// An end of -1 means up to the last frame.
		if (i3 == -1) i3 = frameCount - 1;
		if (frameImages[i] == null) frameImages[i] = new Image[frameCount];
		int i6;
		// A source palette index of 0 or more shares that palette's images and decodes nothing.
		if (i4 >= 0)
		{
			i6 = i2;
			while (i6 <= i3)
			{
				frameImages[i][i6] = frameImages[i4][i6];
				i6++;
			}
		}
		else
		{
			int oldPalette = currentPalette;
			// decodeFrame reads the colour table for currentPalette, so the target palette is set
			// for the decode and restored afterwards.
			currentPalette = i;
			System.gc();
			for (int i7 = i2; i7 <= i3; i7++)
			{
				int sizeX = getFrameWidth(i7);
				int sizeY = getFrameHeight(i7);
				if (sizeX > 0 && sizeY > 0)
				{
					int[] pixels = decodeFrame(i7, false);
					if (pixels != null) frameImages[i][i7] = Image.createRGBImage(pixels, sizeX, sizeY, true);
				}
			}
			System.gc();
			currentPalette = oldPalette;
		}
		System.gc();
	}

	final void clearFrame(int i, int i2)
	{
		if (frameImages != null && i < frameImages.length)
		{
			if (i2 == -1) frameImages[i] = null;
			else if (frameImages[i] == null) return;
			else frameImages[i][i2] = null;
		}
	}

	final void releaseData()
	{
		pixelData = null;
		pixelOffsets = null;
		System.gc();
	}

	private void paintClipped(Graphics g, int frame, int i3, int i4, int flags)
	{
		if (debugLog) System.out.println(new StringBuffer().append("PaintModule(g_ ").append(frame).append(", ").append(i3).append(", ").append(i4).append(", 0x").append(Integer.toHexString(flags)).append(")").toString());
		int sizeX = getFrameWidth(frame);
		int sizeY = getFrameHeight(frame);
		if (mode == 1)
		{
			if (i3 < boundMinX) boundMinX = i3;
			if (i4 < boundMinY) boundMinY = i4;
			if (i3 + sizeX > boundMaxX) boundMaxX = i3 + sizeX;
			if (i4 + sizeY > boundMaxY) boundMaxY = i4 + sizeY;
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
				// Parts lying fully outside the clip rectangle are skipped.
				if (i3 + sizeX < clipX || i4 + sizeY < clipY || i3 >= clipX + clipW || i4 >= clipY + clipH) return;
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
			// In mode 0 collect returns true and the frame is drawn; in mode 2 the call is stored
			// and not drawn.
			if (collect(frameImg, i3, i4, imgW, imgH, rotations[flags & 0x7]))
				g.drawRegion(frameImg, 0, 0, imgW, imgH, rotations[flags & 0x7], i3, i4, 0);
		}
	}

	final Object getPixels(int i, boolean isAlpha)
	{
		return decodeFrame(i, isAlpha);
	}

	private int[] decodeFrame(int frame, boolean isAlpha)
	{
		if (pixelOffsets == null) return null;
		if (pixelData == null) return null;
		decodePixels(pixelData, getPixelOffset(frame), getFrameWidth(frame), getFrameHeight(frame), isAlpha);
		// The result is the shared static buffer, so the next decode overwrites it.
		return tempPixels;
	}

	private static int[] pixelBuffer(int count)
	{
		// The shared buffer starts with 256 entries and grows to hold a larger frame, rounded up to
		// 8 pixels because the packed encodings write whole bytes of pixels past a frame's end.
		if (tempPixels == null || count > tempPixels.length) tempPixels = new int[count > 256 ? (count + 7) & ~7 : 256];
		return tempPixels;
	}

	private void decodePixels(byte[] pixelData, int i2, int sizeX, int sizeY, boolean isAlpha)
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
				int i3 = pixelData[i2++] & 0xFF;
				int pixelValue = isAlpha ? i3 & indexMask : palette[i3 & indexMask];
				// Each byte carries a palette index in its low bits and a repeat count in its high
				// bits; a count of n writes n + 1 pixels.
				for (int i5 = i3 >> indexShift; i5 >= 0; i5--) tempPixels[dstIdx++] = pixelValue;
			}
		}
		else if (encoding == 10225)
		{
			int i3;
			while (dstIdx < totalPixels)
			{
				// A byte above 127 starts a run of (byte - 128) copies of the next value; a lower
				// byte is one literal index.
				if ((i3 = pixelData[i2++] & 0xFF) > 127)
				{
					int i7 = pixelData[i2++] & 0xFF;
					int sameValue = isAlpha ? i7 : palette[i7];
					for (i3 -= 128; i3 > 0; i3--) tempPixels[dstIdx++] = sameValue;
				}
				else tempPixels[dstIdx++] = isAlpha ? i3 : palette[i3];
			}
		}
		else if (encoding == 22258)
		{
			int i3;
			while (dstIdx < totalPixels)
			{
				// A byte above 127 starts (byte - 128) literal indexes; a lower byte repeats the
				// next value that many times.
				if ((i3 = pixelData[i2++] & 0xFF) > 127)
				{
					for (i3 -= 128; i3 > 0; i3--) tempPixels[dstIdx++] = isAlpha ? pixelData[i2++] & 0xFF : palette[pixelData[i2++] & 0xFF];
				}
				else
				{
					int sameValue = isAlpha ? pixelData[i2++] & 0xFF : palette[pixelData[i2++] & 0xFF];
					for (; i3 > 0; i3--) tempPixels[dstIdx++] = sameValue;
				}
			}
		}
		else if (encoding == 5632)
		{
			while (dstIdx < totalPixels)
			{
				int i5 = pixelData[i2++];
				// Two 4-bit indexes per byte, high nibble first; the loop writes in pairs and can
				// overrun a frame with an odd pixel count.
				tempPixels[dstIdx++] = isAlpha ? i5 >> 4 & 0xF : palette[i5 >> 4 & 0xF];
				tempPixels[dstIdx++] = isAlpha ? i5 & 0xF : palette[i5 & 0xF];
			}
		}
		else if (encoding == 1024)
		{
			while (dstIdx < totalPixels)
			{
				int i5 = pixelData[i2++];
				// Four 2-bit indexes per byte, most significant pair first.
				tempPixels[dstIdx++] = isAlpha ? i5 >> 6 & 0x3 : palette[i5 >> 6 & 0x3];
				tempPixels[dstIdx++] = isAlpha ? i5 >> 4 & 0x3 : palette[i5 >> 4 & 0x3];
				tempPixels[dstIdx++] = isAlpha ? i5 >> 2 & 0x3 : palette[i5 >> 2 & 0x3];
				tempPixels[dstIdx++] = isAlpha ? i5 & 0x3 : palette[i5 & 0x3];
			}
		}
		else if (encoding == 512)
		{
			while (dstIdx < totalPixels)
			{
				int i5 = pixelData[i2++];
				// Eight 1-bit indexes per byte, most significant bit first.
				tempPixels[dstIdx++] = isAlpha ? i5 >> 7 & 0x1 : palette[i5 >> 7 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? i5 >> 6 & 0x1 : palette[i5 >> 6 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? i5 >> 5 & 0x1 : palette[i5 >> 5 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? i5 >> 4 & 0x1 : palette[i5 >> 4 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? i5 >> 3 & 0x1 : palette[i5 >> 3 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? i5 >> 2 & 0x1 : palette[i5 >> 2 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? i5 >> 1 & 0x1 : palette[i5 >> 1 & 0x1];
				tempPixels[dstIdx++] = isAlpha ? i5 & 0x1 : palette[i5 & 0x1];
			}
			System.out.println();
		}
		else if (encoding == 22018)
		{
			while (dstIdx < totalPixels) tempPixels[dstIdx++] = isAlpha ? pixelData[i2++] & 0xFF : palette[pixelData[i2++] & 0xFF];
		}
		else new StringBuffer().append("ERROR : sprite encoding Not Enabled, look at your configuration. Encoding requested : ").append(encoding).toString();
	}

	static int getTextWidth()
	{
		return textWidth;
	}

	final void setCharMap(short[] map)
	{
		charMap = map;
		updateSpaceWidth();
		updateCharSpacing();
	}

	static int getLineGap()
	{
		int lg = 1;
		return lg;
	}

	final void setSpaceWidth(int width1)
	{
		spaceWidth = width1;
	}

	private void updateSpaceWidth()
	{
		spaceWidth = getFrameWidth(0);
	}

	final void setCharSpacing(int idx)
	{
		charSpacing = idx;
	}

	private void updateCharSpacing()
	{
		charSpacing = getPartDx(0);
	}

	static int getLineHeight()
	{
		int lh = 12;
		return lh;
	}

	final short[] wrapText(String text, int maxWidth)
	{
		int len = text.length();
		short curWidth = 0;
		short lastBreakX = 0;
		int spaceCount = 0;
		int lineHeight = 1;
		short lineH = 0;
		boolean wasSpaceWrap = extraSpacing;
		for (int i = 0; i < len; i++) text.charAt(i);
		for (int i = 0; i < len; i++)
		{
			int c;
			if ((c = text.charAt(i)) == ' ')
			{
				// In wrapping a space always counts as 3 pixels, whatever spaceWidth is.
				curWidth += 3;
				lastBreakX = (short) i;
				spaceCount = 1;
				lineH = 0;
				if (curWidth > maxWidth)
				{
					spaceCount = 0;
					int lastSpace = lastBreakX;
					// Spaces at the end of the line are taken back off the measured width.
					while (lastSpace >= 0 && text.charAt(lastSpace) == ' ')
					{
						lastSpace--;
						curWidth -= 3;
					}
					while (lastBreakX < len && text.charAt(lastBreakX) == ' ') lastBreakX++;
					// The loop's increment moves on to the first non-space character, which then
					// begins the next line.
					i = --lastBreakX;
					// lineBreaks holds the line count in slot 0, then an (end index, width) pair
					// for each line.
					lineBreaks[lineHeight++] = (short) (lastBreakX + 1);
					lineBreaks[lineHeight++] = (short)(curWidth - 0);
					curWidth = 0;
				}
				continue;
			}
			if (c == '\n')
			{
				lineBreaks[lineHeight++] = (short) i;
				lineBreaks[lineHeight++] = curWidth;
				curWidth = 0;
				lineH = 0;
				continue;
			}
			if (c < 32)
			{
				if (c == 1)
				{
					// Code 1 takes the following character as a palette selector, which adds no
					// width.
					i ++;
					continue;
				}
				else if (c == 2)
				{
					// Code 2 takes the following character literally, even a control code.
					c = text.charAt(++i);
				}
				else continue;
			}
			else if (curWidth > maxWidth)
			{
				// punctuation stays on the current line, any other character starts the next one
				if (text.charAt(i) == '.' || text.charAt(i) == '?' || text.charAt(i) == '!' || text.charAt(i) == ',' || text.charAt(i) == '\u3002' || text.charAt(i) == '\uff0c' || text.charAt(i) == '\u2026' || text.charAt(i) == '\u2026' || text.charAt(i) == '\uff1b' || text.charAt(i) == '\uff01' || text.charAt(i) == '\uff1a' || text.charAt(i) == '\u201c' || text.charAt(i) == '\u201d')
				{
					lineBreaks[lineHeight++] = (short)(i + 1);
					lineBreaks[lineHeight++] = curWidth;
					curWidth = 0;
					lineH = 0;
					continue;
				}
				lineBreaks[lineHeight++] = (short) i;
				lineBreaks[lineHeight++] = curWidth;
				curWidth = 0;
				lineH = 0;
				// The character is read again so that its width counts on the new line.
				i--;
				continue;
			}
			else if (c < 127 || c == 169)
			{
				// Characters outside the charMap range become '?' (63) before lookup.
				if (c >= 97 && c <= 122) c -= 32;
				if (c == 8482) c = 164;
				else if (c == 1025 || c >= 1040 && c <= 1071) c = c - 512;
				else if (c >= charMap.length) c = 63;
				c = charMap[c] & 0xFF;
			}
			int width;
			if (c > 127 && c != 169)
			{
				// Characters past 127, except 169, use a fixed 13-pixel advance.
				width = 13;
			}
			else
			{
				measureBounds(bitmapData, c, 0, 0, 0);
				width = (bitmapData[2] - bitmapData[0]) + charSpacing;
				if (wasSpaceWrap) width++;
			}
			lineH += width;
			curWidth += width;
			// Past the limit after a space, the line breaks at that space and scanning resumes
			// just after it.
			if (curWidth > maxWidth && spaceCount != 0)
			{
				spaceCount = 0;
				int i2 = lastBreakX;
				while (i2 >= 0 && text.charAt(i2) == ' ')
				{
					i2--;
					curWidth -= 3;
				}
				lineBreaks[lineHeight++] = (short) (lastBreakX + 1);
				lineBreaks[lineHeight++] = (short)(curWidth - lineH);
				curWidth = 0;
				i = lastBreakX;
			}
		}
		if (curWidth != 0)
		{
			lineBreaks[lineHeight++] = (short) len;
			lineBreaks[lineHeight++] = curWidth;
		}
		// lineBreaks is a shared static array of 100 shorts, so at most 49 lines fit.
		lineBreaks[0] = (short) (lineHeight / 2);
		return lineBreaks;
	}

	final int measureText(String text, int startChar, int endChar)
	{
		rangeStart = startChar;
		rangeEnd = endChar;
		measureString(text);
		rangeStart = -1;
		rangeEnd = -1;
		return textWidth;
	}

	final void measureString(String text)
	{
		textWidth = 0;
		textHeight = getLineHeight();
		int tmp = 0;
		int startChar = 0;
		if (rangeStart >= 0) startChar = rangeStart;
		int endChar = text.length();
		if (rangeEnd >= 0) endChar = rangeEnd;
		boolean useSpaceCharMode = this.extraSpacing;
		for (int i3 = startChar; i3 < endChar; i3++)
		{
			int c;
			if ((c = text.charAt(i3)) <= 32)
			{
				if (c == ' ')
				{
					// c is a space here, so only the spaceWidth branch can run.
					if (c > 127 && c != 169) tmp += 3;
					else tmp += this.spaceWidth;
					continue;
				}
				if (c == '\n')
				{
					if (tmp > textWidth) textWidth = tmp;
					tmp = 0;
					if (c > 127 && c != 169) textHeight += 13;
					else textHeight += getLineGap() + getLineHeight();
					continue;
				}
				if (c == 1) { i3 ++; continue; }
				if (c == 2) c = text.charAt(++i3);
				else continue;
			}
			else if (c < 127 || c == 169)
			{
				// Lower-case letters are mapped to upper case before the charMap lookup.
				if (c >= 97 && c <= 122) c -= 32;
				if (c == 8482) c = 164;
				else if (c == 1025 || c >= 1040 && c <= 1071) c = c - 512;
				else if (c >= charMap.length) c = 63;
				c = charMap[c] & 0xFF;
			}
			if (c > 127 && c != 169) tmp += 13;
			else { measureBounds(bitmapData, c, 0, 0, 0); tmp += (bitmapData[2] - bitmapData[0]) + charSpacing; if (useSpaceCharMode) tmp ++; }
		}
		if (tmp > textWidth) textWidth = tmp;
	}

	final void drawText(Graphics g, String text, int x, int y, int flags)
	{
		drawTextInternal(g, text, x, y, flags, true);
	}

	private void drawTextInternal(Graphics g, String text, int x, int y, int flags, boolean saveFont)
	{
		// 0x2b is HCENTER | VCENTER | RIGHT | BOTTOM, the anchors that need the text measured
		// first.
		if ((flags & 0x2b) != 0)
		{
			measureString(text);
			if ((flags & 0x8) != 0) x -= textWidth;
			else if ((flags & 0x1) != 0) x -= textWidth >> 1;
			if ((flags & 0x20) != 0) y -= textHeight;
			else if ((flags & 0x2) != 0) y -= textHeight >> 1;
		}
		int penX = x;
		int penY = y;
		// The palette is saved so code-1 palette changes inside the text last only for this call.
		if (saveFont) savedFrame = currentPalette;
		int startChar = 0;
		if (rangeStart >= 0) startChar = rangeStart;
		int endChar = text.length();
		if (rangeEnd >= 0) endChar = rangeEnd;
		int c;
		for (int i11 = startChar; i11 < endChar; i11++)
		{
			char ch = (char) (c = text.charAt(i11));
			if (c <= 32)
			{
				if (c == 32)
				{
					if (this.underlined)
					{
						int ul = charMap['_'] & 0xFF;
						measureBounds(bitmapData, ul, 0, 0, 0);
						paintAllParts(g, ul, penX + (this.spaceWidth - bitmapData[2] >> 1), penY, 0, 0, 0);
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
					i11 ++;
					// A selector at or above paletteCount is ignored, except 255, which restores
					// the saved palette.
					if (text.charAt(i11) < this.paletteCount) this.currentPalette = text.charAt(i11);
					if (text.charAt(i11) == 255) this.currentPalette = savedFrame;
					continue;
				}
				else if (c == 2) c = text.charAt(++i11);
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
			if (c > 127 && c != 169)
			{
				if (outlined)
				{
					// The outline is drawn in the font palette colour at four one-pixel offsets,
					// and the glyph is then drawn on top in white.
					g.setColor(palettes[this.currentFont][this.currentPalette]);
					renderHelper.drawGlyph(g, ch, penX - 1, penY);
					renderHelper.drawGlyph(g, ch, penX, penY - 1);
					renderHelper.drawGlyph(g, ch, penX + 1, penY);
					renderHelper.drawGlyph(g, ch, penX, penY + 1);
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
					measureBounds(bitmapData, ul, 0, 0, 0);
					paintAllParts(g, ul, penX + (this.spaceWidth - bitmapData[2] >> 1), penY + 2, 0, 0, 0);
				}
				paintAllParts(g, c, penX, penY + 2, 0, 0, 0);
				measureBounds(bitmapData, c, 0, 0, 0);
				penX += (bitmapData[2] - bitmapData[0]) + charSpacing;
			}
		}
		if (saveFont) currentPalette = savedFrame;
		GameView.onTextDrawn();
	}

	final void drawMultiline(Graphics graphics, String text, int x, int y, int anchor)
	{
		drawLines(graphics, text, x, y, anchor, 0, text.length());
	}

	private static int splitLines(String text, int startIndex, int length, char delimiter, int[] out)
	{
		int j = 0;
		// out[0] is one before the start, so each line begins at out[i] + 1 and ends at out[i +
		// 1].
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
		// There is room for 99 lines; more throws.
		int[] lineStarts = new int[100];
		int lineCount = splitLines(text, startIndex, endIndex, '\n', lineStarts);
		if ((anchor & 0x20) != 0) y -= 13 * (lineCount - 1);
		else if ((anchor & 0x2) != 0) y -= (13 * (lineCount - 1) >> 1);
		for (int i = 0; i < lineCount; i++)
		{
			rangeStart = lineStarts[i] + 1;
			rangeEnd = lineStarts[i + 1];
			drawTextInternal(g, text, x, y + i * 13, anchor, false);
		}
		// The range is reset so later calls cover the whole string again.
		rangeStart = -1;
		rangeEnd = -1;
	}

	final void drawWrappedLines(Graphics g, String text, short[] lineBreaks, int x, int y, int lineStart, int lineCount, int anchor)
	{
		int totalLines = lineBreaks[0];
		if (lineCount == -1) lineCount = totalLines;
		if (lineStart + lineCount > totalLines) lineCount = totalLines - lineStart;
		if ((anchor & 0x20) != 0) y -= 14 * (lineCount - 1);
		else if ((anchor & 0x2) != 0) y -= (14 * (lineCount - 1) >> 1);
		this.savedFrame = this.currentPalette;
		int line = 0;
		for (int lineIdx = lineStart; lineIdx < totalLines && line <= lineCount - 1; lineIdx++, line++)
		{
			// Each line starts where the previous entry ended.
			this.rangeStart = lineIdx > 0 ? (int) lineBreaks[(lineIdx - 1) * 2 + 1] : 0;
			this.rangeEnd = lineBreaks[lineIdx * 2 + 1];
			if (this.rangeStart < text.length() && text.charAt(this.rangeStart) == '\n') this.rangeStart++;
			int lineX = x;
			int lineY = y + line * 14;
			if ((anchor & 0x2b) != 0)
			{
				// The width of line k is read at index 2k + 2, the slot after its end index.
				if ((anchor & 0x8) != 0) lineX -= lineBreaks[(lineIdx + 1) * 2];
				else if ((anchor & 0x1) != 0) lineX -= (lineBreaks[(lineIdx + 1) * 2] >> 1);
				if ((anchor & 0x20) != 0) lineY -= 14;
				else if ((anchor & 0x2) != 0) lineY -= 6;
			}
			drawTextInternal(g, text, lineX, lineY, 0, false);
		}
		rangeStart = -1;
		rangeEnd = -1;
		this.currentPalette = this.savedFrame;
	}

	final void setCurrentPalette(int i)
	{
		if (i < this.paletteCount) this.currentPalette = i;
	}

	final int getCurrentPalette()
	{
		return this.currentPalette;
	}

	private boolean collect(Object image, int i3, int i4, int i5, int i6, int tempPalette)
	{
		if (image == null) return false;
		if (SpriteFont.mode == 0) return true;
		if (SpriteFont.mode == 2)
		{
			this.collectedObjects[SpriteFont.collectRow][SpriteFont.collectCount] = image;
			this.collectedX[SpriteFont.collectRow][SpriteFont.collectCount] = (short)i3;
			this.collectedY[SpriteFont.collectRow][SpriteFont.collectCount] = (short)i4;
			this.collectedW[SpriteFont.collectRow][SpriteFont.collectCount] = (short)i5;
			this.collectedH[SpriteFont.collectRow][SpriteFont.collectCount] = (short)i6;
			this.collectedFlags[SpriteFont.collectRow][SpriteFont.collectCount] = tempPalette;
			SpriteFont.collectCount++;
		}
		return false;
	}

	int frameCount;
	short[] srcX;
	short[] srcY;
	short[] frameWidth;
	short[] frameHeight;
	byte[] partCounts;
	short[] partStart;
	byte[] partOffsets;
	byte[] partFrames;
	short[] partDx;
	short[] partDy;
	byte[] partFlags;
	byte[] glyphIndex;
	short[] glyphStart;
	byte[] glyphFrame;
	byte[] glyphSub;
	short[] glyphDx;
	short[] glyphDy;
	byte[] glyphAlpha;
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
	Image[][] frameImages;
	private short[] charMap = shortBuffer;
	private int spaceWidth;
	private int charSpacing;
	private boolean underlined = false;
	private boolean extraSpacing = false;
	private int[] bitmapData = new int[4];
	static short[] lineBreaks = new short[100];
	static int rangeStart = -1;
	static int rangeEnd = -1;
	int savedFrame;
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
	static int[] tempPixels;
	static final int[] rotations = new int[] { 0, 2, 1, 3, 5, 7, 4, 6 };
	static int boundMinX;
	static int boundMinY;
	static int boundMaxX;
	static int boundMaxY;
	static int textWidth;
	static int textHeight;
	static short[] shortBuffer;

	SpriteFont() {}
}
