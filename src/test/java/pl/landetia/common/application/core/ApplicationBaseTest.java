/*
 * Tests ApplicationBase through ApplicationMock: name checks at construction, a single allowed
 * load, getters that need loading first, startup with and without the processing step, running
 * time and the shared environment. Each failure case sets an exception on the mock and expects a
 * failed ApplicationResult, not a thrown exception.
 */
package pl.landetia.common.application.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import pl.landetia.common.application.core.ApplicationCoreException.ExceptionClass;
import pl.landetia.common.application.core.mock.ApplicationMock;
import pl.landetia.common.utils.TimeSpan;

public class ApplicationBaseTest {
	// brak środowiska przed wywołaniem metody load(ArgsHandler argsHandler)
	
	@Test
	public void testApplicationBase(){ // test RC
		// The Thread constructor receives the name before ApplicationBase checks it, so a null
		// name fails inside Thread with a NullPointerException instead of the
		// IllegalArgumentException.
		try{
			new ApplicationMock(null, false);
			fail("Null na wejściu spowoduje wylot w Thread");
		} catch(NullPointerException e){
			assertTrue(true);
		}
		
		// An empty name passes Thread but fails StringHelper.isNullOrEmpty in ApplicationBase.
		try{
			new ApplicationMock("", false);
			fail("Pusty łańcuch na wejściu spowoduje wylot w ApplicationBase");
		} catch(IllegalArgumentException e){
			assertTrue(true);
		}
		
		new ApplicationMock("AppName", false);
		assertTrue(true);
	}
	@Test
	public void testLoadApplication() throws ApplicationCoreException{
		
		ApplicationMock app=new ApplicationMock("AppName", false);
		
		// The etcPath key is read by getConfigurationPath. Loading never checks that the directory
		// exists, because only getPropertiesReader opens files there.
		ArgsHandler argsHandler=ArgsHandler.getInstance(new String[]{ "-etcPath=tmp" });
		
		ApplicationResult result=app.loadApplication(argsHandler); // istotne, że nie sprawdzacmy ścieżki konfigu
		
		assertTrue(result.isSuccess());
		assertEquals(0L, result.exitCode());
		
		// The already-loaded guard sits before the try block in loadApplication, so a second load
		// throws instead of returning a failed result.
		try{
			app.loadApplication(argsHandler);
			fail("drugie ładowanie jest zabronione");
		} catch(IllegalStateException e){
			assertTrue(true);
		}
		
		// test RC - jedna pula wyjątków - ogólna, komon
		app=new ApplicationMock("AppName", false);
		// Each case needs a fresh mock, since environment.load runs before loading() and leaves
		// the environment loaded even when loading() throws; reusing the old mock would hit the
		// already-loaded guard.
		app.setLoadingException(new ApplicationCoreException(ExceptionClass.LOADING));
		result=app.loadApplication(argsHandler);
		assertFalse(result.isSuccess());
		
		app=new ApplicationMock("AppName", false);
		app.setLoadingException(new InterruptedException());
		result=app.loadApplication(argsHandler);
		assertFalse(result.isSuccess());
		
		app=new ApplicationMock("AppName", false);
		// A plain runtime exception lands in the Throwable branch and is still turned into a
		// failed result through getUnhandledExceptionErrorCode.
		app.setLoadingException(new IllegalStateException());
		result=app.loadApplication(argsHandler);
		assertFalse(result.isSuccess());
	}
	@Test
	public void testGetApplicationName() throws ApplicationCoreException{
		String appName="AppName";
		ApplicationBase app=new ApplicationMock(appName, false);
		
		try{
			app.getApplicationName();
			fail("Nie wywołano load");
		} catch(IllegalStateException e){
			assertTrue(true);
		}
		
		ArgsHandler argsHandler=ArgsHandler.getInstance(new String[]{ "-etcPath=tmp" });
		
		ApplicationResult result=app.loadApplication(argsHandler);
		assertTrue(result.isSuccess());
		
		assertEquals("AppName", app.getApplicationName());
		
	}
	
	@Test
	public void testGetApplicationVersion() throws ApplicationCoreException{
		String appName="AppName";
		ApplicationBase app=new ApplicationMock(appName, false);
		
		try{
			app.getApplicationVersion();
			fail("Nie wywołano load");
		} catch(IllegalStateException e){
			assertTrue(true);
		}
		
		ArgsHandler argsHandler=ArgsHandler.getInstance(new String[]{ "-etcPath=tmp" });
		
		ApplicationResult result=app.loadApplication(argsHandler);
		assertTrue(result.isSuccess());
		
		// Per its javadoc, getApplicationVersion gives this marker when the manifest lacks the
		// needed properties.
		assertEquals("UNAVAIABLE", app.getApplicationVersion());
	}
	
	@Test
	public void testStartApplicationWithoutProcessing() throws ApplicationCoreException{	
		ApplicationMock app=new ApplicationMock("AppName", false);
		try{
			app.startApplication();
			fail("Nie wywołano load");
		} catch(IllegalStateException e){
			assertTrue(true);
		}
		
		ArgsHandler argsHandler=ArgsHandler.getInstance(new String[]{ "-etcPath=tmp" });
		ApplicationResult loadResult=app.loadApplication(argsHandler);
		assertTrue(loadResult.isSuccess());
		
		ApplicationResult startResult=app.startApplication();
		assertTrue(startResult.isSuccess());
		assertFalse(app.wasProcessingCalled());
		
		// test RC 
		app.setStartupException(new ApplicationCoreException(ExceptionClass.LOADING));
		// startApplication has no already-started guard, so the same loaded mock is started again
		// for each failure case.
		startResult=app.startApplication();
		assertFalse(startResult.isSuccess());
		
		app.setStartupException(new InterruptedException());
		startResult=app.startApplication();
		assertFalse(startResult.isSuccess());
		
		app.setStartupException(new IllegalStateException());
		startResult=app.startApplication();
		assertFalse(startResult.isSuccess());
	}
	
	@Test
	public void testStartApplicationWithProcessing() throws ApplicationCoreException{	
		ApplicationMock app=new ApplicationMock("AppName", true);
		
		ArgsHandler argsHandler=ArgsHandler.getInstance(new String[]{ "-etcPath=tmp" });
		ApplicationResult loadResult=app.loadApplication(argsHandler);
		assertTrue(loadResult.isSuccess());
		
		ApplicationResult startResult=app.startApplication();
		assertTrue(startResult.isSuccess());
		// With runProcessingAfterStartup true, startApplication returns the result of processing()
		// instead of the startup result.
		assertTrue(app.wasProcessingCalled());
	}
	
	@Test
	public void testGetRunningTime() throws ApplicationCoreException, InterruptedException{	
		ApplicationMock app=new ApplicationMock("AppName", false);
		
		TimeSpan ts = app.getRunningTime();
		assertEquals(0L, ts.getTotalMilliseconds());
		
		ArgsHandler argsHandler=ArgsHandler.getInstance(new String[]{ "-etcPath=tmp" });
		ApplicationResult loadResult=app.loadApplication(argsHandler);
		assertTrue(loadResult.isSuccess());
		
		// Loading does not touch appStartTimeMillis, which stays -1 until a startup succeeds, so
		// the running time is still zero here.
		ts = app.getRunningTime();
		assertEquals(0L, ts.getTotalMilliseconds());
		
		ApplicationResult startResult=app.startApplication();
		assertTrue(startResult.isSuccess());
		
		Thread.sleep(30);
		
		ts = app.getRunningTime();
		long runningTime=ts.getTotalMilliseconds();
		
		// Only a non-negative value is asserted; the 30 ms sleep is not checked as a lower bound.
		assertTrue(runningTime>=0);
	}
	
	@Test
	public void testGetEnvironment() throws ApplicationCoreException{
		ApplicationMock app=new ApplicationMock("AppName", false);
		
		// The environment field is final and the getter returns it directly, so this reference
		// later reports the state set by loadApplication.
		ApplicationEnvironment env=app.getEnvironment();
		assertFalse(env.isLoaded());
		
		ArgsHandler argsHandler=ArgsHandler.getInstance(new String[]{ "-etcPath=tmp" });
		ApplicationResult loadResult=app.loadApplication(argsHandler);
		assertTrue(loadResult.isSuccess());
		
		assertTrue(env.isLoaded());
	}
}
