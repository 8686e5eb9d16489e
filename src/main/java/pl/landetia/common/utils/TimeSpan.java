package pl.landetia.common.utils;

/**
 * A span of time in milliseconds.
 */
public class TimeSpan {

	private final long totalMilliseconds;

	public TimeSpan(long totalMilliseconds) {
		this.totalMilliseconds = totalMilliseconds;
	}

	public long getTotalMilliseconds() {
		return totalMilliseconds;
	}

	/**
	 * Difference in milliseconds between this span and the other one.
	 */
	public int compareTo(TimeSpan other) {
		return (int) (totalMilliseconds - other.totalMilliseconds);
	}

	/**
	 * Formats as S.mmm, MM:SS.mmm, HH:MM:SS.mmm or D.HH:MM:SS.mmm, whichever is the shortest that
	 * holds the span.
	 */
	public String getShortString() {
		// Fields come from the absolute value and the sign is put in front once: -1500 ms gives
		// "-1.500".
		long millis = Math.abs(totalMilliseconds);
		long seconds = millis / 1000 % 60;
		long minutes = millis / 60000 % 60;
		long hours = millis / 3600000 % 24;
		long days = millis / 86400000;
		String sign = totalMilliseconds < 0 ? "-" : "";
		if (days > 0) {
			// Example: 90061001 ms is 1 day, 1 h, 1 min, 1 s and 1 ms, giving "1.01:01:01.001".
			return String.format("%s%d.%02d:%02d:%02d.%03d", sign, days, hours, minutes, seconds, millis % 1000);
		}
		if (hours > 0) {
			return String.format("%s%02d:%02d:%02d.%03d", sign, hours, minutes, seconds, millis % 1000);
		}
		if (minutes > 0) {
			// Example: 61000 ms gives "01:01.000"; below a minute the seconds have no leading
			// zero, so 1500 ms gives "1.500".
			return String.format("%s%02d:%02d.%03d", sign, minutes, seconds, millis % 1000);
		}
		return String.format("%s%d.%03d", sign, seconds, millis % 1000);
	}

	@Override
	public String toString() {
		return getShortString();
	}
}
