/*
 * Writes each data line as its type byte followed by the unchanged line bytes, passing true to the
 * EJFileBase constructor where EJFileSHA passes false.
 */
package pl.landetia.ejprotocol.applicationlayer.file;

import java.io.File;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data;

public class EJFileTmp extends EJFileBase {

	public EJFileTmp(File file) {
		super(file, true);
	}

	@Override
	protected byte[] getDataToWrite(EJResponse_Data.DataLine dataLine) throws EJException {
		if (dataLine == null) {
			throw new IllegalArgumentException("dataLine == null");
		}

		// For example, type 'z' with data "abc" gives the bytes "zabc".
		return ByteArrayHelper.concat(new byte[] { dataLine.getLineType() }, dataLine.getLineData());
	}

}
