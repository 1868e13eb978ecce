/*
 * Runs the XIIITile360 console tool on a zero-padded 0x8000-byte input that starts with bytes 0, 1
 * and checks that tilefix.bin keeps the size and that this leading pair comes out as 1, 0.
 */
package XIII360;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Bytes;
import testutil.Gui;

public class XIIITile360Test
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTheReorderedSwappedSheet() throws Exception
	{
		File dir = tmp.newFolder();
		File in = new Bytes().b(0, 1).padTo(0x8000).write(new File(dir, "sheet.bin"));
		Gui.run(dir, in.getPath() + "\n", XIIITile360.class);
		byte[] out = Bytes.read(new File(dir, "tilefix.bin"));
		assertEquals(0x8000, out.length);
		// The first 16 bytes stay in place; then every byte pair is swapped.
		assertEquals(1, out[0]);
		assertEquals(0, out[1]);
	}
}
