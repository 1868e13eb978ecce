/*
 * Gives MOTWLoader two relative paths for each character, and the viewer a display name and a
 * number. The numbers run from 0 to 13 in declaration order, so each one equals the constant's
 * ordinal.
 */
package MOTW;

/**
 * Each constant carries a base name, a display name and an index; MOTWLoader reads the sprite bank
 * <name>/<name>.spr and the palette file <name>/<name>.pal.
 */
public enum MOTWCharacters implements view.Character {
	ROCK("rock", "Rock Howard", 0),
	TERRY("terry", "Terry Bogard", 1),
	HOTARU("hotaru", "Hotaru Futaba", 2),
	GATO("gato", "Gato", 3),
	BJENET("bjenet", "B. Jenet", 4),
	MARCO("marco", "Marco Rodrigues", 5),
	HOKUTOMARU("hokutomaru", "Hokutomaru", 6),
	FREEMAN("freeman", "Freeman", 7),
	TIZOC("tizoc", "Tizoc", 8),
	KEVIN("kevin", "Kevin Rian", 9),
	DONG("dong", "Kim Dong Hwan", 10),
	JAE("jae", "Kim Jae Hoon", 11),
	GRANT("grant", "Grant", 12),
	KAIN("kain", "Kain R. Heinlein", 13);

	/**
	 * This field holds the display name and is separate from Enum.name(), which still returns the
	 * constant's own name, such as BJENET.
	 */
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	private int special = 0;

	MOTWCharacters(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	/**
	 * Each listed constant is built with this constructor, so special stays 0 and getSpecial
	 * returns 0 for every constant.
	 */
	MOTWCharacters(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	MOTWCharacters(String suffix, String name, int index, int special) {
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
		// The suffix serves as both the folder and the file base. For example, HOTARU gives
		// hotaru/hotaru.spr, which MOTWLoader joins to the chosen folder's absolute path.
		return String.format("%s/%s.spr", suffix, suffix);
	}

	@Override
	public String getPalettePath() {
		return String.format("%s/%s.pal", suffix, suffix);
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
