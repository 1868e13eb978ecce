package AQUA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/** Builds Aquapazza files (big-endian) in the layouts the readers state. */
class AquaFiles {
	/** DXT1 block: 4 colours (red, blue); row 0 uses codes 0-3. */
	static final byte[] DXT1_4 = {0x00, (byte) 0xF8, 0x1F, 0x00, (byte) 0xE4, 0, 0, 0};
	/** DXT1 block: first colour (blue) not larger, so 3 colours and transparent; row 0 codes 0-3. */
	static final byte[] DXT1_3 = {0x1F, 0x00, 0x00, (byte) 0xF8, (byte) 0xE4, 0, 0, 0};

	/** One SAP block: concatenation (flags[1] 2), one word-codec stream of literals only. */
	static byte[] sap(byte[] data) {
		// 24-byte header, the data, and a 2-byte flag word per 32 bytes: 8 bytes give 24 + 8 + 2 =
		// 34.
		ByteBuffer bb = ByteBuffer.allocate(24 + data.length + (data.length + 31) / 32 * 2);
		// Then the two stream lengths and their offsets; the second stream is empty here.
		bb.put(new byte[] {(byte) 0x89, 'S', 'A', 'P', 0, 2, 0, 0}).putInt(data.length).putInt(0).putInt(24).putInt(0);
		for (int n = 0; n < data.length; n += 2) {
			// A zero flag word before each 16 words marks them all literals.
			if (n % 32 == 0)
				bb.putShort((short) 0);
			// Each byte pair is swapped; data must have even length or data[n + 1] throws.
			bb.put(data[n + 1]).put(data[n]);
		}
		return bb.array();
	}

	static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.writeBytes(p);
		return out.toByteArray();
	}

	/** Palette p, entry i: ARGB 0xFF000000 | i << 16 | seed + p << 8, stored A R G B. */
	static byte[] palettes(int count, int seed) {
		// 1024 bytes per palette: 256 four-byte entries.
		ByteBuffer bb = ByteBuffer.allocate(count * 1024);
		for (int p = 0; p < count; p++)
			for (int i = 0; i < 256; i++)
				bb.putInt(colour(seed + p, i));
		return bb.array();
	}

	static int colour(int p, int i) {
		return 0xFF000000 | i << 16 | p << 8;
	}

	/**
	 * name.itd with 2 palettes (seed 0) and sprites 0: indexed sheet 0 at (1,0) 2x2 in palette
	 * 1, 1: DXT1 sheet 0 (each type numbers its own sheets) whole; name.pil with the indexed sheet
	 * (4x2, pixels 1-8), then the DXT1 one (4x4 DXT1_4).
	 */
	static void character(File dir, String name) throws IOException {
		byte[] pals = palettes(2, 0);
		// Sizes must equal the puts exactly, since array() hands back the whole buffer.
		ByteBuffer itd = ByteBuffer.allocate(24 + 8 + pals.length + 8 + 2 * 48);
		itd.putInt(0x64).putInt(1).putLong(0).putInt(24).putInt(32 + pals.length);
		itd.putInt(0x64).putInt(2).put(pals);
		itd.putInt(0x64).putInt(2);
		itd.putInt(0x29).putInt(0).putInt(1).putInt(1).putInt(0).putInt(2).putInt(2).put(new byte[20]);
		itd.putInt(0x31545844).putInt(0).putInt(0).putInt(0).putInt(0).putInt(4).putInt(4).put(new byte[20]);
		byte[] sheet0 = sap(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}), sheet1 = sap(DXT1_4);
		// 28 bytes: the sheet count and two 12-byte sheet headers of tag, width, height and packed
		// length.
		ByteBuffer pil = ByteBuffer.allocate(28);
		pil.putInt(2).putInt(0x29).putShort((short) 4).putShort((short) 2).putInt(sheet0.length);
		pil.put("1TXD".getBytes()).putShort((short) 4).putShort((short) 4).putInt(sheet1.length);
		Files.write(new File(dir, name + ".itd").toPath(), itd.array());
		Files.write(new File(dir, name + ".pil").toPath(), cat(pil.array(), sheet0, sheet1));
	}
}
