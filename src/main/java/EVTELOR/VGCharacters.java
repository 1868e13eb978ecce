package EVTELOR;

/**
 * Roster only: nothing reads this game's files, so getDataPath gives the suffix (a base name per
 * character) and there is no palette file.
 */
public enum VGCharacters implements view.Character {
	YUKA("yuka", "Yuka Takeuchi", 0),
	CHIHO("chiho", "Chiho Masuda", 1),
	SATOMI("satomi", "Satomi Yajima", 2),
	KAORI("kaori", "Kaori Yanase", 3),
	JUN("jun", "Jun Kubota", 4),
	REIMI("reimi", "Reimi Jahana", 5),
	TAMAO("tamao", "Tamao Mitsurugi", 6),
	MANAMI("manami", "Manami Kusunoki", 7),
	AYAKO("ayako", "Ayako Yuuki", 8),
	MIRANDA("miranda", "Miranda Jahana", 9);

	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	private int special = 0;

	VGCharacters(String name) {
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}

	VGCharacters(String suffix, String name, int index) {
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	VGCharacters(String suffix, String name, int index, int special) {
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
