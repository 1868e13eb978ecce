package JOJO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Bytes;
import testutil.Gui;

public class JojoToolsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final byte[] TEXT = "zlib payload, zlib payload".getBytes();

	/** A zlib stream (best compression: header 78 DA) with its first two bytes XORed with 10 5B. */
	static byte[] xored(byte[] data)
	{
		Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
		d.setInput(data);
		d.finish();
		// 256 bytes hold this text deflated; deflate returns the length used, which copyOf keeps.
		byte[] out = new byte[256];
		out = Arrays.copyOf(out, d.deflate(out));
		// The tool must undo this XOR before inflating, or TEXT would not come back.
		out[0] ^= 0x10;
		out[1] ^= 0x5B;
		return out;
	}

	@Test
	public void xorTestInflatesTheFile() throws Exception
	{
		File dir = tmp.newFolder();
		File in = new Bytes().b(xored(TEXT)).write(new File(dir, "x.dat"));
		Gui.run(dir, in.getPath() + "\n", xorTest.class);
		assertArrayEquals(TEXT, Bytes.read(new File(dir, "xorTest/x.dat.bin")));
	}

	/** Bytes after the end of the zlib stream are left unread; the timeout fails a tool that never ends. */
	@Test(timeout = 20000)
	public void xorTestStopsAtTheStreamEnd() throws Exception
	{
		File dir = tmp.newFolder();
		File in = new Bytes().b(xored(TEXT)).b(0, 0, 0, 0).write(new File(dir, "x.dat"));
		Gui.run(dir, in.getPath() + "\n", xorTest.class);
		assertArrayEquals(TEXT, Bytes.read(new File(dir, "xorTest/x.dat.bin")));
	}

	/**
	 * SFH archive, big-endian: magic 00 'SFH', entry count at 0x16, 80-byte entries from 0x18 (64-byte
	 * name, flags, size, unused, offset stored 0x10 below the data's).
	 */
	@Test
	public void unArcInflatesAndConvertsEntries() throws Exception
	{
		File dir = tmp.newFolder();
		byte[] zip = xored(TEXT);
		// TEX: tag byte-reversed, width/4 at byte 10, 16-bit big-endian ABGR1555 pixels from byte 20.
		byte[] tex = new Bytes().b(0, 'X', 'E', 'T').padTo(10).b(1).padTo(20).rep(4, 0x80, 0x10).rep(4, 0, 0).get();
		// Data follows the 0x18-byte header and two 80-byte entries: 0x18 + 160 = 184.
		int data = 0x18 + 2 * 80;
		Bytes arc = new Bytes(ByteOrder.BIG_ENDIAN).b(0, 'S', 'F', 'H').padTo(0x16).s(2);
		arc.b("chr/a".getBytes()).padTo(0x18 + 64).i(0, zip.length, 0, data - 0x10);
		arc.b("b".getBytes()).padTo(0x18 + 80 + 64).i(0, tex.length, 0, data + zip.length - 0x10);
		File in = arc.b(zip).b(tex).write(new File(dir, "data.arc"));
		Gui.run(dir, in.getPath() + "\n", UnArc.class);
		// Names keep their folder, so chr/a lands in output/chr as a.bin.
		assertArrayEquals(TEXT, Bytes.read(new File(dir, "output/chr/a.bin")));
		BufferedImage png = ImageIO.read(new File(dir, "output/b.png"));
		assertEquals(4, png.getWidth());
		assertEquals(2, png.getHeight());
		// Red, the low 5 bits, 16 widens to 132; the top bit gives full alpha.
		assertEquals(0xFF840000, png.getRGB(3, 0));
		// Zero pixels have the top bit clear, so alpha is 0.
		assertEquals(0, png.getRGB(0, 1) >>> 24);
	}

	/** Folder mode skips a file that is no archive, listed before the archive. */
	@Test
	public void unArcFolderSkipsOtherFiles() throws Exception
	{
		File dir = tmp.newFolder(), in = tmp.newFolder("in");
		Bytes arc = new Bytes(ByteOrder.BIG_ENDIAN).b(0, 'S', 'F', 'H').padTo(0x16).s(1).b('c').padTo(0x18 + 64);
		// Offset 0x18 + 80 - 0x10 points at the bytes right after the one entry.
		arc.i(0, 4, 0, 0x18 + 80 - 0x10).b(Arrays.copyOf(TEXT, 4)).write(new File(in, "c.arc"));
		// Adds .txt files until c.arc is no longer first in the listing, so a skipped file comes
		// before the archive.
		for (int n = 0; in.listFiles()[0].getName().equals("c.arc"); n++)
			new Bytes().b(1).write(new File(in, n + ".txt"));
		Gui.run(dir, in.getPath() + "\n", UnArc.class);
		assertArrayEquals(Arrays.copyOf(TEXT, 4), Bytes.read(new File(dir, "output/c.bin")));
	}
}
