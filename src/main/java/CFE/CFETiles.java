/*
 * Works on tiles of 16 rows, each row being either 8 bytes of two 4-bit pixels (128 bytes in all)
 * or 16 one-byte pixels (256 bytes in all). The decoder seeks in a duplicate of the given buffer,
 * so its position changes leave the caller's position alone. The flip methods operate on tiles
 * that are already decoded. main reads a file path from standard input and saves the 128-byte tile
 * decoded from offset 0 into binout.
 */
package CFE;

import extract.Extractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/* 
 * Decompresses the back-referenced tile data
 */
public class CFETiles
{
	ByteBuffer data;
	
	public CFETiles(ByteBuffer bb)
	{
		data = bb.duplicate();
	}
	
	public byte[] getTileHeader(int offset)
	{
		byte[] header = new byte[4];
		
		header[0] = 4;
		header[1] = 2;
		header[2] = 2;
		header[3] = 4;
		
		return header;
	}

	public byte[] getTile(int offset, boolean bigtile)
	{
		return expand(offset, bigtile ? 256 : 128);
	}
	
	/**
	 * Each control byte governs the next eight bytes, bit 7 first. A clear bit copies the byte as
	 * it is, while a set bit copies (low nibble + 2) bytes from (high nibble + 1) back. For
	 * example, 0x31 copies 3 bytes from 4 back; a distance of 1 repeats the last byte, and
	 * reaching before the start writes 0. Decoding stops as soon as the tile is full.
	 */
	public byte[] expand(int offset, int tilesize)
	{
		data.position(offset);
		byte[] outbuffer = new byte[tilesize];
		int position = 0;
		while(position < outbuffer.length)
		{
			byte check = data.get();
			
			for(int n = 0; n < 8; n++)
			{
				byte value = data.get();
				
				if((check & (1 << (7-n))) != 0)
				{
					int count = (value & 15) + 2;
					int prev = ((value & 0xF0) >> 4) + 1;
					for(int m = 0; m < count; m++)
					{
						
						try
						{
							if(position - prev < 0)
								outbuffer[position] = 0;
							else
								outbuffer[position] = outbuffer[position - prev];
							position++;
							if(position >= outbuffer.length)
								break;
						}
						catch (Exception e) {
							System.out.println(data.position());
							System.exit(0);
						}
					}
				}
				else
					outbuffer[position++] = value;
				
				if(position >= outbuffer.length)
					break;
			}
		}
		return outbuffer;
	}
	
	public byte[] expand2(byte[] outbuffer)
	{
		// Splits each of the first 128 bytes into two one-byte pixels, with the low nibble first.
		byte[] resultant = new byte[256];
		int position = 0;
		int dataSize = 8;
		for(int n=0; n<16; n++)
		{
			for(int m=0; m<dataSize; m++)
			{
				byte var = outbuffer[n*dataSize+m];
				resultant[position++] = (byte)(var & 0x0F);
				resultant[position++] = (byte)((var & 0xF0) >> 4);
			}
		}
		
		return resultant;
	}
	
	public static byte[] flipTileHorizontal(byte[] source)
	{
		byte[] dest = new byte[source.length];
		boolean big = false;
		int datasize = 8;
		int destsize = 8;
		if(source.length == 256)
		{
			big = true;
			datasize = 16;
			destsize = 16;
		}
		for(int n=0; n<16; n++)
		{
			for(int m=0; m<datasize; m++)
			{
				byte var = source[m + n*datasize];
				if(big)
				{
					dest[(destsize-1-m) + n*datasize] = var;
				}
				else
				{
					// Two pixels share each byte, so reversing the bytes also swaps their nibbles:
					// 0x12 at byte 0 becomes 0x21 at byte 7.
					dest[(destsize-1-m) + n*datasize] = (byte)(((var & 0x0F) << 4) | ((var & 0xF0) >> 4));
				}
			}
		}
		return dest;
	}
	
	public static byte[] flipTileVertical(byte[] source)
	{
		byte[] dest = new byte[source.length];
		int datasize = 8;
		int destsize = 8;
		if(source.length == 256)
		{
			datasize = 16;
			destsize = 16;
		}
		for(int n=0; n<16; n++)
		{
			for(int m=0; m<destsize; m++)
			{
				// Rows swap without touching the bytes, so 4-bit tiles need no nibble swap.
				dest[m + (15-n)*datasize] = source[m + n*datasize];
			}
		}
		return dest;
	}
	
	public static byte[] flipTileBoth(byte[] source)
	{
		byte[] dest = new byte[source.length];
		boolean big = false;
		int datasize = 8;
		int destsize = 8;
		if(source.length == 256)
		{
			big = true;
			datasize = 16;
			destsize = 16;
		}
		for(int n=0; n<16; n++)
		{
			for(int m=0; m<destsize; m++)
			{
				byte var = source[m + n*datasize];
				if(big)
				{
					dest[(destsize-1-m) + (15-n)*datasize] = var;
				}
				else
				{
					dest[(destsize-1-m) + (15-n)*datasize] = (byte)(((var & 0x0F) << 4) | ((var & 0xF0) >> 4));
				}
				
			}
		}
		return dest;
	}

	public static void main(String[] args) throws IOException
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("File path?");
		String path = br.readLine();
		
		File f = new File(path);
		if(!f.exists())
			System.exit(0);
		FileChannel fc = new FileInputStream(f).getChannel();
		MappedByteBuffer mb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
		mb.order(ByteOrder.LITTLE_ENDIAN);
		CFETiles tiles = new CFETiles(mb);
		String filename = f.getName();
		int dot = filename.indexOf('.');
		if(dot >= 0)
			filename = filename.substring(0, dot);
		// The output is named after the input up to its first dot, so tile.dat becomes
		// binout/tile.bin.
		File save = new File(String.format("binout/%s.bin", filename));
		Extractor.saveFile(tiles.expand(0, 128), save);
	}
}
