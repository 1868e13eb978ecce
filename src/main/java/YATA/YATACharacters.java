/*
 * Lists the selectable characters, each with a directory under the game root, a display name
 * returned by toString, and a number; the loader builds its archive and data file paths from the
 * directory.
 */
package YATA;

public enum YATACharacters implements view.Character {
	CROW("char/Crow", "Crow", 0),
	KOU("char/Kou", "Kou", 1),
	HANZO("char/Hanzo", "Hanzo", 2),
	JUZU("char/Juzu", "Jyuzumaru", 3),
	HINA("char/Hina", "Hina", 4),
	SHIMO("char/Shimo", "Shimo", 5),
	CHADHA("char/Chadha", "Chadha", 6),
	JET("char/Jet", "Jet", 7),
	BKOU("char/BKou", "Kijimuna", 8),
	AJA("char/Aja", "Aja", 9),
	AZURE("char/Azure", "Azure", 10),
	KOTARO("char/Kotaro", "Kotaro", 11);
	
	/**
	 * Holds the directory prefix, not a suffix; every constant uses a char/ path.
	 */
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;

	
	YATACharacters(String name){
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}
	
	YATACharacters(String suffix, String name, int index){
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}
	
	/**
	 * No constant uses the four-argument constructor, so getSpecial returns 0 for all.
	 */
	private int special = 0;
	YATACharacters(String suffix, String name, int index, int special){
		this.suffix = suffix;
		this.name = name;
		this.index = index;
		this.special = special;
	}
	
	@Override
	public int getSpecial(){
		return special;
	}

	@Override
	public String getDataPath() {
		// Only a prefix containing Stage takes the uncompressed pack, so every constant here takes
		// the DBImageComp path.
		if(suffix.contains("Stage")) return String.format("%s/DBImage/ImagePack.gdx", suffix); 
		return String.format("%s/DBImageComp/ImagePackComp.gdx", suffix);
	}

	@Override
	public String getPalettePath() {
		return String.format("%s/Action.cdb", suffix);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int getCharacterNumber() {
		return index;
	}
}
