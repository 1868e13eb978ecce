/*
 * Checks two format readers on input built in memory by Input: XIAnims turning an anim record
 * table into Anim objects with loop points, frame timing, sprite numbers and axes, and NGBCSprites
 * reading sprite records from a UniExtract archive and colouring them with the palettes of
 * NGBCPalettes.
 */
package KOFXI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import NGBC.NGBCPalettes;
import NGBC.NGBCSprites;

import extract.Extractor;
import extract.UniExtract;

import generic.Anim;
import generic.Frame;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class RulesTest
{
	/** The loop start is the frame the record names; offset 0 is an empty slot; signed offsets. */
	@Test
	public void xiAnims()
	{
		XIAnims anims = new XIAnims(Input.anims(new int[] { 1, 0, 1, 0, 0, 1, 2, 0, 0, 2, 3, 0, 0 }, null,
				new int[] { -1, 40000, 5, -3, -4 }));
		// The count of 3 includes slot 1, which does not exist, so getNumAnims counts slots rather
		// than filled anims.
		assertEquals(3, anims.getNumAnims());
		assertFalse(anims.animExists(1));
		assertTrue(anims.animExists(2));
		Anim loop = anims.getAnim(0);
		assertEquals(1, loop.getLoopPoint());
		// 1 + 2 + 3 ticks, then play resumes at frame 1
		assertEquals(1, loop.getFrameNum(7));
		assertEquals(-1, anims.getAnim(2).getLoopPoint());
		Frame f = anims.getAnim(2).getFrameByNum(0);
		// The large sprite number and the negative axes must both come back unchanged.
		assertEquals(40000, f.getSprNo());
		assertEquals(-3, f.getXaxis());
		assertEquals(-4, f.getYaxis());
		// Anim names are the anim index padded to three digits.
		assertEquals("002", anims.getAnimName(2));
	}

	/** getSprite(index, palno) colours with palette palno, colour 0 clear; axis per sprite; empty sprites. */
	@Test
	public void ngbcSprites()
	{
		Extractor archive = new UniExtract();
		archive.setBuffer(Input.archive(Input.sprites(new int[] { 2, 1, -3, -5, 1, 2 }, null, new int[] { 2, 1, 4, 0, 0, 3 }),
				Input.anims()));
		NGBCSprites sprites = new NGBCSprites(archive, new NGBCPalettes(Input.palettes(3)));
		assertTrue(sprites.spriteExists(0));
		assertFalse(sprites.spriteExists(1));
		assertTrue(sprites.spriteExists(2));
		assertFalse(sprites.spriteExists(3));
		assertEquals(-3, sprites.getXaxis(0));
		assertEquals(-5, sprites.getYaxis(0));
		assertEquals(4, sprites.getXaxis(2));
		BufferedImage img = sprites.getSprite(0, 2);
		assertEquals(2, img.getWidth());
		// The expected colour is Input.rgb(pixel value, palette number), so each pixel is coloured
		// from palette 2, the one passed to getSprite.
		assertEquals(Input.rgb(1, 2), img.getRGB(0, 0));
		assertEquals(Input.rgb(2, 2), img.getRGB(1, 0));
		img = sprites.getSprite(2, 0);
		// Colour 0 leaves the alpha byte at zero, so the pixel is fully transparent whatever the
		// palette.
		assertEquals(0, img.getRGB(0, 0) >>> 24);
		assertEquals(Input.rgb(3, 0), img.getRGB(1, 0));
	}
}
