/*
 * Loads a character's sprites from an Unpacker archive and rebuilds them from 32-pixel tiles. init
 * picks the .SPR record file and the palette PNG, trying the character folder first and then the
 * EFF folder. It loads 256 palettes, and then read() decodes every sheet PNG and indexes each
 * sprite record by byte offset and by (group, number). getSprite walks a record's tile list and
 * pulls each tile's palette indices out of one colour band of a sheet via getTile and the shared
 * tilebuffer. All header lookups reposition the single sprdata buffer.
 */
package RALRIVIA;

import de.matthiasmann.twl.utils.PNGDecoder;

import generic.Sprites;
import generic.Tiles;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class RalriviaSprites extends Sprites {
	
	public static final String CHARFOLDER = "CHR";
	public static final String EFFFOLDER = "EFF";
	
	/**
	 * Maps bits 8 and up of a tile number to a raster band: 0 reads band 3 (alpha in the RGBA
	 * layout), and 1 to 3 read bands 0 to 2; only values 0 to 3 index this table.
	 */
	private static final int[] channelOrder = {3, 0, 1, 2};
	
	private static final int TILESIZE = 32;
	/**
	 * A sheet is 16 by 16 tiles, so 512 pixels square; the fixed sample model below assumes every
	 * decoded sheet has exactly this size.
	 */
	private static final int SHEETSIZE = TILESIZE * 16; 
	
	/**
	 * Interleaved bytes, four per pixel in R, G, B, A order, matching the RGBA output PNGDecoder
	 * writes in initSheets.
	 */
	private static final SampleModel defaultsamplemodel = new ComponentSampleModel(DataBuffer.TYPE_BYTE, SHEETSIZE, SHEETSIZE, 4, SHEETSIZE * 4, new int[] {0, 1, 2, 3});
	private static final ColorModel defaultcolormodel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), null, true, false, ColorModel.TRANSLUCENT, DataBuffer.TYPE_BYTE);
	
	private String charName;
	private Unpacker binfile;
	private ByteBuffer sprdata;
	IndexColorModel[] palettes;
	BufferedImage[] sheets;
	/**
	 * Set from the character's special value; pnum+1 forms the 1P or 2P file prefix, so 1 selects
	 * the second set of files.
	 */
	int pnum = 0;
	
	/**
	 * Scratch tile filled by getTile; getSprite copies it out before the next getTile call
	 * overwrites it.
	 */
	int[] tilebuffer = new int[TILESIZE*TILESIZE];
	HashMap<KeyPair, Integer> spriteMapping;
	
	/**
	 * Uses the name COMMON with pnum 0, so it tries CHR\COMMON\1PCOMMON.SPR before falling back to
	 * EFF\COMMON.SPR.
	 */
	RalriviaSprites(Unpacker binfile) {
		this.binfile = binfile;
		charName = "COMMON";
		init();
	}
	
	
	RalriviaSprites(Unpacker binfile, view.Character character) {
		this.binfile = binfile;
		this.charName = character.getDataPath();
		this.pnum = character.getSpecial();
		init();
	}
	
	/**
	 * Palettes load before read(), since read() decodes the sheets and builds the sprite index
	 * that the getters rely on.
	 */
	void init() {
		sprdata = binfile.getFile(String.format("%s\\%s\\%dP%s.SPR", CHARFOLDER, charName, pnum+1, charName));
		if (sprdata == null) { 
			sprdata = binfile.getFile(String.format("%s\\%s.SPR", EFFFOLDER, charName));
		}
		try {
			loadPalettes();
		} catch (IOException e) {
			e.printStackTrace();
		}
		read();
	}
	
	void read() {
		// The header holds two little-endian ints: the sheet count minus one, then the sprite
		// count; the records follow from byte 8.
		sprdata.order(ByteOrder.LITTLE_ENDIAN);
		
		int nSheets = sprdata.getInt() + 1;
		int nSprites = sprdata.getInt();
		
		sheets = new BufferedImage[nSheets];
		
		long time = System.nanoTime(); 
		initSheets();
		System.out.println("All sheets loaded. " + (System.nanoTime() - time));
		time = System.nanoTime();
		
		offsets = new int[nSprites];
		spriteMapping = new HashMap<KeyPair, Integer>();
		// A record has group and number shorts at bytes 0 and 2, tile width and height at 4, axes
		// at 8, pixel width and height at 12, the tile count at 16 and the palette at 18, followed
		// by 8 bytes per tile from byte 20. A record with 3 tiles is 20 + 24 = 44 bytes long.
		for (int n = 0; n < nSprites; ++n) {
			offsets[n] = sprdata.position();

			sprdata.position(offsets[n]);
			// Java evaluates arguments left to right, so the first short read becomes the group. A
			// repeated (group, number) pair maps to the later record.
			spriteMapping.put(new KeyPair(sprdata.getShort(),sprdata.getShort() ), n); //set logical grouping
			sprdata.position(offsets[n]+16);
			int skipdata = sprdata.getShort(); // number of tiles
			skipdata *= 8;
			// Moves the position to the start of the next record, which the next pass stores as
			// its offset.
			sprdata.position(offsets[n] + 20 + skipdata);
		}
	}
	
	void loadPalettes() throws IOException {
		palettes = new IndexColorModel[256];
		
		ByteBuffer paldata = binfile.getFile(String.format("%s\\%s\\%dPPALETTE.PNG", CHARFOLDER, charName, pnum+1));
		if (paldata == null) { paldata = binfile.getFile(String.format("%s\\PALETTE.PNG", EFFFOLDER)); }
		
		BufferedImage palimg = ImageIO.read(new ByteArrayInputStream(paldata.array()));
		// Row n of the palette image becomes palette n: 256 ARGB colours with alpha, with index 0
		// marked transparent, so the image needs at least 256 rows of 256 pixels.
		for (int n = 0; n < 256; ++n) {
			int[] colordata = palimg.getRGB(0, n, 256, 1, null, 0, 256);
			palettes[n] = new IndexColorModel(8, 256, colordata, 0, true, 0, DataBuffer.TYPE_BYTE);
		}
		
	}
	
	/**
	 * Alternative loader that decodes each sheet through ImageIO and prints timings; read() calls
	 * initSheets instead.
	 */
	void initSheets2() {
		
		for (int n = 0; n < sheets.length; ++n) {
			System.out.println("Now retrieving sheet file " + n);
			long time = System.nanoTime(); 
			ByteBuffer sheetdata = binfile.getFile(String.format("%s\\%s\\%dP%03d.PNG", CHARFOLDER, charName, pnum+1, n));
			if (sheetdata == null) { sheetdata = binfile.getFile(String.format("%s\\%03d.PNG", EFFFOLDER, n)); }
			System.out.println("File retrieved. " + (System.nanoTime() - time));
			time = System.nanoTime(); 
			try {
				sheets[n] = ImageIO.read(new ByteArrayInputStream(sheetdata.array()));
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("Image loaded. " + (System.nanoTime() - time));
			time = System.nanoTime();
		}

	}
	
	void initSheets() {
		
		for (int n = 0; n < sheets.length; ++n) {
			
			// Sheet n comes from the character's nP%03d.PNG, or from EFF\%03d.PNG when that file
			// is missing.
			ByteBuffer sheetdata = binfile.getFile(String.format("%s\\%s\\%dP%03d.PNG", CHARFOLDER, charName, pnum+1, n));
			if (sheetdata == null) { sheetdata = binfile.getFile(String.format("%s\\%03d.PNG", EFFFOLDER, n)); }
			
			try {
				PNGDecoder decoder = new PNGDecoder(new ByteArrayInputStream(sheetdata.array()));
				byte[] dataArray = new byte[4 * decoder.getWidth() * decoder.getHeight()];
				ByteBuffer buf = ByteBuffer.wrap(dataArray);
				
				// Decodes RGBA bytes, width*4 per row, straight into dataArray; DataBufferByte
				// then wraps that same array, so the raster shares it without a copy.
				decoder.decode(buf, decoder.getWidth()*4, PNGDecoder.Format.RGBA);
				
				DataBuffer db = new DataBufferByte(dataArray, SHEETSIZE*SHEETSIZE);
				WritableRaster wraster = Raster.createWritableRaster(defaultsamplemodel, db, null);
				sheets[n] = new BufferedImage(defaultcolormodel, wraster, false, null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public BufferedImage getSheet(String charname, int index) throws IOException {
		
		// Four logical sheets share one PNG, one per colour band: index 6 reads 1P001.PNG, band 3
		// - 6 % 4 = 1. This method always reads the 1P files and shows the result with palette 0.
		int bigsheet = index / 4;
		
		ByteBuffer sprdata = binfile.getFile(String.format("%s\\%s\\1P%03d.PNG", CHARFOLDER, charname, bigsheet));
		BufferedImage tileimg = ImageIO.read(new ByteArrayInputStream(sprdata.array()));
		int[] tiledata = new int[SHEETSIZE*SHEETSIZE];
		tileimg.getRaster().getSamples(0, 0, SHEETSIZE, SHEETSIZE, 3 - (index % 4), tiledata);
		DataBuffer db = new DataBufferInt(tiledata, SHEETSIZE*SHEETSIZE);
		WritableRaster wraster = Raster.createWritableRaster(palettes[0].createCompatibleSampleModel(SHEETSIZE,SHEETSIZE), db, null);
		return new BufferedImage(palettes[0], wraster, false, null);
	}
	
	public void getTile(int sheet, int tilenum) {
		
		// The low 4 bits give the tile column, bits 4 to 7 the row, and the higher bits the band.
		// Tile 0x123 starts at pixel (96, 64) and reads channelOrder[1], which is band 0.
		sheets[sheet].getRaster().getSamples((tilenum & 0xf)*TILESIZE, ((tilenum & 0xf0) >> 4)*TILESIZE, TILESIZE, TILESIZE, channelOrder[tilenum >> 8], tilebuffer);
		
	}

	@Override
	public int getXaxis(int index) {
		sprdata.position(offsets[index] + 8);
		// Returns the stored axis negated; RalriviaAnims adds this result to each frame's offset.
		return -1*sprdata.getShort();
	}

	@Override
	public int getYaxis(int index) {
		sprdata.position(offsets[index] + 10);
		return -1*sprdata.getShort();
	}

	@Override
	public int getNumSprites() {
		return offsets.length;
	}	
	
	public int getSprNum(int group, int sprno) {
		Integer i = spriteMapping.get(new KeyPair(group, sprno)); 
		// An unmapped pair returns -1, which spriteExists rejects.
		if (i == null) { return -1; }
		return i;
	}

	@Override
	public BufferedImage getSprite(int index, int playerno) {
		
		// playerno is never read; the palette is the record's own palno at byte 18.
		sprdata.position(offsets[index] + 4);
		int tw = sprdata.getShort();
		int th = sprdata.getShort();
		sprdata.getInt(); // not needed
		int width = sprdata.getShort();
		int height = sprdata.getShort();
		int ntiles = sprdata.getShort();
		int palno = sprdata.getShort();
		
		// A mismatch is only reported on stderr; the tiles are still placed using the header's
		// pixel width.
		if (tw*TILESIZE != width || th*TILESIZE != height) {
			System.err.println("Size mismatch!");
		}
		
		int[] raster = new int[width*height]; 
		for (int n = 0; n < ntiles; ++n) {
			
			// Both shorts are read in order as sheet then tile number, advancing to the tile's
			// grid position.
			getTile(sprdata.getShort(), sprdata.getShort());
			
			int tilestart = sprdata.getShort();
			// The tile's grid x and y are scaled by 32 pixels into a row-major offset: with width
			// 64, tile (1, 1) starts at 32 + 32 × 64 = 2080.
			tilestart = tilestart * TILESIZE + sprdata.getShort() * TILESIZE * width;
			
			for (int y = 0; y < TILESIZE; ++y) {
				System.arraycopy(tilebuffer, y*TILESIZE, raster, tilestart + y*width, TILESIZE);
			}
			
		}
		
		DataBuffer db = new DataBufferInt(raster, width*height);
		WritableRaster wraster = Raster.createWritableRaster(palettes[palno].createCompatibleSampleModel(width,height), db, null);
		
		return new BufferedImage(palettes[palno], wraster, false, null);
	}
	
	/**
	 * Reads an archive path from standard input and writes sprites 0 to 3 of the common set to
	 * output1.png through output4.png.
	 */
	public static void main(String[] args) throws IOException {
		
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("File path?");
		
		String path = br.readLine();
		
		Unpacker binfile = Unpacker.getInstance(path);
		RalriviaSprites sprites = new RalriviaSprites(binfile);
		ImageIO.write(sprites.getSprite(0, 0), "png", new File("output1.png"));
		ImageIO.write(sprites.getSprite(1, 0), "png", new File("output2.png"));
		ImageIO.write(sprites.getSprite(2, 1), "png", new File("output3.png"));
		ImageIO.write(sprites.getSprite(3, 1), "png", new File("output4.png"));
		
	}

	@Override
	public byte[] getSpriteDats(int index) {
		return null;
	}

	@Override
	public BufferedImage makeSprite(int offset, Tiles tiles, int palno) {
		return null;
	}


	@Override
	public boolean spriteExists(int index) {
		// Valid indices run from 0 to getNumSprites() - 1; the -1 from getSprNum falls outside
		// this range.
		if (index < 0) { return false; }
		else if (index < offsets.length) { return true; }
		else { return false; }
	}
}
