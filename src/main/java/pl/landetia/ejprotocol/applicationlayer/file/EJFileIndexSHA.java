/*
 * Writes one SHA value as hex text in the platform default charset through writeSHA, while the
 * inherited line-based write path is rejected.
 */
package pl.landetia.ejprotocol.applicationlayer.file;

import java.io.File;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data.DataLine;

public class EJFileIndexSHA extends EJFileBase {

	public EJFileIndexSHA(File file)
	{
		super(file, false); // flush is done in close
	}

	public void writeSHA(byte[] sha) throws EJException {
		write(ByteArrayHelper.asHexString(sha).getBytes());
	}

	@Override
	protected byte[] getDataToWrite(DataLine dataLine) throws EJException
	{
		throw new UnsupportedOperationException("EJFileIndexSHA.format(dataLine)");
	}
}
