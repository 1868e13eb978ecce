package MOTW;

import generic.Palettes;

import java.awt.image.IndexColorModel;

/**
 * Palette file: back-to-back palettes of 16 colours, 4 bytes each in R, G, B, A order (64 bytes a
 * palette, count = file length / 64); colour 0 is transparent. A sprite names one of 16 palettes
 * in its header, so the viewer's palette p uses the file's palettes 16p to 16p + 15, and the
 * viewer has count / 16 palettes.
 */
public class MOTWPalettes extends Palettes {
	public MOTWPalettes(byte[] data) {
		for (int n = 0; n < data.length / 64; n++) {
			// Palette n starts at byte n * 64, so palette 3 starts at 192; a trailing part under
			// 64 bytes is ignored.
			palettes.add(new IndexColorModel[] { new IndexColorModel(4, 16, data, n * 64, true, 0) });
		}
	}

	@Override
	public int getNumPalettes() {
		// A 2048-byte file holds 32 palettes, giving 2; a leftover group under 16 is not counted.
		return palettes.size() / 16;
	}
}
