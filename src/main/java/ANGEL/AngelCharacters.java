package ANGEL;

/**
 * Roster only: nothing reads this game's files, so getDataPath gives the suffix (a base name per
 * character) and there is no palette file.
 */
public enum AngelCharacters implements view.Character {
	/**
	 * The only constant: base name "all", display name "All" and index 0, so getDataPath gives
	 * "all".
	 */
	ALL("all", "All", 0);

	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	/**
	 * special stays 0 here, as ALL uses the three-argument constructor.
	 */
	private int special = 0;

	/**
	 * Leaves suffix empty and index 0.
	 */
	AngelCharacters(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	AngelCharacters(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	AngelCharacters(String suffix, String name, int index, int special) {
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
