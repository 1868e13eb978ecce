package view;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Folders and the three NESTS collection archives that PS2Multitool tells apart by name.
 */
public class NESTSFilter extends FileFilter
{
	@Override
	public boolean accept(File f)
	{
		String name = f.getName();
		// Names must match exactly, case included; a renamed or lower-case archive stays hidden.
		return f.isDirectory() || name.equals("KOF99PS.AFS") || name.equals("KOF2KPS.AFS") || name.equals("KOF01PS.AFS");
	}

	@Override
	public String getDescription()
	{
		return "KOF NESTS Collection (KOF99PS.AFS, KOF2KPS.AFS, KOF01PS.AFS)";
	}
}
