package AQUA;

/**
 * One sprite of an .itd: a rectangle of sheet sheetnum, coloured with palette palno when the
 * sheet is indexed (imagetype 0x29).
 */
class subImage {
	/**
	 * startx and starty place the rectangle within the sheet; palno matters only for indexed
	 * sheets.
	 */
	int imagetype, sheetnum, palno, startx, starty, width, height;

	/**
	 * Fields are stored as given, and nothing is checked.
	 */
	subImage(int imagetype, int sheetnum, int palno, int startx, int starty, int width, int height) {
		this.imagetype = imagetype;
		this.sheetnum = sheetnum;
		this.palno = palno;
		this.startx = startx;
		this.starty = starty;
		this.width = width;
		this.height = height;
	}
}
