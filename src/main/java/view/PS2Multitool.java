/*
 * Base Swing panel for a sprite viewer that loads character data from many games and exports it as
 * images. A menu command picks a game mode, opens a folder or file, fills the character combo box
 * from that game's enum, then calls setCharacter and loadImage, which do nothing in this class.
 * The export commands read the shared sprites, anims, img, selected and palette fields. A mouse
 * drag moves the display axis. Closing the window writes the settings to a properties file and
 * exits the JVM.
 */
package view;

import ANGEL.AngelCharacters;

import AQUA.AquaCharacters;

import CFE.CFECharacters;

import FENDAZO.CCCharacters;

import CVS2.CVS2Characters;

import Fuuka.FuukaCharacters;

import KOF2K.KOF2KCharacters;

import KOF2K1.KOF2K1Characters;

import KOF2K2.KOF2K2Characters;

import KOF2K3.S2K3Characters;

import KOF99.KOF99Characters;

import KOFXI.XICharacters;

import ZALVIFEN.XIIICharacters;

import RALRIVIA.RalriviaCharacters;

import MOTW.MOTWCharacters;

import MVC2.MVC2Characters;

import NGBC.NGBCCharacters;
import NGBC.NGBCCharacters2;

import REBOUT94.REBOUT94HIGHCharacters;
import REBOUT94.REBOUT94LOWCharacters;

import SVC.SVCCharacters;

import UM2K2.UM2K2Characters;

import EVTELOR.VGCharacters;

import XIII360.XIIICharacters360;

import YATA.YATACharacters;

import generic.Anim;
import generic.Anims;
import generic.Frame;
import generic.Palettes;
import generic.Sprites;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PS2Multitool extends JPanel implements ActionListener, MouseListener, MouseMotionListener, WindowListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Axis value and mouse point captured on press. Each drag event measures its offset from
	 * these, not from the previous drag event.
	 */
	protected Point tempaxis;
	protected Point start;
	protected Point end;
	/**
	 * Starts true. Each load and full-dump command sets it true for its whole run and false when
	 * done.
	 */
	protected boolean loading = true;
	protected boolean showAxis = false;
	protected boolean horiflip = false;
	protected double zoom = 1;
	protected Mode mode;
	protected JFileChooser fileChooser;
	protected File selectedFolder;
	/**
	 * Holds the constants of the enum for the game loaded last. Its selected item names the
	 * character that is shown and saved, and forms the file and folder names of the exports.
	 */
	protected JComboBox<Character> charlist = new JComboBox<Character>();
	protected Character currentChar;
	/**
	 * Static, so one set of settings is shared by every instance. Keys written here include dir,
	 * axis, horiflip, bgcolorR/G/B, window size and position, and spriteAxisX/Y. They reach disk
	 * only in windowClosing.
	 */
	protected static Properties properties = new Properties();

	protected BufferedImage img;
	protected Sprites sprites;
	protected Anims anims;
	/**
	 * Sprite index used by "Save Current Sprite" (as the number in the file name) and by "Save Raw
	 * Data".
	 */
	protected int selected = 0;

	protected Palettes palettes;
	/**
	 * Palette index passed to getSprite in the full dump without animations. In 2K2UM mode an
	 * offset is added to it first.
	 */
	protected int palette = 0;

	protected Color background = Color.MAGENTA;
	/**
	 * Display axis in panel pixels, starting at (256, 180). Dragging moves it, and closing the
	 * window saves it as spriteAxisX/Y.
	 */
	protected int axisx = 256;
	protected int axisy = 180;
	protected int spraxisx = 0;
	protected int spraxisy = 0;

	/**
	 * Only press and drag do any work. The other mouse callbacks are empty.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// New axis = axis at press + (current point − press point). Example: press at (100, 50)
		// with axis (256, 180), drag to (110, 45), giving axis (266, 175). Needs mousePressed to
		// have set start and tempaxis first.
		end = e.getPoint();
		double deltax = end.getX() - start.getX();
		double deltay = end.getY() - start.getY();

		axisx = ((int) deltax + (int) tempaxis.getX());
		axisy = ((int) deltay + (int) tempaxis.getY());
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Snapshots the axis and press point so that a drag moves the axis relative to where it
		// stood when the button went down.
		tempaxis = new Point(axisx, axisy);
		start = e.getPoint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * The panel listens to its own mouse events. fileChooser is not created here, and the load
	 * commands in actionPerformed need it set before use.
	 */
	protected PS2Multitool(JFrame parent) {
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	protected void setCharList(Character[] values) {
		// Clears the list, then adds every value. setSelectedIndex(0) throws
		// IllegalArgumentException for an empty array, because index 0 does not exist in an empty
		// box.
		charlist.removeAllItems();

		for (Character c : values)
			charlist.addItem(c);

		charlist.setSelectedIndex(0);
	}

	/**
	 * Empty here. Called after every successful load and at the end of "Save All Sprites" so the
	 * display shows the selected item again.
	 */
	protected void loadImage() {
	}

	/**
	 * Empty here. The load commands call it with the first character of the new list, and the full
	 * dump calls it before reading sprites and anims.
	 */
	protected void setCharacter(Character c) {
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// Dispatches on the exact action command string. A command that matches no branch does
		// nothing.
		String event = actionEvent.getActionCommand();
		// Every load branch follows the same steps. It sets loading and mode, shows the chooser,
		// and on approval stores the path under "dir", refills the list, selects the first
		// character and loads its image. On cancel, mode has still changed but the list and data
		// stay as they were.
		if (event.equals("Load XI Folder")) {
			loading = true;
			mode = Mode.MODEXI;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(XICharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load NGBC Folder")) {
			loading = true;
			mode = Mode.MODENGBC;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(NGBCCharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load NGBC Folder (XBLA)")) {
			loading = true;
			mode = Mode.MODENGBC2;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(NGBCCharacters2.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load 2K2UM Folder")) {
			loading = true;
			mode = Mode.MODE2K2UM;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(UM2K2Characters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load 2K2 Folder")) {
			loading = true;
			mode = Mode.MODE2K2;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(KOF2K2Characters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load 2K3 Folder")) {
			loading = true;
			mode = Mode.MODE2K3;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(S2K3Characters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load MOTW Folder")) {
			loading = true;
			mode = Mode.MODEMOTW;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(MOTWCharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load Rebout '94 LOW-Res")) {
			loading = true;
			mode = Mode.MODEREBOUT94;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(REBOUT94LOWCharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load Rebout '94 HI-Res")) {
			loading = true;
			mode = Mode.MODEREBOUT94;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(REBOUT94HIGHCharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load SNK vs Capcom Chaos")) {
			loading = true;
			mode = Mode.MODESVC;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(SVCCharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load KOF NESTS Collection (99,2000,2001)")) {
			loading = true;
			mode = Mode.MODENESTS;
			// File-based games set a filter and FILES_ONLY. Each branch sets its own selection
			// mode, so a setting left over from the previous command does not carry into the next
			// one.
			fileChooser.setFileFilter(new NESTSFilter());
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				// The exact, case-sensitive file name chooses the enum. A name other than these
				// three leaves the previous game's characters in the list while mode is MODENESTS.
				String fname = selectedFolder.getName();
				if (fname.equals("KOF01PS.AFS"))
					this.setCharList(KOF2K1Characters.values());
				if (fname.equals("KOF2KPS.AFS"))
					this.setCharList(KOF2KCharacters.values());
				if (fname.equals("KOF99PS.AFS"))
					this.setCharList(KOF99Characters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			// Clears the filter so that later dialogs list every file again. selectedFolder holds
			// a file, not a folder, in this branch.
			fileChooser.setFileFilter(null);
			loading = false;
		} else if (event.equals("Load Capcom vs. SNK 2")) {
			loading = true;
			mode = Mode.MODECVS2;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(CVS2Characters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load Marvel vs Capcom 2")) {
			loading = true;
			mode = Mode.MODEMVC2;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(MVC2Characters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load Capcom Fighting Evolution")) {
			loading = true;
			mode = Mode.MODECFE;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(CFECharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load XIII Folder")) {
			loading = true;
			mode = Mode.MODEXIII;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(XIIICharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			loading = false;
		} else if (event.equals("Load XIII (360) File")) {
			loading = true;
			mode = Mode.MODEXIII360;
			// Opens a single file like the NESTS branch, but always uses one enum.
			fileChooser.setFileFilter(new XIII360Filter());
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(XIIICharacters360.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			fileChooser.setFileFilter(null);
			loading = false;
		} else if (event.equals("Load Fuuka Taisen")) {
			loading = true;
			mode = Mode.FUUKA;
			fileChooser.setFileFilter(new FuukaFilter());
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(FuukaCharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			fileChooser.setFileFilter(null);
			loading = false;
		} else if (event.equals("Load Angel Eyes")) {
			loading = true;
			mode = Mode.ANGEL;
			fileChooser.setFileFilter(new AngelFilter());
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(AngelCharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			fileChooser.setFileFilter(null);
			loading = false;
		} else if (event.equals("Load Yatagarasu")) {
			loading = true;
			mode = Mode.YATA;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(YATACharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			fileChooser.setFileFilter(null);
			loading = false;
		} else if (event.equals("Load Aquapazza")) {
			loading = true;
			mode = Mode.AQUA;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(AquaCharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			fileChooser.setFileFilter(null);
			loading = false;
		} else if (event.equals("Load Variable Geo Custom")) {
			loading = true;
			mode = Mode.VG;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(VGCharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			fileChooser.setFileFilter(null);
			loading = false;
		} else if (event.equals("Load Chaos Code")) {
			loading = true;
			mode = Mode.CC;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(CCCharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			fileChooser.setFileFilter(null);
			loading = false;
		} else if (event.equals("Load Shin Ralrivia Musou: Otome Taisen")) {
			loading = true;
			mode = Mode.RALRIVIA;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				this.setCharList(RalriviaCharacters.values());
				this.setCharacter((Character) charlist.getSelectedItem());
				this.loadImage();
			}
			fileChooser.setFileFilter(null);
			loading = false;
		} else if (event.equals("Toggle Axis")) {
			// Stored as the string "true" or "false". The new value takes effect on the next
			// repaint.
			showAxis = !showAxis;
			properties.put("axis", String.valueOf(showAxis));
			repaint();
		} else if (event.equals("Horizontal Flip")) {
			horiflip = !horiflip;
			properties.put("horiflip", String.valueOf(horiflip));
			repaint();
		} else if (event.equals("Save Current Sprite")) {
			Character c = (Character) charlist.getSelectedItem();
			try {
				// Writes whatever img holds to the working directory as
				// "<character>_<selected>.png". An existing file with that name is overwritten.
				ImageIO.write(img, "png", new File(String.format("%s_%d.png", c, selected)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (event.equals("Save Raw Data")) {
			try {
				// Writes the bytes from getSpriteDats(selected) to raw.bin in the working
				// directory, replacing any earlier file. try-with-resources closes the stream even
				// when the write fails.
				try (FileOutputStream fos = new FileOutputStream(new File("raw.bin"))) {
					fos.write(sprites.getSpriteDats(selected));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (event.equals("Save All Sprites")) {

			// The helper and its thread are used only in the path without animations.
			DumpHelper dumpHelper = new DumpHelper();
			Thread t = null;

			Character c = (Character) charlist.getSelectedItem();

			// Returns before loading is set, so an early exit leaves the flag unchanged.
			if (sprites == null)
				return;

			loading = true;
			setCharacter(c);

			// Relative to the working directory. mkdirs also creates "sprites" when it is missing.
			File outFolder = new File(String.format("sprites/%s", c));
			outFolder.mkdirs();

			int[] dimensions = null;

			// With animations, each frame is written on one canvas shared by the whole character.
			// Without them, each existing sprite is written through the helper thread.
			if (anims != null) {
				// get largest frame size
				int lowx = 0;
				int lowy = 0;
				int highx = 0;
				int highy = 0;
				for (int n = 0; n < anims.getNumAnims(); n++) {
					if (anims.animExists(n)) {
						Anim anim = anims.getAnim(n);
						System.out.println("Anim " + n);
						for (int m = 0; m < anim.getNumFrames(); m++) {
							Frame f = anim.getFrameByNum(m);
							int[] dim = new int[4];
							dim[0] = f.getXaxis();
							dim[1] = f.getYaxis();
							// Size is taken with palette 0, the same palette the dump below uses.
							BufferedImage bi = sprites.getSprite(f.getSprNo(), 0);
							dim[2] = bi.getWidth() + dim[0];
							dim[3] = bi.getHeight() + dim[1];
							if (dim[0] < lowx)
								lowx = dim[0];
							if (dim[1] < lowy)
								lowy = dim[1];
							if (dim[2] > highx)
								highx = dim[2];
							if (dim[3] > highy)
								highy = dim[3];

							// Second sprites of a frame widen the bounds too, so pasting them
							// later stays inside the canvas.
							if (f.hasSubFrame()) {
								dim[0] = f.getSubX();
								dim[1] = f.getSubY();
								bi = sprites.getSprite(f.getSubSpr(), 0);
								dim[2] = bi.getWidth() + dim[0];
								dim[3] = bi.getHeight() + dim[1];
								if (dim[0] < lowx)
									lowx = dim[0];
								if (dim[1] < lowy)
									lowy = dim[1];
								if (dim[2] > highx)
									highx = dim[2];
								if (dim[3] > highy)
									highy = dim[3];
							}
						}
					}
				}
				int totalWidth = highx - lowx;
				int totalHeight = highy - lowy;
				// The canvas origin is the lowest offset found; the display axis fields are left
				// unchanged. Each sprite is later pasted at its offset minus this origin, so the
				// lowest one lands at 0.
				dimensions = new int[] { totalWidth, totalHeight, lowx, lowy };

				// dump
				for (int n = 0; n < anims.getNumAnims(); n++) {
					if (anims.animExists(n)) {
						// One subfolder per existing animation, named by getAnimName. The same
						// name appears again in each file path.
						outFolder = new File(String.format("sprites/%s/%s", c, anims.getAnimName(n)));
						outFolder.mkdirs();
						Anim anim = anims.getAnim(n);
						for (int m = 0; m < anim.getNumFrames(); m++) {
							Frame f = anim.getFrameByNum(m);
							// Overwrites the shared img field. The loadImage call at the end of
							// the command restores the display.
							img = sprites.getSprite(f.getSprNo(), 0);
							BufferedImage bi;

							// Indexed sprites copy raw palette indices onto a canvas that uses the
							// source color model, so the PNG stays indexed and unfilled pixels
							// hold index 0. Other sprites are converted to ARGB, where unfilled
							// pixels are zero and therefore transparent.
							if (img.getColorModel() instanceof IndexColorModel) {
								// indexed color image
								bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_BYTE_INDEXED,
										(IndexColorModel) img.getColorModel());
								// One byte per pixel, the width × height region copied out of the
								// source raster.
								byte[] rasterData = new byte[img.getWidth() * img.getHeight()];
								img.getRaster().getDataElements(0, 0, img.getWidth(), img.getHeight(), rasterData);
								// The paste position is the frame offset minus the canvas origin.
								// Example: xaxis −40 with lowx −40 pastes at column 0, and xaxis
								// −10 pastes at column 30.
								bi.getRaster().setDataElements(f.getXaxis() - dimensions[2],
										f.getYaxis() - dimensions[3], img.getWidth(), img.getHeight(), rasterData);
							} else {
								// normal image
								bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_INT_ARGB);
								int[] rasterData = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
								bi.setRGB(f.getXaxis() - dimensions[2], f.getYaxis() - dimensions[3],
										img.getWidth(), img.getHeight(), rasterData, 0, img.getWidth());
							}

							try {
								// Name pattern is <character>_<anim, 3 digits>_<frame, 2
								// digits>.png. Example: animation 5, frame 3 gives "_005_03.png".
								ImageIO.write(bi, "png", new File(String.format("sprites/%s/%s/%s_%03d_%02d.png", c,
										anims.getAnimName(n), c, n, m)));
							} catch (IOException e) {
								e.printStackTrace();
							}

							// The second sprite gets its own canvas of the same size and origin,
							// saved with a "_2" suffix, so the two files line up when layered.
							if (f.hasSubFrame()) {
								img = sprites.getSprite(f.getSubSpr(), 0);
								if (img.getColorModel() instanceof IndexColorModel) {
									// indexed color image
									bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_BYTE_INDEXED,
											(IndexColorModel) img.getColorModel());
									byte[] rasterData = new byte[img.getWidth() * img.getHeight()];
									img.getRaster().getDataElements(0, 0, img.getWidth(), img.getHeight(), rasterData);
									bi.getRaster().setDataElements(f.getSubX() - dimensions[2],
											f.getSubY() - dimensions[3], img.getWidth(), img.getHeight(), rasterData);
								} else {
									// normal image
									bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_INT_ARGB);
									int[] rasterData = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
									bi.setRGB(f.getSubX() - dimensions[2], f.getSubY() - dimensions[3],
											img.getWidth(), img.getHeight(), rasterData, 0, img.getWidth());
								}
								try {
									ImageIO.write(bi, "png", new File(String.format("sprites/%s/%s/%s_%03d_%02d_2.png",
											c, anims.getAnimName(n), c, n, m)));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

			} else {

				// Goes through indices 0 to getNumSprites() − 1 and skips those for which
				// spriteExists is false.
				int max = sprites.getNumSprites();
				// Read as {width, height, originX, originY}, the same layout as above. When it is
				// null, each sprite is written at its own size without a canvas.
				dimensions = sprites.getIdealSize();
				for (int n = 0; n < max; n++) {
					if (sprites.spriteExists(n)) {
						switch (mode) {
						case MODE2K2UM:
							// 2K2UM picks a palette block per character. Example: character number
							// 2 with palette 1 gives 16 + 8 + 1 = 25.
							img = sprites.getSprite(n, 16 + (4 * c.getCharacterNumber()) + palette);
							break;
						default:
							img = sprites.getSprite(n, palette);
							break;
						}

						if (dimensions != null) {
							BufferedImage bi;
							if (img.getColorModel() instanceof IndexColorModel) {
								// indexed color image
								bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_BYTE_INDEXED,
										(IndexColorModel) img.getColorModel());
								byte[] rasterData = new byte[img.getWidth() * img.getHeight()];
								img.getRaster().getDataElements(0, 0, img.getWidth(), img.getHeight(), rasterData);
								// Places the sprite by its own axis from sprites, minus the origin
								// from getIdealSize.
								bi.getRaster().setDataElements(sprites.getXaxis(n) - dimensions[2],
										sprites.getYaxis(n) - dimensions[3], img.getWidth(), img.getHeight(), rasterData);
							} else {
								// normal image
								bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_INT_ARGB);
								int[] rasterData = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
								bi.setRGB(sprites.getXaxis(n) - dimensions[2],
										sprites.getYaxis(n) - dimensions[3], img.getWidth(), img.getHeight(), rasterData, 0, img.getWidth());
							}
							// Makes the queued image the padded canvas instead of the bare sprite.
							img = bi;
						}
						// Only one dump thread runs at a time: it is started with the first image
						// and writes every image queued until stop(). A thread that ended is
						// joined before a new one is started on the same helper.
						if (t == null || !t.isAlive()) {
							try {
								if (t != null) {
									t.join();
								}
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							t = new Thread(dumpHelper);
							t.start();
						}

						// Queued under sprites/<character>/<character>_<index, 4 digits>.png.
						// Example: index 7 becomes "_0007.png".
						dumpHelper.queueImage(img, String.format("sprites/%s/%s_%04d.png", c, c, n));
					}
				}
				// The thread ends once it has written the images still queued.
				dumpHelper.stop();

			}

			// The dump went through img: show the current frame again.
			loadImage();
			// Reached by both dump paths. In the path without animations, images may still be
			// being written by the helper thread at this point.
			loading = false;
		} else if (event.equals("Change Background Color")) {
			// The background becomes whatever ColorPick returns. It is stored as three decimal
			// strings, one per channel.
			background = ColorPick.showDialog(this, this, background);
			properties.setProperty("bgcolorR", "" + background.getRed());
			properties.setProperty("bgcolorG", "" + background.getGreen());
			properties.setProperty("bgcolorB", "" + background.getBlue());
		}
	}

	@Override
	public void windowClosing(WindowEvent windowEvent) {
		try {
			Window w = windowEvent.getWindow();
			properties.setProperty("windowSizeX", "" + w.getSize().width);
			properties.setProperty("windowSizeY", "" + w.getSize().height);
			properties.setProperty("windowPosX", "" + w.getX());
			properties.setProperty("windowPosY", "" + w.getY());
			properties.setProperty("spriteAxisX", "" + (axisx));
			properties.setProperty("spriteAxisY", "" + (axisy));
			properties.store(new FileOutputStream("preferences.properties"), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

	/**
	 * Closing is the only window event handled; the other callbacks are empty.
	 */
	@Override
	public void windowDeactivated(WindowEvent e) {

	}

	@Override
	public void windowDeiconified(WindowEvent e) {

	}

	@Override
	public void windowIconified(WindowEvent e) {

	}

	@Override
	public void windowOpened(WindowEvent e) {

	}

	@Override
	public void windowActivated(WindowEvent e) {

	}

	@Override
	public void windowClosed(WindowEvent e) {

	}
}
