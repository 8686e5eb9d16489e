/*
 * Holds the settings used for talking to the printer: charset, connection and receive timeouts, an
 * opaque connection-parameters object and the printer country. The full constructors require
 * charset and connectionParams and reject negative timeouts. The single-argument constructor sets
 * only connectionParams, leaving charset null and the timeouts at their defaults of 1 and 3.
 */
package pl.landetia.ejr.communication.protocol.fp210;

import java.nio.charset.Charset;

public class FP210Params {
	public enum PrinterCountry {
		PL(1), SK(2);
		
		private int value;
		
		PrinterCountry(int val) {
			value = val;
		}
		
		/**
		 * Matches the string against the constant name: "SK" yields SK, and any other string,
		 * including an unknown code, yields PL. A null argument throws NullPointerException.
		 */
		public static PrinterCountry fromString(String printerCountry) {
			if (printerCountry.equals(SK.toString())) {
				return SK;
			}
			return PL;
		}
	};
	
    private Charset charset;
	private int connectionTimeout = 1;
	private int receiveTimeout = 3;
	private Object connectionParams;
	/**
	 * PL is also what the single-argument constructor leaves in place.
	 */
	private PrinterCountry printerCountry = PrinterCountry.PL;
	
	@SuppressWarnings("unused")
	private FP210Params() {}
	
	/**
	 * 
	 * @param charset Kodowanie uzywane przez drukarke.
	 * @param printerCountry 
	 * @param connectionParams Parametry polaczenia.
	 */
	public FP210Params(Charset charset, int connectionTimeout, int receiveTimeout, PrinterCountry printerCountry, Object connectionParams) {
		if (charset == null) {
			throw new IllegalArgumentException("charset == null");
		}
		
		if (connectionTimeout < 0) {
			throw new IllegalArgumentException("connectionTimeout < 0");
		}
		this.charset = charset;
		
		if(receiveTimeout < 0) {
			throw new IllegalArgumentException("receiveTimeout < 0");
		}
		
		if (connectionParams == null) {
			throw new IllegalArgumentException("connectionParams == null");
		}
		
		this.connectionTimeout = connectionTimeout;
		this.receiveTimeout = receiveTimeout;
		this.connectionParams = connectionParams;
		// printerCountry is not checked, so null can be stored here.
		this.printerCountry = printerCountry;
	}
	
	/**
	 * 
	 * @param charset Kodowanie uzywane przez drukarke.
	 * @param connectionParams Parametry polaczenia.
	 */
	public FP210Params(Charset charset, int connectionTimeout, int receiveTimeout, Object connectionParams) {
		this(charset, connectionTimeout, receiveTimeout, FP210Params.PrinterCountry.PL, connectionParams);
	}
	
	public FP210Params(Object connectionParams) {
		if (connectionParams == null) {
			throw new IllegalArgumentException("connectionParams == null");
		}
		
		this.connectionParams = connectionParams;
	}
	
	public Charset getCharset() {
		return charset;
	}
	
	public void setCharset(Charset charset) {
		if (charset == null) {
			throw new IllegalArgumentException("charset == null");
		}
		
		this.charset = charset;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		if (connectionTimeout < 0) {
			throw new IllegalArgumentException("connectionTimeout < 0");
		}
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * setReceiveTimeout accepts any value, so a negative timeout is only caught here when read.
	 * FP210Logic reads this value once, in its constructor.
	 */
	public int getReceiveTimeout() {
		if(receiveTimeout < 0) {
			throw new IllegalArgumentException("receiveTimeout < 0");
		}
		return receiveTimeout;
	}

	public void setReceiveTimeout(int receiveTimeout) {
		this.receiveTimeout = receiveTimeout;
	}

	public Object getConnectionParams() {
		return connectionParams;
	}
	
	public void setPrinterCountry(PrinterCountry printerCountry) {
		this.printerCountry = printerCountry;
	}
	
	public PrinterCountry getPrinterCountry() {
		return printerCountry;
	}
}
