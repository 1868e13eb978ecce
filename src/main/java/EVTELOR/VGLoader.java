package EVTELOR;

import generic.Anims;
import generic.Loader;
import generic.Palettes;
import generic.Sprites;

import java.io.File;
import java.io.IOException;

public class VGLoader implements Loader {
	VGSprites sprites = new VGSprites();
	VGPalettes palettes = new VGPalettes();

	/**
	 * Reads the character's sheet list (the sheet images beside it keep their own colours, as no
	 * palettes are loaded) and its frame file, both from the chosen folder.
	 */
	public VGLoader(File selection, view.Character character) {
		// Palettes and boxes are attached before anything is read.
		sprites.setPalettes(palettes);
		sprites.setBoxes(new VGBoxes());
		try {
			// The sheet list is read before the frame file.
			sprites.loadTimList(new File(selection, character.getPalettePath()));
			sprites.loadAnimDat(new File(selection, character.getDataPath()));
		} catch (IOException e) {
			// On failure the trace is printed, and the loader keeps whatever was read before it.
			e.printStackTrace();
		}
	}

	@Override
	public Anims getAnims() {
		// The frame file holds single frames, no animation data.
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
