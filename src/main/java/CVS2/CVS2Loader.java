package CVS2;

import MVC2.MVC2Loader;

import java.io.File;

/**
 * Capcom vs. SNK 2 character packs are read with MVC2's pak, tile, sprite and palette readers, as
 * both games come from the same maker and share the pack layout (entry 0 tiles, 1 sprites, 2
 * palettes). Like MVC2 it gives no anims.
 */
public class CVS2Loader extends MVC2Loader {

	public CVS2Loader(File selection, view.Character character) {
		// Nothing is added to MVC2Loader; only the character passed in differs.
		super(selection, character);
	}
}
