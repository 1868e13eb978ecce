/*
 * Reads the palettes of a character data file into IndexColorModels, one per list slot starting at
 * slot 1, while slot 0 stays null. A mode byte sets how many palettes there are, and the entry
 * count at 0x51 splits the palette block evenly among them.
 */
package YATA;

import generic.Palettes;

import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class YATAPalettes extends Palettes {

	@Override
	public IndexColorModel getPalette(int index, int subindex) {
		return palettes.get(index)[subindex];
	}
	
	public YATAPalettes(RandomAccessFile raf){		
		int numpals = 1;
		try {
			raf.seek(7);
			int palmode = raf.read();
			// Mode 0x10 gives three palettes, 0x30 gives six, and any other value gives one.
			if(palmode == 0x10) numpals += 2;
			if(palmode == 0x30) numpals += 5;		
		} 
		catch (IOException e1) {	
			e1.printStackTrace();
		}
		int paldatasize = 0;
		int palsize = 128;
		try{
			raf.seek(0x51);
			paldatasize = raf.read() | raf.read() << 8;
			if(paldatasize >= 0x100) raf.read();
			if(paldatasize == 64) numpals = 2;
			paldatasize *= 4;	
			// E.g. 128 entries over one palette gives 512 bytes each; bytes past palsize in the
			// 1024-byte buffer stay zero.
			palsize = paldatasize / numpals;	
			
			raf.skipBytes(17);
		}catch (IOException e){
			e.printStackTrace();
		}	
		
		System.out.println(palsize);
		palettes = new ArrayList<IndexColorModel[]>();
		palettes.add(null);
		
		for(int n=0;n<numpals;n++){
			IndexColorModel[] color = new IndexColorModel[1];
			byte[] paldata = new byte[1024];
			
			try {
				raf.read(paldata, 0, palsize);
			}catch (IOException e){
				e.printStackTrace();
			}
			
			// Entries are read as RGBA, and index 0 is made transparent.
			color[0] = new IndexColorModel(8, 256, paldata, 0, true, 0);
			palettes.add(color);
		}
		
	}
}
