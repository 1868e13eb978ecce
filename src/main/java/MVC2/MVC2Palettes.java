/*
 * Splits a little-endian colour file into 256-byte palettes of 128 16-bit colours, each kept as a
 * one-element group holding a single IndexColorModel with alpha.
 */
package MVC2;

import generic.Palettes;

import java.awt.image.IndexColorModel;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class MVC2Palettes extends Palettes {
	public MVC2Palettes(ByteBuffer data) {
		data.order(ByteOrder.LITTLE_ENDIAN);
		
		// Trailing bytes short of a full 256 are ignored.
		int numpalettes = data.limit()/256;
		System.out.println(numpalettes + " palettes found.");
		
		palettes = new ArrayList<IndexColorModel[]>(numpalettes);
		
		for(int n = 0; n < numpalettes; n++) {
			IndexColorModel[] palGroup = new IndexColorModel[1];
			
			for(int subindex = 0; subindex < palGroup.length; subindex++) {
				byte[] paldata = new byte[512];
				for(int m = 0; m < 128; m++) {
					// Each colour packs 4 bits of alpha, red, green and blue from high to low, and
					// each is shifted up 4, so 0xF84C becomes alpha 0xF0, red 0x80, green 0x40,
					// blue 0xC0.
					int value = data.getChar();
					int b = value & 0xF;
					int g = (value & 0xF0) >> 4;
					int r = (value & 0xF00) >> 8;
					int a = (value & 0xF000) >> 12;
					
					
					paldata[m*4] = (byte)(r << 4);
					paldata[m*4+1] = (byte)(g << 4);
					paldata[m*4+2] = (byte)(b << 4);
					paldata[m*4+3] = (byte)(a << 4);
					
				}
				// Pixel index 0 is the transparent one.
				palGroup[subindex] = new IndexColorModel(8, 128, paldata, 0,true, 0);
			}
			palettes.add(palGroup);
		}
	}
	
	@Override
	public IndexColorModel getPalette(int index, int subindex) {
		return palettes.get(index)[subindex];
	}
	
	@Override
	public int getNumPalettes() {
		return 6;
	}
}
