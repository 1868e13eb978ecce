package RALRIVIA;

import generic.Anims;
import generic.Loader;
import generic.Palettes;
import generic.Sprites;

import java.io.File;

/**
 * Sprites must be built before anims, since RalriviaAnims looks up sprite numbers and axes while
 * parsing.
 */
public class RalriviaLoader implements Loader {
	
	RalriviaPalettes palettes;
	RalriviaSprites sprites;
	RalriviaAnims anims;

	public RalriviaLoader(File selection, view.Character character) {
		Unpacker unpacker = Unpacker.getInstance(selection);
		sprites = new RalriviaSprites(unpacker, character);
		palettes = new RalriviaPalettes();
		anims = new RalriviaAnims(unpacker, character, sprites);
	}

	@Override
	public Anims getAnims() {
		return anims;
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
