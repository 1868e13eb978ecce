/*
 * Plays back sprite animations loaded from a game folder in a Swing panel. A background thread
 * calls update on a fixed 60-per-second schedule. When the Anim yields a different Frame, update
 * calls loadImage, which fetches that frame's sprite with the current palette. paintComponent then
 * draws the sprite with its transforms, subframes, boxes and a text readout. Keys that change
 * animation or palette set loading, which holds back image reloads until the matching key release
 * clears it. Choosing an entry in the character combo box swaps in that character's sprites,
 * palettes and animations through RalriviaLoader.
 */
package RALRIVIA;

import extract.Extractor;

import generic.Anim;
import generic.Box;
import generic.Frame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import view.Character;
import view.MenuFactory;
import view.PS2Multitool;

public class RalriviaView extends PS2Multitool implements KeyListener, Runnable, ItemListener, WindowListener{

	/**
	 * Copied from the displayed frame's subframe position in loadImage; they stay -1 until a frame
	 * with a subframe has been loaded.
	 */
	int subaxisx = -1;
	int subaxisy = -1;
	private static final long serialVersionUID = 1L;
	protected JFrame parent;
	protected static JMenuBar menu;
	Extractor dataFiles;
	protected Anim anim;
	
	protected BufferedImage sub;
	
	/**
	 * One-pixel placeholder that loadImage shows when there is no frame or the frame's sprite
	 * number does not exist.
	 */
	private BufferedImage nullsprite = new BufferedImage(1,1,BufferedImage.TYPE_BYTE_INDEXED,new IndexColorModel(8,256,new byte[256 * 4], 0, true));

	
	/**
	 * Ticks per second of the playback loop; while animating, each tick advances timing by one.
	 */
	final double FPS = 60.0;
	private int framecount;
	
	protected int animframe = 0;
	int timing = 0;
	boolean animating = false;
	/**
	 * Fixed reference for the schedule: tick n is due at starttime + n/FPS seconds, so a late tick
	 * does not push later ones back.
	 */
	long starttime = System.nanoTime();

	/**
	 * Loops forever on its own thread. Deadlines come from the frame count, not from adding a
	 * period per tick, so rounding never accumulates; at 60 FPS tick 120 is due 2,000,000,000 ns
	 * after starttime. When behind, update runs back to back until caught up; otherwise the loop
	 * sleeps 1 ms and checks again.
	 */
	@Override
	public void run() {
		this.framecount = 0;
		long nextframe=(long) (this.starttime+(this.framecount*1000000000.0/FPS));
		while(true){
			if(nextframe<=System.nanoTime()){
				update();
				this.framecount++;
				nextframe=(long) (starttime+(framecount*1000000000.0/FPS));
			}else{
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Restarts playback at tick 0 and turns animation on; the next update maps tick 0 through the
	 * anim.
	 */
	public void reset() {
		this.timing = 0;
		this.animating = true;
	}
	
	/**
	 * Compared by identity in update, so the image reloads only when a different Frame object
	 * comes up.
	 */
	protected Frame displayed;

	/**
	 * While animating, timing advances one tick per call and the anim maps the tick to a frame
	 * number; while paused, animframe stays where the arrow keys left it. The image is reloaded
	 * only when a different Frame object comes up and no key holds loading.
	 */
	void update() {
		if (this.anim != null) {
			if (this.animating) {
				this.animframe = this.anim.getFrameNum(this.timing++);
			}
			Frame currentFrame = this.anim.getFrameByNum(this.animframe);
			if (currentFrame != displayed && !this.loading) {
				this.displayed = currentFrame;
				this.loadImage();
			}
		}
	}

	/**
	 * The GUI is built before preferences are read, and the playback thread starts last, once
	 * axis, colour and window settings are in place. A missing or unreadable preferences file just
	 * leaves the defaults. A non-numeric value for any numeric key makes Integer.parseInt throw
	 * NumberFormatException out of the constructor.
	 */
	protected RalriviaView(JFrame parent){
		super(parent);
		this.parent=parent;
		this.initGUI();
		try(FileInputStream prefs = new FileInputStream("preferences.properties")){
			this.properties.load(prefs);
		}catch(Exception e){
			//no prefs file? well that's okay, we'll just use defaults
		}
		this.fileChooser = new JFileChooser();
		// A directory becomes the chooser's starting folder; any other path is preselected as a
		// file instead.
		File dfile=new File(this.properties.getProperty("dir", "/"));
		if(dfile.isDirectory()){
			this.fileChooser.setCurrentDirectory(dfile);
		}else{
			this.fileChooser.setSelectedFile(dfile);
		}
		// Defaults to RGB 255,0,255 when no colour is saved.
		this.background=new Color(Integer.parseInt(this.properties.getProperty("bgcolorR", "255"))
				,Integer.parseInt(this.properties.getProperty("bgcolorG", "0")),
				Integer.parseInt(this.properties.getProperty("bgcolorB", "255")));
		parent.setSize(Integer.parseInt(this.properties.getProperty("windowSizeX", "500")),
				Integer.parseInt(this.properties.getProperty("windowSizeY", "350")));
		parent.setLocation(Integer.parseInt(this.properties.getProperty("windowPosX", "0")),
				Integer.parseInt(this.properties.getProperty("windowPosY", "0")));
		// Screen point where each sprite's axis is placed; defaults are 250,300.
		this.axisx=Integer.parseInt(this.properties.getProperty("spriteAxisX", "250"));
		this.axisy=Integer.parseInt(this.properties.getProperty("spriteAxisY", "300"));
		Thread thread=new Thread(this);
		thread.start();
	}

	protected void initGUI() {
		this.parent.setTitle("Animation Viewer Multitool");
		// The panel takes key focus, and the combo box below is made unfocusable, so arrow and
		// letter keys reach keyPressed.
		this.addKeyListener(this);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.setFocusable(true);
		this.setPreferredSize(new Dimension(512,256));
		// Stored in the static field that main later attaches to the window.
		menu=new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem load=new JMenuItem("Load Shin Ralrivia Musou: Otome Taisen");
		// Handled by this panel's actionPerformed.
		load.addActionListener(this);
		file.add(load);
		menu.add(file);
		menu.add(MenuFactory.makeOutputMenu(this, false));
		menu.add(MenuFactory.makeViewMenu(this));
		
		JMenu help = new JMenu("Help");
		JMenuItem showHelp = new JMenuItem("How-To");
		showHelp.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent event) {
				JOptionPane.showMessageDialog(parent, 
						"A and Z to cycle through animations.\n" +
						"Left and right arrows step through frame by frame.\n" +
						"Spacebar toggles animation.\n\n" +
						"To start, use the file menu to load the game's working " +
						"folder. (Where data.adr is)",
						"How-To", JOptionPane.PLAIN_MESSAGE);
			}			
		});
		JMenuItem about = new JMenuItem("About");
		about.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent event) {
				JOptionPane.showMessageDialog(parent, 
						"Frameviewer for Shin Ralrivia Musou: Otome Taisen\n" +
						"Written by frameviewer_dev a.k.a. Sprite Tool Author\n" +
						"http://www.tool-author.example/viewer/", 
						"About", JOptionPane.PLAIN_MESSAGE);
			}			
		});
		help.add(showHelp);
		help.add(about);
		menu.add(help);
		
		this.charlist.addItemListener(this);
		this.add(this.charlist, BorderLayout.PAGE_START);
		this.charlist.setFocusable(false);
	}

	/**
	 * Does nothing while a key holds loading. A null frame shows the placeholder and repaints at
	 * once. A missing sprite also shows the placeholder, but the subframe and axis values are
	 * still taken from the frame.
	 */
	@Override
	protected void loadImage() {
		if(this.loading){return;}
		if(displayed == null){
			System.err.println("No frame to display!");
			img = nullsprite;
			repaint();
			return;
		}else if(!this.sprites.spriteExists(this.displayed.getSprNo())){
			System.err.println("Nonexistent sprite " + this.displayed.getSprNo());
			img = nullsprite;
		}else{
			img = this.sprites.getSprite(this.displayed.getSprNo(), this.palette);
		}
		if(this.displayed.hasSubFrame()){
			this.sub = this.sprites.getSprite(this.displayed.getSubSpr(), this.palette);
			this.subaxisx = this.displayed.getSubX();
			this.subaxisy = this.displayed.getSubY();
		}else{
			this.sub = null;
		}
		this.spraxisx = this.displayed.getXaxis();
		this.spraxisy = this.displayed.getYaxis();
		repaint();
	}
	
	/**
	 * Translate to the axis, optionally mirror, then zoom; the rightmost concatenation applies
	 * first. With zoom 2, flip on and axis 250,300, sprite point (10,5) maps to (230,310).
	 */
	protected AffineTransform getStandardTransform(){
		AffineTransform at = AffineTransform.getTranslateInstance(axisx, axisy);
		if(this.horiflip){
			at.concatenate(AffineTransform.getScaleInstance(-1, 1));
		}
		at.concatenate(AffineTransform.getScaleInstance(zoom, zoom));
		return at;
	}

	/**
	 * Only the background and the optional axis cross are drawn until anim, displayed and img are
	 * all set.
	 */
	@Override
	protected void paintComponent(Graphics g){
		Graphics2D graphics = (Graphics2D)g;
		g.setColor(background);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		if(anim != null){
			if(this.displayed != null){
				if(img != null){
					graphics.setComposite(this.displayed.getCompositeMode());
					AffineTransform at=getStandardTransform();
					// The frame's own transform is concatenated last, so it acts in sprite space
					// before flip and zoom.
					at.concatenate(displayed.getTransform());
					graphics.drawImage(this.img, at, null);

					if(this.displayed.hasSubFrame()){
						// Each subframe is drawn with its own sprite, transform and composite on a
						// fresh standard transform.
						for (Frame f : this.displayed.getSubFrames()) {
							System.out.println(String.format("Subframe axis %d,%d",f.getXaxis(),f.getYaxis()));
							this.sub = this.sprites.getSprite(f.getSprNo(), this.palette);
							at = getStandardTransform();
							at.concatenate(f.getTransform());							
							graphics.setComposite(f.getCompositeMode());
							graphics.drawImage(this.sub, at, null);
						}
					}
					// Boxes are drawn in paint mode.
					graphics.setPaintMode();
					for(Box b:this.displayed.getBoxes()){
						if(b!=null){b.drawSelf(this.axisx, this.axisy, this.horiflip, this.zoom, g);}
					}

					g.setColor(Color.BLACK);
					// Readout lines are 11 px apart; the frame number shown is 1-based.
					g.drawString(String.format("Anim %s", this.anims.getAnimName(this.selected)), 30, 49);
					g.drawString(String.format("Frame %d/%d", this.animframe+1, this.anim.getNumFrames()), 30, 60);
					g.drawString(String.format("Time %d/%d", this.anim.getFrameTime(this.animframe),
							this.anim.getTotalDuration()), 30, 71);
					g.drawString(String.format("Duration %d", this.anim.getDuration(this.animframe)), 30, 82);
					if (this.animframe == this.anim.getLoopPoint()) {
						g.drawString("Loop Point", 30, 93);
					}
				}
			}
		}

		g.setColor(Color.BLUE);
		if(this.showAxis){
			g.setColor(Color.WHITE);
			g.drawLine(this.axisx-3, this.axisy, this.axisx+3, this.axisy);
			g.drawLine(this.axisx, this.axisy-3, this.axisx, this.axisy+3);
		}
	}

	/**
	 * Closing does nothing by default, so the window's close handling rests on this view's
	 * WindowListener methods.
	 */
	public static void main(String args[]) throws IOException{
		JFrame window = new JFrame();
		RalriviaView tileView=new RalriviaView(window);
		window.setContentPane(tileView);
		window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(tileView);
		window.setJMenuBar(menu);
		window.setResizable(true);
		window.setVisible(true);
	}
	
	/**
	 * Selecting the current character again is a no-op. Only RALRIVIA mode loads data; any other
	 * mode keeps the previous sprite set.
	 */
	@Override
	protected void setCharacter(Character c){
		if (this.currentChar == c) { return; }
		System.gc();
		if(selectedFolder==null){return;}
		if(!selectedFolder.exists()){return;}
		switch(this.mode){
			case RALRIVIA:
				RalriviaLoader kl = new RalriviaLoader(selectedFolder, c);
				this.sprites = kl.getSprites();
				this.palettes = kl.getPalettes();
				this.anims = kl.getAnims();
				break;
			default:
				break;
		}
		this.selected = 0;
		this.animframe = 0;
		// Scans upward from 0 to the first index for which animExists is true.
		while (!this.anims.animExists(this.selected)) {
			++this.selected;
		}
		this.anim = anims.getAnim(this.selected);
		this.currentChar = c;
	}
	
	/**
	 * Selecting index 0 fires itemStateChanged, which loads the first character; an empty array
	 * makes setSelectedIndex throw IllegalArgumentException.
	 */
	@Override
	protected void setCharList(Character[] values) {
		this.charlist.removeAllItems();
		for(Character c:values){
			charlist.addItem(c);
		}
		this.charlist.setSelectedIndex(0);
	}
	
	@Override
	public void keyPressed(KeyEvent event) {
		int code = event.getKeyCode();
		int prev;
		int max;
		// Keys are ignored until a character's sprites are loaded.
		if (this.sprites == null) {
			return;
		}
		prev = this.selected;
		switch(code){
			// Stepping pauses playback and wraps: with 5 frames, left from frame 0 goes to 4 and
			// right from 4 goes to 0.
			case KeyEvent.VK_LEFT:
				this.animating = false;
				this.animframe--;
				if(this.animframe<0){
					this.animframe=this.anim.getNumFrames()-1;
				}
				break;
			case KeyEvent.VK_RIGHT:
				this.animating = false;
				this.animframe++;
				if(this.animframe>=this.anim.getNumFrames()){
					this.animframe=0;
				}
				break;
			// Moves to the next existing animation. With 10 animations, selected 7 and index 8
			// missing, the result is 9. If no existing one lies above, selection returns to prev.
			case KeyEvent.VK_A:
				max = this.anims.getNumAnims();
				if(this.selected<max-1){this.selected++;}
				while(!this.anims.animExists(this.selected)){
					if(this.selected>=max-1){
						this.selected=prev;break;
					}
					this.selected++;
				}
				if(this.animating){this.timing=0;}
				this.animframe = 0;
				// Stays set until the key is released, so holding the key steps through animations
				// without loading an image for each.
				this.loading=true;
				break;
			case KeyEvent.VK_Z:
				// Mirrors A downward, falling back to prev once the scan passes below 0.
				if(this.selected>0){this.selected--;}
				while(!this.anims.animExists(this.selected)){
					this.selected--;
					if(this.selected<0){this.selected=prev;break;}
				}
				if(this.animating){this.timing=0;}
				this.animframe = 0;
				this.loading = true;
				break;
			case KeyEvent.VK_S:
				// Palette index is clamped to 0 through getNumPalettes()-1.
				max = this.palettes.getNumPalettes();
				if(this.palette<max-1){this.palette++;}
				System.out.println("Displaying palette " + this.palette);
				this.loading=true;
				break;
			case KeyEvent.VK_X:
				if(this.palette>0){this.palette--;}
				System.out.println("Displaying palette " + this.palette);
				this.loading=true;
				break;
		}
		// Only a real change of animation refetches the Anim and restarts timing.
		if(this.selected!=prev){
			this.anim = this.anims.getAnim(this.selected);
			this.timing=0;
			System.out.println(String.format("Now displaying anim %s", this.anims.getAnimName(this.selected)));
		}
	}

	/**
	 * Space toggles playback, restarts timing and then falls through, so it also clears loading
	 * like A, Z, S and X.
	 */
	@Override
	public void keyReleased(KeyEvent event) {
		int code = event.getKeyCode();
		switch(code){
			case KeyEvent.VK_SPACE:
				this.animating=!this.animating;
				this.timing=0;
			case KeyEvent.VK_A:
			case KeyEvent.VK_Z:
			case KeyEvent.VK_S:
			case KeyEvent.VK_X:
				this.loading=false;
				break;
		}
	}

	@Override
	public void keyTyped(KeyEvent arg0) { }

	/**
	 * Ignored while loading. A combo box change loads the chosen character, and every accepted
	 * event reloads the image.
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		Object item = event.getSource();
		if(!this.loading){
			if(item==this.charlist){
				setCharacter((Character)((JComboBox)item).getSelectedItem());
			}
			this.loadImage();
		}
	}
}
