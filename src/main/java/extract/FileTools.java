/*
 * Static helpers that read a whole file into memory, or wrap standard input for reading lines.
 */
package extract;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class FileTools
{
	/**
	 * A relative path resolves against the working directory.
	 */
	public static byte[] openFile(String path)
	{
		return openFile(new File(path));
	}

	/**
	 * The whole file; a missing or unreadable file throws UncheckedIOException.
	 */
	public static byte[] openFile(File file)
	{
		try
		{
			return Files.readAllBytes(file.toPath());
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Each call builds a new reader over System.in in the default charset.
	 */
	public static BufferedReader getConsoleIn()
	{
		return new BufferedReader(new InputStreamReader(System.in));
	}
}
