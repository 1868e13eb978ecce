/*
 * Builds the sprite, palette and animation sets for one character from a game directory. It opens
 * the image archive and the Action.cdb data file, then unpacks the archive. It builds the palettes
 * before the sprite set, which takes them, and builds the anims from the same data handle. Both
 * files are closed at the end, so each parser must finish reading within its constructor.
 */
package YATA;

import generic.Anims;
import generic.Loader;
import generic.Palettes;
import generic.Sprites;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

public class YATALoader implements Loader {
	
	CNV sprites;
	YATAPalettes palettes;
	YATAAnims anims;
	
	/**
	 * Both files are opened from the chosen directory; if either is missing this throws an
	 * UncheckedIOException naming it.
	 */
	public YATALoader(File selection, view.Character character){
		
		RandomAccessFile spritefile = null;
		RandomAccessFile datafile = null;
		
		try {
			spritefile = new RandomAccessFile(String.format("%s/%s", selection.getAbsolutePath(), character.getDataPath()), "r");
			datafile = new RandomAccessFile(String.format("%s/%s", selection.getAbsolutePath(), character.getPalettePath()), "r");
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
		
		System.out.println( String.format("%s/%s", selection.getAbsolutePath(), character.getDataPath()));
		
		UnGDCX archive = new UnGDCX();
		
		try {
			// A failed archive read is only printed, and construction goes on.
			archive.readFile(spritefile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Both parsers seek to absolute offsets, so sharing datafile between them works.
		palettes = new YATAPalettes(datafile);	
		sprites = new CNV(archive, palettes);
		anims = new YATAAnims(datafile);
		
		try {
			datafile.close();
			spritefile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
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
