/*
 * Lists 33 characters, numbered 0 to 32 in declaration order, so each number equals the constant's
 * ordinal. getDataPath returns the lowercase base name unchanged, toString the display name,
 * getPalettePath null, and getSpecial 0 for every constant.
 */
package KOF2K3;

/**
 * Roster only: nothing reads this game's files, so getDataPath gives the suffix (a base name per
 * character) and there is no palette file.
 */
public enum S2K3Characters implements view.Character {
	/**
	 * All constants pass three arguments, so special keeps its default 0.
	 */
	ASH("ash", "Ash Crimson", 0),
	DUOLON("duolon", "Duo Lon", 1),
	SHEN("shen", "Shen Woo", 2),
	TERRY("terry", "Terry Bogard", 3),
	JOE("joe", "Joe Higashi", 4),
	TIZOC("tizoc", "Tizoc", 5),
	GATO("gato", "Gato", 6),
	BILLY("billy", "Billy Kane", 7),
	YAMAZAKI("yamazaki", "Ryuji Yamazaki", 8),
	RYO("ryo", "Ryo Sakazaki", 9),
	ROBERT("robert", "Robert Garcia", 10),
	YURI("yuri", "Yuri Sakazaki", 11),
	RALF("ralf", "Ralf", 12),
	CLARK("clark", "Clark", 13),
	LEONA("leona", "Leona", 14),
	KDASH("kdash", "K'", 15),
	MAXIMA("maxima", "Maxima", 16),
	ATHENA("athena", "Athena Asamiya", 17),
	HINAKO("hinako", "Hinako Shijou", 18),
	MALIN("malin", "Malin", 19),
	KING("king", "King", 20),
	MAI("mai", "Mai Shiranui", 21),
	MARY("mary", "Blue Mary", 22),
	KIM("kim", "Kim Kaphwan", 23),
	CHANG("chang", "Chang Koehan", 24),
	JHUN("jhun", "Jhun Hoon", 25),
	KYO("kyo", "Kyo Kusanagi", 26),
	IORI("iori", "Iori Yagami", 27),
	CHIZURU("chizuru", "Chizuru Kagura", 28),
	KUSANAGI("kusanagi", "Kusanagi", 29),
	ADELHEID("adelheid", "Adelheid", 30),
	MAKI("maki", "Maki Kagura", 31),
	MUKAI("mukai", "Mukai", 32);

	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	private int special = 0;

	/**
	 * Gives an empty base name and number 0, so such a constant would share its number with ASH.
	 */
	S2K3Characters(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	S2K3Characters(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	/**
	 * Sets special, the value getSpecial returns, along with the other three.
	 */
	S2K3Characters(String suffix, String name, int index, int special) {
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
	 * The base name as stored, e.g. "duolon" for DUOLON, with no folder or extension.
	 */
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
