/*
 * Runs SNDFixer on a sound file whose region holds two blocks of 16-byte rows, ended by the
 * separator row, and checks the file written to fixedSNDs.
 */
package CVS2;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Bytes;
import testutil.Gui;

public class SNDFixerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final int[] SEPARATOR = { 0, 7, 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w', 'w' };

	@Test
	public void fixesBlocksWhoseSecondRowStartsWithZero() throws Exception
	{
		File dir = tmp.newFolder();
		// Header: region offset 16 and size 7 rows at byte 8. Block one is fixed, block two is not.
		Bytes snd = new Bytes().padTo(8).i(16, 7 * 16).rep(16, 1).b(0).rep(15, 2).rep(16, 3).b(SEPARATOR);
		File in = snd.rep(16, 4).rep(16, 5).rep(16, 6).write(new File(dir, "voice.snd"));
		Gui.run(dir, in.getPath() + "\n", SNDFixer.class);
		// Expected: a zero row, the second row with its leading 0 now 12, the third row and the
		// separator; block two's rows do not appear.
		byte[] fixed = new Bytes().padTo(16).b(12).rep(15, 2).rep(16, 3).b(SEPARATOR).get();
		assertArrayEquals(fixed, Bytes.read(new File(dir, "fixedSNDs/voice.snd")));
	}
}
