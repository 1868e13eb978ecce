package view;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * No reader exists for this game yet, so folders and every file are shown.
 */
public class AngelFilter extends FileFilter
{
	@Override
	public boolean accept(File f)
	{
		return true;
	}

	@Override
	public String getDescription()
	{
		// Label only; the chooser lists it among the file types.
		return "Angel Eyes";
	}
}
