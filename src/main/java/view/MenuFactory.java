/*
 * Builds a Swing menu bar with three menus: File, Output and View. Every item is wired to the one
 * ActionListener passed in, so that single listener receives all menu actions, and the items
 * differ only in their text. Nothing is stored between calls, so each call creates new components.
 */
package view;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuFactory
{
	public static JMenuBar makeMenu(ActionListener parent)
	{
		JMenuBar menu = new JMenuBar();
		
		menu.add(makeFileMenu(parent));
		// Passing true means this bar's Output menu always carries the Save Raw Data item.
		menu.add(makeOutputMenu(parent,true));
		menu.add(makeViewMenu(parent));
		
		return menu;
	}
	
	public static JMenu makeViewMenu(ActionListener parent)
	{
		// The three View items are toggles or pickers only by their text; this method just labels
		// them and hooks up the listener.
		JMenu viewMenu = new JMenu("View");
		
		JMenuItem bcolor = new JMenuItem("Change Background Color");
		bcolor.addActionListener(parent);
		JMenuItem axis = new JMenuItem("Toggle Axis");
		axis.addActionListener(parent);
		JMenuItem flip = new JMenuItem("Horizontal Flip");
		flip.addActionListener(parent);
		
		viewMenu.add(bcolor);
		viewMenu.add(axis);
		viewMenu.add(flip);
		
		return viewMenu;
	}
	
	/**
	 * The debug flag decides only whether a third item, Save Raw Data, is appended after the two
	 * save items.
	 */
	public static JMenu makeOutputMenu(ActionListener parent, boolean debug)
	{
		JMenu output = new JMenu("Output");
		
		JMenuItem save = new JMenuItem("Save Current Sprite");
		save.addActionListener(parent);
		JMenuItem saveAll = new JMenuItem("Save All Sprites");
		
		output.add(save);
		output.add(saveAll);
		
		// Adding the listener after the item is placed in the menu makes no difference, because
		// the item notifies whatever listeners it holds when it is clicked.
		saveAll.addActionListener(parent);
		
		if (debug)
		{
			JMenuItem saveData = new JMenuItem("Save Raw Data");
			saveData.addActionListener(parent);
			output.add(saveData);
		}
		
		return output;
	}
	
	/**
	 * The variables are numbered in the order the items are created, not the order they are shown;
	 * only the add calls below decide what the user sees.
	 */
	public static JMenu makeFileMenu(ActionListener parent)
	{
		JMenu file = new JMenu("File");
		JMenuItem load = new JMenuItem("Load XI Folder");
		load.addActionListener(parent);
		JMenuItem load2 = new JMenuItem("Load NGBC Folder");
		load2.addActionListener(parent);
		JMenuItem load13 = new JMenuItem("Load NGBC Folder (XBLA)");
		load13.addActionListener(parent);
		JMenuItem load14 = new JMenuItem("Load XIII Folder");
		load14.addActionListener(parent);
		JMenuItem load18 = new JMenuItem("Load XIII (360) File");
		load18.addActionListener(parent);
		JMenuItem load3 = new JMenuItem("Load 2K2UM Folder");
		load3.addActionListener(parent);
		JMenuItem load4 = new JMenuItem("Load 2K2 Folder");
		load4.addActionListener(parent);
		JMenuItem load5 = new JMenuItem("Load 2K3 Folder");
		load5.addActionListener(parent);
		JMenuItem load6 = new JMenuItem("Load MOTW Folder");
		load6.addActionListener(parent);
		JMenuItem load7 = new JMenuItem("Load Rebout '94 HI-Res");
		load7.addActionListener(parent);
		JMenuItem load8 = new JMenuItem("Load Rebout '94 LOW-Res");
		load8.addActionListener(parent);
		JMenuItem load15 = new JMenuItem("Load SNK vs Capcom Chaos");
		load15.addActionListener(parent);
		JMenuItem load9 = new JMenuItem("Load Capcom vs. SNK 2");
		load9.addActionListener(parent);
		JMenuItem load10 = new JMenuItem("Load Capcom Fighting Evolution");
		load10.addActionListener(parent);
		JMenuItem load11 = new JMenuItem("Load Marvel vs Capcom 2");
		load11.addActionListener(parent);
		JMenuItem load12 = new JMenuItem("Load KOF NESTS Collection (99,2000,2001)");
		load12.addActionListener(parent);
		JMenuItem load16 = new JMenuItem("Load Fuuka Taisen");
		load16.addActionListener(parent);
		JMenuItem load17 = new JMenuItem("Load Angel Eyes");
		load17.addActionListener(parent);
		JMenuItem load19 = new JMenuItem("Load Yatagarasu");
		load19.addActionListener(parent);
		JMenuItem load20 = new JMenuItem("Load Variable Geo Custom");
		load20.addActionListener(parent);
		JMenuItem load21 = new JMenuItem("Load Chaos Code");
		load21.addActionListener(parent);
		JMenuItem load22 = new JMenuItem("Load Shin Ralrivia Musou: Otome Taisen");
		load22.addActionListener(parent);
		JMenuItem load23 = new JMenuItem("Load Aquapazza");
		load23.addActionListener(parent);
		
		// The first group reads XI, XIII, XIII (360), NGBC, NGBC (XBLA), 2K2UM and MOTW.
		file.add(load);
		file.add(load14);
		file.add(load18);
		file.add(load2);
		file.add(load13);
		file.add(load3);
		file.add(load6);
		// Each separator starts a new visual group: the two Rebout entries, 2K2 and 2K3, NESTS and
		// SVC Chaos, the three Capcom titles, then the remaining seven entries.
		file.addSeparator();
		file.add(load7);
		file.add(load8);
		file.addSeparator();
		file.add(load4);
		file.add(load5);
		file.addSeparator();
		file.add(load12);
		file.add(load15);
		file.addSeparator();
		file.add(load9);
		file.add(load10);
		file.add(load11);
		file.addSeparator();
		file.add(load16);
		file.add(load17);
		file.add(load19);
		// Aquapazza is placed before Variable Geo Custom even though it is created last.
		file.add(load23);
		file.add(load20);
		file.add(load21);
		file.add(load22);
		
		return file;
	}
}
