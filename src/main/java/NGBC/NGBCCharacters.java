/*
 * Gives a loader two relative paths for each character, which it joins to the chosen folder as
 * XILoader does, plus a display name and a number. The numbers run from 0 to 18 in declaration
 * order.
 */
package NGBC;

/**
 * Each constant gives a folder under the chosen game folder, holding <folder>.uni (the character
 * archive) and <folder>.pal (its palettes), a display name and a character number.
 */
public enum NGBCCharacters implements view.Character {
	YUKI("yuki", "Yuki", 0),
	AI("ai", "Ai", 1),
	TERRY("terry", "Terry Bogard", 2),
	MAI("mai", "Mai Shiranui", 3),
	IORI("iori", "Iori Yagami", 4),
	KIM("kim", "Kim Kaphwan", 5),
	HOTARU("hotaru", "Hotaru Futaba", 6),
	GENJURO("genjuro", "Genjuro Kibagami", 7),
	AKARI("akari", "Akari Ichijo", 8),
	SHIKI("shiki", "Shiki", 9),
	ASURA("asura", "Asura", 10),
	MARCO("marco", "Marco Rossi", 11),
	FIO("fio", "Fio Germi", 12),
	KARATE("karate", "Mr. Karate", 13),
	MUDMAN("mudman", "Mudman", 14),
	TUNG("tung", "Tung Fu Rue", 15),
	KISARAH("kisarah", "Kisarah Westfield", 16),
	GOODMAN("goodman", "Goodman", 17),
	NEODIO("neodio", "Neo Dio", 18);
	
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;

	/**
	 * The only constructor, so every constant needs a suffix, a name and an index; getSpecial
	 * returns the literal 0 and not a field.
	 */
	NGBCCharacters(String suffix, String name, int index){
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
		// For example, SHIKI gives shiki/shiki.uni here and shiki/shiki.pal from getPalettePath.
		return String.format("%s/%s.uni", suffix, suffix);
	}

	@Override
	public String getPalettePath() {
		return String.format("%s/%s.pal", suffix, suffix);
	}

	@Override
	public String toString() {
		// Returns the display name. Enum.name() and valueOf still use the constant names, such as
		// NEODIO.
		return name;
	}

	@Override
	public int getCharacterNumber() {
		return index;
	}
}
