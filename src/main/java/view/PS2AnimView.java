/*
 * A Swing panel that loads one character's sprites, palettes and animations through a loader
 * chosen by the current mode, then plays the animation at 60 ticks per second. The constructor
 * starts a thread that runs update() on each tick. update() picks the frame for the elapsed tick
 * count and calls loadImage() to turn that frame's sprite and the current palette into img.
 * paintComponent() then draws img, any subframes, the boxes and the frame details through a
 * transform built from the axis, flip and zoom. Keys change the anim, palette, zoom and frame; the
 * loading flag set on key press and cleared on release holds back frame loads and list events
 * until the key is released. When the character has no anims, the panel shows single sprites
 * numbered by selected instead.
 */
package view;

import AQUA.AquaLoader;

import CFE.CFELoader;

import CVS2.CVS2Loader;

import EVTELOR.VGLoader;

import FENDAZO.CCLoader;

import Fuuka.FuukaLoader;

import KOFXI.XIAnims;
import KOFXI.XILoader;

import MOTW.MOTWLoader;

import MVC2.MVC2Loader;

import RALRIVIA.RalriviaLoader;

import NGBC.NGBCPalettes;
import NGBC.NGBCSprites;

import YATA.YATALoader;

import extract.Extractor;
import extract.FileTools;
import extract.UniExtract;

import generic.Anim;
import generic.Box;
import generic.Frame;
import generic.Loader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

/**Displays character animations frame by frame*/
public class PS2AnimView extends PS2Multitool implements KeyListener, Runnable, ItemListener, WindowListener {
	/**
	 * Axis of the subframe sprite, copied from the frame in loadImage(); stays -1 until a frame
	 * with a subframe is loaded.
	 */
	int subaxisx = -1, subaxisy = -1;
	
	private static final long serialVersionUID = 1L;	
	protected JFrame parent;
	
	protected static JMenuBar menu;

	Extractor dataFiles;
	
	protected Anim anim;
	protected BufferedImage sub;
	/**
	 * A 1x1 placeholder image, drawn when there is no frame or the requested sprite does not
	 * exist.
	 */
	private BufferedImage nullsprite = new BufferedImage(1,1,BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8,256,new byte[1024],0,true));
	final double FPS = 60;
	/**
	 * Ticks since starttime; update() maps this count to a frame number while animating.
	 */
	private int framecount;
	protected int animframe = 0;
	boolean animating = false;
	long starttime = System.nanoTime();
	
	protected Frame displayed;

	public void run(){
		framecount = 0;
		while(true){
			// Tick n is due n/60 s after starttime, so tick 30 is due at 0.5 s. A thread that
			// falls behind runs update() back to back until it catches up, and otherwise sleeps 1
			// ms before checking again.
			if (starttime + (framecount)*1000000000.0/FPS <= System.nanoTime()){
				update();

				framecount++;
			} else {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**Restart the animation timing. */
	public void reset(){
		// This also turns playback on, so every caller starts the animation, including a palette
		// change.
		animating = true;
		starttime = System.nanoTime();
		framecount = 0;
	}

	/**Updates the timed elements of the PS2AnimView - primarily
	 * responsible for updating the displayed image.*/
	void update(){
		if (anim != null){
			// Wraps frame steps from the arrow keys. With 4 frames, RIGHT from index 3 gives 4,
			// which becomes 0, and LEFT from 0 gives -1, which becomes 3.
			if (animframe >= anim.getNumFrames()) animframe = 0;
			if (animframe < 0) animframe = anim.getNumFrames()-1;

			if (animating) {
				animframe = anim.getFrameNum(framecount);
			} 

			Frame f = anim.getFrameByNum(animframe);
			// This compares objects, so the image is rebuilt only when the frame changes or
			// displayed was cleared to null.
			if (f != displayed){
				 if (!loading){
					 displayed = f;					
					 // A palette key can clear displayed while the image loads; as in YataView the
					 // next tick then loads it again, and the timing thread carries on.
					 try {
						 loadImage();
					 } catch (NullPointerException e) {
						 displayed = null;
					 }
				 }
			}
		}

	}

	protected PS2AnimView(JFrame parent){
		super(parent);
		this.parent = parent;
		initGUI();
		
	
	    // A missing or unreadable preferences file is ignored, and every property below falls back
	    // to its default. A stored value that is not a number still makes parseInt throw out of
	    // the constructor.
	    try (FileInputStream in = new FileInputStream("preferences.properties")) {
	      properties.load(in);
	    } catch (Exception e) {}

	    fileChooser = new JFileChooser();
	    File dfile = new File(properties.getProperty("dir", "/"));
	    // A stored directory opens the chooser there; any other path is preselected as a file.
	    if (dfile.isDirectory()) {
	      fileChooser.setCurrentDirectory(dfile);
	    } else {
	      fileChooser.setSelectedFile(dfile);
	    }
	    
	    background = new Color(
	        Integer.parseInt(properties.getProperty("bgcolorR", "255")), Integer
	            .parseInt(properties.getProperty("bgcolorG", "0")), Integer
	            .parseInt(properties.getProperty("bgcolorB", "255")));
	    

	    parent.setSize(Integer.parseInt(properties.getProperty("windowSizeX",
	        "500")), Integer.parseInt(properties.getProperty("windowSizeY",
	        "350")));
	    
	    parent.setLocation(Integer.parseInt(properties.getProperty("windowPosX",
	        "0")), Integer.parseInt(properties.getProperty("windowPosY", "0")));
		
		// The timing thread starts only once the panel is fully set up, because update() reads the
		// fields set above.
		new Thread(this).start();
	}
	
	/** Initial GUI setup. Called before reading */
	protected void initGUI(){
		parent.setTitle("Animation Viewer Multitool");
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);

		// Keys are handled by this panel, so it must take focus; the list is made unfocusable
		// below so that it does not take the keys away.
		setFocusable(true);	
		setPreferredSize(new Dimension(512,256));
		menu = MenuFactory.makeMenu(this);
		charlist.addItemListener(this);
		add(charlist, BorderLayout.PAGE_START);
		charlist.setFocusable(false);	
	}

	protected void loadImage(){
		// Sprite-only mode: with no anims, the number in selected is shown as a plain sprite.
		if (anims == null && sprites != null){
			img = sprites.spriteExists(selected) ? sprites.getSprite(selected, palette) : nullsprite;
			repaint();
			return;
		}
		if (displayed == null) {System.err.println("No frame to display!"); img = nullsprite;} 
		else {
			if (!sprites.spriteExists(displayed.getSprNo())) {
				System.err.println("Nonexistent sprite " + displayed.getSprNo());
				img = nullsprite;
			} else {
				img = sprites.getSprite(displayed.getSprNo(), palette); 
				// Only the first subframe's axis is kept here; paintComponent fetches and draws
				// every subframe again itself.
				if(displayed.hasSubFrame()){
					sub = sprites.getSprite(displayed.getSubSpr(), palette);
					subaxisx = displayed.getSubX();
					subaxisy = displayed.getSubY();
				} else{
					sub = null;
				}
				spraxisx = displayed.getXaxis(); 
				spraxisy = displayed.getYaxis();
			}
		}

		repaint();
	}

	protected AffineTransform getStandardTransform(){
		// The transforms apply in reverse order: zoom first, then the mirror, then the shift to
		// the axis. With zoom 2 and horiflip on, sprite point (10,5) lands at (axisx-20,
		// axisy+5*2).
		AffineTransform at = AffineTransform.getTranslateInstance(axisx, axisy);	
		if (horiflip) at.concatenate(AffineTransform.getScaleInstance(-1, 1));
		at.concatenate(AffineTransform.getScaleInstance(zoom, zoom));
		return at;
	}

	@Override
	protected void paintComponent(Graphics g){

		AffineTransform at;
		Graphics2D graphics = (Graphics2D)g;

		g.setColor(background);

		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		if (anim != null && displayed != null){
			if (img != null){
				// The same wrap and frame choice as in update(), so the text below matches the
				// frame index even when painting happens between ticks.
				if (animframe >= anim.getNumFrames()) animframe = 0;
				if (animframe < 0) animframe = anim.getNumFrames()-1;

				if (animating){				
					animframe = anim.getFrameNum(framecount);
				}
				
				graphics.setComposite(displayed.getCompositeMode());
				at = getStandardTransform();
				// The frame's own transform is applied inside the standard one, so it works in
				// sprite pixels before any zoom or flip.
				at.concatenate(displayed.getTransform());	
				
				graphics.drawImage(img, at, null);
				if (displayed.hasSubFrame()){
					// Each subframe is drawn with its own sprite, transform and blend mode on top
					// of the main sprite.
					for (Frame f : displayed.getSubFrames()){
						System.out.println(String.format("Subframe axis %d,%d", f.getXaxis(), f.getYaxis()));
					   	sub = sprites.getSprite(f.getSprNo(), palette);
					   	at = getStandardTransform();
						at.concatenate(f.getTransform());	
						
						graphics.setComposite(f.getCompositeMode());
						graphics.drawImage(sub, at, null);
					}				 
				}
				
				// Restores normal drawing after the frame's composite, so the boxes and text are
				// not blended.
				graphics.setPaintMode();
				for (Box b : displayed.getBoxes()){
					if (b != null) b.drawSelf(axisx, axisy, horiflip, zoom, g);				
				}
				g.setColor(Color.BLACK);
				g.drawString(String.format("Anim %s", anims.getAnimName(selected)), 30, 49);
				// The frame index is 0-based, so the first frame shows as 1.
				g.drawString(String.format("Frame %d/%d",animframe+1,anim.getNumFrames()), 30, 60);
				g.drawString(String.format("Time %d/%d", anim.getFrameTime(animframe), anim.getTotalDuration()), 30, 71);
				g.drawString(String.format("Duration %d", anim.getDuration(animframe)), 30, 82);

				if (animframe == anim.getLoopPoint()){
					g.drawString("Loop Point", 30, 93);
				}
			}
		} else if (anims == null && img != null){
			// A sprite set without anims: the sprite is placed at its own axis offset.
			at = getStandardTransform();
			at.translate(sprites.getXaxis(selected), sprites.getYaxis(selected));
			graphics.drawImage(img, at, null);
			g.setColor(Color.BLACK);
			g.drawString(String.format("Sprite %d", selected), 30, 49);
		}
		g.setColor(Color.BLUE);
		
		if (showAxis){			
			g.setColor(Color.WHITE);			
			// A white cross 7 pixels wide, centred on the draw axis.
			g.drawLine(axisx-3,axisy,axisx+3,axisy);
			g.drawLine(axisx,axisy-3,axisx,axisy+3);
			
		}
		
	}

	/**
	 * menu is static and is built in initGUI() during the constructor, so it can only be set on
	 * the window after construction. The window does nothing when closed by itself; closing is
	 * left to the panel, which is registered as its window listener.
	 */
	public static void main(String[] args) throws IOException {
		final JFrame window = new JFrame();
		PS2AnimView tileView = new PS2AnimView(window);
		window.setContentPane(tileView);
		window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(tileView);
		window.setJMenuBar(menu);
		window.setResizable(true);
		window.setVisible(true);
	}

	@Override
	protected void setCharacter(Character c){
		// An early return here, or when the folder is missing, leaves currentChar unchanged, so
		// choosing the same character again tries the load again.
		if (currentChar == c) return;	
		
		System.gc();
		if (selectedFolder == null) return;
		if (!selectedFolder.exists()) return;
		
		// Only the NGBC case uses this path: it reads the character's data archive, takes its
		// palettes from a separate file, and takes its anims from entry 10 of the archive.
		String location = String.format("%s/%s", selectedFolder.getAbsolutePath(), c.getDataPath());
		switch (mode){
		case MODEXI:
			XILoader xl = new XILoader(selectedFolder, c);
			palettes = xl.getPalettes();
			sprites = xl.getSprites();
			anims = xl.getAnims();
			break;

		case MODENGBC:
			dataFiles = new UniExtract();
			dataFiles.setBuffer(FileTools.openFile(location));		

			location = String.format("%s/%s", selectedFolder.getAbsolutePath(), c.getPalettePath());
			palettes = new NGBCPalettes(FileTools.openFile(location));
			sprites = new NGBCSprites(dataFiles, palettes);
			anims = new XIAnims(dataFiles.getFile(10));
			break;
			
		case MODECVS2:
			Loader loader = new CVS2Loader(selectedFolder,c);
			sprites = loader.getSprites();
			palettes = loader.getPalettes();
			anims = loader.getAnims();
			// Only this mode sets a fixed sprite axis here; the other modes keep whatever axis was
			// set before.
			spraxisx = 320;
			spraxisy = 448;
			
			break;		
		case MODEMVC2:
			MVC2Loader ml = new MVC2Loader(selectedFolder,c);
			
			sprites = ml.getSprites();
			palettes = ml.getPalettes();
			anims = ml.getAnims();
			break;
			
		case MODECFE:
			CFELoader cl = new CFELoader(selectedFolder,c);
			
			sprites = cl.getSprites();
			palettes = cl.getPalettes();
			anims = cl.getAnims();
			break;
			
		case CC:
			CCLoader ccl = new CCLoader(selectedFolder,c);
			
			sprites = ccl.getSprites();
			palettes = ccl.getPalettes();
			anims = ccl.getAnims();
			break;
			
		case FUUKA:
			FuukaLoader fl = new FuukaLoader(selectedFolder,c);
			
			sprites = fl.getSprites();
			palettes = fl.getPalettes();
			anims = fl.getAnims();
			break;

		case YATA:
			YATALoader yl = new YATALoader(selectedFolder,c);
			
			sprites = yl.getSprites();
			palettes = yl.getPalettes();
			anims = yl.getAnims();
			break;
			
		case AQUA:
			AquaLoader al = new AquaLoader(selectedFolder,c);
			
			sprites = al.getSprites();
			palettes = al.getPalettes();
			anims = al.getAnims();
			break;	 
			
		case RALRIVIA:
			RalriviaLoader kl = new RalriviaLoader(selectedFolder,c);
			
			sprites = kl.getSprites();
			palettes = kl.getPalettes();
			anims = kl.getAnims();
			break;	
			
		case MODEMOTW:
			MOTWLoader mol = new MOTWLoader(selectedFolder,c);
			
			sprites = mol.getSprites();
			palettes = mol.getPalettes();
			anims = mol.getAnims();
			break;
			
		case VG:
			VGLoader vl = new VGLoader(selectedFolder,c);
			
			sprites = vl.getSprites();
			palettes = vl.getPalettes();
			anims = vl.getAnims();
			break;
		default:
			break;
		}
		
		// A new character starts at anim 0, frame 0 and palette 0, and then moves forward to the
		// first anim that exists.
		selected = 0;
		animframe = 0;
		palette = 0;
		
		// Without anims the view shows sprite number selected instead.
		if (anims == null) anim = null;
		else {
			while (!anims.animExists(selected)) selected++;
			anim = anims.getAnim(selected);
		}
		
		currentChar = c;	
		
	}

	/**Set the character selection box */
	@Override
	protected void setCharList(Character[] values){
		// A new list is a new load: its first character is read again even if it was shown.
		currentChar = null;
		charlist.removeAllItems();

		for (Character c : values ){
			charlist.addItem(c);
		}
		// The list must hold at least one character, because JComboBox rejects index 0 when it has
		// no items.
		charlist.setSelectedIndex(0);
	}

	@Override
	public void keyPressed(KeyEvent arg0) {
		int code = arg0.getKeyCode();
		if (sprites == null) return;
		int prev = selected;
		int max;
		
		if (anims == null && (code == KeyEvent.VK_A || code == KeyEvent.VK_Z)){
			// Without anims, A and Z step to the next or previous existing sprite.
			int step = (code == KeyEvent.VK_A) ? 1 : -1;
			// The search stays within 0 and getNumSprites()-1. If no existing sprite is found in
			// that direction, selected keeps its old value.
			for (int n = selected + step; n >= 0 && n < sprites.getNumSprites(); n += step){
				if (sprites.spriteExists(n)){
					selected = n;
					break;
				}
			}
			loadImage();
			return;
		}
				
		switch (code){
		case KeyEvent.VK_1:
		 	// Zoom has no upper limit but never goes below 1 when lowered.
		 	zoom++;
			break;
		
		case KeyEvent.VK_2:
		 	if (zoom > 1) zoom--;
			break;
		case KeyEvent.VK_A:
			 max = anims.getNumAnims();
			if (selected < max-1) selected++;
			// Skips missing anims going up. With max 10, selected 7, and anims 8 and 9 missing,
			// the steps are 8, then 9, then the search stops at the last index and returns to 7.
			while (!anims.animExists(selected)){
				if (selected >= max-1) {
					selected = prev;
					break;
				}
				selected++;
				
			}
			// Restarts the timing so the new anim plays from its own start rather than from the
			// old tick count.
			if (animating) reset();
			// Blocks update() from loading frames until the key is released, so holding A skips
			// anims without loading each one on the way.
			loading = true;
			break;
		case KeyEvent.VK_Z:
			if (selected > 0) selected--;
			while (!anims.animExists(selected)){
				selected--;
				if (selected < 0) {
					selected = prev;
					break;
				}
			}
			if (animating) reset();
			loading = true;
			break;
		case KeyEvent.VK_S:
	 		max = palettes.getNumPalettes();
			// The palette stays between 0 and getNumPalettes()-1.
			if (palette < max-1) palette++;
			System.out.println("Displaying palette " + palette);
			loading = true;
			displayed = null; //Reset to ensure img gets updated.
			reset();
			break;
			
		case KeyEvent.VK_X:
			if (palette > 0) palette--;
			System.out.println("Displaying palette " + palette);
			loading = true;
			displayed = null; //Reset to ensure img gets updated.
			reset();
			break;
			
		case KeyEvent.VK_LEFT:
			// Stepping by hand stops playback; update() and paint wrap the index at either end.
			animating = false;
			animframe--;
			break;
		case KeyEvent.VK_RIGHT:
			animating = false;
			animframe++;
			break;	
		}
		
		if (anims == null) loadImage();
		else if (selected != prev) anim = anims.getAnim(selected);	
		
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
		int code = arg0.getKeyCode();
		switch (code){
		case KeyEvent.VK_SPACE:
			// There is no break after this, so releasing Space also clears loading, just as
			// releasing A, S, X or Z does.
			animating = !animating;
			if (animating) reset();
		case KeyEvent.VK_A:
		case KeyEvent.VK_S:
		case KeyEvent.VK_X:
		case KeyEvent.VK_Z:
			loading = false;
		}

	}

	@Override
	public void keyTyped(KeyEvent arg0) {
		repaint();
	}

	@Override
	public void itemStateChanged(ItemEvent arg0) {
		Object item = arg0.getSource();
		// List events that arrive while a key holds loading are dropped.
		if (loading) return;
		// Any change of the list resets the palette; setCharacter starts a newly chosen character
		// at its first existing anim (the list reports the old and the new item, so resetting
		// selected here would undo that on the second report).
		palette = 0;
		if (item == charlist){
			setCharacter((Character)((JComboBox)item).getSelectedItem());
		}
		// Rebuilds img for the new character or selection right away, without waiting for the
		// timing thread.
		loadImage();
	}
}
