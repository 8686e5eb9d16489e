/*
 * Splits a file stream into byte lines ended by a chosen delimiter byte. readLine takes bytes one
 * at a time from readByteInternal. That method refills a shared ByteBuffer with up to 256 bytes
 * per read, so bytes after a delimiter stay in the buffer for the next call.
 */
package pl.landetia.ejprotocol.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BinaryBufferedReader
{
	private static final int BUFFER_SIZE = 256;

	private final FileInputStream fileInputStream;
	private final byte lineDelimiter;

	private ByteBuffer byteBuffer;

	public BinaryBufferedReader(FileInputStream fileInputStream, byte lineDelimiter)
	{
		this.fileInputStream = fileInputStream;
		this.lineDelimiter = lineDelimiter;
	}

	public byte[] readLine() throws IOException
	{
		Byte[] boxedLine = readLineInternal();

		if(boxedLine == null)
			return null;

		int length = boxedLine.length;

		byte[] line = new byte[length];

		for(int i = 0; i < length; i++)
		{
			line[i] = boxedLine[i];
		}

		return line;
	}

	private Byte[] readLineInternal() throws IOException
	{
		ArrayList<Byte> line = new ArrayList<>(BinaryBufferedReader.BUFFER_SIZE);

		Byte readByte = readByteInternal();
		while(readByte != null)
		{
			line.add(readByte);

			// Because lineDelimiter is primitive, readByte is unboxed and compared by value. The
			// delimiter is kept as the line's last byte.
			if(readByte == lineDelimiter)
			{
				return line.toArray(new Byte[line.size()]);
			}

			readByte = readByteInternal();
		}

		if(line.size() > 0)
		{
			return line.toArray(new Byte[line.size()]);
		}
		else
		{
			return null;
		}
	}

	private Byte readByteInternal() throws IOException
	{
		if(byteBuffer == null || !byteBuffer.hasRemaining())
		{
			byte[] buffer = new byte[BUFFER_SIZE];

			int readCount = fileInputStream.read(buffer);

			// End of stream gives -1. A last line with no delimiter is still returned once before
			// readLine returns null.
			if(readCount <= 0)
				return null;

			byteBuffer = ByteBuffer.wrap(buffer, 0, readCount);
		}

		return byteBuffer.get();
	}

	public void close() throws IOException
	{
		fileInputStream.close();
	}
}
