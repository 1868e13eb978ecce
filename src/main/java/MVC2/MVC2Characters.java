package MVC2;

/**
 * Character list; the third argument is the pack file number, which must match the game's file
 * numbering.
 */
public enum MVC2Characters implements view.Character {
	RYU ("", "Ryu", 0),
	ZANGIEF ("", "Zangief", 1),
	GUILE ("", "Guile", 2),
	MORRIGAN ("", "Morrigan Aensland", 3),
	ANAKARIS ("", "Anakaris", 4),
	STRIDER ("", "Strider Hiryu", 5),
	CYCLOPS ("", "Cyclops", 6),
	WOLVERINE ("", "Wolverine", 7),
	PSYLOCKE ("", "Psylocke", 8),
	ICEMAN ("", "Iceman", 9),
	ROGUE ("", "Rogue", 10),
	CAP ("", "Captain America", 11),
	SPIDERMAN ("", "Spiderman", 12),
	HULK ("", "Hulk", 13),
	VENOM ("", "Venom", 14),
	DOOM ("", "Dr. Doom", 15),
	TRON ("", "Tron Bonne", 16),
	JILL ("", "Jill", 17),
	HAYATO ("", "Hayato", 18),
	RHEART ("", "Ruby Heart", 19),
	SONSON ("", "Sonson", 20),
	AMINGO ("", "Amingo", 21),
	MARROW ("", "Marrow", 22),
	CABLE ("", "Cable", 23),
	ABYSS1 ("", "Abyss (First Form)", 24),
	ABYSS2 ("", "Abyss (Second Form)", 25),
	ABYSS3 ("", "Abyss (Third Form)", 26),
	CHUNLI ("", "Chun-Li", 27),
	MEGAMAN ("", "Megaman", 28),
	ROLL ("", "Roll", 29),
	AKUMA ("", "Akuma", 30),
	BBHOOD ("", "B.B.Hood", 31),
	FELICIA ("", "Felicia", 32),
	CHARLIE ("", "Charlie", 33),
	SAKURA ("", "Sakura Kasugano", 34),
	DAN ("", "Dan Hibiki", 35),
	CAMMY ("", "Cammy", 36),
	DHALSIM ("", "Dhalsim", 37),
	MBISON ("", "M.Bison", 38),
	KEN ("", "Ken Masters", 39),
	GAMBIT ("", "Gambit", 40),
	JUGGERNAUT ("", "Juggernaut", 41),
	STORM ("", "Storm", 42),
	SABRETOOTH ("", "Sabretooth", 43),
	MAGNETO ("", "Magneto", 44),
	SHUMA ("", "Shuma Gorath", 45),
	WARMACHINE ("", "War Machine", 46),
	SILVERSAM ("", "Silver Samurai", 47),
	OMEGARED ("", "Omega Red", 48),
	SPIRAL ("", "Spiral", 49),
	COLOSSUS ("", "Colossus", 50),
	IRONMAN ("", "Iron Man", 51),
	SENTINEL ("", "Sentinel", 52),
	BHEART ("", "Blackheart", 53),
	THANOS ("", "Thanos", 54),
	JIN ("", "Jin", 55),
	CAPCOM ("", "Captain Commando", 56),
	BONECLAW ("", "Wolverine (Boneclaw)", 57),
	SERVBOT ("", "Servbot", 58);

	protected String suffix = ""; // Part of the palette path
	protected String name = ""; // Display name
	protected int index = 0; // Number of the character's data pack file
	/**
	 * Values other than 0, 1 and 8 make getPalettePath return null.
	 */
	private int special = 0; // 0 - regular
							 // 1 - EFC Overlaid
							 // palette
							 // 8 - static palette
	
	MVC2Characters(String name) {
		suffix = "";
		this.name = name;
		index = 0;
	}
	
	MVC2Characters(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}
	MVC2Characters(String suffix, String name, int index, int special) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
		this.special = special;
	}

	@Override
	public int getSpecial() {
		return special;
	}
	
	/**
	 * Get relative path to a character's data pack (.bin) file.
	 * 
	 * @return Relative path to a data file
	 */
	@Override
	public String getDataPath() {
		// Index is written as two lowercase hex digits, e.g. 23 gives "pl17pak.bin".
		return String.format("pl%02xpak.bin", index);
	}
	
	/**
	 * Method for getting the relative path from the data file
	 * directory to the palette file applicable to this character.
	 * 
	 * @return path
	 */
	@Override
	public String getPalettePath() {
		switch(special) {
		// Palette file name is the index as four hex digits, e.g. 10 gives "000a.PAL" inside the
		// suffix folder.
		case 0 : return String.format("PAL%s/%04x.PAL", suffix, index);
		case 1 : return String.format("PAL/EFC.PAL");
		// Uses the special value, not the index, so every static character maps to "0008.PAL".
		case 8 : return String.format("PAL/%04x.PAL", special);
		}
		return null;
	}
	
	/**
	 * Get name of the character in full
	 * 
	 */
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Get this character's index (i.e. which file)
	 */
	@Override
	public int getCharacterNumber() {
		return index;
	}
}
