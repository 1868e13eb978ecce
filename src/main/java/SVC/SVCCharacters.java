/*
 * Lists 35 characters numbered 0 to 34 in declaration order. Each suffix is a lowercase single
 * word, and the viewer shows each character by its display name.
 */
package SVC;

/**
 * Roster only: nothing reads this game's files, so getDataPath gives the suffix (a base name per
 * character) and there is no palette file.
 */
public enum SVCCharacters implements view.Character {
	RYU("ryu", "Ryu", 0),
	KEN("ken", "Ken", 1),
	CHUNLI("chunli", "Chun-Li", 2),
	GUILE("guile", "Guile", 3),
	DHALSIM("dhalsim", "Dhalsim", 4),
	DAN("dan", "Dan", 5),
	BALROG("balrog", "Balrog", 6),
	VEGA("vega", "Vega", 7),
	BISON("bison", "M. Bison", 8),
	AKUMA("akuma", "Akuma", 9),
	HUGO("hugo", "Hugo", 10),
	DEMITRI("demitri", "Demitri", 11),
	TESSA("tessa", "Tessa", 12),
	ZERO("zero", "Zero", 13),
	VKEN("vken", "Violent Ken", 14),
	/**
	 * Variant characters get their own constants, suffixes and numbers. For example, SAKUMA is 15
	 * while AKUMA is 9, and SKARATE is 30 while MRKARATE is 29.
	 */
	SAKUMA("sakuma", "Shin Akuma", 15),
	ARREMER("arremer", "Red Arremer", 16),
	KYO("kyo", "Kyo Kusanagi", 17),
	IORI("iori", "Iori Yagami", 18),
	TERRY("terry", "Terry Bogard", 19),
	RYO("ryo", "Ryo Sakazaki", 20),
	MAI("mai", "Mai Shiranui", 21),
	KIM("kim", "Kim Kaphwan", 22),
	CHOI("choi", "Choi Bounge", 23),
	EARTHQUAKE("earthquake", "Earthquake", 24),
	GENJURO("genjuro", "Genjuro Kibagami", 25),
	SHIKI("shiki", "Shiki", 26),
	KASUMI("kasumi", "Kasumi Todoh", 27),
	GEESE("geese", "Geese Howard", 28),
	MRKARATE("mrkarate", "Mr. Karate", 29),
	SKARATE("skarate", "Serious Mr. Karate", 30),
	GOENITZ("goenitz", "Goenitz", 31),
	MARS("mars", "Mars People", 32),
	ATHENA("athena", "Athena", 33),
	OIORI("oiori", "Orochi Iori", 34);

	/**
	 * The name field holds the display name, such as Chun-Li; Enum.name() still returns CHUNLI.
	 */
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	/**
	 * Stays 0 for every listed constant, because each one is built with the three-argument
	 * constructor.
	 */
	private int special = 0;

	SVCCharacters(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	SVCCharacters(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	SVCCharacters(String suffix, String name, int index, int special) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
		this.special = special;
	}

	@Override
	public int getSpecial() {
		return special;
	}

	@Override
	public String getDataPath() {
		// For example, EARTHQUAKE gives earthquake, with nothing prepended or appended.
		return suffix;
	}

	@Override
	public String getPalettePath() {
		// Returns null, so any code that builds a palette location must check for it first;
		// String.format would otherwise insert the text null.
		return null;
	}

	@Override
	public String toString() {
		// Returns the display name, so printing OIORI shows Orochi Iori.
		return name;
	}

	@Override
	public int getCharacterNumber() {
		return index;
	}
}
