package generic;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

/**
 * A character's sprite set. offsets holds where each sprite's record starts in data.
 */
public abstract class Sprites
{
	protected int[] offsets;
	protected ByteBuffer data;
	protected int bpp;
	protected int tileSize;
	protected Palettes palettes;

	public abstract boolean spriteExists(int index);

	public abstract byte[] getSpriteDats(int index);

	public abstract BufferedImage makeSprite(int offset, Tiles tiles, int palno);

	public BufferedImage getSprite(int index, int palno)
	{
		// The index picks a record start from offsets and throws when out of range.
		return makeSprite(offsets[index], null, palno);
	}

	public int getNumSprites()
	{
		return offsets.length;
	}

	/**
	 * Canvas width, height and origin x, y that fit every sprite, or null: each sprite is dumped
	 * at its own size.
	 */
	public int[] getIdealSize()
	{
		return null;
	}

	public int getXaxis(int index)
	{
		return 0;
	}

	public int getYaxis(int index)
	{
		return 0;
	}

	/**
	 * Copies one tileSize x tileSize tile of bpp bits per pixel from src at srcOffset into dest,
	 * whose rows are width pixels wide in the same packing, at tile column tileX and row tileY.
	 */
	public void setTile(byte[] dest, int width, byte[] src, int srcOffset, int tileX, int tileY)
	{
		// Bytes per tile row: tileSize 8 at bpp 4 gives 8 * 4 / 8 = 4.
		int rowBytes = tileSize * bpp / 8;
		// width must keep rows byte-aligned; width 12 at 4 bpp gives 6 bytes.
		int destRowBytes = width * bpp / 8;
		for (int row = 0; row < tileSize; row++)
		{
			System.arraycopy(src, srcOffset + row * rowBytes, dest, (tileY * tileSize + row) * destRowBytes + tileX * rowBytes, rowBytes);
		}
	}
}
