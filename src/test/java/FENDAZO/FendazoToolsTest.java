package FENDAZO;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Bytes;
import testutil.Gui;

public class FendazoToolsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Little-endian: sheets (int 0, int size, RLE bytes) until a non-zero int; per sprite a record of
	 * six ints (start tile, -, width, height in tiles, -, -), tile mask bytes, transparent index and
	 * two spare bytes; then a 1024-byte palette per sprite and the sprite count.
	 */
	@Test
	public void ibfExtractWritesTheUnpackedSheets() throws Exception
	{
		File dir = tmp.newFolder();
		// 82: three literals; 04: five copies of the next byte.
		Bytes ibf = new Bytes().i(0, 6).b(0x82, 1, 2, 3, 0x04, 9).i(0, 2).b(0x01, 7).i(1);
		// One record: start tile 0, 1 by 1 tiles, then four mask and spare bytes, a 1024-byte
		// palette and count 1.
		File in = ibf.i(0, 0, 1, 1, 0, 0).b(0, 0, 0, 0).rep(1024, 0).i(1).write(new File(dir, "chr.ibf"));
		Gui.run(dir, in.getPath() + "\n", IBFExtract.class);
		assertArrayEquals(new byte[] { 1, 2, 3, 9, 9, 9, 9, 9 }, Bytes.read(new File(dir, "output/chr_00.raw")));
		assertArrayEquals(new byte[] { 7, 7 }, Bytes.read(new File(dir, "output/chr_01.raw")));
	}

	/**
	 * Little-endian: file count, total name length, then per file its name length and name (top bit
	 * of each byte flipped), then the file offsets.
	 */
	@Test
	public void ccExtractUnpacksRleBitmapsAndRenamesNonPngs() throws Exception
	{
		File dir = tmp.newFolder();
		// 'R' bmp: 4 bytes, unpacked size, the 0x436-byte bitmap header, then (count, value) runs.
		byte[] header = new Bytes().b('B', 'M').padTo(0x436).get();
		// Unpacked size 0x436 + 5: the header plus three 5s and two 7s.
		byte[] bmp = new Bytes().b('R', 0, 0, 0).i(0x436 + 5).b(header).b(3, 5, 2, 7).get();
		Bytes cc = new Bytes().i(2, 10).i(5).b(flip("a.bmp")).i(5).b(flip("b.png"));
		// Data starts at 34: 8 header bytes, two 9-byte name records, then 8 bytes of offsets.
		File in = cc.i(34, 34 + bmp.length).b(bmp).b(1, 2, 3).write(new File(dir, "pack.bin"));
		Gui.run(dir, in.getPath() + "\n", CCExtract.class);
		byte[] unpacked = new Bytes().b(header).b(5, 5, 5, 7, 7).get();
		assertArrayEquals(unpacked, Bytes.read(new File(dir, "Chaos Code/pack/a.bmp")));
		// b.png holds no PNG, so it is written as .raw.
		assertArrayEquals(new byte[] { 1, 2, 3 }, Bytes.read(new File(dir, "Chaos Code/pack/b.raw")));
	}

	static byte[] flip(String name)
	{
		byte[] b = name.getBytes();
		for (int n = 0; n < b.length; n++)
			b[n] ^= 0x80;
		return b;
	}
}
