package FENDAZO;

public enum CCCharacters implements view.Character
{
	/**
	 * Each character's data file is built from its fourth value, so HIKARU reads "ch001.ibf";
	 * CHTYLLA skips 13 and reads "ch014.ibf".
	 */
	HIKARU("ch%03d.ibf", "Hikaru", 0, 1),
	KAGARI("ch%03d.ibf", "Kagari", 1, 2),
	CATHERINE("ch%03d.ibf", "Catherine", 2, 3),
	BRAVO("ch%03d.ibf", "Bravo Peperoncine", 3, 4),
	CERBERUS("ch%03d.ibf", "Cerberus", 4, 5),
	HERMES("ch%03d.ibf", "Hermes", 5, 6),
	CELIA("ch%03d.ibf", "Celia", 6, 7),
	CAITSITH("ch%03d.ibf", "Cait & Sith", 7, 8),
	CELIA2("ch%03d.ibf", "Celia II", 8, 9),
	KUDLAK("ch%03d.ibf", "Kudlak", 9, 10),
	VEIN("ch%03d.ibf", "Vein", 10, 11),
	RUI("ch%03d.ibf", "Rui", 11, 12),
	CHTYLLA("ch%03d.ibf", "Cthylla", 12, 14),
	CELIAKAI("ch%03d.ibf", "Celia II Kai", 13, 15),
	MGHIKARU("ch%03d.ibf", "MG Hikaru", 14, 16),
	KUDLAKSIN("ch%03d.ibf", "Kudlak-Sin", 15, 17),
	/**
	 * The effect path has no format code, so getDataPath returns "effect.ibf" as is; its special
	 * of 1 still picks the first palette group in CCLoader.
	 */
	EFF("effect.ibf", "Effects", 16, 1);
	
	protected String suffix = "";
	protected String name = "";
	protected int index = 0;
	
	/**
	 * Feeds the file number in getDataPath and, less one, the palette group in CCLoader, so it
	 * must stay 1 or more.
	 */
	private int special = 0;

	/**
	 * Constructor for a folder of multiple custom files.
	 * @param n
	 */
	private CCCharacters(String n)
	{
		suffix = "";
		name = n;
		index = 0;
	}

	/**
	 * Constructor for a standard character folder.
	 * @param s
	 * @param n
	 * @param i
	 */
	private CCCharacters(String s, String n, int i)
	{
		suffix = s;
		name = n;
		index = i;
	}
	
	/**
	 * Constructor for a special character folder.
	 * @param s
	 * @param n
	 * @param i
	 * @param spc
	 */
	private CCCharacters(String s, String n, int i, int spc)
	{
		suffix = s;
		name = n;
		index = i;
		special = spc;
	}

	@Override
	public int getSpecial()
	{
		return special;
	}

	@Override
	public String getDataPath()
	{
		// The same special fills both the file name and the palette group, so renumbering one
		// moves the other.
		return String.format(suffix,special);
	}

	@Override
	public String getPalettePath()
	{
		return null;
	}
	
	@Override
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
