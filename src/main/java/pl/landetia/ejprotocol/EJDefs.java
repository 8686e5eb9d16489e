/*
 * Gathers protocol-wide constants: two date-time patterns, a pattern for one journal line, and
 * enums for storage device kinds and protocol selection.
 */
package pl.landetia.ejprotocol;

import java.text.SimpleDateFormat;

abstract public class EJDefs
{
  /**
   * Formats a date-time as 14 digits with no separators, year first.
   */
  public static final SimpleDateFormat frameDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
  public static final SimpleDateFormat hrDateTimeFormat    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  /**
   * Case-insensitive pattern: ej, any one character, end cs_all, any one character, sha=, then
   * exactly 40 letters or digits and a semicolon.
   */
  public static final String REGEX_LINE_Z = "(?i)ej.end cs_all.sha=[0-9a-zA-Z]{40};";

  /**
   * Types of data storing devices.
   */                        
  @SuppressWarnings("synthetic-access")
  public static enum StorageDeviceType
  {
    /** Compact Disc */
    CD      (1),
    /** Hard Disk */
    HDD     (2),
    /** Solid-State Disk */
    SDD     (3),
    /** Flash EEPROM device */
    FLASH   (4);
    
    private final int value;

    private StorageDeviceType(int aValue)
    {
      value = aValue;
    }
    
    /**
     * Numeric code of the device kind, from 1 for CD to 4 for FLASH.
     */
    public int getValue()
    {
      return value;
    }
  }
  
  public static enum ProtocolType
  {
    EJ,
    FP210,
    /** Autodetect protocol type. */
    AUTO;
  }

}
