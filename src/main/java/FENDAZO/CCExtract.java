package FENDAZO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CCExtract
{
	RandomAccessFile rawFile;
	int[] offsets;
	String[] fnames;
	
	public void loadFile(RandomAccessFile raf) throws Exception
	{
		rawFile = raf;
		// Collect header information
		int numFiles = getInt();
		// The second header int plus four bytes per entry gives where the name table ends, less
		// the 8 header bytes; 3 files and 40 give 52.
		int toffset = getInt() + numFiles*4;
		// Make sure it's a valid file.
		if(numFiles > toffset)
		{
			System.out.println("Not a valid file.");
			throw new Exception("Invalid File");
		}
		// Collect the filenames
		fnames = new String[numFiles];
		for(int n = 0; n < numFiles; n++)
		{
			// Collect the size of the filename
			int nsize = getInt();
			byte[] buffer = new byte[nsize];
			// Collect the filename
			rawFile.read(buffer);
			// Flip the top bit
			for(int m = 0; m < buffer.length; m++)
			{
				// Names are stored with each byte's top bit flipped, so XOR with 0x80 restores
				// them.
				buffer[m] ^= 0x80;
			}
			fnames[n] = new String(buffer);
		}
		// Make sure we didn't goof something up.
		if(rawFile.getFilePointer() != toffset + 8)
		{
			System.out.println("Not a valid file.");
			throw new Exception("Invalid File");
		}
		// Collect the file offsets
		offsets = new int[numFiles];
		for(int n = 0; n < numFiles; n++)
		{
			offsets[n] = getInt();
		}
	}
	
	/**
	 * Gets the number of files in the currently open file.
	 * @return
	 */
	public int getNumFiles()
	{
		return offsets.length;
	}
	
	/**
	 * Gets the data from a given file.
	 * @param index
	 * @return
	 * @throws IOException
	 */
	public byte[] getFile(int index) throws IOException
	{
		rawFile.seek(offsets[index]);
		int start = offsets[index];
		int end = 0;
		// Find end of file
		if(index == offsets.length-1)
		{
			end = (int)rawFile.length();
		}
		else
		{
			end = offsets[index+1];
		}
		
		byte[] output = new byte[end-start];
		
		rawFile.read(output);
		
		// Determine if we need to unpack the data.
		// Get the filename and extension
		String type = fnames[index].split("\\.")[1];
		if(type.toLowerCase().equals("bmp"))
		{
			switch(output[0])
			{
				// A leading 'R' marks a run-length packed bitmap, 'B' a plain one; anything else
				// is saved as .raw.
				case ('R'):
					output = bmpdecompress(output);
					break;
				case ('B'):
					break;
				default:
					fnames[index] = fnames[index].split("\\.")[0] + ".raw";
					break;
			}
		}
		else if(type.toLowerCase().equals("png"))
		{
			switch(output[0])
			{
				// 0x89 is the first byte of the PNG signature.
				case((byte)(0x89)):
					break;
				default:
					// Anything else comes out as a raw file.
					fnames[index] = fnames[index].split("\\.")[0] + ".raw";
					break;
			}
		}
		return output;
	}
	
	/**
	 * Decompresses the file.
	 * @param input
	 * @return
	 */
	private byte[] bmpdecompress(byte[] input)
	{
		ByteBuffer bb = ByteBuffer.wrap(input);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		
		// Skip the first 4 bytes
		bb.getInt();
		
		// Get the file size
		int fsize = bb.getInt();
		byte[] output = new byte[fsize];
		
		// Get the image offset
		bb.position(0x12);
		
		// The header's image offset is read but then replaced by 0x436, the 54-byte bitmap header
		// plus a 256-entry palette.
		int imgoff = bb.getInt();
		
		imgoff = 0x436;
		
		// The header is copied from byte 8, so the 4 bytes before the size are dropped and a plain
		// bitmap starts at output 0.
		bb.position(8);
		
		bb.get(output,0,imgoff);
		
		int position = imgoff;
		while(bb.remaining()>0)
		{
			// Runs are count/value pairs; the count is unsigned, 0 to 255.
			int copy = bb.get() & 0xFF;
			byte value = bb.get();
			for(int n = 0; n < copy; n++)
			{
				output[position++] = value;
			}
		}
		return output;
	}
	
	public void saveAll(String fname)
	{
		System.out.println("Now saving " + fname);
		for(int n = 0; n < getNumFiles(); n++)
		{
			try
			{
				byte[] outdata = getFile(n);
				File baseDir = new File(String.format("Chaos Code/%s",fname)).getCanonicalFile();
				File outFile = new File(String.format("Chaos Code/%s/%s",fname,fnames[n]));
				if(!outFile.getCanonicalPath().startsWith(baseDir.getPath() + File.separator))
				{
					throw new IOException("Entry outside output folder: " + fnames[n]);
				}
				outFile.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(outFile);
				fos.write(outdata);
				fos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	int getInt() throws IOException
	{
		int i = rawFile.readInt();
		// Byte-swaps the big-endian readInt into the archive's little-endian order; 01 00 00 00
		// gives 1.
		return ((i&0x000000FF)<<24)+((i&0x0000FF00)<<8)+((i&0x00FF0000)>>>8)+((i&0xFF000000)>>>24);
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("Input file or folder.");
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String path = br.readLine();
		File input = new File(path);
		CCExtract s = new CCExtract();
		
		if(input.exists())
		{
			if(!input.isFile())
			{
				for(File in : input.listFiles())
				{
					if(in.getName().contains(".bin"))
					{
						RandomAccessFile raf = new RandomAccessFile(in,"r");
						try
						{
							s.loadFile(raf);
							s.saveAll(in.getName().split("\\.")[0]);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						raf.close();
					}
				}
			}
			else
			{
				RandomAccessFile raf = new RandomAccessFile(input,"r");
				try
				{
					s.loadFile(raf);
					s.saveAll(input.getName().split("\\.")[0]);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				raf.close();
			}
		}
		System.out.println("Done.");
	}
}
