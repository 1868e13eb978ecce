/*
 * Checks that VGSprites draws a frame from its anim data in the palette that the frame's flags
 * name.
 */
package EVTELOR;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Bytes;

public class VGSpritesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A type 2 frame whose flags name palette 2 (1-based) is drawn with the second palette. */
	@Test
	public void framePaletteFromFlags() throws Exception
	{
		VGSprites sprites = new VGSprites();
		// Palette n is grey n*0x40 in every entry, so the second one gives 0xFF404040.
		sprites.setPalettes(new VGPalettes() {{
			for (int n = 0; n < 2; n++) {
				byte[] c = new byte[256];
				Arrays.fill(c, (byte) (n * 0x40));
				palettes.add(new IndexColorModel[] { new IndexColorModel(8, 256, c, c, c) });
			}
		}});
		// An all-zero indexed image for sprite 0, so pixel (0,0) takes entry 0 of whichever
		// palette is used.
		sprites.images.put(0, new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_INDEXED));
		// The int 2 << 9 carries palette number 2 in the frame flags.
		Bytes dat = new Bytes().s(0).i(0).s(0).s(0).i(1).s(0).s(0).s(0).i(24).b(1).padTo(40).i(2 << 9, 0);
		dat.s(0).s(0).s(8).s(0).s(0).s(8).s(8).s(8).s(0).s(0).s(8).s(8);
		sprites.loadAnimDat(dat.write(folder.newFile()));
		assertEquals(0xFF404040, sprites.getSprite(0, 0).getRGB(0, 0));
	}
}
