package RALRIVIA;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import testutil.Bytes;

/**
 * Builds a game folder as Unpacker reads it: data.adr and one archive, data.bin, for KAKOUTON,
 * KAKOUEN and the COMMON effects. Each set has 4 sprites (group 0, numbers 0-3) of one 32x32 tile;
 * sprite k takes tile k of sheet 0 from channel k (alpha, red, green, blue), whose samples are 10+k,
 * and palette k, whose colour i is opaque 0x00kki0 (red k, green i).
 */
public class RalriviaData
{
	/**
	 * The second [Begin Action 0] repeats an action number, and the line " \t" is a blank inside
	 * the Clsn1 list; airRules checks how both are read.
	 */
	public static final String KAKOUTON_AIR = "; Kakouton\n[Begin Action 0]\nClsn2Default: 1\n Clsn2[0] = -10, -60, 10, 0\n"
			+ "0,0, 0,0, 3\nClsn1: 1\n \t\n Clsn1[0] = 30, -40, 5, -30 ; corners in either order\n0,1, 2,-3, 3\n"
			+ "LoopStart\n0,2, 0,0, 3\n\n[Begin Action 10] // one frame, no boxes\n0,3, 0,0, 4\n"
			+ "[Begin Action 0]\n0,3, 0,0, 1\n[Begin Action 20]\n0,0, 0,0, 2\n0,1, 0,0, 2\n";
	public static final String KAKOUEN_AIR = "[Begin Action 5]\n0,1, 0,0, 4\n";

	public static File build(File dir) throws IOException
	{
		// Each of the four records below is built the same way; the same bytes serve both
		// characters and COMMON.
		Bytes spr = new Bytes().i(0, 4);
		for (int k = 0; k < 4; k++)
			spr.s(0).s(k).s(1).s(1).s(16).s(32).s(32).s(32).s(1).s(k).s(0).s(k << 8 | k).s(0).s(0);
		BufferedImage pal = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
		BufferedImage sheet = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 256; y++)
			for (int x = 0; x < 256; x++)
				pal.setRGB(x, y, 0xFF000000 | y << 16 | x << 8);
		for (int k = 0; k < 4; k++)
			for (int y = 0; y < 32; y++)
				for (int x = 0; x < 32; x++)
					sheet.setRGB(k * 32 + x, y, (10 + k) << (24 - 8 * k));
		// Insertion order fixes the order in which both the table and data.bin are written.
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		for (String c : new String[] { "KAKOUTON", "KAKOUEN" })
		{
			files.put("CHR\\" + c + "\\1P" + c + ".SPR", spr.get());
			files.put("CHR\\" + c + "\\1PPALETTE.PNG", png(pal));
			files.put("CHR\\" + c + "\\1P000.PNG", png(sheet));
		}
		files.put("CHR\\KAKOUTON.AIR", KAKOUTON_AIR.getBytes());
		files.put("CHR\\KAKOUEN.AIR", KAKOUEN_AIR.getBytes());
		files.put("EFF\\COMMON.SPR", spr.get());
		files.put("EFF\\PALETTE.PNG", png(pal));
		files.put("EFF\\000.PNG", png(sheet));

		// table: file count, archive count, archive names, then name, offset / 2048, size, archive
		Bytes table = new Bytes().i(files.size(), 1).b("data.bin\0".getBytes());
		Bytes bin = new Bytes();
		for (Map.Entry<String, byte[]> e : files.entrySet())
		{
			int offset = bin.get().length;
			// The offset is stored in 2048-byte units, so every file must start on such a
			// boundary.
			table.b((e.getKey() + "\0").getBytes()).i(offset / 2048, e.getValue().length, 0);
			// Pad to the next multiple of 2048, e.g. a 5000-byte file at offset 0 ends padded at
			// 6144.
			bin.b(xor(e.getValue())).padTo((offset + e.getValue().length + 2047) / 2048 * 2048);
		}
		// The table is scrambled too, with the key restarting at its first byte.
		new Bytes().b(xor(table.get())).write(new File(dir, "data.adr"));
		bin.write(new File(dir, "data.bin"));
		return dir;
	}

	static byte[] png(BufferedImage image) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Scrambles as Unpacker unscrambles, with XORKEY from the buffer's first byte. */
	static byte[] xor(byte[] data)
	{
		// The data array is changed in place and returned; the key repeats every XORKEY.length
		// bytes.
		for (int n = 0; n < data.length; n++)
			data[n] ^= Unpacker.XORKEY[n % Unpacker.XORKEY.length];
		return data;
	}
}
