/*
 * Loads one character for viewing. It joins the chosen folder with the character's pack file name,
 * unpacks that file, parses its first entry as sprite data and takes the palettes decoded
 * alongside the sprites. No animation data is provided, so getAnims returns null.
 */
package CFE;

import extract.FileTools;
import extract.PackExtract;

import generic.Anims;
import generic.Loader;
import generic.Palettes;
import generic.Sprites;

import java.io.File;
import java.nio.ByteBuffer;

public class CFELoader implements Loader
{
	CFESprites sprites;
	Palettes palettes;
	
	public CFELoader(File selection, view.Character character)
	{
		String location = String.format("%s/%s", selection.getAbsolutePath(), character.getDataPath());
		PackExtract dataFiles = new PackExtract();
		dataFiles.setBuffer(FileTools.openFile(location));
		sprites = new CFESprites(ByteBuffer.wrap(dataFiles.getFile(0)));
		palettes = sprites.getPalettes();
	}

	@Override
	public Anims getAnims()
	{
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
