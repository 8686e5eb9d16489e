package pl.landetia.ejr.communication.protocol.fp210.data;

import java.nio.charset.Charset;

/**
 * Data class for holding information about data bytes block received from printer. 
 */
public class FileBlock
{
	/**
	 * Buffer holding data in the block
	 */		
	private byte fileData [] = null;
	
	/**
	 * CRC16 sum of the fileData
	 */
	private int crc16 = -1;
	
	/**
	 * CRC32 sum of the whole file
	 */
	private int crc32 = -1;
	
	/**
	 * Charset used for getting data string
	 */
	private Charset charset =null;
	
	/**
	 * Indicates last block
	 */
	private boolean lastBlock = false;
	
	/**
	 * Not used; a block must be built either as a data block or as the last block.
	 */
	private FileBlock()
	{
	}
	
	/**
	 * Creates new FileBlock object that represents single block of the file
	 * 
	 * @param fileData buffer with file data taken from printer
	 * @param charset charset used  for getting data String
	 * @param crc16 crc16 value that should match received fileData 
	 */
	public FileBlock(byte fileData[], Charset charset, int crc16)
	{
		if(fileData == null)
		{
			throw new IllegalArgumentException("fileData == null");
		}
		if(charset == null)
		{
			throw new IllegalArgumentException("charset == null");
		}
		// The default -1 marks "no CRC16" on the last block, so data blocks reject negative
		// values.
		if(crc16 < 0)
		{
			throw new IllegalArgumentException("crc16 < 0");
		}
		
		this.fileData = fileData;
		this.crc16 = crc16;
		this.charset = charset;
	}

	/**
	 * Creates new FileBlock object that represents last block of the file
	 * 
	 * @param crc32 CRC32 sum of the whole file
	 */
	public FileBlock(int crc32)
	{
		// The last block carries no data or charset: getData, getDataStr and getCRC16 throw on it,
		// and only getCRC32 works.
		this.crc32  = crc32;
		lastBlock = true;
	}
	
	/**
	 * Checks if block is last block in the file or not
	 * 
	 * @return true if that block is last block, false otherwis
	 */
	public boolean isLastBlock()
	{
		return lastBlock;
	}
	
	/**
	 * Returns block file content
	 * 
	 * @return block file content
	 */
	public byte[] getData()
	{
		if(lastBlock)
		{
			throw new IllegalStateException("Can not take file data from the last block");
		}
		return fileData;
	}
	
	/**
	 * Returns block file content in String format
	 * 
	 * @return block file content in String format
	 */
	public String getDataStr()
	{
		if(lastBlock)
		{
			throw new IllegalStateException("Can not take file data from the last block");
		}
		// Decoding uses the charset given to the constructor, so the block bytes are not read with
		// the platform default charset.
		return new String(fileData, charset);
	}
	
	/**
	 * Returns block CRC16 sum
	 * 
	 * @return block CRC16 sum
	 */
	public int getCRC16()
	{
		if(lastBlock)
		{
			throw new IllegalStateException("Can not take crc16 from the last block ");
		}
		
		return crc16;
	}
	
	/**
	 * Returns file CRC32 sum
	 * 
	 * @return file CRC32 sum
	 */
	public int getCRC32()
	{
		if(!lastBlock)
		{
			throw new IllegalStateException("CRC32 can only be taken from the last block.");
		}
		return crc32;
	}
	

}
