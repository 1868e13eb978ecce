package RALRIVIA;

/**
 * The alternate entries share the data path and index with the base ones; special 1 selects the
 * second set of files ("2P...") in RalriviaSprites.
 */
public enum RalriviaCharacters implements view.Character {

	KAKOUTON("KAKOUTON", "Kakouton", 0),
	KAKOUEN("KAKOUEN", "Kakouen", 1),
	KANNEI("KANNEI", "Kannei", 2),
	KANU("KANU", "Kanu", 3),
	RYOFU("RYOFU", "Ryofu", 4),
	SONKEN("SONKEN", "Sonken", 5),
	SONSYOUKOU("SONSYOUKOU", "Sonsyoukou", 6),
	SOUSOU("SOUSOU", "Sousou", 7),
	TYOUHI("TYOUHI", "Tyouhi", 8),
	TYOUUN("TYOUUN", "Tyouun", 9),
	EFF("COMMON", "Common Effects", 10),
	KAKOUTON2("KAKOUTON", "Kakouton Alt", 0, 1),
	KAKOUEN2("KAKOUEN", "Kakouen Alt", 1, 1),
	KANNEI2("KANNEI", "Kannei Alt", 2, 1),
	KANU2("KANU", "Kanu Alt", 3, 1),
	RYOFU2("RYOFU", "Ryofu Alt", 4, 1),
	SONKEN2("SONKEN", "Sonken Alt", 5, 1),
	SONSYOUKOU2("SONSYOUKOU", "Sonsyoukou Alt", 6, 1),
	SOUSOU2("SOUSOU", "Sousou Alt", 7, 1),
	TYOUHI2("TYOUHI", "Tyouhi Alt", 8, 1),
	TYOUUN2("TYOUUN", "Tyouun Alt", 9, 1)
	
	;
	
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	private int special = 0;
	
	RalriviaCharacters(String name) { 
		suffix = "";
		this.name = name;
		index = 0;
	}
	
	RalriviaCharacters(String suffix, String name, int index) {  
		this.suffix = suffix;
		this.name = name; 
		this.index = index;
	}
	
	RalriviaCharacters(String suffix, String name, int index, int special) {  
		this.suffix = suffix;
		this.name = name; 
		this.index = index;
		this.special = special;
	}
	
	@Override
	public int getSpecial() {
		return special;
	}

	public String getDataPath() { 
		return suffix; 
	}
	
	/**
	 * No separate palette path; palettes come from the PNG loaded by RalriviaSprites.
	 */
	public String getPalettePath() {
		return null;
	}
	
	public String toString() {
		return name;
	}

	@Override
	public int getCharacterNumber() { return index; }
	
}
