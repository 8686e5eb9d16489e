/*
 * Models protocol result codes as values, with a static registry that maps each numeric code to
 * its named constant. Each constant registers itself as it is built, so the map is filled during
 * class initialization in declaration order. The public constructor turns a raw code received from
 * the device into an EJError by copying the registered names, or by using the number itself when
 * the code is unknown. Equality, hashing and isSuccess compare only the numeric code, so a value
 * built from a raw code matches the constant with the same code.
 */
package pl.landetia.ejprotocol;

import java.util.HashMap;

/**
 * EJ (Electronic Journal) protocol error codes and their descriptions.
 * Notice that some error codes may have different meaning for specific
 * commands.
 */
public class EJError
{
  /**
   * Must be initialized before the error constants below, which register
   * themselves in it.
   */
  private static final HashMap<Integer, EJError> errorList = new HashMap<Integer, EJError>(51);

  // Okay
  public static final EJError SUCCESS    = new EJError(0xFF, "SUCCESS", "Sukces");

  // Common
  public static final EJError UNKNOWN_COMMAND               = new EJError(0x00, "UNKNOWN_COMMAND", "Nieznany rozkaz");
  public static final EJError CRC_ERROR                     = new EJError(0x01, "CRC_ERROR",       "Błąd sumy kontrolnej ramki");

  // All/any/other commands
  public static final EJError NO_DATA                      = new EJError(0x02, "NO_DATA",                       "Brak danych pod wskazanym adresem");
  public static final EJError SESSION_KEY_ALREADY_SET      = new EJError(0x03, "SESSION_KEY_ALREADY_SET",       "Klucz sesyjny został już ustalony");
  public static final EJError INCORRECT_MD5_LENGTH         = new EJError(0x04, "INCORRECT_MD5_LENGTH",          "Zła długość podpisu MD5");
  public static final EJError SESSION_KEY_NOT_SET          = new EJError(0x05, "SESSION_KEY_NOT_SET",           "Klucz sesyjny nie jest ustalony");
  public static final EJError INCORRECT_DATA_SIGNATURE     = new EJError(0x06, "INCORRECT_DATA_SIGNATURE",      "Różne podpisy przesłanych danych");
  public static final EJError STATUS_READ_WHEN_BLOCK_CLOSED= new EJError(0x07, "STATUS_READ_WHEN_BLOCK_CLOSED", "Odczyt statusu przy zamkniętym bloku");
  public static final EJError UNKNOWN_MEMORY_TYPE          = new EJError(0x08, "UNKNOWN_MEMORY_TYPE",           "Nieznany typ pamięci");
  public static final EJError UNSUPPORTED_MEMORY_OPERATION = new EJError(0x09, "UNSUPPORTED_MEMORY_OPERATION",  "Niedozwolona operacja na pamięci");
  public static final EJError INCORRECT_REQUEST_SEQUENCE   = new EJError(0x0A, "INCORRECT_REQUEST_SEQUENCE",    "Zła kolejność rozkazów");
  public static final EJError COMMAND_NOT_ALLOWED          = new EJError(0x0B, "COMMAND_NOT_ALLOWED",           "Niedozwolony rozkaz");
  public static final EJError LOG_NOT_CONNECTED            = new EJError(0x0C, "LOG_NOT_CONNECTED",             "Log nie jest poprawnie podłączony");
  public static final EJError NO_DATA_IN_LOG               = new EJError(0x0D, "NO_DATA_IN_LOG",                "Nie ma danych w logu");
  public static final EJError INCORRECT_SHA_LENGTH         = new EJError(0x0E, "INCORRECT_SHA_LENGTH",          "Zła długość napisu SHA");
  public static final EJError DIFFERENT_SHA_SIGNATURES     = new EJError(0x0F, "DIFFERENT_SHA_SIGNATURES",      "Różne podpisy SHA");
  public static final EJError HARDWARE_ERROR               = new EJError(0x10, "HARDWARE_ERROR",                "Błąd sprzętowy");
  public static final EJError INCORRECT_SHA_SIGNATURE      = new EJError(0x11, "INCORRECT_SHA_SIGNATURE",       "Błędny format podpisu SHA (dla rozkazów przesyłających SHA)");
  public static final EJError INCORRECT_OR_DIFFERENT_SHA_SIGNATURE  = new EJError(0x12, "INCORRECT_OR_DIFFERENT_SHA_SIGNATURE",      "Podpis SHA błędny/niezgodny (dla rozkazu 'T')");
  /**
   * Codes are not contiguous: 0x13, 0x15, 0x17, 0x19, 0x1F and 0x21 to 0x2F have no constant, so
   * the public constructor gives them numeric names.
   */
  public static final EJError STORAGE_DEVICE_VERIFICATION_FAILED    = new EJError(0x14, "STORAGE_DEVICE_VERIFICATION_FAILED",        "Weryfikacja nośnika niepoprawna, podpis SHA niezgodny (dla rozkazu 'C')");
  public static final EJError STORAGE_DEVICE_NOT_SIGNED_BEFORE_WRITING_FM = new EJError(0x16, "STORAGE_DEVICE_NOT_SIGNED_BEFORE_WRITING_FM", "Nie odbył się 'podpis nośnika bez zapisu do FM' (dla rozkazu 'I' 'P')");
  public static final EJError SHA_SIGNATURE_NOT_CONFIRMED           = new EJError(0x18, "SHA_SIGNATURE_NOT_CONFIRMED",               "Nie potwierdzono zgodności DES(SHA) (dla rozkazu 'Q')");
  public static final EJError INCORRECT_PARAMETER_NAME_FOR_READING  = new EJError(0x1A, "INCORRECT_PARAMETER_NAME_FOR_READING",       "Błędna nazwa parametru do odczytu (dla rozkazu 'O')");
  public static final EJError INCORRECT_PARAMETER_NAME_FOR_WRITING  = new EJError(0x1B, "INCORRECT_PARAMETER_NAME_FOR_WRITING",       "Błędna nazwa parametru do zapisu (dla rozkazu 'Z')");
  public static final EJError INCORRECT_PARAMETERS_VALUE            = new EJError(0x1C, "INCORRECT_PARAMETERS_VALUE",                 "Błędna wartość parametrów (dla rozkazu 'Z')");
  public static final EJError CONFIGURATION_CAN_NOT_BE_WRITTEN      = new EJError(0x1D, "CONFIGURATION_CAN_NOT_BE_WRITTEN",           "Nie można zapisać konfiguracji (dla rozkazu 'X')");
  public static final EJError BUFFER_OVERFLOW                       = new EJError(0x1E, "BUFFER_OVERFLOW",                            "Przepełnienie bufora");
  public static final EJError INCORRECT_COMMAND_FORMAT              = new EJError(0x20, "INCORRECT_COMMAND_FORMAT",                   "Niepoprawny format rozkazu");
  
  public static final EJError CONFIGURATION_CAN_NOT_BE_WRITTEN_SALE_OPEN    = new EJError(0x30, "CONFIGURATION_CAN_NOT_BE_WRITTEN_SALE_OPEN", "Nie można zapisać konfiguracji. Otwarta sprzedaż (Rozkaz 'X', 'Z')");

  public static final EJError INCORRECT_SIGNATURE_ID_HASH_FROM_FRAME_DATA  = new EJError(0x31, "INCORRECT_SIGNATURE_ID_HASH_FROM_FRAME_DATA", "Nieprawidłowy podpis <ID_hash> z danych w ramce (Rozkazy 'T' i 'C')");

  public static final EJError UNEXISTING_SHA_RECORD                = new EJError(0x32, "UNEXEISTING_SHA_RECORD",               "Rekord SHA nie istnieje");
  public static final EJError INCORRECT_DAY_RECORD_SHA_SIGNATURE   = new EJError(0x33, "INCORRECT_DAY_RECORD_SHA_SIGNATURE",   "Inna suma SHA pod podanym rekordem dobowym niż podana");
  
  public static final EJError COMMAND_LOCKED_INTERNAL_SERVER_ACTIVE   = new EJError(0x34, "COMMAND_LOCKED_INTERNAL_SERVER_ACTIVE",   "Rozkaz zablokowany. Wewnętrzny serwer EJ jest aktywny (Rozkaz 'I' 'P')");

  /**
   * Keeps the first constant registered for a code; a later constant with the same code is not
   * stored, so lookups return the earlier one.
   */
  private static void registerError(EJError ejError)
  {
    if(errorList.containsKey(ejError.errorCode) == false)
    {
      errorList.put(ejError.errorCode, ejError);
    }
  }

  /**
   * Code sent by the device, and the only field that equals and hashCode use.
   */
  private final int errorCode;
  private final String errorStringCode;
  private final String errorDescription;

  private EJError(int aErrorCode, String aErrorStringCode, String aErrorDescription)
  {
    errorCode = aErrorCode;
    errorStringCode = aErrorStringCode;
    errorDescription = aErrorDescription;
    
    registerError(this);
  }

  /**
   * Builds an error from a code read off the wire. A registered code copies that constant's names,
   * so new EJError(0x01) prints as CRC_ERROR. An unregistered one uses its decimal text for both
   * name and description, so 0x40 gives 64 for each. It relies on the registry being filled, which
   * holds once class initialization has run.
   */
  public EJError(int aErrorCode)
  {
    if(errorList.containsKey(aErrorCode))
    {
      EJError ejError = errorList.get(aErrorCode);
      
      errorCode = ejError.errorCode;
      errorStringCode  = ejError.errorStringCode;
      errorDescription = ejError.errorDescription;
    }
    else
    {
      errorCode = aErrorCode;
      errorStringCode = Integer.valueOf(aErrorCode).toString();
      errorDescription = Integer.valueOf(aErrorCode).toString();
    }
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if(obj == null)
    {
      return false;
    }
    if(obj instanceof EJError == false)
    {
      return false;
    }
    EJError errorDetails = (EJError)obj;
    
    // Only the code is compared and names and descriptions are ignored, which keeps equals
    // consistent with hashCode.
    if(errorCode == errorDetails.errorCode)
    {
      return true;
    }
    return false;
  }
  
  @Override
  public int hashCode()
  {
    return errorCode; 
  }

  /**
   * True only for code 0xFF; code 0 means UNKNOWN_COMMAND, not success.
   */
  public boolean isSuccess()
  {
    return equals(SUCCESS);
  }

  public int getErrorCode()
  {
    return errorCode;
  }

  @Override
  public String toString()
  {
    // Hex is uppercase and unpadded, so INCORRECT_PARAMETER_NAME_FOR_READING prints as
    // INCORRECT_PARAMETER_NAME_FOR_READING(1Ah=26).
    return String.format("%s(%Xh=%d)", errorStringCode, errorCode, errorCode);
  }
  
  public String getDescription()
  {
    return errorDescription;
  }

  public String getFullDescription()
  {
    // Same prefix as toString, followed by a colon and the description; EJException uses this as
    // its message.
    return String.format("%s(%Xh=%d): %s", errorStringCode, errorCode, errorCode, errorDescription);
  }
}
