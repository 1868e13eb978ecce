package extract;

import CFE.CFETiles;

import java.nio.ByteBuffer;

/**
 * Unpacks 4-bit tile data: 16x16 tiles of 128 bytes, two pixels per byte.
 */
public class Expand
{
	/**
	 * At the buffer's position: an int output length (in the buffer's byte order), then flag
	 * bytes, each covering the next eight tokens high bit first; a set bit is a back reference
	 * (low nibble + 2 bytes copied from high nibble + 1 bytes back), a clear bit a literal byte.
	 */
	public static byte[] expand(ByteBuffer bb)
	{
		// getInt advances the position, so expansion starts at the first flag byte just after the
		// length.
		int length = bb.getInt();
		return new CFETiles(bb).expand(bb.position(), length);
	}

	/**
	 * Each 128-byte tile is stored as four 8x8 blocks of 32 bytes (top left, top right, bottom
	 * left, bottom right); this lays each tile out as 16 plain rows of 8 bytes.
	 */
	public static byte[] tileFix(byte[] input)
	{
		byte[] output = new byte[input.length];
		// A trailing part under 128 bytes is not copied and stays zero in the output.
		for (int tile = 0; tile + 128 <= input.length; tile += 128)
		{
			for (int block = 0; block < 4; block++)
			{
				for (int row = 0; row < 8; row++)
				{
					// Block 3, row 2 goes from tile + 104 to tile + 84: row 10, right half.
					int dest = tile + ((block / 2) * 8 + row) * 8 + (block % 2) * 4;
					System.arraycopy(input, tile + block * 32 + row * 4, output, dest, 4);
				}
			}
		}
		return output;
	}

	/**
	 * Swaps the two pixels (nibbles) of every byte.
	 */
	public static byte[] byteFlip(byte[] input)
	{
		byte[] output = new byte[input.length];
		for (int n = 0; n < input.length; n++)
		{
			// Masking before shifting keeps the byte's sign from spreading; 0xA3 becomes 0x3A.
			output[n] = (byte) (((input[n] & 0x0F) << 4) | ((input[n] & 0xF0) >> 4));
		}
		return output;
	}
}
