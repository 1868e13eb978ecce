package AQUA;

import generic.Anims;
import generic.Loader;
import generic.Palettes;
import generic.Sprites;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AquaLoader implements Loader {
	ItdFile sprites;
	PalFile palettes;

	/**
	 * Reads the character's .itd, the sheets of its .pil and the palettes of its .pal, all from
	 * the chosen folder.
	 */
	public AquaLoader(File selection, view.Character character) {
		// Base path without extension, e.g. folder /g and TAMAKI give /g/tamaki; ".itd" and ".pil"
		// are appended to it.
		String base = String.format("%s/%s", selection.getAbsolutePath(), character.getDataPath());
		sprites = new ItdFile();
		try {
			RandomAccessFile itd = new RandomAccessFile(base+".itd", "r");
			RandomAccessFile pil = new RandomAccessFile(base+".pil", "r");
			RandomAccessFile pal = new RandomAccessFile(String.format("%s/%s", selection.getAbsolutePath(), character.getPalettePath()), "r");
			sprites.loadFile(itd);
			PilFile p = new PilFile();
			p.loadFile(pil);
			// The .pil table must be read before the .itd can take its sheets.
			sprites.loadSheets(p);
			palettes = new PalFile(pal);
			// The palettes are attached only after the sheets are in.
			sprites.setPalettes(palettes);
			// Everything is read by now, so the files can be closed.
			itd.close();
			pil.close();
			pal.close();
		} catch (IOException e) {
			// On a read error the trace is printed, and palettes stays null if the .pal was not
			// read yet.
			e.printStackTrace();
		}
	}

	@Override
	public Anims getAnims() {
		// No animation data is read for this game.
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
