package EVTELOR;

import generic.Box;

import java.util.HashMap;

/**
 * Collision boxes of VGSprites, by sprite number; a sprite with none listed has an empty set.
 */
class VGBoxes {

	HashMap<Integer, Box[]> boxes = new HashMap<Integer, Box[]>();

	Box[] getBoxes(int index) {
		Box[] found = boxes.get(index);
		// A sprite number with no entry gets a fresh empty array, never null.
		if (found == null) return new Box[0];
		return found;
	}
}
