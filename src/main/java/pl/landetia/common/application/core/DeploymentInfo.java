package pl.landetia.common.application.core;

import pl.landetia.common.utils.ManifestHelper;
import pl.landetia.common.utils.StringHelper;

/**
 * Obiekt zawiera nazwę aplikacji i jej wersję.
 */
public final class DeploymentInfo {

    private static final String MANIFEST_VERSION_ATTRIBUTE_NAME = "Version";
    private static final String VERSION_IF_MANIFEST_IS_NOT_AVAILABLE = "UNAVAIABLE";

    //---------------------------------------------------------- private api
    
    /** Nazwa aplikacji */
    private final String applicationName;
    
    /** Wersja aplikacji */
    private final String applicationVersion;
    
    /**
     * PRywatny konstruktor sprawdza poprawność danych
     * 
     * @param aApplicationName Nazwa aplikacji
     * @param aApplicationVersion Wersja aplikacji
     */
    private DeploymentInfo(String aApplicationName, String aApplicationVersion) {
	// The name must contain text, while the version may be empty. The factory never passes an
	// empty version, though.
	if (StringHelper.isNullOrEmpty(aApplicationName)) {
	    throw new IllegalArgumentException("Aplication name parameter is null or empty");
	}
	if (aApplicationVersion== null) {
	    throw new IllegalArgumentException("Aplication version parameter is null");
	}
	this.applicationName = aApplicationName;
	this.applicationVersion = aApplicationVersion;
    }

    
    //----------------------------------------------------- public api
    /**
     * @return Nazwa aplikacji
     */
    public String getApplicationName() {
        return applicationName;
    }
    
    /**
     * @return Wersja aplikacji
     */
    public String getApplicationVersion() {
        return applicationVersion;
    }
    
    //------------------------------------------------- package api
    
    /**
     * Fabryka
     * 
     * @param applicationName Nazwa aplikacji
     * @param manifestHelper Parser manifesta
     * @return Nowy obiekt danych deploymentu
     */
    static DeploymentInfo getInstance(String applicationName,
	    ManifestHelper manifestHelper) {
	if (StringHelper.isNullOrEmpty(applicationName)) {
	    throw new IllegalArgumentException("Application name parameter is null or empty");
	}
	if (manifestHelper== null) {
	    throw new IllegalArgumentException("Manifest helper object is null");
	}
	
	// The default is returned when the attribute is missing. If the helper still returns null or
	// an empty string, the next check applies the same default.
	String version = manifestHelper.getAttributeValue(MANIFEST_VERSION_ATTRIBUTE_NAME, VERSION_IF_MANIFEST_IS_NOT_AVAILABLE);
	// Ensures the version is never null or empty, so the constructor check on the version always
	// passes.
	if (StringHelper.isNullOrEmpty(version)) {
	    version = VERSION_IF_MANIFEST_IS_NOT_AVAILABLE;
	}
	return new DeploymentInfo(applicationName, version);
    }
}
