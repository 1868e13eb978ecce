package Fuuka;

import KOFXI.XILoader;

import extract.Extractor;
import extract.FileTools;
import extract.UniExtract;

import java.io.File;

/**
 * The chosen .uni file is one extract.UniExtract container holding every character: entry 2n is
 * character n's archive and entry 2n+1 its palette file, read as KOFXI.XILoader reads them.
 */
public class FuukaLoader extends XILoader {

	public FuukaLoader(File archive, view.Character character) {
		// e.g. character 5 gives entry 10 for the archive and entry 11 for its palettes.
		this(open(archive), 2 * character.getCharacterNumber());
	}

	private FuukaLoader(Extractor all, int entry) {
		// The archive entry is passed first and the palette entry second.
		super(all.getFile(entry), all.getFile(entry + 1));
	}

	private static Extractor open(File archive) {
		Extractor all = new UniExtract();
		// The whole .uni is put into the extractor's buffer before any entry is taken.
		all.setBuffer(FileTools.openFile(archive));
		return all;
	}
}
