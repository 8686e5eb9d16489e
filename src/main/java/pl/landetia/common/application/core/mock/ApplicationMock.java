/*
 * Runs the base loading and startup logic, then either reports success or throws an exception set
 * beforehand; processing only records that it was reached. A null exception leaves that phase
 * successful.
 */
package pl.landetia.common.application.core.mock;

import pl.landetia.common.application.core.ApplicationBase;
import pl.landetia.common.application.core.ApplicationCoreException;
import pl.landetia.common.application.core.ApplicationResult;
import pl.landetia.common.application.core.ApplicationResultSuccess;
import pl.landetia.common.application.core.ArgsHandler;

public class ApplicationMock extends ApplicationBase {
	private Exception loadingException;
	private Exception startupException;
	private boolean processingWasCalled;
	
	public ApplicationMock(String aApplicationName, boolean aRunProcessingAfterStartup) {
		super(aApplicationName, aRunProcessingAfterStartup);
	}

	@Override
	protected Class<?> getEntryPointClass() {
		return getClass();
	}

	@Override
	protected ApplicationResult processing() throws InterruptedException, ApplicationCoreException {
		processingWasCalled = true;
		return ApplicationResultSuccess.getInstance();
	}

	@Override
	protected ApplicationResult loading(ArgsHandler aArgsHandler) throws InterruptedException, ApplicationCoreException {
		super.loading(aArgsHandler);
		if (loadingException == null) {
			return ApplicationResultSuccess.getInstance();
		}
		if (loadingException instanceof InterruptedException) {
			throw (InterruptedException) loadingException;
		}
		if (loadingException instanceof ApplicationCoreException) {
			throw (ApplicationCoreException) loadingException;
		}
		throw (IllegalStateException) loadingException;
	}
	
	@Override
	protected ApplicationResult startup() throws InterruptedException, ApplicationCoreException {
		super.startup();
		if (startupException == null) {
			return ApplicationResultSuccess.getInstance();
		}
		if (startupException instanceof InterruptedException) {
			throw (InterruptedException) startupException;
		}
		if (startupException instanceof ApplicationCoreException) {
			throw (ApplicationCoreException) startupException;
		}
		throw (IllegalStateException) startupException;
	}

	public void setLoadingException(Exception exception) {
		this.loadingException = exception;
	}

	public void setStartupException(Exception exception) {
		this.startupException = exception;
	}

	/**
	 * True once processing has run at least once; it is never reset.
	 */
	public boolean wasProcessingCalled() {
		return processingWasCalled;
	}
}
