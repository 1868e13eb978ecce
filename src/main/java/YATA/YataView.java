/*
 * Shows frame-by-frame animations loaded from a chosen folder, drawing each frame's sprite,
 * sub-sprites and boxes, and stepping through frames with the keyboard or playing them from a
 * background timing thread. The constructor reads window and colour settings from a properties
 * file and starts the thread. The thread calls update on each due tick; update picks the current
 * frame, loadImage turns it into img and requests a repaint, and paintComponent draws it. The
 * timing thread and the Swing event thread both read and write animframe, framecount, animating,
 * displayed and loading. While an animation or palette key is held down, loading blocks frame
 * reloads and list events.
 */
package YATA;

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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import view.MenuFactory;

public class YataView extends Yatatool implements KeyListener, Runnable,
ItemListener, WindowListener {

	/**
	 * Offsets of the displayed frame's sub-frame, copied in loadImage; both stay -1 until a frame
	 * with a sub-frame is loaded.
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
	 * Blank 1x1 placeholder that loadImage puts in img when there is no frame or sprite to show.
	 */
	private BufferedImage nullsprite = new BufferedImage(1, 1,
			BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256,
					new byte[256 * 4], 0, true));
	/**
	 * Ticks per second, so one tick is 1e9/60 ≈ 16,666,667 ns.
	 */
	final double FPS = 60;

	// State variables
	private int framecount;
	protected int animframe = 0;
	boolean animating = false;
	/**
	 * Time base for the tick schedule in run; reset moves it to the current time.
	 */
	long starttime = System.nanoTime();

	protected Frame displayed;

	/**
	 * Tick n is due at starttime + n*1e9/FPS, and update runs once for each due tick. Otherwise
	 * the loop sleeps 1 ms. If it falls behind, it runs the missed ticks back to back; for
	 * example, 50 ms after start, ticks 0 to 3 are due. The loop never exits.
	 */
	@Override
	public void run() {
		framecount = 0;
		while (true) {
			if (this.starttime + this.framecount * 1000000000.0 / FPS <= System
					.nanoTime()) {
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

	/**
	 * Restart animation playback from the first tick.
	 */
	public void reset() {
		// Every caller also starts playback, including the palette keys.
		this.animating = true;
		starttime = System.nanoTime();
		framecount = 0;
	}

	/**
	 * Wraps a stepped animframe into range; with 5 frames, 5 becomes 0 and -1 becomes 4. During
	 * playback the frame comes from the tick count instead. The sprite is reloaded only when the
	 * frame object changes.
	 */
	void update() {
		if (anim == null) {
			return;
		}
		if (animframe >= anim.getNumFrames()) {
			animframe = 0;
		}
		if (animframe < 0) {
			animframe = anim.getNumFrames() - 1;
		}
		if (this.animating) {
			animframe = anim.getFrameNum(this.framecount);
		}
		Frame currentFrame = anim.getFrameByNum(animframe);
		// loading is set by key presses and cleared on key release, so a held key holds back
		// reloads.
		if (currentFrame == this.displayed || loading) {
			return;
		}
		this.displayed = currentFrame;

		try {
			loadImage();
		} catch (NullPointerException e) {
			// Clearing displayed makes the next tick see a different frame and try the load again.
			this.displayed = null;
		}
	}

	protected YataView(JFrame parent) {
		super(parent);
		this.parent = parent;
		initGUI();

		// The file is read from the working directory; a missing or unreadable file is ignored and
		// the defaults below apply.
		try (FileInputStream in = new FileInputStream("yataviewer.properties")) {
			properties.load(in);
		} catch (Exception e) {
		}
		fileChooser = new JFileChooser();

		// If the saved path is a directory the chooser opens in it; otherwise it is preselected as
		// a file.
		File dfile = new File(properties.getProperty("dir", "/"));
		if (dfile.isDirectory()) {
			fileChooser.setCurrentDirectory(dfile);
		} else {
			fileChooser.setSelectedFile(dfile);
		}
		// Defaults to (255, 0, 255). A non-numeric value makes parseInt throw, and a value outside
		// 0 to 255 makes Color throw, which ends construction.
		background = new Color(Integer.parseInt(properties.getProperty(
				"bgcolorR", "255")), Integer.parseInt(properties.getProperty(
						"bgcolorG", "0")), Integer.parseInt(properties.getProperty(
								"bgcolorB", "255")));
		parent.setSize(Integer.parseInt(properties.getProperty("windowSizeX",
				"500")), Integer.parseInt(properties.getProperty("windowSizeY",
						"350")));
		parent.setLocation(Integer.parseInt(properties.getProperty("windowPosX",
				"0")), Integer.parseInt(properties.getProperty("windowPosY",
						"0")));
		palette = 0;
		// The thread starts last, after the fields it reads have been set.
		Thread thread = new Thread(this);
		thread.start();

	}

	protected void initGUI() {

		parent.setTitle("Yatagarasu Hitbox Viewer");
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		// Needed so the panel receives the key events handled below.
		setFocusable(true);
		setPreferredSize(new Dimension(512, 256));

		// The bar is held in a static field because main installs it on the window after
		// construction.
		menu = new JMenuBar();
		JMenu file = new JMenu("File");

		JMenuItem loadYata = new JMenuItem("Load Yatagarasu Folder");
		loadYata.addActionListener(this);

		file.add(loadYata);
		menu.add(file);
		menu.add(MenuFactory.makeOutputMenu(this, true));

		menu.add(MenuFactory.makeViewMenu(this));

		JButton about = new JButton("About");
		about.setBorderPainted(false);
		about.setContentAreaFilled(false);
		about.setFocusable(false);
		// The local refers to this panel, which becomes the dialog's owner.
		final YataView parent = this;
		about.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				JOptionPane
				.showMessageDialog(
						parent,
						"Yatagarasu Frameviewer 2.0\n" + "By Example Author\n"
								+ "http://www.viewer-author.example/\n\n"
								+ "Use the Left and Right arrow keys to change frames.\n"
								+ "Use A/Z to change animations.\n"
								+ "Use S/X to change palettes.\n\n"
								+ "The first palette is the internal debug palette.\n"
								+ "Use it to see things like Hanzo's winpose correctly.",
								"About", JOptionPane.DEFAULT_OPTION, null);
			}

		});
		menu.add(about);

		charlist.addItemListener(this);
		add(charlist, BorderLayout.PAGE_START);
		// Keeping the list unfocusable leaves keyboard focus on the panel.
		charlist.setFocusable(false);
	}

	@Override
	protected void loadImage() throws NullPointerException {
		if (displayed == null) {
			System.err.println("No frame to display!");
			img = nullsprite;
		} else if (!sprites.spriteExists(displayed.getSprNo())) {
			System.err
			.println("Nonexistent sprite " + displayed.getSprNo());
			img = nullsprite;
		} else {
			img = sprites.getSprite(displayed.getSprNo(), this.palette);
			if (this.displayed.hasSubFrame()) {
				sub = sprites.getSprite(displayed.getSubSpr(), this.palette);
				this.subaxisx = this.displayed.getSubX();
				this.subaxisy = this.displayed.getSubY();
			} else {
				sub = null;
			}

			spraxisx = displayed.getXaxis();
			spraxisy = displayed.getYaxis();
		}
		this.repaint();
	}

	protected AffineTransform getStandardTransform() {
		// Concatenation applies the steps to a point in reverse order: zoom, then mirror, then
		// move to the axis. With zoom 2 and flipping on, (10,5) becomes (20,10), then (-20,10),
		// then (axisx-20, axisy+10).
		AffineTransform at = AffineTransform.getTranslateInstance(axisx,
				axisy);

		if (horiflip) {
			at.concatenate(AffineTransform.getScaleInstance(-1, 1));
		}
		at.concatenate(AffineTransform.getScaleInstance(this.zoom, this.zoom));
		return at;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D graphics = (Graphics2D) g;
		g.setColor(background);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (anim != null && displayed != null && img != null) {
			// Repeats the wrap from update, because key presses change animframe between ticks.
			if (animframe >= anim.getNumFrames()) {
				animframe = 0;
			}
			if (animframe < 0) {
				animframe = anim.getNumFrames() - 1;
			}
			if (this.animating) {
				animframe = anim.getFrameNum(this.framecount);
			}
			graphics.setComposite(this.displayed.getCompositeMode());

			AffineTransform at = getStandardTransform();
			// The frame's own transform is applied in sprite space, before the view transform.
			at.concatenate(this.displayed.getTransform());
			graphics.drawImage(img, at, null);

			if (this.displayed.hasSubFrame()) {

				for (Frame f : displayed.getSubFrames()) {
					System.out.println(String.format("Subframe axis %d,%d",
							f.getXaxis(), f.getYaxis()));
					// sub is overwritten for each sub-frame, so afterwards it holds the last one
					// drawn.
					sub = sprites.getSprite(f.getSprNo(), this.palette);
					at = getStandardTransform();
					at.concatenate(f.getTransform());
					graphics.setComposite(f.getCompositeMode());
					graphics.drawImage(sub, at, null);
				}

			}
			// Restores normal drawing after the frame's composite modes, so boxes and text are
			// drawn opaque.
			graphics.setPaintMode();

			for (Box b : this.displayed.getBoxes()) {
				if (b != null) {
					b.drawSelf(axisx, axisy, this.horiflip, this.zoom,
							g);
				}
			}

			g.setColor(Color.BLACK);
			g.drawString(String.format("Anim %s", anims.getAnimName(selected)),
					30, 49);
			// The frame number is shown 1-based; the text lines are 11 px apart at x=30.
			g.drawString(String.format("Frame %d/%d", animframe + 1,
					anim.getNumFrames()), 30, 60);
			g.drawString(String.format("Time %d/%d", anim.getFrameTime(animframe),
					anim.getTotalDuration()), 30, 71);
			g.drawString(String.format("Duration %d", anim.getDuration(animframe)),
					30, 82);

			if (animframe == anim.getLoopPoint()) {
				g.drawString("Loop Point", 30, 93);
			}

		}

		if (this.showAxis) {
			g.setColor(Color.WHITE);
			// A 7 px white cross marks the axis point.
			g.drawLine(axisx - 3, axisy, axisx + 3, axisy);
			g.drawLine(axisx, axisy - 3, axisx, axisy + 3);
		}
	}

	public static void main(String[] args) throws IOException {

		JFrame window = new JFrame();
		YataView tileView = new YataView(window);
		window.setContentPane(tileView);
		// Closing is left to the panel, which is registered as the window listener.
		window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(tileView);
		window.setJMenuBar(menu);
		window.setResizable(true);
		window.setVisible(true);
	}

	@Override
	protected void setCharacter(view.Character c) {
		// A character that is already shown is not reloaded.
		if (currentChar == c) {
			return;
		}
		System.gc();

		if (selectedFolder == null) {
			return;
		}
		if (!selectedFolder.exists()) {
			return;
		}
		// currentChar is set only after the load, so an early return leaves it unchanged.
		YATALoader yl = new YATALoader(selectedFolder, c);
		sprites = yl.getSprites();

		palettes = yl.getPalettes();
		anims = yl.getAnims();
		this.selected = 0;

		this.animframe = 0;

		// Skips missing indices; if anims 0 and 1 are missing and 2 exists, selected becomes 2.
		while (!anims.animExists(selected)) {
			selected++;
		}
		anim = anims.getAnim(selected);
		currentChar = c;
	}

	@Override
	protected void setCharList(view.Character[] values) {
		// A new list is a new load: its first character is read again even if it was shown.
		currentChar = null;
		charlist.removeAllItems();
		for (view.Character c : values) {
			charlist.addItem(c);
		}
		// This fires the list's item events, which load the first character. On an empty list
		// JComboBox throws IllegalArgumentException.
		charlist.setSelectedIndex(0);
	}

	@Override
	public void keyPressed(KeyEvent event) {
		int code = event.getKeyCode();
		// Keys are ignored until a character's sprites are loaded.
		if (sprites == null) {
			return;
		}
		int prev = selected;
		switch (code) {

		case KeyEvent.VK_LEFT:
			this.animating = false;
			// Stepping stops playback; the wrap happens in update and paintComponent.
			animframe--;
			break;

		case KeyEvent.VK_RIGHT:
			this.animating = false;
			animframe++;
			break;

		case KeyEvent.VK_1:
			this.zoom++;
			break;
		case KeyEvent.VK_2:
			if (this.zoom > 1) {
				this.zoom--;
			}
			break;

		case KeyEvent.VK_Z:
			// Steps to the previous existing anim; with selected 3, anim 2 missing and anim 1
			// present, it lands on 1. If nothing exists below, it stays on prev.
			if (selected > 0) {
				selected--;
			}
			while (!anims.animExists(selected)) {
				selected--;
				if (selected < 0) {
					selected = prev;
					break;
				}
			}
			if (this.animating) {
				this.reset();
			}
			loading = true;
			break;

		case KeyEvent.VK_A:
			int max = anims.getNumAnims();
			// Steps up to the next existing anim, no further than index max-1; if none is found it
			// returns to prev.
			if (selected < max - 1) {
				selected++;
			}
			while (!anims.animExists(selected)) {
				if (selected < max - 1) {
					selected++;
				} else {
					selected = prev;
					break;
				}
			}
			if (this.animating) {
				this.reset();
			}
			loading = true;

			break;

		case KeyEvent.VK_X:
			// Palettes run from 0 to count-1. Clearing displayed makes the next tick reload the
			// sprite in the new palette.
			if (palette > 0) {
				palette--;
			}
			System.out.println("Displaying palette " + palette);
			loading = true;
			this.displayed = null;
			reset();
			break;

		case KeyEvent.VK_S:
			max = palettes.getNumPalettes();
			if (palette < max - 1) {
				palette++;
			}
			System.out.println("Displaying palette " + palette);
			loading = true;
			this.displayed = null;
			reset();
			break;
		}

		// The anim object is replaced only when the index actually changed.
		if (selected != prev) {
			anim = anims.getAnim(selected);
		}
	}
	

	@Override
	public void keyReleased(KeyEvent event) {

		switch (event.getKeyCode()) {

		// There is no break here, so releasing Space also clears loading, the same as the four
		// keys below.
		case KeyEvent.VK_SPACE:
			this.animating = !this.animating;
			if (animating) {
				reset();
			}

		case KeyEvent.VK_Z:
		case KeyEvent.VK_A:
		case KeyEvent.VK_X:
		case KeyEvent.VK_S:
			loading = false;
		}
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
		this.repaint();
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		Object item = event.getSource();

		// List events arriving while an animation or palette key is held are dropped.
		if (loading) {
			return;
		}
		// Any selection change resets to palette 0; setCharacter starts a newly chosen character at
		// its first existing anim (the list reports the old and the new item, so resetting selected
		// here would undo that on the second report).
		palette = 0;
		// Only the character list triggers a load; repeated reports with the same selected item
		// load it only once, because setCharacter skips a character that is already shown.
		if (item == charlist) {
			setCharacter((view.Character) ((JComboBox) item).getSelectedItem());
		}
		loadImage();
	}

}
