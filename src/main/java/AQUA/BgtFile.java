/*
 * Assembles one image from a grid of compressed tiles stored in a single file. loadFile must run
 * first: it reads the header, picks the block mode from the signature, and records where each
 * present tile's bytes lie and where it sits in the grid. export and writeAll then read the shared
 * file, w, h, files and compressionMode. For each tile they pass its byte range through getFile,
 * which unpacks it with DeSAP, and then UnDDS turns it into ARGB pixels. export places every tile
 * into one PNG, while writeAll writes one PNG per tile; main loads a path given as an argument or
 * read from stdin and exports it.
 */
package AQUA;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import javax.imageio.ImageIO;

public class BgtFile {
	/**
	 * One entry per part, left null where the part's flag byte was not positive; export and
	 * writeAll skip the null entries.
	 */
	SAPFile[] files;
	RandomAccessFile file;
	/**
	 * loadFile replaces this with DXT1 or DXT5 or else throws, so NORM only holds before a load.
	 */
	compMode compressionMode = compMode.NORM;
	/**
	 * Full image size in pixels, the tile count times the tile size on each axis: 4 tiles of 128
	 * pixels across give w = 512.
	 */
	int w, h;
	
	public void loadFile(RandomAccessFile raf) throws IOException{
		file = raf;
		int tilesx = file.readShort();
		int tilesy = file.readShort();
		int numParts = file.readShort();
		int width = file.readShort();
		int height = file.readShort();
		// The sixth header short is read and discarded.
		file.readShort();
		w = tilesx*width;
		h = tilesy*height;
		byte[] sig = new byte[4];
		file.read(sig);
		String signature = new String(sig);
		// Only these two signatures set a block mode; export and writeAll decode no other, so any
		// other signature fails the load.
		if (signature.equals("1TXD"))
			compressionMode = compMode.DXT1;
		else if (signature.equals("5TXD"))
			compressionMode = compMode.DXT5;
		else
			throw new IOException("Unknown signature " + signature);
		System.out.println(signature);
		// Skipping 16 more bytes ends the fixed header at byte 32.
		file.skipBytes(16);
		boolean[] validFiles = new boolean[numParts];
		files = new SAPFile[numParts];
		for (int n = 0; n < numParts; n++)
			validFiles[n] = file.read() > 0;
		// Part data begins after the 32-byte header, one flag byte per part and one 4-byte length
		// per part: with 4 parts the first part starts at 32+4*5 = 52. The offset advances by
		// every length, absent parts included.
		int startoff = 32+numParts*5;
		for (int n = 0; n < numParts; n++) {
			int length = file.readInt();
			if (validFiles[n])
				files[n] = new SAPFile(startoff, length, width, height, (n%tilesx)*width, (n/tilesx)*height, -1, -1);
			startoff += length;
		}
	}
		
	
	enum compMode {
		NORM,
		DXT1,
		DXT5
	};
	
	public void export(String name) {
		int[] raster = new int[w*h];
		for (int n = 0; n < files.length; n++)
			if (files[n] != null) {
				try {
					int[] tile = null;
					// UnDDS.decompress gets 1 for DXT1 and 4 for DXT5 as its second argument.
					switch (compressionMode) {
					case DXT1:
						tile = UnDDS.decompress(getFile(files[n]), 1, files[n].getWidth(), files[n].getHeight(), null);
						break;
					case DXT5:
						tile = UnDDS.decompress(getFile(files[n]), 4, files[n].getWidth(), files[n].getHeight(), null);
						break;
					}
					// Index of the tile's top-left pixel in the row-major raster: a tile at (256,
					// 128) in a 512-wide image starts at 256+128*512.
					int startpos = files[n].getPosx() + (files[n].getPosy()*w);
					// Copy the tile row by row into the full image
					for (int y = 0; y < files[n].getHeight(); y++)
						System.arraycopy(tile, y*files[n].getWidth(), raster, startpos+y*w, files[n].getWidth());
				}
				catch (IOException e) {
					System.err.println("Problems!");
					e.printStackTrace();
				}
			}
		// The int array is wrapped directly, and each int is read as packed ARGB under the default
		// RGB colour model.
		DataBuffer db = new DataBufferInt(raster, w*h);
		ColorModel palette = ColorModel.getRGBdefault();
		WritableRaster wraster = Raster.createWritableRaster(
				palette.createCompatibleSampleModel(w, h), 
				db, null);
		File dir = new File("output");
		// The result of mkdir is ignored, so an existing output directory does not stop the write.
		dir.mkdir();
		String filename = String.format("output/%s.png", name);
		try {
			ImageIO.write(new BufferedImage(palette, wraster, false, null), "png", new File(filename));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public byte[] getFile(SAPFile s) throws IOException {
		// Only this part's byte range is mapped, read-only, and DeSAP.deSAP turns it into the
		// block data that UnDDS expects.
		return DeSAP.deSAP(file.getChannel().map(FileChannel.MapMode.READ_ONLY, s.getOffset(), s.getSize()));
	}
	
	public void writeAll(String name) {
		File dir = new File("output");
		dir.mkdir();
		for (int n = 0; n < files.length; n++)
			if (files[n] != null) {
				// Part 7 of "map" is written to output/map_007.png.
				String filename = String.format("output/%s_%03d.png", name, n);
				try {
					int[] raster = null;
					switch (compressionMode) {
					case DXT1:
						raster = UnDDS.decompress(getFile(files[n]), 1, files[n].getWidth(), files[n].getHeight(), null);
						break;
					case DXT5:
						raster = UnDDS.decompress(getFile(files[n]), 4, files[n].getWidth(), files[n].getHeight(), null);
						break;
					}
					DataBuffer db = new DataBufferInt(raster, files[n].getWidth()*files[n].getHeight());
					ColorModel palette = ColorModel.getRGBdefault();
					WritableRaster wraster = Raster.createWritableRaster(
							palette.createCompatibleSampleModel(files[n].getWidth(), files[n].getHeight()), 
							db, null);
					ImageIO.write(new BufferedImage(palette, wraster, false, null), "png", new File(filename));
				}
				catch (IOException e) {
					System.err.println("Problems!");
					e.printStackTrace();
				}
			}
	}
	
	public static void main(String[] args) throws IOException{
		String filename;
		if (args.length > 0) {
			filename = args[0];
		}
		else {
			BufferedReader br = new BufferedReader( new InputStreamReader(System.in));
			filename = br.readLine();
		}
		File f = new File(filename);
		// The base name is the text before the first dot, so "map.bgt" gives "map".
		String basename = f.getName().split("\\.")[0];
		BgtFile bgfile = new BgtFile();
		bgfile.loadFile(new RandomAccessFile(filename, "r"));
		bgfile.export(basename);
	}
}
