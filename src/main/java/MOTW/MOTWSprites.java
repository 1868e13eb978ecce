/*
 * Reads a little-endian sprite bank that starts with a table of 32-bit sprite offsets, and turns a
 * sprite into either a paletted 4-bit BufferedImage (makeSprite) or its packed raster without a
 * palette (getSpriteDats). Both methods parse the same header: tile-grid width and height, a
 * palette number, a type byte and per-column tile flags. They then pass the tile bytes through the
 * Expand helpers and place each present tile with the inherited setTile. The tile bytes come after
 * the header, or, for type 5, after another sprite's header. All methods share the buffer
 * position, so each one seeks before reading.
 */
package MOTW;

import extract.Expand;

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

public class MOTWSprites extends Sprites {

	boolean[] exists;

	public MOTWSprites(ByteBuffer buffer, Palettes palettes) {
		data = buffer;
		this.palettes = palettes;
		data.order(ByteOrder.LITTLE_ENDIAN);
		// The first offset also marks where the table ends, so the table holds first / 4 entries;
		// for example a first value of 400 gives 100 sprites.
		int first = data.getInt();
		
		int numSprites = first / 4;
		
		System.out.println(String.format("%d sprites found.", numSprites));
		
		offsets = new int[numSprites];
		exists = new boolean[numSprites];
		offsets[0] = first;
		
		//get offset positions
		for(int n = 1; n < numSprites; n++) {
			offsets[n] = data.getInt();
		}
		bpp = 4;
		tileSize = 16;
	}
	@Override
	public boolean spriteExists(int i) {
		// Skipping the 4-byte header size lands on the second header byte; only the value 1 counts
		// as an existing sprite.
		data.position(offsets[i]+5);
		int check = data.get();
		if (check == 1) {
			return true;
		}
		return false;
	}

	@Override
	public BufferedImage makeSprite(int offset, Tiles tiles, int paletteNumber) {
		data.position(offset);
		// The stored size includes its own 4 bytes, so the rest of the header is headerSize - 4
		// bytes long.
		int headerSize = data.getInt();
		byte[] header = new byte[headerSize - 4];
		data.get(header);
		
		int twidth = header[2] & 0xff;
		int theight = header[3] & 0xff;
		int[] flags = new int[twidth];
		int upper; //highest flag bit: 7 for byte-sized column flags, 15 for 16-bit ones
		if (theight <= 8) upper = 7;
		else upper = 15;
		
		for (int n = 0; n < flags.length; n++) {
			// Flags are one byte per column when the grid is at most 8 tiles tall, otherwise a
			// little-endian 16-bit value per column, starting at header[7].
			if (theight <= 8) flags[n] = header[7 + n] & 0xff;
			else  {
				flags[n] = ((header[7 + n*2] & 0xff) | (header[7 + n*2 + 1] & 0xff) << 8);
			}
		}
		
		int numtiles = 0;
		int palno = (header[4] & 0xff | (header[5] & 0xff) << 8);
		
		for (int n = 0; n < flags.length; n++) {
			for (int m = 0; m < theight; m++) {
				// Bit (upper - m) set means row m of column n has a tile, so the top row uses the
				// highest bit; with theight 3 and flags 0xA0, rows 0 and 2 are present.
				int check = flags[n] & 1 << (upper - m);
				if (check != 0) {
					numtiles++;
				}
			}
		}
		// Type 5 reads a sprite index after the header and jumps past that sprite's header, so
		// that sprite's tile data is decoded instead; type 3 decodes the data that follows
		// directly.
		if (header[6] == 5) {
			int index = data.getInt();
			data.position(offsets[index]);

			int skip = data.getInt();
			data.get(new byte[skip - 4]);

		} else if (header[6] != 3) {
			System.out.println("An irregularity? " + header[6]);
		}
		byte[] tileData = null;

		tileData = (Expand.byteFlip(Expand.tileFix(Expand.expand(data))));
		
		int width = twidth * tileSize;
		int height = theight * tileSize;

		if (width != 0 && height != 0) {

			// Two 4-bit pixels share a byte, so the raster is half of width * height.
			byte[] raster = new byte[(width * height) / (8 / bpp)];

			int tilenum = 0;

			for (int n = 0; n < flags.length; n++) {
				for (int m = 0; m < theight; m++) {
					int check = flags[n] & 1 << (upper - m);
					if (check != 0) {
						try {
							// Present tiles are consumed in column order, top to bottom, each 16 *
							// 16 * 4 / 8 = 128 bytes after the previous one; a failing tile is
							// printed and the remaining tiles are still drawn.
							setTile(raster, width, tileData, tilenum++
									* (tileSize * tileSize * bpp / 8), n, m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// The header palette is offset by 16 per caller palette number, e.g. palno 3 with
			// paletteNumber 2 selects palette 35.
			IndexColorModel palette = palettes.getPalette(
					palno + paletteNumber * 16, 0);
			DataBuffer db = new DataBufferByte(raster, width * height);
			WritableRaster wraster = Raster
					.createWritableRaster(palette.createCompatibleSampleModel(
							width, height), db, null);
			return new BufferedImage(palette, wraster, false, null);
		}
		// A grid with zero width or height yields no image.
		return null;
	}

	@Override
	public byte[] getSpriteDats(int spriteIndex) {
		data.position(offsets[spriteIndex]);
		int headerSize = data.getInt();
		byte[] header = new byte[headerSize - 4];
		data.get(header);
		
		int twidth = header[2] & 0xff;
		int theight = header[3] & 0xff;
		int[] flags = new int[twidth];
		int upper; //highest flag bit: 7 for byte-sized column flags, 15 for 16-bit ones
		if (theight <= 8) upper = 7;
		else upper = 15;
		
		for (int n = 0; n < flags.length; n++) {
			if (theight <= 8) flags[n] = header[7 + n] & 0xff;
			else  {
				flags[n] = ((header[7 + n*2] & 0xff) | (header[7 + n*2 + 1] & 0xff) << 8);
			}
		}
		
		int numtiles = 0;
		
		for (int n = 0; n < flags.length; n++) {
			for (int m = 0; m < theight; m++) {
				int check = flags[n] & 1 << (upper - m);
				if (check != 0) {
					numtiles++;
				}
			}
		}
		// As in makeSprite, a type 5 header's index leads to the reused sprite's packed data.
		if (header[6] == 5) {
			int index = data.getInt();
			data.position(offsets[index]);

			int skip = data.getInt();
			data.get(new byte[skip - 4]);
		}
		byte[] tileData = null;

		// Unlike makeSprite, the tile bytes are not flipped.
		tileData = ((Expand.tileFix(Expand.expand(data))));
		
		int width = twidth * tileSize;
		int height = theight * tileSize;

		if (width != 0 && height != 0) {

			byte[] raster = new byte[(width * height) / (8 / bpp)];

			int tilenum = 0;

			for (int n = 0; n < flags.length; n++) {
				for (int m = 0; m < theight; m++) {
					int check = flags[n] & 1 << (upper - m);
					if (check != 0) {
						try {
							setTile(raster, width, tileData, tilenum++
									* (tileSize * tileSize * bpp / 8), n, m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Returns the packed 4-bit indices without a palette, in the same layout that
			// makeSprite wraps into an image.
			return raster;
		}
		return null;
	}
}
