package pl.landetia.common.application.core;

import java.util.HashMap;
import java.util.Map;

import pl.landetia.common.utils.StringHelper;

/**
 * Klasa obsługuje parametry podane za <code>args[]</code> z wiersza poleceń.
 * 
 */
public final class ArgsHandler {

    /** Mapa obsługująca parametry wywołania */
    private final Map<String, String> argsMap;

    /** Klasa wewnętrzna obsługujaca pojedynczy pearmeter */
    protected static class Argument {
        /** Nazwa parametru */
        private final String key;

        /** Wartość parametru */
        private final String value;

        // ----------------------------------------------------------- public api

        /**
         * Konstruktor tworzy parametr o podanej nazwie i wartości
         * 
         * @param aKey Nazwa parametru
         * @param aValue Wartość parametru
         */
        public Argument(String aKey, String aValue) {
            // Keys are stored lowercased, so lookups through containsArg and getArg ignore case. A
            // null or empty name becomes "".
            this.key = prepareKey(aKey);
            this.value = aValue;
        }

        /**
         * Metoda zwraca nazwę parametru
         * 
         * @return Nazwa parametru w wersji lower case
         */
        public String getKey() {
            return this.key;
        }

        /**
         * Metoda zwraca wartość parametru
         * 
         * @return Wartość parametru
         */
        public String getValue() {
            return this.value;
        }

        /**
         * Metoda ustawia nazwę klucza - w wersji lower case.
         * 
         * @param aString
         *            Nazwa wejściowa
         * @return Nazwa w wersji lower case
         */
        public static String prepareKey(String aString) {
            // For a null or empty name this returns "" instead of throwing, so lookups with such a
            // name simply miss.
            if (StringHelper.isNullOrEmpty(aString)) {
                return "";
            }
            return aString.toLowerCase();
        }
    }

    // ----------------------------------------------------------- public api

    /**
     * Konstruktor prywatny - wymuszono uzywanie fabryką.
     * 
     * @param aArgsMap
     *            Mapa wejściowa zawierająca listę parametrów
     */
    private ArgsHandler(Map<String, String> aArgsMap) {
        // Only createArgumentsMap supplies the map, and it never returns null. This check guards
        // direct use.
        if (aArgsMap == null) {
            throw new IllegalArgumentException("arguments map is null");
        }
        this.argsMap = aArgsMap;
    }

    /**
     * Metoda tworzy nową instacje ArgsHandler, wpisując tablicę
     * <code>aArgs</code> do specjalnej mapy i udostępniajac możliwość
     * komfortowego pobierania danych.
     * 
     * @param aArgs
     *            tablica zawierająca parametry precyzujące działanie aplikacji
     * @return Nowa instancja ArgsHandler
     */
    public static ArgsHandler getInstance(String[] aArgs) throws ApplicationCoreException {
        // Throws ApplicationCoreException on the first malformed argument, so no partially built
        // handler is returned.
        Map<String, String> argsMap = createArgumentsMap(aArgs);
        return new ArgsHandler(argsMap);
    }

    /**
     * Metoda zwraca liczbę faktycznie wczytanych parametrów
     * 
     * @return Liczba rzeczywiście wczytanych parametrów
     */
    public int getArgumentsCount() {
        return this.argsMap.size();
    }

    /**
     * Metoda informuje czy określony paramter został podany.
     * 
     * @param aArgName Nazwa parametru
     * @return Prawda jeśli parametr został podany
     */
    public boolean containsArg(String aArgName) {
        String argKey = Argument.prepareKey(aArgName);
        return this.argsMap.containsKey(argKey);
    }

    /**
     * Metoda zwraca wartość parametru
     * 
     * @param aArgName Nazwa parametru
     * @return Wartość parametru - w przypadku braku zwraca <code>null</code>. 
     */
    public String getArg(String aArgName) {
        String argKey = Argument.prepareKey(aArgName);
        return this.argsMap.get(argKey);
    }

    // ------------------------------------------------------ protected api

    /**
     * Metoda tworzy mapę zawierającą listę parametrów podanych w wierszu
     * poleceń.
     * 
     * @param aArgs
     *            Tablica zawierająca listę parametów z wiersza poleceń.
     * @return Mapa zawierająca informacje o parametrach
     */
    private static Map<String, String> createArgumentsMap(String[] aArgs) throws ApplicationCoreException {
        Map<String, String> argsMap = new HashMap<String, String>();
        // A null array gives an empty handler, the same as an empty array.
        if (aArgs == null) {
            return argsMap;
        }

        for (String argString : aArgs) {

            // Null and empty entries are skipped silently, while extractArgument would reject
            // them.
            if (StringHelper.isNullOrEmpty(argString)) {
                // pusty argument
                continue;
            }

            Argument argument = extractArgument(argString);
            // A repeated key overwrites the earlier value, so the last occurrence wins. For
            // example, "-k=a -k=" leaves "".
            argsMap.put(argument.getKey(), argument.getValue());
        }

        return argsMap;
    }

    /**
     * Metoda zwraca pojedynczy parametr - zgłasza wyjątek przy
     * nieprawidłowym formacie.
     * 
     * @param aArgument Tekst parametru z wiersza poleceń
     * @return Parametr - obiekt <code>Argument</code>
     * @throws ApplicationCoreException Gdy składnia parametru jest niepoprawna
     */
    protected static Argument extractArgument(String aArgument) throws ApplicationCoreException {

        if (StringHelper.isNullOrEmpty(aArgument)) {
            throw new IllegalArgumentException("Argument string is null");
        }

        // Every argument must start with "-". The first entry without it aborts the whole parse.
        if (!aArgument.startsWith("-")) {
            throw new ApplicationCoreException(ApplicationCoreException.ExceptionClass.COMMAND_LINE, "Invalid command line argument syntax: " + aArgument);
        }

        String argument = aArgument.substring(1);
        if (argument.length() == 0) {
            // zły format (exception MUSI wylecieć)
            throw new ApplicationCoreException(ApplicationCoreException.ExceptionClass.COMMAND_LINE, "Invalid command line argument syntax: " + aArgument);
        }

        // The separator is looked up in the text after the leading "-".
        int separatorPosition = getSeparatorPosition(argument);
        if (separatorPosition < 0) {
            // przypadek, gdy jest to parametr bez wartości
            return new Argument(argument, "");
        }

        // A separator at index 0, as in "-=x", means the name is empty.
        if (separatorPosition == 0) {
            // powinien byc przynajmniej jeden znak nazwy
            throw new ApplicationCoreException(ApplicationCoreException.ExceptionClass.COMMAND_LINE, "Invalid command line argument syntax: " + aArgument);
        }

        // standardowy argument typu nazwa=wartość
        String key = argument.substring(0, separatorPosition);
        // For "-key=" this returns the empty value directly. The substring below would give "" as
        // well.
        if (separatorPosition == (argument.length() - 1)) {
            // ale po znaku = nie nastąpiła wartość
            return new Argument(key, "");
        }

        // Only the first separator splits the text. For example, "-key=value=other" gives the
        // value "value=other".
        String value = argument.substring(separatorPosition + 1);
        return new Argument(key, value);
    }

    private static int getSeparatorPosition(String argument) {
        // "=" takes precedence over ":". For example, "-a:b=c" gives key "a:b" and value "c", and
        // only "-a:b" splits at ":".
        int separatorPosition = argument.indexOf("=");
        if (separatorPosition >= 0) {
            return separatorPosition;
        }
        // alternatywny separator ":"
        separatorPosition = argument.indexOf(":");
        return separatorPosition;
    }
}
