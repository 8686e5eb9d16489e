/*
 * Parses a colon-separated "address:port" string into InetSocketAddressParams. The string comes
 * either directly or from a named property, and it is split once at construction. Each part is
 * read by its position. A missing address or port can be filled from supplied defaults, and
 * without defaults it raises PropertiesException.
 */
package pl.landetia.ejbackup.params;

import pl.landetia.common.utils.PropertiesException;
import pl.landetia.common.utils.PropertiesReader;
import pl.landetia.common.utils.StringHelper;

public class InetSocketAddressParamsReader {

	/**
	 * Split parts of the input string, with PropertyIndex giving the position of each part.
	 */
	private final String[] properties;
	
	private static final class PropertyIndex {
		
		public static final int ADDRESS = 0;
		public static final int PORT	= 1; 		
	}
	
	public static InetSocketAddressParamsReader getInstance(PropertiesReader propertiesReader, String propertyName) throws PropertiesException {
		
		if (propertiesReader == null) 			throw new IllegalArgumentException("propertiesReader == null");
		if (StringHelper.isNullOrEmpty(propertyName)) 	throw new IllegalArgumentException("propertyName is null or empty"); 
				
		// Uses getString with no default; its result goes through the same null or empty check as
		// a direct string.
		String paramsString = propertiesReader.getString(propertyName);		
		return getInstance(paramsString);
	}

	public static InetSocketAddressParamsReader getInstance(String paramsString) throws PropertiesException {

		if (StringHelper.isNullOrEmpty(paramsString)) throw new IllegalArgumentException("paramsString is null or empty");		
		return new InetSocketAddressParamsReader(paramsString);		
	}
	
	public InetSocketAddressParamsReader(String propertiesString){
		
		if (StringHelper.isNullOrEmpty(propertiesString)) 
			throw new IllegalArgumentException("propertiesString is null or empty");
		
		// String.split drops trailing empty strings, so "host:" gives one element and the port
		// counts as missing.
		this.properties = propertiesString.split(":");		
	}	
	
	/**
	 * No defaults are used here, so a string with no port part throws PropertiesException.
	 */
	public InetSocketAddressParams getInetSocketAddressParams() throws PropertiesException {
		
		String address = getAddress(null);
		int port = getPort(null);
	
		return new InetSocketAddressParams(address, port);		
	}
	
	/**
	 * Defaults apply only to parts that are absent; an unparsable port still throws.
	 */
	public InetSocketAddressParams getInetSocketAddressParams(InetSocketAddressParams defaultParams) throws PropertiesException {

		if (defaultParams == null) throw new IllegalArgumentException("defaultParams == null");
		
		String address = getAddress(defaultParams.getAddress());
		int port = getPort(defaultParams.getPort());
	
		return new InetSocketAddressParams(address, port);		
	}
	
	private String getPropertyString(int propertyIndex) throws PropertiesException {
		
		if (properties != null && 
			properties.length > propertyIndex) {
		
			String propertyValue = properties[propertyIndex];
			return propertyValue.trim();			
		}

		// The exception's first argument is the positional index as text, for example "1" for the
		// port.
		throw new PropertiesException(Integer.valueOf(propertyIndex).toString(), 
									  "Property missing");
	}
	
	private String getAddress(String defaultValue) throws PropertiesException {
		
		try {
			
			return getPropertyString(PropertyIndex.ADDRESS); 		
			
		} catch (PropertiesException pe){
			
			if (defaultValue != null) return defaultValue;
			throw pe;
		}				
	}
	
	private int getPort(Integer defaultValue) throws PropertiesException {
		
		String portText = null;
		
		try {	
			
			portText = getPropertyString(PropertyIndex.PORT); 		
			
		} catch (PropertiesException pe){
			if (defaultValue != null) return defaultValue;
			throw pe;
		}				
		
		try {
			
			return Integer.parseInt(portText);
			
		} catch (NumberFormatException nfe){
			// A present but non-numeric port, such as "host:abc", is reported under index "1", and
			// the default port is not used.
			throw new PropertiesException(Integer.valueOf(PropertyIndex.PORT).toString(),
										  nfe.getLocalizedMessage());
		}		
	}
}
