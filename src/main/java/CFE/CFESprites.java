/*
 * Parses a sprite bank made of header offsets, a sprite table, tile-row records, compressed tiles
 * and palettes, and renders sprites to 8-bit indexed images. The constructor reads the table and
 * the palettes, then dryRun walks each sprite's records once to find its bounding box and the
 * union box of all sprites. makeSprite replays the same records, drawing decompressed 16-pixel
 * tiles through setTile into a canvas the size of that box.
 */
package CFE;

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

public class CFESprites extends Sprites
{
	CFETiles ttiles;
	byte[] subpals;
	int tileOffset;
	int[][] dimensions;
	int[] ideal = new int[4];
	
	// 0,1 = width,height   2,3 = min x,y
	public CFESprites(ByteBuffer bb)
	{
		bb.order(ByteOrder.LITTLE_ENDIAN);
		int fsize = bb.getInt();
		if(bb.limit() != fsize)
		{
			System.err.println("Sanity Check Failed " + bb.limit() + ", " + fsize);
			System.exit(0);
		}
		bb.getInt();
		int tableoff = bb.getInt();
		int spriteoff = bb.getInt();
		tileOffset = bb.getInt();
		int paletteoff = bb.getInt();
		
		ttiles = new CFETiles(bb);
		
		bb.position(tableoff);
		// Each table entry takes four bytes; the last entry only marks where the one before it
		// ends.
		int numSprites = (spriteoff-tableoff)/4;
		offsets = new int[numSprites];
		subpals = new byte[numSprites];
		dimensions = new int[numSprites][4];
		for(int n=0; n<numSprites; n++)
		{
			offsets[n] = bb.getInt();
			// The top byte picks the sub-palette and the low 24 bits are relative to spriteoff, so
			// 0x03000120 with spriteoff 0x2000 gives sub-palette 3 at 0x2120.
			subpals[n] = (byte) ((offsets[n] & 0xFF000000) >> 24);
			offsets[n] = (offsets[n] & 0xFFFFFF) + spriteoff;
		}
		
		bb.position(paletteoff);
		palettes = new CFEPalettes(bb);
		data = bb;
		dryRun();
	}
	
	@Override
	public boolean spriteExists(int index)
	{
		// Valid indexes run from 0 to length-2, and a sprite must start after the one before it.
		if(index >= offsets.length-1)
			return false;
		if(index < 0)
			return false;
		if(index > 0 && offsets[index] <= offsets[index-1])
			return false;
		return true;
	}
	
	@Override
	public byte[] getSpriteDats(int index)
	{
		WritableRaster r = makeSprite(offsets[index], null, 0).getRaster();
		byte[] output = new byte[r.getWidth()*r.getHeight()];
		System.out.println(r.getWidth() + ", " + r.getHeight());
		r.getDataElements(0, 0, r.getWidth(), r.getHeight(), output);
		return output;
	}
	
	public Palettes getPalettes() 
	{
		return palettes;
	}

	/**
	 * Each record is an x value and a tile count packed into two bytes, then a signed 16-bit y,
	 * then four bytes per tile. The records must end exactly at the next sprite's offset, because
	 * the loop tests for equality.
	 */
	public void dryRun()
	{
		for(int n=0; n<offsets.length-1; n++)
		{
			data.position(offsets[n]);
			int endoff = offsets[n+1];
			
			int lowx = 9999;
			int highx = 0;
			int lowy = 9999;
			int highy = 0;
			
			while(data.position() != endoff)
			{
				byte tempbyte1 = data.get();
				byte tempbyte2 = data.get();
				int tempval = (tempbyte2 & 0xF);
				tempval <<= 28;
				// Shifting the nibble to the top and arithmetically back into bits 8-11
				// sign-extends a 12-bit x; bytes 0xF0,0x2F give x = -16 and 3 tiles.
				tempval >>= 20;
				tempval |= (tempbyte1 & 0xFF);
				int posx = tempval;
				
				int numTiles = ((tempbyte2 & 0xF0) >> 4) + 1;
				
				int posy = data.getShort();
				
				if(posx < lowx)
					lowx = posx;
				if(posy < lowy)
					lowy = posy;
				if(numTiles*16+posx > highx)
					highx = numTiles*16+posx;
				if(posy+16 > highy)
					highy = posy+16;
				
				for(int b=0; b<numTiles; b++)
				{
					data.getInt();
				}
			}
			dimensions[n][0] = lowx;
			dimensions[n][1] = lowy;
			dimensions[n][2] = highx-lowx;
			dimensions[n][3] = highy-lowy;
			if(lowx < ideal[2])
				ideal[2] = lowx;
			if(lowy < ideal[3])
				ideal[3] = lowy;
			if(highx > ideal[0])
				ideal[0] = highx;
			if(highy > ideal[1])
				ideal[1] = highy;
		}
		
		// ideal started at zero, so the union box always holds the origin; x running from -40 to
		// 60 gives a width of 100.
		ideal[0] -= ideal[2];
		ideal[1] -= ideal[3];
	}
	
	@Override
	public int[] getIdealSize()
	{
		return ideal;
	}
	
	@Override
	public int getXaxis(int index)
	{
		return dimensions[index][0];
	}
	
	@Override
	public int getYaxis(int index)
	{
		return dimensions[index][1];
	}
	
	@Override
	public BufferedImage makeSprite(int offset, Tiles tiles, int palno)
	{
		data.position(offset);
		int endoff = offset;
		int subpal = 0;
		int w = 720;
		int h = 512;
		int axisx = 320;
		int axisy = 384;
		// The low corner of the matching entry's box becomes pixel 0,0. An offset that is not in
		// the table draws nothing on a blank 720x512 canvas.
		for(int n=0; n<offsets.length; n++)
		{
			if(offsets[n] == offset)
			{
				endoff = offsets[n+1];
				subpal = subpals[n];
				w = dimensions[n][2];
				h = dimensions[n][3];
				axisx = -1*dimensions[n][0];
				axisy = -1*dimensions[n][1];
			}
		}
		byte[] raster = new byte[h*w];
		System.out.println(data.position());
		while(data.position() != endoff)
		{
			byte tempbyte1 = data.get();
			byte tempbyte2 = data.get();
			int tempval = (tempbyte2 & 0xF);
			tempval <<= 28;
			tempval >>= 20;
			tempval |= (tempbyte1 & 0xFF);
			int posx = tempval + axisx;
			
			int numTiles = ((tempbyte2 & 0xF0) >> 4) + 1;
			
			int posy = data.getShort() + axisy;
			
			for(int n=0; n<numTiles; n++)
			{
				// Each tile entry is a 24-bit number followed by a flag byte. When 0x10 is clear
				// the tile is 256 bytes of one pixel each, and when set it is 128 bytes of two
				// pixels per byte; 0x80 flips it horizontally and 0x40 vertically.
				int tileoff = data.getChar() | ((data.get() & 0xFF)<<16);
				tileoff -= 0x100;
				int flag = data.get();
				
				boolean bigtile = ((flag & 0x10) == 16) ? false : true;
				boolean hflip = ((flag & 0x80) == 128) ? true : false;
				boolean vflip = ((flag & 0x40) == 64) ? true : false;
				
				byte[] tile;
				// Numbers below 0x100 make a solid tile of that colour index, so 5 fills all 256
				// pixels with 5.
				if(tileoff < 0)
				{
					byte value = (byte) (tileoff + 256);
					tile = new byte[256];
					for(int i=0; i<256; i++)
					{
						tile[i] = value;
					}
				}
				else
					tile = ttiles.getTile(tileoff+tileOffset, bigtile);
				
				
				if(hflip)
				{
					if(vflip)
					{
						tile = CFETiles.flipTileBoth(tile);
					}
					else
						tile = CFETiles.flipTileHorizontal(tile);
				}
				else
					if(vflip)
						tile = CFETiles.flipTileVertical(tile);
						
				setTile(raster, w, tile, posx, posy, 0);
				
				
				
				posx += 16;
			}
		}
		IndexColorModel palette = palettes.getPalette(palno, subpal);
		
		DataBuffer db = new DataBufferByte(raster, w*h);
		WritableRaster wraster = Raster.createWritableRaster(palette.createCompatibleSampleModel(w, h), db, null);
		return new BufferedImage(palette, wraster, false, null);
	}
	
	/**
	 * Draws 16 rows with no clipping, skips zero pixels and adds palno*16 to each index.
	 */
	@Override
	public void setTile(byte[] dest, int width, byte[] src, int xpos, int ypos, int palno)
	{
		int datawidth = width;
		int start = ypos*datawidth + xpos;
		
		int dataSize = 8;
		boolean big = false;
		
		if(src.length == 256)
		{
			dataSize *= 2;
			big = true;
		}
		
		for(int n=0; n<16; n++)
		{
			for(int m=0; m<dataSize; m++)
			{
				byte pixel = src[n*dataSize + m];
				if(!big)
				{
					// In a 128-byte tile, the high nibble is the left pixel of each pair.
					if((pixel & 0xF) != 0)
					{
						dest[start + n*datawidth + m*2+1] = (byte)((pixel & 0xF) + palno*16);
					}
					
					if((pixel & 0xF0) != 0)
					{
						dest[start + n*datawidth + m*2] = (byte)(((pixel & 0xF0) >> 4) + palno*16);
					}
				}
				else if(pixel != 0)
				{
					dest[start + n*datawidth + m] = (byte)(pixel + palno*16);
				}
			}
		}
	}
}
