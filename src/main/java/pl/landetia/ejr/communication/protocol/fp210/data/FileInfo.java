package pl.landetia.ejr.communication.protocol.fp210.data;

import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

import pl.landetia.ejr.communication.protocol.fp210.utils.Convert;

/**
 * Data class for holding information about files.
 * 
 */
public class FileInfo
{
	/**
	 * Defines file data type (.DAT, .XML or other)
	 */
	public enum FileDataType 
	{
		/**
		 * Unknown file data type
		 */
		NOT_SET(0),
		
		/**
		 * File with .DAT extension
		 */
		DAT(1),
		
		/**
		 * File with .XML extension
		 */
		XML(2),
		
		/**
		 * Any other type of file
		 */
		OTHER(3);
		
		/**
		 * Numeric code of each data type; it is set by the constructor and not read by this class.
		 */
		int val = 0;
		
		FileDataType(int val)
		{ 
			this.val = val;
		}
	}

	/**
	 * Comparator that supports two FileInfo objects as equal if their printer reference paths and sizes are the same
	 */
	private static class FileInfoPrinterRefNameAndSizeComparator implements Comparator<FileInfo>
	{
		@Override
		public int compare(FileInfo fi1, FileInfo fi2)
		{
			// These comparators only tell equal (0) from not equal (-1) and never return a
			// positive value. They are meant for equality lookups; they cannot give a consistent
			// sort order.
			if(fi1 == null || fi2 == null)
			{
				return -1;
			}
			
			// Compares getPrinterRefPath of both sides, so two objects with different refPath
			// strings still match if they convert to the same printer path.
			if(fi1.getPrinterRefPath().equals(fi2.getPrinterRefPath()) == false)
			{
				return -1;
			}
			
			if(fi1.getSize() != fi2.getSize())
			{
				return -1;
			}
			
			return 0;
		}
	}

	/**
	 * Comparator that supports two FileInfo objects as equal if their printer reference paths are the same
	 */
	private static class FileInfoPrinterRefNameComparator implements Comparator<FileInfo>
	{
		@Override
		public int compare(FileInfo fi1, FileInfo fi2)
		{
			if(fi1 == null || fi2 == null)
			{
				return -1;
			}
			
			if(fi1.getPrinterRefPath().equals(fi2.getPrinterRefPath()) == false)
			{
				return -1;
			}
			
			return 0;
		}
	}

	
	private FileDataType fileDataType = FileDataType.NOT_SET;
	
	private String sign;
	
	/**
	 * Defines reference file path
	 */	
	private String refPath = null;
	
	/**
	 * For file object represents file path and folder path
	 */
	private String path = null;
	
	/**
	 * Type of the object that is described in that FilesInfo object (file or folder)
	 */
	private FileType type = null;
	
	/**
	 * Size of the file represented by object of that class
	 */
	private long size = 0;
	
	/**
	 * Time of last object's modify operation.
	 */
	private Date lastModificationDate = null;
	
	/**
	 * true if at least validate was called and result was ok, 
	 *  false if validate was called and result were not ok
	 *  null not yet validated 
	 */
	private Boolean validSHASignature = null;		
	
	@SuppressWarnings("unused")
	private FileInfo()
	{
		
	}
	
	/**
	 * Creates empty object of FileInfo class with zero file size and actual date as last modification date of file.
	 * 
	 * @param type type of the object (file or folder)
	 * @param filePath FileInfo's file path
	 * @param refFilePath FileInfo's reference file path
	 */
	public FileInfo(FileType type, String filePath, String refFilePath)
	{
		// Size 0 and the current time are defaults, so two objects built this way are rarely
		// equal: equals also compares the date.
		this(type,filePath,refFilePath,0, new Date());
	}
	
	/**
	 * Creates FileInfo object based on parameters 
	 *  
	 * @param type type of the object (file or folder)
	 * @param filePath FileInfo's file path
	 * @param refFilePath FileInfo's reference file path
	 * @param size size of the object
	 * @param modificationDate file's last modification date
	 */
	public FileInfo(FileType type, String filePath, String refFilePath, long size, Date modificationDate)
	{
		if(type == null)
		{
			throw new IllegalArgumentException("type == null");
		}
		if(filePath == null || filePath.length() == 0)
		{
			throw new IllegalArgumentException("filePath == null || filePath.length() == 0");
		}
		if(refFilePath == null || refFilePath.length() == 0)
		{
			throw new IllegalArgumentException("refFilePath == null || refFilePath.length() == 0");
		}
		if(size < 0)
		{
			throw new IllegalArgumentException("size < 0");
		}
		if(modificationDate == null)
		{
			throw new IllegalArgumentException("lastModificationDate == null");
		}
		
		this.type = type;
		this.path = filePath;
		this.refPath = refFilePath;
		this.size = size;
		lastModificationDate = modificationDate;
	}
	
	public FileInfo(FileType type, FileDataType fileDataType, String filePath, String refFilePath, String sign)
	{
		this(type, filePath, refFilePath, 0, new Date());
		
		this.fileDataType = fileDataType;
		// Strips every occurrence of the character with byte value 0x23 from the signature. A null
		// sign throws a NullPointerException here.
		this.sign = sign.replace(Convert.fromByteToString((byte)0X23), "");
	}
	
	public String getSign()
	{
		return sign;
	}
	
	public void setSign(String sign)
	{
		this.sign = sign;
	}
	
	public void setFileDataType(FileDataType fileDataType)
	{
		if(fileDataType == null || fileDataType == FileDataType.NOT_SET)
		{
			throw new IllegalArgumentException("fileDataType == null || fileDataType == FileDataType.NOT_SET");
		}
		
		this.fileDataType  = fileDataType;		
	}
	
	public FileDataType getFileDataType()
	{
		if(fileDataType != FileDataType.NOT_SET)
		{
			return fileDataType;
		}
		
		// Unless set by the constructor or setFileDataType, the result comes from the path
		// extension, case-insensitively. For example, "A/B.dat" gives DAT.
		if(path.toUpperCase().endsWith(".DAT"))
		{
			return FileDataType.DAT;
		}
		else if(path.toUpperCase().endsWith(".XML"))
		{
			return FileDataType.XML;
		}
		
		return FileDataType.OTHER;
	}
	
	public FileType getType()
	{
		return type;
	}
	
	public String getRefPath()
	{
		return refPath;
	}
	
	public String getPath()
	{
		
		return path;
	}

	public String getPrinterRefPath()
	{
		
		return Convert.toPrinterPath(refPath);
	}
	
	/**
	 * Converts path to reference path by dropping its first three characters
	 * 
	 * @param path path to convert to reference path    
	 * 
	 * @return reference path generated from path param.
	 */
	public static String convertPathToRefPath(String path)
	{
		if(path == null)
		{
			throw new IllegalArgumentException("path == null");
		}
		
		// Paths shorter than three characters are rejected; for example, "ABCDEF" becomes "DEF".
		if(path.length() < 3)
		{
			throw new IllegalArgumentException("path.length() < 3");
		}
		
		return path.substring(3);
	}
	
	public long getSize()
	{
		return size;
	}
	
	public Date getLastModificationDate()
	{
		return lastModificationDate;
	}
	
	public boolean isDirectory()
	{
		if(type == FileType.FOLDER)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isFile()
	{
		if(type == FileType.FILE)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * For two FileInfo objects returnt true if all thier values are the same
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj == this)
		{
			return true;
		}
		
		if(obj instanceof FileInfo == false)
		{
			return false;
		}
		
		FileInfo fi = (FileInfo) obj;
		
		// Both objects are built through constructors that reject a null type, so getType is not
		// null here.
		if(fi.getType().equals(type) == false)
		{
			return false;
		}
		
		if(fi.getSize() != size)
		{
			return false;
		}
		if(fi.getPath() == null && path != null)
		{
			return false;
		}
		else if(fi.getPath() != null && fi.getPath().equals(path) == false)
		{
			return false;
		}

		// A null refPath on the other object skips this check, so the comparison is not symmetric
		// for refPath.
		if(fi.getRefPath() != null && fi.getRefPath().equals(refPath) == false)
		{
			return false;
		}


		if(fi.getLastModificationDate() == null && lastModificationDate != null)
		{
			return false;
		}
		else if(fi.getLastModificationDate() != null && 
				fi.getLastModificationDate().equals(lastModificationDate) == false)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Built from the fields equals always compares, so equal objects hash alike.
	 */
	@Override
	public int hashCode()
	{
		return Objects.hash(type, size, path, lastModificationDate);
	}
	
	/**
	 * Formats file information to String.
	 * 
	 */
	@Override
	public String toString()
	{
		return String.format(
				"fileType=%s;filePath=%s;fileSize=%s;lastModificationDate=%s;",
				type, 
				path,
				size,
				lastModificationDate);
	}
	
	/**
	 * Only .XML and .DAT files can be validated; INDEX.XML and files
	 * whose path contains "HISTORIA" are excluded.
	 * 
	 * @return true if this file can be validated with INDEX.XML, false if this file can't be validated
	 */
	public boolean canBeValidatedWithIndex()
	{
		// The constructors reject an empty path, so this guard only matters for the unused private
		// constructor.
		if(path == null)
		{
			return false;
		}
		
		String pathUpperCase = path.toUpperCase();
		
		// Any path containing INDEX.XML is excluded, so the index file is never validated against
		// itself.
		if(pathUpperCase.contains("INDEX.XML"))
		{
			return false;
		}
		
		if(pathUpperCase.contains("HISTORIA"))
		{
			return false;
		}
		
		if(pathUpperCase.endsWith(".XML") == false && pathUpperCase.endsWith(".DAT") == false)
		{
			return false;
		}
		
		return true;
	}

	public void setSHASignatureValid(Boolean value)
	{
		this.validSHASignature = value;
	}
	
	public Boolean isSHASignatureValid()
	{
		return validSHASignature;
	}

	public static Comparator<FileInfo> getFileInfoPrinterRefNameComparator()
	{
		return new FileInfoPrinterRefNameComparator(); 
	}
	
	public static Comparator<FileInfo> getFileInfoPrinterRefNameAndSizeComparator()
	{
		return new FileInfoPrinterRefNameAndSizeComparator();
	}
	
}
