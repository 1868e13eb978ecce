package view;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Folders and the .uni archive that Fuuka.FuukaLoader reads.
 */
public class FuukaFilter extends FileFilter
{
	@Override
	public boolean accept(File f)
	{
		// Lower-casing also matches .UNI; folders stay listed so the user can browse.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".uni");
	}

	@Override
	public String getDescription()
	{
		return "Fuuka Taisen archive (*.uni)";
	}
}
