/*
 * Extracts the entries of an archive whose first four bytes match SFH into an output folder,
 * converting some entry types on the way. loadarc reads the entry table into files, keeps the open
 * file in data and records in loadsuccess whether the magic matched. getFileData then seeks into
 * data, so loadarc must run first and data must stay open until extraction ends. outputFile picks
 * an extension from each entry's four-byte type tag, turns TEX entries into PNG and PTX entries
 * into a decompressed copy, and writes the result under output/. main does this for one file, or
 * for each file in a folder with one reused UnArc.
 */
package JOJO;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

public class UnArc {

	/**
	 * One table entry: its name, flags, byte size and position in the archive after loadarc's
	 * adjustment.
	 */
	class ArcFile {
		String fname;
		int flags;
		int fSize;
		int offset;

		ArcFile(String fname, int flags, int fSize, int offset) {
			this.fname = fname;
			this.flags = flags;
			this.fSize = fSize;
			this.offset = offset;
		}

		public String getFname() {
			return fname;
		}

		public void setFname(String fname) {
			this.fname = fname;
		}

		public int getFlags() {
			return flags;
		}

		public void setFlags(int flags) {
			this.flags = flags;
		}

		public int getfSize() {
			return fSize;
		}

		public void setfSize(int fSize) {
			this.fSize = fSize;
		}

		public int getOffset() {
			return offset;
		}

		public void setOffset(int offset) {
			this.offset = offset;
		}
	}

	static final String SFH = new String(new byte[] { 0, 'S', 'F', 'H' });
	RandomAccessFile data;
	ArcFile[] files = new ArcFile[0];
	boolean loadsuccess = false;

	/**
	 * Reads little-endian width, height and compressed length from header bytes 8, 12 and 20, and
	 * decompresses the payload starting at byte 24 with xorTest.unXor. The result is the first 20
	 * header bytes followed by the decompressed bytes, sized for one byte per pixel: a 4 by 2
	 * image gives 28 bytes.
	 */
	public static byte[] unPtx(byte[] input) {
		int width = (input[11] & 0xFF) << 24 | (input[10] & 0xFF) << 16 | (input[9] & 0xFF) << 8 | (input[8] & 0xFF);
		int height = (input[15] & 0xFF) << 24 | (input[14] & 0xFF) << 16 | (input[13] & 0xFF) << 8 | (input[12] & 0xFF);
		int compressedBytes = (input[23] & 0xFF) << 24 | (input[22] & 0xFF) << 16 | (input[21] & 0xFF) << 8 | (input[20] & 0xFF);
		byte[] compressBuffer = new byte[compressedBytes];
		System.arraycopy(input, 24, compressBuffer, 0, compressedBytes);
		byte[] imagedata = new byte[20 + (width * height)];
		System.arraycopy(input, 0, imagedata, 0, 20);
		System.out.println(width * height);
		compressBuffer = xorTest.unXor(compressBuffer);
		System.arraycopy(compressBuffer, 0, imagedata, 20, compressBuffer.length);
		return imagedata;
	}

	/**
	 * Decodes 16-bit pixels stored from byte 20, high byte first, into PNG bytes. Width is byte 10
	 * times 4, and height is how many rows the remaining bytes hold at 2 bytes per pixel: byte 10
	 * of 8 and 2068 input bytes give 32 by 16.
	 */
	public static byte[] unTex(byte[] input) {
		int width = (input[10] & 0xFF) * 4;
		int height = (input.length - 20) / (width * 2);
		int imagedata[] = new int[height * width];
		byte[] color = new byte[4];
		for (int n = 0; n < imagedata.length; n++) {
			int value = (input[21 + (n * 2)] & 0xFF) | ((input[20 + (n * 2)] & 0xFF)) << 8;
			// Bits 0-4, 5-9 and 10-14 hold three 5-bit channels, and bit 15 is a one-bit alpha.
			int r = (value & 0x1F);
			int g = (value & 0x3E0) >> 5;
			int b = (value & 0x7C00) >> 10;
			int a = (value & 0x8000) >> 15;

			// Widens 5 bits to 8 by repeating the top bits in the low ones, so 31 becomes 255 and
			// 16 becomes 132.
			color[0] = (byte) (r << 3 | r >> 2);
			color[1] = (byte) (g << 3 | g >> 2);
			color[2] = (byte) (b << 3 | b >> 2);
			color[3] = (byte) (a * 255);

			// Packs alpha, color[0], color[1] and color[2] from high byte to low, the ARGB layout
			// that ColorModel.getRGBdefault reads.
			imagedata[n] = (color[2] & 0xFF) | ((color[1] & 0xFF) << 8) | ((color[0] & 0xFF) << 16) | ((color[3] & 0xFF) << 24);
		}
		DataBuffer db = new DataBufferInt(imagedata, height * width);
		ColorModel cm = ColorModel.getRGBdefault();
		WritableRaster wr = Raster.createWritableRaster(cm.createCompatibleSampleModel(width, height), db, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(new BufferedImage(cm, wr, false, null), "png", baos);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If PNG encoding fails, whatever bytes were written so far, possibly none, are returned.
		return baos.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Input File?");
		String path = br.readLine();
		File infile = new File(path);
		if (infile.exists()) {
			UnArc ua = new UnArc();
			if (infile.isFile()) {
				ua.loadarc(new RandomAccessFile(infile, "r"));
				for (int n = 0; ua.loadsuccess && n < ua.getNumFiles(); n++) {
					outputFile(ua, n);
				}
				ua.data.close();
			} else {
				for (File f : infile.listFiles()) {
					ua.loadarc(new RandomAccessFile(f, "r"));
					if (ua.loadsuccess) {
						for (int n = 0; n < ua.getNumFiles(); n++) {
							outputFile(ua, n);
						}
					}
					ua.data.close();
				}
			}
		}
	}

	private static void outputFile(UnArc archive, int index) throws IOException {
		byte[] data = archive.getFileData(index);
		// The tag is stored with its bytes reversed, and trim drops zero or space padding, so
		// bytes 'X','E','T',0 match TEX.
		String typecheck = new String(new byte[] { data[3], data[2], data[1], data[0] });
		String extension = ".bin";
		System.out.println(archive.getFileName(index));
		if (typecheck.trim().equals("TEX")) {
			extension = ".png";
			data = unTex(data);
		} else if (typecheck.trim().equals("PTX")) {
			extension = ".ptx";
			data = unPtx(data);
		} else if (typecheck.trim().equals("SREQ")) {
			extension = ".sreq";
		} else if (typecheck.trim().equals("GUI")) {
			extension = ".gui";
		}
		// Entry names come from the archive, so a name that would lead out of output/ is skipped;
		// conversion has already run by this point.
		if (!isRelativeEntryName(archive.getFileName(index))) {
			System.err.println(String.format("Skipping file %d %s", index, archive.getFileName(index)));
			return;
		}
		File outfile = new File(String.format("output/%s%s", archive.getFileName(index), extension));
		outfile.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(outfile);
		fos.write(data);
		fos.close();
	}

	/**
	 * Rejects names starting with a slash or backslash, names containing a colon, and names with
	 * any ".." segment, splitting on both slash kinds: "a/../b" is rejected and "a/b" is kept.
	 */
	private static boolean isRelativeEntryName(String name) {
		if (name.startsWith("/") || name.startsWith("\\") || name.contains(":")) {
			return false;
		}
		for (String segment : name.split("[\\\\/]")) {
			if (segment.trim().equals("..")) {
				return false;
			}
		}
		return true;
	}

	void loadarc(RandomAccessFile file) throws IOException {
		loadsuccess = false;
		data = file;
		byte[] magic = new byte[4];
		file.read(magic);
		// A wrong magic leaves loadsuccess false, so in folder mode a non-archive file is skipped.
		if (!new String(magic).equals(SFH)) {
			System.err.println("Filetype mismatch.");
			return;
		}
		loadsuccess = true;
		// The entry count is a big-endian unsigned short at 0x16, and the 80-byte entries follow
		// at 0x18: a 0x40-byte name, then four big-endian ints.
		file.seek(0x16);
		int nFiles = file.readUnsignedShort();
		files = new ArcFile[nFiles];
		byte[] stringbuffer = new byte[0x40];
		int firstoff = -1;
		int adjust = 1;
		for (int n = 0; n < nFiles; n++) {
			file.read(stringbuffer);
			int flags = file.readInt();
			int fSize = file.readInt();
			file.readInt();// unknown
			int offset = file.readInt();
			// Bank is bits 16 to 23 of the raw offset. Each offset moves by 0x10, plus 0x10 for
			// every odd bank crossed by earlier entries, and an entry grows by 0x10 for each odd
			// bank it crosses. Example: offset 0x1FFF0 and size 0x20 give bank 1 and end bank 2,
			// so the offset becomes 0x20000, the size 0x30, and later offsets move by 0x20.
			int bank = ((offset >> 16) & 0xFF);
			int endBank = (((offset + fSize) >> 16) & 0xFF);
			offset += 0x10 * adjust;
			while (bank < endBank) {
				if (((bank & 1) > 0)) {
					fSize += 0x10;
					adjust++;
				}
				bank++;
			}
			// trim drops the zero padding that follows the name in the 0x40-byte field.
			files[n] = new ArcFile(new String(stringbuffer).trim(), flags, fSize, offset);
			firstoff += fSize;
		}
	}

	int getNumFiles() {
		return files.length;
	}

	String getFileName(ArcFile file) {
		return file.getFname();
	}

	String getFileName(int index) {
		return getFileName(files[index]);
	}

	byte[] getFileData(ArcFile file) throws IOException {
		data.seek(file.getOffset());
		byte[] returndata = new byte[file.getfSize()];
		data.read(returndata);
		return returndata;
	}

	byte[] getFileData(int index) {
		try {
			byte[] outdata = getFileData(files[index]);
			// Entries starting with these two bytes go through xorTest.unXor, which changes the
			// array in place. Other entries are returned as read, and a read error gives an empty
			// array.
			if (((outdata[0] & 0xFF) == 0x68) && ((outdata[1] & 0xFF) == 0x81)) {
				System.err.println(String.format("Inflating file %d %s", index, files[index].getFname()));
				return xorTest.unXor(outdata);
			} else {
				return outdata;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return new byte[0];
	}
}
