/*
 * Decodes tile graphics from a little-endian buffer that starts with a table of offsets to tile
 * entries. Each entry holds a 4-byte header followed by LZ-style compressed 4-bit pixel data.
 * expand decompresses that data, and unScramble then rearranges it from recursive quadrant order
 * into plain pixel rows. getTileHeader, getTile and expand all set the position of the one shared
 * data buffer before reading. The static flip helpers mirror 4bpp data sized by a tile header, and
 * main runs unScramble on a raw file as 16-bit pixels.
 */
package MVC2;

import extract.Extractor;
import extract.FileTools;
import extract.PakExtract;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MVC2Tiles {
	public enum Bitdepth {
		/**
		 * Widths are bytes per tile row and heights are rows, so each depth describes 8 pixels
		 * across: 4 bytes at 4 bits, 8 at 8 bits, 16 at 16 bits.
		 */
		FOUR(4,8), EIGHT(8,8), SIXTEEN(16,8);
		public int TILEWIDTH, TILEHEIGHT;
		Bitdepth(int tileWidth, int tileHeight) {
			TILEWIDTH = tileWidth;
			TILEHEIGHT = tileHeight;
		}
	}
	int[] offsets;
	ByteBuffer data;
	public MVC2Tiles(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// The first offset also marks where the table ends, since the table fills the bytes before
		// the first tile; e.g. first = 0x40 gives 16 four-byte entries.
		int first = buffer.getInt();
		offsets = new int[first / 4];
		offsets[0] = first;
		for (int n = 1; n < offsets.length; n++) {
			offsets[n] = buffer.getInt();
		}
		// The buffer is kept with its position just past the table; every reader below sets the
		// position itself before reading.
		data = buffer;
	}
	/**
	 * Gets the 4-byte header of tile idx
	 **/
	public byte[] getTileHeader(int idx) {
		data.position(offsets[idx]);
		byte[] header = new byte[4];
		data.get(header);
		return header;
	}
	/**
	 * Expands tile idx into pixel/nibble format
	 **/
	public byte[] getTile(int idx) {
		return expand(offsets[idx]);
	}
	/**
	 * Takes a byte buffer in LE order, given the X and Y width/height in tiles
	 * unscrambles the tileset and returns back an array of raw pixels
	 **/
	public static byte[] unScramble(Bitdepth depth, byte[] input, int xWidth, int yHeight) {
		byte[] fixed = new byte[input.length];
		// xwidth is the byte width of one full output row, which is the stride used when writing
		// into fixed.
		int offcount = 0, xwidth = xWidth * depth.TILEWIDTH , xcount = 0; 
		int scale = 32;
		// Determine the dimensions of the largest square, 32x32 tiles at most
		for (;xWidth % scale != 0 || yHeight % scale != 0; scale >>= 1);
		// E.g. 24 by 8 tiles: 32 and 16 do not divide 24, so scale becomes 8, giving one row of
		// three 8x8-tile squares; ycount starts at the bottom row of squares because squares are
		// placed from the bottom up.
		int ycount = yHeight / scale - 1;
		while(offcount < input.length) {
			// createSquare expects the square's side in pixels, which is scale tiles of 8 pixels
			// each.
			byte[] workArea = createSquare(depth, scale*8, input, offcount);
			for (int y = 0; y < depth.TILEHEIGHT*scale; y++) {
				for (int x = 0; x < depth.TILEWIDTH*scale; x++) {
					// Rows inside each square are written in reverse, so the last row of workArea
					// lands at the top of its square in the output.
					fixed[(xcount+x) + ((depth.TILEHEIGHT*scale*ycount)+y) * xwidth] = 
						workArea[x + ((depth.TILEHEIGHT*scale-1)-y)*depth.TILEWIDTH*scale];
				}
			}
			offcount+=(depth.TILEWIDTH * depth.TILEHEIGHT * scale * scale);
			xcount+=(depth.TILEWIDTH*scale);
			// Once a row of squares is full, placement wraps to the left edge of the next row up.
			if (xcount >= xwidth) {
				xcount = 0;
				ycount--;
			}
		}
		return fixed;
	}
	
	/**
	 * filelen is the byte size of a square whose side is scale pixels, and xwidth is half of one
	 * of its rows. Input holds four quadrants in the order top-left, bottom-left, top-right,
	 * bottom-right: q2 fills the lower half and q3 the right half. Recursion ends at 4-pixel
	 * blocks.
	 */
	private static byte[] createSquare(Bitdepth depth, int scale, byte[] input, int offset) {
		byte[] q1 = null, q2 = null, q3 = null, q4 = null;
		int filelen = (scale * scale * depth.TILEWIDTH) / 8, xwidth = (scale * depth.TILEWIDTH) / 16;
		if (scale == 4) {
			return createFourSquare(depth, input, offset);
		} else {
			q1 = createSquare(depth, scale/2, input, offset);
			q2 = createSquare(depth, scale/2, input, offset + (filelen / 4));
			q3 = createSquare(depth, scale/2, input, offset + (filelen / 2));
			q4 = createSquare(depth, scale/2, input, offset + ((filelen / 4) * 3));
			byte[] q = new byte[filelen];
			for(int x = 0; x < filelen/4; x++) {
				// Each output row is 2*xwidth bytes, so s is the start of the row for quadrant
				// byte x and r is its column inside the left or right half.
				int r = x % xwidth, s = x / xwidth * (xwidth * 2);
				q[r + s] = q1[x];
				q[xwidth + r + s] = q3[x];
				q[(filelen/2) + r + s] = q2[x];
				q[(filelen/2) + xwidth + r + s] = q4[x];
			}
			return q;
		}
	}
	private static byte[] createFourSquare(Bitdepth depth, byte[] input, int offset) {
		byte[] fourByFour = null;
		switch (depth) {
		case FOUR:
			fourByFour = new byte[8];
			// Each pair of input bytes is split by nibble; e.g. 0x12 and 0x34 give 0x13 in
			// fourByFour[2] and 0x24 in fourByFour[0]. The shift binds tighter than the bitwise
			// or.
			fourByFour[2] = (byte) ((input[offset + 0] & 0xF0) | (input[offset + 1] & 0xF0) >>> 4);
			fourByFour[0] = (byte) (((input[offset + 0] & 0x0F) << 4) | (input[offset + 1] & 0x0F));
			fourByFour[6] = (byte) ((input[offset + 2] & 0xF0) | (input[offset + 3] & 0xF0) >>> 4);
			fourByFour[4] = (byte) (((input[offset + 2] & 0x0F) << 4) | (input[offset + 3] & 0x0F));
			fourByFour[3] = (byte) ((input[offset + 4] & 0xF0) | (input[offset + 5] & 0xF0) >>> 4);
			fourByFour[1] = (byte) (((input[offset + 4] & 0x0F) << 4) | (input[offset + 5] & 0x0F));
			fourByFour[7] = (byte) ((input[offset + 6] & 0xF0) | (input[offset + 7] & 0xF0) >>> 4);
			fourByFour[5] = (byte) (((input[offset + 6] & 0x0F) << 4) | (input[offset + 7] & 0x0F));
			break;
		case EIGHT:
			fourByFour = new byte[16];
			// Each input pair fills a vertical pair of pixels, with the second byte in the upper
			// row; the 2x2 groups come in top-left, bottom-left, top-right, bottom-right order.
			fourByFour[4] = input[offset + 0];
			fourByFour[0] = input[offset + 1];
			fourByFour[5] = input[offset + 2];
			fourByFour[1] = input[offset + 3];
			fourByFour[12] = input[offset + 4];
			fourByFour[8] = input[offset + 5];
			fourByFour[13] = input[offset + 6];
			fourByFour[9] = input[offset + 7];
			fourByFour[6] = input[offset + 8];
			fourByFour[2] = input[offset + 9];
			fourByFour[7] = input[offset + 10];
			fourByFour[3] = input[offset + 11];
			fourByFour[14] = input[offset + 12];
			fourByFour[10] = input[offset + 13];
			fourByFour[15] = input[offset + 14];
			fourByFour[11] = input[offset + 15];
			break;
		case SIXTEEN:
			fourByFour = new byte[32];
			// Two-byte pixels are taken top then bottom within each column of a 2x2 group, and the
			// groups follow the same quadrant order as createSquare.
			fourByFour[0] = input[offset++];
			fourByFour[1] = input[offset++];
			fourByFour[8] = input[offset++];
			fourByFour[9] = input[offset++];
			fourByFour[2] = input[offset++];
			fourByFour[3] = input[offset++];
			fourByFour[10] = input[offset++];
			fourByFour[11] = input[offset++];
			fourByFour[16] = input[offset++];

			fourByFour[17] = input[offset++];
			fourByFour[24] = input[offset++];
			fourByFour[25] = input[offset++];
			fourByFour[18] = input[offset++];
			fourByFour[19] = input[offset++];
			fourByFour[26] = input[offset++];
			fourByFour[27] = input[offset++];

			fourByFour[4] = input[offset++];
			fourByFour[5] = input[offset++];
			fourByFour[12] = input[offset++];
			fourByFour[13] = input[offset++];
			fourByFour[6] = input[offset++];
			fourByFour[7] = input[offset++];
			fourByFour[14] = input[offset++];
			fourByFour[15] = input[offset++];
			fourByFour[20] = input[offset++];

			fourByFour[21] = input[offset++];
			fourByFour[28] = input[offset++];
			fourByFour[29] = input[offset++];
			fourByFour[22] = input[offset++];
			fourByFour[23] = input[offset++];
			fourByFour[30] = input[offset++];
			fourByFour[31] = input[offset++];
			break;
		}
		return fourByFour;
	}

	/**
	 * expands the nibble format into a pixel format byte array
	 **/
	public byte[] expand(int offset) {
		int TILEWIDTH = 4, TILEHEIGHT = 8;
		data.position(offset);
		byte[] header = new byte[4];
		data.get(header);
		// header[2] is tiles across and header[3] is tiles down, with 32 bytes per 8x8 tile at 4
		// bits.
		byte[] outbuffer = new byte[header[2] * header[3] * (TILEWIDTH * TILEHEIGHT)];
		int count = 0;
		while (count < outbuffer.length) {
			// Each control byte governs the next 8 tokens, most significant bit first: a set bit
			// marks a back-reference and a clear bit a literal byte.
			byte bitmask = data.get();
			for (int n = 0; n < 8; n++) {
				byte temp = data.get();
				if ((bitmask & (1 << (7 - n))) != 0) {
					// E.g. token 0x31 under a set bit copies 1+2 = 3 bytes starting 3+1 = 4 bytes
					// back.
					int chainlen = (temp & 0x0f) + 2, offset2 = ((temp & 0xf0) >> 4) + 1;
					for (int m = 0; m < chainlen; m++) {
						// Copying one byte at a time lets the source overlap bytes written in this
						// same run, so a short pattern repeats.
						outbuffer[count] = outbuffer[count - offset2];
						count++;
						if (count >= outbuffer.length) { break; }
					}
				}
				else {
					outbuffer[count++] = temp;
				}
				if (count >= outbuffer.length) break;
			}
		}
		return unScramble(Bitdepth.FOUR, outbuffer, header[2], header[3]);
	}
	public static byte[] flipTileHorizontal(byte[] header, byte[] data) {
		byte[] output = new byte[data.length];
		// datasize is the row stride and newsize the number of bytes flipped in each row over
		// header[1]*8 rows; bytes past newsize stay zero in output.
		int datasize = header[2] * 4, newsize = header[0] * 4;
		for (int n = 0; n < (header[1] * 8); n++) {
			for (int m = 0; m < newsize; m++) {
				byte temp = data[m + (n * datasize)];
				// Reversing the byte order and swapping nibbles reverses the order of the 4-bit
				// pixels; e.g. 0x12 0x34 becomes 0x43 0x21.
				output[(newsize - 1 - m) + (n * datasize)] = (byte) (((temp & 0x0F) << 4) | ((temp & 0xF0) >> 4));
			}
		}
		return output;
	}
	public static byte[] flipTileVertical(byte[] header, byte[] data) {
		byte[] output = new byte[data.length];
		int datasize = header[2] * 4, newsize = header[0] * 4;
		for (int n = 0; n < (header[1] * 8); n++) {
			for (int m = 0; m < newsize; m++) {
				// Row n moves to the mirrored row, with its bytes unchanged.
				output[m + ((header[1]*8 - 1 - n) * datasize)] = data[m + (n * datasize)];
			}
		}
		return output;
	}
	public static byte[] flipTileBoth(byte[] header, byte[] data) {
		byte[] output = new byte[data.length];
		int datasize = header[2] * 4, newsize = header[0] * 4;
		for (int n = 0; n < (header[1] * 8); n++) {
			for (int m = 0; m < newsize; m++) {
				byte temp = data[m + (n * datasize)];
				output[(newsize - 1 - m) + ((header[1]*8 - 1 - n) * datasize)] = (byte) (((temp & 0x0F) << 4) | ((temp & 0xF0) >> 4));
			}
		}
		return output;
	}
	public static void main(String[] args) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("File path?");
        String path = br.readLine();
		File f = new File(path);
		if (!f.exists()) System.exit(0);
		PakExtract dataFiles = new PakExtract();
		dataFiles.setBuffer(FileTools.openFile(f));
		FileChannel fc = new FileInputStream(f).getChannel();
		MappedByteBuffer mb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
		mb.order(ByteOrder.LITTLE_ENDIAN);
		// 0x8000 bytes is 16x16 tiles of 16 bytes by 8 rows at 16 bits; get throws
		// BufferUnderflowException if the file is shorter.
		byte[] outbuffer = new byte[0x8000];
		mb.get(outbuffer);
		fc.close();
		String filename = f.getName();
		// Keeps the name up to its first dot, and saves to a path under expanded relative to the
		// working directory.
		filename = filename.split("\\.")[0];
		File save = new File(String.format("expanded/%s.bin", filename));
		Extractor.saveFile(MVC2Tiles.unScramble(Bitdepth.SIXTEEN, outbuffer, 16, 16), save);
	}
}
