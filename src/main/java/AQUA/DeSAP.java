/*
 * Unpacks a container holding two compressed streams into one byte array. deSAP reads a big-endian
 * header of 4 magic bytes, 4 flag bytes, two output sizes and two input start offsets. flags[2]
 * and flags[3] choose decompress (16-bit literals and references) or decompress2 (byte literals
 * and references) for the first and second stream. flags[1] then chooses to interleave the two
 * results in 4- or 8-byte chunks through stripe, or to join them end to end. A bad magic or
 * out-of-range header ends the process; main dumps one unpacked file to output.raw.
 */
package AQUA;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class DeSAP {
	/**
	 * Magic compared with the first four bytes of every buffer.
	 */
	final static String SAP = new String(new byte[] {(byte) 0x89, 0x53, 0x41, 0x50});
	
	public static byte[] deSAP(ByteBuffer bb) {
		bb.order(ByteOrder.BIG_ENDIAN);
		byte[] check = new byte[4];
		bb.get(check);
		if (!SAP.equals(new String(check))) {
			System.err.println("Invalid data!");
			System.exit(0);
		}
		byte[] flags = new byte[4];
		bb.get(flags);
		int size1 = bb.getInt();
		int size2 = bb.getInt();
		int start1 = bb.getInt();
		int start2 = bb.getInt();
		// start2 ends stream one as well as starting stream two, so zero lets stream one run to
		// the buffer's end and leaves stream two empty.
		if (start2 == 0)
			start2 = bb.limit();
		if (size1 < 0 || size2 < 0 || start1 < 0 || start1 > bb.limit() || start2 < 0 || start2 > bb.limit()) {
			System.err.println("Invalid data!");
			System.exit(0);
		}
		// Buffers start zeroed, so a stream of unknown type leaves its buffer all zeros.
		byte[] outputbuffer = new byte[size1];
		byte[] outputbuffer2 = new byte[size2];
		switch(flags[2]) {
		case 0:
			decompress(bb, outputbuffer, start1, start2);
			break;
		case 1:
			decompress2(bb, outputbuffer, start1, start2);
			break;
		default:
			System.err.println("Unknown compression type "+flags[2]);
			break;
		}
		switch(flags[3]) {
		case 0:
			decompress(bb, outputbuffer2, start2, bb.limit());
			break;
		case 1:
			decompress2(bb, outputbuffer2, start2, bb.limit());
			break;
		default:
			System.err.println("Unknown compression type "+flags[3]);
			break;
		}
		byte[] result;
		switch (flags[1]) {
		case 0:
			result = stripe(outputbuffer, outputbuffer2, 4);
			break;
		case 1:
			result = stripe(outputbuffer, outputbuffer2, 8);
			break;
		default:
			result = new byte[outputbuffer.length+outputbuffer2.length];
			System.arraycopy(outputbuffer, 0, result, 0, outputbuffer.length);
			System.arraycopy(outputbuffer2, 0, result, outputbuffer.length, outputbuffer2.length);
			break;
		}
		return result;
	}
	
	/**
	 * Decodes 16-bit units from start to end into outputbuffer and returns the number of bytes
	 * written. Each control word flags the next 16 units, most significant bit first. A set bit
	 * makes the unit a back-reference, and a clear bit makes it two literal bytes, low byte first.
	 */
	public static int decompress(ByteBuffer bb, byte[] outputbuffer, int start, int end) {
		int position = 0;
		bb.position(start);
		while(bb.position() < end) {
			int control = bb.getChar() & 0xFFFF;
			// The loop stops at end, so control bits left over in the last word are ignored.
			for (int n = 15; n >= 0 && bb.remaining() != 0 && bb.position() != end; n--) {
				// Every unit writes at least two bytes, so at least two bytes of room are needed.
				if (outputbuffer.length - position < 2) {
					System.out.println("Unexpected end of buffer.");
					return position;
				}
				int code = bb.getChar() & 0xFFFF;
				// Code 0x1803 copies 3+2 = 5 pairs (10 bytes) from position-2-3*2 = position-8.
				// Copying pair by pair lets a reference overlap the bytes it is producing and
				// repeat them.
				if ((control & 0x8000) != 0) {
					// Get number of byte pairs
					int loop = (code & 0xF800) >>> 11;
					loop += 2;
					// Get offset 
					int offset = position-2-((code & 0x07FF)*2);
					if (offset < 0 || loop*2 > outputbuffer.length - position) {
						System.out.println("Unexpected end of buffer.");
						return position;
					}

					for (int m = 0; m < loop; m++) {
						outputbuffer[position++] = outputbuffer[offset++];
						outputbuffer[position++] = outputbuffer[offset++];
					}
				}
				else {
					outputbuffer[position++] = (byte)(code & 0xFF);
					outputbuffer[position++] = (byte)(code >> 8);
				}
				// Only bit 0x8000 is tested, so bits shifted above 16 have no effect.
				control <<= 1;
			}
		}
		return position;
	}
	
	/**
	 * Decodes bytes with one control byte per 8 items, most significant bit first. A clear bit
	 * with nothing pending is a literal byte. A set bit with nothing pending holds the byte as the
	 * first half of a reference. The next byte completes that reference, and wastrue carries it
	 * across control bytes. Returns the bytes written.
	 */
	public static int decompress2(ByteBuffer bb, byte[] outputbuffer, int start, int end) {
		int position = 0;
		byte holdvalue = 0;
		bb.position(start);
		boolean wastrue = false;
		while(bb.position() < end) {
			int control = bb.get() & 0xFF;
			for (int n = 7; n >= 0 && bb.remaining() != 0 && bb.position() != end; n--) {
				if (position == outputbuffer.length) {
					System.out.println("Unexpected end of buffer.");
					return position;
				}
				byte code = (bb.get());
				if ((control & 0x80) == 0) {
					if (wastrue) {
						// Get number of bytes
						int loop = (holdvalue & 0xF8) >>> 3;
						loop += 3;
						// Get offset 
						int offset = ((holdvalue & 0x07)<<8)|(code&0xFF);
						offset = position-1-offset;
						if (offset < 0 || loop > outputbuffer.length - position) {
							System.out.println("Unexpected end of buffer.");
							return position;
						}
						for (int m = 0; m < loop; m++)
							outputbuffer[position++] = outputbuffer[offset++];
						
						wastrue = false;
					}
					else
						outputbuffer[position++] = code;
				}
				else {
					// When the completing byte's flag is set, the distance is read as an absolute
					// offset in units of two bytes: 517 starts the copy at byte 1034.
					if (wastrue) {
						// Get number of bytes
						int loop = (holdvalue & 0xF8) >>> 3;
						loop += 3;
						// Get offset 
						int offset = ((holdvalue & 0x07)<<8)|(code&0xFF);
						System.out.println(String.format("Value: %02x%02x  Output Position: %d  Calculated Offset: %d Bytes to Copy: %d", holdvalue, code, position, offset, loop));
						offset *= 2;
						// Both the source and the destination must have room for loop bytes.
						if (loop > outputbuffer.length - offset || loop > outputbuffer.length - position) {
							System.out.println("Unexpected end of buffer.");
							return position;
						}
						for (int m = 0; m < loop; m++)
							outputbuffer[position++] = outputbuffer[offset++];
						wastrue = false;
					}
					else {
						holdvalue = code;
						wastrue = true;
					}
				}
				control <<= 1;
			}
		}
		System.out.println("Final buffer position: "+position);
		System.out.println("Final input position: "+bb.position());
		return position;
	}
	
	/**
	 * Interleaves size-byte chunks, first buffer then second: two 8-byte buffers with size 4 give
	 * A0-3 B0-3 A4-7 B4-7. Only min(length)/size whole chunk pairs are copied, and any other
	 * output bytes stay zero.
	 */
	public static byte[] stripe(byte[] buffer1, byte[] buffer2, int size) {
		byte[] output = new byte[buffer1.length+buffer2.length];
		for (int n = 0; n < Math.min(buffer1.length, buffer2.length)/size; n++) {
			System.arraycopy(buffer1, n*size, output, n*size*2, size);
			System.arraycopy(buffer2, n*size, output, n*size*2+size, size);
		}
		return output;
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
		FileInputStream fis = new FileInputStream(filename);
		// The whole file is mapped read-only and unpacked as one container.
		byte[] buffer = deSAP(fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, fis.getChannel().size()));
		fis.close();
		FileOutputStream fos = new FileOutputStream("output.raw");
		fos.write(buffer);
		fos.close();
	}
}
