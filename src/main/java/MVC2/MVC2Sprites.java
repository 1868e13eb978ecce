/*
 * Composes sprites from a table of offsets into a little-endian sprite buffer. Each sprite is a
 * list of tile placements. makeSprite reads them and fetches and flips each tile through
 * MVC2Tiles. It then paints the tiles with the 4-bit setTile onto an 800 by 800 indexed canvas
 * whose origin is 400, 400, and wraps the canvas with the chosen palette. getSpriteDats reuses
 * makeSprite and returns the raw pixel indices.
 */
package MVC2;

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

public class MVC2Sprites extends Sprites {
	
	MVC2Tiles ttiles;
	
	public MVC2Sprites(ByteBuffer buffer, MVC2Tiles ttiles, Palettes palettes) {
		this.ttiles = ttiles;
		this.palettes = palettes;
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		int first = buffer.getInt();
		// The first offset also bounds the table, so there are first / 4 sprites.
		offsets = new int[first / 4];
		offsets[0] = first;
		
		for(int n = 1; n < offsets.length; n++) {
			offsets[n] = buffer.getInt();
		}
		
		data = buffer;
		bpp = 4;
		tileSize = 1;

	}

	@Override
	public boolean spriteExists(int index) {
		//A sprite whose offset doesn't advance past the previous one is treated as empty
		if(index >= offsets.length) {
			return false;
		}
		if(index < 0) {
			return false;
		}
		if(index > 0 && offsets[index] <= offsets[index-1]) {
			return false;
		}
		return true;
	}

	@Override
	public byte[] getSpriteDats(int index) {
		
		// Renders with palette 0 and no Tiles, then copies out the 800 * 800 index bytes.
		WritableRaster w = makeSprite(offsets[index], null, 0).getRaster();
		byte[] outdata = new byte[w.getWidth() * w.getHeight()];
		w.getDataElements(0,0,w.getWidth(),w.getHeight(),outdata);
		return outdata;
	}
	
	// The canvas origin (400, 400 in makeSprite) is the sprite's axis.
	@Override
	public int getXaxis(int index) {
		return -400;
	}

	@Override
	public int getYaxis(int index) {
		return -400;
	}

		@Override
	public BufferedImage makeSprite(int offset, Tiles tiles, int palno) {
		data.position(offset);
		// The tile count is an unsigned 16-bit value; the Tiles argument is not used, since tiles
		// come from ttiles.
		int numtiles = data.getChar();
	
		int w = 800;
		int h = 800;
		
		byte[] raster = new byte[h * w];
		
		
		int axisx = 400;
		int axisy = 400;
		
		byte[] flags = new byte[2];
		
		byte[][] spriteTiles = new byte[numtiles][];
		byte[][] headers = new byte[numtiles][];
		int[] xaxis = new int[numtiles];
		int[] yaxis = new int[numtiles];
		int[] palnumbers = new int[numtiles];
		for(int n = 0; n < numtiles; n++) {
			// Each entry's signed x and y are subtracted from the running position, so positions
			// accumulate: starting at 400, x values -16 then 8 place tiles at 416 and then 408.
			axisx += data.getShort() * -1;
			axisy += data.getShort() * -1;
			
			data.get(flags);
			// Bit 0x80 of the second flag byte mirrors the tile horizontally and 0x40 vertically;
			// both together use flipTileBoth.
			boolean hflip = (flags[1] & 0x80) == 0x80;
			boolean vflip = (flags[1] & 0x40) == 0x40;
			
			int tileno = data.getChar();
			
			byte[] header = ttiles.getTileHeader(tileno);
			byte[] tile = ttiles.getTile(tileno);
			
			if(hflip) {
				if(vflip) {
					tile = MVC2Tiles.flipTileBoth(header, tile);
				} else {
					tile = MVC2Tiles.flipTileHorizontal(header, tile);
				}
			} else if (vflip) {
				tile = MVC2Tiles.flipTileVertical(header, tile);
			}
			
			spriteTiles[n] = tile;
			xaxis[n] = axisx;
			yaxis[n] = axisy;
			// The high nibble of the first flag byte, 0 to 15, later raises each pixel index by 16
			// per step.
			palnumbers[n] = (flags[0] & 0xFF) >> 4;
			headers[n] = header;
		}
		// Drawn last to first, so earlier entries overwrite later ones where they overlap.
		for(int n = numtiles - 1; n >= 0; n--) {
			setTile(raster, w, spriteTiles[n], xaxis[n], yaxis[n], headers[n], palnumbers[n]);
		}
		
		IndexColorModel palette = palettes.getPalette(palno, 0);
		
									
		DataBuffer db = new DataBufferByte(raster, w * h);
		WritableRaster wraster =
		       Raster.createWritableRaster( palette.createCompatibleSampleModel(w,h), db, null);
		return  new BufferedImage(palette, wraster, false, null);
		
	}
	
	/**
	 * Copies an 8-bit tile into the destination raster, skipping zero
	 * (transparent) pixels and offsetting colours by the palette number.
	 */
	public void setTile(byte[] dest, int width, byte[] src, int xpos, int ypos, int srcwidth, int srcheight, int palno) {
		int datawidth = width;
		int start = ypos*datawidth + xpos;
		
		for(int n = 0; n < srcheight; n++) {
			for(int m = 0; m < srcwidth; m++) {
				if(src[n*srcwidth + m] != 0) {
					dest[start + (n*datawidth+m)] = (byte)(src[n*srcwidth + m] + 16*palno);
				}
			}
		}
	}
	
	public void setTile(byte[] dest, int width, byte[] src, int xpos, int ypos, byte[] header, int palno) {
		int datawidth = width;
		int start = ypos*datawidth + xpos;
		// header[2] gives the row length in 4-byte units (8 pixels) and header[3] the height in
		// 8-row units; e.g. 2 and 1 mean 8 rows of 8 bytes, 16 pixels wide.
		int dataSize = 4 * header[2];
		for(int n = 0; n < header[3]*8; n++) {
			
			for(int m = 0; m < header[2]*4; m++) {
				byte value = src[n*(dataSize) + m];
				//each byte holds two 4-bit pixels, high nibble first
				if((value & 0x0F) != 0) {
					dest[start + (n*datawidth+m*2+1)] = (byte)((value & 0x0F) + 16*palno);
				}
				if((value & 0xF0) != 0) {
					dest[start + (n*datawidth+m*2)] = (byte)(((value & 0xF0) >> 4) + 16*palno);	
				}
			}
		}
	
	}
}
