/*
 * Exercises the Yatagarasu reading code through PS2AnimView and YataView, the UnGDCX tool, the
 * Action.cdb anim reader and the preferences kept by YataRun, all on character folders that
 * YataData builds once for the class. The helpers drive and commands open a window through a load
 * menu item, wait for frame 0, then send keys, mouse events and menu clicks, reading view fields
 * through Gui.get. Tests that save sprites write into the working directory and delete old files
 * first, so existence checks reflect the current run. Reader tests call YATALoader and YATAAnims
 * directly, with no window.
 */
package YATA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import generic.Anim;
import generic.Anims;
import generic.Box;
import generic.Frame;
import generic.Palettes;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Gui;
import view.PS2AnimView;

public class YataViewsTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static File root;

	@BeforeClass
	public static void build() throws Exception
	{
		root = tmp.newFolder("yatagarasu");
		YataData.build(root);
	}

	static Container open(JFrame window, String loadItem) throws Exception
	{
		Gui.load(window, loadItem, root);
		shows(window.getContentPane(), 0);
		return window.getContentPane();
	}

	/** Waits until frame m of the current anim is displayed. */
	static void shows(Container view, int m) throws Exception
	{
		for (int n = 0; n < 3000; n++)
		{
			Anim anim = (Anim) Gui.get(view, "anim");
			// anim stays null until a load completes, and img must also be set, so the wait covers
			// both reading and drawing; 3000 polls of 5 ms allow about 15 seconds.
			if (anim != null && Gui.get(view, "displayed") == anim.getFrameByNum(m) && Gui.get(view, "img") != null)
				return;
			Thread.sleep(5);
		}
		fail("frame " + m + " not shown");
	}

	static void showsPalette(Container view, Object palette) throws Exception
	{
		// The image's colour model is compared by identity with the expected palette object,
		// polled up to 300 times at 20 ms each.
		for (int n = 0; n < 300 && ((BufferedImage) Gui.get(view, "img")).getColorModel() != palette; n++)
			Thread.sleep(20);
		assertEquals(palette, ((BufferedImage) Gui.get(view, "img")).getColorModel());
	}

	static void drive(JFrame window, String loadItem) throws Exception
	{
		Container view = open(window, loadItem);
		Anims anims = (Anims) Gui.get(view, "anims");
		assertEquals("000 stand", anims.getAnimName((Integer) Gui.get(view, "selected")));
		assertTrue(((Frame) Gui.get(view, "displayed")).getBoxes().iterator().hasNext());

		Gui.key(view, KeyEvent.VK_RIGHT);
		// Right from frame 0 gives 1; two Lefts go from 1 to 0 and then wrap to 2, the last of
		// three frames.
		shows(view, 1);
		Gui.key(view, KeyEvent.VK_LEFT);
		Gui.key(view, KeyEvent.VK_LEFT);
		shows(view, 2);
		Gui.key(view, KeyEvent.VK_SPACE);
		// Playing from frame 2 wraps to the loop frame 1 rather than 0 and goes on to 2; the
		// second Space stops it.
		shows(view, 1);
		shows(view, 2);
		Gui.key(view, KeyEvent.VK_SPACE);
		assertFalse((Boolean) Gui.get(view, "animating"));

		Gui.key(view, KeyEvent.VK_A);
		// A jumps from anim 0 straight to 2, passing index 1, and Z goes back to 0 the same way.
		assertEquals(2, Gui.get(view, "selected"));
		assertEquals(anims.getAnim(2), Gui.get(view, "anim"));
		Gui.key(view, KeyEvent.VK_Z);
		assertEquals(0, Gui.get(view, "selected"));

		Gui.key(view, KeyEvent.VK_S);
		// S shows palette 1 of the palette set, and X returns to the sheet's own base palette.
		showsPalette(view, ((Palettes) Gui.get(view, "palettes")).getPalette(1, 0));
		Gui.key(view, KeyEvent.VK_X);
		showsPalette(view, ((CNV) Gui.get(view, "sprites")).sheets.get(0).getBasePalette());

		Gui.key(view, KeyEvent.VK_1);
		assertEquals(2.0, Gui.get(view, "zoom"));
		Gui.key(view, KeyEvent.VK_2);
		assertEquals(1.0, Gui.get(view, "zoom"));

		// A drag from 100, 100 to 110, 95 moves the axis by +10 and -5; both events run in one
		// event-thread task, so nothing else on that thread runs between them.
		int x = (Integer) Gui.get(view, "axisx"), y = (Integer) Gui.get(view, "axisy");
		SwingUtilities.invokeAndWait(() -> {
			((MouseListener) view).mousePressed(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false));
			((MouseMotionListener) view).mouseDragged(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, 110, 95, 0, false));
		});
		assertEquals(x + 10, Gui.get(view, "axisx"));
		assertEquals(y - 5, Gui.get(view, "axisy"));

		SwingUtilities.invokeAndWait(() -> {
			try
			{
				((JComboBox<?>) Gui.get(view, "charlist")).setSelectedIndex(1);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		assertEquals("Kou", Gui.get(view, "currentChar").toString());
		assertEquals("000 kamae", ((Anims) Gui.get(view, "anims")).getAnimName(0));
	}

	@Test
	public void animViewLoadsYatagarasu() throws Exception
	{
		drive(Gui.start(PS2AnimView.class), "Load Yatagarasu");
	}

	@Test
	public void yataViewLoadsFolder() throws Exception
	{
		JFrame window = Gui.start(YataView.class);
		assertEquals("Yatagarasu Hitbox Viewer", window.getTitle());
		drive(window, "Load Yatagarasu Folder");
	}

	static int[] picture(Container view) throws Exception
	{
		BufferedImage bi = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics g = bi.getGraphics();
			view.paint(g);
			g.dispose();
		});
		return bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
	}

	static void commands(JFrame window, String loadItem) throws Exception
	{
		Container view = open(window, loadItem);
		File one = new File("Crow_0.png");
		// Save Current Sprite writes Crow_0.png to the working directory; deleting it first means
		// reading it back proves this click wrote it.
		one.delete();
		Gui.click(window, "Save Current Sprite");
		assertEquals(32, ImageIO.read(one).getWidth());

		// Walking in reverse order deletes files before their folders, since a folder must be
		// empty to be deleted.
		if (new File("sprites/Crow").exists())
			Files.walk(new File("sprites/Crow").toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		Gui.click(window, "Save All Sprites");
		Anims anims = (Anims) Gui.get(view, "anims");
		// Each existing anim gets a folder named after it, holding one file per frame named by
		// anim index and frame number.
		for (int n = 0; n < anims.getNumAnims(); n++)
			for (int m = 0; anims.animExists(n) && m < anims.getAnim(n).getNumFrames(); m++)
				assertTrue(new File(String.format("sprites/Crow/%s/Crow_%03d_%02d.png", anims.getAnimName(n), n, m)).exists());
		BufferedImage frame = ImageIO.read(new File("sprites/Crow/000 stand/Crow_000_01_2.png"));
		assertEquals(72, frame.getWidth());
		assertEquals(48, frame.getHeight());

		// The answering thread starts before the click so that it is already polling when the
		// chooser opens.
		YataRun.answer(new Color(1, 2, 3));
		Gui.click(window, "Change Background Color");
		int[] coloured = picture(view);
		// The first pixel of the bottom row shows the chosen background 0x010203.
		assertEquals(0x010203, coloured[coloured.length - view.getWidth()] & 0xFFFFFF);
		YataRun.answer(null);
		Gui.click(window, "Change Background Color");
		assertArrayEquals(coloured, picture(view));
		Gui.click(window, "Toggle Axis");
		int[] axis = picture(view);
		assertFalse(Arrays.equals(coloured, axis));
		Gui.click(window, "Horizontal Flip");
		assertFalse(Arrays.equals(axis, picture(view)));
	}

	@Test
	public void animViewCommands() throws Exception
	{
		commands(Gui.start(PS2AnimView.class), "Load Yatagarasu");
	}

	@Test
	public void yataViewCommands() throws Exception
	{
		commands(Gui.start(YataView.class), "Load Yatagarasu Folder");
	}

	/** Save All Sprites writes the frame of the true-colour (PNG) sprite with its colours: axis -4, -16 less the canvas origin -56, -48. */
	@Test
	public void animViewSavesPngSprite() throws Exception
	{
		JFrame window = Gui.start(PS2AnimView.class);
		open(window, "Load Yatagarasu");
		File file = new File("sprites/Crow/002 hit/Crow_002_01.png");
		file.delete();
		Gui.click(window, "Save All Sprites");
		BufferedImage frame = ImageIO.read(file);
		assertEquals(YataData.PNG_RGB, frame.getRGB(52, 32));
		// The sprite lands at -4 - -56 = 52 and -16 - -48 = 32, so the PNG's corner pixel 3, 1
		// lands at 55, 33.
		assertEquals(YataData.PNG_CORNER, frame.getRGB(55, 33));
	}

	/** Closing stores size, place and colour; the next start (a new JVM) takes them. */
	@Test
	public void closingKeepsWindow() throws Exception
	{
		// Each program runs twice in a fresh folder: the first run stores the given size, place
		// and colour on closing, and the second only prints what it restored.
		for (String program : new String[] { "view.PS2AnimView", "YATA.YataView" })
		{
			File dir = tmp.newFolder();
			Gui.run(dir, "", YataRun.class, program, "640", "480", "30", "40", "10", "20", "30");
			assertTrue(new File(dir, program.startsWith("view") ? "preferences.properties" : "yataviewer.properties").exists());
			String out = Gui.run(dir, "", YataRun.class, program);
			// Only the end of the output is compared, since other text may be printed before the
			// values.
			assertTrue(program + out, out.trim().endsWith("640 480 30 40 10 20 30"));
		}
	}

	@Test
	public void unGDCXWritesEntries() throws Exception
	{
		File dir = tmp.newFolder();
		Gui.run(dir, new File(root, "char/Crow/DBImageComp/ImagePackComp.gdx").getPath() + "\n", UnGDCX.class);
		byte[][] entries = YataData.entries();
		for (int n = 0; n < entries.length; n++)
			assertArrayEquals(entries[n], Files.readAllBytes(new File(dir, "output/" + YataData.NAMES[n]).toPath()));
	}

	/** A named slot 0 is dropped, and a table of 202 anims (too few for the fixed names up to 270) keeps its own. */
	@Test
	public void animsTakeNamedSlotAndShortTable() throws Exception
	{
		File file = tmp.newFile();
		Files.write(file.toPath(), YataData.action("slot", "stand", 198));
		try (RandomAccessFile raf = new RandomAccessFile(file, "r"))
		{
			YATAAnims anims = new YATAAnims(raf);
			assertEquals(202, anims.getNumAnims());
			assertEquals("000 stand", anims.getAnimName(0));
			assertEquals("200", anims.getAnimName(200));
		}
	}

	/** A folder without the character's files fails at the missing file. */
	@Test(expected = UncheckedIOException.class)
	public void loaderNamesMissingFile() throws Exception
	{
		new YATALoader(tmp.newFolder(), YATACharacters.CROW);
	}

	static List<Box> boxes(Frame f)
	{
		List<Box> list = new ArrayList<Box>();
		f.getBoxes().forEach(list::add);
		return list;
	}

	/**
	 * Boxes carry over to a frame listing none and are replaced by one listing some; play wraps to
	 * the loop frame; x is mirrored against the sprite width; tiles land by column and row.
	 */
	@Test
	public void readersKeepRules()
	{
		YATALoader loader = new YATALoader(root, YATACharacters.CROW);
		Anim anim = loader.getAnims().getAnim(0);
		List<Box> first = boxes(anim.getFrameByNum(0));
		assertEquals(1, first.size());
		assertEquals(first, boxes(anim.getFrameByNum(1)));
		assertEquals(1, boxes(anim.getFrameByNum(2)).size());
		assertFalse(boxes(anim.getFrameByNum(2)).contains(first.get(0)));
		// The 1-based loop byte 2 becomes loop point 1; the frame times 2, 3 and 4 sum to 9, so
		// tick 10 falls past the end and resumes at frame 1.
		assertEquals(1, anim.getLoopPoint());
		assertEquals(1, anim.getFrameNum(10));
		Frame f = anim.getFrameByNum(1);
		// x is mirrored as -x - width: the first sprite at -16 with width 32 gives -16, the second
		// at 0 with width 48 gives -48, and its 1-based number 2 becomes sub-sprite 1.
		assertEquals(-16, f.getXaxis());
		assertEquals(-48, f.getSubX());
		assertEquals(1, f.getSubSpr());

		BufferedImage s0 = loader.getSprites().getSprite(0, 0), s1 = loader.getSprites().getSprite(1, 2);
		// Tile t holds index t + 1 and tiles are 16 pixels square, so tile 0 at column 0, row 0
		// reads 1, tile 1 at column 1, row 1 reads 2, and the uncovered column 1, row 0 reads 0.
		assertEquals(1, s0.getRaster().getSample(0, 0, 0));
		assertEquals(2, s0.getRaster().getSample(16, 16, 0));
		assertEquals(0, s0.getRaster().getSample(16, 0, 0));
		assertEquals(48, s1.getWidth());
		// Sprite 1 places tile 0x12 at column 2, which starts at x 32 and reads 0x13.
		assertEquals(0x13, s1.getRaster().getSample(32, 0, 0));
		// Under palette 0, index 5 takes the sheet's BGRA entry (5, 10, 15), that is red 15, green
		// 10, blue 5; under palette 2 it takes (2 · 40, 5, 0) from the palettes of Action.cdb.
		assertEquals(new Color(15, 10, 5).getRGB(), s0.getColorModel().getRGB(5));
		assertEquals(new Color(80, 5, 0).getRGB(), s1.getColorModel().getRGB(5));
	}
}
