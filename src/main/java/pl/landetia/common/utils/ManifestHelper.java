package pl.landetia.common.utils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads main attributes of the manifest of the jar that holds a class.
 */
public class ManifestHelper {

	private final Manifest manifest;

	/**
	 * Protected so subclasses can be built without a manifest; isLoaded then gives false.
	 */
	protected ManifestHelper() {
		this(null);
	}

	private ManifestHelper(Manifest manifest) {
		this.manifest = manifest;
	}

	/**
	 * Helper without a manifest: every attribute gives its fallback value.
	 */
	public static ManifestHelper getEmptyInstance() {
		return new ManifestHelper();
	}

	/**
	 * Manifest of the jar holding the class; a class loaded from a folder has none, and an empty
	 * helper is returned.
	 */
	public static ManifestHelper getInstance(Class<?> aClass) throws IOException {
		// The code source location is the jar file, or the folder the class was loaded from.
		URL location = aClass.getProtectionDomain().getCodeSource().getLocation();
		File file;
		try {
			file = new File(location.toURI());
		} catch (URISyntaxException e) {
			throw new IOException("Invalid class location: " + location, e);
		}
		// A folder is not a file, so classes run from a build folder give an empty helper.
		if (!file.isFile()) {
			return getEmptyInstance();
		}
		// A jar without a manifest gives null here, so isLoaded is false for it too.
		try (JarFile jarFile = new JarFile(file)) {
			return new ManifestHelper(jarFile.getManifest());
		}
	}

	public boolean isLoaded() {
		return manifest != null;
	}

	public String getAttributeValue(String attributeName, String valueIfNoManifest) {
		if (manifest == null) {
			return valueIfNoManifest;
		}
		String value = manifest.getMainAttributes().getValue(attributeName);
		return value == null ? valueIfNoManifest : value;
	}
}
