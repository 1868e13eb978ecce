/*
 * Checks DeSAP on one SAP file holding two literal-only streams, expecting output.raw to hold them
 * unpacked in order.
 */
package AQUA;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Gui;

public class DeSAPTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Two literal streams, word codec then byte codec, joined one after the other. */
	@Test
	public void writesRaw() throws Exception {
		ByteBuffer bb = ByteBuffer.allocate(34);
		// Header: magic, flags, unpacked lengths 4 and 3, then the streams' offsets 24 and 30; the
		// word stream stores each pair swapped and the byte stream starts with a zero flag.
		bb.put(new byte[] {(byte) 0x89, 'S', 'A', 'P', 0, 2, 0, 1}).putInt(4).putInt(3).putInt(24).putInt(30);
		bb.putShort((short) 0).put(new byte[] {2, 1, 4, 3}).put(new byte[] {0, 5, 6, 7});
		File in = tmp.newFile("packed");
		Files.write(in.toPath(), bb.array());
		Gui.run(tmp.getRoot(), "", DeSAP.class, in.getPath());
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7}, Files.readAllBytes(new File(tmp.getRoot(), "output.raw").toPath()));
	}
}
