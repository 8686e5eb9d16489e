/*
 * Hashes a whole file into a digest supplied by the caller, reading 256 bytes at a time. Anything
 * the digest already holds, such as a key prefix, becomes part of the result. Read or open
 * failures become EJException with EJ_FILE_READ_ERROR.
 */
package pl.landetia.ejprotocol.applicationlayer.checksum;

import java.io.FileInputStream;
import java.io.IOException;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejprotocol.EJException;

public class FileChecksum {
	//....................................................................................................................
	public static byte[] computeChecksum(String aFilePath, EJMessageDigest aMessageDigest) throws EJException
	{
		FileInputStream fileInputStream = null;
		byte[] buffer = new byte[256];
		//....................
		try
		{
			fileInputStream = new FileInputStream(aFilePath);
			//...............................................................................................................
			for (int readCount = fileInputStream.read(buffer); readCount > 0; readCount = fileInputStream.read(buffer))
			{
				// Only the bytes actually read are hashed. For example, a final chunk of 100 bytes
				// must not include the 156 bytes left over from the previous read.
				final byte[] data = ByteArrayHelper.subArray(buffer, 0, readCount);
				aMessageDigest.update(data);
			}
			//...............................................................................................................
			return aMessageDigest.compute();
		}
		catch (IOException ioException)
		{
			throw new EJException(EJException.ExceptionReason.EJ_FILE_READ_ERROR, ioException);
		}
		finally
		{
			try
			{
				// A failure while closing is ignored, so it cannot replace the returned digest or
				// the EJException already being thrown.
				if(fileInputStream != null) fileInputStream.close();
			}
			catch(IOException ioException2)
			{}
		}
	}
}
