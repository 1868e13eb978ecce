/*
 * Lists 37 characters numbered 0 to 36 in declaration order, and the viewer shows each one by its
 * display name. Its constants match ZALVIFEN.XIIICharacters in order, suffix, name and number.
 */
package XIII360;

/**
 * Roster only: nothing reads this game's files, so getDataPath gives the suffix (a base name per
 * character) and there is no palette file.
 */
public enum XIIICharacters360 implements view.Character {
	KYO("kyo", "Kyo Kusanagi", 0),
	BENIMARU("benimaru", "Benimaru Nikaido", 1),
	DAIMON("daimon", "Goro Daimon", 2),
	TERRY("terry", "Terry Bogard", 3),
	ANDY("andy", "Andy Bogard", 4),
	JOE("joe", "Joe Higashi", 5),
	RYO("ryo", "Ryo Sakazaki", 6),
	ROBERT("robert", "Robert Garcia", 7),
	TAKUMA("takuma", "Takuma Sakazaki", 8),
	RALF("ralf", "Ralf", 9),
	CLARK("clark", "Clark", 10),
	LEONA("leona", "Leona", 11),
	ATHENA("athena", "Athena Asamiya", 12),
	KENSOU("kensou", "Sie Kensou", 13),
	CHIN("chin", "Chin Gentsai", 14),
	KING("king", "King", 15),
	MAI("mai", "Mai Shiranui", 16),
	YURI("yuri", "Yuri Sakazaki", 17),
	KIM("kim", "Kim Kaphwan", 18),
	HWAJAI("hwajai", "Hwa Jai", 19),
	RAIDEN("raiden", "Raiden", 20),
	KDASH("kdash", "K'", 21),
	MAXIMA("maxima", "Maxima", 22),
	KULA("kula", "Kula Diamond", 23),
	IORI("iori", "Iori Yagami", 24),
	MATURE("mature", "Mature", 25),
	VICE("vice", "Vice", 26),
	ELISABETH("elisabeth", "Elisabeth", 27),
	DUOLON("duolon", "Duo Lon", 28),
	SHEN("shen", "Shen Woo", 29),
	ASH("ash", "Ash Crimson", 30),
	BILLY("billy", "Billy Kane", 31),
	SAIKI("saiki", "Saiki", 32),
	EVILASH("evilash", "Evil Ash", 33),
	/**
	 * FIORI and NKYO are separate constants from IORI and KYO, with their own suffixes and the
	 * numbers 34 and 35.
	 */
	FIORI("fiori", "Iori with the Power of Flames", 34),
	NKYO("nkyo", "NESTS Style Kyo", 35),
	MRKARATE("mrkarate", "Mr. Karate", 36);

	/**
	 * The name field holds the display name, such as Duo Lon; Enum.name() still returns DUOLON.
	 */
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	/**
	 * Stays 0 for every listed constant, because each one is built with the three-argument
	 * constructor.
	 */
	private int special = 0;

	XIIICharacters360(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	XIIICharacters360(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	XIIICharacters360(String suffix, String name, int index, int special) {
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
		// For example, EVILASH gives evilash, with nothing prepended or appended.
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
		// Returns the display name, so printing KDASH shows K'.
		return name;
	}

	@Override
	public int getCharacterNumber() {
		return index;
	}
}
