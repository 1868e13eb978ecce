package AQUA;

import generic.Palettes;
import generic.Sprites;
import generic.Tiles;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * An .itd's sprites, cut from the sheets of the .pil beside it. The console tool colours them
 * with the .itd's own palettes; AquaLoader hands in a character's .pal for getSprite(int, int).
 */
public class ItdFile extends Sprites {
	/**
	 * These compare against the 4-byte type tags read big-endian; for example 0x31545844 is the
	 * bytes "1TXD".
	 */
	final static String NORM = new String(new byte[]{0x00, 0x00, 0x00, 0x29});
	final static String DXT1 = "1TXD";
	final static String DXT5 = "5TXD";
		
	BufferedImage[] imageBank;
	ArrayList<subImage> images;
	PalFile palettes;
	
	void loadFile(RandomAccessFile rf) throws IOException{
		// First check to see if headers are valid
		int headercheck = rf.readInt();
		// The file must start with the value 0x64.
		if (headercheck != 0x64) {
			System.err.println("Bad file header. "+rf.getFilePointer());
			System.exit(0);
		}
		int valid = rf.readInt();
		if (valid == 0)
			return;
		rf.skipBytes(8);
		int firstOff = rf.readInt();
		// The offset table runs from here up to the first offset, so its entry count follows from
		// the gap, e.g. first offset 0x20 at pointer 0x14 gives 3+1=4 entries.
		int numOffs = (int)((firstOff - rf.getFilePointer())/4)+1;
		int[] offsets = new int[numOffs];
		offsets[0] = firstOff;
		for (int n = 1; n < numOffs; n++)
			offsets[n] = rf.readInt();
		palettes = new PalFile();
		rf.seek(offsets[0]);
		palettes.loadFromItd(rf);
		// Get header for images
		rf.seek(offsets[1]);
		headercheck = rf.readInt();
		if (headercheck != 0x64) {
			System.err.println("Bad file header. "+rf.getFilePointer());
			System.exit(0);
		}
		// Find out how many images to read
		int numSlices = rf.readInt();
		int numimgs = 0, numdxt1 = 0, numdxt5 = 0;
		images = new ArrayList<subImage>();
		for (int n = 0; n < numSlices; n++) {
			int imagetype = rf.readInt();
			int sheetnum = rf.readInt();
			switch (imagetype) {
			// Each type counts sheets up to its largest sheet number plus one.
			case 0x29: if (sheetnum >= numimgs) numimgs = sheetnum+1; break;
			case 0x31545844: if (sheetnum >= numdxt1) numdxt1 = sheetnum+1; break;
			case 0x35545844: if (sheetnum >= numdxt5) numdxt5 = sheetnum+1; break;
			}
			int palno = rf.readInt();
			int startx = rf.readInt();
			int starty = rf.readInt();
			int width = rf.readInt();
			int height = rf.readInt();
			rf.skipBytes(20);
			images.add(new subImage(imagetype, sheetnum, palno, startx, starty, width, height));
		}
		// One bank holds all types, indexed sheets first, then DXT1, then DXT5, as the .pil keeps
		// them; each sprite's sheet number becomes its index in the bank.
		imageBank = new BufferedImage[numimgs+numdxt1+numdxt5];
		for (subImage s : images)
			s.sheetnum += s.imagetype == 0x31545844 ? numimgs : s.imagetype == 0x35545844 ? numimgs+numdxt1 : 0;
	}
	
	@Override
	public int getNumSprites() {
		if (images == null)
			return 0;
		return images.size();
	}
	
	BufferedImage getSprite(int index) {
		return getSprite(index, palettes, images.get(index).palno);
	}

	@Override
	public BufferedImage getSprite(int index, int palno) {
		return getSprite(index, super.palettes, palno);
	}

	BufferedImage getSprite(int index, Palettes pals, int palno) {
		subImage s = images.get(index);
		BufferedImage returnimage = imageBank[s.sheetnum].getSubimage(s.startx, s.starty, s.width, s.height);
		// Type 0x29 is indexed colour, so it gets its palette's colour model; DXT sheets are used
		// as they are.
		if (s.imagetype == 0x29)
			returnimage = new BufferedImage(pals.getPalette(palno, 0), returnimage.getRaster(),false, null);
		return returnimage;
	}
	
	void setPalettes(Palettes p) {
		super.palettes = p;
	}

	@Override
	public boolean spriteExists(int index) {
		return index < getNumSprites() && imageBank[images.get(index).sheetnum] != null;
	}

	/**
	 * No raw record is kept: the sheets are unpacked whole.
	 */
	@Override
	public byte[] getSpriteDats(int index) {
		return null;
	}

	/**
	 * Sprites have no offsets here, so offset is the sprite's index.
	 */
	@Override
	public BufferedImage makeSprite(int offset, Tiles tiles, int palno) {
		return getSprite(offset, palno);
	}

	void loadSheets(PilFile p) {
		if (imageBank == null)
			System.err.println("Could not preload sheets, imageBank is null.");
		else
			for (int n = 0; n < imageBank.length; n++)
				imageBank[n] = p.getSprite(n, -1);
	}
	
	public static void main(String[] args) throws IOException {
		String filename;
		if (args.length > 0) {
			filename = args[0];
		}
		else {
			BufferedReader br = new BufferedReader( new InputStreamReader(System.in));
			filename = br.readLine();
		}
		File f = new File(filename);
		if (f.isDirectory()) {
			for (File sf : f.listFiles()) {
				if (sf.getName().contains(".itd")) {
					System.out.println(sf.getCanonicalPath());
					dumpFiles(sf);
				}
			}
		}
		else {
			dumpFiles(f);
		}
	}

	static void dumpFiles(File f) throws IOException {
		String basename = f.getName().split("\\.")[0];
		ItdFile i = new ItdFile();
		// The .itd and .pil files are opened side by side by base name.
		RandomAccessFile itd = new RandomAccessFile(new File(f.getParentFile(), basename+".itd"), "r");
		i.loadFile(itd);
		itd.close();
		PilFile p = new PilFile();
		p.loadFile(new RandomAccessFile(new File(f.getParentFile(), basename+".pil"), "r"));
		i.loadSheets(p);
		p.file.close();
		for (int n = 0; n < i.getNumSprites(); n++) {
			File outfile = new File(String.format("output/%s/sprite%03d.png", basename, n));
			outfile.getParentFile().mkdirs();
			ImageIO.write(i.getSprite(n), "png", outfile);
		}
	}
}
