/*
 * Parses animation records from a character data file into Anim objects and exposes them by index
 * with display names. Each Anim holds Frames, and each Frame holds sub-frames and hitboxes. The
 * constructor does all the reading. It seeks past a header and palette block, reads the anim
 * count, then walks the records strictly in order, because each field is found only by what came
 * before it. Record 0 is read but not stored, so anims and animNames run one behind the file. The
 * four Anims getters never touch the file, so the caller may close it once construction returns.
 */
package YATA;

import generic.Anim;
import generic.Anims;
import generic.Box;
import generic.Frame;

import java.awt.Color;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.ArrayList;

public class YATAAnims implements Anims {

	RandomAccessFile rawFile;
	int numAnims;
	Anim[] anims;
	String[] animNames;
	
	public YATAAnims(RandomAccessFile raf){
		try {
		rawFile = raf;
		// Absolute seek, so the position left by earlier readers of the same handle does not
		// matter; the 32-bit count read here, times four, is the palette block length skipped
		// below.
		rawFile.seek(81);
		int paldata = getInt() * 4;
		// Scans forward to the first 0xFF byte, which ends a variable-length block before the
		// palette data; a file with none ends in an EOFException.
		while(rawFile.readUnsignedByte() != 255){}
		rawFile.skipBytes(paldata + 9);
		numAnims = getShort();
		// One slot fewer than the count because record 0 is parsed only to advance the file.
		anims = new Anim[numAnims - 1];
		animNames = new String[numAnims - 1];
		byte[] animheader = new byte[8];

		ArrayList<Box> boxdefaults = new ArrayList<Box>();
		
		for(int n=0;n < numAnims; n++){
			// Cleared for each anim, so reused boxes never cross into another anim; a first frame
			// with no boxes gets none.
			boxdefaults.clear();
			Anim a = new Anim();
			System.out.println("Anim #" + n + "  " + rawFile.getFilePointer());
			int nsize = rawFile.read();
			if(nsize > 0) {
				byte[] aname = new byte[nsize];
				rawFile.read(aname);
				if(n != 0) animNames[n-1] = new String(aname);
			}
			rawFile.read(animheader);
			// The loop frame is stored one-based: a stored 3 makes frame index 2 the loop start,
			// while a stored 0 gives -1, which no frame matches.
			int looppoint = (animheader[2] & 0xFF) - 1;
			
			boolean loop = animheader[6] > 0;
			
			int framecount = animheader[7] & 0xFF;
			for(int m=0;m < framecount; m++){
				int time = getShort();
				// Zero durations are raised to 1 so no frame has zero length.
				if(time == 0) time = 1;
				getShort();
				
				rawFile.skipBytes(91);
				rawFile.read();
				rawFile.skipBytes(7);
				int numSprites = rawFile.readByte();
				
				int unk01 = getShort();
				int sprno = getShort();
				
				rawFile.skipBytes(5);
				
				int sizex = getShort();
				int sizey = getShort();
				
				int ax = getSignedShort();
				// The x anchor is mirrored against the sprite width: sizex 40 with a stored ax of
				// -10 gives -40 + 10 = -30; ay is kept as stored.
				ax = -1 * sizex - ax;
				int ay = getSignedShort();
				
				boolean willLoop = loop && m == looppoint;
				Frame f = new Frame(sprno - 1, time, ax, ay, willLoop);
				
				rawFile.skipBytes(10);

				// Each sprite record after the first repeats the first one's layout behind 8 extra
				// leading bytes and becomes a sub-frame with zero duration and no loop flag; a
				// sprite count of 0 or 1 adds none.
				for(int x=1;x<numSprites;x++){	
					rawFile.skipBytes(8);
					unk01 = getShort();
					sprno = getShort();
					
					rawFile.skipBytes(5);
					
					sizex = getShort();
					sizey = getShort();
					
					ax = getSignedShort();
					ax = -1 * sizex - ax;
					ay = getSignedShort();
					
					Frame f2 = new Frame(sprno - 1, 0, ax, ay, false);
					rawFile.skipBytes(10);
					f.addSubFrame(f2);
				}
				
				// Twelve box groups follow, each led by a count byte: only group 8 yields boxes, 9
				// bytes each; groups 9 and 10 hold two-byte entries that are read and dropped; the
				// other groups consume only their count.
				for(int o = 0;o < 12; o++){
					int numboxes = rawFile.read();
					
					if(o == 8){
						// no boxes listed: reuse the boxes of the previous frame
						if(numboxes <= 0) for(Box b : boxdefaults) f.addBox(b);
						else boxdefaults.clear();
						
					for(int p=0;p < numboxes; p++){
							int identifier = rawFile.read(); 
						int sx = getSignedShort();
						int sy = getSignedShort();
						int width = getShort();
						int height = getShort();
						
						Color type = Color.black;
						switch(identifier){
						case 1:
						case 14:
							type = Color.red;
							break;
						case 2:
						case 3:
						case 4:
						case 5:
							type = Color.blue;
							break;
						}
						
						Box box = new YATABox(sx, sy, width, height, type);
						f.addBox(box);
						// The same Box instances are kept, so later frames with an empty group 8
						// share them.
						boxdefaults.add(box);
						}
					}
					
					if(o == 9 || o == 10){
						for(int p=0;p < numboxes; p++){
							getShort();
						}
					}
				}
				a.addFrame(f);
				}
			if(n!=0) anims[n - 1] = a;
		}
		}catch (IOException e){
			throw new UncheckedIOException(e);
		}
		
		// Fixed names apply only to files with more than 270 anims, so every index named up to 270
		// exists.
		if(animNames.length > 270){
			animNames[0] = "Standing";
			animNames[1] = "Walk Fwd";
			animNames[2] = "Walk Back";
			animNames[3] = "Crouching";
			animNames[4] = "Stand to Crouch";
			animNames[5] = "Crouch to Stand";
			
			animNames[6] = "Stand Turn";
			animNames[7] = "Crouch Turn";
			
			animNames[8] = "Get Up";
			animNames[35] = "Dash Fwd";
			animNames[36] = "Dash Back";
			
			animNames[42] = "Winpose";
			
			animNames[54] = "P1 Name Anim";
			animNames[55] = "P2 Name Anim";
			animNames[56] = "P1 Name";
			animNames[57] = "P2 Name";
			
			for(int n=60;n<64;n++) animNames[n] = "Blocking - Standing";
			for(int n=65;n<69;n++) animNames[n] = "Blocking - Standing";
			animNames[70] = "Blocking - Standing";
			animNames[71] = "Blocking - Standing";
			
			for(int n=73;n<77;n++) animNames[n] = "Blocking - Crouching";
			animNames[82] = "Blocking - Crouching";
			animNames[83] = "Blocking - Crouching";
			
			animNames[96] = "Gethit - Standing";
			animNames[97] = "Gethit - Standing";
			
			for(int n=101;n<104;n++) animNames[n] = "Parry - Standing";
			for(int n=104;n<107;n++) animNames[n] = "Parry - Crouching";
			for(int n=107;n<110;n++) animNames[n] = "Parry - Jumping";
			animNames[115] = "Tech Roll";
			
			animNames[119] = "Attack - 5LK";
			animNames[120] = "Attack - 5HK";
			
			animNames[122] = "Attack - 5LP";
			animNames[123] = "Attack - 5HP";
			
			animNames[125] = "Attack - 2LK";
			animNames[126] = "Attack - 2HK";
			
			animNames[128] = "Attack - 2LP";
			animNames[129] = "Attack - 2HP";
			
			animNames[131] = "Attack - j.LK";
			animNames[132] = "Attack - j.HK";
			
			animNames[134] = "Attack - j.LP";
			animNames[135] = "Attack - j.HP";
			
			animNames[138] = "Attack - Far 5HK";
			
			animNames[141] = "Attack - Far 5HP";
			
			animNames[155] = "Attack - 6LK";
			animNames[156] = "Attack - 6HK";
			
			animNames[158] = "Attack - 6LP";
			
			animNames[162] = "Attack - Sweep";
			
			animNames[167] = "Attack - j.3LK";
			animNames[168] = "Attack - j.3HK";
			
			animNames[269] = "Attack - LP+LK Throw Attempt";
			animNames[270] = "Attack - LP+LK Throw Success";
		}
		
	}
	
	// reads a little-endian signed 16-bit value
	int getSignedShort() throws IOException {
		int i = rawFile.readShort();
		// Stored bytes FE FF arrive as 0xFEFF; the low byte moves to the top and the high byte
		// below it, giving 0xFFFE0000, and the arithmetic shift yields -2.
		i = (i & 0xff) << 24 | (i & 0xff00) << 8;
		return (i >> 16);
	}
	
	// reads a little-endian unsigned 16-bit value
	int getShort() throws IOException {
		int i = rawFile.readShort();
		return ((i & 0xff) << 8) | ((i & 0xFF00) >>> 8);
	}
	
	// reads a little-endian 32-bit value
	int getInt() throws IOException {
		int i = rawFile.readInt();
		// The top byte is shifted unsigned so it lands low without sign extension; a top byte of
		// 0x80 or more still makes the whole result negative.
		return ((i & 0xff) << 24) + ((i & 0xff00) << 8) + ((i & 0xff0000) >>> 8) + ((i & ~0x00FFFFFF) >>> 24);
	}
	
	@Override
	public int getNumAnims() {
		return numAnims;
	}

	@Override
	public boolean animExists(int index) {
		if(index < 0) return false;
		if(index >= anims.length) return false;
		if(anims[index] == null) return false;
		if(anims[index].getFrameByNum(0) == null) return false;
		// A single frame showing sprite -1, which the parser produces from a stored 0, counts as
		// empty; a second frame keeps the anim.
		if(anims[index].getFrameByNum(0).getSprNo() == -1 && anims[index].getNumFrames() <= 1) return false;
		return true;
	}

	@Override
	public Anim getAnim(int index) {
		// The index must lie in 0..anims.length-1; anything else throws
		// ArrayIndexOutOfBoundsException.
		return anims[index];
	}

	@Override
	public String getAnimName(int index) {
		// Pads to three digits, e.g. index 7 gives "007 Crouch Turn" when the fixed names apply,
		// or just "007" when unnamed.
		if(animNames[index] != null) return String.format("%03d %s", index, animNames[index]);
		return String.format("%03d", index);
	}

}
