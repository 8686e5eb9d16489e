package pl.landetia.common.application.core;

import pl.landetia.common.utils.StringHelper;

/**
 * Wyjątek dla podstawowych problemów aplikacji. Wyjątek posiada klasę wyjątku 
 * {@link ExceptionClass} i opis. Dzięki klasie wyjątku można określić w której fazie
 * aplikacji wystąpił błąd.
 */
public class ApplicationCoreException extends Exception {
	/**
	 * Klasy wyjątków aplikacji.
	 */
	public static enum ExceptionClass{
		/** Wyjątek oznaczający błąd w czasie ładowania aplikacji. */
		LOADING(1),
		
		/** Wyjątek oznaczający błąd w czasie startowania aplikacji. */
		STARTUP(2),
		
		/** Wyjątek oznaczający błąd parametrów linii poleceń. */
		COMMAND_LINE(3),
		
		/** Wyjątek inny niż zdefiniowane. */
		EXCEPTION(99) 
		
		;
		
		private int exceptionClassCode;
		private ExceptionClass(int aExceptionClassCode){
			this.exceptionClassCode=aExceptionClassCode;
		}
		
		/** Zwraca kod klasy wyjątku. */
		public int getCode(){
			return this.exceptionClassCode;
		}
		/** Zwraca opis kody klasy wyjątku. */
		public String getDescription(){
			// For example LOADING gives "LOADING(1)" and EXCEPTION gives "EXCEPTION(99)".
			return String.format("%s(%d)", this.toString(), this.exceptionClassCode);
		}
	}
	
	private static final long serialVersionUID = 1L;
	
	private final ExceptionClass exceptionClass;
	
	/**
	 * Tworzy wyjątek określając tylko jego klasę. Komunikat wyjątku ma postać 'ClassExceptionDescripton(Code)'
	 * @param aExceptionClass klasa wyjątku
	 */
	public ApplicationCoreException(ExceptionClass aExceptionClass){
		// A null class throws NullPointerException inside prepareMessage, before the super call
		// completes.
		super(prepareMessage(aExceptionClass,null,null));
		
		this.exceptionClass = aExceptionClass;
	}
	/**
	 * Tworzy wyjątek na podstawie klasy wyjątku i opisu. 
	 * Komunikat wyjątku ma postać 'ClassExceptionDescripton(Code); message'
	 * @param aExceptionClass klasa wyjątku
	 * @param aMessage opis wyjątku
	 */
	public ApplicationCoreException(ExceptionClass aExceptionClass, String aMessage){
		super(prepareMessage(aExceptionClass,aMessage,null));
				
		this.exceptionClass = aExceptionClass;	
	}
	/**
	 * Tworzy wyjątek na podstawie klasy wyjątku i przyczyny. 
	 * Komunikat wyjątku ma postać 'ClassExceptionDescripton(Code); causeMessage'
	 * @param aExceptionClass klasa wyjątku
	 * @param aCause przyczyna wyjątku
	 */
	public ApplicationCoreException(ExceptionClass aExceptionClass, Throwable aCause){
		super(prepareMessage(aExceptionClass,null,aCause),
			aCause);
		
		this.exceptionClass = aExceptionClass;
	}
	
	/**
	 * Tworzy wyjątek na podstawie klasy wyjątku, przyczyny i opisu. 
	 * Komunikat wyjątku ma postać 'ClassExceptionDescripton(Code); message; causeMessage'
	 * @param aExceptionClass klasa wyjątku
	 * @param aMessage opis wyjątku
	 */
	public ApplicationCoreException(ExceptionClass aExceptionClass, String aMessage, Throwable aCause){
		super(prepareMessage(aExceptionClass,aMessage,aCause),
			aCause);
		
		this.exceptionClass=aExceptionClass;
	}
	
	
	/*
	 * Metoda tworzy komunikat do wyjątku na pomocy klasy i opisu wyjątku.
	 */
	protected static String prepareMessage(ExceptionClass aExceptionClass, String aMessage, Throwable aCause){
		
		StringBuilder sb=new StringBuilder();
		sb.append(aExceptionClass.getDescription());
		
		// Null and empty messages are both left out, so no dangling "; " separator appears.
		if(!StringHelper.isNullOrEmpty(aMessage)){ // ta metoda sprawdza czy napewno cos umiesiścić
			sb.append("; ");
			sb.append(aMessage);
		}
		
		if(aCause!=null){
			sb.append("; ");
			// A cause with no message adds the text "null", e.g. "STARTUP(2); null".
			sb.append(aCause.getMessage());
		}
		
		return sb.toString();
	}
	
	/** Zwraca klasę wyjątku. */
	public ExceptionClass getExceptionClass(){
		return this.exceptionClass;
	}
	
	/** Zwraca {@code true} czy klasa aktualnego obiektu równa się klasę wejściowej. */
	public boolean exceptionClassEquals(ExceptionClass aExceptionClass){
		// Null is rejected outright rather than answered with false.
		if(aExceptionClass == null)
			throw new IllegalArgumentException("Exception class parameter is null");
		
		if(this.exceptionClass == aExceptionClass)
			return true;
		
		return false;
	}
}
