/*
 * Reads GPS records from an MP4 file. findBox first finds moov among the file's boxes, then the
 * 'gps ' box inside moov. After an 8-byte header, that box holds a table of big-endian (offset,
 * size) pairs. For each pair, parserGPS reads 92 bytes at the offset and keeps them only if they
 * carry the "freeGPS " tag, then decodes little-endian fields into one comma-separated record.
 * Records are joined with '|'. The result is null when moov or 'gps ' is missing, and an empty
 * string when no entry passes the checks.
 */
package com.altavan.driverecorder.gpsparser;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 读取 Novatek 行车记录仪写在 MP4 里的 GPS 记录: moov 里的 'gps ' 盒子列出各 'free' GPS 盒子的 (offset, size)。
 */
public class GPSParser {

    /**
     * @return 每条记录 "id,hour,minute,second,year,month,day,status,N/S,E/W,latitude,longitude,speed,bearing",
     * 以 "|" 连接; 没有 GPS 盒子时为 null
     */
    public static String parserGPS(String mp4Path) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(mp4Path, "r")) {
            long[] moov = findBox(raf, 0, raf.length(), "moov");
            long[] gps = moov == null ? null : findBox(raf, moov[0], moov[1], "gps ");
            if (gps == null) {
                return null;
            }
            // 8 字节 (version, count) 之后是大端 uint32 (offset, size) 对
            byte[] table = new byte[(int) Math.max(0, gps[1] - gps[0] - 8) / 8 * 8];
            // The table length is the content length minus the 8-byte header, clamped at 0 and
            // rounded down to a multiple of 8. For example, 30 bytes of content gives 22, rounded
            // to 16, which is two pairs.
            raf.seek(gps[0] + 8);
            raf.readFully(table);
            ByteBuffer pairs = ByteBuffer.wrap(table);
            StringBuilder sb = new StringBuilder();
            // i counts every pair, skipped ones included, so record ids match table positions and
            // can have gaps.
            for (int i = 0; pairs.remaining() >= 8; i++) {
                // Masking reads each field as unsigned, so values of 2^31 and above stay positive.
                long offset = pairs.getInt() & 0xFFFFFFFFL;
                long size = pairs.getInt() & 0xFFFFFFFFL;
                // Entries too small to hold 92 bytes, or that would read past the end of the file,
                // are skipped instead of making readFully throw.
                if (size < 92 || offset + 92 > raf.length()) {
                    continue;
                }
                byte[] box = new byte[92];
                raf.seek(offset);
                raf.readFully(box);
                // Bytes 4 to 11 must read "freeGPS "; any other box named in the table is ignored.
                if (!"freeGPS ".equals(new String(box, 4, 8, StandardCharsets.US_ASCII))) {
                    continue;
                }
                ByteBuffer b = ByteBuffer.wrap(box).order(ByteOrder.LITTLE_ENDIAN);
                char ns = (char) box[73];
                char ew = (char) box[74];
                // Only 'S' and 'W' make a coordinate negative; any other hemisphere byte leaves it
                // positive.
                double lat = toDegrees(b.getFloat(76)) * (ns == 'S' ? -1 : 1);
                double lng = toDegrees(b.getFloat(80)) * (ew == 'W' ? -1 : 1);
                if (sb.length() > 0) {
                    sb.append('|');
                }
                // The year field gets 2000 added, so a stored 23 prints as 2023; speed and bearing
                // are written as stored floats, with no unit conversion.
                sb.append(i).append(',').append(b.getInt(48)).append(',').append(b.getInt(52)).append(',')
                        .append(b.getInt(56)).append(',').append(2000 + b.getInt(60)).append(',')
                        .append(b.getInt(64)).append(',').append(b.getInt(68)).append(',')
                        .append((char) box[72]).append(',').append(ns).append(',').append(ew).append(',')
                        .append(lat).append(',').append(lng).append(',')
                        .append(b.getFloat(84)).append(',').append(b.getFloat(88));
            }
            return sb.toString();
        }
    }

    /** DDDmm.mmmm -> 度 */
    private static double toDegrees(double value) {
        // Integer division by 100 gives the degrees, and the remainder is minutes. For example,
        // 2234.5 gives 22 + 34.5/60 = 22.575.
        int deg = (int) (value / 100);
        return deg + (value - deg * 100) / 60.0;
    }

    /** 在 [start, end) 中找 type 盒子, 返回其内容的 {开始, 结束} */
    private static long[] findBox(RandomAccessFile raf, long start, long end, String type) throws IOException {
        byte[] name = new byte[4];
        long pos = start;
        // Each step needs a whole 8-byte header inside the range; a shorter tail ends the search.
        while (pos + 8 <= end) {
            raf.seek(pos);
            long size = raf.readInt() & 0xFFFFFFFFL;
            raf.readFully(name);
            long header = 8;
            // Size 1 means a 64-bit size follows the type, making the header 16 bytes; size 0
            // means the box runs to the end of the range.
            if (size == 1) {
                size = raf.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            // A size below its own header, including a negative 64-bit size, cannot be a box, so
            // the search gives up rather than walking garbage.
            if (size < header) {
                return null;
            }
            if (type.equals(new String(name, StandardCharsets.US_ASCII))) {
                // The end is clipped to the parent range, so an oversized box still yields bounds
                // inside it.
                return new long[]{pos + header, Math.min(pos + size, end)};
            }
            pos += size;
        }
        return null;
    }
}
