/*
 * Copies the sound blocks of a file that need patching into fixedSNDs/ under the same name. fixSND
 * reads a little-endian data offset and size from the header, walks the data in 16-byte rows and
 * counts rows since the last separator row. When the second row of a block starts with zero, that
 * block is patched and copied. main reads one path from standard input and runs fixSND on that
 * file, or on each name containing ".snd" in that folder.
 */
package CVS2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class SNDFixer {

	final static byte[] separator = { 0, 7, 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w' };

	static void fixSND(File input) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(input, "r");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		raf.seek(8);
		int off = getInt(raf);
		int size = getInt(raf);
		// A zero size means the whole file is scanned from its first byte.
		if (size == 0) {
			off = 0;
			size = (int) raf.length();
		}
		raf.seek(off);
		byte buffer[] = new byte[16];
		int bytesRead = 0;
		int linecount = 0;
		boolean fixit = false;
		while (bytesRead < size) {
			raf.read(buffer);
			linecount++;
			bytesRead += 16;
			// Rows are counted from 1 after each separator, so this is the second row of a block.
			if (linecount == 2) {
				if (buffer[0] == 0) {
					System.out.println("Yep.");
					fixit = true;
					buffer[0] = 12;
					// The copied block gets a zero row first, then the patched row, then every row
					// up to and including the next separator, because a row is written before the
					// separator test.
					baos.write(new byte[16]);
				} else {
					System.out.println(String.format("%02x", buffer[0]));
				}
			}
			if (fixit) {
				baos.write(buffer);
			}
			if (Arrays.equals(buffer, separator)) {
				linecount = 0;
				fixit = false;
			}
		}
		raf.close();
		// A file with no patched block produces no output file.
		if (baos.size() > 0) {
			FileOutputStream fos = new FileOutputStream(new File("fixedSNDs/" + input.getName()));
			baos.writeTo(fos);
			fos.close();
		}
	}

	public static void main(String[] args) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Capcom vs. SNK 2 snd file fixer for PSound issues.");
		System.out.println("Input location of snd file or folder of snd files.");
		File input = new File(br.readLine());
		new File("fixedSNDs").mkdirs();
		if (input.exists()) {
			if (input.isFile()) {
				fixSND(input);
			} else {
				for (File f : input.listFiles()) {
					if (f.getName().contains(".snd"))
						fixSND(f);
				}
			}
		}
		System.exit(0);
	}

	/**
	 * Reverses the byte order of readInt's big-endian result, giving a little-endian read: bytes
	 * 01 00 00 00 give 0x01000000 from readInt and 1 here.
	 */
	static int getInt(RandomAccessFile rawFile) throws IOException {
		int i = rawFile.readInt();
		return ((i & 0xFF) << 24) + ((i & 0xFF00) << 8) + ((i & 0xFF0000) >>> 8) + ((i & 0xFF000000) >>> 24);
	}

}
