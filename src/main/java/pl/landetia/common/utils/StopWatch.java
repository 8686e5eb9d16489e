package pl.landetia.common.utils;

/**
 * Klasa do mierzenia czasu
 */
public class StopWatch {
    /**
     * All timestamps are in milliseconds from System.currentTimeMillis().
     */
    private final long startTimestamp;
    private long stopTimestamp = 0;

    /**
     * Tworzy instancję stop watch'a startującą w bieżącej chwili
     */
    public StopWatch() {
	startTimestamp = System.currentTimeMillis();
    }
    
    /**
     * Tworzy instancję stop watch'a z podanym czasem startowym
     */
    public StopWatch(long startTimestamp) {
	this.startTimestamp = startTimestamp;
    }
    
    public static StopWatch start() {
	return new StopWatch();
    }

    public StopWatch stop() {
	stopTimestamp = System.currentTimeMillis();
	return this;
    }

    public String getSpan() {
	// Zero means "not stopped yet". The first call freezes the stop time, so later calls return
	// the same span.
	if (stopTimestamp == 0) {
	    stop();
	}
	return new TimeSpan(stopTimestamp - startTimestamp).getShortString();
    }
    
    public String getSpanUntilNow() {
	return new TimeSpan(System.currentTimeMillis() - startTimestamp).getShortString();
    }
}
