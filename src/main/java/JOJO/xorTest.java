/*
 * Undoes a simple encoding: unXor XORs the first two bytes with key, then inflates the whole array
 * with an Inflater, which expects a zlib header. UnArc uses unXor for compressed entries. main
 * applies it to one file named on standard input and writes the result to xorTest/<name>.bin.
 */
package JOJO;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class xorTest {

	/**
	 * One buffer shared by every call to inflate(byte[]), so those calls must not overlap.
	 */
	static byte[] inflateBuffer = new byte[0xFFFFFF];

	public final static byte[] key = new byte[] { 0x10, 0x5B };

	public static void main(String[] args) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Input File?");
		String path = br.readLine();
		File infile = new File(path);
		File outfolder = new File("xorTest");
		outfolder.mkdir();
		if (infile.exists() && infile.isFile()) {
			RandomAccessFile raf = new RandomAccessFile(infile, "r");
			byte[] xored = new byte[(int) raf.length()];
			raf.seek(0);
			raf.read(xored);
			raf.close();
			byte[] realdata = unXor(xored);
			FileOutputStream fos = new FileOutputStream(new File(String.format("xorTest/%s.bin", infile.getName())));
			fos.write(realdata);
			fos.close();
		}

	}

	static byte[] unXor(byte[] input) {
		// Changes the caller's array in place; if inflating then fails, that changed array is
		// returned as it is.
		input[0] = (byte) ((input[0] & 0xFF) ^ (key[0] & 0xFF));
		input[1] = (byte) ((input[1] & 0xFF) ^ (key[1] & 0xFF));
		try {
			return inflate(input);
		} catch (DataFormatException e) {
			e.printStackTrace();
		}
		return input;
	}

	/**
	 * Inflates in a single call, so output stops at outputBuffer's length; returns the number of
	 * bytes written.
	 */
	static int inflate(byte[] compressedBytes, byte[] outputBuffer) throws DataFormatException {
		Inflater decompresser = new Inflater();
		decompresser.setInput(compressedBytes, 0, compressedBytes.length);
		int resultLength = decompresser.inflate(outputBuffer);
		// end releases the Inflater's native resources.
		decompresser.end();
		return resultLength;
	}

	static byte[] inflate(byte[] compressedBytes) throws DataFormatException {
		Inflater decompresser = new Inflater();
		decompresser.setInput(compressedBytes, 0, compressedBytes.length);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int decomp;
		// Loops until the stream ends, or until a pass gives nothing and needs more input or a
		// dictionary. Each pass can produce up to 16 MiB.
		while (!decompresser.finished()) {
			decomp = decompresser.inflate(inflateBuffer);
			if (decomp == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
				break;
			// Copies only the decomp bytes filled on this pass, because the shared buffer still
			// holds data from earlier passes.
			baos.write(inflateBuffer, 0, decomp);
		}
		decompresser.end();
		System.out.println(baos.size());
		return baos.toByteArray();
	}
}
