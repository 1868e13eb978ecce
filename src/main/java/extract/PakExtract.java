package extract;

/**
 * A character pack (MVC2/CVS2 pl??pak.bin): entry 0 holds the tiles, entry 1 the sprites and
 * entry 2 the palettes. Its table is the one Extractor reads.
 */
public class PakExtract extends Extractor
{
}
