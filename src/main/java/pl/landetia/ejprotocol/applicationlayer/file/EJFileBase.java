package pl.landetia.ejprotocol.applicationlayer.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data.DataLine;

/**
 * Base for one output file: subclasses turn each DataLine into bytes, and this class owns the
 * stream from open until close.
 */
public abstract class EJFileBase
{
	private final File file;
	private FileOutputStream fileOutputStream;
	private final boolean flushImmediately;

	public EJFileBase(File file, boolean flushImmediately)
	{
		this.file = file;
		this.flushImmediately = flushImmediately;
	}

	public void open(boolean appendToExisting) throws EJException
	{
		// Opening twice is refused, so an existing stream is never silently replaced and leaked.
		if(fileOutputStream != null) throw new IllegalStateException("fileOutputStream != null");

		try
		{
			// With appendToExisting false any earlier content of the file is truncated.
			fileOutputStream = new FileOutputStream(file, appendToExisting);
		}
		catch(FileNotFoundException e)
		{
			throw new EJException(EJException.ExceptionReason.EJ_FILE_OPEN_ERROR, e);
		}
	}

	public void close() throws EJException
	{
		// Closing a file that was never opened, or closing it twice, is a no-op.
		if(fileOutputStream == null) return;

		try
		{
			try
			{
				fileOutputStream.flush();
			}
			finally
			{
				// The stream is closed even when flush fails, so the descriptor is released either
				// way.
				fileOutputStream.close();
			}

			// Only reset after a clean close; if flush or close throws, the field keeps the old
			// stream, so open() on this object keeps failing.
			fileOutputStream = null;
		}
		catch(IOException e)
		{
			throw new EJException(EJException.ExceptionReason.EJ_FILE_WRITE_ERROR, e);
		}
	}

	/***
	 * Get one element of incoming data to write to file.
	 * @param dataLine one element of incoming data
	 * @return result data to write to file
	 * @throws pl.landetia.ejprotocol.EJException in case of conversion errors to write
	 */
	protected abstract byte[] getDataToWrite(DataLine dataLine) throws EJException;

	/**
	 * Write collection of data (each line separately).
	 * @param dataLines incoming data
	 * @throws pl.landetia.ejprotocol.EJException on data format and IO errors
	 */
	public void write(DataLine... dataLines) throws EJException
	{
		// A null array is rejected, but an empty one writes nothing.
		if(dataLines == null) throw new IllegalArgumentException("dataLines == null");

		for(DataLine dataLine : dataLines)
		{
			final byte[] formattedLine = getDataToWrite(dataLine);
			write(formattedLine);
		}
	}

	/***
	 * Write one data line.
	 * @param formattedLine one data line in result format.
	 * @throws pl.landetia.ejprotocol.EJException on IO errors
	 */
	protected void write(byte[] formattedLine) throws EJException
	{
		try
		{
			// Requires a prior open(); otherwise the stream is null and this throws
			// NullPointerException.
			fileOutputStream.write(formattedLine);

			if(flushImmediately) fileOutputStream.flush();
		}
		catch(IOException e)
		{
			throw new EJException(EJException.ExceptionReason.EJ_FILE_WRITE_ERROR, e);
		}
	}

	public long getPosition() throws EJException
	{
		if(fileOutputStream == null) throw new IllegalStateException("fileOutputStream == null");

		try
		{
			// The channel position equals the number of bytes written so far, including any
			// existing content kept by append mode.
			return fileOutputStream.getChannel().position();
		}
		catch(IOException e)
		{
			throw new EJException(EJException.ExceptionReason.EJ_FILE_WRITE_ERROR, e);
		}
	}

	public File getFile()
	{
		return file;
	}
}
