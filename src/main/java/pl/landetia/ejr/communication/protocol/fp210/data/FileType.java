package pl.landetia.ejr.communication.protocol.fp210.data;

/**
 * Defines type of file.
 */
public enum FileType 
{
	/**
	 * Object represents folder
	 */
	FOLDER("d"),
	
	/**
	 * Object represents file
	 */
	FILE("f");
	
	private String fileType;
	
	/**
	 * Holds a one-letter code ("d" or "f"); its only getter is private.
	 */
	private FileType(String fileType)
	 {
	    this.fileType = fileType; 
	 }
	
	private String getFileType()
	{
	    return this.fileType;
	}
}
