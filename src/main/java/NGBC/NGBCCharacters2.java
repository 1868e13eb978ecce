/*
 * Lists 15 characters numbered 0 to 14 in declaration order. The order differs from
 * NGBCCharacters: AI is 0 here, while YUKI is 0 there.
 */
package NGBC;

/**
 * Roster only: nothing reads this game's files, so getDataPath gives the suffix (a base name per
 * character) and there is no palette file.
 */
public enum NGBCCharacters2 implements view.Character {
	AI("ai", "Ai", 0),
	YUKI("yuki", "Yuki", 1),
	TERRY("terry", "Terry Bogard", 2),
	KIM("kim", "Kim Jae Hoon", 3),
	HOTARU("hotaru", "Hotaru Futaba", 4),
	TUNG("tung", "Tung Fu Rue", 5),
	MRBIG("mrbig", "Mr. Big", 6),
	HAOHMARU("haohmaru", "Haohmaru", 7),
	GENJURO("genjuro", "Genjuro Kibagami", 8),
	SHIKI("shiki", "Shiki", 9),
	ASURA("asura", "Asura", 10),
	AKARI("akari", "Akari Ichijo", 11),
	MUDMAN("mudman", "Mudman", 12),
	NEODIO("neodio", "Neo Dio", 13),
	GOODMAN("goodman", "Goodman", 14);

	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	/**
	 * Stays 0 for every listed constant, because each one is built with the three-argument
	 * constructor.
	 */
	private int special = 0;

	NGBCCharacters2(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	NGBCCharacters2(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	NGBCCharacters2(String suffix, String name, int index, int special) {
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
		// Returns the bare suffix, such as mrbig, with no folder and no extension, unlike the
		// paths NGBCCharacters builds.
		return suffix;
	}

	@Override
	public String getPalettePath() {
		// Returns null rather than a path, so a caller must test for it before formatting a
		// location; String.format would insert the text null.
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
