/*
 * Lists 36 characters, each with a lowercase base name, a display name and a number from 0 to 35
 * in declaration order, so getCharacterNumber equals the ordinal. toString gives the display name,
 * getDataPath the bare base name with no folder or extension, getPalettePath null and getSpecial 0
 * for every constant.
 */
package KOF2K;

/**
 * Roster only: nothing reads this game's files, so getDataPath gives the suffix (a base name per
 * character) and there is no palette file.
 */
public enum KOF2KCharacters implements view.Character {
	/**
	 * Each constant passes three arguments, so special stays at its default 0.
	 */
	KDASH("kdash", "K'", 0),
	MAXIMA("maxima", "Maxima", 1),
	WHIP("whip", "Whip", 2),
	LIN("lin", "Lin", 3),
	TERRY("terry", "Terry Bogard", 4),
	ANDY("andy", "Andy Bogard", 5),
	JOE("joe", "Joe Higashi", 6),
	MAI("mai", "Mai Shiranui", 7),
	RYO("ryo", "Ryo Sakazaki", 8),
	ROBERT("robert", "Robert Garcia", 9),
	TAKUMA("takuma", "Takuma Sakazaki", 10),
	YURI("yuri", "Yuri Sakazaki", 11),
	HEIDERN("heidern", "Heidern", 12),
	LEONA("leona", "Leona", 13),
	RALF("ralf", "Ralf", 14),
	CLARK("clark", "Clark", 15),
	ATHENA("athena", "Athena Asamiya", 16),
	KENSOU("kensou", "Sie Kensou", 17),
	BAO("bao", "Bao", 18),
	CHIN("chin", "Chin Gentsai", 19),
	KIM("kim", "Kim Kaphwan", 20),
	CHANG("chang", "Chang Koehan", 21),
	CHOI("choi", "Choi Bounge", 22),
	JHUN("jhun", "Jhun Hoon", 23),
	KING("king", "King", 24),
	KASUMI("kasumi", "Kasumi Todoh", 25),
	XIANGFEI("xiangfei", "Li Xiangfei", 26),
	HINAKO("hinako", "Hinako Shijou", 27),
	SETH("seth", "Seth", 28),
	VANESSA("vanessa", "Vanessa", 29),
	RAMON("ramon", "Ramon", 30),
	MARY("mary", "Blue Mary", 31),
	KYO("kyo", "Kyo Kusanagi", 32),
	IORI("iori", "Iori Yagami", 33),
	KULA("kula", "Kula Diamond", 34),
	ZERO("zero", "Zero", 35);

	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	private int special = 0;

	/**
	 * Leaves the base name empty and the number 0, so a constant built this way would share number
	 * 0 with KDASH and give an empty data path.
	 */
	KOF2KCharacters(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	KOF2KCharacters(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	/**
	 * Sets special as well, the one value getSpecial returns; with three arguments it stays 0.
	 */
	KOF2KCharacters(String suffix, String name, int index, int special) {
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
