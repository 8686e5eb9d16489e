package pl.landetia.common.application.core;

/**
 * Klasa zawiera wzorzec wyniku wykonania aplikacji, które kończy działanie bez
 * żadnych problemów.
 * 
 */
public final class ApplicationResultSuccess implements ApplicationResult {

    /** Kod wyjściowy - poprawne zakończenie pracy programu */
    public static final int APP_RESULT_SUCCESS = 0;

    /** Jedyna instancja wyniku poprawnego zakończenia */
    private static ApplicationResult successResult = new ApplicationResultSuccess();

    // ----------------------------------------------------------- public api

    /** Konstruktor prywatny - wymuszono tworzenie tylko przez metodę statyczną */
    private ApplicationResultSuccess() {
    }

    // --------------------------------------- implementation of ApplicationResult

    /**
     * Metoda zwraca zawszę {@link ApplicationResultSuccess#APP_RESULT_SUCCESS} - 0
     */
    public int exitCode() {
	// The value is the same as ApplicationResultCommon.APP_RESULT_SUCCESS (0), so both classes
	// treat 0 as success.
	return ApplicationResultSuccess.APP_RESULT_SUCCESS;
    }

    /**
     * Metoda zawsze zwraca <code>null</code> w tej klasie.
     */
    public Throwable getException() {
	// zawsze null, bo nie ma błędu
	return null;
    }

    /**
     * Metoda zawsze zwraca <code>false</code> w tej klasie, ponieważ wynik
     * oznacza poprawne zakończenie.
     */
    public boolean isInvalidCommandLine() {
        return false;
    }
    
    /**
     * Metoda <i>zawsze</i> zwraca prawdę {@code true}.
     */
    public boolean isSuccess() {
	// Matches exitCode() == 0 and keeps this class in line with
	// ApplicationResultCommon.isSuccess().
	return true;
    }
    
    /**
     * Metoda <i>zawsze</i> zwraca fałsz {@code false}.
     */
    public boolean shouldRestartApplication() {
	return false;
    }

    /**
     * Metoda zwraca instancję obsługującą zakończenie aplikacji bez błędu.
     * 
     * @return Obiekt interfejsu <code>ApplicationResult</code> będący wynikiem
     *         poprawnego zakończenia pracy aplikacji
     */
    public static ApplicationResult getInstance() {
	// The same object is always returned, which is possible because the class has no mutable
	// state.
	return successResult;
    }

    /**
     * Metoda wypisuje informacje o rezutltacie działania. 
     */
    @Override
    public String toString() {
	return String.format("Success - ExitCode(%d)", APP_RESULT_SUCCESS);
    }
}
