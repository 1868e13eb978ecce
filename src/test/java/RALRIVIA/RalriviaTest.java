/*
 * Drives the Ralrivia loader through PS2AnimView and RalriviaView, the console tools Unpacker,
 * RalriviaSprites and RegexTest, and the AIR reader, all against one data folder that RalriviaData
 * builds once for the class. Viewer tests load through the menu, poll view fields read with
 * Gui.get until the wanted frame is shown, then send keys and compare anim names and box counts.
 * Tool tests feed a path on standard input and read the files written to the working folder.
 */
package RALRIVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import generic.Anim;
import generic.Anims;
import generic.Box;
import generic.Frame;
import testutil.Gui;
import view.PS2AnimView;

/** The Ralrivia load in both viewers, its console tools and the AIR rules; one data folder (Unpacker keeps one per JVM). */
public class RalriviaTest
{
	static final String LOAD = "Load Shin Ralrivia Musou: Otome Taisen";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static File data;

	@BeforeClass
	public static void build() throws Exception
	{
		data = RalriviaData.build(tmp.newFolder("data"));
	}

	/** Waits up to 10 s for the condition. */
	static void until(Callable<Boolean> condition) throws Exception
	{
		for (int n = 0; n < 100 && !condition.call(); n++)
			Thread.sleep(100);
		assertTrue(condition.call());
	}

	static String animName(Container view) throws Exception
	{
		return ((Anims) Gui.get(view, "anims")).getAnimName((Integer) Gui.get(view, "selected"));
	}

	/** Waits until the view shows frame n of its anim. */
	static void shows(Container view, int n) throws Exception
	{
		// Besides the frame counter, the displayed field must hold the very Frame object of frame
		// n, so the wait passes only once the view has switched the frame it shows.
		until(() -> (Integer) Gui.get(view, "animframe") == n
				&& Gui.get(view, "displayed") == ((Anim) Gui.get(view, "anim")).getFrameByNum(n));
	}

	static int boxes(Frame f)
	{
		int n = 0;
		for (Box b : f.getBoxes())
			n++;
		return n;
	}

	/** Plays from frame 0 into the loop at frame 2, steps with Left/Right, walks the anims with A/Z up to the last action. */
	static void drive(Container view) throws Exception
	{
		shows(view, 0);
		assertEquals("0", animName(view));
		assertEquals(1, boxes((Frame) Gui.get(view, "displayed")));
		// Play runs from frame 0 through frame 1 into the loop at frame 2; the second Space stops
		// it, and Left then steps back to frame 1, whose default box plus its own Clsn1 make two.
		Gui.key(view, KeyEvent.VK_SPACE);
		shows(view, 2);
		Gui.key(view, KeyEvent.VK_SPACE);
		Gui.key(view, KeyEvent.VK_LEFT);
		shows(view, 1);
		assertEquals(2, boxes((Frame) Gui.get(view, "displayed")));
		Gui.key(view, KeyEvent.VK_RIGHT);
		Gui.key(view, KeyEvent.VK_RIGHT);
		// From frame 1 the first Right gives frame 2 and the second wraps past the last of three
		// frames to 0.
		shows(view, 0);
		String names = "";
		// The repeated Action 0 is dropped, leaving anims 0, 10 and 20; A moves forward and stays
		// on 20, the last, and Z steps back to 10.
		for (int key : new int[] { KeyEvent.VK_A, KeyEvent.VK_A, KeyEvent.VK_A, KeyEvent.VK_Z })
		{
			Gui.key(view, key);
			names += animName(view) + " ";
		}
		assertEquals("10 20 20 10 ", names);
	}

	@Test
	public void animView() throws Exception
	{
		JFrame window = Gui.start(PS2AnimView.class);
		Container view = window.getContentPane();
		Gui.load(window, LOAD, data);
		drive(view);

		// Save All Sprites writes into the working directory, by anim name and by anim index with
		// three digits and frame with two; deleting the files first makes the checks prove this
		// run wrote them.
		String[] frames = { "0/Kakouton_000_00", "0/Kakouton_000_01", "0/Kakouton_000_02", "10/Kakouton_001_00",
				"20/Kakouton_002_00", "20/Kakouton_002_01" };
		for (String f : frames)
			new File("sprites/Kakouton/" + f + ".png").delete();
		Gui.click(window, "Save All Sprites");
		for (String f : frames)
			assertTrue(f, new File("sprites/Kakouton/" + f + ".png").exists());

		JComboBox<?> charlist = (JComboBox<?>) Gui.get(view, "charlist");
		SwingUtilities.invokeAndWait(() -> charlist.setSelectedItem(RalriviaCharacters.KAKOUEN));
		until(() -> Gui.get(view, "currentChar") == RalriviaCharacters.KAKOUEN);
		assertEquals("5", animName(view));
		assertEquals(1, ((Anim) Gui.get(view, "anim")).getNumFrames());
	}

	@Test
	public void ralriviaView() throws Exception
	{
		JFrame window = Gui.start(RalriviaView.class);
		JMenuBar bar = window.getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int m = 0; m < bar.getMenuCount(); m++)
			menus.add(bar.getMenu(m).getText());
		assertEquals(List.of("File", "Output", "View", "Help"), menus);
		Gui.load(window, LOAD, data);
		drive(window.getContentPane());
	}

	/** A held A lets the timer tick while loading; after the release anim 10's sprite 3 (palette 3, index 13) is shown. */
	@Test
	public void heldKeyShowsNewAnim() throws Exception
	{
		JFrame window = Gui.start(RalriviaView.class);
		RalriviaView view = (RalriviaView) window.getContentPane();
		Gui.load(window, LOAD, data);
		shows(view, 0);
		SwingUtilities.invokeAndWait(() -> view.keyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED)));
		Thread.sleep(200);
		SwingUtilities.invokeAndWait(() -> view.keyReleased(new KeyEvent(view, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED)));
		assertEquals("10", animName(view));
		// Pixel 31, 31 of sprite 3 is index 13 under palette 3, so the expected value is
		// 0xFF000000 | 3 << 16 | 13 << 8 = 0xFF030D00.
		until(() -> ((BufferedImage) Gui.get(view, "img")).getRGB(31, 31) == 0xFF030D00);
	}

	@Test
	public void unpacker() throws Exception
	{
		File dir = tmp.newFolder();
		// Unpacker prompts with "File path?" and writes each unpacked file into the working
		// directory, here KAKOUEN.AIR with the text RalriviaData stored.
		assertTrue(Gui.run(dir, data.getPath() + "\n", Unpacker.class).startsWith("File path?"));
		assertEquals(RalriviaData.KAKOUEN_AIR, Files.readString(new File(dir, "KAKOUEN.AIR").toPath()));
		// the table as a bare name, run from its folder
		Gui.run(data, "data.adr\n", Unpacker.class);
		assertEquals(RalriviaData.KAKOUEN_AIR, Files.readString(new File(data, "KAKOUEN.AIR").toPath()));
	}

	@Test
	public void spritesTool() throws Exception
	{
		File dir = tmp.newFolder();
		Gui.run(dir, data.getPath() + "\n", RalriviaSprites.class);
		for (int k = 0; k < 4; k++)
		{
			BufferedImage img = ImageIO.read(new File(dir, "output" + (k + 1) + ".png"));
			assertEquals(32, img.getWidth());
			// palette k from the sprite record, index 10+k from channel k of tile k
			assertEquals(0xFF000000 | k << 16 | (10 + k) << 8, img.getRGB(31, 31));
		}
	}

	@Test
	public void regexTest() throws Exception
	{
		String[] lines = Gui.run(tmp.newFolder(), "", RegexTest.class).split("\\R");
		assertEquals("//COMMENT HERE ;ALSO A COMMENT", lines[0]);
		assertTrue(lines[1].startsWith("(^.*?)"));
	}

	/** Last action kept, first of two equal actions kept, default vs own boxes, blank line in a box list, corner order, loop start, axis. */
	@Test
	public void airRules() throws Exception
	{
		Anims anims = new RalriviaLoader(data, RalriviaCharacters.KAKOUTON).getAnims();
		// Of the four action blocks the repeated Action 0 is dropped, so actions 0, 10 and 20
		// remain and 20 sits at index 2 with its two frames.
		assertEquals(3, anims.getNumAnims());
		assertEquals("20", anims.getAnimName(2));
		assertEquals(2, anims.getAnim(2).getNumFrames());
		Anim first = anims.getAnim(0);
		assertEquals(3, first.getNumFrames());
		assertEquals(2, first.getLoopPoint());
		Frame own = first.getFrameByNum(1);
		// Frame 0 has only the default box, frame 1 the default plus its own Clsn1 despite the
		// blank line in its list, frame 2 the default again, and action 10 none.
		assertEquals("1 2 1 0", boxes(first.getFrameByNum(0)) + " " + boxes(own) + " " + boxes(first.getFrameByNum(2))
				+ " " + boxes(anims.getAnim(1).getFrameByNum(0)));
		Box clsn1 = own.getBoxes().iterator().next();
		// The corners 30, -40 and 5, -30 come out normalized: x 5 and y -40 from the smaller
		// values, width 30 - 5 = 25 and height -30 - -40 = 10.
		assertEquals(List.of(5, -40, 25, 10, Color.red),
				List.of(Gui.get(clsn1, "x"), Gui.get(clsn1, "y"), Gui.get(clsn1, "width"), Gui.get(clsn1, "height"), Gui.get(clsn1, "color")));
		assertEquals(2 - 16, own.getXaxis());
		assertEquals(-3 - 32, own.getYaxis());
	}
}
