package view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Bytes;
import testutil.Gui;

/** The sprite-set loads (no anims): MVC2, CVS2, CFE, Chaos Code, MOTW, Variable Geo, and the Output commands. */
public class SpriteSetLoadTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A PakExtract/PackExtract container: entry count, entry offsets, entries. */
	static byte[] pack(byte[]... entries)
	{
		Bytes b = new Bytes().i(entries.length);
		// Offsets count from the file start, past the count and table: with three entries the
		// first is at 4 + 12 = 16.
		int off = 4 + 4 * entries.length;
		for (byte[] e : entries) { b.i(off); off += e.length; }
		for (byte[] e : entries) b.b(e);
		return b.get();
	}

	/** One 8x8 tile of colour pixel; sprites 0, 1, 3 (2 is empty) place it at x 400, 408, 416; 6 palettes. */
	static byte[] mvc2Pak(int pixel)
	{
		Bytes tiles = new Bytes().i(4).b(1, 1, 1, 1);
		// pixel * 0x11 puts the colour in both nibbles of a byte, e.g. 2 gives 0x22.
		for (int n = 0; n < 4; n++) tiles.b(0).rep(8, pixel * 0x11);
		// Three 10-byte records follow the 16-byte table, at 16, 26 and 36; sprite 2 repeats
		// offset 26.
		Bytes sprites = new Bytes().i(16, 26, 26, 36);
		// Moving x down moves the tile right on the 800-wide canvas: x 0 draws at 400, x -8 at
		// 408.
		for (int x = 0; x > -24; x -= 8) sprites.s(1).s(x).s(0).i(0);
		Bytes pals = new Bytes();
		// 128 entries per palette; palette 1 colour 1 is 0xF210, which mvc2Rgb expects as
		// 0xF0201000, each nibble moved to the top of its byte.
		for (int n = 0; n < 6 * 128; n++) pals.s(0xF000 | (n / 128 + 1) << 8 | (n & 15) << 4);
		return pack(tiles.get(), sprites.get(), pals.get());
	}

	static int mvc2Rgb(int palette, int colour)
	{
		return 0xF0000000 | (palette + 1) << 20 | colour << 12;
	}

	/** Sprite 0: one solid 16x16 tile of colour at 0,0; sprite 1: two at -8,-4; 2 palettes. */
	static byte[] cfePack(int colour)
	{
		Bytes f = new Bytes().i(1592, 0, 24, 36, 0, 56).i(0, 8, 20);
		f.b(0, 0).s(0).i(colour).b(0xF8, 0x1F).s(-4).i(colour, colour);
		// 384 entries per palette; red is (palette + 1) * 8 and green is the entry's low five
		// bits.
		for (int n = 0; n < 2 * 12 * 32; n++) f.s((n / 384 + 1) * 8 | (n & 31) << 5);
		return pack(f.get());
	}

	static int cfeRgb(int palette, int colour)
	{
		int r = (palette + 1) * 8;
		// Widens 5-bit channels by repeating the top bits: red 8 becomes 0x42, green 5 becomes
		// 0x29.
		return 0xFF000000 | ((r << 3) | (r >> 2)) << 16 | ((colour << 3) | (colour >> 2)) << 8;
	}

	/** One sheet of colour pixel; sprite 0: 2x1 tiles, the first drawn; sprite 1 empty; sprite 2: 1x1. */
	static byte[] ibf(int pixel)
	{
		Bytes f = new Bytes().i(0, 128).rep(64, 0x7F, pixel).i(1);
		f.i(0, 0, 2, 1, 0, 0).b(1, 0).s(0).i(0, 0, 0, 0, 0, 0).b(0).s(0).i(0, 0, 1, 1, 0, 0).b(1, 0).s(0);
		return f.b(new byte[3 * 1024]).i(3).get();
	}

	/** 8*17 palettes of 16 colours, stored B,G,R,A: colour c of palette k is B c*16, G k*8, R 0x40. */
	static byte[] selpal()
	{
		Bytes f = new Bytes();
		// The table of 136 offsets takes 544 bytes, so palette k starts at 544 + 64 * k, 16
		// colours of four bytes each.
		for (int k = 0; k < 136; k++) f.i(544 + 64 * k);
		// Alpha is stored as 0, yet the tests expect opaque pixels.
		for (int n = 0; n < 136 * 16; n++) f.b((n & 15) * 16, n / 16 * 8, 0x40, 0);
		return f.get();
	}

	static int ccRgb(int palette, int colour)
	{
		return 0xFF400000 | palette * 8 << 8 | colour * 16;
	}

	/**
	 * Sprite 0: one 16x16 tile of colour pixel, palette 0; sprite 1 absent (byte 5 not 1); sprite
	 * 2: 2x1 tiles, only the right one present, palette 1. Tiles stored as literals.
	 */
	static byte[] motwBank(int pixel)
	{
		// Record offsets: 12 past the table, then 12 + 160 = 172, then 172 + 12 = 184.
		Bytes f = new Bytes().i(12, 172, 184);
		f.i(12).b(0, 1, 1, 1, 0, 0, 3, 0x80).i(128).rep(16, 0, pixel * 0x11, pixel * 0x11, pixel * 0x11,
				pixel * 0x11, pixel * 0x11, pixel * 0x11, pixel * 0x11, pixel * 0x11);
		f.i(12).b(0, 0, 0, 0, 0, 0, 3, 0);
		f.i(13).b(0, 1, 2, 1, 1, 0, 3, 0, 0x80).i(128).rep(16, 0, pixel * 0x11, pixel * 0x11, pixel * 0x11,
				pixel * 0x11, pixel * 0x11, pixel * 0x11, pixel * 0x11, pixel * 0x11);
		return f.get();
	}

	/** 32 palettes of 16 colours, R, G, B, A: colour c of palette k is R k*8, G c*16, B 0x40. */
	static byte[] motwPal()
	{
		Bytes f = new Bytes();
		for (int n = 0; n < 32 * 16; n++) f.b(n / 16 * 8, (n & 15) * 16, 0x40, 0xFF);
		return f.get();
	}

	static int motwRgb(int palette, int colour)
	{
		return 0xFF000040 | palette * 8 << 16 | colour * 16 << 8;
	}

	/** A 16x8 8-bit indexed sheet: left half colour 1, right half colour 2; colour c is R c, G 0x20, B blue. */
	static void vgSheet(File png, int blue) throws Exception
	{
		byte[] r = new byte[256], g = new byte[256], b = new byte[256];
		for (int c = 0; c < 256; c++) { r[c] = (byte) c; g[c] = 0x20; b[c] = (byte) blue; }
		// The last argument makes index 0 transparent, so only indices 1 and 2 show.
		BufferedImage sheet = new BufferedImage(16, 8, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, r, g, b, 0));
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 8; y++) sheet.getRaster().setSample(x, y, 0, x < 8 ? 1 : 2);
		ImageIO.write(sheet, "png", png);
	}

	static int vgRgb(int blue, int colour)
	{
		return 0xFF002000 | colour << 16 | blue;
	}

	/** One 32-byte part: an 8x8 piece of sheet 0 from x sx, its corners from x, y. */
	static void part(Bytes f, int x, int y, int sx)
	{
		// Two ints, four corners of two shorts and four source shorts: 8 + 16 + 8 = 32 bytes.
		f.i(0, 0).s(x).s(y).s(x + 8).s(y).s(x).s(y + 8).s(x + 8).s(y + 8).s(sx).s(0).s(8).s(8);
	}

	/** Type 1 frame file: frame 0 two pieces (colour 1 at 0,0; colour 2 at 4,4), frame 1 none, frame 2 colour 2. */
	static byte[] vgDat()
	{
		// The 20 header bytes and three offsets end at 32, where frame 0 starts; frame 1 starts at
		// 48 + 2 * 32 = 112, frame 2 at 128.
		Bytes f = new Bytes().s(0).i(2).s(0).s(0).i(1).s(0).s(0).s(0).i(32, 112, 128);
		// Each frame is a count byte padded to 16 bytes, then its 32-byte parts.
		f.b(2).padTo(48);
		part(f, 0, 0, 0);
		part(f, 4, 4, 8);
		f.b(0).padTo(128).b(1).padTo(144);
		part(f, -4, -4, 8);
		return f.get();
	}

	void write(String name, byte[] data) throws Exception
	{
		File f = new File(folder.getRoot(), name);
		// Games such as MOTW read files from per-character subfolders.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	JFrame window;

	PS2AnimView open(String load) throws Exception
	{
		window = Gui.start(PS2AnimView.class);
		// Every loader is pointed at the temporary folder holding the written files.
		Gui.load(window, load, folder.getRoot());
		return (PS2AnimView) window.getContentPane();
	}

	static void shows(PS2AnimView v, int sprite, int x, int y, int rgb)
	{
		assertEquals(sprite, v.selected);
		assertEquals(rgb, v.img.getRGB(x, y));
	}

	static void choose(PS2AnimView v, int index) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> v.charlist.setSelectedIndex(index));
	}

	@Test
	public void loadMarvelVsCapcom2() throws Exception
	{
		write("pl00pak.bin", mvc2Pak(1));
		write("pl01pak.bin", mvc2Pak(2));
		PS2AnimView v = open("Load Marvel vs Capcom 2");
		assertEquals(800, v.img.getWidth());
		assertEquals(800, v.img.getHeight());
		shows(v, 0, 407, 407, mvc2Rgb(0, 1));
		// The alpha byte; 0 means the pixel was left transparent.
		assertEquals(0, v.img.getRGB(408, 400) >>> 24);
		// The canvas origin is drawn at the view's axis.
		BufferedImage screen = new BufferedImage(500, 350, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> v.paint(screen.getGraphics()));
		// A pixel left of the axis must differ from one inside the sprite drawn at it.
		assertNotEquals(screen.getRGB(v.axisx - 10, v.axisy), screen.getRGB(v.axisx + 4, v.axisy + 4));
		Gui.key(v, KeyEvent.VK_A);
		shows(v, 1, 408, 400, mvc2Rgb(0, 1));
		Gui.key(v, KeyEvent.VK_A);
		shows(v, 3, 416, 400, mvc2Rgb(0, 1));
		Gui.key(v, KeyEvent.VK_A);
		// A at the last sprite stays there.
		assertEquals(3, v.selected);
		// Z steps back past the empty sprite 2 to 1; S and X step the palette up and down.
		Gui.key(v, KeyEvent.VK_Z);
		Gui.key(v, KeyEvent.VK_S);
		shows(v, 1, 408, 400, mvc2Rgb(1, 1));
		Gui.key(v, KeyEvent.VK_X);
		shows(v, 1, 408, 400, mvc2Rgb(0, 1));
		choose(v, 1);
		// Another character starts again at sprite 0 and palette 0.
		shows(v, 0, 400, 400, mvc2Rgb(0, 2));
	}

	@Test
	public void loadCapcomVsSnk2() throws Exception
	{
		// Reads the same pak files as Marvel vs Capcom 2.
		write("pl00pak.bin", mvc2Pak(1));
		write("pl01pak.bin", mvc2Pak(2));
		PS2AnimView v = open("Load Capcom vs. SNK 2");
		shows(v, 0, 400, 400, mvc2Rgb(0, 1));
		Gui.key(v, KeyEvent.VK_S);
		Gui.key(v, KeyEvent.VK_A);
		shows(v, 1, 408, 400, mvc2Rgb(1, 1));
		choose(v, 1);
		shows(v, 0, 400, 400, mvc2Rgb(0, 2));
	}

	@Test
	public void loadCapcomFightingEvolution() throws Exception
	{
		write("pl00pack.bin", cfePack(5));
		write("pl02pack.bin", cfePack(6));
		PS2AnimView v = open("Load Capcom Fighting Evolution");
		assertEquals(16, v.img.getWidth());
		shows(v, 0, 15, 15, cfeRgb(0, 5));
		Gui.key(v, KeyEvent.VK_A);
		assertEquals(32, v.img.getWidth());
		assertEquals(16, v.img.getHeight());
		shows(v, 1, 31, 0, cfeRgb(0, 5));
		// Sprite 2 is the table's end marker.
		Gui.key(v, KeyEvent.VK_A);
		Gui.key(v, KeyEvent.VK_S);
		Gui.key(v, KeyEvent.VK_S);
		// With only two palettes, the second S leaves it at 1.
		shows(v, 1, 0, 0, cfeRgb(1, 5));
		Gui.key(v, KeyEvent.VK_X);
		Gui.key(v, KeyEvent.VK_Z);
		shows(v, 0, 0, 0, cfeRgb(0, 5));
		choose(v, 1);
		shows(v, 0, 0, 0, cfeRgb(0, 6));
	}

	@Test
	public void loadChaosCode() throws Exception
	{
		write("NewFormatImage/ch001.ibf", ibf(1));
		write("NewFormatImage/ch002.ibf", ibf(2));
		write("selpal.bin", selpal());
		PS2AnimView v = open("Load Chaos Code");
		assertEquals(32, v.img.getWidth());
		assertEquals(16, v.img.getHeight());
		shows(v, 0, 15, 15, ccRgb(0, 1));
		// Only the first of sprite 0's two tiles is drawn, so the right half stays transparent.
		assertEquals(0, v.img.getRGB(16, 0) >>> 24);
		// A skips the empty sprite 1 and lands on sprite 2, a single 16-pixel tile.
		Gui.key(v, KeyEvent.VK_A);
		assertEquals(16, v.img.getWidth());
		Gui.key(v, KeyEvent.VK_S);
		shows(v, 2, 0, 0, ccRgb(1, 1));
		Gui.key(v, KeyEvent.VK_X);
		Gui.key(v, KeyEvent.VK_Z);
		shows(v, 0, 0, 0, ccRgb(0, 1));
		// The second character reads the second palette group.
		choose(v, 1);
		shows(v, 0, 0, 0, ccRgb(8, 2));
	}

	@Test
	public void loadMarkOfTheWolves() throws Exception
	{
		write("rock/rock.spr", motwBank(1));
		write("rock/rock.pal", motwPal());
		write("terry/terry.spr", motwBank(2));
		write("terry/terry.pal", motwPal());
		File current = new File("Rock Howard_2.png");
		File[] all = new File[3];
		for (int n = 0; n < 3; n++)
			(all[n] = new File(String.format("sprites/Terry Bogard/Terry Bogard_%04d.png", n))).delete();
		current.delete();
		PS2AnimView v = open("Load MOTW Folder");
		assertEquals(16, v.img.getWidth());
		shows(v, 0, 15, 15, motwRgb(0, 1));
		Gui.key(v, KeyEvent.VK_A);
		assertEquals(32, v.img.getWidth());
		shows(v, 2, 16, 0, motwRgb(1, 1));
		assertEquals(0, v.img.getRGB(15, 0) >>> 24);
		Gui.key(v, KeyEvent.VK_A);
		Gui.key(v, KeyEvent.VK_S);
		Gui.key(v, KeyEvent.VK_S);
		shows(v, 2, 31, 15, motwRgb(17, 1));
		Gui.click(window, "Save Current Sprite");
		assertEquals(motwRgb(17, 1), ImageIO.read(current).getRGB(16, 0));
		Gui.key(v, KeyEvent.VK_X);
		Gui.key(v, KeyEvent.VK_Z);
		shows(v, 0, 0, 0, motwRgb(0, 1));
		choose(v, 1);
		shows(v, 0, 0, 0, motwRgb(0, 2));
		Gui.click(window, "Save All Sprites");
		// One thread writes them in order, so sprite 0 is complete once sprite 2 exists.
		assertTrue(Gui.waitFor(all[2]));
		// Sprite 1 is absent, so no file is written for it.
		assertFalse(all[1].exists());
		assertEquals(motwRgb(0, 2), ImageIO.read(all[0]).getRGB(0, 0));
	}

	@Test
	public void loadVariableGeo() throws Exception
	{
		write("yuka/yuka.dat", vgDat());
		write("yuka/yuka.lst", "0 sheet.png\n".getBytes());
		vgSheet(new File(folder.getRoot(), "yuka/sheet.png"), 0x40);
		write("chiho/chiho.dat", vgDat());
		write("chiho/chiho.lst", "0 chiho0.png\n".getBytes());
		vgSheet(new File(folder.getRoot(), "chiho/chiho0.png"), 0x80);
		File current = new File("Yuka Takeuchi_0.png");
		File[] all = new File[3];
		for (int n = 0; n < 3; n++)
			(all[n] = new File(String.format("sprites/Chiho Masuda/Chiho Masuda_%04d.png", n))).delete();
		current.delete();
		PS2AnimView v = open("Load Variable Geo Custom");
		// Frame 0: the two pieces on one 12x12 canvas, the second drawn over the first.
		assertEquals(12, v.img.getWidth());
		assertEquals(12, v.img.getHeight());
		shows(v, 0, 0, 0, vgRgb(0x40, 1));
		shows(v, 0, 4, 4, vgRgb(0x40, 2));
		assertEquals(0, v.img.getRGB(11, 0) >>> 24);
		assertEquals(0, v.img.getRGB(0, 11) >>> 24);
		Gui.click(window, "Save Current Sprite");
		assertEquals(vgRgb(0x40, 2), ImageIO.read(current).getRGB(11, 11));
		Gui.key(v, KeyEvent.VK_A);
		assertEquals(8, v.img.getWidth());
		// Frame 1 has no pieces, so A skips to frame 2.
		shows(v, 2, 0, 0, vgRgb(0x40, 2));
		// The sheets keep their own colours: S does not change them.
		Gui.key(v, KeyEvent.VK_S);
		shows(v, 2, 7, 7, vgRgb(0x40, 2));
		Gui.key(v, KeyEvent.VK_Z);
		// The second piece starts at 4,4, so 3,3 still shows the first piece's colour 1.
		shows(v, 0, 3, 3, vgRgb(0x40, 1));
		choose(v, 1);
		shows(v, 0, 0, 0, vgRgb(0x80, 1));
		Gui.click(window, "Save All Sprites");
		assertTrue(Gui.waitFor(all[2]));
		assertFalse(all[1].exists());
		assertEquals(vgRgb(0x80, 2), ImageIO.read(all[0]).getRGB(11, 11));
	}

	/** Sprite 1 is type 5: it reuses sprite 0's tile data, in the view and in Save Raw Data. */
	@Test
	public void saveRawDataOfReusedMotwTiles() throws Exception
	{
		// Two records: 8 past the table and 8 + 160 = 168.
		Bytes f = new Bytes().i(8, 168).i(12).b(0, 1, 1, 1, 0, 0, 3, 0x80).i(128).rep(16, 0, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11);
		write("rock/rock.spr", f.i(12).b(0, 1, 1, 1, 0, 0, 5, 0x80).i(0).get());
		write("rock/rock.pal", motwPal());
		File out = new File("raw.bin");
		out.delete();
		PS2AnimView v = open("Load MOTW Folder");
		Gui.key(v, KeyEvent.VK_A);
		shows(v, 1, 15, 15, motwRgb(0, 1));
		Gui.click(window, "Save Raw Data");
		byte[] pixels = new byte[128];
		Arrays.fill(pixels, (byte) 0x11);
		// Only the 128 pixel bytes of sprite 0's tile are written, not the 0 byte before each
		// group.
		assertArrayEquals(pixels, Files.readAllBytes(out.toPath()));
	}

	/** The dump thread writes an image queued after it emptied its queue, and ends on stop(). */
	@Test
	public void dumpHelperWritesLaterImagesAndStops() throws Exception
	{
		DumpHelper helper = new DumpHelper();
		Thread t = new Thread(helper);
		t.start();
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		File a = new File(folder.getRoot(), "a.png"), b = new File(folder.getRoot(), "b.png");
		helper.queueImage(img, a.getPath());
		assertTrue(Gui.waitFor(a));
		// Waits until the thread blocks again on its empty queue, so the next image tests the
		// wake-up.
		while (t.isAlive() && t.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		helper.queueImage(img, b.getPath());
		assertTrue(Gui.waitFor(b));
		helper.stop();
		// The join is bounded, so a thread that ignores stop() fails the test instead of hanging
		// it.
		t.join(5000);
		assertFalse(t.isAlive());
	}

	/** A newly loaded character starts at palette 0, whatever the previous game showed. */
	@Test
	public void loadStartsAtPaletteZero() throws Exception
	{
		write("pl00pak.bin", mvc2Pak(1));
		PS2AnimView v = open("Load Marvel vs Capcom 2");
		// Moves the palette away from 0 before the next load.
		Gui.key(v, KeyEvent.VK_S);
		Gui.key(v, KeyEvent.VK_S);
		write("pl00pack.bin", cfePack(5));
		// Loads into the same window, whose palette state carries over unless reset.
		Gui.load(window, "Load Capcom Fighting Evolution", folder.getRoot());
		shows(v, 0, 0, 0, cfeRgb(0, 5));
	}

	/** A load of another folder of the same game reads that folder's files. */
	@Test
	public void loadReadsNewFolder() throws Exception
	{
		PS2AnimView v = openCfe();
		File other = folder.newFolder("other");
		Files.write(new File(other, "pl00pack.bin").toPath(), cfePack(6));
		Gui.load(window, "Load Capcom Fighting Evolution", other);
		shows(v, 0, 0, 0, cfeRgb(0, 6));
	}

	PS2AnimView openCfe() throws Exception
	{
		write("pl00pack.bin", cfePack(5));
		return open("Load Capcom Fighting Evolution");
	}

	@Test
	public void saveCurrentSprite() throws Exception
	{
		File out = new File("Ryu_1.png");
		out.delete();
		PS2AnimView v = openCfe();
		Gui.key(v, KeyEvent.VK_A);
		Gui.click(window, "Save Current Sprite");
		BufferedImage png = ImageIO.read(out);
		assertEquals(32, png.getWidth());
		assertEquals(cfeRgb(0, 5), png.getRGB(31, 15));
	}

	@Test
	public void saveRawData() throws Exception
	{
		File out = new File("raw.bin");
		out.delete();
		// Sprite 0 is one 16x16 tile at one byte per pixel: 16 * 16 = 256 bytes of colour 5.
		openCfe();
		Gui.click(window, "Save Raw Data");
		byte[] pixels = new byte[256];
		Arrays.fill(pixels, (byte) 5);
		assertArrayEquals(pixels, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void saveAllSprites() throws Exception
	{
		File[] out = new File[2];
		for (int n = 0; n < 2; n++)
			(out[n] = new File(String.format("sprites/Ryu/Ryu_%04d.png", n))).delete();
		PS2AnimView v = openCfe();
		Gui.click(window, "Save All Sprites");
		// One thread writes them in order, so sprite 0 is complete once sprite 1 exists.
		assertTrue(Gui.waitFor(out[1]));
		// Every sprite shares the canvas fitting all of them: x -8..24, y -4..16.
		BufferedImage png = ImageIO.read(out[0]);
		assertEquals(32, png.getWidth());
		assertEquals(20, png.getHeight());
		// The canvas starts at -8,-4, so sprite 0's tile at 0,0 lands at 8,4.
		assertEquals(cfeRgb(0, 5), png.getRGB(8, 4));
		assertEquals(0, png.getRGB(7, 4) >>> 24);
		// The view shows sprite 0 again, not the last sprite dumped.
		assertEquals(16, v.img.getWidth());
	}
}
