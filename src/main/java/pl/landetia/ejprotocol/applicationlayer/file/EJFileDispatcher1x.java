/*
 * Routes dump data lines into up to three output files, choosing by dump mode and line type. The
 * constructor fixes which files exist: INC mode has only a tmp "_prn.txt" file, TEST mode has
 * data, SHA and tmp files, and every other mode has data and SHA files. A null field means the
 * mode has no such file, and every open, write, close and delete step skips it. open must be
 * called before dispatch. Then close or deleteFiles ends the session. Close tries every file and
 * reports failure once at the end.
 */
package pl.landetia.ejprotocol.applicationlayer.file;

import java.io.File;
import java.nio.charset.Charset;

import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.EJDumpProtocol.DumpMode;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data.DataLine;

public class EJFileDispatcher1x implements EJFileDispatcher
{
	/**
	 * The logger is registered under the interface class, and the subclass hands this same logger
	 * to its index file.
	 */
	protected final ExtendedLogger logger = ExtendedLogger.getLogger(EJFileDispatcher.class);

	private final File dumpDirectory;

	protected final EJFileData fileData;
	protected final EJFileSHA fileSHA;
	protected final EJFileTmp fileTmp;

	/**
	 * Each final file field is assigned in every switch branch. For example, prefix "ej" with an
	 * unclosed dump in the default mode gives "ej_tmp_a.txt" and "ej_tmp_b.txt". INC ignores the
	 * suffix and gives "ej_prn.txt".
	 */
	public EJFileDispatcher1x(DumpMode dumpMode, String path, String filePrefix, Charset charset, boolean isClosedDump)
	{
		this.dumpDirectory = new File(path);

		final String fileSuffix = getSuffix(isClosedDump);

		switch(dumpMode)
		{
			case INC:
				fileData = null;
				fileSHA = null;
				fileTmp = new EJFileTmp(new File(path, filePrefix + "_prn.txt"));
				break;
			case TEST:
				fileData = new EJFileData(new File(path, filePrefix + fileSuffix + "_a.txt"));
				fileSHA = new EJFileSHA(new File(path, filePrefix + fileSuffix + "_b.txt"), charset);
				fileTmp = new EJFileTmp(new File(path, filePrefix + fileSuffix + "_test.txt"));
				break;
			default:
				fileData = new EJFileData(new File(path, filePrefix + fileSuffix + "_a.txt"));
				fileSHA = new EJFileSHA(new File(path, filePrefix + fileSuffix + "_b.txt"), charset);
				fileTmp = null;
		}
	}

	/**
	 * An unclosed dump gets "_tmp" inserted before each file's own suffix, and the subclass reuses
	 * this for its index file names.
	 */
	protected String getSuffix(boolean isClosedDump)
	{
		return isClosedDump ? "" : "_tmp";
	}

	/**
	 * Only a null check decides whether a mode has the file. It takes Object so that the subclass
	 * can pass its index file, which is not an EJFileBase.
	 */
	protected boolean isFileAccessible(Object file)
	{
		if(file != null) return true;
		return false;
	}

	/**
	 * The method throws only when the directory is missing and mkdirs fails. An existing path is
	 * accepted as is.
	 */
	private void createDir() throws EJException
	{
		if(!dumpDirectory.exists())
		{
			if(!dumpDirectory.mkdirs()) throw new EJException(EJException.ExceptionReason.PARAM_DUMP_DIR_UNEXISTING, "Dump directory %s does not exist", dumpDirectory.getName());
		}
	}

	public void open() throws EJException
	{
		createDir();

		try
		{
			// The data and SHA files are truncated on open, while the tmp file is opened for
			// append, so its earlier content survives a reopen.
			if(isFileAccessible(fileData)) fileData.open(false);
			if(isFileAccessible(fileSHA)) fileSHA.open(false);
			if(isFileAccessible(fileTmp)) fileTmp.open(true);
		}
		catch(EJException e)
		{
			// If any open fails, the method rolls back by closing all three files. silentClose
			// skips null files, and the base close returns at once for a file whose stream was
			// never opened.
			silentClose(fileData);
			silentClose(fileSHA);
			silentClose(fileTmp);

			throw e;
		}
	}

	/**
	 * The file writes run in a fixed order: data, SHA, tmp. An exception from one file stops the
	 * later files from getting this line.
	 */
	protected void write(DataLine dataLine) throws EJException
	{
		if(dataLine == null) throw new IllegalArgumentException("dataLine == null");

		if(shouldWriteToDataFile(dataLine)) {
			fileData.write(dataLine);
		}
		if(shouldWriteToSHAFile(dataLine)) {
			fileSHA.write(dataLine);
		}
		if(shouldWriteToTmpFile(dataLine)) {
			fileTmp.write(dataLine);
		}
	}

	public void close() throws EJException
	{
		// All three closes run before the check, so one failure cannot leave the other files open.
		final boolean data = silentClose(fileData);
		final boolean sha = silentClose(fileSHA);
		final boolean tmp = silentClose(fileTmp);

		// One combined exception is thrown, and the underlying close exceptions are not attached.
		if(!data || !sha || !tmp) throw new EJException(EJException.ExceptionReason.EJ_FILE_WRITE_ERROR, "Failed to close ej file(s)");
	}

	/**
	 * Any close failure becomes a false result instead of an exception, and a null file counts as
	 * success.
	 */
	protected boolean silentClose(EJFileBase file)
	{
		try
		{
			if(file != null)
				file.close();
			return true;
		}
		catch(EJException e)
		{
			return false;
		}
	}

	/**
	 * Only lines of type 'm' and 'p' go to the data file, and only when the mode has one.
	 */
	protected boolean shouldWriteToDataFile(DataLine dataLine) {
		if (!isFileAccessible(fileData)) {
			return false;
		}
		// line types 'm' and 'p'
		if ((dataLine.getLineType() != DataLine.LINE_TYPE_m) && (dataLine.getLineType() != DataLine.LINE_TYPE_p)) {
			return false;
		}
		return true;
	}

	/**
	 * Only lines of type 'z' go to the SHA file.
	 */
	protected boolean shouldWriteToSHAFile(DataLine dataLine) {
		if (!isFileAccessible(fileSHA)) {
			return false;
		}
		// line type 'z'
		if (dataLine.getLineType() == DataLine.LINE_TYPE_z) {
			return true;
		}
		return false;
	}

	/**
	 * When a tmp file exists it receives every line, whatever its type.
	 */
	protected boolean shouldWriteToTmpFile(DataLine dataLine) {
		if (!isFileAccessible(fileTmp)) {
			return false;
		}
		return true;
	}

	/**
	 * Lines are written in array order. The first failing line stops the rest, and lines already
	 * written stay in the files.
	 */
	public void dispatch(DataLine... dataLines) throws EJException
	{
		if(dataLines == null) throw new IllegalArgumentException("dataLines == null");

		for(DataLine dataLine : dataLines)
		{
			write(dataLine);
		}
	}

	/**
	 * These path getters return null when the current mode creates no such file.
	 */
	public String getDataFilePath()
	{
		if(fileData == null) return null;
		return fileData.getFile().getPath();
	}
	public String getSHAFilePath()
	{
		if(fileSHA == null) return null;
		return fileSHA.getFile().getPath();
	}
	public String getIndexFilePath()
	{
		return null; // not supported
	}
	public String getIndexSHAFilePath()
	{
		return null; // not supported
	}
	public String getTmpFilePath()
	{
		if(fileTmp == null) return null;
		return fileTmp.getFile().getPath();
	}
	/**
	 * File.length reads the size from the file system and returns 0 if the file does not exist.
	 */
	public long getTmpFileSize() {
		return fileTmp.getFile().length();
	}

	/**
	 * Files are closed before they are deleted. Both close and delete results are ignored, so a
	 * file that cannot be deleted stays on disk without notice.
	 */
	public void deleteFiles()
	{
		silentClose(fileData);
		silentClose(fileSHA);
		silentClose(fileTmp);
		if (fileData != null) {
			fileData.getFile().delete();
		}
		if (fileSHA != null) {
			fileSHA.getFile().delete();
		}
		if (fileTmp != null) {
			fileTmp.getFile().delete();
		}
	}

	/**
	 * This class keeps no index SHA file, so the call does nothing.
	 */
	@Override
	public void writeIndexSHA(byte[] sha) throws EJException
	{
		// not supported
	}
}
