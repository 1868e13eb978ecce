package view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;

public class ColorPick
{
	/**
	 * Shows a colour chooser over parent; a cancelled dialog gives back initial.
	 */
	public static Color showDialog(Component parent, Component owner, Color initial)
	{
		Color chosen = JColorChooser.showDialog(parent, "Background Color", initial);
		// JColorChooser returns null on cancel; returning initial keeps callers from getting null.
		if (chosen == null)
			return initial;
		return chosen;
	}
}
