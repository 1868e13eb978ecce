/*
 * Lists the selectable characters, each carrying a file suffix, a display name and a numeric
 * index, and derives from them the names of the character's pack file and palette file. The pack
 * name puts the index in two lowercase hex digits, so index 4 gives pl04pack.bin and index 45
 * gives pl2dpack.bin. toString returns the display name, and getCharacterNumber returns the same
 * index that the paths are built from.
 */
package CFE;

public enum CFECharacters implements view.Character
{
	RYU("",		"Ryu",				0),
	CHUN("",		"Chun-Li",			2),
	GUILE("",	"Guile",			3),
	ZANGIEF("",	"Zangief",			4),
	BISON("",	"M. Bison",			10),
	SAKURA("",	"Sakura Kasugano",	11),
	HAUZER("",	"Hauzer",			16),
	HYDRON("",	"Hydron",			17),
	GUY("",		"Guy",				18),
	ROSE("",		"Rose",				19),
	KARIN("",	"Karin Kanzuki",	20),
	PYRON("",	"Pyron",			21),
	DEMITRI("",	"Demitri",			22),
	ANAK("",		"Anakaris",			24),
	JEDAH("",	"Jedah",			25),
	ALEX("",		"Alex",				26),
	URIEN("",	"Urien",			27),
	LEO("",		"Leo",				28),
	MUKURO("",	"Mukuro",			29),
	FELICIA("",	"Felicia",			31),
	INGRID("",	"Ingrid",			34),
	YUN("",		"Yun",				44),
	SAKUMA("",	"Shin Akuma",		45);
	
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	/**
	 * Selects the palette path scheme. Only the four-argument constructor sets it, so every
	 * constant listed here keeps 0.
	 */
	private int special = 0;
	
	private CFECharacters(String name)
	{
		this.suffix = "";
		this.name = name;
		this.index = 0;
	}
	
	private CFECharacters(String suffix, String name, int index)
	{
		this.suffix = suffix;
		this.name = name;
		this.index = index;
	}
	
	private CFECharacters(String suffix, String name, int index, int special)
	{
		this.suffix = suffix;
		this.name = name;
		this.index = index;
		this.special = special;
	}
	
	public int getSpecial()
	{
		return special;
	}
	
	public String getDataPath() {
		return String.format("pl%02xpack.bin", index);
	}
	
	public String getPalettePath() 
	{
		switch(special)
		{
			case 0:
				// Name is "PAL" plus the suffix, then the index as four lowercase hex digits;
				// index 17 gives PAL/0011.PAL.
				return String.format("PAL%s/%04x.PAL", suffix, index);
			case 1:
				return String.format("PAL/EFC.PAL");
			case 8:
				return String.format("PAL/%04x.PAL", special);
			default:
				return null;
		}
	}
	
	public String toString()
	{
		return name;
	}

	@Override
	public int getCharacterNumber()
	{
		return index;
	}
}
