package NGBC;

import extract.Extractor;

import generic.Palettes;
import generic.Sprites;
import generic.Tiles;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sprites of a character archive's entry 0, little-endian: a table of int offsets from the entry's
 * start, the first of which is also the table's byte length (as in MVC2Sprites); a sprite whose
 * offset does not advance past the previous one is empty. Sprite record: short width, short
 * height, signed short x and y axis (the top left corner's offset from the character axis), then
 * width * height 8-bit palette indexes, row by row.
 */
public class NGBCSprites extends Sprites {

	public NGBCSprites(Extractor archive, Palettes palettes) {
		this.palettes = palettes;
		data = ByteBuffer.wrap(archive.getFile(0));
		data.order(ByteOrder.LITTLE_ENDIAN);
		// The first offset is the table's byte length, so a first offset of 400 means 100 sprites.
		offsets = new int[data.getInt(0) / 4];
		for(int n = 0; n < offsets.length; n++) {
			offsets[n] = data.getInt(n * 4);
		}
		bpp = 8;
	}

	@Override
	public boolean spriteExists(int index) {
		if(index < 0 || index >= offsets.length) {
			return false;
		}
		// Sprite 0 exists whenever the table has any entry, having no earlier offset to compare
		// with.
		return index == 0 || offsets[index] > offsets[index - 1];
	}

	@Override
	public byte[] getSpriteDats(int index) {
		return pixels(offsets[index]);
	}

	// Absolute reads only: the view's timer thread and the Swing thread both draw sprites.
	byte[] pixels(int offset) {
		// getChar reads width and height unsigned; pixels follow the 8-byte header.
		byte[] pixels = new byte[data.getChar(offset) * data.getChar(offset + 2)];
		data.get(offset + 8, pixels);
		return pixels;
	}

	@Override
	public BufferedImage makeSprite(int offset, Tiles tiles, int palno) {
		// offset is a byte offset into the entry, as taken from offsets, not a sprite index.
		int w = data.getChar(offset);
		int h = data.getChar(offset + 2);
		// Sub-palette 0 always, as NGBCPalettes makes one per palette.
		IndexColorModel palette = palettes.getPalette(palno, 0);
		DataBuffer db = new DataBufferByte(pixels(offset), w * h);
		WritableRaster wraster = Raster.createWritableRaster(palette.createCompatibleSampleModel(w, h), db, null);
		return new BufferedImage(palette, wraster, false, null);
	}

	@Override
	public int getXaxis(int index) {
		// getShort keeps the sign, so an axis can be negative.
		return data.getShort(offsets[index] + 4);
	}

	@Override
	public int getYaxis(int index) {
		return data.getShort(offsets[index] + 6);
	}
}
