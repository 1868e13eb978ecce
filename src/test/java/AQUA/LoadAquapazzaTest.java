/*
 * Drives the animation viewer's Load Aquapazza menu on a folder holding one character's .itd, .pil
 * and .pal, then checks the shown pixel as palettes are stepped and that Save All Sprites writes
 * one PNG per sprite.
 */
package AQUA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Gui;

public class LoadAquapazzaTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	int pixel(Object view) throws Exception {
		// Reads the view's img field, the image it shows.
		return ((BufferedImage) Gui.get(view, "img")).getRGB(0, 0);
	}

	/** The first character's sprite 0 in the .pal's palettes; S/X step them; all sprites dumped. */
	@Test
	public void showsAndSaves() throws Exception {
		AquaFiles.character(tmp.getRoot(), "tamaki");
		// The .pal has a 16-byte header with 2 at byte 8, and seed 10 makes its colours differ
		// from the .itd's seed 0 palettes.
		ByteBuffer pal = ByteBuffer.allocate(16).putInt(8, 2);
		Files.write(new File(tmp.getRoot(), "tamaki.pal").toPath(), AquaFiles.cat(pal.array(), AquaFiles.palettes(2, 10)));
		File out = new File("sprites/Tamaki Kousaka");
		for (int n = 0; n < 2; n++)
			new File(out, String.format("Tamaki Kousaka_%04d.png", n)).delete();

		JFrame window = Gui.start(view.PS2AnimView.class);
		Container view = window.getContentPane();
		Gui.load(window, "Load Aquapazza", tmp.getRoot());
		assertEquals(0, Gui.get(view, "selected"));
		// Sprite 0's first pixel is index 2, shown in the .pal's first palette rather than the
		// .itd's palette 1.
		assertEquals(AquaFiles.colour(10, 2), pixel(view));
		Gui.key(view, KeyEvent.VK_S);
		assertEquals(AquaFiles.colour(11, 2), pixel(view));
		Gui.key(view, KeyEvent.VK_X);
		assertEquals(AquaFiles.colour(10, 2), pixel(view));

		Gui.click(window, "Save All Sprites");
		for (int n = 0; n < 2; n++)
			assertTrue(Gui.waitFor(new File(out, String.format("Tamaki Kousaka_%04d.png", n))));
	}
}
