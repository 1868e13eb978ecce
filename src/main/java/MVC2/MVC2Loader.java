/*
 * Opens a character's pack file in the chosen directory and builds its tile, sprite and palette
 * readers from pack entries 0, 1 and 2. The sprites are built last because they draw tiles from
 * the tile reader and colours from the palettes; no animation data is provided.
 */
package MVC2;

import extract.FileTools;
import extract.PakExtract;

import generic.Anims;
import generic.Loader;
import generic.Palettes;
import generic.Sprites;

import java.io.File;
import java.nio.ByteBuffer;

public class MVC2Loader implements Loader {
	
	MVC2Sprites sprites;
	Palettes palettes;
	
	public MVC2Loader(File selection, view.Character character) {
		
		String location = String.format("%s/%s", selection.getAbsolutePath(), character.getDataPath());
		
		//Open the given file as a pack file
		System.out.println(character.getDataPath());
		PakExtract dataFiles = new PakExtract();
		dataFiles.setBuffer(FileTools.openFile(location));
		
		//Get tiles, palettes, and sprites
		MVC2Tiles tiles = new MVC2Tiles(ByteBuffer.wrap(dataFiles.getFile(0)));
		palettes = new MVC2Palettes(ByteBuffer.wrap(dataFiles.getFile(2)));
		sprites = new MVC2Sprites(ByteBuffer.wrap(dataFiles.getFile(1)), tiles, palettes);
	}
	
	
	@Override
	public Anims getAnims() {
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
