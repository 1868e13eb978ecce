/*
 * Maps 36 characters, numbered 0 to 35 in declaration order, to a folder name and a display name.
 * getDataPath and getPalettePath repeat the folder name as the file's base name and differ only in
 * extension. toString gives the display name. No special value is stored, so getSpecial is 0 for
 * every constant.
 */
package KOFXI;

/**
 * Each constant gives a folder under the chosen game folder, holding <folder>.uni (the character
 * archive) and <folder>.pal (its palettes), a display name and a character number.
 */
public enum XICharacters implements view.Character {
	ASH("ash", "Ash Crimson", 0),
	OSWALD("oswald", "Oswald", 1),
	SHEN("shen", "Shen Woo", 2),
	TERRY("terry", "Terry Bogard", 3),
	JAEHOON("jaehoon", "Kim Jae Hoon", 4),
	DUCK("duck", "Duck King", 5),
	RYO("ryo", "Ryo Sakazaki", 6),
	YURI("yuri", "Yuri Sakazaki", 7),
	KING("king", "King", 8),
	RALF("ralf", "Ralf Jones", 9),
	CLARK("clark", "Clark Still", 10),
	WHIP("whip", "Whip", 11),
	ATHENA("athena", "Athena Asamiya", 12),
	KENSOU("kensou", "Sie Kensou", 13),
	MOMOKO("momoko", "Momoko", 14),
	ELISABETH("elisabeth", "Elisabeth Blanctorche", 15),
	BENIMARU("benimaru", "Benimaru Nikaido", 16),
	DUOLON("duolon", "Duo Lon", 17),
	VANESSA("vanessa", "Vanessa", 18),
	MARY("mary", "Blue Mary", 19),
	RAMON("ramon", "Ramon", 20),
	GATO("gato", "Gato", 21),
	JENET("jenet", "B. Jenet", 22),
	TIZOC("tizoc", "Tizoc", 23),
	KYO("kyo", "Kyo Kusanagi", 24),
	IORI("iori", "Iori Yagami", 25),
	SHINGO("shingo", "Shingo Yabuki", 26),
	MALIN("malin", "Malin", 27),
	EIJI("eiji", "Eiji Kisaragi", 28),
	KASUMI("kasumi", "Kasumi Todoh", 29),
	ADELHEID("adelheid", "Adelheid Bernstein", 30),
	GAI("gai", "Gai Tendo", 31),
	SILBER("silber", "Silber", 32),
	JYAZU("jyazu", "Jyazu", 33),
	SHION("shion", "Shion", 34),
	MAGAKI("magaki", "Magaki", 35);
	
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;

	/**
	 * The only constructor, so every constant must give a folder name, a display name and a
	 * number.
	 */
	XICharacters(String suffix, String name, int index){
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}

	@Override
	public int getSpecial(){
		return 0;
	}

	@Override
	public String getDataPath() {
		// Folder name used twice, e.g. ASH gives "ash/ash.uni" and MAGAKI, number 35, gives
		// "magaki/magaki.uni"; the path is relative and uses a forward slash.
		return String.format("%s/%s.uni", suffix, suffix);
	}

	@Override
	public String getPalettePath() {
		// Same folder and base name as the data path with the .pal extension, e.g. "kyo/kyo.pal"
		// for KYO.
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
