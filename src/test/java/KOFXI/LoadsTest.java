/*
 * Drives PS2AnimView through its File menu for the XI folder, NGBC folder and Fuuka Taisen loads.
 * Each builds two characters from archive(k) and Input.palettes, where colour i of palette p is
 * Input.rgb(i, p), so the first pixel shown tells which sprite, palette and character are on
 * screen. play then steps anims, palettes and frames by key, switches character and saves every
 * sprite.
 */
package KOFXI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Fuuka.FuukaCharacters;

import NGBC.NGBCCharacters;

import extract.Extractor;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Gui;
import view.PS2AnimView;

/** The three loads of the animation viewer, as its File menu drives them. */
public class LoadsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Character k: anim 0 plays sprites 0 and 1, slot 1 is empty, anim 2 shows sprite 1. */
	static byte[] archive(int k)
	{
		// Sprite 0 is 2x1 with indices 1+k, 2 and sprite 1 is 1x1 with index 3+k; anim 0 shows
		// sprite 0 then sprite 1, so character 0 first shows rgb(1, 0).
		return Input.archive(Input.sprites(new int[] { 2, 1, -1, -2, 1 + k, 2 }, new int[] { 1, 1, 0, 0, 3 + k }),
				Input.anims(new int[] { -1, 0, 3, -1, -2, 1, 3, 0, -1 }, null, new int[] { -1, 1, 5, 0, 0 }));
	}

	@Test
	public void loadXIFolder() throws Exception
	{
		play("Load XI Folder", folder(XICharacters.values()), XICharacters.values());
	}

	@Test
	public void loadNGBCFolder() throws Exception
	{
		play("Load NGBC Folder", folder(NGBCCharacters.values()), NGBCCharacters.values());
	}

	@Test
	public void loadFuukaTaisen() throws Exception
	{
		File all = tmp.newFile("all.uni");
		// One container: each character's archive followed by its two palettes.
		Files.write(all.toPath(), Input.container(archive(0), Input.palettes(2), archive(1), Input.palettes(2)));
		play("Load Fuuka Taisen", all, FuukaCharacters.values());
	}

	/** A character chosen from the list whose anim 0 is empty plays and names its anim 1. */
	@Test
	public void choiceStartsAtFirstExistingAnim() throws Exception
	{
		File dir = folder(XICharacters.values());
		// Character 1's archive is replaced by one whose anim 0 slot is empty.
		Extractor.saveFile(Input.archive(Input.sprites(new int[] { 1, 1, 0, 0, 1 }), Input.anims(null, new int[] { -1, 0, 3, 0, 0 })),
				new File(dir, XICharacters.values()[1].getDataPath()));
		JFrame window = Gui.start(PS2AnimView.class);
		Container view = window.getContentPane();
		Gui.load(window, "Load XI Folder", dir);
		JComboBox<?> charlist = (JComboBox<?>) Gui.get(view, "charlist");
		SwingUtilities.invokeAndWait(() -> charlist.setSelectedIndex(1));
		assertEquals(1, Gui.get(view, "selected"));
	}

	File folder(view.Character[] chars) throws Exception
	{
		File dir = tmp.getRoot();
		for (int k = 0; k < 2; k++)
		{
			Extractor.saveFile(archive(k), new File(dir, chars[k].getDataPath()));
			Extractor.saveFile(Input.palettes(2), new File(dir, chars[k].getPalettePath()));
		}
		return dir;
	}

	interface Check
	{
		boolean ok() throws Exception;
	}

	static void waitUntil(Check check) throws Exception
	{
		// Polls up to 100 times at 50 ms, about five seconds, then asserts once more so a check
		// that never holds fails.
		for (int n = 0; n < 100 && !check.ok(); n++)
			Thread.sleep(50);
		assertTrue(check.ok());
	}

	static int shown(Container view) throws Exception
	{
		return ((BufferedImage) Gui.get(view, "img")).getRGB(0, 0);
	}

	static void play(String menu, File choice, view.Character[] chars) throws Exception
	{
		JFrame window = Gui.start(PS2AnimView.class);
		Container view = window.getContentPane();
		Gui.load(window, menu, choice);
		waitUntil(() -> shown(view) == Input.rgb(1, 0));
		assertEquals(0, Gui.get(view, "selected"));

		Gui.key(view, KeyEvent.VK_SPACE);
		// Sprite 1's pixel shows the anim has reached its second frame.
		waitUntil(() -> shown(view) == Input.rgb(3, 0));
		Gui.key(view, KeyEvent.VK_A);
		// Anim slot 1 is empty, so A moves from 0 to 2 and Z back to 0.
		assertEquals(2, Gui.get(view, "selected"));
		Gui.key(view, KeyEvent.VK_Z);
		assertEquals(0, Gui.get(view, "selected"));
		Gui.key(view, KeyEvent.VK_S);
		// Green 100 means palette 1; X returns to palette 0.
		waitUntil(() -> (shown(view) & 0xFF00) == 100 << 8);
		Gui.key(view, KeyEvent.VK_X);
		waitUntil(() -> (shown(view) & 0xFF00) == 0);

		Gui.key(view, KeyEvent.VK_RIGHT);
		Thread.sleep(100);
		// The first RIGHT may land on either frame, so the frame is read and the next RIGHT must
		// show the other one, LEFT the first again.
		int frame = (Integer) Gui.get(view, "animframe");
		Gui.key(view, KeyEvent.VK_RIGHT);
		waitUntil(() -> shown(view) == Input.rgb(frame == 0 ? 3 : 1, 0));
		Gui.key(view, KeyEvent.VK_LEFT);
		waitUntil(() -> shown(view) == Input.rgb(frame == 0 ? 1 : 3, 0));

		JComboBox<?> charlist = (JComboBox<?>) Gui.get(view, "charlist");
		SwingUtilities.invokeAndWait(() -> charlist.setSelectedIndex(1));
		// Character 1's sprite 0 starts with index 2.
		waitUntil(() -> shown(view) == Input.rgb(2, 0));

		File[] frames = new File[3];
		for (int n = 0; n < 3; n++)
			(frames[n] = new File(String.format("sprites/%1$s/00%2$d/%1$s_00%2$d_0%3$d.png", chars[1], n / 2 * 2, n % 2))).delete();
		Gui.click(window, "Save All Sprites");
		for (File f : frames)
			assertTrue(f.getPath(), f.exists());
	}
}
