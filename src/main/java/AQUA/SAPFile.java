package AQUA;

/**
 * One SAP-packed part of a file: its byte offset and size, its size in pixels, its place in the
 * assembled image and its 4-byte type tag read as an int (-1 in BgtFile, whose header sets one
 * mode for all parts). The last argument is not kept; callers pass -1.
 */
class SAPFile {
	/**
	 * Values are kept exactly as given; none is checked.
	 */
	private int offset, size, width, height, posx, posy, type;

	/**
	 * PilFile passes 0,0 for posx and posy, as its sheets are whole images.
	 */
	SAPFile(int offset, int size, int width, int height, int posx, int posy, int type, int unused) {
		this.offset = offset;
		this.size = size;
		this.width = width;
		this.height = height;
		this.posx = posx;
		this.posy = posy;
		this.type = type;
	}
	public int getOffset() {
		return offset;
	}
	public int getSize() {
		return size;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public int getPosx() {
		return posx;
	}
	public int getPosy() {
		return posy;
	}
	public int getType() {
		return type;
	}
}
