/*
 * Extends the dispatcher with an XML index of the data file and a separate file holding the
 * index's hex SHA, both only in ALL and TEST modes, where the data file also exists. Index lines
 * are recorded against the data file's current write position, which ties index entries to byte
 * offsets. The index is built in memory and written to disk only when close saves it. The index
 * SHA file is opened, written and closed within each writeIndexSHA call.
 */
package pl.landetia.ejprotocol.applicationlayer.file;

import java.io.File;
import java.nio.charset.Charset;

import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.EJDumpProtocol.DumpMode;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data.DataLine;

public class EJFileDispatcher2x extends EJFileDispatcher1x
{
	private final EJFileIndex fileIndex;
	private final EJFileIndexSHA fileIndexSHA;

	public EJFileDispatcher2x(DumpMode dumpMode, String path, String filePrefix, Charset charset, boolean isClosedDump) throws EJException
	{
		super(dumpMode, path, filePrefix, charset, isClosedDump);

		if(dumpMode == DumpMode.ALL || dumpMode == DumpMode.TEST)
		{
			fileIndex = new EJFileIndex(new File(path, filePrefix + getSuffix(isClosedDump) + "_index.xml"), charset, logger);
			fileIndexSHA = new EJFileIndexSHA(new File(path, filePrefix + getSuffix(isClosedDump) + "_ixsha.txt"));
		}
		else
		{
			fileIndex = null;
			fileIndexSHA = null;
		}
	}

	/**
	 * The base class writes first, then the index reads the data file's position. Index line types
	 * never go to the data file, so the position is the byte count of all 'm'/'p' data written so
	 * far. For example, after 120 data bytes a 'b' line records BeginPosition 120.
	 */
	@Override
	public void write(DataLine dataLine) throws EJException
	{
		super.write(dataLine);

		if(shouldWriteToIndexFile(dataLine)) {
			fileIndex.write(dataLine, fileData.getPosition());
		}
	}

	/**
	 * Each call truncates the file, so the file holds only the latest value. A null sha leaves the
	 * file empty. The finally block closes the file even when the write fails.
	 */
	public void writeIndexSHA(byte[] sha) throws EJException
	{
		fileIndexSHA.open(false);
		try {
			if(sha != null) {
				fileIndexSHA.writeSHA(sha);
			}
		} finally {
			fileIndexSHA.close();
		}
	}

	/**
	 * Saving the index is added between SHA and tmp. Every file is still attempted before the
	 * single combined exception.
	 */
	@Override
	public void close() throws EJException
	{
		final boolean data = silentClose(fileData);
		final boolean sha = silentClose(fileSHA);
		final boolean index = silentClose(fileIndex);
		final boolean tmp = silentClose(fileTmp);

		if(!data || !sha || !tmp || !index) {
			throw new EJException(EJException.ExceptionReason.EJ_FILE_WRITE_ERROR, "Failed to close ej file(s)");
		}
	}

	/**
	 * This overload is chosen for the index field because EJFileIndex is not an EJFileBase.
	 * "Closing" the index means serializing the whole in-memory document to its file.
	 */
	protected boolean silentClose(EJFileIndex file)
	{
		try
		{
			if(file != null) file.save();
			return true;
		}
		catch(EJException e)
		{
			return false;
		}
	}

	/**
	 * Only lines of type 'I', 'b', 'i', 'e' and 'c' go to the index.
	 */
	private boolean shouldWriteToIndexFile(DataLine dataLine) {
		if(!isFileAccessible(fileIndex)) {
			return false;
		}

		// line types 'I', 'b', 'i', 'e' and 'c'
		if(dataLine.getLineType() == DataLine.LINE_TYPE_I
				|| dataLine.getLineType() == DataLine.LINE_TYPE_b
				|| dataLine.getLineType() == DataLine.LINE_TYPE_i
				|| dataLine.getLineType() == DataLine.LINE_TYPE_e
				|| dataLine.getLineType() == DataLine.LINE_TYPE_c
				) {
			return true;
		} else {
			return false;
		}
	}

	public String getIndexFilePath()
	{
		if(fileIndex == null) return null;
		return fileIndex.getFile().getPath();
	}

	public String getIndexSHAFilePath()
	{
		if(fileIndexSHA == null) return null;
		return fileIndexSHA.getFile().getPath();
	}

	/**
	 * The base call closes the base files. The index is deleted without being saved, and the index
	 * SHA file needs no close here because writeIndexSHA already closes it.
	 */
	public void deleteFiles()
	{
		super.deleteFiles();
		if(fileIndex != null) {
			fileIndex.getFile().delete();
		}
		if(fileIndexSHA != null) {
			fileIndexSHA.getFile().delete();
		}
	}
}
