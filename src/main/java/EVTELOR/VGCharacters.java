package EVTELOR;

/**
 * Each constant carries a base name, a display name and an index; VGLoader reads the frame file
 * <name>/<name>.dat and the sheet list <name>/<name>.lst, whose sheet images hold the colours
 * (there is no palette file).
 */
public enum VGCharacters implements view.Character {
	/**
	 * Indexes run 0..9 in declaration order, and each base name is the lowercase constant name.
	 */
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
	/**
	 * special stays 0, as every constant uses the three-argument constructor.
	 */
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
		// e.g. YUKA gives "yuka/yuka.dat", which VGLoader resolves against the chosen folder.
		return String.format("%s/%s.dat", suffix, suffix);
	}

	@Override
	public String getPalettePath() {
		// The sheet list stands in the palette's place: the sheets it names carry the colours.
		return String.format("%s/%s.lst", suffix, suffix);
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
