package pl.landetia.common.application.core;

/**
 * Interfejs definiuje sposób pozyskiwania informacji na temat wyniku wykonania
 * aplikacji.
 * 
 */
public interface ApplicationResult {

    /**
     * Metoda zwraca prawdę, jeśli aplikacja została wykonana poprawnie. Jeśli
     * wystąpił błąd - fałsz.
     * 
     * @return Wynik wykonania aplikacji, prawda - poprawnie, fałsz - błąd
     */
    public boolean isSuccess();

    /**
     * Metoda zwraca wartość liczbową, która jest zwracana przez proces w
     * momencie zakończenia działania.
     * 
     * @return Wartość liczbowa zdefiniowana w implementacji intefejsu
     *         odpowiadająca wartości, którą proces powinien zwrócić w
     *         momencie zakończeni.
     */
    public int exitCode();

    /**
     * Metoda zwraca wyjątek, który spowodował powstanie błedu.
     * 
     * @return Wyjątek, które spowodował błąd wykonania aplikacji.
     *         <code>null</code> jeśli aplikacja została wykonana
     *         poprawnie lub jeśli błąd nie wywołany przez błąd.
     */
    public Throwable getException();

    /**
     * Metoda zwraca prawdę, jeśli parametry przekazane do aplikacji są niepoprawne, tzn.
     * jeśli program nie zareagował na nie w odpowiedni sposób. Innym przyczyny zakończenia działania
     * nie skutkują zwróceniem prawdy.
     * 
     * @return Prawda - parametry są niepoprawne, fałsz - parametry nie mają znaczenia / nie wywołały błędu
     */
    public boolean isInvalidCommandLine();
    
    /**
     * Metoda zwraca prawdę, jeśli aplikacja powinna bezpośrednio po zakończeniu swojego działania
     * wywołać drugą instację siebie samiej, tak aby działąła ona w takich samych warunkach.
     * 
     * @return Prawda jeśli należy uruchomić się ponownie, fałsz jeśli nie.
     */
    public boolean shouldRestartApplication();
}
