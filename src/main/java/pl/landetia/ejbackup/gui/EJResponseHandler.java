package pl.landetia.ejbackup.gui;

/**
 * Interfejs metod odpowiedzi EJModelThread
 */
interface EJResponseHandler {

    /**
     * Wywoływana w przypadku sukcesu.
     *
     * @param response - argument odpowiedzi
     */
    void onSuccess(Object... response);

    /**
     * Wywoływana w przypadku błędu
     *
     * @param error - argument błędu. W przypadku wystąpienia wyjątku
     * InterruptedException, error jest pusty.
     *
     */
    void onError(Object... error);

    /**
     * Wywoływana w przypadku wystąpienia wyjątku
     *
     * @param exception - przechwycony wyjątek
     */
    void onExceptionCaught(Throwable exception);
}
