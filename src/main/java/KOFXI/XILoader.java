package KOFXI;

import NGBC.NGBCPalettes;
import NGBC.NGBCSprites;

import extract.Extractor;
import extract.FileTools;
import extract.UniExtract;

import generic.Anims;
import generic.Loader;
import generic.Palettes;
import generic.Sprites;

import java.io.File;

/**
 * Loads one character from its archive (extract.UniExtract: entry 0 sprites, entry 10 anims) and
 * its palette file (NGBCPalettes); NGBC and Fuuka Taisen use the same readers.
 */
public class XILoader implements Loader {

	Sprites sprites;
	Palettes palettes;
	Anims anims;

	public XILoader(File selection, view.Character character) {
		// Both paths are resolved under the chosen folder; a missing or unreadable file throws
		// UncheckedIOException before anything is parsed.
		this(FileTools.openFile(String.format("%s/%s", selection.getAbsolutePath(), character.getDataPath())),
				FileTools.openFile(String.format("%s/%s", selection.getAbsolutePath(), character.getPalettePath())));
	}

	public XILoader(byte[] archive, byte[] palette) {
		Extractor dataFiles = new UniExtract();
		// setBuffer reads the entry table, so it must run before any getFile call.
		dataFiles.setBuffer(archive);
		// Built before the sprites, which are handed the palettes field; the other order would
		// pass null.
		palettes = new NGBCPalettes(palette);
		sprites = new NGBCSprites(dataFiles, palettes);
		anims = new XIAnims(dataFiles.getFile(10));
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
