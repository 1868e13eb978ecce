/*
 * Starts the viewer through its main, then checks the window title and each of the three menus'
 * names and item counts.
 */
package view;

import static org.junit.Assert.assertEquals;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.Test;

import testutil.Gui;

public class PS2AnimViewStartTest
{
	/**
	 * JMenu.getItem gives null for separators, so only real menu items are counted.
	 */
	static int items(JMenu menu)
	{
		int count = 0;
		for (int n = 0; n < menu.getItemCount(); n++)
			if (menu.getItem(n) != null)
				count++;
		return count;
	}

	@Test
	public void opensTheViewerWithItsMenus() throws Exception
	{
		// The window returned is whichever frame appeared during main.
		JFrame window = Gui.start(PS2AnimView.class);
		assertEquals("Animation Viewer Multitool", window.getTitle());
		JMenuBar bar = window.getJMenuBar();
		assertEquals("File", bar.getMenu(0).getText());
		// One entry for each Load ... branch of PS2Multitool, Aquapazza's included.
		assertEquals(23, items(bar.getMenu(0)));
		assertEquals("Output", bar.getMenu(1).getText());
		assertEquals(3, items(bar.getMenu(1)));
		assertEquals("View", bar.getMenu(2).getText());
		assertEquals(3, items(bar.getMenu(2)));
	}
}
