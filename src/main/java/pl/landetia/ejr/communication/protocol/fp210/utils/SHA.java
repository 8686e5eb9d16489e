package pl.landetia.ejr.communication.protocol.fp210.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pl.landetia.common.utils.ByteArrayHelper;

/**
 * SHA-1 of a file, as the FP210 printer verifies it.
 */
public class SHA {

	/**
	 * Returns the SHA-1 of the file's content as hex text (ByteArrayHelper.asHexString).
	 */
	public static String compute(File file) throws NoSuchAlgorithmException, IOException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		InputStream in = new FileInputStream(file);
		try {
			// Reads in 8 KB blocks, so memory use does not grow with file size.
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		// SHA-1 gives 20 bytes, so the result is 40 upper-case hex digits with no separators.
		return ByteArrayHelper.asHexString(digest.digest());
	}
}
