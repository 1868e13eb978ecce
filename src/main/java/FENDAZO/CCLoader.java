/*
 * Builds one character's sprites and palettes: it loads the character's image file from the
 * NewFormatImage folder, reads that character's palettes from selpal.bin and attaches them to the
 * sprites. Animations are not provided.
 */
package FENDAZO;

import generic.Anims;
import generic.Loader;
import generic.Palettes;
import generic.Sprites;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

public class CCLoader implements Loader
{
	IBFExtract sprites;
	CCPalettes palettes;

	public CCLoader(File selection, view.Character character)
	{
		sprites = new IBFExtract();

		File spriteFile = new File(selection.getAbsolutePath() + "/NewFormatImage/" + character.getDataPath());
		try (RandomAccessFile raf = new RandomAccessFile(spriteFile,"r"))
		{
			sprites.loadFile(raf);
			System.out.println(selection.getAbsolutePath()+"/selpal.bin");
			// getSpecial() counts from one, so Hikaru's 1 picks palette block 0, the first eight
			// offsets in selpal.bin.
			palettes = new CCPalettes(new File(selection.getAbsolutePath() + "/selpal.bin"),character.getSpecial()-1);
			sprites.setPalettes(palettes);
		}
		catch (IOException e)
		{
			// Wraps file errors as unchecked exceptions.
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public Anims getAnims()
	{
		// Not currently built.
		return null;
	}

	@Override
	public Sprites getSprites()
	{
		return sprites;
	}

	@Override
	public Palettes getPalettes()
	{
		return palettes;
	}
}
