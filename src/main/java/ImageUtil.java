import javax.microedition.lcdui.Image;

public final class ImageUtil
{
	// Copies the ARGB pixels of a region of the image into rgb.
	static void extractRgb(Image image, int[] rgb, int offset, int scanLength, int x, int y, int width, int height)
	{
		// rgb must hold offset + (height - 1) * scanLength + width entries; a 5x4 region at offset
		// 0, scan 5, needs 20.
		image.getRGB(rgb, offset, scanLength, x, y, width, height);
	}
}
