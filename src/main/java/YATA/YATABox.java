package YATA;

import RALRIVIA.RalriviaBox;

import java.awt.Color;

/**
 * A hit or hurt box of an Action.cdb frame, drawn as an outline the same way as Ralrivia's.
 */
class YATABox extends RalriviaBox {

	/**
	 * Passes its arguments to RalriviaBox unchanged and adds no state of its own.
	 */
	public YATABox(int x, int y, int width, int height, Color color) {
		super(x, y, width, height, color);
	}
}
