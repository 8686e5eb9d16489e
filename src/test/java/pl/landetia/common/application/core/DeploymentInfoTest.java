/*
 * Tests the package-private factory DeploymentInfo.getInstance, which this class can call because
 * it shares the package. The tests check rejection of invalid inputs, that the name passes through
 * unchanged, and that the version comes from the manifest or is replaced by a fallback.
 */
package pl.landetia.common.application.core;

import org.junit.Assert;
import org.junit.Test;

import pl.landetia.common.application.core.mock.ManifestHelperMock;
import pl.landetia.common.utils.ManifestHelper;

public class DeploymentInfoTest {

    @Test
    public void testGetInstance() throws ApplicationCoreException {
	ManifestHelperMock manifestHelper = new ManifestHelperMock("Test");
	
	// błędne dane wejściowe
	try {
	    // getInstance rejects a null or empty name and a null helper with IllegalArgumentException
	    // before it reads any manifest attribute.
	    DeploymentInfo.getInstance(null, manifestHelper);
	    Assert.fail("Nazwa aplikacje jest null - poleci wyjątek");
	} catch (IllegalArgumentException e) {
	    Assert.assertTrue(true);
	}
	try {
	    DeploymentInfo.getInstance("", manifestHelper);
	    Assert.fail("Nazwa aplikacje jest pusta - poleci wyjątek");
	} catch (IllegalArgumentException e) {
	    Assert.assertTrue(true);
	}
	try {
	    DeploymentInfo.getInstance("AppName", null);
	    Assert.fail("ManifestHelper jest null - poleci wyjątek");
	} catch (IllegalArgumentException e) {
	    Assert.assertTrue(true);
	}
	
	// dane prawidłowe
	DeploymentInfo deploymentInfo = DeploymentInfo.getInstance("AppName", manifestHelper);
	Assert.assertNotNull(deploymentInfo);
    }

    @Test
    public void testGetApplicationName() throws ApplicationCoreException {
	String appName = "AppName";
	ManifestHelperMock manifestHelper = new ManifestHelperMock("Test");
	DeploymentInfo deploymentInfo = DeploymentInfo.getInstance(appName, manifestHelper);
	
	Assert.assertEquals(appName, deploymentInfo.getApplicationName());
    }

    @Test
    public void testGetApplicationVersionManifestIsLoaded() throws ApplicationCoreException {
	String appVersion = "Version";
	ManifestHelperMock manifestHelper = new ManifestHelperMock(appVersion);
	DeploymentInfo deploymentInfo = DeploymentInfo.getInstance("AppTest", manifestHelper);
	// The mock is built with the string Version, and the test expects that string back as the
	// value of the Version attribute.
	Assert.assertEquals(appVersion, deploymentInfo.getApplicationVersion());
    }
    
    @Test
    public void testGetApplicationVersionManifestIsNotLoaded() throws ApplicationCoreException {
	DeploymentInfo deploymentInfo = DeploymentInfo.getInstance("AppTest", ManifestHelper.getEmptyInstance());
	// UNAVAIABLE is the fallback constant, which getInstance passes to getAttributeValue as the
	// default and also substitutes when the returned version is null or empty.
	Assert.assertEquals("UNAVAIABLE", deploymentInfo.getApplicationVersion());
    }
}
