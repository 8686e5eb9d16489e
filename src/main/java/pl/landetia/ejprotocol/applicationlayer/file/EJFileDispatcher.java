package pl.landetia.ejprotocol.applicationlayer.file;

import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data.DataLine;

/**
 * Routes dump lines to the set of files that the dump mode requires; unused files may be absent.
 */
public interface EJFileDispatcher
{
	/**
	 * Write dump data to obligatory dump files
	 * @param dataLines one or more lines of dump data to write
	 * @throws EJException on errors during incoming data format conversions or errors writing to dump files
	 */
	public abstract void dispatch(DataLine... dataLines) throws EJException;

	void writeIndexSHA(byte[] sha) throws EJException;

	/**
	 * Open dump files.
	 * @throws EJException one exception on any opening file error
	 */
	public abstract void open() throws EJException;

	/***
	 * Close dump files.
	 * Each opened file is attempted to close; if some file produces an error during close, the other files are still
	 * attempted and an exception is thrown at the end
	 * @throws EJException one exception on any close file error
	 */
	public abstract void close() throws EJException;

	/**
	 * Implementations close their files before deleting them.
	 */
	public void deleteFiles();

	/**
	 * The path getters return null when the current mode has no such file.
	 */
	public String getDataFilePath();
	public String getSHAFilePath();
	public String getIndexFilePath();
	public String getIndexSHAFilePath();

	public String getTmpFilePath();
	public long getTmpFileSize();
}
