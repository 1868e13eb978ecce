package FENDAZO;

import generic.Sprites;
import generic.Tiles;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class IBFExtract extends Sprites
{
	RandomAccessFile rawFile;
	// Offsets in rawFile to each of the sections.
	long[] offsets;
	// Decompressed patterns.
	ArrayList<byte[]> sheets;
	// Decoded sprites.
	ArrayList<BufferedImage> sprites;
	// Embedded Palette Types
	int[] paltypes;
	// Embedded Palette Location
	long palOff;
	// Holds the data for an embedded palette for easier reuse.
	byte[] palbuffer = new byte[1024];
	
	CCPalettes palettes;
	
	static final int TSIZE = 16;
	
	public void setPalettes(CCPalettes palettes)
	{
		this.palettes = palettes;
	}
	
	@Override
	public BufferedImage getSprite(int index, int palno)
	{
		// Only sprites whose transparent index matches the palettes' green index are recoloured
		// with the chosen palette; the rest keep their own embedded one.
		if(paltypes[index] == palettes.getSelfIndex())
		{
			// Retrieve the original raster.
			WritableRaster oraster = sprites.get(index).getRaster();
			// The pixel buffer is shared, not copied, so the new image and the cached sprite use
			// the same pixels.
			DataBuffer db = oraster.getDataBuffer();
			// Create a new raster using the newly selected palette.
			WritableRaster wraster = Raster.createWritableRaster(
					palettes.getPalette(palno,0).createCompatibleSampleModel(
							oraster.getWidth(),
							oraster.getHeight()),db,null);
			// Then return the bufferedimage using this new raster and correct palette.
			return new BufferedImage(
					palettes.getPalette(palno,0), 
					wraster, 
					false, 
					null);
		}
		return sprites.get(index);
	}
	
	@Override
	public int getNumSprites()
	{
		return sprites.size();
	}

	@Override
	public BufferedImage makeSprite(int offset, Tiles tiles, int palno)
	{
		return null;
	}

	@Override
	public byte[] getSpriteDats(int index)
	{
		return null;
	}

	@Override
	public boolean spriteExists(int index)
	{
		if(index < 0) return false;
		if(index >= sprites.size()) return false;
		if(sprites.get(index) != null) return true;
		return false;
	}
	
	/**
	 * Load the given IBF file.
	 * @param raf
	 * @throws IOException
	 */
	public void loadFile(RandomAccessFile raf) throws IOException
	{
		// Seek to the end to do some quick calculations.
		rawFile = raf;
		// The file's last int counts the sprites, each with a 1024-byte palette stored just before
		// it.
		rawFile.seek(raf.length()-4);
		// Get the number of palettes to read.
		int numpals = getInt();
		// Now find the palette data offset address.
		palOff = rawFile.length() - (numpals*1024) - 4;

		// Return back to the start.
		rawFile.seek(0);
		sheets = new ArrayList<byte[]>();
		
		// Extract the tile sheets.
		while(getInt()==0)
		{
			byte[] data = new byte[getInt()];
			rawFile.read(data);
			sheets.add(expand(data));
		}
		// Gather the sprite data.
		sprites = new ArrayList<BufferedImage>();
		
		paltypes = new int[numpals];
		
		for(int n = 0; n < numpals; n++)
		{
			buildSprite(n);
			// Two bytes separate one sprite record from the next.
			rawFile.skipBytes(2);
		}
	}
	
	public void buildSprite(int index) throws IOException
	{
		// First, grab the necessary info.
		int startTile = getInt();
		getInt();
		int tileWidth = getInt();
		int tileHeight = getInt();
		getInt();
		getInt();
		
		// Create the new raster.
		byte[] raster = new byte[(tileWidth*TSIZE)*(tileHeight*TSIZE)];
		
		int marker = 0x01;
		int maskpos = 0;
		int position = 0;
		
		int n = 0;
		// Grab the mask data.
		byte[] masks = new byte[(int)(Math.ceil(tileWidth*tileHeight/8.0))];
		rawFile.read(masks);
		
		// Grab the embedded palette data.
		byte trans = rawFile.readByte();
		
		// Zero-size sprites still take a list slot, so sprite indexes line up with palette
		// indexes.
		if(tileWidth == 0 || tileHeight == 0)
		{
			sprites.add(null);
			return;
		}

		paltypes[index] = trans & 0xFF;
		byte[] blankRow = new byte[TSIZE];
		for(int x = 0; x < TSIZE; x++)
		{
			blankRow[x] = trans;
		}
		while(position < tileWidth*tileHeight)
		{
			if((marker & (masks[maskpos] & 0xFF)) == 0)
			{
				// After eight bits the marker reaches 0x100 and tests as zero, so that case moves
				// to the next mask byte without placing a tile.
				if(marker == 0x100)
				{
					// Move on to the next mask byte.
					marker = 0x01;
					maskpos++;
					continue;
				}
				// Empty tile: fill with the transparent index.
				int posx = (position % tileWidth) * TSIZE;
				// Each tile row spans tileWidth*16*16 bytes; tile 5 of a 3-wide sprite starts at
				// row 1, column 32.
				int destpos = ((position / tileWidth) * tileWidth * TSIZE * TSIZE) + posx;
				for(int y = 0; y < TSIZE; y++)
				{
					System.arraycopy(blankRow,0,raster,destpos+(y*tileWidth*TSIZE),TSIZE);
				}
				marker <<= 1;
				position++;
				continue;
			}
			// Grab the given sheet.
			byte[] sheet = sheets.get((n+startTile)/1024);
			// Grab the given tile.
			int tileNum = (n+startTile)%1024;
			
			// Copy the tile to the raster.
			int posx = (position % tileWidth) * TSIZE;
			int destpos = ((position / tileWidth) * tileWidth * TSIZE * TSIZE) + posx;
			// Copy the tile from the sheet.
			posx = (tileNum % (512 / TSIZE)) * TSIZE;
			int sourcepos = (tileNum / (512 / TSIZE)) * (512 / TSIZE) * TSIZE * TSIZE + posx;
			
			for(int y = 0; y < TSIZE; y++)
			{
				System.arraycopy(sheet,sourcepos+(y*(512/TSIZE)*TSIZE),raster,destpos+(y*tileWidth*TSIZE),TSIZE);
			}
			marker <<= 1;
			position++;
			n++;
		}
		
		// Get the palette from the file.
		long postemp = rawFile.getFilePointer();
		rawFile.seek(palOff+(1024*index));
		rawFile.read(palbuffer);
		for(n = 0; n < 256; n++)
		{
			// Swaps bytes 0 and 2 of each entry so the palette is in RGBA order for
			// IndexColorModel.
			byte temp = palbuffer[n*4];
			palbuffer[n*4] = palbuffer[n*4+2];
			palbuffer[n*4+2] = temp;
		}
		
		IndexColorModel palette = new IndexColorModel(8,256,palbuffer,0,true,trans & 0xFF);
		
		// Create the databuffer.
		DataBuffer db = new DataBufferByte(raster, raster.length);
		WritableRaster wraster = Raster.createWritableRaster(palette.createCompatibleSampleModel(tileWidth*TSIZE,tileHeight*TSIZE), db, null);
		sprites.add(new BufferedImage(palette,wraster,false,null));
		
		rawFile.seek(postemp);
	}
	
	public void saveAll(String fname) throws IOException
	{
		File outfolder = new File("output/" + fname);
		outfolder.mkdirs();
		for(int n = 0; n < sprites.size(); n++)
		{
			ImageIO.write(sprites.get(n),"png",new File(String.format("output/%s/%s_%02d.png", fname, fname, n)));
		}
	}
	
	public void saveAll2(String fname) throws IOException
	{
		for(int n = 0; n < sheets.size(); n++)
		{
			File outfile = new File(String.format("output/%s_%02d.raw", fname, n));
			outfile.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(outfile);
			fos.write(sheets.get(n));
			fos.close();
		}
	}
	
	public void saveFile(int index) throws IOException
	{
		FileOutputStream fos = new FileOutputStream("output.raw");
		fos.write(sheets.get(index));
		fos.close();
	}
	
	/**
	 * Decompresses a run-length encoded tile sheet.
	 * @param input
	 * @return
	 * @throws IOException 
	 */
	public byte[] expand(byte[] input) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int n = 0;
		// Stops before the last byte so a trailing lone header is ignored; a short literal run
		// still reads past the end.
		while(n < input.length-1)
		{
			byte value = input[n++];
			// Is uncompressed
			if((value & 0x80) != 0)
			{
				// A set top bit means the low seven bits plus one literal bytes follow; 0x82
				// copies three.
				for(int m = 0; m <= (value & 0x7F); m++)
				{
					baos.write(new byte[] {input[n++]});
				}
			}
			else
			{
				// A clear top bit repeats the next byte that count plus one times; 0x04 gives five
				// copies.
				int copy = (value & 0xFF)+1;
				value = input[n++];
				for(int m = 0; m < copy; m++)
				{
					baos.write(new byte[] {value});
				}
			}
		}
		return baos.toByteArray();
	}
	
	/**
	 * Reads a little-endian int from the file.
	 * @return
	 * @throws IOException
	 */
	int getInt() throws IOException
	{
		int i = rawFile.readInt();
		return ((i&0x000000FF)<<24)+((i&0x0000FF00)<<8)+((i&0x00FF0000)>>>8)+((i&0xFF000000)>>>24);
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("Input file or folder.");
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String path = br.readLine();
		File input = new File(path);
		IBFExtract i = new IBFExtract();
		
		if(input.exists())
		{
			if(input.isFile())
			{
				RandomAccessFile raf = new RandomAccessFile(input,"r");
				i.loadFile(raf);
				raf.close();
				i.saveAll2(input.getName().split("\\.")[0]);
			}
		}
	}
}
