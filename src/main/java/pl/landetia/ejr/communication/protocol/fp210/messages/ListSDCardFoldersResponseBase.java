/*
 * Shared parsing and state for the replies to the begin and continue folder-listing requests.
 * Subclasses decode the frame, deal with NAK, strip the command echo and then call
 * unpackFileInfos. That method splits the text into LF-separated lines and turns each group of
 * three lines into a FileInfo through the nested reader. Each FileInfo is added to a new
 * SDCardDirectory, which callers read through getDirectory. The isSuccess flag starts true and
 * only subclasses clear it.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.landetia.common.protocol.base.core.IMessage;
import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejr.communication.protocol.fp210.FP210MessageBase;
import pl.landetia.ejr.communication.protocol.fp210.data.FileInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.FileType;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardDirectory;
import pl.landetia.ejr.communication.protocol.fp210.utils.Convert;
import pl.landetia.ejprotocol.utils.ESCDefs;

public abstract class ListSDCardFoldersResponseBase 
	extends FP210MessageBase 
	implements IMessage
{
	/**
	 * Turns the raw text fields of one record into a FileInfo. Each helper throws
	 * IllegalArgumentException on null, and ParseException comes from date parsing, so one bad
	 * record stops the whole unpack.
	 */
	private static class ListSDCardFoldersRecordReader
	{
		//--------------------------------------------------------------------------
		public static FileInfo getFileInfo(String fileTypeValue, String filenameValue, String filesizeValue, String filelastmodificationdateValue) throws ParseException
		{
			FileType fileType = getFileType(fileTypeValue);
			long fileSize = getFileSize(filesizeValue);
			Date lastModificationDate = 
				getFileModificationDate(filelastmodificationdateValue);
			// The full path keeps its prefix, while the directory name drops the first three
			// characters. For example, "xyzDATA" gives directory "DATA". A path shorter than three
			// characters throws StringIndexOutOfBoundsException.
			String fullPath = filenameValue;
			//path without its 3-character prefix
			String directory = filenameValue.substring(3);
			return new FileInfo(fileType, fullPath, directory, fileSize, lastModificationDate);
		}
		
		//..........................................................................
		//field description: File type
		private static FileType getFileType(String value)
		{
			if(null == value)
				throw new IllegalArgumentException("value == null");
			// The match is exact and case-sensitive: only "d" or "f" is accepted, and any other
			// letter throws.
			if(value.equals("d"))//d: Directory
				return FileType.FOLDER;
			if(value.equals("f"))//f: File
				return FileType.FILE;
			throw new IllegalArgumentException(String.format("value == %s", value));
		}
		private static final String FILE_MODIFICATION_DATE_FORMAT = "yyyyMMddHHmmss";
		/**
		 * SimpleDateFormat is not thread-safe and this instance is static, so concurrent unpacks
		 * on different threads take turns on it. Example: "20230115093000" parses to 15 Jan 2023
		 * 09:30:00.
		 */
		private static final DateFormat df = new SimpleDateFormat(FILE_MODIFICATION_DATE_FORMAT);
		//..........................................................................
		//field description: Last modification date
		private static Date getFileModificationDate(String value) throws ParseException
		{
			if(null == value)
				throw new IllegalArgumentException("value == null");
			synchronized (df) {
				return df.parse(value);
			}
		}
		//..........................................................................
		//field description: File size (hexadecimal)
		private static long getFileSize(String value) throws ParseException
		{
			if(null == value)
				throw new IllegalArgumentException("value == null");
			// The size field is a hexadecimal string. It is converted to bytes first and then
			// combined into a long by ByteArrayHelper.
			byte[]bs = ByteArrayHelper.fromHexString(value);
			return ByteArrayHelper.asLong(bs);
		}
	}//static class ListSDCardFoldersRecordReader
	
	//----------------------------------------------------------------------------
	
	public ListSDCardFoldersResponseBase(Charset iCharset) 
	{
		super(iCharset);
		
		// The flag starts as true, so a reply that is never marked as NAK counts as success.
		isSuccess = true;
	}

	//--------------------------------------

	protected boolean isSuccess;
	
	/**
	 * A new instance is created on each call to unpackFileInfos, so records from an earlier frame
	 * do not carry over. The field is null until the first call.
	 */
	private SDCardDirectory directory;
	

	/*
	 * Records are separated by LF, each one made of three fields:
	 * type character followed by path, size in hexadecimal, modification date (yyyyMMddHHmmss)
	 */
	protected void unpackFileInfos(String value) throws ParseException
	{
		// String.split drops trailing empty strings, so a final LF does not create an extra empty
		// record line.
		String[] params = value.split(Convert.fromByteToString(ESCDefs.LF));
		int paramsLen = params.length;
		
		int i = 0;
		this.directory = new SDCardDirectory();
		// The loop consumes lines three at a time, and an incomplete trailing group is ignored.
		// For example, 7 lines give records at i=0 and i=3. At i=6, 6+2<7 is false, so the seventh
		// line is skipped.
		while (i + 2 < paramsLen) 
		{
			// The first character of a record's first line is its type letter and the rest is the
			// path. An empty first line makes substring(0,1) throw.
			final String fileTypeText     = params[i].substring(0,1);
			final String filePath         = params[i].substring(1);
			final String fileSizeText     = params[i + 1];
			final String fileLastModificationDate = params[i + 2];
			
			final FileInfo fileInfo = ListSDCardFoldersRecordReader.getFileInfo(
				fileTypeText, filePath, fileSizeText, fileLastModificationDate);
			
			directory.add(fileInfo);
			
			i += 3;
		}
	}
	/**
	 * This returns null if unpackFileInfos has never run, for example when the first reply was a
	 * NAK.
	 */
	public SDCardDirectory getDirectory()
	{
		return directory;
	}
}
