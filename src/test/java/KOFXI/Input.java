package KOFXI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds input in the layouts stated atop extract.Extractor, NGBC.NGBCSprites, NGBC.NGBCPalettes
 * and XIAnims.
 */
public class Input
{
	/** Container: int count, int offsets, then the entries back to back. */
	public static byte[] container(byte[]... entries)
	{
		// offset starts after the count and offset table: 3 entries give 4 + 12 = 16.
		int offset = 4 + 4 * entries.length, size = offset;
		for (byte[] e : entries)
			size += e.length;
		ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).putInt(entries.length);
		for (byte[] e : entries)
		{
			b.putInt(offset);
			offset += e.length;
		}
		for (byte[] e : entries)
			b.put(e);
		return b.array();
	}

	/** Character archive: sprites in entry 0, anims in entry 10, entries 1 to 9 empty. */
	public static byte[] archive(byte[] sprites, byte[] anims)
	{
		// new byte[11][0] makes empty, not null, entries, so container can sum their lengths.
		byte[][] entries = new byte[11][0];
		entries[0] = sprites;
		entries[10] = anims;
		return container(entries);
	}

	/** Sprite table; each sprite {width, height, x axis, y axis, pixels...}, null an empty one. */
	public static byte[] sprites(int[]... sprites)
	{
		return table(sprites, false);
	}

	/** Anim table; each anim {loop start, then sprite, time, x, y per frame}, null an empty slot. */
	public static byte[] anims(int[]... anims)
	{
		return table(anims, true);
	}

	static byte[] table(int[][] records, boolean anims)
	{
		int head = anims ? 4 : 0, offset = head + 4 * records.length;
		// 10000 spare bytes bound the records; bigger tables overflow the buffer.
		ByteBuffer b = ByteBuffer.allocate(offset + 10000).order(ByteOrder.LITTLE_ENDIAN);
		if (anims)
			b.putInt(records.length);
		for (int n = 0; n < records.length; n++)
		{
			int[] r = records[n];
			// An empty sprite repeats the previous offset; an empty anim slot has offset 0.
			b.putInt(head + 4 * n, r != null ? offset : anims ? 0 : b.getInt(head + 4 * n - 4));
			if (r == null)
				continue;
			b.position(offset);
			if (anims)
				b.putShort((short) ((r.length - 1) / 4));
			for (int m = 0; m < r.length; m++)
				if (anims || m < 4)
					b.putShort((short) r[m]);
				else
					b.put((byte) r[m]);
			offset = b.position();
		}
		byte[] out = new byte[offset];
		// The absolute get copies only the used part, whatever the position.
		b.get(0, out);
		return out;
	}

	/** count palettes; colour i of palette p is rgb(i, p), colour 0 transparent. */
	public static byte[] palettes(int count)
	{
		ByteBuffer b = ByteBuffer.allocate(1024 * count);
		for (int n = 0; n < 256 * count; n++)
			b.putInt(rgb(n % 256, n / 256) << 8 | 255);
		return b.array();
	}

	public static int rgb(int colour, int palette)
	{
		// colour * 60 wraps at 256: colour 5 gives 300 & 255 = 44.
		return 0xFF000000 | (colour * 60 & 255) << 16 | palette * 100 << 8;
	}
}
