package AQUA;

/**
 * Each constant gives a base name, a display name and a character number; the character's
 * name.itd, name.pil and name.pal lie in the selected folder.
 */
public enum AquaCharacters implements view.Character {
	/**
	 * Indexes run 0..11 in declaration order, and each base name is the lowercase constant name.
	 */
	TAMAKI("tamaki", "Tamaki Kousaka", 0),
	MANAKA("manaka", "Manaka Komaki", 1),
	SASARA("sasara", "Sasara Kusugawa", 2),
	RUCY("rucy", "Rucy Maria Misora", 3),
	AOI("aoi", "Aoi Matsubara", 4),
	MULTI("multi", "Multi", 5),
	KARURA("karura", "Karura", 6),
	TOUKA("touka", "Touka", 7),
	ARURUU("aruruu", "Aruruu", 8),
	RIANNON("riannon", "Riannon", 9),
	SETSUNA("setsuna", "Setsuna Ogiso", 10),
	KAZUSA("kazusa", "Kazusa Touma", 11);
	
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	/**
	 * special stays 0 for every constant, as none passes a fourth argument.
	 */
	private int special = 0;
	
	AquaCharacters(String name){
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}
	
	AquaCharacters(String suffix, String name, int index){
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}
	
	AquaCharacters(String suffix, String name, int index, int special){
		this.suffix = suffix;
		this.name = name;
		this.index = index;
		this.special = special;
	}
	
	@Override
	public int getSpecial(){
		return special;
	}

	/**
	 * Base name of the .itd and its .pil, without extension.
	 */
	@Override
	public String getDataPath() {
		return suffix;
	}

	@Override
	public String getPalettePath() {
		// e.g. TAMAKI gives "tamaki.pal", which AquaLoader looks up in the same folder as the
		// .itd.
		return String.format("%s.pal", suffix);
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
