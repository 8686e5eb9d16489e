package pl.landetia.stubs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Properties;

/**
 * Stand-in for the fiscal printer's electronic journal: it is not the printer. It speaks the EJ
 * dump protocol 2.0 as the ejprotocol client code does (EJUpos2Labo, EJLogic.dumpIncremental) on a
 * serial device, in practice one end of a socat pseudo-terminal pair, and serves one fiscal day
 * from a journal file of LF-ended lines, each starting with its type byte (m, p printout text; I,
 * b, i, e, c index). A closed day ends with the z line the printer adds on closing:
 * {@code zej.end cs_all.sha=<SHA-1 of the m/p lines without their type byte>;}.
 * <p>
 * Settings, as {@code key=value} arguments: {@code device} (path), {@code journal} (path),
 * {@code closed} (true/false), {@code id} (printer id), {@code block}, {@code day} (fiscal day
 * number), {@code begin} and {@code end} ({@code yyyyMMddHHmmss}).
 * <p>
 * Frames both ways: {@code 02 type counter length data CRC16(hi, lo) 03}, CRC-16/ARC over type to
 * data; answers carry the request's counter. NAKs are {@code 'n'} + EJ error code.
 */
public class EJPrinterStub {

    private static final int STX = 0x02, ETX = 0x03;
    private static final int UNKNOWN_COMMAND = 0x00, CRC_ERROR = 0x01, NO_DATA = 0x02, INCORRECT_MD5_LENGTH = 0x04,
            INCORRECT_OR_DIFFERENT_SHA = 0x12, INCORRECT_COMMAND_FORMAT = 0x20;
    private static final int MAX_DATA = 255;

    private final Properties settings = new Properties();
    private final InputStream in;
    private final OutputStream out;
    private final Thread thread;
    private volatile boolean running = true;

    /** The day as served since the last memory info request. */
    private byte[] day = new byte[0];
    /** Next byte of the day to send on the client's ACK, -1 when no transfer runs. */
    private int position = -1;

    public EJPrinterStub(Properties aSettings) throws IOException {
        settings.setProperty("closed", "false");
        settings.setProperty("id", "ABC12345678");
        settings.setProperty("block", "1");
        settings.setProperty("day", "00042");
        settings.setProperty("begin", "20240305080000");
        settings.setProperty("end", "20240305200000");
        settings.putAll(aSettings);
        in = new FileInputStream(settings.getProperty("device"));
        out = new FileOutputStream(settings.getProperty("device"));
        thread = new Thread(this::serve, "EJPrinterStub");
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq < 1) throw new IllegalArgumentException("setting is not key=value: " + arg);
            settings.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
        }
        EJPrinterStub printer = new EJPrinterStub(settings);
        System.out.println("EJ printer stand-in on " + printer.settings.getProperty("device") + ", journal "
                + printer.settings.getProperty("journal") + ", day closed: " + printer.closed());
        printer.thread.join();
    }

    /** Stops serving and closes the device. */
    public void close() throws IOException, InterruptedException {
        running = false;
        thread.join(5000);
        in.close();
        out.close();
    }

    private boolean closed() {
        return Boolean.parseBoolean(settings.getProperty("closed"));
    }

    private int block() {
        return Integer.parseInt(settings.getProperty("block"));
    }

    private void serve() {
        try {
            while (true) {
                int b = read();
                if (b < 0) return;
                // anything before STX, such as the client's 1B 2B 76 printer probe, is not for us
                if (b != STX) continue;
                byte[] head = read(3);
                byte[] rest = head == null ? null : read((head[2] & 0xFF) + 3);
                if (rest == null) return;
                byte[] message = FP210PrinterStub.concat(head, Arrays.copyOf(rest, rest.length - 3));
                int crc = ((rest[rest.length - 3] & 0xFF) << 8) | (rest[rest.length - 2] & 0xFF);
                System.out.println("EJ printer stand-in <- '" + (char) head[0] + "' " + hex(message));
                if (rest[rest.length - 1] != ETX || crc != FP210PrinterStub.crc16(message)) {
                    nak(head[1], CRC_ERROR);
                } else {
                    handle((char) head[0], head[1], Arrays.copyOfRange(message, 3, message.length));
                }
            }
        } catch (IOException e) {
            if (running) e.printStackTrace();
        }
    }

    private void handle(char type, byte counter, byte[] data) throws IOException {
        char sub = data.length > 0 ? (char) data[0] : 0;
        if (type == 'i') {
            // select printer: no answer
        } else if (type == 's') {
            position = -1;
            answer(counter, 'p', settings.getProperty("id").getBytes(StandardCharsets.US_ASCII));
        } else if (type == 'a') {
            // ACK of the connect answer (no answer) or of a data chunk (the next chunk)
            if (position >= 0 && position < day.length) sendData(counter);
        } else if (type == 'R' && sub == 'S') {
            memoryInfo(counter);
        } else if (type == 'R' && sub == 'P') {
            if (data.length != 6) {
                nak(counter, INCORRECT_COMMAND_FORMAT);
                return;
            }
            int address = ((data[2] & 0xFF) << 24) | ((data[3] & 0xFF) << 16) | ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
            if ((data[1] & 0xFF) != block() || address < 0 || address >= day.length) {
                nak(counter, NO_DATA);
                return;
            }
            position = address;
            sendData(counter);
        } else if (type == 'I' && sub == 'M') {
            // MD5 of the transmission (2 + 16 bytes); it is keyed with the client's secret, so
            // only its form is checked
            if (data.length != 18) nak(counter, INCORRECT_MD5_LENGTH);
            else if ((data[1] & 0xFF) != block()) nak(counter, NO_DATA);
            else answer(counter, 'a', new byte[0]);
        } else if (type == 'T') {
            checkSHA(counter, data);
        } else {
            nak(counter, UNKNOWN_COMMAND);
        }
    }

    /** One 39-byte block record: number, flags, day, begin, end, byte count. */
    private void memoryInfo(byte counter) throws IOException {
        day = loadDay();
        position = -1;
        byte[] record = new byte[39];
        record[0] = (byte) block();
        // bit 0 ready to transmit, bit 1 day closed, bit 2 empty
        record[1] = (byte) (1 | (closed() ? 2 : 0) | (day.length == 0 ? 4 : 0));
        byte[] dayNumber = String.format("%5s", settings.getProperty("day")).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(dayNumber, 0, record, 2, 5);
        System.arraycopy(settings.getProperty("begin").getBytes(StandardCharsets.US_ASCII), 0, record, 7, 14);
        System.arraycopy(settings.getProperty("end").getBytes(StandardCharsets.US_ASCII), 0, record, 21, 14);
        int size = day.length;
        record[35] = (byte) (size >> 24);
        record[36] = (byte) (size >> 16);
        record[37] = (byte) (size >> 8);
        record[38] = (byte) size;
        answer(counter, 'S', record);
    }

    /** The journal file; a closed day gets its z line. */
    private byte[] loadDay() throws IOException {
        byte[] journal = Files.readAllBytes(Paths.get(settings.getProperty("journal")));
        if (!closed()) return journal;
        String z = "zej.end cs_all.sha=" + hex(sha1(journal)) + ";\n";
        return FP210PrinterStub.concat(journal, z.getBytes(StandardCharsets.US_ASCII));
    }

    /** Whole lines from the current position, at most 255 bytes. */
    private void sendData(byte counter) throws IOException {
        int end = Math.min(day.length, position + MAX_DATA);
        while (end > position && day[end - 1] != '\n') end--;
        if (end == position) end = Math.min(day.length, position + MAX_DATA);
        byte[] chunk = Arrays.copyOfRange(day, position, end);
        position = end;
        answer(counter, 'D', chunk);
    }

    /** block ';' data SHA[20] ';' index SHA[20] ';' CRC32 of block and both SHAs, low byte first. */
    private void checkSHA(byte counter, byte[] data) throws IOException {
        if (data.length != 48 || data[1] != ';' || data[22] != ';' || data[43] != ';') {
            nak(counter, INCORRECT_COMMAND_FORMAT);
            return;
        }
        byte[] dataSHA = Arrays.copyOfRange(data, 2, 22);
        int crc = FP210PrinterStub.crc32(FP210PrinterStub.concat(new byte[] {data[0]}, dataSHA, Arrays.copyOfRange(data, 23, 43)), 0);
        int received = (data[44] & 0xFF) | ((data[45] & 0xFF) << 8) | ((data[46] & 0xFF) << 16) | ((data[47] & 0xFF) << 24);
        if (crc != received) {
            nak(counter, INCORRECT_COMMAND_FORMAT);
        } else if ((data[0] & 0xFF) != block() || !Arrays.equals(dataSHA, sha1(day))) {
            nak(counter, INCORRECT_OR_DIFFERENT_SHA);
        } else {
            // the printer's DES-signed answer is not read by the client; none is made here
            answer(counter, 't', new byte[0]);
        }
    }

    /** SHA-1 over the m and p lines without their type byte. */
    private static byte[] sha1(byte[] lines) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            for (int begin = 0, end; begin < lines.length; begin = end) {
                end = begin;
                while (end < lines.length && lines[end++] != '\n') { }
                if (lines[begin] == 'm' || lines[begin] == 'p') sha.update(lines, begin + 1, end - begin - 1);
            }
            return sha.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void nak(byte counter, int error) throws IOException {
        answer(counter, 'n', new byte[] {(byte) error});
    }

    private void answer(byte counter, char type, byte[] data) throws IOException {
        byte[] message = FP210PrinterStub.concat(new byte[] {(byte) type, counter, (byte) data.length}, data);
        int crc = FP210PrinterStub.crc16(message);
        out.write(FP210PrinterStub.concat(new byte[] {STX}, message, new byte[] {(byte) (crc >> 8), (byte) crc, ETX}));
        out.flush();
        System.out.println("EJ printer stand-in -> '" + type + "' " + data.length + " byte(s)");
    }

    /** Next byte from the device, -1 once stopped. */
    private int read() throws IOException {
        while (in.available() == 0) {
            if (!running) return -1;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        return in.read();
    }

    private byte[] read(int count) throws IOException {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            int b = read();
            if (b < 0) return null;
            bytes[i] = (byte) b;
        }
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02X", b));
        return text.toString();
    }
}
