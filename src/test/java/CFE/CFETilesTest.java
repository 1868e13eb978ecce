/*
 * Runs CFETiles on a packed tile file, feeding its path as typed input, and checks the unpacked
 * copy under binout.
 */
package CFE;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Bytes;
import testutil.Gui;

public class CFETilesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void expandsOneTileToBinout() throws Exception
	{
		File dir = tmp.newFolder();
		// Flag 00: eight literals 1..8; flag FF: back references 7F (17 bytes from 8 back).
		File in = new Bytes().b(0, 1, 2, 3, 4, 5, 6, 7, 8, 0xFF).rep(8, 0x7F).write(new File(dir, "tiles.bin"));
		Gui.run(dir, in.getPath() + "\n", CFETiles.class);
		byte[] out = Bytes.read(new File(dir, "binout/tiles.bin"));
		// 128 bytes repeating 1 to 8.
		assertEquals(128, out.length);
		for (int n = 0; n < out.length; n++)
			assertEquals(n % 8 + 1, out[n]);
	}
}
