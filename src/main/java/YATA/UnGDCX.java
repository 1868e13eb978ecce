/*
 * Reads a compressed archive: readFile walks the header and entry table once, recording each
 * non-empty entry's name, data offset, footer offset and compressed length, and getFile later
 * seeks back into the same open file to inflate one entry. writeAll extracts every entry into an
 * output directory, and main drives both from a path typed on the console.
 */
package YATA;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class UnGDCX
{

    static final String magic = new String(new byte[]{0x47, 0x44, 0x43, 0x58});
    ArrayList<gdcFile> files;
    RandomAccessFile rawFile;
    /**
     * Shared target for every inflate call, so each name and entry expands to at most 2,097,152
     * bytes, and calls must not overlap.
     */
    private byte[] inflateBuffer = new byte[2097152];

    /**
     * After the 4-byte signature come one skipped byte, a length byte and that many skipped bytes,
     * a footer flag, and a little-endian entry count; the loop starts at 1, so a count of N reads
     * N - 1 entries.
     */
    void readFile(RandomAccessFile file) throws IOException
    {
        rawFile = file;
        files = new ArrayList<gdcFile>();
        rawFile.seek(0);
        byte[] buffer = new byte[4];
        rawFile.read(buffer);

        if (!magic.equals(new String(buffer)))
        {
            System.err.println("File header mismatch.");
            System.exit(0);
        }
        rawFile.read(); //probably endianness

        int nValues = rawFile.read(); //we should actually process these but it's useless

        rawFile.skipBytes(nValues);
        boolean plaintextFileNames = false;
        boolean hasFooter = rawFile.readBoolean();

        int nfiles = getInt();
        for (int n = 1; n < nfiles; n++)
        {
            //now it gets hairy:
            //filename (zlib deflated)
            //plaintext data length
            //data (zlib deflated)
            //footer with stuff we don't care about (25 bytes)

            int check = rawFile.readUnsignedByte();
            // Both marker bytes are consumed even for an empty slot; any pair other than a leading
            // 0 or (1, 9) stops the program.
            int check2 = rawFile.readUnsignedByte();
            boolean emptySlot = false;

            if (check == 0)
            {
                System.out.println("Looks like there's nothing here.  ");
                emptySlot = true;
            } else if (check == 1 && check2 == 9)
            {
            } else
            {
                System.err.println("Anomaly at " + rawFile.getFilePointer());
                System.exit(0);
            }


            int fnamelength = rawFile.readUnsignedByte();
            byte[] cfname = new byte[fnamelength];
            rawFile.read(cfname);

            String fname;
            if (plaintextFileNames)
            {
                fname = new String(cfname);
            } else
            {
                int expandedbytes = 0;
                try
                {
                    expandedbytes = inflate(cfname, inflateBuffer);
                } catch (DataFormatException e)
                {
                    e.printStackTrace();
                }
                // A name that fails to inflate becomes empty because expandedbytes stays 0.
                fname = new String(inflateBuffer, 0, expandedbytes);
            }


            int dlength = 0, doff = 0;
            if (!emptySlot)
            {

                dlength = getInt();
                doff = (int)rawFile.getFilePointer();
                rawFile.skipBytes(dlength);
            }
            int foff = 0;
            // The 25-byte footer is skipped for empty slots too, but they are not added, so list
            // indices count only filled entries.
            if (hasFooter)
            {
                foff = (int)rawFile.getFilePointer();
                rawFile.skipBytes(25);
            }
            if (!emptySlot)
            {
                files.add(new gdcFile(fname, doff, foff, dlength));
            }
            System.out.println(fname);
        }
        System.out.println(files.size());
    }

    /**
     * A single inflate call into the caller's buffer, so the result is at most the buffer's
     * length.
     */
    int inflate(byte[] compressedBytes, byte[] outputBuffer) throws DataFormatException //reused buffer
    {
        Inflater decompresser = new Inflater();
        decompresser.setInput(compressedBytes, 0, compressedBytes.length);
        int resultLength = decompresser.inflate(outputBuffer);
        decompresser.end();
        return resultLength;
    }

    int getFileCount()
    {
        return files.size();
    }

    byte[] getFile(int index) throws IOException
    {
        return getFile(files.get(index));
    }

    byte[] getFile(gdcFile subfile) throws IOException //inflates through the shared 2 MB buffer, then copies out only the used part
    {
        byte[] data = new byte[subfile.getDatalength()];
        rawFile.seek(subfile.getDataoff());
        rawFile.read(data, 0, subfile.getDatalength());
        int expandedbytes = 0;
        try
        {
            expandedbytes = inflate(data, inflateBuffer);
        } catch (DataFormatException e)
        {
            e.printStackTrace();
        }
        byte[] output = new byte[expandedbytes];
        System.arraycopy(inflateBuffer, 0, output, 0, expandedbytes);
        return output;
    }

    public void writeAll()
    {
        File dir = new File("output");
        dir.mkdir();
        FileOutputStream fos;
        for (gdcFile g : files)
        {
            String filename = String.format("output/%s", g.getFname());
            try
            {
                if (!isInsideDirectory(dir, g.getFname()))
                {
                    System.err.println("Skipping " + g.getFname());
                    continue;
                }
                fos = new FileOutputStream(filename);
                try
                {
                    fos.write(getFile(g));
                } finally
                {
                    fos.close();
                }
            } catch (IOException e)
            {
                System.err.println("Problems!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, so a name such as ../x that resolves outside dir, or an empty name
     * that resolves to dir itself, gives false.
     */
    private static boolean isInsideDirectory(File dir, String name) throws IOException
    {
        File base = dir.getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        return target.toPath().startsWith(base.toPath()) && !target.equals(base);
    }

    public static void main(String[] args) throws IOException
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("Location?");
        RandomAccessFile raf = new RandomAccessFile(br.readLine(), "r");
        UnGDCX archive = new UnGDCX();
        archive.readFile(raf);
        archive.writeAll();
    }

    /**
     * readInt is big-endian; reversing the bytes makes this little-endian, e.g. bytes 10 00 00 00
     * read as 0x10000000 and return 16.
     */
    int getInt() throws IOException
    {
        int value = rawFile.readInt();
        return ((value & 0xFF) << 24) + ((value & 0xFF00) << 8) + ((value & 0xFF0000) >>> 8) + ((value & 0xFF000000) >>> 24);
    }
}
