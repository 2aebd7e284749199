/*
 * Builds minimal MP4 files in memory and checks GPSParser.parserGPS on them. box and ints assemble
 * big-endian MP4 boxes, and gpsBox writes one 92-byte GPS record. mp4 ties these into a file whose
 * moov 'gps ' box lists each record's offset and size inside mdat. GpsVideoPlayerActivityTest
 * reuses gpsBox and mp4 to make playable videos that carry speed data. The tests expect one
 * '|'-separated record per GPS box, with signed decimal degrees, and null when the file has no
 * 'gps ' box.
 */
package com.altavan.driverecorder.gpsparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPSParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Puts a 4-byte big-endian size that includes the 8-byte header, then the 4-character type,
     * before the joined parts; for example, box("ftyp", 12 bytes) is 20 bytes long and starts 00
     * 00 00 14.
     */
    static byte[] box(String type, byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return ByteBuffer.allocate(8 + out.size()).putInt(8 + out.size())
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(out.toByteArray()).array();
    }

    /**
     * Each value becomes 4 big-endian bytes, the way MP4 box fields are stored.
     */
    static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    /** A Novatek 'free' GPS box: A/V, N/S, E/W, DDDmm.mmmm latitude/longitude, knots, at 2024-05-06 07:08:09+i. */
    public static byte[] gpsBox(int i, char ns, char ew, float lat, float lng, float knots) {
        // The size and type header is big-endian like other boxes, but the record fields from
        // offset 48 are little-endian, and bytes 12 to 47 stay zero.
        ByteBuffer b = ByteBuffer.allocate(92).order(ByteOrder.LITTLE_ENDIAN);
        b.order(ByteOrder.BIG_ENDIAN).putInt(92).put("freeGPS ".getBytes(StandardCharsets.US_ASCII));
        b.order(ByteOrder.LITTLE_ENDIAN).position(48);
        // Six time fields follow, and only the third changes with i, so consecutive records are
        // one second apart.
        b.putInt(7).putInt(8).putInt(9 + i).putInt(24).putInt(5).putInt(6);
        b.put((byte) 'A').put((byte) ns).put((byte) ew).put((byte) 0);
        // Latitude and longitude are packed as degrees and minutes, e.g. 2233.5 is 22 degrees 33.5
        // minutes; the last float is 90+i, so 48 + 24 + 4 + 16 fills exactly 92 bytes.
        b.putFloat(lat).putFloat(lng).putFloat(knots).putFloat(90f + i);
        return b.array();
    }

    /**
     * A 10 s MP4 with one H.263 video track of one sample (which ExoPlayer parses) and, when gpsBoxes is not null,
     * a moov 'gps ' box listing those boxes, stored in mdat after the sample.
     */
    public static void mp4(File file, byte[]... gpsBoxes) throws IOException {
        byte[] ftyp = box("ftyp", "isomisomisom".getBytes(StandardCharsets.US_ASCII));
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, 10000, 0x10000), new byte[]{1, 0}, new byte[10], matrix,
                new byte[24], ints(2));
        byte[] tkhd = box("tkhd", ints(7, 0, 0, 1, 0, 10000, 0, 0, 0, 0), matrix, ints(176 << 16, 144 << 16));
        byte[] mdhd = box("mdhd", ints(0, 0, 0, 1000, 10000, 0x55c40000));
        byte[] hdlr = box("hdlr", ints(0, 0), "vide".getBytes(StandardCharsets.US_ASCII), new byte[13]);
        byte[] h263 = box("H263", new byte[6], new byte[]{0, 1}, new byte[16], new byte[]{0, (byte) 176, 0, (byte) 144},
                new byte[50]);
        // The 16-byte video sample comes first in mdat, so GPS record i starts 16 + 92*i bytes
        // into mdat's data.
        int sample = 16;
        int count = gpsBoxes == null ? 0 : gpsBoxes.length;
        byte[] moov = null;
        int mdatData = 0;
        // stco and the gps offsets depend on where mdat starts, which depends on moov's length.
        // The first pass sizes moov with offset 0, and since every offset is a fixed-width int,
        // the second pass gives the same length with the real offsets.
        for (int pass = 0; pass < 2; pass++) {
            // The list begins with two ints, the second holding the record count, followed by one
            // offset and size pair per record.
            int[] pairs = new int[2 + count * 2];
            pairs[1] = count;
            for (int i = 0; i < count; i++) {
                pairs[2 + i * 2] = mdatData + sample + i * 92;
                pairs[3 + i * 2] = 92;
            }
            byte[] stbl = box("stbl", box("stsd", ints(0, 1), h263), box("stts", ints(0, 1, 1, 10000)),
                    box("stsc", ints(0, 1, 1, 1, 1)), box("stsz", ints(0, 0, 1, sample)),
                    box("stco", ints(0, 1, mdatData)));
            byte[] trak = box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", stbl)));
            // Without GPS boxes, moov has no 'gps ' box at all, which the null test relies on.
            moov = gpsBoxes == null ? box("moov", mvhd, trak) : box("moov", mvhd, trak, box("gps ", ints(pairs)));
            // mdat's data begins after ftyp, moov and mdat's own 8-byte header.
            mdatData = ftyp.length + moov.length + 8;
        }
        // mdat holds the video sample followed by each GPS record in order, matching the offsets
        // listed in the gps box.
        byte[][] data = new byte[count + 1][];
        data[0] = new byte[sample];
        for (int i = 0; i < count; i++) {
            data[i + 1] = gpsBoxes[i];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ftyp);
        out.write(moov);
        out.write(box("mdat", data));
        Files.write(file.toPath(), out.toByteArray());
    }

    @Test
    public void readsEveryRecordWithSignedDecimalCoordinates() throws IOException {
        File f = tmp.newFile("a.MP4");
        mp4(f, gpsBox(0, 'N', 'E', 2233.5f, 11403.25f, 12.5f), gpsBox(1, 'S', 'W', 3352.5f, 15112.75f, 30f));

        // Records are separated by '|' and fields within a record by ','.
        String[] records = GPSParser.parserGPS(f.getPath()).split("\\|");

        assertEquals(2, records.length);
        // The first field is the record index, followed by the time fields, the 'A' status and the
        // two hemisphere letters.
        assertArrayEquals(new String[]{"0", "7", "8", "9", "2024", "5", "6", "A", "N", "E"},
                java.util.Arrays.copyOf(records[0].split(","), 10));
        assertArrayEquals(new String[]{"1", "7", "8", "10", "2024", "5", "6", "A", "S", "W"},
                java.util.Arrays.copyOf(records[1].split(","), 10));
        double[] first = java.util.Arrays.stream(records[0].split(",")).skip(10).mapToDouble(Double::parseDouble).toArray();
        double[] second = java.util.Arrays.stream(records[1].split(",")).skip(10).mapToDouble(Double::parseDouble).toArray();
        // Coordinates come back as decimal degrees, with S or W making them negative: 2233.5 N
        // gives 22 + 33.5/60 = 22.5583 and 3352.5 S gives -33.875, while the speed stays 12.5.
        assertArrayEquals(new double[]{22 + 33.5 / 60, 114 + 3.25 / 60, 12.5, 90}, first, 1e-9);
        assertArrayEquals(new double[]{-(33 + 52.5 / 60), -(151 + 12.75 / 60), 30, 91}, second, 1e-9);
    }

    @Test
    public void mp4WithoutGpsBoxGivesNull() throws IOException {
        File f = tmp.newFile("b.MP4");
        mp4(f, (byte[][]) null);

        // A file with a video track but no 'gps ' box yields null rather than an empty string.
        assertNull(GPSParser.parserGPS(f.getPath()));
    }
}
