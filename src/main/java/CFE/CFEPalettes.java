/*
 * Decodes two palette sets of 16-bit little-endian colours from the buffer's current position and
 * serves 256-colour windows of them as IndexColorModels in which colour 0 is transparent. Each set
 * holds 12 groups of 32 colours, and each group is rearranged into two 16-colour halves.
 */
package CFE;

import generic.Palettes;

import java.awt.image.IndexColorModel;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class CFEPalettes extends Palettes
{
	byte[][] paletteData;
	
	public IndexColorModel getPalette(int index, int subindex)
	{
		byte[] paldats = new byte[1024];
		System.out.println(subindex);
		// Each subindex step moves the window by 16 colours (64 bytes); subindex 23 is the highest
		// that fits a 1024-byte window in the 2496-byte set.
		System.arraycopy(paletteData[index], subindex*64, paldats, 0, 1024);
		return new IndexColorModel(8, 256, paldats, 0, true, 0);
	}
	
	public int getNumPalettes()
	{
		return 2;
	}
	
	public CFEPalettes(ByteBuffer data)
	{
		data.order(ByteOrder.LITTLE_ENDIAN);
		int numpalettes = 2;
		System.out.println(numpalettes + " palettes found.");
		palettes = new ArrayList<IndexColorModel[]>(numpalettes);
		paletteData = new byte[2][];
		
		for(int n=0; n<numpalettes; n++)
		{
			paletteData[n] = new byte[2496];
			for(int x=0; x<12; x++)
			{
				byte[] paldata1 = new byte[64];
				byte[] paldata2 = new byte[64];
				for(int m=0; m<32; m++)
				{ 
					int value = data.getChar();
					// Each 5-bit channel widens to 8 bits by repeating its top bits, so 31 gives
					// 255 and 16 gives 132; every entry is stored opaque.
					int r = value & 0x1f;
					int g = (value & 0x3e0) >> 5;
					int b = (value & 0x7c00) >> 10;
					int alpha = (value & 0x8000) >> 15;
					// Colours 0-7 and 16-23 fill the first half, and colours 8-15 and 24-31 fill
					// the second.
					if(m < 8)
					{
						paldata1[(m&15)*4]= (byte) ((r << 3) | (r >> 2));
						paldata1[(m&15)*4+1]= (byte) ((g << 3) | (g >> 2));
						paldata1[(m&15)*4+2]= (byte) ((b << 3) | (b >> 2));
						paldata1[(m&15)*4+3]= (byte) 0xFF;
					}
					else if(m<16)
					{
						paldata2[(m-8)*4]= (byte) ((r << 3) | (r >> 2));
						paldata2[(m-8)*4+1]= (byte) ((g << 3) | (g >> 2));
						paldata2[(m-8)*4+2]= (byte) ((b << 3) | (b >> 2));
						paldata2[(m-8)*4+3]= (byte) 0xFF;
					}
					else if(m < 24)
					{
						paldata1[(m-8)*4]= (byte) ((r << 3) | (r >> 2));
						paldata1[(m-8)*4+1]= (byte) ((g << 3) | (g >> 2));
						paldata1[(m-8)*4+2]= (byte) ((b << 3) | (b >> 2));
						paldata1[(m-8)*4+3]= (byte) 0xFF;
					}
					else
					{
						paldata2[(m-16)*4]= (byte) ((r << 3) | (r >> 2));
						paldata2[(m-16)*4+1]= (byte) ((g << 3) | (g >> 2));
						paldata2[(m-16)*4+2]= (byte) ((b << 3) | (b >> 2));
						paldata2[(m-16)*4+3]= (byte) 0xFF;
					}
				}
				System.arraycopy(paldata1, 0, paletteData[n], x*128, 64);
				System.arraycopy(paldata2, 0, paletteData[n], x*128+64, 64);
			}
		}
	}
}
