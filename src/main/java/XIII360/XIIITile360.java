/*
 * Reorders texture bytes from a stored tile order into rows and cuts 16×16 tiles out of them. The
 * constructor picks the route by type: L8 data gets fixData's in-place swaps, and any other type
 * is byte-swapped in 16-bit pairs and then run through fixData2's three copy passes. getTile reads
 * the result with strides that depend on the same type, and main repeats the fixData2 route on a
 * file named on the console.
 */
package XIII360;

import ZALVIFEN.TileInterface;

import extract.FileTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class XIIITile360 implements TileInterface {

    /**
     * Compared with equals against the constructor's type; a type matching none of the three makes
     * the one-argument getTile return null.
     */
    static final String L8 = new String(new byte[]{0x4C, 0x38, 0x00, 0x00});
    static final String DXT1 = new String(new byte[]{0x44, 0x58, 0x54, 0x31});
    static final String DXT3 = new String(new byte[]{0x44, 0x58, 0x54, 0x33});
    byte[] data;
    final int tileSize = 16, scanLine = 256;
    String type;

    /**
     * Changes the caller's array itself: the pair swap and fixData work in place, and fixData2's
     * second pass writes back into it. With an odd length the last byte is never swapped.
     */
    XIIITile360(byte[] data, String type) {
        this.data = data;
        this.type = type;
        if (!type.equals(L8)) { //bytes are endian flipped
            for (int n = 0; n < data.length / 2; n++) {
                byte temp = this.data[n * 2];
                this.data[n * 2] = this.data[n * 2 + 1];
                this.data[n * 2 + 1] = temp;
            }
            fixData2();
        } else {
            fixData();
        }
    }

    /**
     * Each of the four passes spans exactly 65536 bytes (count times step), so data must hold at
     * least that many.
     */
    private void fixData() {
        byte buffer[] = new byte[scanLine];

        //shift pixels
        for (int n = 0; n < 128; n++) { //copy to buffer, shift other data to fill in, copy buffer again
            // Each n covers two 256-byte rows as 128-byte quarters A B C D and turns them into A D
            // B C; for n = 1, bytes 896 to 1023 move to 640.
            System.arraycopy(data, n * 2 * scanLine + scanLine / 2, buffer, 0, scanLine);
            System.arraycopy(data, n * 2 * scanLine + scanLine / 2 * 3, data, n * 2 * scanLine + scanLine / 2, scanLine / 2);
            System.arraycopy(buffer, 0, data, n * 2 * scanLine + scanLine / 2 * 2, scanLine);
        }
        buffer = new byte[8];
        // In each 64-byte group of 8-byte chunks c0 to c7, c1 trades with c4 and c3 with c6,
        // giving c0 c4 c2 c6 c1 c5 c3 c7.
        for (int n = 0; n < 1024; n++) {
            System.arraycopy(data, n * 64 + 8, buffer, 0, 8); //copy to buffer
            System.arraycopy(data, n * 64 + 32, data, n * 64 + 8, 8); //shift other data to fill in
            System.arraycopy(buffer, 0, data, n * 64 + 32, 8); //copy buffer again

            System.arraycopy(data, n * 64 + 24, buffer, 0, 8); //do the same again :(
            System.arraycopy(data, n * 64 + 48, data, n * 64 + 24, 8);
            System.arraycopy(buffer, 0, data, n * 64 + 48, 8);
        }

        //shift columns
        for (int n = 0; n < 512; n++) {
            // The bound works out to 4 and buffer is still 8 bytes; in each 128-byte group the
            // chunks at 8, 24, 40 and 56 swap with those at 64, 80, 96 and 112.
            for (int m = 0; m < (16 / 2 / 2 * 4 / 4); m++) {
                System.arraycopy(data, n * 2 * 16 * 4 + 8 + (16) * m, buffer, 0, 8);
                System.arraycopy(data, n * 2 * 16 * 4 + 64 + (16) * m, data, n * 2 * 16 * 4 + 8 + (16) * m, 8);
                System.arraycopy(buffer, 0, data, n * 2 * 16 * 4 + 64 + (16) * m, 8);
            }
        }

        //shift tiles
        buffer = new byte[2048];
        // Each n covers an 8192-byte band of four 2048-byte quarters and swaps the middle two,
        // giving Q0 Q2 Q1 Q3.
        for (int n = 0; n < 8; n++) {
            System.arraycopy(data, n * 256 * 32 + 2048, buffer, 0, 2048); //copy to buffer
            System.arraycopy(data, n * 256 * 32 + 2048 * 2, data, n * 256 * 32 + 2048, 2048); //shift other data to fill in
            System.arraycopy(buffer, 0, data, n * 256 * 32 + 2048 * 2, 2048); //copy buffer again
        }


    }
    /**
     * Source block numbers for fixData2's last pass, in an 8-wide, 16-tall grid of 64-byte by
     * 4-line blocks; entry i serves blocks i, i+32, i+64 and i+96 with 0, 8, 4 and 12 added,
     * topping out at 0x73 + 12 = 127.
     */
    static int[] remap = {0, 0x20, 0x40, 0x60, 0x2, 0x22, 0x42, 0x62, 0x10, 0x30, 0x50, 0x70, 0x12, 0x32, 0x52, 0x72, 0x41, 0x61, 0x1, 0x21, 0x43, 0x63, 0x3, 0x23, 0x51, 0x71, 0x11, 0x31, 0x53, 0x73, 0x13, 0x33};

    /**
     * The passes go data to buffer, buffer to data, then data to buffer, each reading the previous
     * one's output, so their order is fixed; with the 512-byte stride they reach exactly the first
     * 32768 bytes.
     */
    private void fixData2() {
        byte buffer[] = new byte[data.length];

        int scanline = 512;

        for (int n = 0; n < 128; n++) {
            int row = n / 8;
            int col = n % 8;

            int startlr = row * scanline * 4 + col * tileSize * 4;
            int startud = row * scanline * 4 + col * tileSize * 4;

            System.arraycopy(data, startlr, buffer, startud, 16);
            System.arraycopy(data, startlr + 16, buffer, startud + scanline, 16);
            System.arraycopy(data, startlr + 16 * 2, buffer, startud + 16, 16);
            System.arraycopy(data, startlr + 16 * 3, buffer, startud + 16 + scanline, 16);

            System.arraycopy(data, scanline + startlr, buffer, scanline * 2 + startud, 16);
            System.arraycopy(data, scanline + startlr + 16, buffer, startud + scanline * 3, 16);
            System.arraycopy(data, scanline + startlr + 16 * 2, buffer, scanline * 2 + startud + 16, 16);
            System.arraycopy(data, scanline + startlr + 16 * 3, buffer, startud + 16 + scanline * 3, 16);

            System.arraycopy(data, scanline * 2 + startlr, buffer, startud + 32, 16);
            System.arraycopy(data, scanline * 2 + startlr + 16, buffer, startud + scanline + 32, 16);
            System.arraycopy(data, scanline * 2 + startlr + 16 * 2, buffer, startud + 48, 16);
            System.arraycopy(data, scanline * 2 + startlr + 16 * 3, buffer, startud + 48 + scanline, 16);

            System.arraycopy(data, scanline * 3 + startlr, buffer, scanline * 2 + startud + 32, 16);
            System.arraycopy(data, scanline * 3 + startlr + 16, buffer, startud + scanline * 3 + 32, 16);
            System.arraycopy(data, scanline * 3 + startlr + 16 * 2, buffer, scanline * 2 + startud + 48, 16);
            System.arraycopy(data, scanline * 3 + startlr + 16 * 3, buffer, startud + 48 + scanline * 3, 16);
        }

        // Pass two reads 32-byte by 8-line blocks in rows of 16 and writes them in columns of 8; n
        // = 17 moves the block at 4128 (row 1, column 1) to 4160 (row 1, column 2).
        for (int n = 0; n < 128; n++) {
            int row = n / 16;
            int col = n % 16;

            int row2 = n % 8;
            int col2 = n / 8;

            int start = row * scanline * 8 + col * tileSize * 2;
            int start2 = row2 * scanline * 8 + col2 * tileSize * 2;

            for (int m = 0; m < 8; m++) {
                System.arraycopy(buffer, start + scanline * m, data, start2 + scanline * m, 16 * 2);
            }
        }

        // Pass three fills buffer block n from data block remap[n % 32] plus a skip set by which
        // quarter of the 128 blocks n falls in.
        for (int n = 0; n < remap.length * 4; n++) {
            int iteration = n / remap.length;
            int skip = 0;

            // Case 3 falls into case 2, so the skips are 0, 8, 4 and 12; n = 33 reads block 0x20 +
            // 8 = 40 (column 0, row 5, offset 10240) into column 1, row 4 at 8256.
            switch (iteration) {
                case 1:
                    skip += 8;
                    break;
                case 3:
                    skip += 8;
                case 2:
                    skip += 4;
                    break;
                default:
                    break;
            }

            int col = n % 8;
            int row = n / 8;

            int col2 = (remap[n % remap.length] + skip) % 8;
            int row2 = (remap[n % remap.length] + skip) / 8;

            int start1 = col * 16 * 4 + row * scanline * 4;
            int start2 = col2 * 16 * 4 + row2 * scanline * 4;

            for (int x = 0; x < 4; x++) {
                System.arraycopy(data, start2 + scanline * x, buffer, start1 + scanline * x, 16 * 4);
            }
        }
        data = buffer;
    }

    /**
     * Copies one contiguous run of 256 × (bitdepth / 8) bytes at index times that length; bitdepth
     * 32 and index 2 copy 1024 bytes from 2048, and a bitdepth below 8 gives an empty array.
     */
    @Override
    public byte[] getTile(int index, int bitdepth) { //for palettes and indexed images, it's basically just a wrapper
        //8 bit data or 32 bit data
        int extra = bitdepth / 8;
        byte[] output = new byte[tileSize * tileSize * extra];
        System.arraycopy(data, index * output.length, output, 0, output.length);
        return output;
    }

    @Override
    public byte[] getTile(int index) {
        byte[] output = null;
        int posx = index % 16;
        int posy = index / 16;
        if (type.equals(L8)) {
            output = new byte[tileSize * tileSize];
            for (int m = 0; m < output.length; m++) {
                // The % keeps the byte's sign, so value is 0 only for multiples of 16 such as 0x20
                // or 0xF0 (-16); those pixels stay 0 and all others are copied.
                int value = data[index * 256 + m] % 16;
                if (value != 0) //one in every 16 is messed up; probably a surface palette of some sort
                {
                    output[m] = data[index * 256 + m];
                }
            }
            return output;
        } else if (type.equals(DXT1)) {
            // A 16×16 tile is 4×4 blocks of 8 bytes; a block row is 512 bytes and a tile row 2048,
            // so index 17 (posx 1, posy 1) copies 32 bytes from each of 2080, 2592, 3104 and 3616.
            output = new byte[tileSize * tileSize / 2];
            int start = posy * 256 * 8 + posx * 8 * 4;
            for (int n = 0; n < 4; n++) {
                System.arraycopy(data, start + n * 512, output, n * 8 * 4, 8 * 4);
            }
            return output;
        } else if (type.equals(DXT3)) {
            // Same layout with 16-byte blocks and 1024-byte block rows; index 17 starts at 4096 +
            // 64 = 4160.
            output = new byte[tileSize * tileSize];
            int start = posy * 256 * 16 + posx * 16 * 4;
            for (int n = 0; n < 4; n++) {
                System.arraycopy(data, start + n * 1024, output, n * 16 * 4, 16 * 4);
            }
            return output;
        }
        return output;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    /**
     * Exits quietly if the file is absent and writes tilefix.bin in the working directory. The
     * pair swap runs last here instead of first, which gives the same bytes because every move
     * keeps 16-byte alignment, so no pair is split.
     */
    public static void main(String[] args) throws IOException {
        BufferedReader br = FileTools.getConsoleIn();
        String path = br.readLine();
        File f = new File(path);
        if (!f.exists()) {
            System.exit(0);
        }
        FileInputStream fis = new FileInputStream(f);
        byte[] data = new byte[fis.available()];
        fis.read(data);
        fis.close();

        byte buffer[] = new byte[data.length];
        int scanline = 512;

        for (int n = 0; n < 128; n++) {
            int row = n / 8;
            int col = n % 8;

            int startlr = row * scanline * 4 + col * 16 * 4;
            int startud = row * scanline * 4 + col * 16 * 4;

            System.arraycopy(data, startlr, buffer, startud, 16);
            System.arraycopy(data, startlr + 16, buffer, startud + scanline, 16);
            System.arraycopy(data, startlr + 16 * 2, buffer, startud + 16, 16);
            System.arraycopy(data, startlr + 16 * 3, buffer, startud + 16 + scanline, 16);

            System.arraycopy(data, scanline + startlr, buffer, scanline * 2 + startud, 16);
            System.arraycopy(data, scanline + startlr + 16, buffer, startud + scanline * 3, 16);
            System.arraycopy(data, scanline + startlr + 16 * 2, buffer, scanline * 2 + startud + 16, 16);
            System.arraycopy(data, scanline + startlr + 16 * 3, buffer, startud + 16 + scanline * 3, 16);

            System.arraycopy(data, scanline * 2 + startlr, buffer, startud + 32, 16);
            System.arraycopy(data, scanline * 2 + startlr + 16, buffer, startud + scanline + 32, 16);
            System.arraycopy(data, scanline * 2 + startlr + 16 * 2, buffer, startud + 48, 16);
            System.arraycopy(data, scanline * 2 + startlr + 16 * 3, buffer, startud + 48 + scanline, 16);

            System.arraycopy(data, scanline * 3 + startlr, buffer, scanline * 2 + startud + 32, 16);
            System.arraycopy(data, scanline * 3 + startlr + 16, buffer, startud + scanline * 3 + 32, 16);
            System.arraycopy(data, scanline * 3 + startlr + 16 * 2, buffer, scanline * 2 + startud + 48, 16);
            System.arraycopy(data, scanline * 3 + startlr + 16 * 3, buffer, startud + 48 + scanline * 3, 16);
        }

        for (int n = 0; n < 128; n++) {
            int row = n / 16;
            int col = n % 16;

            int row2 = n % 8;
            int col2 = n / 8;

            int start = row * scanline * 8 + col * 16 * 2;
            int start2 = row2 * scanline * 8 + col2 * 16 * 2;

            for (int m = 0; m < 8; m++) {
                System.arraycopy(buffer, start + scanline * m, data, start2 + scanline * m, 16 * 2);
            }
        }

        for (int n = 0; n < remap.length * 4; n++) {
            int iteration = n / remap.length;
            int skip = 0;

            switch (iteration) {
                case 1:
                    skip += 8;
                    break;
                case 3:
                    skip += 8;
                case 2:
                    skip += 4;
                    break;
                default:
                    break;
            }

            int col = n % 8;
            int row = n / 8;

            int col2 = (remap[n % remap.length] + skip) % 8;
            int row2 = (remap[n % remap.length] + skip) / 8;

            int start1 = col * 16 * 4 + row * scanline * 4;
            int start2 = col2 * 16 * 4 + row2 * scanline * 4;

            for (int x = 0; x < 4; x++) {
                System.arraycopy(data, start2 + scanline * x, buffer, start1 + scanline * x, 16 * 4);
            }
        }

        data = buffer;

        for (int n = 0; n < data.length / 2; n++) {
            byte temp = data[n * 2];
            data[n * 2] = data[n * 2 + 1];
            data[n * 2 + 1] = temp;
        }

        FileOutputStream fos = new FileOutputStream(new File("tilefix.bin"));
        fos.write(data);
        fos.close();
    }
}
