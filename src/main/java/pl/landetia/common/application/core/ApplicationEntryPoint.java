package pl.landetia.common.application.core;

/**
 * Bazowa klasa dla klasy wejściowej aplikacji. Klasa zawiera podstawowe metody dla
 * uruchamiania, ładowania i przetwarzania aplikacji
 */
public abstract class ApplicationEntryPoint extends EntryPointBase {
	
	protected abstract ApplicationBase getApplication();
	
	@Override
	protected ApplicationResult runApplication(ArgsHandler commandLine){
		// Startup runs only if loading succeeded; otherwise the loading result is returned as is.
		ApplicationBase application = getApplication();
		
		ApplicationResult result = application.loadApplication(commandLine);
		
		if(result.isSuccess())
			result = application.startApplication();
		
		return result;
	}
}
