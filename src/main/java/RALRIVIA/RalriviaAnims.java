package RALRIVIA;

import generic.Anim;
import generic.Anims;
import generic.Box;
import generic.Frame;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an AIR text file into anims; animMapping maps list position to the action number from the
 * file.
 */
public class RalriviaAnims implements Anims {
	
	HashMap<Integer, Integer> animMapping;
	ArrayList<Anim> anims;
	RalriviaSprites sprites;
	
	/**
	 * Group 1 keeps only the text before any // or ; comment.
	 */
	static Pattern commentStrip = Pattern.compile("(^.*?)(//.*)?(;.*)?$");
	
	RalriviaAnims(Unpacker unpacker, view.Character character, RalriviaSprites sprites) {
		
		this.sprites = sprites;
		
		// Looks in the character folder first, then falls back to the effects folder.
		ByteBuffer bb = unpacker.getFile(String.format("%s\\%s.AIR", RalriviaSprites.CHARFOLDER, character.getDataPath()));
		if (bb == null) {
			bb = unpacker.getFile(String.format("%s\\%s.AIR", RalriviaSprites.EFFFOLDER, character.getDataPath()));
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bb.array())));
		
		try {
			read(br);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Walks the file line by line, building one Anim per action block; clsn boxes are read ahead
	 * and attached to the next sprite line.
	 */
	void read(BufferedReader reader) throws IOException {
		
		Anim anim = null;
		
		// initialize collections
		anims = new ArrayList<Anim>();
		animMapping = new HashMap<Integer, Integer>();
		
		// initialize storage
		Box[][] clsndefault = new Box[2][];
		Box[][] boxes = new Box[2][];
		
		int animnum = -1;
		boolean isLoopStart = false;
		// read through the entire AIR file
		int counter = 0;
		while (reader.ready()) {
			
			Matcher matcher = commentStrip.matcher(reader.readLine());
			matcher.find();
			String line = matcher.group(1).trim().toLowerCase();
			if (line.length() == 0) { continue; }
			
			// if this is a new anim,
			if (line.contains("[begin action")) {
				// add the previous one to the collection unless its number is already mapped
				if (anim != null) {
					// An anim is stored only if its action number was not stored before, so the
					// first of two duplicates wins.
					if (!animMapping.containsValue(animnum)) {
						anims.add(anim);
						animMapping.put(counter++, animnum);
					}
				}
				// initialize a new anim
				anim = new Anim();
				// Skips the 14 characters "[begin action " and the closing bracket, so "[begin
				// action 200]" gives 200.
				animnum = Integer.parseInt(line.substring(14, line.length()-1));
				// and reset the shared bits
				clsndefault[0] = null;
				clsndefault[1] = null;
			}
			// if a loop start
			else if (line.contains("loopstart")) {
				// set this to true for the next tick
				isLoopStart = true;
			}
			// if this is a definition for some hitboxes
			else if (line.contains("clsn")) {
				
				String type = line.split(":")[0];
				int nboxes = Integer.parseInt(line.split(":")[1].trim());
				
				// The fifth character of "clsn1"/"clsn2" picks box slot 0 or 1; any other digit
				// indexes out of range.
				int boxtype = Character.digit(type.charAt(4), 10);
				
				boxes[boxtype-1] = new Box[nboxes];
				for (int n = 0; n < nboxes; n++) {
					matcher = commentStrip.matcher(reader.readLine());
					matcher.find();
					String boxline = matcher.group(1).trim();
					
					// Blank lines inside a box list don't count toward nboxes.
					if (boxline.length() == 0) { 
						n--;
						continue; 
					}
					
					// generate box data
					String[] dims = boxline.split("[=,]");
					int bx1 = Integer.parseInt(dims[1].trim());
					int by1 = Integer.parseInt(dims[2].trim());
					int bx2 = Integer.parseInt(dims[3].trim());
					int by2 = Integer.parseInt(dims[4].trim());
					// Stores the top-left corner with positive size, so corners may be given in
					// either order.
					int bx = (bx1 < bx2 ? bx1 : bx2);
					int by = (by1 < by2 ? by1 : by2);
					int bw = Math.abs(bx2 - bx1);
					int bh = Math.abs(by2 - by1);
					
					// instantiate it
					boxes[boxtype-1][n] = new RalriviaBox(bx, by, bw, bh, (boxtype == 1) ? Color.red : Color.blue);
				}
				
				// if this is a default clsn
				if (type.contains("default")) {
					clsndefault[boxtype-1] = boxes[boxtype-1];
				}
				
			}
			// otherwise, it must be a line describing a sprite
			else {
				
				String[] data = line.split("\\s*[,\\s]\\s*");
				int sprgroup = Integer.parseInt(data[0]);
				int sprnum = Integer.parseInt(data[1]);
				int sprindex = sprites.getSprNum(sprgroup, sprnum);
				
				int xaxis = 0, yaxis = 0;
				
				if (sprites.spriteExists(sprindex)) {
					xaxis = Integer.parseInt(data[2]) + sprites.getXaxis(sprindex);
					yaxis = Integer.parseInt(data[3]) + sprites.getYaxis(sprindex);
				}
				
				int timing = Integer.parseInt(data[4]);
				
				Frame animframe = new Frame(sprindex, timing, xaxis, yaxis, isLoopStart);
				
				// Boxes defined just before this frame win; otherwise the action's default boxes
				// apply. Slots are cleared after use so explicit boxes cover one frame only.
				for (int b = 0; b < 2; b++) {
					
					if (boxes[b] == null) { 
						if (clsndefault[b] == null) { continue; }
						boxes[b] = clsndefault[b]; 
					}
					
					for (Box box : boxes[b]) {
						animframe.addBox(box); 
					}
					
					// reset so that it isn't reused already
					boxes[b] = null;
				}
				
				isLoopStart = false;
				
				// if a time of -1, dummy frame??
				if (timing > -1 || sprites.spriteExists(sprindex)) {
					anim.addFrame(animframe); 
				}
				
			}
			
		}
		
		// the last anim has no "[begin action" after it, so it is added here by the same rule
		if (anim != null && !animMapping.containsValue(animnum)) {
			anims.add(anim);
			animMapping.put(counter++, animnum);
		}
		
	}

	@Override
	public int getNumAnims() {
		return anims.size();
	}

	@Override
	public boolean animExists(int index) {
		if (index < 0) { return false; }
		else if (index >= anims.size()) { return false; }
		else if (anims.get(index).getNumFrames() <= 0) { return false; }
		else { return true; }
	}

	@Override
	public Anim getAnim(int index) {
		return anims.get(index);
	}
	
	/**
	 * Returns the action number as text, or "null" if index is unmapped.
	 */
	public String getAnimName(int index) {
		return String.format("%d", animMapping.get(index));
	}

}
