/*
 * Loads a set of sprite sheet images and a little-endian animation data file, builds a table of
 * frames (each a main piece plus optional extra pieces), and renders a frame to an indexed-colour
 * image. loadTimList fills the sheet map, and loadAnimDat reads a header and then picks one of two
 * record layouts by its type field to fill offsets and sprites. getSprite crops every piece from
 * its sheet and flips it, overlays the pieces onto one canvas, chooses a colour model, and rotates
 * the result. loadTimList, loadAnimDat and setPalettes must run before getSprite, because it reads
 * images, sprites and palettes without null checks.
 */
package EVTELOR;

import generic.Box;
import generic.Sprites;
import generic.Tiles;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class VGSprites extends Sprites{

	
	

	/**
	 * Sheet number to sheet image, filled by loadTimList. Every sheet number that the animation
	 * file refers to needs an entry here before that frame is rendered.
	 */
	HashMap<Integer, BufferedImage> images = new HashMap();
	
	
	/**
	 * One entry per frame index, sized to the header count plus one. In the second layout, a frame
	 * whose part count is zero stays null, and spriteExists reports that.
	 */
	VGSprite[] sprites;
	VGPalettes palettes;
	VGBoxes boxes;
	
	/**
	 * Layout selector from the header: 0 reads fixed 16-bit offsets and frame-level records
	 * (AnimDat1), and any other value reads 32-bit offsets and per-part records (AnimDat2).
	 */
	int type;
	
	
	VGSprites(){
		
	}
	
	
	 void setPalettes(VGPalettes palettes){
		this.palettes = palettes;
		
	}
	
	 void setBoxes(VGBoxes boxes){
		this.boxes = boxes;
		
	}
	 
	 /**
	  * Delegates to boxes, so setBoxes must have been called first.
	  */
	 Box[] getBoxes(int index){
		 return boxes.getBoxes(index);
	 }
	 
	 AffineTransform getTransform(int index){
		 return sprites[index].getTransform();
	 }
	
	
	 /**
	  * Each line holds a sheet number and a file name separated by one space, with the name taken
	  * relative to the list file's folder, e.g. "12 a.png" maps key 12 to that image. Reading
	  * stops at the end or at the first line of 3 or fewer characters. A repeated number replaces
	  * the earlier image, and a line without a space fails on parts[1].
	  */
	 void loadTimList(File file) throws IOException{
		
			BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream(file)));
	
		
		String input = br.readLine();
		
		
		while(input != null && input.length() > 3){
			
			String[] parts = input.split(" ");
			System.out.println(parts[0] + "  " + parts[1]);
			
			images.put( new Integer(parts[0]), ImageIO.read(new File(file.getParent() + "/" + parts[1])));
			input = br.readLine();
			if(input == null) break;
		}
		br.close();
		
		
		
		
	}
	
	 /**
	  * The header is a short, the frame count as an int, two shorts and the type int, 14 bytes in
	  * all. Both arrays get count+1 slots, so index nAnims is a valid frame too.
	  */
	 void loadAnimDat(File f) throws IOException{
	
		RandomAccessFile file = new RandomAccessFile(f, "r");
		
		
		readShort(file);//header
		
		
		int nAnims = readInt(file);
		
		
		
		
		offsets = new int[nAnims + 1];
		
		sprites = new VGSprite[nAnims + 1];
		
		readShort(file);
		readShort(file);
		
		type = readInt(file);
		
		if(type == 0){
			AnimDat1(file);
		}else{
			AnimDat2(file);
		}
		file.close();
	}
	
	/**
	 * After two more shorts the pointer sits at byte 18, where the table of unsigned 16-bit
	 * offsets starts, one per frame.
	 */
	void AnimDat1(RandomAccessFile file) throws IOException {
		
		readShort(file);
		readShort(file);
		//offsets are stored relative to the end of the offset table
		for(int n = 0; n < offsets.length; n++){
			// Example: a count of 3 gives 4 entries, the table ends at 18 + 8 = 26, and a stored 0
			// becomes absolute offset 26.
			offsets[n] = offsets.length*2 + 18 + readuShort(file);
		}
		
		for(int n = 0; n < offsets.length; n++){
			file.seek(offsets[n]);
			// Part count from the frame's first byte. The first part is the frame itself, so the
			// loop below adds only nParts-1 subframes, and a count of 0 still reads one part.
			int nParts = (file.read()&0xFF);
			// The frame header at offset+10 holds centre x, centre y, angle and flags. Each part
			// after it is seven shorts in the constructor's order, and Java evaluates arguments
			// left to right, so reads land in the right parameters.
			file.seek(offsets[n]+10);
			int centerx = readShort(file);
			int centery = readShort(file);
			int angle = readShort(file);
			int flags = readShort(file);
			
			sprites[n] = new VGSprite(readShort(file), readShort(file), readShort(file), 
					readShort(file), readShort(file), readShort(file), readShort(file));
			sprites[n].setCenterX(centerx);
			sprites[n].setCenterY(centery);
			sprites[n].setAngle(angle);
			
			for(int m = 1; m < nParts; m++){
				sprites[n].addSubFrame(new VGSprite( readShort(file), readShort(file), readShort(file), 
						readShort(file), readShort(file), readShort(file), readShort(file)));
				
			}
			
			// The flips are set after all subframes are added because setHflip and setVflip pass
			// the flag only to subframes that already exist. readShort sign-extends, yet 0x8000
			// still tests true after the mask.
			if( (flags & 0x4000) > 0){
				sprites[n].setHflip(true);
				
			}
			if( (flags & 0x8000) > 0){
				sprites[n].setVflip(true);
				
			}
			
		}
		
			
		
		
	}
	
	/**
	 * After three more shorts the pointer is at byte 20, where absolute 4-byte offsets start. Each
	 * part is a 32-byte record beginning 16 bytes past the frame offset: flags int, sheet int,
	 * four x/y short pairs, then startx, starty, width and height.
	 */
	void AnimDat2(RandomAccessFile file) throws IOException {
	
		readShort(file);
		readShort(file);
		readShort(file);
		
		for(int n = 0; n < offsets.length; n++){
			offsets[n] = readInt(file);
		}
		
	
	for(int n = 0; n < offsets.length; n++){
		
		file.seek(offsets[n]);
		int nParts = (file.read()&0xFF);
		
		for(int m = 0; m < nParts; m++){
			file.seek(offsets[n]+16 + 32*m);
			
			long flags = readInt(file);
			// Bits 9 to 12 hold the palette plus one, so a field of 0 gives -1, which getSprite
			// treats as no stored palette. Example: flags 0x0600 gives 3 - 1 = 2.
			int palette = (int)(((flags &0x1E00) >> 9) - 1);
			int sheetnum = readInt(file);
			int axisx = readShort(file);
			int axisy = readShort(file);
			
			// The first pair and three more pairs are reduced to their smallest x and y, so the
			// piece's origin is the minimum over the four points.
			for(int o = 0; o < 3; o++){
				int xx = readShort(file);
				int yy = readShort(file);
				if(xx<axisx)axisx = xx;
				if(yy<axisy)axisy = yy; 
				
			}
			int startx = readShort(file);
			int starty = readShort(file);
			int width = readShort(file);
			int height = readShort(file);
			VGSprite piece = new VGSprite(axisx, axisy, sheetnum, startx, starty, width, height);
			piece.setPalette(palette);
			// The first part becomes the frame and later parts are subframes, so frame-level
			// fields such as angle keep their defaults here.
			if(sprites[n] == null){
				sprites[n] = piece;
			}else{
				sprites[n].addSubFrame(piece);
			}
			
			// Flip bits sit in the flag's top byte and are set on this piece alone. The piece has
			// no subframes, so nothing propagates.
			if( (((flags>>24)) & 0x40) > 0){
				piece.setHflip(true);
				
			}
			if( (((flags>>24)) & 0x80) > 0){
				piece.setVflip(true);
				
			}
			
		
		}
		
		
	}
	
	
	
	
	
	
	}
	
	
	/**
	 * Little-endian 32-bit read, low byte first.
	 */
	static int readInt(RandomAccessFile file) throws IOException{
		
		return ((file.readByte()&0xFF) | (file.readByte()&0xFF)<<8 | (file.readByte()&0xFF)<<16 | ((file.readByte()&0xFF)<<24));
		
		
	}
	
	/**
	 * Little-endian 16-bit read without sign, range 0 to 65535.
	 */
	static int readuShort(RandomAccessFile file) throws IOException{
		
		return ( (file.readByte()&0xFF) | (file.readByte()&0xFF)<<8 );
		
		
	}
	
	/**
	 * Little-endian 16-bit read, sign-extended by the shift pair: bytes FF FF give -1, and bytes
	 * 00 80 give -32768.
	 */
	static int readShort(RandomAccessFile file) throws IOException{
		
		return ((file.readByte()&0xFF) | (file.readByte()&0xFF)<<8)<<16>>16;
		
		
	}
	
	
	/**
	 * One rectangle cut from a sheet at startX/startY with width and height, placed at axisX/axisY
	 * in frame space. The top-level piece also carries centre, angle and the list of extra pieces.
	 */
	class VGSprite{
		
		
		
		
		int sheetNum, startX, startY, axisX, axisY;
		
		public int getSheetNum() {
			return sheetNum;
		}
		public void setSheetNum(int sheetNum) {
			this.sheetNum = sheetNum;
		}
		public int getStartX() {
			return startX;
		}
		public void setStartX(int startX) {
			this.startX = startX;
		}
		public int getStartY() {
			return startY;
		}
		public void setStartY(int startY) {
			this.startY = startY;
		}
		public int getAxisX() {
			return axisX;
		}
		public void setAxisX(int axisX) {
			this.axisX = axisX;
		}
		public int getAxisY() {
			return axisY;
		}
		public void setAxisY(int axisY) {
			this.axisY = axisY;
		}
		
		
		/**
		 * Left edge of the frame's bounding box: the smallest axisX over this piece and its
		 * subframes, e.g. -5 and -12 give -12.
		 */
		public int getTrueAxisX() {
			int lowx = axisX;
			if(hasSubFrames()){
				for(VGSprite v : subFrames){
					if(v.getAxisX() < lowx){
						lowx = v.getAxisX();
					}
				}
				return lowx;
			}else{
				return lowx;
			}
		}
		
		public int getTrueAxisY() {
			int lowy = axisY;
			if(hasSubFrames()){
				for(VGSprite v : subFrames){
					if(v.getAxisY() < lowy){
						lowy = v.getAxisY();
					}
				}
				return lowy;
			}else{
				return lowy;
			}
		}
		
		
		int width, height;
		
		
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getHeight() {
			return height;
		}
		
		
		/**
		 * Rotating by 90 or 270 swaps the sides, so width comes from the true height.
		 */
		public int getFullWidth(){
			switch(angle)
			{
			case 90:
			case 270:
				return getTrueHeight();
			default:
				return getTrueWidth();
					
			}
		}
		
		public int getFullHeight(){
			switch(angle)
			{
			case 90:
			case 270:
				return getTrueWidth();
			default:
				return getTrueHeight();
					
			}
		}
		
		
		/**
		 * Width of the box that holds every piece. Example: a piece at -5 with width 20 ends at
		 * 15, and a subframe at -12 with width 10 ends at -2, giving 15 - (-12) = 27.
		 */
		public int getTrueWidth(){
			int lowx = axisX, highx = axisX + width;
			
			if(hasSubFrames()){
				for(VGSprite v : subFrames){
					if(v.getAxisX() < lowx){
						lowx = v.getAxisX();
					}
					if(v.getAxisX() + v.getWidth() > highx){
						highx = v.getAxisX() + v.getWidth();
					}
				}
			}
			
			return (highx - lowx);
		}
		
		public int getTrueHeight(){
			int lowy = axisY, highy = axisY + height;
			
			if(hasSubFrames()){
				for(VGSprite v : subFrames){
					if(v.getAxisY() < lowy){
						lowy = v.getAxisY();
					}
					if(v.getAxisY() + v.getHeight() > highy){
						highy = v.getAxisY() + v.getHeight();
					}
				}
			}
			
			return (highy - lowy);
		}
		
		
		public void setHeight(int height) {
			this.height = height;
		}
		
		int centerx, centery;
		
		public int getCenterX() {
			return centerx;
		}
		public int getCenterY() {
			return centery;
		}
		public void setCenterX(int center) {
			this.centerx = center;
		}
		public void setCenterY(int center) {
			this.centery = center;
		}
		
		
		public int getAngle() {
			return angle;
		}
		public void setAngle(int angle) {
			this.angle = angle;
		}

		int angle = 0;
		
		
		
		int palette = -1;
		
		public int getPalette() {
			return palette;
		}
		public void setPalette(int palette) {
			this.palette = palette;
		}
		
		
		
		boolean hflip = false;
		boolean vflip = false;
		ArrayList<VGSprite> subFrames;
		
		/**
		 * Only subframes present at call time are flipped, and pieces added later keep their own
		 * flag.
		 */
		public void setHflip(boolean hflip) {
			this.hflip = hflip;
			if(hasSubFrames()){
				for(VGSprite v : subFrames){
					v.setHflip(hflip);
				}
			}
		}
		public void setVflip(boolean vflip) {
			this.vflip = vflip;
			if(hasSubFrames()){
				for(VGSprite v : subFrames){
					v.setVflip(vflip);
				}
			}
		}

		boolean hasSubFrames(){
			if(subFrames != null){
				return true;
			}else{
				return false;
			}
		}

		public ArrayList<VGSprite> getSubFrames() {
			return subFrames;
		}
		public void addSubFrame(VGSprite subFrame) {
			if(subFrames == null) subFrames = new ArrayList<VGSprite>();
			this.subFrames.add(subFrame);
		}
		
		VGSprite(int axisX, int axisY, int sheetNum, int startX, int startY, int width, int height){
			this.axisX = axisX;
			this.axisY = axisY;
			this.sheetNum = sheetNum;
			this.startX = startX;
			this.startY = startY;
			this.width = width;
			this.height = height;
		}

		
		/**
		 * Draw offset for the rotated frame, built from the centre and the unrotated bounding box.
		 * Example for 180 with centerx 10, true width 27 and true axis x -12: 10 + 10 - 27 = -7,
		 * and -7 - (-12) = 5. Any angle other than 90, 180 or 270 uses the plain left edge.
		 */
		public int getFullAxisX(){
		
			switch(angle)
			{
			case 90:
				return (anglemath90(centerx, centery, getTrueWidth(), getTrueHeight())[0] + getTrueAxisY());
			case 180:
				return (anglemath180(centerx, centery, getTrueWidth(), getTrueHeight())[0] - getTrueAxisX());
			case 270:
				return (anglemath270(centerx, centery, getTrueWidth(), getTrueHeight())[0] - getTrueAxisY());
			default:
				return (getTrueAxisX());
				
			}
		}
		
		public int getFullAxisY(){
			
			
			switch(angle)
			{
			case 90:
				return (anglemath90(centerx, centery, getTrueWidth(), getTrueHeight())[1] - getTrueAxisX());
			case 180:
				return (anglemath180(centerx, centery, getTrueWidth(), getTrueHeight())[1] - getTrueAxisY());
			case 270:
				return (anglemath270(centerx, centery, getTrueWidth(), getTrueHeight())[1] + getTrueAxisX());
			default:
				return (getTrueAxisY());
				
			}
		}
		
		
		
		
		
		
		/**
		 * The height argument is unused here. Example: x 10, y 4, width 27 give (6, -13).
		 */
		public int[] anglemath90(int x, int y, int width, int height){
			int rotatex = -y + x;
			int rotatey = -width + y + x;
			
			return (new int[]{ rotatex,rotatey });
		}
		
		/**
		 * The width argument is unused here. Example: x 10, y 4, height 8 give (6, -6).
		 */
		public int[] anglemath270(int x, int y, int width, int height){
			int rotatex = -height + x + y;
			int rotatey = -x + y ;
			
			return (new int[]{ rotatex,rotatey });
		}
		
		
		public int[] anglemath180(int x, int y, int width, int height) {
			
			int rotatex = -width + x + x;
			int rotatey = -height + y +y;
			
			return (new int[]{ rotatex,rotatey });
		}
		
		
		
		
		
		/**
		 * Translation only, since getSprite applies flips and rotation to the pixels themselves.
		 */
		public AffineTransform getTransform(){
		
			return AffineTransform.getTranslateInstance(getFullAxisX(),getFullAxisY());
		}
		
	}


	@Override
	public byte[] getSpriteDats(int index) {
		
		return null;
	}


	@Override
	public BufferedImage makeSprite(int offset, Tiles tiles, int palno) {
		return null;
	}


	@Override
	public int getXaxis(int index) {
		
		// Throws if the entry at index is null, so spriteExists should be checked first.
		return sprites[index].getFullAxisX();
	}


	@Override
	public int getYaxis(int index) {
		
		return sprites[index].getFullAxisY();
	}


	@Override
	public int getNumSprites() {
		if(sprites == null) return 0;
		return sprites.length;
	}


	@Override
	public boolean spriteExists(int index) {
		// The index must lie within 0 to getNumSprites()-1, or the array access throws.
		if(sprites[index] != null) return true;
		return false;
	}
	
	
	/**
	 * getSubimage shares the sheet's pixel data, so the unflipped result is a view of the sheet.
	 * When a flip is needed, flipRaster builds a new buffer instead.
	 */
	public WritableRaster getSpritePiece(VGSprite sprite){
		
		WritableRaster subImage = images.get(new Integer(sprite.getSheetNum())).getSubimage(
				sprite.getStartX(), sprite.getStartY(), sprite.getWidth(), sprite.getHeight()).getRaster();
		return flipRaster(sprite.getWidth(), sprite.getHeight(), subImage, sprite.hflip, sprite.vflip);
		
	}
	
	/**
	 * Assumes one byte per pixel, so bytesPerLine equals the width and the cast to byte[] requires
	 * a byte transfer type. Example: with width 4, srcX 0 maps to destX 3 under a horizontal flip.
	 */
	public WritableRaster flipRaster(int bytesPerLine, int height, WritableRaster srcData, boolean horizontal, boolean vertical){
		
		if (horizontal == false && vertical == false) {
			return srcData;
		}
		
		byte[] data = (byte[]) srcData.getDataElements(0, 0, bytesPerLine, height, null);
		
		byte[] newdata = new byte[data.length];
		
		for(int srcY = 0; srcY < height; srcY++){
        	for(int srcX = 0; srcX < bytesPerLine; srcX++){
        	
        		    int destX = 0, destY = 0;
        			
        			int destIndex = 0, srcIndex = 0;
        			
        	        if (vertical) {
        	            destY = height - srcY - 1;
        	        	
        	        }else{
        	        	destY = srcY;
        	        	
        	        }
        		   
        	        if (horizontal) {
        	            destX = bytesPerLine - srcX - 1;
        	            
        	        }else{
        	        	destX = srcX;
        	        	
        	        }
        	        destIndex = (destY * bytesPerLine) + destX;
        	        srcIndex = (srcY * bytesPerLine) + srcX;
        	        newdata[destIndex] = data[srcIndex];
        	        
        	}
    		
    	}
		
		
		DataBuffer db = new DataBufferByte(newdata,newdata.length); 
    	// A null location puts the new raster at origin 0,0 with a sample model sized to the
    	// piece.
    	return  Raster.createWritableRaster(
    			srcData.getSampleModel().createCompatibleSampleModel(bytesPerLine, height), db, null);
		
	}
	
	
	
	/**
	 * For 90 and 270 the output is height wide and bytesPerLine tall, so the row stride becomes
	 * the old height. Example: 3 wide by 2 tall at 90 sends source (0,0) to destX 0, destY 2,
	 * index 2*2 + 0 = 4.
	 */
	public WritableRaster rotateRaster(int bytesPerLine, int height, WritableRaster srcData, int angle){
		
		if (angle == 0) {
			return srcData;
		}
		byte[] data = (byte[]) srcData.getDataElements(0, 0, bytesPerLine, height, null);
		byte[] newdata = new byte[data.length];
		
		
		for(int srcY = 0; srcY < height; srcY++){
        	for(int srcX = 0; srcX < bytesPerLine; srcX++){
        		int destX = 0, destY = 0;
        		int destIndex = 0, srcIndex = 0;
        		
        		switch(angle){
        		case 90:
        			destX = srcY;
        			destY = (bytesPerLine - srcX - 1);
        			break;
        		case 180:
        			 destX = bytesPerLine - srcX - 1;
        			 destY = height - srcY - 1;
        			break;
        		case 270:
        				destX = height - srcY - 1;
        				destY = srcX;			
        			break;
        		}
        	       
        	       srcIndex = (srcY * bytesPerLine) + srcX;
        	        if(angle==180){
        	        	destIndex = (destY * bytesPerLine) + destX;
        	        }else{
        	        	destIndex = (destY * height) + destX;
        	        }
        	        
        	        
        	        newdata[destIndex] = data[srcIndex];
        	        
        	}
    		
    	}
		
		DataBuffer db = new DataBufferByte(newdata,newdata.length); 
		if(angle==180){
			return  Raster.createWritableRaster(
	    			srcData.getSampleModel().createCompatibleSampleModel(bytesPerLine, height), db, null);
		}else{
			return  Raster.createWritableRaster(
	    			srcData.getSampleModel().createCompatibleSampleModel(height, bytesPerLine), db, null);
		}	
		
	}
	
	
	
	 
	 @Override
	public BufferedImage getSprite(int index, int palno) {
		
		 
		 
		 
		 
			// The frame's bounding box is computed again here, matching getTrueWidth and
			// getTrueHeight, to size a blank canvas in the first sheet's sample model.
			VGSprite sprite = sprites[index];
					
			WritableRaster spriteRaster;
			if(sprite.hasSubFrames()){
				
				
				int minx = sprite.getAxisX(), maxx = minx + sprite.getWidth();
				int miny = sprite.getAxisY(), maxy = miny + sprite.getHeight();
				
				for(VGSprite v : sprite.getSubFrames()){
					if(v.getAxisX() < minx){
						minx = v.getAxisX();
					}
					
					if(v.getAxisY() < miny){
						miny = v.getAxisY();
					}
					
					if(v.getAxisX() + v.getWidth() > maxx){
						maxx = v.getAxisX() + v.getWidth();
					}
					if(v.getAxisY() + v.getHeight() > maxy){
						maxy = v.getAxisY() + v.getHeight();
					}
				}
				
				spriteRaster = Raster.createWritableRaster(images.get(new Integer(sprite.getSheetNum())).getColorModel().createCompatibleSampleModel(maxx - minx, maxy - miny), null);
				// The main piece is written as a whole block, zeros included. Subframes then go
				// through the overlay below, which skips zero pixels, so later pieces cover
				// earlier ones only where they are non-zero. Example: minx -12 and axisX -5 place
				// the piece at column 7.
				spriteRaster.setDataElements(sprite.getAxisX() - minx, sprite.getAxisY() - miny, getSpritePiece(sprite));
				
				for(VGSprite v : sprite.getSubFrames()){
					setDataElements(spriteRaster, v.getAxisX() - minx, v.getAxisY() - miny, getSpritePiece(v) );
				}
				
			}else{
				spriteRaster = getSpritePiece(sprite);
			}
			
			// A palette stored in the file overrides the caller's palno; the stored value is
			// already lowered to 0-based when read, so it is used as it is.
			if(sprite.getPalette() != -1) palno =sprite.getPalette();
			
			// The sheet's own colour model is the fallback, and palettes replaces it whenever it
			// holds at least one palette. setPalettes must have been called before this line.
			ColorModel palette = images.get(new Integer(sprite.getSheetNum())).getColorModel();
			if(palettes.getNumPalettes() > 0) palette = palettes.getPalette(palno, 0);
			
			// Rotation runs after composing and flipping, and uses the current canvas size. Only
			// the first layout reads an angle, so second-layout frames stay at 0.
			if(sprite.angle != 0){
				spriteRaster = rotateRaster(spriteRaster.getWidth(), spriteRaster.getHeight(), spriteRaster, sprite.angle);
			}
			
			return new BufferedImage(palette,		//palette
					spriteRaster,					//raster
					false,null);
			
			
		}
	 
	 /**
	  * The index math assumes the destination buffer stores one element per pixel with a row
	  * stride equal to its width, and nothing checks bounds. Inputs that are neither byte nor int
	  * type copy nothing. A negative byte widens to a negative int, and a byte buffer keeps only
	  * the low 8 bits, so the pixel value survives.
	  */
	 public void setDataElements(WritableRaster dstRaster, int x, int y, WritableRaster inRaster){
		 
		 //copies only non-zero pixels, so zero acts as transparent
		 
		 DataBuffer db = dstRaster.getDataBuffer();
		 if(inRaster.getTransferType() == DataBuffer.TYPE_BYTE){
			 byte[] input = (byte[]) inRaster.getDataElements(inRaster.getMinX(), inRaster.getMinY(), inRaster.getWidth(), inRaster.getHeight(), null);
			 
			 for(int n = 0; n < inRaster.getHeight(); n++){
				 for(int m = 0; m < inRaster.getWidth(); m++){
					 if(input[(n*(inRaster.getWidth())) + m] != 0){
					 db.setElem( ((n + y)*dstRaster.getWidth()) + (m + x), input[(n*(inRaster.getWidth())) + m]);
					 }
				 }
			 }
			 
		 }
		 if(inRaster.getTransferType() == DataBuffer.TYPE_INT){
			 int[] input = (int[]) inRaster.getDataElements(inRaster.getMinX(), inRaster.getMinY(), inRaster.getWidth(), inRaster.getHeight(), null);
			 
			 for(int n = 0; n < inRaster.getHeight(); n++){
				 for(int m = 0; m < inRaster.getWidth(); m++){
					 if(input[(n*(inRaster.getWidth())) + m] != 0){
					 db.setElem( ((n + y)*dstRaster.getWidth()) + (m + x), input[(n*(inRaster.getWidth())) + m]);
					 }
				 }
			 }
			 
		 }
		 
		 
	 }


	
	
}
