package extract;

/**
 * A character pack (CFE pl??pack.bin): entry 0 is the whole sprite file, with its tiles and
 * palettes. Its table is the one Extractor reads.
 */
public class PackExtract extends Extractor
{
}
