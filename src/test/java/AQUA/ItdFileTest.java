/*
 * Checks that ItdFile run on a folder writes each sprite of the character as a PNG under output.
 */
package AQUA;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Gui;

public class ItdFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** ItdFile on a folder writes each sprite: indexed ones in their own palette, DXT ones decoded. */
	@Test
	public void dumpsFolder() throws Exception {
		File in = tmp.newFolder("in");
		AquaFiles.character(in, "chr");
		Gui.run(tmp.getRoot(), "", ItdFile.class, in.getPath());
		BufferedImage indexed = ImageIO.read(new File(tmp.getRoot(), "output/chr/sprite000.png"));
		assertEquals(2, indexed.getWidth());
		// Sprite 0 starts at (1,0) of the 4x2 sheet of pixels 1 to 8, so (0,0) is index 2 and
		// (1,1) is index 7, both in palette 1.
		assertEquals(AquaFiles.colour(1, 2), indexed.getRGB(0, 0));
		assertEquals(AquaFiles.colour(1, 7), indexed.getRGB(1, 1));
		BufferedImage dxt = ImageIO.read(new File(tmp.getRoot(), "output/chr/sprite001.png"));
		// Sprite 1 is the whole DXT1_4 sheet: row 0 runs red to 5500AA.
		assertEquals(0xFFFF0000, dxt.getRGB(0, 0));
		assertEquals(0xFF5500AA, dxt.getRGB(3, 0));
	}
}
