/*
 * Frame subclass that passes all constructor arguments straight to Frame.
 */
package YATA;

import generic.Frame;

public class YataFrame extends Frame {

	public YataFrame(int sprNo, int time, int xaxis, int yaxis, boolean isLoopStart) {
		super(sprNo, time, xaxis, yaxis, isLoopStart);
	}

}
