/*
 * Holds the state of one block as plain mutable fields that are set and read through accessors,
 * and renders them all on one line for logs. Nothing is checked or derived. Each setter stores its
 * argument as given, so the Date setters keep the caller's reference, and fields never set stay at
 * 0, false or null.
 */
package pl.landetia.ejprotocol;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BlockInfo
{
  private int     blockNumber;
  private boolean isBlockReadyForTransmission;
  private boolean isBlockReadyToRecord;
  private boolean isBlockEmpty;
  private String  fiscalDayNumber;
  private Date    fiscalDayBegin;
  private Date    fiscalDayEnd;

  private int     bytesNumberInBlock;

  /**
   * Yields one line of name:value pairs in field order, with both dates as yyyy-MM-dd HH:mm:ss;
   * the fiscal day number is printed as given, including null.
   */
  @Override
  public String toString()
  {
    // A new formatter is built on each call because SimpleDateFormat is not thread-safe; a fiscal
    // day date that has not been set is shown as null.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return String.format("blockNumber:%d isBlockReadyForTransmission:%s isBlockReadyToRecord:%s isBlockEmpty:%s fiscalDayNumber:%s fiscalDayBegin:%s fiscalDayEnd:%s bytesNumberInBlock:%d",
                          blockNumber, isBlockReadyForTransmission, isBlockReadyToRecord, isBlockEmpty, fiscalDayNumber, fiscalDayBegin == null ? null : dateFormat.format(fiscalDayBegin), fiscalDayEnd == null ? null : dateFormat.format(fiscalDayEnd), bytesNumberInBlock);

  }

  public int getBlockNumber()
  {
    return blockNumber;
  }
  public void setBlockNumber(int blockNumber)
  {
    this.blockNumber = blockNumber;
  }
  /**
   * Reads the isBlockReadyForTransmission field, whose setter is setBlockReadyForTransmission, so
   * this getter and its setter do not share a name.
   */
  public boolean isDataReadyForTransmission()
  {
    return isBlockReadyForTransmission;
  }
  public void setBlockReadyForTransmission(boolean isBlockReadyForTransmission)
  {
    this.isBlockReadyForTransmission = isBlockReadyForTransmission;
  }
  public boolean isBlockReadyToRecord()
  {
    return isBlockReadyToRecord;
  }
  public void setBlockReadyToRecord(boolean isBlockReadyToRecord)
  {
    this.isBlockReadyToRecord = isBlockReadyToRecord;
  }
  public boolean isBlockEmpty()
  {
    return isBlockEmpty;
  }
  public void setBlockEmpty(boolean isBlockEmpty)
  {
    this.isBlockEmpty = isBlockEmpty;
  }
  public String getFiscalDayNumber()
  {
    return fiscalDayNumber;
  }
  public void setFiscalDayNumber(String fiscalDayNumber)
  {
    this.fiscalDayNumber = fiscalDayNumber;
  }
  public Date getFiscalDayBegin()
  {
    return fiscalDayBegin;
  }
  /**
   * Stores the reference itself, so later changes to the passed Date show up in this block and in
   * toString.
   */
  public void setFiscalDayBegin(Date fiscalDayBegin)
  {
    this.fiscalDayBegin = fiscalDayBegin;
  }
  public Date getFiscalDayEnd()
  {
    return fiscalDayEnd;
  }
  public void setFiscalDayEnd(Date fiscalDayEnd)
  {
    this.fiscalDayEnd = fiscalDayEnd;
  }

  public int getBytesNumberInBlock()
  {
    return bytesNumberInBlock;
  }
  /**
   * Stores the count unchecked; a negative value is kept and printed as is.
   */
  public void setBytesNumberInBlock(int bytesInBlock)
  {
    this.bytesNumberInBlock = bytesInBlock;
  }
}
