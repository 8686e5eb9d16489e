package pl.landetia.stubs;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the FP210 fiscal printer (there is no printer here). It speaks the printer's side of
 * the FP210 protocol as the backup program uses it, over TCP on localhost (a serial port is joined
 * to it with socat), and serves a folder as the printer's SD card: the listing, sizes, times, bytes
 * and checksums all come from that folder's real files.
 *
 * <p>Settings (command-line {@code key=value} pairs and/or properties files, or a Properties object
 * in a test): {@code port} (0 = any free port), {@code card} (the folder), {@code type},
 * {@code country}, {@code firmware}, {@code uniqueNumber}, {@code label}, {@code blockSize} and
 * {@code badCrc16} = a file name as the client asks for it (e.g. {@code index.xml}) whose block
 * number {@code badCrc16Block} (from 0, default 1) is sent once with a spoiled CRC16.
 */
public class FP210PrinterStub {

	private static final byte ESC = 0x1B, ACK = 0x06, NAK = 0x15, LF = 0x0A;
	private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

	private final int port;
	private final File card;
	private final String type, country, firmware, uniqueNumber, label, badCrc16File;
	private final int blockSize, badCrc16Block;
	private boolean badCrc16Sent;

	private ServerSocket server;
	private Thread acceptThread;
	private final List<Socket> clients = new ArrayList<Socket>();

	public FP210PrinterStub(Properties settings) {
		port = Integer.parseInt(settings.getProperty("port", "9100"));
		card = new File(settings.getProperty("card", "stubs/card"));
		type = settings.getProperty("type", "FP210");
		country = settings.getProperty("country", "PL");
		firmware = settings.getProperty("firmware", "3.01");
		uniqueNumber = settings.getProperty("uniqueNumber", "EJS0000000001");
		label = settings.getProperty("label", "SD0001");
		blockSize = Integer.parseInt(settings.getProperty("blockSize", "256"));
		badCrc16File = settings.getProperty("badCrc16");
		badCrc16Block = Integer.parseInt(settings.getProperty("badCrc16Block", "1"));
	}

	/** Starts listening on localhost and returns the port. */
	public synchronized int start() throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		acceptThread = new Thread(this::acceptLoop, "FP210PrinterStub");
		acceptThread.start();
		return server.getLocalPort();
	}

	/** Closes the listening socket and every connection, and waits for the threads. */
	public void stop() throws InterruptedException {
		synchronized (this) {
			try {
				server.close();
			} catch (IOException e) {
			}
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
		acceptThread.join(5000);
	}

	private void acceptLoop() {
		List<Thread> threads = new ArrayList<Thread>();
		try {
			while (true) {
				Socket s = server.accept();
				synchronized (this) {
					clients.add(s);
				}
				Thread t = new Thread(() -> serve(s), "FP210PrinterStub-client");
				threads.add(t);
				t.start();
			}
		} catch (IOException e) {
			// closed by stop()
		}
		for (Thread t : threads) {
			try {
				t.join(5000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One connection: reads requests and answers each, keeping its listing and dump state. */
	private void serve(Socket s) {
		Session session = new Session();
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			while (true) {
				byte[] answer = answer(readRequest(in), session);
				if (answer != null) {
					out.write(answer);
					out.flush();
				}
			}
		} catch (IOException e) {
			// connection closed
		}
	}

	/**
	 * Reads one request: ESC '+' 'v' (version), ESC '+' TAB (status, given back as "+\t") or
	 * ESC MFB payload ESC MFE, MFB/MFE being 0x80/0x83 (0xB0/0xB3 for SK). Returns the payload.
	 */
	private static String readRequest(InputStream in) throws IOException {
		int b;
		while ((b = read(in)) != ESC) {
		}
		b = read(in);
		if (b == '+') {
			return "+" + (char) read(in);
		}
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		while (true) {
			b = read(in);
			if (b == ESC) {
				int end = read(in);
				if (end == 0x83 || end == 0xB3) {
					return new String(payload.toByteArray(), CHARSET);
				}
				payload.write(b);
				b = end;
			}
			payload.write(b);
		}
	}

	private static int read(InputStream in) throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	private byte[] answer(String request, Session session) throws IOException {
		String[] fields = request.split("\n", -1);
		if (request.equals("+v")) {
			return frame(type + ";" + country + ";EJ;" + firmware + ";1");
		}
		if (request.startsWith("+")) {
			return null; // status request: not answered
		}
		log(request.startsWith("LeC") ? null : request.replace('\n', ' '));
		if (request.equals("LP")) {
			return frame(uniqueNumber + "\n" + new SimpleDateFormat("HH:mm:ssdd.MM.yyyy").format(new Date(card.lastModified())));
		}
		if (request.equals("LeI")) {
			return frame("LeI" + uniqueNumber + "\n" + label + "\nA:\\");
		}
		if (request.equals("LeS")) {
			long occupiedKB = (size(card) + 1023) / 1024;
			long freeKB = Math.min(card.getUsableSpace() / 1024, Integer.MAX_VALUE - occupiedKB);
			return frame("LeS2\n0\n" + Long.toHexString(occupiedKB + freeKB) + "\n" + Long.toHexString(freeKB)
					+ "\n0/1/0000/0000\n4/0/0000/0000");
		}
		if (request.startsWith("LeLB")) {
			session.listing = listing();
			return nextListingFrame(session);
		}
		if (request.equals("LeLC") && session.listing != null) {
			if (session.listing.isEmpty()) {
				session.listing = null;
				return frame("LeN");
			}
			return nextListingFrame(session);
		}
		if (request.startsWith("LeB") && fields.length == 3) {
			File f = cardFile(fields[1]);
			if (!f.isFile()) {
				return new byte[] { NAK };
			}
			session.dumpName = fields[1];
			session.dumpData = Files.readAllBytes(f.toPath());
			session.dumpPosition = Integer.parseInt(fields[2], 16);
			session.dumpCrc32 = 0;
			return nextDumpFrame(session, "LeB");
		}
		if (request.equals("LeC") && session.dumpData != null) {
			return nextDumpFrame(session, "LeC");
		}
		if (request.startsWith("l") && fields.length == 3) {
			boolean valid = fields[1].equalsIgnoreCase(fields[2]);
			log("  -> " + (valid ? "ACK" : "NAK"));
			return new byte[] { valid ? ACK : NAK };
		}
		return new byte[] { NAK };
	}

	private byte[] nextListingFrame(Session session) {
		StringBuilder sb = new StringBuilder("LeL");
		for (int i = 0; i < 4 && !session.listing.isEmpty(); i++) {
			sb.append(i > 0 ? "\n" : "").append(session.listing.remove(0));
		}
		return frame(sb.toString());
	}

	/** The card's tree: "d|f A:\path", size (hex), modification time, one record per entry. */
	private List<String> listing() throws IOException {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		try (Stream<java.nio.file.Path> paths = Files.walk(card.toPath())) {
			return paths.filter(p -> !p.equals(card.toPath())).sorted().map(p -> {
				File f = p.toFile();
				String path = "A:\\" + card.toPath().relativize(p).toString().replace(File.separatorChar, '\\');
				return (f.isDirectory() ? "d" : "f") + path + "\n" + String.format("%08X", f.isDirectory() ? 0 : f.length())
						+ "\n" + df.format(new Date(f.lastModified()));
			}).collect(Collectors.toCollection(ArrayList::new));
		}
	}

	/**
	 * The next block of the file being dumped: 3 bytes, data, LF, CRC16 of the data; or, after the
	 * last block, "LeE" and the CRC32 of all data sent since LeB.
	 */
	private byte[] nextDumpFrame(Session session, String prefix) {
		int start = session.dumpPosition;
		if (start >= session.dumpData.length) {
			int crc = session.dumpCrc32;
			session.dumpData = null;
			return frame(concat("LeE".getBytes(CHARSET), new byte[] { (byte) (crc >> 24), (byte) (crc >> 16), (byte) (crc >> 8), (byte) crc }));
		}
		byte[] block = java.util.Arrays.copyOfRange(session.dumpData, start, Math.min(start + blockSize, session.dumpData.length));
		session.dumpPosition += block.length;
		session.dumpCrc32 = crc32(block, session.dumpCrc32);
		int crc16 = crc16(block);
		synchronized (this) {
			if (!badCrc16Sent && session.dumpName.equalsIgnoreCase(badCrc16File) && start / blockSize == badCrc16Block) {
				badCrc16Sent = true;
				crc16 ^= 0xFFFF;
				log("  spoiled the CRC16 of block " + badCrc16Block + " of " + badCrc16File);
			}
		}
		return frame(concat(prefix.getBytes(CHARSET), block, new byte[] { LF, (byte) (crc16 >> 8), (byte) crc16 }));
	}

	/** A path as the client sends it ("A:\EJ\x.DAT" or "index.xml") as a file of the card folder. */
	private File cardFile(String path) {
		if (path.length() >= 3 && path.charAt(1) == ':') {
			path = path.substring(3);
		}
		return new File(card, path.replace('\\', File.separatorChar));
	}

	private static long size(File f) {
		long size = f.isFile() ? f.length() : 0;
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				size += size(c);
			}
		}
		return size;
	}

	private static byte[] frame(String payload) {
		return frame(payload.getBytes(CHARSET));
	}

	/** ESC 'r', the payload length (2 bytes, high first), the payload. */
	private static byte[] frame(byte[] payload) {
		return concat(new byte[] { ESC, 'r', (byte) (payload.length >> 8), (byte) payload.length }, payload);
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	/** CRC-16/ARC: reflected polynomial 0xA001, initial value 0. */
	static int crc16(byte[] data) {
		return reflectedCrc(data, 0, 0xA001);
	}

	/** CRC-32 with the reflected polynomial 0xEDB88320, continuing from crc (0 to begin), no final inversion. */
	static int crc32(byte[] data, int crc) {
		return reflectedCrc(data, crc, 0xEDB88320);
	}

	private static int reflectedCrc(byte[] data, int crc, int poly) {
		for (byte b : data) {
			crc ^= b & 0xFF;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ poly : crc >>> 1;
			}
		}
		return crc;
	}

	private static void log(String line) {
		if (line != null) {
			System.out.println("FP210 stand-in: " + line);
		}
	}

	private static class Session {
		List<String> listing;
		String dumpName;
		byte[] dumpData;
		int dumpPosition;
		int dumpCrc32;
	}

	/**
	 * Arguments: {@code key=value} settings and/or names of properties files holding them, e.g.
	 * {@code port=9100 card=stubs/card}.
	 */
	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		for (String arg : args) {
			if (arg.contains("=")) {
				settings.setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			} else {
				try (InputStream in = new FileInputStream(arg)) {
					settings.load(in);
				}
			}
		}
		FP210PrinterStub printer = new FP210PrinterStub(settings);
		int port = printer.start();
		System.out.println("FP210 stand-in: listening on localhost:" + port + ", card folder " + printer.card.getAbsolutePath());
	}
}
