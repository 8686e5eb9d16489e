package pl.landetia.common.application.core;

import pl.landetia.common.utils.StringHelper;

/**
 * Klasa zawiera ogólny wynik wykonania aplikacji.
 * 
 */
public class ApplicationResultCommon implements ApplicationResult {

    /** Kod wyjściowy - poprawne zakończenie pracy programu */
    public static final int APP_RESULT_SUCCESS = 0;

    /** Kod wyjściowy - niespodziewany wyjątek */
    public static final int APP_RESULT_UNHANDLED_EXCEPTION = -1;

    /** Kod wyjściowy - zwykła awaria (inaczej możeliwa do przewdizenia) */
    public static final int APP_RESULT_COMMON_FAILURE = -2;
    
    /** Kod wyjściowy - błędne wywołanie z linni komend */
    public static final int APP_RESULT_INVALID_COMMAND_LINE_SYNTAX = -3;

    /** Kod błędu, który ma zwrócić aplikacja */
    protected final int exitCode;

    /** Wyjątek będący przyczyną powstania błedu - może być <code>null</code> */
    protected final Throwable exception;

    /** Opis przyczyny błedu */
    protected final String failureReason;

    /**
     * Only invalidCommandLineSyntax sets this flag through its factory. Every other result starts
     * with false.
     */
    private boolean isInvalidCommandLineFlag = false;
    
    /**
     * Defaults to false, and only setRestartApplication changes it.
     */
    private boolean shouldRestartApplicationFlag;

    // ----------------------------------------------------------- public api

    /**
     * Konstruktor tworzy obiekt z podanym kodem wyjściowym, bez wyjątku i
     * opisu przyczyny.
     * 
     * @param aExitCode Wartość, którą ma zwrócić aplikacja po zakończniek pracy
     */
    public ApplicationResultCommon(int aExitCode) {
	this.exitCode = aExitCode;
	this.exception = null;
	this.failureReason = null;
    }

    /**
     * Konstruktor używany przy nieprzewidzianym błędzie.
     * 
     * @param aException
     *            Wyjątek wywołany przez nieprzewidziany błąd.
     */
    private ApplicationResultCommon(Throwable aException) {
	// Always -1, whatever the exception is. The exception itself may be null.
	this.exitCode = APP_RESULT_UNHANDLED_EXCEPTION;
	this.exception = aException;
	this.failureReason = null;
    }

    /**
     * Konstruktor tworzy obiekt z wyjątkiem <code>aException</code>, który
     * spowodował błąd, i odpowiednim kodem wyjściowym aplikacji
     * <code>aExitCode</code>
     * 
     * @param aExitCode
     *            Wartość kodu wyjściowego aplikacji
     * @param aException
     *            Wyjątek będący przyczyną błędu
     */
    public ApplicationResultCommon(int aExitCode, Throwable aException) {
	// Nothing checks that the code and the exception agree. For example, passing code 0 with an
	// exception still gives isSuccess() == true.
	this.exitCode = aExitCode;
	this.exception = aException;
	this.failureReason = null;
    }

    /**
     * Konstruktor używany w przypadku, gdy wystąpiła zwykła
     * awaria, a wiadomo z jakiego powodu to się stało.
     * 
     * @param aFailureReason
     *            Opis przyczyny błędu.
     */
    private ApplicationResultCommon(String aFailureReason) {
	// Always -2, with no exception attached.
	this.exitCode = APP_RESULT_COMMON_FAILURE;
	this.failureReason = aFailureReason;
	this.exception = null;
    }

    /**
     * Konstruktor tworzy obiekt niezależny od błedu. Do dyspozycji i
     * wprowadzania jest dodatkowe info o powodzie błedu
     * <code>aFailureReason</code>z kodem wyjściowym aplikacji
     * <code>aExitCode</code>
     * 
     * @param aExitCode
     *            Wartość kodu wyjściowego aplikacji
     * @param aFailureReason
     *            Powód błedu do wyświetlenia przez aplikację
     */
    public ApplicationResultCommon(int aExitCode, String aFailureReason) {
	this.exitCode = aExitCode;
	this.failureReason = aFailureReason;
	this.exception = null;
    }

    // --------------------------------------- implementation of ApplicationResult

    /**
     * Metoda zwraca wartość liczbową, która jest zwracana przez proces w
     * momencie zakończenia działania.
     * 
     * @return Wartość liczbowa zdefiniowana w implementacji intefejsu
     *         odpowiadająca wartości, którą proces powinien zwrócić w
     *         momencie zakończeni.
     */
    public int exitCode() {
	return this.exitCode;
    }

    /**
     * Metoda zwraca prawdę, jeśli aplikacja została wykonana poprawnie. Jeśli
     * wystąpił błąd - fałsz.
     * 
     * @return Wynik wykonania aplikacji, prawda - poprawnie, fałsz - błąd
     */
    public boolean isSuccess() {
	// Success is decided only by the exit code, so a result with code 0 and a failure reason still
	// counts as success.
	if (this.exitCode == APP_RESULT_SUCCESS) {
	    return true;
	}
	return false;
    }

    /**
     * Metoda zwraca wyjątek, który spowodował powstanie błedu.
     * 
     * @return Wyjątek, które spowodował błąd wykonania aplikacji.
     *         <code>null</code> jeśli aplikacja została wykonana
     *         poprawnie.
     */
    public Throwable getException() {
	return this.exception;
    }

    /**
     * Metoda tworzy wynik zakończenia aplikacji przypisany do poprawnego
     * zakończenia pracy aplikacji - kod wyjściowy 0.
     * 
     * @return Obiekt interfejsu <code>ApplicationResult</code> będący wynikiem
     *         poprawnego zakończenia pracy aplikacji
     */
    public static ApplicationResult success() {
	// Returns the shared ApplicationResultSuccess instance, not an ApplicationResultCommon, so
	// casting the result to this class would fail.
	return ApplicationResultSuccess.getInstance();
    }

    /**
     * Metoda tworzy wynik zakończenia aplikacji przypisany do nierpzewidzianego
     * błędu. Parametrem jest wyjątek spowodowany przez błąd.
     * 
     * @param aException
     *            Wyjątek, które spowodował nieprzewidziany błąd.
     * 
     * @return Obiekt interfejsu <code>ApplicationResult</code> zawierający
     *         informacje o błędzie wykonnia.
     */
    public static ApplicationResult unhandledException(Throwable aException) {
	return new ApplicationResultCommon(aException);
    }
    
    /**
     * Metoda tworzy wynik zakończenia aplikacji przypisany do błędnej składni
     * wiersza poleceń.
     * 
     * @return Obiekt interfejsu <code>ApplicationResult</code> oznaczony jako
     *         błędne wywołanie z linii komend
     */
    public static ApplicationResult invalidCommandLineSyntax() {
	ApplicationResultCommon result = new ApplicationResultCommon(APP_RESULT_INVALID_COMMAND_LINE_SYNTAX);
	// Code -3 alone does not set the flag. A result built with the public constructor and -3 still
	// reports false.
	result.setInvalidCommandLine(true);
	return result;
    }

    /**
     * Statyczny konstruktor tworzy obiekt przypisany do wynikającego z logiki
     * aplikacji niepoprawnego zakończenia pracy.
     * 
     * @param aFailureDescription
     *            Opis powodu wywołania błędu
     * @return Obiekt interfejsu <code>ApplicationResult</code> będący wynikiem
     *         niepoprawnego zakończenia pracy aplikacji
     */
    public static ApplicationResult failure(String aFailureDescription) {
	return new ApplicationResultCommon(aFailureDescription);
    }

    /**
     * Reprezentacja wynika aplikacji w postaci tekstu.
     */
    @Override
    public String toString() {
	StringBuilder sb = new StringBuilder();

	// The output always starts with the exit code, for example "ExitCode(-2), Reason(x)". Reason
	// and exception are added only when they are non-null.
	sb.append(String.format("ExitCode(%d)", this.exitCode));

	if (this.failureReason != null) {
	    sb.append(String.format(", Reason(%s)", this.failureReason));
	}

	if (this.exception != null) {
	    sb.append(String.format(", Exception(%s)", StringHelper.getExceptionInfo(this.exception)));
	}

	return sb.toString();
    }

    /**
     * Metoda zwraca prawdę, jeśli parametry przekazane do aplikacji są niepoprawne, tzn.
     * jeśli program nie zareagował na nie w odpowiedni sposób. Innym przyczyny zakończenia działania
     * nie skutkują zwróceniem prawdy.
     * 
     * @return Prawda - parametry są niepoprawne, fałsz - parametry nie mają znaczenia / nie wywołały błędu
     */
    public boolean isInvalidCommandLine() {
	return isInvalidCommandLineFlag;
    }
    
    /**
     * Ustawia informację czy parametry z wiersza komend są błędne
     * 
     * @param aValue Logiczna wartość sprawdzająca
     */

    public void setInvalidCommandLine(boolean aValue) {
	this.isInvalidCommandLineFlag = aValue;
    }
    
    /**
     * Only results of this class can request a restart. The success instance always returns false.
     */
    public void setRestartApplication(boolean aValue) {
	this.shouldRestartApplicationFlag = aValue;
    }
    
    public boolean shouldRestartApplication() {
	return shouldRestartApplicationFlag;
    }

    /**
     * Metoda zwraca powód błędu, który został przypisany do obiektu podczas jego tworzenia.
     * Jeśli nie został podany - jest to <code>null</code>. Dzięki tej metodzie można
     * wyłuskać powód zakończenia z obiektu wyniku.
     * 
     * @return Informacja o powodzie błędu
     */
    public String getFailureReason() {
	return failureReason;
    }

}
