/*
 * Cuts 16-pixel square tiles out of a texture whose rows are 256 pixels wide, either as raw pixels
 * of a given bit depth or, depending on the type tag, as L8 bytes or DXT1 or DXT3 block data.
 */
package ZALVIFEN;

public class XIIITile implements TileInterface {
	
	byte[] data;
	final int tileSize = 16;
	final int scanLine = 256;

	String type;
	static final String L8 = new String(new byte[] {0x4c, 0x38, 0x0, 0x0});
	static final String DXT1 = new String(new byte[] {0x44, 0x58, 0x54, 0x31});
	static final String DXT3 = new String(new byte[] {0x44, 0x58, 0x54, 0x33});
	
	XIIITile(byte[] data, String type) {
		this.data = data;
		this.type = type;
	}
	
	public byte[] getTile(int index, int bitdepth) {
		
		int extra = bitdepth/8;
		
		byte[] output = new byte[tileSize*tileSize*extra];
		
		// There are 16 tiles per tile row. With bitdepth 32 (4 bytes), index 17 is column 1, row
		// 1, so start = 16 × 1024 + 16 × 4 = 16448.
		int posx = index%(scanLine/tileSize)*tileSize;
		int posy = index/(scanLine/tileSize);
		posy *= tileSize;
		
		
		int start = posy*(scanLine*extra) + (posx*extra);
		
		for (int n = 0; n < tileSize; n++) {
			System.arraycopy(data, start + (n*scanLine*extra), output, n*(tileSize*extra), tileSize*extra);
		}
		
		return output;
	}
	
	public byte[] getTile(int index) {
		byte[] output = null;
		int posx = index%(scanLine/tileSize);
		int posy = index/(scanLine/tileSize);
		if (type.equals(L8)) {
			output = new byte[256];
			int start = posy*tileSize*scanLine + (posx*tileSize);
			for (int n = 0; n < tileSize; n++) {
				for (int m = 0; m < tileSize; m++) {
					// A byte whose value mod 16 is zero stays 0 in the output; every other byte is
					// copied.
					int value = data[start + n*scanLine + m] % 16;
					if (value == 0) { }
					else {
						output[n*tileSize + m] = data[start + n*scanLine + m];
					}
				}
			}
		}
		else if (type.equals(DXT1)) {
			output = new byte[128];
			// DXT1 uses 8 bytes per 4×4 block, so a 256-wide block row is 512 bytes, a tile spans
			// 4 block rows of 32 bytes, and tile rows sit 2048 bytes apart.
			int start = posy*2048 + (posx*32);
			for (int n = 0; n < 4; n++) {
				System.arraycopy(data, start + n*512, output, n*32, 32);
			}
		}
		else if (type.equals(DXT3)) {
			output = new byte[256];
			// DXT3 blocks are 16 bytes each, so every stride doubles compared with DXT1.
			int start = posy*4096 + (posx*64);
			for (int n = 0; n < 4; n++) {
				System.arraycopy(data, start + n*1024, output, n*64, 64);
			}
		}
		// A type that matches none of the three tags returns null.
		return output;
	}
	
	public byte[] getData() { 
		return data; 
	}
	
}
