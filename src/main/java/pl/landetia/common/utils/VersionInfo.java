package pl.landetia.common.utils;

/**
 * Klasa przechowuje informacje o wersji w postaci 4 liczb -
 * wersja główna, wersja pomniejsza, kompilacja i rewizja.
 * W dużym uproszczeniu, jest to wersja rozszerzona u nas. 
 */
public class VersionInfo {
	public enum VersionPart {
		MAJOR(0), MINOR(1), BUILD(2), REVISION(3);
		private final int index;
		private VersionPart(int _index) {
			index = _index;
		}
		int getIndex() {
			return index;
		}
	}
	
	/**
	 * One version number together with a flag. A position that is not significant prints as the
	 * marker and is skipped by equals.
	 */
	private static class VersionPosition {
		private int value;
		private boolean isSignificantFlag;
		
		VersionPosition(int aValue, boolean aIsSignificant) {
			value = aValue;
			isSignificantFlag = aIsSignificant;
		}
		int getValue() {
			return value;
		}
		void setSignificantValue(int inputValue) {
			value = inputValue;
			isSignificantFlag = true;
		}
		public boolean isSignificant() {
			return isSignificantFlag;
		}
		public void setSignificant(boolean isSignificantInput) {
			isSignificantFlag = isSignificantInput;
		}
		
		@Override
		public String toString() {
			return isSignificantFlag ? Integer.toString(value) : INSIGNIFICANT_POSITION_MARKER;
		}
	}
	
	private static final String INSIGNIFICANT_POSITION_MARKER = "*";
	
	/**
	 * Major is always significant. The other three start as 0 and not significant until a
	 * constructor sets them.
	 */
	private final VersionPosition[] versionArray = {
			new VersionPosition(0, true),
			new VersionPosition(0, false),
			new VersionPosition(0, false),
			new VersionPosition(0, false)
	};
	
	/**
	 * The number of positions printed by getVersion. It is fixed at construction, from 1 to 4.
	 */
	private final int versionLength;
	
	private char separator = '.';

	/**
	 * Tworzy obiekt informacji o wersji w postaci 4 liczb:
	 * wersja główna, wersja pomniejsza, kompilacja (build) i rewizja.
	 * W dużym uproszczeniu, jest to wersja rozszerzona u nas.
	 * @param aMajor
	 * @param aMinor
	 * @param aBuild
	 * @param aRevision
	 * @throws IllegalArgumentException jeżeli którakolwiek wersja jest ujemna
	 */
	public VersionInfo(int aMajor, int aMinor, int aBuild, int aRevision) {
		checkNumber(aMajor);
		checkNumber(aMinor);
		checkNumber(aBuild);
		checkNumber(aRevision);
		versionArray[VersionPart.MAJOR.getIndex()].setSignificantValue(aMajor);
		versionArray[VersionPart.MINOR.getIndex()].setSignificantValue(aMinor);
		versionArray[VersionPart.BUILD.getIndex()].setSignificantValue(aBuild);
		versionArray[VersionPart.REVISION.getIndex()].setSignificantValue(aRevision);
		versionLength = 4;
	}
	
	/**
	 * Tworzy obiekt informacji o wersji w postaci liczb:
	 * wersja główna, wersja pomniejsza i kompilacja (build).
	 * @param aMajor
	 * @param aMinor
	 * @param aBuild
	 * @throws IllegalArgumentException jeżeli którakolwiek wersja jest ujemna
	 */
	public VersionInfo(int aMajor, int aMinor, int aBuild) {
		checkNumber(aMajor);
		checkNumber(aMinor);
		checkNumber(aBuild);
		versionArray[VersionPart.MAJOR.getIndex()].setSignificantValue(aMajor);
		versionArray[VersionPart.MINOR.getIndex()].setSignificantValue(aMinor);
		versionArray[VersionPart.BUILD.getIndex()].setSignificantValue(aBuild);
		versionLength = 3;
	}
	
	/**
	 * Tworzy obiekt informacji o wersji w postaci liczb:
	 * wersja główna i wersja pomniejsza.
	 * Kompilacja i rewizja pozostają 0.
	 * @param aMajor
	 * @param aMinor
	 * @throws IllegalArgumentException jeżeli którakolwiek wersja jest ujemna
	 */
	public VersionInfo(int aMajor, int aMinor) {
		checkNumber(aMajor);
		checkNumber(aMinor);
		versionArray[VersionPart.MAJOR.getIndex()].setSignificantValue(aMajor);
		versionArray[VersionPart.MINOR.getIndex()].setSignificantValue(aMinor);
		versionLength = 2;
	}
	
	/**
	 * Tworzy obiekt informacji o wersji w postaci liczb:
	 * wersja główna.
	 * Wersja pomniejsza, kompilacja i rewizja pozostają 0.
	 * @param aMajor
	 * @throws IllegalArgumentException jeżeli którakolwiek wersja jest ujemna
	 */
	public VersionInfo(int aMajor) {
		checkNumber(aMajor);
		versionArray[VersionPart.MAJOR.getIndex()].setSignificantValue(aMajor);
		versionLength = 1;
	}

	/**
	 * Tworzy obiekt informacji o wersji na podstawie ciągu tekstowego.
	 * Mogą to być cyfry oddzielone przecinkami lub kropkami.
	 * Ten sposób inicjalizacji pozwala nie ustawić części, które są później 
	 * w części wersji, tak jakby były 0, ale jednocześnie nie będą one
	 * uwzględniane przy porównaniach {@link #equals(java.lang.Object)}.
	 * @param versionString
	 */
	public VersionInfo(String versionString) {
		if (StringHelper.isNullOrEmpty(versionString)) {
			throw new IllegalArgumentException("Version is null or empty");
		}
		// Both ',' and '.' split the string, so "1,2.3" is read as three positions. A string that
		// is only separators splits to an empty array, which the length check below rejects.
		String[] info = versionString.split("[,.]");
		if (info.length > 4) {
			throw new IllegalArgumentException("Invalid version number " + versionString);
		} else if (info.length < 1) {
			throw new IllegalArgumentException("Invalid version number " + versionString);
		} else {
			try {
				// Major is always parsed as a number, so the marker "*" is accepted only from the
				// second position on.
				versionArray[VersionPart.MAJOR.getIndex()].setSignificantValue(Integer.parseInt(info[VersionPart.MAJOR.getIndex()]));
				for (int i=1; i<info.length; i++) {
					// A "*" keeps the value at 0 but makes the position not significant, so equals
					// matches any value there.
					if (info[i].equals(INSIGNIFICANT_POSITION_MARKER)) {
						versionArray[i].setSignificant(false);
					} else {
						versionArray[i].setSignificantValue(Integer.parseInt(info[i]));
					}
				}
			} catch (NumberFormatException numberFormatException) {
				throw new IllegalArgumentException("Invalid version number " + versionString, numberFormatException);
			}
			versionLength = info.length;
			// If any comma is present, the output uses ',' for every position, even when the input
			// mixed separators.
			setSeparator(versionString);
		}
	}
	
	/**
	 * Returns null instead of throwing for any input the constructor rejects, including null.
	 */
	public static VersionInfo fromString(String versionString) {
		try {
			return new VersionInfo(versionString);
		} catch (IllegalArgumentException illegalArgumentException) {
			return null;
		}
	}

	private void setSeparator(String versionString) {
		if (versionString.indexOf(',') > -1) {
			separator = ',';
		}
	}

	/**
	 * Generuje HashCode.
	 * @return przesunięta wersja główna.
	 */
	@Override
	public int hashCode() {
		// Only major, shifted left by 3 bits, is used: it is the one position that is always
		// significant, and equals skips the others when either side leaves them not significant,
		// so 1.2 equals 1.2.3 and both must hash alike.
		return versionArray[VersionPart.MAJOR.getIndex()].getValue() << 3;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof VersionInfo)) {
			return false;
		}
		VersionInfo version = (VersionInfo) obj;
		for (int i=0; i<4; i++) {
			// A position is compared only when both sides mark it significant. This makes equals
			// non-transitive: 1.* equals 1.2 and 1.3, but those two differ.
			if (versionArray[i].isSignificant() && version.versionArray[i].isSignificant()) {
				if (versionArray[i].getValue() != version.versionArray[i].getValue()) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Porównuje wszystkie elementy wersji, bez znaczenia czy istotne czy poniżej cyfry 0.
	 * @param version
	 * @return 
	 */
	public boolean equalsExact(VersionInfo version) {
		return equalsExact(version, null);
	}

	/**
	 * Porównuje wszystkie elementy wersji, bez znaczenia czy istotne czy poniżej cyfry 0.
	 * @param version
	 * @param precision
	 * @return 
	 */
	public boolean equalsExact(VersionInfo version, VersionPart precision) {
		if (version == null) {
			return false;
		}

		// precision is the last position compared, inclusive. With null all four are compared, and
		// the significance flags are ignored.
		int lastIndex = precision == null ? 3 : precision.getIndex();

		for (int i = 0; i <= lastIndex; i++) {
			if (versionArray[i].getValue() != version.versionArray[i].getValue()) {
				return false;
			}
		}
		
		return true;
	}

	public int getMajor() {
		return versionArray[VersionPart.MAJOR.getIndex()].getValue();
	}

	public int getMinor() {
		return versionArray[VersionPart.MINOR.getIndex()].getValue();
	}

	public int getBuild() {
		return versionArray[VersionPart.BUILD.getIndex()].getValue();
	}

	public int getRevision() {
		return versionArray[VersionPart.REVISION.getIndex()].getValue();
	}

	/**
	 * Sprawdza wprowadzony parametr czy jest poprawny.
	 * @param number do sprawdzenia
	 * @throws IllegalArgumentException jeżeli number jest ujemny
	 */
	private void checkNumber(int number) {
		if (number < 0) {
			throw new IllegalArgumentException(String.format("Invalid version number: %d", number));
		}
	}

	@Override
	public String toString() {
		return getVersion();
	}

	/**
	 * Zwraca wersję z tyloma pozycjami, ile podano przy tworzeniu obiektu
	 * @return 
	 */
	public String getVersion() {
		String versionString = Integer.toString(versionArray[VersionPart.MAJOR.getIndex()].getValue());

		for (int i=1; i<versionLength; i++) {
			// versionArray[i] is formatted through its toString, so a non-significant position
			// prints as "*".
			versionString = String.format("%s%c%s", versionString, separator, versionArray[i]);
		}
		
		return versionString;
	}

	/**
	 * Zwraca wersję w postaci xxx.yyy.zzz.xx - z revision
	 * @return 
	 */
	public String getFullVersion() {
		String versionString = Integer.toString(versionArray[VersionPart.MAJOR.getIndex()].getValue());

		// Always prints four positions, whatever versionLength is; unset trailing positions print
		// as "*".
		for (int i=1; i<4; i++) {
			versionString = String.format("%s%c%s", versionString, separator, versionArray[i]);
		}
		
		return versionString;
	}
}
