package FENDAZO;

import generic.Palettes;

import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class CCPalettes extends Palettes
{
	// Use the color 0x00FF00 as the transparent color	
	int selfIndex;
	
	@Override
	public IndexColorModel getPalette(int index, int subindex)
	{
		// Each entry holds a single colour model, so subindex is ignored.
		return palettes.get(index)[0];
	}

	@Override
	public int getNumPalettes()
	{
		return 8;
	}
	
	public int getSelfIndex()
	{
		return selfIndex;
	}

	public CCPalettes(File file, int index) throws IOException
	{
		selfIndex = 0;
		palettes = new ArrayList<IndexColorModel[]>();
		RandomAccessFile raf = new RandomAccessFile(file,"r");
		// Grab the file offsets.
		int[] offsets = new int[8*17];
		for(int n = 0; n < offsets.length; n++)
		{
			offsets[n] = getInt(raf);
		}
		
		byte[] palbuffer;
		// Grab the palettes for this character.
		for(int i = 0; i < 8; i++)
		{
			// The last palette in the file ends at the end of the file; every other one ends at
			// the next offset.
			if((index*8)+i+1 == offsets.length)
			{
				// If we're at the end of the file...
				palbuffer = new byte[(int)(raf.length()-offsets[(index*8)+i])];
			}
			else
			{
				// If we're not at the end of the file...
				palbuffer = new byte[offsets[(index*8)+i+1]-offsets[(index*8)+i]];
			}
			
			raf.seek(offsets[(index*8)+i]);
			raf.read(palbuffer);
			// Swap Red and Blue
			for(int n = 0; n < palbuffer.length/4; n++)
			{
				// Pure green in the stored order marks the transparent entry; the last match wins
				// and stays for later palettes if a palette has none.
				if(palbuffer[n*4] == 0x00 && palbuffer[n*4+1] == (byte)0xFF && palbuffer[n*4+2] == 0x00)
				{
					// Find the self-transparent index.
					selfIndex = n;
				}
				// Also we're moving Red to the first index.
				byte temp = palbuffer[n*4];
				palbuffer[n*4] = palbuffer[n*4+2];
				palbuffer[n*4+2] = temp;
				// Make sure this is opaque by default, we'll handle transparency separately.
				palbuffer[n*4+3] = (byte)0xFF;
			}
			// selfIndex is the transparent pixel index of each model and is compared with sprite
			// palette types in IBFExtract.
			palettes.add(new IndexColorModel[] {new IndexColorModel(8,palbuffer.length/4,palbuffer,0,true,selfIndex)});
		}
		raf.close();
	}
	
	/**
	 * Reads a little-endian int from the given file.
	 * @return
	 * @throws IOException
	 */
	int getInt(RandomAccessFile rawFile) throws IOException
	{
		int i = rawFile.readInt();
		return ((i&0x000000FF)<<24)+((i&0x0000FF00)<<8)+((i&0x00FF0000)>>>8)+((i&0xFF000000)>>>24);
	}
}
