package pl.landetia.common.utils;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {

	private IOUtils() {
	}

	/**
	 * Closes the resource, ignoring null and any IOException.
	 */
	public static void quietClose(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			// Only IOException is swallowed; runtime exceptions from close still reach the caller.
			closeable.close();
		} catch (IOException e) {
			// nothing to do: the resource is left as it is
		}
	}
}
