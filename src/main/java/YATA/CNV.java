/*
 * Builds sprite images from an archive: entry 1 is a table of six shorts per file, entries from 2
 * on become tile sheets, and entry 0 holds sprite records. The constructor checks the table, loads
 * the sheets and indexes each record's start; getSprite seeks the shared little-endian buffer to a
 * record, pastes the named sheet tiles onto a canvas and crops it to the tiles used.
 */
package YATA;

import generic.Palettes;
import generic.Sprites;
import generic.Tiles;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class CNV extends Sprites
{
	ByteBuffer data;
	Palettes palettes;
	ArrayList<YataTile> sheets;
	int[] dataOffsets;
	String FILEOPT_MAGIC = new String(new byte[]{0x4c,0x44,0x4f,0x50,0x54,0x31,0x30,0x30});

	public CNV(UnGDCX archive, Palettes palettes)
	{
		FileProperties[] fileProperties = getFileProps(archive);

		initSheets(archive, fileProperties);
		try
		{
			data = ByteBuffer.wrap(archive.getFile(0));
			data.order(ByteOrder.LITTLE_ENDIAN);
		} catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		this.palettes = palettes;
		getOffsets();
	}

	@Override
	public int getNumSprites()
	{
		return dataOffsets.length;
	}
	/**
	 * Records start at byte 5 after a 16-bit count; the type byte sets each record's length, e.g.
	 * type 2 with 3 tiles spans 1 + 2 + 18 = 21 bytes, and an unknown type takes only its type
	 * byte.
	 */
	void getOffsets()
	{
		data.position(5);
		int numsprites = data.getShort();

		dataOffsets = new int[numsprites];

		for (int n = 0; n < numsprites; n++)
		{
			dataOffsets[n] = data.position();
			byte type = data.get();
			switch (type)
			{
				case 1:
					data.getShort();
					data.getShort();
					break;
				case 2:
					int numtiles = data.getShort();
					data.get(new byte[numtiles * 6]);
					break;
				case 3:
					data.get();
					numtiles = data.getShort();
					data.get(new byte[numtiles * 2]);
					break;
			}
		}
	}

	/**
	 * Needs an 8-byte signature and a count equal to the archive's file count minus one before the
	 * rows of six shorts are read.
	 */
	FileProperties[] getFileProps(UnGDCX archive)
	{
		ByteBuffer fileload;
		try
		{
			fileload = ByteBuffer.wrap(archive.getFile(1));
			fileload.order(ByteOrder.LITTLE_ENDIAN);
		} catch (IOException e)
		{
			throw new RuntimeException("Error opening fileload.opt");
		}

		byte[] buffer = new byte[8];

		fileload.get(buffer);

		if (!FILEOPT_MAGIC.equals(new String(buffer)))
		{
			throw new RuntimeException("fileload.opt has bad signature!");
		}

		int nFiles = fileload.getShort();

		if (nFiles != archive.getFileCount() - 1)
		{
			throw new RuntimeException("fileload.opt describes an incorrect number of files!");
		}

		FileProperties[] properties = new FileProperties[nFiles];

		for (int n = 0; n < nFiles; n++)
		{
			properties[n] = new FileProperties();
			for (int m = 0; m < properties[n].props.length; m++)
			{
				properties[n].props[m] = fileload.getShort();
			}
		}
		return properties;
	}

	/**
	 * List position i holds archive file i + 2 and takes property row i + 1.
	 */
	void initSheets(UnGDCX archive, FileProperties[] fileProperties)
	{
		sheets = new ArrayList<YataTile>();
		for (int n = 2; n < archive.getFileCount(); n++)
		{
			try
			{
				System.out.println("File " + n);
				sheets.add(new YataTile(archive.getFile(n), fileProperties[n - 1].props));
			} catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	@Override
	public synchronized BufferedImage getSprite(int index, int palno)
	{
		if (index == -1)
		{
			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		}
		byte[] imagedata = null;
		byte[] tile;

		int height = 256, width = 256;

		data.position(dataOffsets[index]);
		byte type = data.get();
		YataTile source = null;

		int maxcol = 0, maxrow = 0;
		switch (type)
		{
			case 1:
				data.getShort();
				int sheetnum = data.getShort();
				// Sheet numbers start at 3, so 5 picks list entry 2, archive file 4. Tile 0 must
				// hold 65536 little-endian ARGB ints for the 256×256 image.
				source = sheets.get(sheetnum - 3);

				if(source.png)
				{
					return source.pngImage;
				}

				ByteBuffer bb = ByteBuffer.wrap(source.getTile(0));
				bb.order(ByteOrder.LITTLE_ENDIAN);
				IntBuffer ib = bb.asIntBuffer();
				int[] idb = new int[65536];
				ib.get(idb);
				DataBuffer db = new DataBufferInt(idb, width * height);
				ColorModel cm = ColorModel.getRGBdefault();
				WritableRaster wraster = Raster.createWritableRaster(cm.createCompatibleSampleModel(width, height), db, null);
				return new BufferedImage(cm, wraster, false, null);
			case 2:
				// Each 6-byte entry holds sheet, an ignored byte, column, row and two bytes whose
				// low nibbles make the tile index, e.g. 0x03 then 0x02 gives 35; the 512-wide
				// canvas takes 32 columns.
				width = 16 * 32;
				imagedata = new byte[width * height];
				int numtiles = data.getShort();
				for (int n = 0; n < numtiles; n++)
				{
					sheetnum = data.get() & 0xFF;
					data.get();
					source = sheets.get(sheetnum - 3);
					int destCol = data.get() & 0xFF;
					int destRow = data.get() & 0xFF;

					if (destCol > maxcol)
					{
						maxcol = destCol;
					}

					if (destRow > maxrow)
					{
						maxrow = destRow;
					}

					int tileIndex = (data.get() & 0xF) | (data.get() & 0xF) << 4;
					tile = source.getTile(tileIndex);
					for (int x = 0; x < 16; x++)
					{
						int start = destRow * 16 * width + destCol * 16 + x * width;
						System.arraycopy(tile, x * 16, imagedata, start, 16);
					}
				}
				break;
			// One sheet serves all entries; the first byte packs column high and row low, and the
			// second is nibble-swapped, e.g. 0x35 gives tile 0x53.
			case 3:
				imagedata = new byte[width * height];
				sheetnum = data.get() & 0xFF;
				numtiles = data.getShort();
				if (numtiles <= 0)
				{
					break;
				}
				source = sheets.get(sheetnum - 3);
				for (int n = 0; n < numtiles; n++)
				{
					int temp = data.get();

					int destCol = (temp & 0xF0) >> 4;
					int destRow = temp & 0xF;

					if (destCol > maxcol)
					{
						maxcol = destCol;
					}

					if (destRow > maxrow)
					{
						maxrow = destRow;
					}
					temp = data.get() & 0xFF;
					int tileIndex = (temp >> 4) | (temp << 4 & 0xF0);

					tile = source.getTile(tileIndex);
					for (int x = 0; x < 16; x++)
					{
						int start = destRow * 16 * width + destCol * 16 + x * width;
						System.arraycopy(tile, x * 16, imagedata, start, 16);
					}
				}
				break;
		}
		if(source == null) //incomplete data
		{
			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		}
		DataBuffer db = new DataBufferByte(imagedata, width * height);
		ColorModel palette = source.getBasePalette();

		// A positive palette number overrides the sheet's own palette.
		if (palno > 0)
		{
			palette = palettes.getPalette(palno, 0);
		}

		WritableRaster wraster = Raster.createWritableRaster(palette.createCompatibleSampleModel(width, height), db, null);
		BufferedImage resultant = new BufferedImage(palette, wraster, false, null);
		// Crops to the used tiles, e.g. maxcol 2 and maxrow 1 give 48×32 pixels.
		return resultant.getSubimage(0, 0, (maxcol + 1) * 16, (maxrow + 1) * 16);
	}

	/**
	 * Places a 16×16 tile at cell (x, y) of a 256-byte-wide image; x 2, y 1 starts at 4096 + 32.
	 */
	public void copyTile(byte[] source, byte[] destination, int x, int y)
	{
		for (int n = 0; n < 16; n++)
		{
			int start = y * 16 * 256 + x * 16 + n * 256;
			System.arraycopy(source, n * 16, destination, start, 16);
		}
	}

	@Override
	public boolean spriteExists(int index)
	{
		// -1 is accepted because getSprite returns a blank image for it.
		if(index < -1) return false;
		if(index >= dataOffsets.length) return false;

		return true;
	}

	@Override
	public byte[] getSpriteDats(int index)
	{
		return null;
	}

	@Override
	public BufferedImage makeSprite(int offset, Tiles tiles, int palno)
	{
		return null;
	}
	class FileProperties
	{
		public short[] props = new short[6];
	}
}
