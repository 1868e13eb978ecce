/*
 * Decodes one image entry into one of three forms: a PNG image, an 8-bit indexed 256x256 bitmap
 * with its own palette, or a four-bytes-per-pixel buffer with the default RGB model. The
 * constructor picks the form from the first property value and the data length. getTile then
 * serves 16x16 tiles from indexed data, or the whole buffer for the other raw forms.
 */
package YATA;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class YataTile {

	BufferedImage pngImage;
	
	byte[] backing;
	ColorModel basePalette;
	boolean rgb = false;
	boolean png = false;
	
	public YataTile(byte[] data, short[] fileProperties){
		System.out.println("Fileprop - " + fileProperties[0]);
			
		if(fileProperties[0] == 768){
			png = true;
			
			try {
				pngImage = ImageIO.read(new ByteArrayInputStream(data));
			} catch (IOException e) {
				e.printStackTrace();
			}		
			return;
		}
		
		if(data.length < 196662){
			backing = new byte[256*256];
			// Pixels are taken from the end of the data, after the header and palette; value 0x40
			// is then mapped to index 0, which the palette below makes transparent.
			System.arraycopy(data, (data.length - backing.length), backing, 0, backing.length);
			
			for(int n=0;n<backing.length;n++)
				if(backing[n] == 0x40) backing[n] = 0;
		
			// BGRA palette after the bitmap header, swapped to RGBA with full alpha
			byte[] paldata = new byte[1024];
			System.arraycopy(data, 0x36, paldata, 0, 0x400);
			for(int n=0;n<256;n++){
				byte temp = paldata[n * 4];
				
				paldata[n * 4] = paldata[n * 4 + 2];
				paldata[n * 4 + 2] = temp;
				
				paldata[n * 4 + 3] = (byte)0xff;
			}
			basePalette = new IndexColorModel(8, 256, paldata, 0, true, 0);
			
			return;
		}
		
		// This length is exactly a 54-byte header plus 256x256 three-byte pixels; each pixel is
		// widened to four bytes with alpha 0xFF.
		if(data.length == 196662){
			rgb = true;
			backing = new byte[512*512];
			for(int n = 0; n < 256*256; n++){
				backing[n*4] = data[0x36 + n*3];
				backing[n*4 + 1] = data[0x36 + n*3 + 1];
				backing[n*4 + 2] = data[0x36 + n*3 + 2];
				backing[n*4 + 3] = (byte)0xff;
			}
			basePalette = IndexColorModel.getRGBdefault();
			return;
		}
		
		
		rgb = true;
		
		backing = new byte[512*512];
		System.arraycopy(data, (data.length - backing.length), backing, 0, backing.length);
		
		basePalette = IndexColorModel.getRGBdefault();
	}
	
	public byte[] getTile(int index){
		if(png) throw new RuntimeException("Cannot return tile for PNG image!");
		if(rgb) return backing;
		byte[] tile = new byte[256];

		// 16x16 grid of 16x16 tiles, rows stored bottom-up
		int row = 15 - (index / 16);
		// E.g. index 17 gives row 14 and column 16, so its first output line starts at 14*16*256 +
		// 16 + 15*256 = 61200.
		int column = index % 16 * 16;
		
		for(int n = 0; n < 16; n++){
			int subrow = (15-n) * 256;
			int start = row*16*256 + column + subrow;
			System.arraycopy(backing, start, tile, n*16, 16);
		}
		
		return tile;
	}

	
	public ColorModel getBasePalette(){
		return basePalette;
	}
}
