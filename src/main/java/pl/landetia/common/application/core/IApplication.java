/*
 * Contract for an application that is loaded with parsed arguments and then started; both steps
 * report an ApplicationResult.
 */
package pl.landetia.common.application.core;

public interface IApplication {
	
	ApplicationResult loadApplication(ArgsHandler aArgsHandler);
	
	ApplicationResult startApplication();

	String getApplicationName();

	String getApplicationVersion();
	
}
