package MOTW;

import extract.FileTools;

import generic.Anims;
import generic.Loader;
import generic.Palettes;
import generic.Sprites;

import java.io.File;
import java.nio.ByteBuffer;

public class MOTWLoader implements Loader {
	MOTWSprites sprites;
	Palettes palettes;

	/**
	 * Reads the character's sprite bank and its palette file, both from the chosen folder.
	 */
	public MOTWLoader(File selection, view.Character character) {
		String location = String.format("%s/%s", selection.getAbsolutePath(), character.getDataPath());
		// Palettes are read before the sprites because MOTWSprites receives them; a missing file
		// throws UncheckedIOException.
		palettes = new MOTWPalettes(FileTools.openFile(String.format("%s/%s", selection.getAbsolutePath(), character.getPalettePath())));
		// The sprite bank is wrapped, not copied, with ByteBuffer's default big-endian order.
		sprites = new MOTWSprites(ByteBuffer.wrap(FileTools.openFile(location)), palettes);
	}

	@Override
	public Anims getAnims() {
		// The sprite bank holds no animation data.
		return null;
	}

	@Override
	public Sprites getSprites() {
		return sprites;
	}

	@Override
	public Palettes getPalettes() {
		return palettes;
	}
}
