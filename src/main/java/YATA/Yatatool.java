/*
 * Swing panel for a sprite viewer that turns mouse drags into a moved display axis and menu
 * commands into view toggles, folder loading and PNG dumps of sprites or animation frames.
 * Settings live in a static Properties object that each command updates and that window closing
 * saves to yataviewer.properties before exiting. mousePressed must run before mouseDragged,
 * because dragging reads the point and axis that the press recorded. loadImage and setCharacter
 * are empty in this class, so the display refresh after loading or dumping comes only from an
 * override.
 */
package YATA;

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
import java.io.PrintStream;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

import view.ColorPick;

public class Yatatool extends JPanel implements ActionListener, MouseListener, MouseMotionListener, WindowListener {
	private static final long serialVersionUID = 1;
	public void mouseClicked(MouseEvent e){}
	public void mouseMoved(MouseEvent e){}
	/**
	 * start and tempaxis are set in mousePressed; mouseDragged reads both, so each drag is
	 * measured from the press, not from the previous drag event.
	 */
	protected Point tempaxis, start, end;
	/**
	 * The new axis is the axis at press time plus the total pointer offset since the press.
	 * Example: press at (100,50) with the axis at (256,180), drag to (130,40), and the axis
	 * becomes (286,170).
	 */
	public void mouseDragged(MouseEvent e){
		end = e.getPoint();
		double deltax = end.getX() - start.getX();
		double deltay = end.getY() - start.getY();
		axisx = (int) deltax + (int)tempaxis.getX();
		axisy = (int) deltay + (int)tempaxis.getY();
		repaint();
	}
	public void mouseReleased(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mousePressed(MouseEvent e){
		// Snapshot the axis so that repeated drag events don't add their offsets on top of each
		// other.
		tempaxis = new Point(axisx, axisy);
		start = e.getPoint();
	}
	public void mouseExited(MouseEvent e){}

	/**
	 * Set to true during folder loading and sprite dumps and back to false afterwards; nothing in
	 * this class reads it.
	 */
	protected boolean loading = true;
	protected boolean showAxis = false;
	protected boolean horiflip = false;
	protected double zoom = 1.00;
	protected JFileChooser fileChooser;
	protected File selectedFolder;
	protected JComboBox<view.Character> charlist = new JComboBox<view.Character>();

	protected view.Character currentChar;
	/**
	 * Static, so every instance shares one settings object; keys written here include dir, axis,
	 * horiflip, the bgcolor components, the window geometry and spriteAxisX/Y.
	 */
	protected static Properties properties = new Properties();

	protected BufferedImage img;

	protected Sprites sprites;
	protected Anims anims;
	protected int selected = 0;

	protected Palettes palettes;
	protected int palette = 0;

	protected Color background = Color.MAGENTA;

	/**
	 * Screen position of the drawing axis, starting at (256,180), moved by dragging and saved on
	 * close.
	 */
	protected int axisx = 256;
	protected int axisy = 180;
	protected int spraxisx = 0;
	protected int spraxisy = 0;

	protected Yatatool(JFrame parent){
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Replaces every combo entry and selects the first one; an empty array makes
	 * setSelectedIndex(0) throw IllegalArgumentException.
	 */
	protected void setCharList(view.Character[] values){
		this.charlist.removeAllItems();
		for (view.Character c : values){
			this.charlist.addItem(c); 
		}
		this.charlist.setSelectedIndex(0);
	}

	protected void loadImage(){
	}
	protected void setCharacter(view.Character c){
	}

	public void actionPerformed(ActionEvent evt) {
		String event = evt.getActionCommand();
		if (event.equals("Load Yatagarasu Folder")) {
			loading = true;
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
				selectedFolder = fileChooser.getSelectedFile();
				properties.setProperty("dir", selectedFolder.getPath());
				// The order matters: the list is filled first, then the character is taken from
				// the new selection, and only then is the image loaded for it.
				setCharList(YATACharacters.values());
				setCharacter((view.Character)charlist.getSelectedItem());
				loadImage();
			}
			// Runs whether or not the dialog was approved, so the chooser never keeps a filter
			// after this command.
			fileChooser.setFileFilter(null);
			loading = false;
		} else if(event.equals("Toggle Axis")){
			showAxis = !showAxis;
			properties.put("axis", String.valueOf(showAxis));
			repaint();
		} else if(event.equals("Horizontal Flip")){
			horiflip = !horiflip;
			properties.put("horiflip", String.valueOf(horiflip));
			repaint();
		} else if(event.equals("Save Current Sprite")){
			view.Character c = (view.Character)charlist.getSelectedItem();
			try {
				// Written to the working directory, named from the character's string form and the
				// selected index, such as name_3.png.
				ImageIO.write(img, "png", new File(String.format("%s_%d.png", c, selected)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if(event.equals("Save Raw Data")){
			try (FileOutputStream fos = new FileOutputStream(new File("raw.bin"))) {
				// Dumps the selected sprite's bytes to raw.bin in the working directory, replacing
				// any earlier dump.
				fos.write(sprites.getSpriteDats(selected));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if(event.equals("Save All Sprites")){
			view.Character c = (view.Character)charlist.getSelectedItem();
			if (sprites == null)
				return;
			loading = true;
			File outFolder = new File(String.format("sprites/%s", c));
			outFolder.mkdirs();
			int[] dimensions = null;
			// Two passes: the first finds one bounding box over every frame and subframe of every
			// animation, using palette 0. The second draws each image onto a canvas of that size,
			// so the axis sits at the same pixel in every PNG.
			if (anims != null){	// Save all animation frames
				// The bounds start at 0, so the axis origin always lies inside the box. Example: a
				// frame at x=-40 that is 80 wide gives lowx -40 and highx 40; a later one at x=-10
				// that is 120 wide raises highx to 110, so the width is 150.
				int lowx = 0, lowy = 0, highx = 0, highy = 0;
				for (int n = 0; n < anims.getNumAnims(); n++){
					if (anims.animExists(n)){
						Anim anim = anims.getAnim(n);
						System.out.println("Anim " + n);
						for (int m = 0; m < anim.getNumFrames(); m++){
							Frame f = anim.getFrameByNum(m);
							int[] dim = new int[4];
							dim[0] = f.getXaxis();
							dim[1] = f.getYaxis();
							BufferedImage bi = sprites.getSprite(f.getSprNo(), 0);
							dim[2] = bi.getWidth()+dim[0];
							dim[3] = bi.getHeight()+dim[1];
							if (dim[0] < lowx)
								lowx = dim[0];
							if (dim[1] < lowy)
								lowy = dim[1];
							if (dim[2] > highx)
								highx = dim[2];
							if (dim[3] > highy)
								highy = dim[3];

							if (f.hasSubFrame()){
								dim[0] = f.getSubX();
								dim[1] = f.getSubY();
								bi = sprites.getSprite(f.getSubSpr(), 0);
								dim[2] = bi.getWidth()+dim[0];
								dim[3] = bi.getHeight()+dim[1];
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
				int axisx = lowx;
				int axisy = lowy;

				// The layout is {width, height, lowx, lowy}. Each image is placed at its offset
				// minus lowx/lowy, so a frame at x=-40 with lowx -40 lands in column 0.
				dimensions = new int[] {totalWidth, totalHeight, axisx, axisy};

				for (int n = 0; n < anims.getNumAnims(); n++){
					if (anims.animExists(n)){
						outFolder = new File(String.format("sprites/%s/%s", c, anims.getAnimName(n)));
						outFolder.mkdirs();
						Anim anim = anims.getAnim(n);
						for (int m = 0; m < anim.getNumFrames(); m++){
							Frame f = anim.getFrameByNum(m);
							BufferedImage bi;
							// This reuses the img field, which is why the display is reloaded
							// after the dump.
							img = sprites.getSprite(f.getSprNo(), 0);
							// Indexed images keep their palette by copying raw indices, one byte
							// per pixel. Any other image is copied as ARGB through getRGB and
							// setRGB.
							if (img.getColorModel() instanceof IndexColorModel){
								bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_BYTE_INDEXED, (IndexColorModel) img.getColorModel());
								byte[] rasterData = new byte[img.getWidth()*img.getHeight()];
								img.getRaster().getDataElements(0,0, img.getWidth(), img.getHeight(), rasterData);
								bi.getRaster().setDataElements(f.getXaxis()-dimensions[2], f.getYaxis()-dimensions[3], img.getWidth(), img.getHeight(), rasterData);
							} else {
								bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_INT_ARGB);
								int[] rasterData = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
								bi.setRGB(f.getXaxis()-dimensions[2], f.getYaxis()-dimensions[3], img.getWidth(), img.getHeight(), rasterData, 0, img.getWidth());
							}
							try {
								// The animation number is padded to 3 digits and the frame to 2,
								// so animation 5, frame 7 becomes name_005_07.png in that
								// animation's folder.
								ImageIO.write(bi, "png", new File(String.format("sprites/%s/%s/%s_%03d_%02d.png", c, anims.getAnimName(n), c, n, m)));
							} catch (IOException e) {
								e.printStackTrace();
							}
							// A subframe is written as its own PNG with a _2 suffix on the same
							// shared canvas; it is not merged into the main frame's image.
							if (f.hasSubFrame()){
								img = sprites.getSprite(f.getSubSpr(), 0);
								if (img.getColorModel() instanceof IndexColorModel){
									bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_BYTE_INDEXED, (IndexColorModel) img.getColorModel());
									byte[] rasterData = new byte[img.getWidth()*img.getHeight()];
									img.getRaster().getDataElements(0,0, img.getWidth(), img.getHeight(), rasterData);
									bi.getRaster().setDataElements(f.getSubX()-dimensions[2], f.getSubY()-dimensions[3], img.getWidth(), img.getHeight(), rasterData);
								} else {
									bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_INT_ARGB);
									int[] rasterData = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
									bi.setRGB(f.getSubX()-dimensions[2], f.getSubY()-dimensions[3], img.getWidth(), img.getHeight(), rasterData, 0, img.getWidth());
								}
								try {
									ImageIO.write(bi, "png", new File(String.format("sprites/%s/%s/%s_%03d_%02d_2.png", c, anims.getAnimName(n), c, n, m)));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} else {	// Save sprites
				// Without animations, each sprite is dumped in the current palette. getIdealSize
				// supplies the same four-value layout; when it returns null, each sprite is
				// written at its own size.
				int max = sprites.getNumSprites();
				dimensions = sprites.getIdealSize();
				for (int n = 0; n < max; n++){
					if (sprites.spriteExists(n)){
						img = sprites.getSprite(n, palette);
						if (dimensions != null){
							BufferedImage bi;
							if (img.getColorModel() instanceof IndexColorModel){
								bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_BYTE_INDEXED, (IndexColorModel) img.getColorModel());
								byte[] rasterData = new byte[img.getWidth()*img.getHeight()];
								img.getRaster().getDataElements(0,0, img.getWidth(), img.getHeight(), rasterData);
								bi.getRaster().setDataElements(sprites.getXaxis(n)-dimensions[2], sprites.getYaxis(n)-dimensions[3], img.getWidth(), img.getHeight(), rasterData);
							} else {
								bi = new BufferedImage(dimensions[0], dimensions[1], BufferedImage.TYPE_INT_ARGB);
								int[] rasterData = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
								bi.setRGB(sprites.getXaxis(n)-dimensions[2], sprites.getYaxis(n)-dimensions[3], img.getWidth(), img.getHeight(), rasterData, 0, img.getWidth());
							}
							img = bi;
						}
						try {
							// Sprite numbers are padded to 4 digits, such as name_0042.png.
							ImageIO.write(img, "png", new File(String.format("sprites/%s/%s_%04d.png", c, c, n)));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// The animation branch always sets dimensions; in the sprite branch a null from
			// getIdealSize left every sprite at its own size, with no shared axis to write.
			if (dimensions != null){
				try {
					// Records lowx and lowy, for example "Axis: -40, -30", so the canvas offset
					// can be undone later.
					PrintStream p = new PrintStream(new FileOutputStream(String.format("sprites/%s/axis.txt", c)));
					p.println(String.format("Axis: %d, %d", dimensions[2], dimensions[3]));
					p.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// The dump went through img: show the current frame again.
			loadImage();
			loading = false;
		} else if(event.equals("Change Background Color")){
			background = ColorPick.showDialog(this, this, background);
			// The colour is stored as three decimal strings, one per channel, which the properties
			// file needs because it holds only strings.
			properties.setProperty("bgcolorR", background.getRed()+"");
			properties.setProperty("bgcolorG", background.getGreen()+"");
			properties.setProperty("bgcolorB", background.getBlue()+"");
		}
	}

	/**
	 * Saves the window size and position and the drag axis. Any exception during saving is
	 * swallowed, so System.exit still ends the program.
	 */
	public void windowClosing(WindowEvent evt){
		try{
			Window w = evt.getWindow();
			properties.setProperty("windowSizeX", w.getSize().width+"");
			properties.setProperty("windowSizeY", w.getSize().height+"");
			properties.setProperty("windowPosX", w.getX()+"");
			properties.setProperty("windowPosY", w.getY()+"");
			properties.setProperty("spriteAxisX", axisx+"");
			properties.setProperty("spriteAxisY", axisy+"");
			properties.store(new FileOutputStream("yataviewer.properties"), null);
		}catch(Exception e){}

		System.exit(0);
	}

	public void windowDeactivated(WindowEvent evt){}
	public void windowDeiconified(WindowEvent evt){}
	public void windowIconified(WindowEvent evt){}
	public void windowOpened(WindowEvent evt){}
	public void windowActivated(WindowEvent evt){}
	public void windowClosed(WindowEvent evt){}
}
