package view;

/**
 * One entry of a game's character list: where its files lie under the chosen folder, its number
 * and any special handling.
 */
public interface Character
{
	/**
	 * Relative path; the loader joins it to the chosen folder.
	 */
	public String getDataPath();

	public String getPalettePath();

	public int getCharacterNumber();

	public int getSpecial();
}
