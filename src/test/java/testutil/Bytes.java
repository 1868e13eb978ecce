package testutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Builds binary test input: ints and shorts in the chosen byte order (little-endian unless
 * given), bytes, repeated patterns and zero padding.
 */
public class Bytes
{
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final ByteOrder order;

	public Bytes()
	{
		this(ByteOrder.LITTLE_ENDIAN);
	}

	public Bytes(ByteOrder order)
	{
		this.order = order;
	}

	public Bytes i(int... values)
	{
		for (int v : values)
			out.writeBytes(ByteBuffer.allocate(4).order(order).putInt(v).array());
		return this;
	}

	public Bytes s(int value)
	{
		// Only the low 16 bits are kept, so -4 becomes FC FF little-endian.
		out.writeBytes(ByteBuffer.allocate(2).order(order).putShort((short) value).array());
		return this;
	}

	public Bytes b(int... values)
	{
		for (int v : values)
			out.write(v);
		return this;
	}

	public Bytes b(byte[] values)
	{
		out.writeBytes(values);
		return this;
	}

	/** The pattern of bytes, times times over. */
	public Bytes rep(int times, int... pattern)
	{
		for (int n = 0; n < times; n++)
			b(pattern);
		return this;
	}

	/** Zero bytes up to the given total size. */
	public Bytes padTo(int size)
	{
		// Fails with a negative array size if more than size bytes are already written.
		return b(new byte[size - out.size()]);
	}

	public byte[] get()
	{
		return out.toByteArray();
	}

	public File write(File file) throws IOException
	{
		Files.write(file.toPath(), get());
		return file;
	}

	public static byte[] read(File file) throws IOException
	{
		return Files.readAllBytes(file.toPath());
	}
}
