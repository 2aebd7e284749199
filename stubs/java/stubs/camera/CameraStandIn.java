// Stand-in for the dash camera itself (Novatek "CARDV" firmware of the AKASO V1 / Trace1 Pro / S6): its HTTP command
// server on port 80 and its event socket on port 3333, as the app's DriveRecorder expects. JDK only; the SD card is a folder.
// SD card layout: CARDV/MOVIE (loop), CARDV/EMR (urgent), CARDV/PHOTO; dual cameras (AKASOS6, AKASO_TRACE1 Pro) instead
// CARDV/MOVIE/FRONT|REAR (loop), CARDV/LOCK/FRONT|REAR (urgent), CARDV/PARKING/FRONT|REAR (park), CARDV/PHOTO.
package stubs.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CameraStandIn {
    public static final String FIRMWARE_VERSION = "V1.0.0";
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    // 菜单: cmd, default index, option ids (3031); 2002 follows SIZES (3030)
    private static final String[][] MENU = {
            {"2002", "1", "1440P", "1080P", "720P"},
            {"2003", "2", "OFF", "1MIN", "3MIN", "5MIN"},
            {"2006", "0", "OFF", "ON"},
            {"2007", "1", "OFF", "ON"},
            {"2008", "1", "OFF", "ON"},
            {"2011", "2", "OFF", "LOW", "MEDIUM", "HIGH"},
            {"3008", "0", "EN", "FR", "ES", "DE", "IT", "JP", "SC", "TC", "RU"}};
    private static final String[] SIZES = {"2560x1440", "1920x1080", "1280x720"};

    private final File sd;
    private final String model;
    private final String host = System.getProperty("driverecorder.camera.ip", "127.0.0.1");
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private ServerSocket events;
    private ExecutorService pool;
    private int mode = 1;
    private long recordStart;
    private long clockOffset;
    private int battery;
    private boolean cardIn = true;
    private String ssid, password = "12345678", plate = "";
    private String newSsid, newPassword, newPlate;
    private byte[] firmware;
    private boolean firmwareUpdated;
    private String firmwareVersion = FIRMWARE_VERSION;

    public CameraStandIn(File sdCard, String model) {
        this.sd = sdCard;
        this.model = model;
        this.ssid = model.replace(' ', '_');
        resetSettings();
        setClock(LocalDateTime.of(2020, 1, 1, 0, 0));
    }

    public void start() throws IOException {
        makeFolders();
        InetAddress address = InetAddress.getByName(host);
        pool = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        events = new ServerSocket(3333, 50, address);
        Thread accept = new Thread(() -> {
            try {
                while (true) clients.add(events.accept());
            } catch (IOException closed) {
                // stop() closed the socket
            }
        }, "camera-events");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            events.close();
            for (Socket s : clients) s.close();
        } catch (IOException ignored) {
        }
        clients.clear();
    }

    public synchronized int getMode() { return mode; }
    public synchronized boolean isRecording() { return recordStart > 0; }
    public synchronized String getSetting(String cmd) { return settings.get(cmd); }
    public synchronized String getWifiSsid() { return ssid; }
    public synchronized String getWifiPassword() { return password; }
    public synchronized String getPlate() { return plate; }
    public synchronized String getDate() { return clock().toLocalDate().toString(); }
    public synchronized String getTime() { return clock().format(DateTimeFormatter.ofPattern("HH:mm:ss")); }
    public synchronized byte[] getUploadedFirmware() { return firmware; }
    public synchronized boolean isFirmwareUpdated() { return firmwareUpdated; }
    public synchronized void setBattery(int level) { battery = level; }
    public synchronized void setFirmwareVersion(String version) { firmwareVersion = version; }

    /** The card is pulled out: 3024 reports no card and port 3333 tells 3020 -7. */
    public synchronized void removeSdCard() {
        cardIn = false;
        recordStart = 0;
        push(3020, -7);
    }

    /** Writes one event message to every connection on port 3333. */
    public void push(int cmd, int status) {
        byte[] msg = ("<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n</Function>")
                .getBytes(StandardCharsets.UTF_8);
        for (Socket s : clients) {
            try {
                s.getOutputStream().write(msg);
                s.getOutputStream().flush();
            } catch (IOException gone) {
                clients.remove(s);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            File f = new File(sd, path);
            if ("POST".equals(ex.getRequestMethod())) {
                reply(ex, upload(ex) ? 200 : 400, "text/xml", xml(0, 0, null, ""));
            } else if ("/".equals(path) && q.containsKey("cmd")) {
                reply(ex, 200, "text/xml", command(Integer.parseInt(q.get("cmd")), q.get("par"), q.get("str")));
            } else if (f.isDirectory()) {
                reply(ex, 200, "text/html", listing(f, path.endsWith("/") ? path : path + "/"));
            } else if (!f.isFile()) {
                reply(ex, 404, "text/plain", "not found");
            } else if ("4001".equals(q.get("cmd"))) {
                reply(ex, 200, "image/jpeg", thumbnail(f.getName()));
            } else {
                String name = f.getName().toLowerCase();
                ex.getResponseHeaders().set("Content-Type", name.endsWith(".jpg") ? "image/jpeg"
                        : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
                ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
                try (OutputStream os = ex.getResponseBody()) {
                    Files.copy(f.toPath(), os);
                }
            }
        } finally {
            ex.close();
        }
    }

    private synchronized String command(int cmd, String par, String str) {
        int status = 0;
        String value = null;
        switch (cmd) {
            case 3012:
                return xml(cmd, 0, null, "<String>" + model + "</String>\n<String>" + firmwareVersion + "</String>\n");
            case 3014: {
                StringBuilder sb = new StringBuilder(XML + "<LIST>\n");
                for (Map.Entry<String, String> e : settings.entrySet())
                    sb.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
                return sb.append("</LIST>\n").toString();
            }
            case 3031: {
                StringBuilder sb = new StringBuilder(XML + "<LIST>\n");
                for (String[] m : MENU) {
                    sb.append("<Item>\n<Cmd>").append(m[0]).append("</Cmd>\n<MenuList>\n");
                    for (int i = 2; i < m.length; i++)
                        sb.append("<Option>\n<Index>").append(i - 2).append("</Index>\n<Id>").append(m[i]).append("</Id>\n</Option>\n");
                    sb.append("</MenuList>\n</Item>\n");
                }
                return sb.append("</LIST>\n").toString();
            }
            case 3030: {
                StringBuilder sb = new StringBuilder(XML + "<LIST>\n");
                for (int i = 0; i < SIZES.length; i++)
                    sb.append("<Item>\n<Name>").append(MENU[0][i + 2]).append("</Name>\n<Size>").append(SIZES[i])
                            .append("</Size>\n<Index>").append(i).append("</Index>\n</Item>\n");
                return sb.append("</LIST>\n").toString();
            }
            case 3015:
                return files();
            case 3016:
                status = mode;
                break;
            case 3001:
                mode = Integer.parseInt(par);
                if (mode != 1) setRecording(false);
                break;
            case 2016:
                value = String.valueOf(recordStart > 0 ? (System.currentTimeMillis() - recordStart) / 1000 : 0);
                break;
            case 2001:
                if ("1".equals(par) && (mode != 1 || !cardIn)) status = -1;
                else setRecording("1".equals(par));
                break;
            case 3005:
                setClock(LocalDate.parse(str).atTime(clock().toLocalTime()));
                break;
            case 3006:
                setClock(clock().toLocalDate().atTime(LocalTime.parse(str)));
                break;
            case 3003:
                newSsid = str;
                break;
            case 3004:
                newPassword = str;
                break;
            case 3034:
                newPlate = str;
                break;
            case 3021:
                if (newSsid != null) ssid = newSsid;
                if (newPassword != null) password = newPassword;
                if (newPlate != null) plate = newPlate;
                newSsid = newPassword = newPlate = null;
                break;
            case 3010:
                if (!"1".equals(par)) status = -1;
                else {
                    setRecording(false);
                    wipe(sd);
                    makeFolders();
                }
                break;
            case 3011:
                if ("1".equals(par)) resetSettings();
                else status = -1;
                break;
            case 2015:
            case 3028:
                break;
            case 3024:
                value = cardIn && sd.isDirectory() ? "1" : "0";
                break;
            case 3017:
                value = String.valueOf(cardIn ? sd.getUsableSpace() : 0);
                break;
            case 3019:
                value = String.valueOf(battery);
                break;
            case 4003: {
                File f = new File(sd, str.replaceFirst("^A:", "").replace('\\', '/'));
                status = f.isFile() && f.delete() ? 0 : -1;
                break;
            }
            case 3013:
                // Only marks the uploaded bytes as applied: nothing is flashed, and the reported
                // version stays firmwareVersion unless a test changes it with setFirmwareVersion.
                // With no earlier upload the command fails with status -1.
                firmwareUpdated = firmware != null;
                status = firmwareUpdated ? 0 : -1;
                break;
            default:
                if (settings.containsKey(cmd + "") && par != null) settings.put(cmd + "", par);
                else status = -256;
        }
        return xml(cmd, status, value, "");
    }

    private static String xml(int cmd, int status, String value, String more) {
        return XML + "<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n"
                + (value == null ? "" : "<Value>" + value + "</Value>\n") + more + "</Function>\n";
    }

    private String files() {
        StringBuilder sb = new StringBuilder(XML + "<LIST>\n<ALLFile>\n");
        SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        List<File> all = new ArrayList<>();
        if (cardIn) collect(new File(sd, "CARDV"), all);
        for (File f : all) {
            String rel = sd.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '\\');
            sb.append("<File>\n<NAME>").append(f.getName()).append("</NAME>\n<FPATH>A:\\").append(rel)
                    .append("</FPATH>\n<SIZE>").append(f.length()).append("</SIZE>\n<TIME>")
                    .append(time.format(new Date(f.lastModified()))).append("</TIME>\n</File>\n");
        }
        return sb.append("</ALLFile>\n</LIST>\n").toString();
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) return;
        Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory()) collect(f, out);
            else out.add(f);
        }
    }

    // 网页文件列表 (AKASO_LYCarDV): oldest first, as the camera's web server lists them
    private String listing(File dir, String path) {
        File[] list = dir.listFiles(File::isFile);
        if (list == null || !cardIn) list = new File[0];
        Arrays.sort(list, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuilder sb = new StringBuilder("<html><body><table>\n");
        for (File f : list) {
            String href = path + f.getName();
            sb.append("<tr><td><a href=\"").append(href).append("\"><b>").append(f.getName()).append("</b></a><td align=right>")
                    .append(String.format(java.util.Locale.US, "%.1f MB", f.length() / 1024.0 / 1024.0))
                    .append("<td align=right>").append(time.format(new Date(f.lastModified())))
                    .append("<td align=right><a href=\"").append(href).append("?del=1\">Remove</a></td></tr>\n");
        }
        return sb.append("</table></body></html>\n").toString();
    }

    /**
     * Draws a 160x90 placeholder instead of a frame from the recording. The top 60 rows take a hue
     * from the low 8 bits of the file name's hash, and the bottom 30 rows are dark grey, so the
     * same name always gives the same picture.
     */
    private static byte[] thumbnail(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, y < 60 ? rgb : 0x202020);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    // multipart/form-data, part "filename": the firmware
    private boolean upload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return false;
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int part = s.indexOf("name=\"filename\"");
        if (part < 0) return false;
        int start = s.indexOf("\r\n\r\n", part) + 4;
        int end = s.indexOf(boundary, start);
        synchronized (this) {
            firmware = Arrays.copyOfRange(body, start, end);
            firmwareUpdated = false;
        }
        return true;
    }

    private void setRecording(boolean on) {
        if (on == recordStart > 0) return;
        recordStart = on ? System.currentTimeMillis() : 0;
        push(2020, on ? 1 : 0);
    }

    private LocalDateTime clock() {
        return LocalDateTime.now().plus(clockOffset, ChronoUnit.MILLIS);
    }

    /**
     * Keeps the camera clock as an offset from the host clock, so it runs on after being set. The
     * constructor's 2020-01-01 00:00 gives a large negative offset. Command 3005 replaces the date
     * and keeps the time of day, and 3006 does the reverse.
     */
    private void setClock(LocalDateTime t) {
        clockOffset = t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis();
    }

    private void resetSettings() {
        for (String[] m : MENU) settings.put(m[0], m[1]);
    }

    private void makeFolders() {
        String[] dirs = model.equals("AKASO_LYCarDV") ? new String[]{"MOVIE", "EMR", "PHOTO"}
                : new String[]{"MOVIE/FRONT", "MOVIE/REAR", "LOCK/FRONT", "LOCK/REAR", "PARKING/FRONT", "PARKING/REAR", "PHOTO"};
        for (String d : dirs) new File(sd, "CARDV/" + d).mkdirs();
    }

    private static void wipe(File dir) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            wipe(f);
            f.delete();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        reply(ex, code, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        CameraStandIn camera = new CameraStandIn(new File(args[0]), args.length > 1 ? args[1] : "AKASO_LYCarDV");
        camera.start();
        System.out.println("stand-in camera " + camera.model + " on " + camera.host + ":80 and :3333, SD card " + args[0]);
    }
}
