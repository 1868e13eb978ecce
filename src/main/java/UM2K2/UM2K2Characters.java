/*
 * Lists 66 characters numbered 0 to 65 in declaration order. Each suffix is a lowercase single
 * word, and the viewer shows each character by its display name.
 */
package UM2K2;

/**
 * Roster only: nothing reads this game's files, so getDataPath gives the suffix (a base name per
 * character) and there is no palette file.
 */
public enum UM2K2Characters implements view.Character {
	/**
	 * Numbers belong to this roster alone: KDASH is 0 here but 21 in XIIICharacters, so a number
	 * cannot be carried over from one roster enum to another.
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
	ANGEL("angel", "Angel", 31),
	/**
	 * Each Orochi form has its own constant, suffix and number, apart from its plain form. For
	 * example, OROIORI is 32 while IORI is 24.
	 */
	OROIORI("oroiori", "Orochi Iori", 32),
	OROLEONA("oroleona", "Orochi Leona", 33),
	OROYASHIRO("oroyashiro", "Orochi Yashiro", 34),
	OROSHERMIE("oroshermie", "Orochi Shermie", 35),
	OROCHRIS("orochris", "Orochi Chris", 36),
	KUSANAGI("kusanagi", "Kusanagi", 37),
	NAMELESS("nameless", "Nameless", 38),
	FOXY("foxy", "Foxy", 39),
	JHUN("jhun", "Jhun Hoon", 40),
	SHINGO("shingo", "Shingo Yabuki", 41),
	BAO("bao", "Bao", 42),
	KASUMI("kasumi", "Kasumi Todoh", 43),
	XIANGFEI("xiangfei", "Li Xiangfei", 44),
	HINAKO("hinako", "Hinako Shijou", 45),
	MAYLEE("maylee", "May Lee", 46),
	MARY("mary", "Blue Mary", 47),
	LIN("lin", "Lin", 48),
	SETH("seth", "Seth", 49),
	VANESSA("vanessa", "Vanessa", 50),
	RAMON("ramon", "Ramon", 51),
	YAMAZAKI("yamazaki", "Ryuji Yamazaki", 52),
	BILLY("billy", "Billy Kane", 53),
	CHIZURU("chizuru", "Chizuru Kagura", 54),
	HEAVYD("heavyd", "Heavy D!", 55),
	LUCKY("lucky", "Lucky Glauber", 56),
	BRIAN("brian", "Brian Battler", 57),
	GEESE("geese", "Geese Howard", 58),
	KRAUSER("krauser", "Wolfgang Krauser", 59),
	MRBIG("mrbig", "Mr. Big", 60),
	GOENITZ("goenitz", "Goenitz", 61),
	KRIZALID("krizalid", "Krizalid", 62),
	ZERO("zero", "Zero", 63),
	IGNIZ("igniz", "Igniz", 64),
	/**
	 * The suffix is rugal, while toString gives Omega Rugal.
	 */
	RUGAL("rugal", "Omega Rugal", 65);

	/**
	 * The name field holds the display name, such as K'; Enum.name() still returns KDASH.
	 */
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	/**
	 * Stays 0 for every listed constant, because each one is built with the three-argument
	 * constructor.
	 */
	private int special = 0;

	UM2K2Characters(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	UM2K2Characters(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	UM2K2Characters(String suffix, String name, int index, int special) {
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
		// For example, XIANGFEI gives xiangfei, with nothing prepended or appended.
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
		// Returns the display name, so printing MARY shows Blue Mary.
		return name;
	}

	@Override
	public int getCharacterNumber() {
		return index;
	}
}
