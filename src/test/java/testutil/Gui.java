package testutil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Drives the programs as a user does: starts a main, answers the file chooser, clicks menu items,
 * presses keys, and runs console tools in their own JVM.
 */
public class Gui
{
	/** A chooser that approves the given file without showing a dialog. */
	static class Approving extends JFileChooser
	{
		private static final long serialVersionUID = 1L;
		final File choice;

		Approving(File choice)
		{
			this.choice = choice;
		}

		@Override
		public int showOpenDialog(Component parent)
		{
			// Approves at once, so no modal dialog blocks the test.
			return APPROVE_OPTION;
		}

		@Override
		public File getSelectedFile()
		{
			return choice;
		}
	}

	/** Runs the program's main and gives back its window. */
	public static JFrame start(Class<?> program) throws Exception
	{
		// The window must exist when main returns; the first frame missing from this snapshot is
		// taken as it.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		program.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		for (Frame f : Frame.getFrames())
			if (!before.contains(f))
				return (JFrame) f;
		throw new AssertionError("no window opened");
	}

	/** Clicks the menu item with this text in the window's menu bar. */
	public static void click(JFrame window, String text) throws Exception
	{
		JMenuItem item = item(window.getJMenuBar(), text);
		if (item == null)
			throw new AssertionError("no menu item " + text);
		// Runs and waits on the event thread, so the menu action has finished before the caller
		// checks state.
		SwingUtilities.invokeAndWait(item::doClick);
	}

	public static JMenuItem item(JMenuBar bar, String text)
	{
		for (int m = 0; m < bar.getMenuCount(); m++)
		{
			JMenu menu = bar.getMenu(m);
			if (menu == null)
				continue;
			for (int n = 0; n < menu.getItemCount(); n++)
			{
				JMenuItem item = menu.getItem(n);
				if (item != null && item.getText().equals(text))
					return item;
			}
		}
		return null;
	}

	/** Clicks a File menu entry, answering its chooser with choice. */
	public static void load(JFrame window, String menuText, File choice) throws Exception
	{
		set(window.getContentPane(), "fileChooser", new Approving(choice));
		// The chooser goes into the content pane's fileChooser field before the click, so the menu
		// handler finds it there.
		click(window, menuText);
	}

	/** Presses and releases a key on the view, as its key listener receives them. */
	public static void key(Component view, int code) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// The view must itself be a KeyListener; the events go straight to it, bypassing focus
			// and the event queue.
			KeyListener listener = (KeyListener) view;
			listener.keyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
			listener.keyReleased(new KeyEvent(view, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Reads a field of the object, declared in its class or any superclass. */
	public static Object get(Object target, String name) throws Exception
	{
		return field(target, name).get(target);
	}

	public static void set(Object target, String name, Object value) throws Exception
	{
		field(target, name).set(target, value);
	}

	static Field field(Object target, String name) throws NoSuchFieldException
	{
		// getDeclaredField sees one class only, so superclasses are walked; a subclass field hides
		// a parent's of the same name.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Waits up to 30 s for a file that another thread writes. */
	public static boolean waitFor(File file) throws InterruptedException
	{
		for (int n = 0; n < 300 && !file.exists(); n++)
			Thread.sleep(100);
		// Only existence is checked, so true does not mean the writer has finished the file.
		return file.exists();
	}

	/**
	 * Runs a console tool's main in its own JVM in folder dir, with stdin fed to it; gives back
	 * what it printed.
	 */
	public static String run(File dir, String stdin, Class<?> tool, String... args) throws IOException, InterruptedException
	{
		List<String> command = new ArrayList<String>();
		// Uses the JVM running the tests, not whatever java is on the path.
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-cp");
		// Surefire runs tests from a manifest-only jar; the real class path is kept in this property.
		command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		command.add(tool.getName());
		command.addAll(Arrays.asList(args));
		dir.mkdirs();
		File log = new File(dir, "tool.log");
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		p.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
		// Closing stdin ends the tool's input; a tool reading to the end would otherwise never
		// exit.
		p.getOutputStream().close();
		// The exit code is not checked; stderr is part of the returned text.
		p.waitFor();
		return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
	}
}
