package extract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A container of numbered entries. Table, little-endian: an int entry count n, then n int offsets
 * from the start of the container; entry k runs from offsets[k] up to offsets[k+1], the last entry
 * up to the end of the container.
 */
public abstract class Extractor
{
	protected ByteBuffer data;
	protected int[] offsets;

	/**
	 * Takes the whole container and reads its table.
	 */
	public void setBuffer(byte[] container)
	{
		data = ByteBuffer.wrap(container);
		data.order(ByteOrder.LITTLE_ENDIAN);
		// Relative reads here move the position past the table; getFile sets the position itself.
		offsets = new int[data.getInt()];
		for (int n = 0; n < offsets.length; n++)
		{
			offsets[n] = data.getInt();
		}
	}

	public int getNumFiles()
	{
		return offsets.length;
	}

	public byte[] getFile(int index)
	{
		// Equal neighbouring offsets give an empty entry of length 0.
		int end = (index == offsets.length - 1) ? data.limit() : offsets[index + 1];
		// Offsets that go backwards make the length negative, and this allocation throws.
		byte[] file = new byte[end - offsets[index]];
		data.position(offsets[index]);
		data.get(file);
		return file;
	}

	/**
	 * Writes data to file, creating its parent folders first.
	 */
	public static void saveFile(byte[] data, File file) throws IOException
	{
		File parent = file.getAbsoluteFile().getParentFile();
		// Null only when the absolute path is a root.
		if (parent != null)
			parent.mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(data);
		fos.close();
	}
}
