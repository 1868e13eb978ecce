package RALRIVIA;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;

/**
 * Reads the data.adr table and extracts files from the archives it lists; both are XORed with
 * XORKEY, repeating from each buffer's first byte.
 */
public class Unpacker {
	
	//XOR key for the table and the archives (placeholder values)
	final static byte[] XORKEY = new byte[]{ 0x00,0x00,0x00,0x00,0x00,0x00,0x00 };
	final static String TABLENAME = "data.adr";
	
	protected File datafolder;	
	protected File[] bins;
	protected HashMap<String,SubFile> files;
	
	private static Unpacker instance;
	
	/**
	 * Only the first call's path is used; every later call returns that first instance.
	 */
	public static Unpacker getInstance(String path) {
		if (instance == null) { instance = new Unpacker(path);}
		return instance;
	}
	
	public static Unpacker getInstance(File path) {
		if (instance == null) { instance = new Unpacker(path); }
		return instance;
	}
	
	/**
	 * A directory is replaced by the data.adr inside it; a missing path or table ends the program.
	 */
	private Unpacker(File path){
		//Have an actual file object ready to use
		if (!path.exists()) {
			System.err.println("Can't find it.");
			System.exit(0);
		} else {
			if (path.isDirectory()) {
				File[] dataFile = path.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String name) {
						return TABLENAME.equals(name);
					}
				});
				if (dataFile.length == 0) {
					System.err.println("Can't find "+TABLENAME);
					System.exit(0);
				}
				path = dataFile[0];
			}
		}
		//Open the files by memory mapping their contents from the OS.
		datafolder = path.getAbsoluteFile().getParentFile(); //Get the directory of the file
		ByteBuffer data = null;
		try {
			FileChannel fc = new FileInputStream(path).getChannel();
			data = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
			fc.close();
		} catch (FileNotFoundException e) {
			// Should never happen because of prior checks
			System.err.println("Well that's weird, I thought we already checked the file's existence!");
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("Could not open file for reading.");
			e.printStackTrace();
		}
		
		//Decrypt the data and get a new byte buffer containing it.
		read(this.decrypt(data, data.limit()));
		// decrypt consumed the mapped buffer from its position, so it is rewound.
		data.position(0); //Make sure the position is at the start of the buffer for further use
	}
	
	private Unpacker(String path){ this(new File(path)); }
	
	private Unpacker(File path, ByteBuffer data){
		//Have an actual file object ready to use
		datafolder = path.getAbsoluteFile().getParentFile(); //Get the directory of the file
		data.position(0);
		
		//Decrypt the data and get a new byte buffer containing it.
		read(this.decrypt(data, data.limit()));
	}
	
	//Decryption method for use when reading in the table
	//TODO: As of now we store the data table twice in memory. Maybe this isn't the best?
	private ByteBuffer decrypt(ByteBuffer input, int size) {
		byte[] decrypted = new byte[size];
		for(int keypos=0;keypos<decrypted.length;keypos++){
			// Byte 9 uses key index 9 % 7 = 2.
			decrypted[keypos] = (byte) (input.get() ^ Unpacker.XORKEY[keypos % Unpacker.XORKEY.length]);
		}
		return ByteBuffer.wrap(decrypted);
	}
	
	//Decryption method for use when decrypting a file read from one of the archives
	private ByteBuffer decrypt(byte[] input) {
		for(int keypos=0;keypos<input.length;keypos++){
			input[keypos] = (byte) (input[keypos] ^ Unpacker.XORKEY[keypos % Unpacker.XORKEY.length]);
		}
		return ByteBuffer.wrap(input);
	}
	
	/**
	 * Layout, little-endian: file count, archive count, NUL-terminated archive names, then per
	 * file a NUL-terminated name and three ints: offset in 2048-byte units, size, archive index.
	 */
	void read(ByteBuffer tabledata){
		tabledata.order(ByteOrder.LITTLE_ENDIAN);
		tabledata.position(0); //Ready to read
		
		this.files = new HashMap<String,SubFile>();
		int nFiles = tabledata.getInt();
		this.bins = new File[tabledata.getInt()];
		ByteArrayOutputStream stringbuffer=new ByteArrayOutputStream();
		byte currentchar=0;
		for(int n=0;n<bins.length;n++){
			stringbuffer.reset();
			do{
				currentchar=tabledata.get();
				stringbuffer.write(currentchar);
			}while(currentchar!=0);
			// trim drops the terminating NUL, which the write-then-test loop keeps.
			bins[n]=new File(datafolder.getPath()+File.separatorChar+stringbuffer.toString().trim());
		}
		for(int n=0;n<nFiles;n++){
			stringbuffer.reset();
			do{
				currentchar=tabledata.get();
				stringbuffer.write(currentchar);
			}while(currentchar!=0);
			// Arguments evaluate left to right, so the ints read as offset, size, bin; offset 3
			// becomes byte 6144. The key is trimmed, the stored name keeps its NUL.
			files.put(stringbuffer.toString().trim(),
					new SubFile(stringbuffer.toString(),tabledata.getInt()*2048,tabledata.getInt(),tabledata.getInt()));
		}
		
	}
	
	/**
	 * Unknown names and read errors both return null.
	 */
	public ByteBuffer getFile(String name) {
		try {
			if(!this.files.containsKey(name)) return null;
			return getFile(this.files.get(name));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public ByteBuffer getFile(SubFile subfile) throws IOException {
		//Read the file's bytes from its archive and decrypt them
		RandomAccessFile raf = new RandomAccessFile(this.bins[subfile.getBin()],"r");
		byte[] fileData = new byte[subfile.getSize()];
		raf.seek(subfile.getOffset());
		raf.read(fileData);
		raf.close();
		return decrypt(fileData);
	}
	
	public static void main(String args[]) throws IOException{
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("File path?");
		String path=br.readLine();
		Unpacker u = new Unpacker(path);
		FileOutputStream fos = new FileOutputStream("KAKOUEN.AIR");
		// Table names use backslash separators.
		fos.write(u.getFile("CHR\\KAKOUEN.AIR").array());
		fos.close();
	}
}
