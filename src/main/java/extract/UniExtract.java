package extract;

/**
 * A character archive (KOF XI, NGBC, Fuuka Taisen): entry 0 holds the sprites (NGBC.NGBCSprites),
 * entries 1 to 9 hold data the viewer does not read (they may be empty) and entry 10 the anims
 * (KOFXI.XIAnims). Its table is the one Extractor reads.
 */
public class UniExtract extends Extractor
{
}
