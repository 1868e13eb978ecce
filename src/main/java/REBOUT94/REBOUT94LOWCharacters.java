/*
 * Lists 26 characters numbered 0 to 25 in declaration order, and the viewer shows each one by its
 * display name. Its constants match REBOUT94HIGHCharacters in order, suffix, name and number.
 */
package REBOUT94;

/**
 * Roster only: nothing reads this game's files, so getDataPath gives the suffix (a base name per
 * character) and there is no palette file.
 */
public enum REBOUT94LOWCharacters implements view.Character {
	KYO("kyo", "Kyo Kusanagi", 0),
	BENIMARU("benimaru", "Benimaru Nikaido", 1),
	DAIMON("daimon", "Goro Daimon", 2),
	TERRY("terry", "Terry Bogard", 3),
	ANDY("andy", "Andy Bogard", 4),
	JOE("joe", "Joe Higashi", 5),
	RYO("ryo", "Ryo Sakazaki", 6),
	ROBERT("robert", "Robert Garcia", 7),
	TAKUMA("takuma", "Takuma Sakazaki", 8),
	ATHENA("athena", "Athena Asamiya", 9),
	KENSOU("kensou", "Sie Kensou", 10),
	CHIN("chin", "Chin Gentsai", 11),
	HEIDERN("heidern", "Heidern", 12),
	RALF("ralf", "Ralf", 13),
	CLARK("clark", "Clark", 14),
	MAI("mai", "Mai Shiranui", 15),
	KING("king", "King", 16),
	YURI("yuri", "Yuri Sakazaki", 17),
	KIM("kim", "Kim Kaphwan", 18),
	CHANG("chang", "Chang Koehan", 19),
	CHOI("choi", "Choi Bounge", 20),
	HEAVYD("heavyd", "Heavy D!", 21),
	LUCKY("lucky", "Lucky Glauber", 22),
	BRIAN("brian", "Brian Battler", 23),
	SAISYU("saisyu", "Saisyu Kusanagi", 24),
	RUGAL("rugal", "Rugal Bernstein", 25);

	/**
	 * The name field holds the display name, such as Lucky Glauber; Enum.name() still returns
	 * LUCKY.
	 */
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	/**
	 * Stays 0 for every listed constant, because each one is built with the three-argument
	 * constructor.
	 */
	private int special = 0;

	REBOUT94LOWCharacters(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	REBOUT94LOWCharacters(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	REBOUT94LOWCharacters(String suffix, String name, int index, int special) {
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
		// For example, CHANG gives chang, with nothing prepended or appended.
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
		// Returns the display name, so printing a constant shows Saisyu Kusanagi and not SAISYU.
		return name;
	}

	@Override
	public int getCharacterNumber() {
		return index;
	}
}
