package generic;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;

/**
 * Palette groups of a character; each entry holds the sub-palettes of one palette number.
 */
public abstract class Palettes
{
	protected ArrayList<IndexColorModel[]> palettes = new ArrayList<IndexColorModel[]>();

	public IndexColorModel getPalette(int index, int subindex)
	{
		// Throws when index is past getNumPalettes or subindex past that group's length.
		return palettes.get(index)[subindex];
	}

	public int getNumPalettes()
	{
		return palettes.size();
	}
}
