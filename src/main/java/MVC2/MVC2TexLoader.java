/*
 * Exports textures: a dm%02xpol.bin table locates textures inside the matching dm%02xtex.bin file,
 * and each texture is decoded into a 32-bit ARGB image. Callers must use setRoot first. loadTable
 * then fills the texture metadata and loadDataFile opens the texture stream, and only after both
 * can getNumTextures and getTexture run. main repeats this sequence for 21 file numbers and saves
 * every texture as a PNG.
 */
package MVC2;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class MVC2TexLoader {

    public static final String POL = "dm%02xpol.bin";
    public static final String TEX = "dm%02xtex.bin";
    
    private byte[] dataBuffer = new byte[4];
    
    RandomAccessFile tableData;
    RandomAccessFile textureData;

    private int[] dataOffsets;
    private int nEntries;
    
    private ArrayList<TextureMetaData> textureMetaData;
    
    File root;
    
    public void setRoot(String location) {
	// An invalid path leaves root unchanged.
	File root = new File(location);
	if(!root.exists()) {
	    return;
	}
	if(!root.isDirectory()) {
	    return;
	}
	this.root = root;
    }
    
    public void loadTable(int index) throws FileNotFoundException {
	
	String newFile = root.getAbsolutePath() + File.separator + String.format(POL, index);
	
	System.out.println(newFile);
	
	File tableFile = new File(newFile);
	
	tableData = new RandomAccessFile(tableFile, "r");
	
	// The first word XOR 0x10 is the key for the offsets below; a first word of 0x10 gives key 0,
	// so values are stored plain. The entry count is read without the key.
	int mask = readInt(tableData) ^ 0x10;
	
	nEntries = readInt(tableData);
	
	int tableStart = readInt(tableData) ^ mask;
	int tableEnd = readInt(tableData) ^ mask;
	
	dataOffsets = new int[nEntries];
	/*
	 * Read the data offsets
	 */
	for(int n = 0; n < nEntries; n++) {
	    dataOffsets[n] = readInt(tableData) ^ mask;
	}
	
	/*
	 * Read metadata for textures
	 */
	
	try {
	    tableData.seek(tableStart);
	    
	    textureMetaData = new ArrayList<TextureMetaData>();
	    
	    int dims, flags, tableOffset, unk;
	    
	    // Records are 16 bytes (dimensions, flags, offset, unused) read from tableStart until
	    // tableEnd; the do-while always reads at least one, and records with zero dimensions are
	    // dropped.
	    do {
		dims = readInt(tableData);
		flags = readInt(tableData);
		// Only the low 20 bits hold the texture's position in the data file.
		tableOffset = readInt(tableData) & 0xFFFFF;
		unk = readInt(tableData);
		
		if(dims != 0) {
		    textureMetaData.add(new TextureMetaData(dims, flags, tableOffset, unk));
		}
		
		
	    } while(tableData.getFilePointer() < tableEnd);
	    tableData.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }
    
    public void loadDataFile(int index) throws IOException {
	File dataFile = new File(root.getAbsolutePath() + File.separator + String.format(TEX, index));
	
	// Closes the previously opened data file so that switching file numbers keeps one open handle.
	if(textureData != null) {
	    textureData.close();
	}
	textureData = new RandomAccessFile(dataFile, "r");
    
    }
    
    public BufferedImage getTexture(int index) throws IOException {
	
	TextureMetaData metaData = textureMetaData.get(index);
	
	System.out.println(metaData.offset);
	
	textureData.seek(metaData.offset);
	
	
	// Textures use 16 bits per pixel, and unScramble takes the size in 8-pixel units.
	byte[] buffer = new byte[metaData.width * metaData.height * 2];
	
	textureData.read(buffer);
	
	byte[] rasterBytes = MVC2Tiles.unScramble(MVC2Tiles.Bitdepth.SIXTEEN, buffer, 
		metaData.width / 8, 
		metaData.height / 8);
	
	// Flag bit 0x2 selects 4444 colour; otherwise each pixel is read as 565.
	boolean is4444 = (metaData.flags & 0x2) != 0;
	
	int[] raster = new int[metaData.width * metaData.height];
	
	int a = 0xff;
	int r = 0;
	int g = 0;
	int b = 0;
	
	
	for(int n = 0; n < raster.length; n++) {
	    if(is4444) {
		// In 4444 mode the low byte holds blue in its low nibble and green in its high nibble, and
		// the high byte's low nibble holds red; each nibble is copied into both halves, so 0xA
		// becomes 0xAA, and alpha stays 0xFF.
		b = rasterBytes[n*2] & 0xF;
		b |= b << 4;
		g = rasterBytes[n*2] & 0xF0;
		g |= g >> 4;
		r = rasterBytes[n*2 + 1] & 0xF;
		r |= r << 4;
	    } else {
		int value = (rasterBytes[n*2] & 0xff) |
			((rasterBytes[n*2 + 1] & 0xff) << 8);
		b = value & 0x1F;
		g = (value & 0x7E0) >>> 5;
		r = (value & 0xF800) >>> 11;
		
		// The 5- and 6-bit channels are widened by repeating their top bits, so 31 becomes 0xFF
		// and a red of 0x10 becomes 0x84.
		r = r << 3 | r >> (5 - 3);
		b = b << 3 | b >> (5 - 3);
		g = g << 2 | g >> (6 - 2);
	    }
	    raster[n] = a << 24 | r << 16 | g << 8 | b;
	}
	
	
	
	// The raw, still-scrambled bytes go to output.bin in the working directory on every call,
	// replacing the previous contents.
	FileOutputStream fos = new FileOutputStream("output.bin");
	fos.write(buffer);
	fos.close();
	
	
	DataBuffer db = new DataBufferInt(raster, raster.length);
	WritableRaster wraster = Raster.createWritableRaster(
		ColorModel.getRGBdefault().createCompatibleSampleModel(metaData.width, metaData.height),
		db,
		null);
	
	return new BufferedImage(
		ColorModel.getRGBdefault(), 
		wraster, 
		false, 
		null);
    }
    
    public int getNumTextures() {
	return textureMetaData.size();
    }
    
    private int readInt(RandomAccessFile raf) {
	try {
	    raf.read(dataBuffer);
	    
	    // Assembles the four bytes little-endian; an IOException is printed and yields -1.
	    return (dataBuffer[0] & 0xff) |
		    (dataBuffer[1] & 0xff) << 8 |
		    (dataBuffer[2] & 0xff) << 16 |
		    (dataBuffer[3] & 0xff) << 24;
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return -1;
    }
    
    private class TextureMetaData {
	
	public int width;
	public int height;
	public int offset;
	public int flags;
	
	
	TextureMetaData(int dims, int flags, int offset, int unk) {
	    // The low 16 bits of dims are the width and the high 16 bits the height.
	    width = dims & 0xFFFF;
	    height = (dims >> 16) & 0xFFFF;
	    
	    this.flags = flags;
	    this.offset = offset;
	}
    }
    
    
    public static void main(String args[]) throws IOException {
	
	MVC2TexLoader loader = new MVC2TexLoader();
	
	BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
	System.out.println("File path?");
	String path = br.readLine();
	loader.setRoot(path);
	
	// Handles file numbers 0 to 20 and writes each texture as output/dmXX/NN.png, loading the
	// table before the data file so that the metadata is ready for getTexture.
	for(int fnum= 0; fnum < 21; fnum++) {
	    loader.loadTable(fnum);
	    loader.loadDataFile(fnum);
	    new File(String.format("output/dm%02x",fnum)).mkdirs();
	    for(int n = 0; n < loader.getNumTextures(); n++) {
		ImageIO.write(
			loader.getTexture(n), 
			"png", 
			new File(String.format("output/dm%02x/%02d.png",fnum, n)));
		
	    }
	}
    }

}
