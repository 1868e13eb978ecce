package generic;

/**
 * Reads one character of a game and hands on its anims (null when the format has none), sprites
 * and palettes.
 */
public interface Loader
{
	/**
	 * Callers must test for null before asking for counts or frames.
	 */
	public Anims getAnims();

	public Sprites getSprites();

	public Palettes getPalettes();
}
