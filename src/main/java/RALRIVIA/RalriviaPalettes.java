/*
 * Reports one palette; RalriviaSprites picks each sprite's palette from its own header.
 */
package RALRIVIA;

import generic.Palettes;

public class RalriviaPalettes extends Palettes {

	@Override
	public int getNumPalettes() {
		return 1;
	}

}
