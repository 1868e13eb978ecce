package Fuuka;

/**
 * Characters of the Fuuka Taisen archive by number: FuukaLoader reads entries 2n and 2n+1 of the
 * chosen .uni file and no paths (null). The names are not known, so the slots are numbered.
 */
public enum FuukaCharacters implements view.Character {
	/**
	 * Indexes run 0..11 in order; CHARnn uses entries 2n and 2n+1, e.g. CHAR03 uses entries 6 and
	 * 7.
	 */
	CHAR00("Character 00", 0),
	CHAR01("Character 01", 1),
	CHAR02("Character 02", 2),
	CHAR03("Character 03", 3),
	CHAR04("Character 04", 4),
	CHAR05("Character 05", 5),
	CHAR06("Character 06", 6),
	CHAR07("Character 07", 7),
	CHAR08("Character 08", 8),
	CHAR09("Character 09", 9),
	CHAR10("Character 10", 10),
	CHAR11("Character 11", 11);
	
	protected String name = "";
	protected int index = 0;

	FuukaCharacters(String name, int index){
		this.name = name;
		this.index = index;
	}

	@Override
	public int getSpecial(){
		// Always 0; no constant carries a special value.
		return 0;
	}

	@Override
	public String getDataPath() {
		return null;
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
