/*
 * Holds a list of palettes, each an array of IndexColorModel slots. The constructor reads a
 * palette count at byte 8, gives each palette 3 slots and fills slot 0 through loadColorSlot,
 * which reads 1024-byte records from byte 0x10. loadFromItd reads from the current file position,
 * expects 0x64 and a count, and gives each palette one slot.
 */
package AQUA;

import generic.Palettes;

import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class PalFile extends Palettes {


	@Override
	public IndexColorModel getPalette(int index, int subindex) {
		return palettes.get(index)[subindex];
	}


	public PalFile() {
		
	}
	
	public PalFile(RandomAccessFile raf) throws IOException {
		raf.seek(0);
		raf.skipBytes(8);
		int numpals = raf.readInt();
		palettes = new ArrayList<IndexColorModel[]>();
		for (int n = 0; n < numpals; n++) {
			IndexColorModel[] color = new IndexColorModel[3];
			palettes.add(color);
		}
		loadColorSlot(raf, 0);
	}
	
	public void loadColorSlot(RandomAccessFile raf, int slot) {
		try {
			raf.seek(0x10);
			for (IndexColorModel[] i : palettes) {
				byte[] paldata = new byte[1024];
				raf.read(paldata);
				for (int m = 0; m < 256; m++) {
					// The rotation moves each entry's first byte to the end: b0 b1 b2 b3 become b1
					// b2 b3 b0, which IndexColorModel reads as red, green, blue, alpha.
					byte temp = paldata[m*4];
					paldata[m*4] = paldata[m*4+1];
					paldata[m*4+1] = paldata[m*4+2];
					paldata[m*4+2] = paldata[m*4+3];
					paldata[m*4+3] = temp;
				}
				// Index 0 is made the transparent pixel.
				i[slot] = new IndexColorModel(8,256,paldata,0,true,0);
			}
		} catch (IOException e) {
						e.printStackTrace();
		}
	}
	
	public void loadFromItd(RandomAccessFile raf) {
		try {
			int headercheck = raf.readInt();
			if (headercheck != 0x64) {
				System.err.println("Bad file header. ");
				System.exit(0);
			}
			int numpals = raf.readInt();
			palettes = new ArrayList<IndexColorModel[]>();
			for (int n = 0; n < numpals; n++) {
				IndexColorModel[] color = new IndexColorModel[1];
				byte[] paldata = new byte[1024];
				raf.read(paldata);
				for (int m = 0; m < 256; m++) {
					byte temp = paldata[m*4];
					paldata[m*4] = paldata[m*4+1];
					paldata[m*4+1] = paldata[m*4+2];
					paldata[m*4+2] = paldata[m*4+3];
					paldata[m*4+3] = temp;
				}
				color[0] = new IndexColorModel(8,256,paldata,0,true,0);
				palettes.add(color);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			System.exit(0);
		}
	}
}
