package AQUA;

public class UnDDS {
	/**
	 * Decodes DXT1 (mode 1) or DXT5 (mode 4) data into ARGB pixels, row by row. Blocks of 4x4
	 * pixels run left to right, then top to bottom; DXT1 blocks are 8 bytes (two little-endian
	 * RGB565 colours, then 2-bit indices), DXT5 blocks put 8 alpha bytes (two alphas, then 3-bit
	 * indices) before such a colour block. The last argument is not used.
	 */
	public static int[] decompress(byte[] data, int mode, int width, int height, Object unused) {
		// Pixels of partial edge blocks past width or height are skipped, so a width of 6 still
		// reads two blocks per row.
		int[] pixels = new int[width*height];
		int blockSize = (mode == 4) ? 16 : 8;
		int pos = 0;
		for (int by = 0; by < height; by += 4)
			for (int bx = 0; bx < width; bx += 4, pos += blockSize) {
				// A fresh alpha table for each block; DXT1 blocks never read it.
				int[] alpha = new int[8];
				long alphaBits = 0;
				int c = pos;
				if (mode == 4) {
					alpha[0] = data[pos] & 0xFF;
					alpha[1] = data[pos+1] & 0xFF;
					// Eight alphas when the first is larger, else six plus fully clear and opaque.
					if (alpha[0] > alpha[1])
						for (int n = 1; n < 7; n++)
							alpha[n+1] = ((7-n)*alpha[0] + n*alpha[1])/7;
					else {
						for (int n = 1; n < 5; n++)
							alpha[n+1] = ((5-n)*alpha[0] + n*alpha[1])/5;
						// alpha[6] keeps the array's 0, which makes it the fully clear entry.
						alpha[7] = 255;
					}
					// Bytes 2..7 form a 48-bit little-endian field of 3-bit indices, pixel 0 in
					// the lowest bits.
					for (int n = 7; n >= 2; n--)
						alphaBits = (alphaBits << 8) | (data[pos+n] & 0xFF);
					c += 8;
				}
				int c0 = (data[c] & 0xFF) | (data[c+1] & 0xFF) << 8;
				int c1 = (data[c+2] & 0xFF) | (data[c+3] & 0xFF) << 8;
				int[] colours = new int[] {rgb(c0), rgb(c1), 0, 0};
				// DXT1 with the first colour not larger has three colours and transparent black;
				// DXT5 always has four.
				boolean four = mode == 4 || c0 > c1;
				// Shifts 0, 8 and 16 blend blue, green and red separately, so no channel carries
				// into the next; e.g. a=248, b=0 gives 165 and 82.
				for (int shift = 0; shift <= 16; shift += 8) {
					int a = (colours[0] >> shift) & 0xFF, b = (colours[1] >> shift) & 0xFF;
					colours[2] |= (four ? (2*a + b)/3 : (a + b)/2) << shift;
					colours[3] |= (four ? (a + 2*b)/3 : 0) << shift;
				}
				// Sixteen 2-bit indices, little-endian, pixel 0 in the lowest bits.
				int indices = (data[c+4] & 0xFF) | (data[c+5] & 0xFF) << 8 | (data[c+6] & 0xFF) << 16 | (data[c+7] & 0xFF) << 24;
				for (int n = 0; n < 16; n++) {
					int x = bx + n%4, y = by + n/4;
					if (x >= width || y >= height)
						continue;
					int index = (indices >>> (2*n)) & 3;
					// In three-colour DXT1, index 3 gives alpha 0 over colour 0, so the pixel is
					// transparent black.
					int a = (mode == 4) ? alpha[(int)(alphaBits >>> (3*n)) & 7] : (four || index != 3) ? 255 : 0;
					pixels[y*width + x] = a << 24 | colours[index];
				}
			}
		return pixels;
	}

	/**
	 * Expands RGB565 to 8 bits per channel by repeating each channel's top bits, so 31 gives 255.
	 */
	static int rgb(int c) {
		int r = (c >> 11) & 0x1F, g = (c >> 5) & 0x3F, b = c & 0x1F;
		// e.g. red 16 gives 128|4 = 132.
		return (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2);
	}
}
