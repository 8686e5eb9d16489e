/*
 * Writes the raw bytes of each incoming data line to its file unchanged, and the file is flushed
 * after every write because the base class gets flushImmediately = true.
 */
package pl.landetia.ejprotocol.applicationlayer.file;

import java.io.File;

import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data.DataLine;

public class EJFileData extends EJFileBase
{
	public EJFileData(File file)
	{
		super(file, true);
	}

	@Override
	protected byte[] getDataToWrite(DataLine dataLine) throws EJException
	{
		if(dataLine == null) throw new IllegalArgumentException("dataLine == null");
		return dataLine.getLineData();
	}
}
