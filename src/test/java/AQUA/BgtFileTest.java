/*
 * Checks BgtFile by writing .bgt files of two SAP-packed 4x4 tiles side by side, running the tool
 * through Gui.run and comparing the PNG it writes under output pixel by pixel; a file whose
 * signature is neither 1TXD nor 5TXD must fail to load.
 */
package AQUA;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Gui;

public class BgtFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A 2x1 grid of 4x4 tiles, one SAP-packed block each. */
	File bgt(String name, String signature, byte[] tile0, byte[] tile1) throws Exception {
		byte[] p0 = AquaFiles.sap(tile0), p1 = AquaFiles.sap(tile1);
		// 42 bytes: six shorts, the 4-byte signature, 16 zero bytes, two one-byte fields and the
		// two packed block lengths.
		ByteBuffer bb = ByteBuffer.allocate(42);
		bb.putShort((short) 2).putShort((short) 1).putShort((short) 2).putShort((short) 4).putShort((short) 4).putShort((short) 0);
		bb.put(signature.getBytes()).put(new byte[16]).put((byte) 1).put((byte) 1).putInt(p0.length).putInt(p1.length);
		File f = new File(tmp.getRoot(), name + ".bgt");
		Files.write(f.toPath(), AquaFiles.cat(bb.array(), p0, p1));
		return f;
	}

	void check(String name, int[][] rows) throws Exception {
		// Compares the first eight pixels of each given row, which span both tiles.
		BufferedImage img = ImageIO.read(new File(tmp.getRoot(), "output/" + name + ".png"));
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < 8; x++)
				assertEquals(name + " " + x + "," + y, rows[y][x], img.getRGB(x, y));
	}

	/**
	 * DXT1: 4 colours when the first is larger, else 3 and transparent. DXT5: 8 alphas when the
	 * first is larger, else 6 plus 0 and 255; its colours always 4.
	 */
	@Test
	public void assemblesTiles() throws Exception {
		Gui.run(tmp.getRoot(), "", BgtFile.class, bgt("one", "1TXD", AquaFiles.DXT1_4, AquaFiles.DXT1_3).getPath());
		// Tile 0 gives red, blue, then two thirds red and two thirds blue; tile 1 gives blue, red,
		// their midpoint 7F007F, then transparent 0.
		check("one", new int[][] {{0xFFFF0000, 0xFF0000FF, 0xFFAA0055, 0xFF5500AA, 0xFF0000FF, 0xFFFF0000, 0xFF7F007F, 0}});
		// Alpha codes 0 to 3 on row 0 and 4 to 7 on row 1, so each alpha shows once per tile.
		byte[] alphas = {(byte) 0x88, (byte) 0xC6, (byte) 0xFA, 0, 0, 0};
		byte[] tile0 = AquaFiles.cat(new byte[] {(byte) 255, 0}, alphas, AquaFiles.DXT1_3);
		// Alphas 0 then 255 take the six-step branch: 0, 255, 51, 102, 153, 204, then 0 and 255;
		// both colours FFFF make every pixel white.
		byte[] tile1 = AquaFiles.cat(new byte[] {0, (byte) 255}, alphas, new byte[] {-1, -1, -1, -1, 0, 0, 0, 0});
		Gui.run(tmp.getRoot(), "", BgtFile.class, bgt("five", "5TXD", tile0, tile1).getPath());
		// Tile 0 alphas run 255, 0, then sevenths down from 218 to 36; its colours, always four
		// here, turn DXT1_3's blue and red into 5500AA and AA0055 at codes 2 and 3.
		check("five", new int[][] {{0xFF0000FF, 0x00FF0000, 0xDA5500AA, 0xB6AA0055, 0x00FFFFFF, 0xFFFFFFFF, 0x33FFFFFF, 0x66FFFFFF},
			{0x910000FF, 0x6D0000FF, 0x480000FF, 0x240000FF, 0x99FFFFFF, 0xCCFFFFFF, 0x00FFFFFF, 0xFFFFFFFF}});
	}

	/** Neither DXT signature: export and writeAll could decode no tile. */
	@Test(expected = IOException.class)
	public void refusesOtherSignatures() throws Exception {
		new BgtFile().loadFile(new RandomAccessFile(bgt("norm", "\0\0\0)", AquaFiles.DXT1_4, AquaFiles.DXT1_4), "r"));
	}
}
