package AQUA;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class PilFile {
	SAPFile[] sheets;
	RandomAccessFile file;

	/**
	 * Read big-endian by RandomAccessFile: an int sheet count, then per sheet a 4-byte type tag
	 * (ItdFile's NORM, DXT1 or DXT5), a short width, a short height and an int length; the
	 * SAP-packed sheets follow back to back from 4+12*count, e.g. 2 sheets start at 28. The
	 * indexed sheets come first, then the DXT1 ones, then the DXT5 ones, each type numbered from 0
	 * in the .itd. An NORM sheet unpacks to one byte per pixel, a DXT one to its blocks.
	 */
	public void loadFile(RandomAccessFile raf) throws IOException {
		file = raf;
		int numSheets = file.readInt();
		sheets = new SAPFile[numSheets];
		int startoff = 4+numSheets*12;
		for (int n = 0; n < numSheets; n++) {
			int type = file.readInt();
			int width = file.readShort();
			int height = file.readShort();
			int length = file.readInt();
			// A .pil sheet is a whole image, so its place is 0,0; -1 fills the last argument.
			sheets[n] = new SAPFile(startoff, length, width, height, 0, 0, type, -1);
			// Each sheet begins where the previous one's packed bytes end.
			startoff += length;
		}
	}

	/**
	 * Unpacks whole sheet number sheet, or gives null past the table. Indexed sheets come as a
	 * one-band gray image for the caller to recolour, so palno is not used.
	 */
	public BufferedImage getSprite(int sheet, int palno) {
		if (sheet >= sheets.length)
			return null;
		SAPFile s = sheets[sheet];
		BufferedImage image;
		try {
			// Maps only this sheet's packed bytes, read-only, before unpacking them.
			byte[] data = DeSAP.deSAP(file.getChannel().map(FileChannel.MapMode.READ_ONLY, s.getOffset(), s.getSize()));
			// 0x29 marks an indexed sheet; every other tag is decoded as DXT.
			if (s.getType() == 0x29) {
				image = new BufferedImage(s.getWidth(), s.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
				// The unpacked data is expected to hold width*height bytes, one per pixel.
				image.getRaster().setDataElements(0, 0, s.getWidth(), s.getHeight(), data);
			}
			else {
				image = new BufferedImage(s.getWidth(), s.getHeight(), BufferedImage.TYPE_INT_ARGB);
				// Tags "1TXD" and "5TXD" give UnDDS modes 1 and 4, as in BgtFile.
				int mode = (s.getType() == 0x31545844) ? 1 : 4;
				// Any tag other than "1TXD" takes mode 4. The pixels are written row by row with
				// the sheet width as scan width.
				image.setRGB(0, 0, s.getWidth(), s.getHeight(), UnDDS.decompress(data, mode, s.getWidth(), s.getHeight(), null), 0, s.getWidth());
			}
		} catch (IOException e) {
			// An I/O error gives null, as a sheet number past the table does.
			e.printStackTrace();
			return null;
		}
		return image;
	}
}
