package YATA;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import testutil.Gui;

/**
 * Starts the viewer named by args[0]. Given width, height, x, y, red, green, blue it picks that
 * background colour, sets the window size and place and closes the window; else it prints them.
 */
public class YataRun
{
	public static void main(String[] args) throws Exception
	{
		JFrame w = Gui.start(Class.forName(args[0]));
		// With only the class name, it prints the stored settings.
		if (args.length == 1)
		{
			// A late move event of the showing can still change the place: wait until it holds.
			for (Rectangle r = null; !w.getBounds().equals(r); Thread.sleep(300))
				r = w.getBounds();
			Color c = (Color) Gui.get(w.getContentPane(), "background");
			System.out.println(w.getWidth() + " " + w.getHeight() + " " + w.getX() + " " + w.getY() + " " + c.getRed() + " "
					+ c.getGreen() + " " + c.getBlue());
			// The open window keeps the JVM alive, so it exits explicitly.
			System.exit(0);
		}
		int[] v = new int[7];
		for (int n = 0; n < 7; n++)
			v[n] = Integer.parseInt(args[n + 1]);
		// The watcher starts before the click, so it is already polling when the chooser appears.
		answer(new Color(v[4], v[5], v[6]));
		Gui.click(w, "Change Background Color");
		Rectangle bounds = new Rectangle(v[2], v[3], v[0], v[1]);
		// setBounds is repeated until the bounds hold, since a late event can still change them.
		for (; !w.getBounds().equals(bounds); Thread.sleep(300))
			SwingUtilities.invokeAndWait(() -> w.setBounds(bounds));
		// A WINDOW_CLOSING event goes through the viewer's close handling, which stores the
		// settings that closingKeepsWindow reads back.
		SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
	}

	/** Answers the next colour chooser dialog: OK with colour c, or closes it (cancel) if c is null. */
	static void answer(Color c)
	{
		new Thread(() -> {
			try
			{
				// There is no time limit: it polls every 50 ms until one showing dialog with a
				// chooser is answered.
				while (true)
				{
					for (Window d : Window.getWindows())
					{
						JColorChooser chooser = d.isShowing() && d instanceof JDialog ? find(d) : null;
						if (chooser == null)
							continue;
						// The chooser and dialog are touched only on the event thread.
						SwingUtilities.invokeAndWait(() -> {
							if (c == null)
								d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
							else
							{
								chooser.setColor(c);
								((JDialog) d).getRootPane().getDefaultButton().doClick();
							}
						});
						return;
					}
					Thread.sleep(50);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}).start();
	}

	/**
	 * Depth-first search; returns null if no chooser lies below c.
	 */
	static JColorChooser find(Container c)
	{
		for (Component child : c.getComponents())
		{
			JColorChooser found = child instanceof JColorChooser ? (JColorChooser) child
					: child instanceof Container ? find((Container) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
