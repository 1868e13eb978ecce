package MVC2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Bytes;
import testutil.Gui;

public class MVC2ToolsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tilesUnscramblesTheFirst32KiB() throws Exception
	{
		File dir = tmp.newFolder();
		// A pak container (count, offsets) of one entry, 0x8000 bytes long.
		File in = new Bytes().i(1, 8).padTo(0x8000).write(new File(dir, "pl00pak.bin"));
		Gui.run(dir, in.getPath() + "\n", MVC2Tiles.class);
		// Only the length is checked: the unscrambled file keeps the input's 0x8000 bytes.
		assertEquals(0x8000, new File(dir, "expanded/pl00pak.bin").length());
	}

	/**
	 * dm00pol.bin: mask ^ 0x10, entry count 0, table start and end (^ mask); 16-byte entries of dims
	 * (width | height << 16), flags (bit 1: 4444), tex offset (low 20 bits), unused. An empty entry
	 * is skipped. dm01pol.bin is missing, so the run stops after dm00.
	 */
	@Test
	public void texLoaderWritesTheTexturesOfDm00() throws Exception
	{
		File dir = tmp.newFolder(), dm = new File(dir, "dm");
		dm.mkdir();
		int mask = 0x5A5A, dims = 8 | 8 << 16;
		// Table from 16 to 64 holds three 16-byte entries: RGB565 at tex offset 0, an empty one,
		// then 4444 at 0xF00080 & 0xFFFFF = 0x80, which is after 64 pixels of 2 bytes.
		new Bytes().i(mask ^ 0x10, 0, 16 ^ mask, 64 ^ mask, dims, 0, 0, 0, 0, 0, 0, 0, dims, 2, 0xF00080, 0)
				.write(new File(dm, "dm00pol.bin"));
		// 8x8 RGB565 red, then 8x8 4444 with b 1, g 2, r 3.
		new Bytes().rep(64, 0x00, 0xF8).rep(64, 0x21, 0x03).write(new File(dm, "dm00tex.bin"));
		Gui.run(dir, dm.getPath() + "\n", MVC2TexLoader.class);
		BufferedImage red = ImageIO.read(new File(dir, "output/dm00/00.png"));
		BufferedImage grey = ImageIO.read(new File(dir, "output/dm00/01.png"));
		assertEquals(8, red.getWidth());
		// The bytes 0x00, 0xF8 read as 0xF800, full red in RGB565.
		assertEquals(0xFFFF0000, red.getRGB(7, 7));
		// The bytes 0x21, 0x03 read as 0x0321; each nibble is scaled by 0x11 (3 gives 0x33), and
		// the top nibble 0 still yields alpha 0xFF.
		assertEquals(0xFF332211, grey.getRGB(0, 0));
		// The empty entry takes no file number, so the third entry is 01 and no 02 exists.
		assertFalse(new File(dir, "output/dm00/02.png").exists());
	}
}
