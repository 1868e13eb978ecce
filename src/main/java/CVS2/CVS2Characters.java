/*
 * Maps each character of this game to an empty suffix, a display name and a number from 0 to 47
 * that matches its declaration order, so getCharacterNumber equals the ordinal. getDataPath builds
 * the pack file name from the number alone, getPalettePath builds the palette name from the
 * suffix, the number and the special value, and toString gives the display name.
 */
package CVS2;

/**
 * CVS2Loader reads these with MVC2's readers, so the files are named as MVC2's: the index picks
 * the pack file and the palette.
 */
public enum CVS2Characters implements view.Character {
	/**
	 * Every constant is built with three arguments, so special keeps its default 0 and getSpecial
	 * gives 0 for all 48.
	 */
	RYU("", "Ryu", 0),
	KEN("", "Ken", 1),
	CHUNLI("", "Chun-Li", 2),
	GUILE("", "Guile", 3),
	DHALSIM("", "Dhalsim", 4),
	ZANGIEF("", "Zangief", 5),
	HONDA("", "E. Honda", 6),
	BLANKA("", "Blanka", 7),
	BALROG("", "Balrog", 8),
	VEGA("", "Vega", 9),
	SAGAT("", "Sagat", 10),
	BISON("", "M. Bison", 11),
	CAMMY("", "Cammy", 12),
	SAKURA("", "Sakura", 13),
	DAN("", "Dan", 14),
	ROLENTO("", "Rolento", 15),
	YUN("", "Yun", 16),
	MAKI("", "Maki", 17),
	KYOSUKE("", "Kyosuke", 18),
	MORRIGAN("", "Morrigan", 19),
	EAGLE("", "Eagle", 20),
	AKUMA("", "Akuma", 21),
	EVILRYU("", "Evil Ryu", 22),
	SAKUMA("", "Shin Akuma", 23),
	KYO("", "Kyo", 24),
	IORI("", "Iori", 25),
	TERRY("", "Terry", 26),
	RYO("", "Ryo", 27),
	MAI("", "Mai", 28),
	KING("", "King", 29),
	KIM("", "Kim", 30),
	VICE("", "Vice", 31),
	YAMAZAKI("", "Yamazaki", 32),
	RAIDEN("", "Raiden", 33),
	RUGAL("", "Rugal", 34),
	BENIMARU("", "Benimaru", 35),
	JOE("", "Joe", 36),
	CHANG("", "Chang", 37),
	HAOHMARU("", "Haohmaru", 38),
	NAKORURU("", "Nakoruru", 39),
	ROCK("", "Rock", 40),
	TODO("", "Todo", 41),
	ATHENA("", "Athena", 42),
	GEESE("", "Geese", 43),
	HIBIKI("", "Hibiki", 44),
	YURI("", "Yuri", 45),
	OIORI("", "Iori (Orochi)", 46),
	GRUGAL("", "God Rugal", 47);

	/**
	 * Read only by getPalettePath, where it goes between "PAL" and the slash; since every suffix
	 * here is empty, the folder is just "PAL".
	 */
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	private int special = 0;

	/**
	 * Leaves the suffix empty and the number 0, so a constant built this way would get pl00pak.bin
	 * and PAL/0000.PAL, the same files as RYU.
	 */
	CVS2Characters(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	CVS2Characters(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	CVS2Characters(String suffix, String name, int index, int special) {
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
		// Index as two lowercase hex digits, e.g. 23 gives "pl17pak.bin".
		return String.format("pl%02xpak.bin", index);
	}

	@Override
	public String getPalettePath() {
		// Worked example for case 0: GRUGAL, number 47, gives "PAL/002f.PAL", the number as four
		// lowercase hex digits. Special 1 gives the fixed "PAL/EFC.PAL". Special 8 formats the
		// special value, not the index, so it gives "PAL/0008.PAL" whatever the character. Any
		// other special value falls through to null.
		switch(special) {
		case 0 : return String.format("PAL%s/%04x.PAL", suffix, index);
		case 1 : return String.format("PAL/EFC.PAL");
		case 8 : return String.format("PAL/%04x.PAL", special);
		}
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
