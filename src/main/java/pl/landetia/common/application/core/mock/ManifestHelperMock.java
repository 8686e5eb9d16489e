/*
 * Returns one fixed value for every manifest attribute lookup, ignoring both the attribute name
 * and the fallback value, so callers get exactly what the constructor was given.
 */
package pl.landetia.common.application.core.mock;

import pl.landetia.common.utils.ManifestHelper;

public class ManifestHelperMock extends ManifestHelper {
	private final String attributeValue;

	public ManifestHelperMock(String aAttributeValue) {
		attributeValue = aAttributeValue;
	}
	
	@Override
	public String getAttributeValue(String attributeName, String valueIfNoManifest) {
		return attributeValue;
	}
}
