package KOFXI;

import generic.Anim;
import generic.Anims;
import generic.Frame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Anim table (entry 10 of a character archive), little-endian: an int anim count, then one int
 * offset per anim from the table's start (0: empty slot). Anim record: short frame count, signed
 * short loop start frame (-1: none), then per frame short sprite number, short duration in
 * ticks, signed short x and y offset. No names are stored.
 */
public class XIAnims implements Anims {

	Anim[] anims;

	public XIAnims(byte[] table) {
		ByteBuffer data = ByteBuffer.wrap(table);
		data.order(ByteOrder.LITTLE_ENDIAN);
		// The count is read at absolute offset 0, and the offsets follow from byte 4.
		anims = new Anim[data.getInt(0)];
		for(int n = 0; n < anims.length; n++) {
			int offset = data.getInt(4 + n * 4);
			// An empty slot stays null, which animExists reports as absent.
			if(offset == 0) continue;
			// Records are found by absolute offset, so they may lie in any order.
			data.position(offset);
			// getChar reads 16 bits unsigned, up to 65535 frames; the loop start is read signed.
			int framecount = data.getChar();
			int looppoint = data.getShort();
			anims[n] = new Anim();
			for(int m = 0; m < framecount; m++) {
				// A zero duration is raised to 1 tick, as in YATAAnims, so the anim timer always advances.
				anims[n].addFrame(new Frame(data.getChar(), Math.max(1, data.getChar()), data.getShort(), data.getShort(), m == looppoint));
			}
		}
	}

	@Override
	public int getNumAnims() {
		return anims.length;
	}

	@Override
	public boolean animExists(int index) {
		return index >= 0 && index < anims.length && anims[index] != null && anims[index].exists();
	}

	@Override
	public Anim getAnim(int index) {
		// Gives null for an empty slot, so check animExists first.
		return anims[index];
	}

	@Override
	public String getAnimName(int index) {
		// e.g. 7 gives "007".
		return String.format("%03d", index);
	}
}
