package YATA;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

/**
 * Builds a Yatagarasu folder: char/Crow and char/Kou, each with DBImageComp/ImagePackComp.gdx (a
 * GDCX archive) and Action.cdb.
 */
class YataData
{
	/**
	 * The entries in archive order; UnGDCX writes them under these names.
	 */
	static final String[] NAMES = { "sprite.cnv", "fileload.opt", "0000.bmp", "0001.png" };
	/** The PNG sheet's colour, and its pixel 3,1. */
	static final int PNG_RGB = 0xC0306090, PNG_CORNER = 0xFF102030;

	static void build(File root) throws IOException
	{
		character(new File(root, "char/Crow"), "stand");
		character(new File(root, "char/Kou"), "kamae");
	}

	static void character(File dir, String firstAnim) throws IOException
	{
		new File(dir, "DBImageComp").mkdirs();
		Files.write(new File(dir, "DBImageComp/ImagePackComp.gdx").toPath(), archive(entries()));
		Files.write(new File(dir, "Action.cdb").toPath(), action(firstAnim));
	}

	static ByteBuffer le(int size)
	{
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Entry 0: 3 sprite records (sprite 0 type 3: tiles 0 and 1 of sheet 3 at column/row 0,0 and
	 * 1,1; sprite 1 type 2: tile 0x12 at column 2; sprite 2 type 1: sheet 4); entry 1: fileload.opt
	 * (768 marks entry 3 as PNG); entry 2: an 8-bit sheet, tile t filled with index t + 1, BGRA
	 * palette (i, 2i, 3i, 0); entry 3: a 4x2 RGBA PNG of PNG_RGB, PNG_CORNER at 3,1.
	 */
	static byte[][] entries() throws IOException
	{
		// 29 bytes: count 3 at offset 5, then records of 8, 9 and 5 bytes (5 + 2 + 8 + 9 + 5).
		ByteBuffer spr = le(29).position(5).putShort((short) 3);
		spr.put(new byte[] { 3, 3, 2, 0, 0x00, 0x00, 0x11, 0x10 }).put(new byte[] { 2, 1, 0, 3, 0, 2, 0, 2, 1 }).put(new byte[] { 1, 0, 0, 4, 0 });
		// 46 bytes: "LDOPT100", 3 at offset 8, and 768 at offset 34.
		ByteBuffer opt = le(46).put("LDOPT100".getBytes()).putShort((short) 3).putShort(34, (short) 768);
		// A BMP of 0x36 header bytes, a 1024-byte palette at 0x36, then 256 × 256 pixels of one
		// byte.
		byte[] sheet = new byte[0x436 + 65536];
		for (int i = 0; i < 256; i++)
		{
			// BGRA order, so colour 5 is blue 5, green 10 and red 15.
			sheet[0x36 + i * 4] = (byte) i;
			sheet[0x37 + i * 4] = (byte) (2 * i);
			sheet[0x38 + i * 4] = (byte) (3 * i);
		}
		for (int p = 0; p < 65536; p++)
			sheet[0x436 + p] = (byte) ((255 - p / 256) / 16 * 16 + p % 256 / 16 + 1);
		BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 4, 2, new int[] { PNG_RGB, PNG_RGB, PNG_RGB, PNG_RGB, PNG_RGB, PNG_RGB, PNG_RGB, PNG_CORNER }, 0, 4);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new byte[][] { spr.array(), opt.array(), sheet, png.toByteArray() };
	}

	/** "GDCX", endianness, 0 values, no footer, count (entries + 1), then 1, 9, name, length, data. */
	static byte[] archive(byte[][] entries)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { 'G', 'D', 'C', 'X', 0, 0, 0 });
		// The stored count is one more than the entries written.
		out.writeBytes(le(4).putInt(entries.length + 1).array());
		for (int n = 0; n < entries.length; n++)
		{
			byte[] name = deflate(NAMES[n].getBytes()), data = deflate(entries[n]);
			// The compressed name's length must fit in one byte.
			out.writeBytes(new byte[] { 1, 9, (byte) name.length });
			out.writeBytes(name);
			out.writeBytes(le(4).putInt(data.length).array());
			out.writeBytes(data);
		}
		return out.toByteArray();
	}

	static byte[] deflate(byte[] data)
	{
		Deflater d = new Deflater();
		d.setInput(data);
		d.finish();
		// A single deflate call, so the result must fit in data.length + 64 bytes or it is cut
		// short.
		byte[] out = new byte[data.length + 64];
		int n = d.deflate(out);
		d.end();
		return Arrays.copyOf(out, n);
	}

	static byte[] action(String firstAnim)
	{
		return action("", firstAnim, 0);
	}

	/**
	 * Byte 7 = 0x10 (3 palettes); 0x51: 192 palette entries; 0xFF at 0x5A ends the block; 3
	 * palettes of 64 RGBA colours (p * 40, i, 0) at 0x64; then 4 + more anims: slot 0 named slot0
	 * (dropped), firstAnim (3 frames, loops to frame 2), an empty one, "hit" (its frame 1 shows
	 * the PNG sprite at -4, -16), then more anims of no frames (9 zero bytes each).
	 */
	static byte[] action(String slot0, String firstAnim, int more)
	{
		ByteBuffer b = le(4096);
		// 192 entries is 3 palettes of 64.
		b.put(7, (byte) 0x10).putInt(0x51, 192).put(0x5A, (byte) 0xFF).position(0x64);
		for (int p = 1; p <= 3; p++)
			for (int i = 0; i < 64; i++)
				b.put((byte) (p * 40)).put((byte) i).put((byte) 0).put((byte) 0xFF);
		b.putShort((short) (4 + more));
		anim(b, slot0, 0, 0);
		// Loop byte 2 is 1-based, so play wraps to frame index 1.
		anim(b, firstAnim, 2, 3);
		frame(b, 2, new int[] { 1, 32, -16, -32 }, 1, -10, -30, 20, 30);
		// This frame lists no box, so frame 0's box carries over.
		frame(b, 3, new int[] { 1, 32, -16, -32, 2, 48, 0, -48 });
		// A listed box replaces the carried one.
		frame(b, 4, new int[] { 2, 48, 8, -16 }, 2, 0, -20, 10, 10);
		anim(b, "", 0, 1);
		// Sprite numbers are 1-based, so 0 shows no sprite.
		frame(b, 1, new int[] { 0, 0, 0, 0 });
		anim(b, "hit", 0, 2);
		frame(b, 5, new int[] { 2, 48, 0, -16 }, 14, -5, -5, 10, 10);
		// Sprite 3 is the type 1 record, whose sheet 4 the readers get from the PNG entry; width 4
		// mirrors x 0 to -4.
		frame(b, 5, new int[] { 3, 4, 0, -16 });
		// Each extra anim is 9 bytes: a name length of 0 and an 8-byte header with 0 frames.
		return Arrays.copyOf(b.array(), b.position() + more * 9);
	}

	/** Name, then the 8-byte header: byte 2 = 1-based loop frame, byte 6 = loop flag, byte 7 = frames. */
	static void anim(ByteBuffer b, String name, int loop, int frames)
	{
		b.put((byte) name.length()).put(name.getBytes());
		// The loop value is written both as the loop frame and as the loop flag.
		b.put(new byte[] { 0, 0, (byte) loop, 0, 0, 0, (byte) loop, (byte) frames });
	}

	/** sprites: sprite number (1-based), width, x, y for each; box: id, x, y, width, height in group 8. */
	static void frame(ByteBuffer b, int time, int[] sprites, int... box)
	{
		// 101 bytes are skipped after the 16-bit time.
		b.putShort((short) time).position(b.position() + 101).put((byte) (sprites.length / 4));
		for (int s = 0; s < sprites.length; s += 4)
		{
			// The reader expects 2 bytes before the first sprite and 10 before each later one.
			b.position(b.position() + (s > 0 ? 10 : 2)).putShort((short) sprites[s]).position(b.position() + 5);
			b.putShort((short) sprites[s + 1]).putShort((short) 0).putShort((short) sprites[s + 2]);
			b.putShort((short) sprites[s + 3]).position(b.position() + 10);
		}
		// Only the first 5 box values are written, so box lists at most one box.
		b.position(b.position() + 8).put((byte) (box.length / 5));
		if (box.length > 0)
			b.put((byte) box[0]).putShort((short) box[1]).putShort((short) box[2]).putShort((short) box[3]).putShort((short) box[4]);
		// Three trailing bytes close the frame record.
		b.position(b.position() + 3);
	}
}
