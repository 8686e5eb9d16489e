/*
 * Carries a failure as a reason from the enum below, built directly, from a device error code, or
 * from a serial port failure. The two static getExceptionReason methods translate those sources
 * into reasons, and the matching constructors call them. Callers can then branch on getReason
 * without knowing which layer failed.
 */
package pl.landetia.ejprotocol;

import pl.landetia.common.communication.serialport.SerialException;
import pl.landetia.common.utils.ExceptionWithReason;

public class EJException extends ExceptionWithReason
{
  private static final long serialVersionUID = 1L;

  public EJException(EJException.ExceptionReason aExceptionReason, String aMessage, Object... aMessageParams)
  {
    super(aExceptionReason, aMessage, aMessageParams);
  }

  public EJException(EJException.ExceptionReason aExceptionReason)
  {
    super(aExceptionReason);
  }

  public EJException(EJException.ExceptionReason aExceptionReason, Throwable aExceptionCause)
  {
    super(aExceptionReason, aExceptionCause);
  }

  public EJException(SerialException serialException)
  {
    super(getExceptionReason(serialException), serialException);
  }
  
  /**
   * Uses the error's full description, with name and code, as the message.
   */
  public EJException(EJError ejError)
  {
    super(getExceptionReason(ejError), ejError.getFullDescription());
  }
  
  /**
   * Maps three device errors to their own reasons and every other code, SUCCESS included, to
   * EJ_NAK. Matching goes by code, so new EJError(0x02) yields EJ_NAK_NO_DATA_TO_DUMP.
   */
  public static EJException.ExceptionReason getExceptionReason(EJError ejError)
  {
    if(ejError.equals(EJError.NO_DATA))
    {
      return ExceptionReason.EJ_NAK_NO_DATA_TO_DUMP; 
    }
    
    if(ejError.equals(EJError.INCORRECT_DATA_SIGNATURE))
    {
      return ExceptionReason.EJ_NAK_INCORRECT_CHECKSUM; 
    }

    if(ejError.equals(EJError.UNKNOWN_COMMAND))
    {
      return ExceptionReason.EJ_NAK_UNKNOWN_COMMAND; 
    }
    
    return ExceptionReason.EJ_NAK;
  }
  
  public static EJException.ExceptionReason getExceptionReason(SerialException serialException)
  {
    // The cast requires the serial exception to carry a SerialException.ExceptionReason; reasons
    // not listed fall to COMMUNICATION_ERROR.
    switch((SerialException.ExceptionReason)serialException.getExceptionReason())
    {
    case CONFIGURATION_ERROR:
    case INVALID_PORT:
      return ExceptionReason.PARAM_PORT_CONFIG_INCORRECT;
      
    case OPEN_ERROR:
    case OPEN_TIMEOUT:
      return ExceptionReason.DETECTION_PORT_BUSY;
      
    case WRITE_ERROR:
      return ExceptionReason.COMMUNICATION_SEND_ERROR;
      
    case READ_ERROR:
      return ExceptionReason.COMMUNICATION_RECEIVE_ERROR;
      
    case READ_TIMEOUT:
      return ExceptionReason.COMMUNICATION_RECEIVE_TIMEOUT;
      
    default:
      return ExceptionReason.COMMUNICATION_ERROR;
    }
  }

  /**
   * Every constructor here passes a value of this enum, which the cast relies on.
   */
  public ExceptionReason getReason()
  {
    return (ExceptionReason) super.getExceptionReason();
  }

  /**
   * Numeric values group reasons by stage: 10s for parameters, 20s for device detection, 30 to 38
   * for communication, framing and data, 40s for files and 50s for device refusals.
   */
  public enum ExceptionReason implements pl.landetia.common.utils.ExceptionWithReason.ExceptionReason
  {
    SUCCESS                       (  0),

    PARAM_ERROR                   ( 10),
    PARAM_DUMP_DIR_UNDEFINED      ( 11),
    PARAM_DUMP_DIR_UNEXISTING     ( 12),
    PARAM_PORT_CONFIG_UNDEFINED   ( 13),
    PARAM_PORT_CONFIG_INCORRECT   ( 14),
    PARAM_UNKNOWN_COMMAND         ( 15),

    DETECTION_ERROR               ( 20),
    DETECTION_PORT_BUSY           ( 21),
    DETECTION_PRINTER_NOT_FOUND   ( 22),
    DETECTION_UNSUPPORTED_DEVICE  ( 23),

    COMMUNICATION_ERROR           ( 30),
    COMMUNICATION_SEND_ERROR      ( 31),
    COMMUNICATION_RECEIVE_ERROR   ( 32),
    COMMUNICATION_RECEIVE_TIMEOUT ( 33),

    FRAME_ERROR                   ( 35),
    PROTOCOL_ERROR                ( 36),
    
    DATA_ERROR                    ( 37),

    EJ_FISCAL_DAY_NOT_CLOSED      ( 38),
    
    EJ_FILE_OPEN_ERROR            ( 40),
    EJ_FILE_WRITE_ERROR           ( 41),
    EJ_FILE_READ_ERROR            ( 42),
    
    EJ_NAK                        ( 50),
    EJ_NAK_INCORRECT_CHECKSUM     ( 51),
    EJ_NAK_NO_DATA_TO_DUMP        ( 52),
    EJ_NAK_UNKNOWN_COMMAND        ( 53);

    private final int value;

    private ExceptionReason(int aValue)
    {
      value = aValue;
    }

    /**
     * Gives the constant name with its value, such as EJ_NAK_UNKNOWN_COMMAND(53).
     */
    @Override
    public String getDescription()
    {
      return String.format("%s(%d)", toString(), value);
    }

    public int getValue()
    {
      return value;
    }
  }
}
