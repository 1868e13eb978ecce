package NGBC;

import generic.Palettes;

import java.awt.image.IndexColorModel;

/**
 * Palette file: back-to-back palettes of 256 colours, 4 bytes each in R, G, B, A order (1024
 * bytes a palette, count = file length / 1024); colour 0 is transparent. One sub-palette each.
 */
public class NGBCPalettes extends Palettes {
	public NGBCPalettes(byte[] data) {
		for(int n = 0; n < data.length / 1024; n++) {
			// Palette n starts at byte n * 1024; a trailing part under 1024 bytes is ignored.
			palettes.add(new IndexColorModel[] { new IndexColorModel(8, 256, data, n * 1024, true, 0) });
		}
	}
}
