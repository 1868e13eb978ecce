package ZALVIFEN;

/**
 * A sheet cut into 16x16 tiles.
 */
public interface TileInterface {

	/** Tile index at bitdepth bits per pixel, uncompressed. */
	public byte[] getTile(int index, int bitdepth);

	/** Tile index in the sheet's own format. */
	public byte[] getTile(int index);

	public byte[] getData();
}
