/*
 * Lists 40 characters, numbered 0 to 39 in declaration order, so getCharacterNumber equals the
 * ordinal. Each carries a lowercase base name that getDataPath returns with no folder or
 * extension, and a display name that toString returns. getPalettePath gives null and getSpecial 0
 * for every constant.
 */
package KOF2K2;

/**
 * Roster only: nothing reads this game's files, so getDataPath gives the suffix (a base name per
 * character) and there is no palette file.
 */
public enum KOF2K2Characters implements view.Character {
	/**
	 * Every constant uses the three-argument constructor, so special stays 0.
	 */
	KDASH("kdash", "K'", 0),
	MAXIMA("maxima", "Maxima", 1),
	WHIP("whip", "Whip", 2),
	KYO("kyo", "Kyo Kusanagi", 3),
	BENIMARU("benimaru", "Benimaru Nikaido", 4),
	DAIMON("daimon", "Goro Daimon", 5),
	TERRY("terry", "Terry Bogard", 6),
	ANDY("andy", "Andy Bogard", 7),
	JOE("joe", "Joe Higashi", 8),
	RYO("ryo", "Ryo Sakazaki", 9),
	ROBERT("robert", "Robert Garcia", 10),
	TAKUMA("takuma", "Takuma Sakazaki", 11),
	LEONA("leona", "Leona", 12),
	RALF("ralf", "Ralf", 13),
	CLARK("clark", "Clark", 14),
	ATHENA("athena", "Athena Asamiya", 15),
	KENSOU("kensou", "Sie Kensou", 16),
	CHIN("chin", "Chin Gentsai", 17),
	KIM("kim", "Kim Kaphwan", 18),
	CHANG("chang", "Chang Koehan", 19),
	CHOI("choi", "Choi Bounge", 20),
	KING("king", "King", 21),
	MAI("mai", "Mai Shiranui", 22),
	YURI("yuri", "Yuri Sakazaki", 23),
	IORI("iori", "Iori Yagami", 24),
	MATURE("mature", "Mature", 25),
	VICE("vice", "Vice", 26),
	YASHIRO("yashiro", "Yashiro Nanakase", 27),
	SHERMIE("shermie", "Shermie", 28),
	CHRIS("chris", "Chris", 29),
	KULA("kula", "Kula Diamond", 30),
	K9999("k9999", "K9999", 31),
	ANGEL("angel", "Angel", 32),
	/**
	 * The Orochi forms are separate constants with their own base names and numbers, e.g. OROIORI
	 * is "oroiori" number 33 while IORI is "iori" number 24.
	 */
	OROIORI("oroiori", "Orochi Iori", 33),
	OROLEONA("oroleona", "Orochi Leona", 34),
	OROYASHIRO("oroyashiro", "Orochi Yashiro", 35),
	OROSHERMIE("oroshermie", "Orochi Shermie", 36),
	OROCHRIS("orochris", "Orochi Chris", 37),
	KUSANAGI("kusanagi", "Kusanagi", 38),
	RUGAL("rugal", "Omega Rugal", 39);

	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	private int special = 0;

	/**
	 * Leaves the base name empty and the number 0, which KDASH already uses, so getDataPath would
	 * give an empty string.
	 */
	KOF2K2Characters(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	KOF2K2Characters(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	/**
	 * Sets special as well as the three other values; it is the only way special can differ from
	 * 0.
	 */
	KOF2K2Characters(String suffix, String name, int index, int special) {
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
		return suffix;
	}

	@Override
	public String getPalettePath() {
		return null;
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
