package generic;

/**
 * Tile source that Sprites.makeSprite can draw from; every current caller passes null.
 */
public interface Tiles
{
}
