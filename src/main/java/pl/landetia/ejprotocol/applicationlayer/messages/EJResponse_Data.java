/*
 * Parses a 'D' frame of journal text into lines. The data bytes are trimmed of 0x00 and split
 * after every LF into DataLine objects. Each DataLine keeps its type byte and the rest of the
 * line, including its LF, and dataSize counts the trimmed bytes. isLast and getLastLine look at
 * the final line; a 'z' line there makes isLast true and carries a value that getSHA extracts.
 */
package pl.landetia.ejprotocol.applicationlayer.messages;

import java.nio.charset.Charset;
import java.util.ArrayList;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejprotocol.EJDefs;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

public class EJResponse_Data extends EJResponse
{

	/// Public constants
	public static final byte 	MESSAGE_TYPE 				= 'D';

	static public class DataLine {
		public static final byte LINE_TYPE_z = 'z';
		public static final byte LINE_TYPE_p = 'p';
		public static final byte LINE_TYPE_m = 'm';
		public static final byte LINE_TYPE_n = 'n';
		public static final byte LINE_TYPE_b = 'b';
		public static final byte LINE_TYPE_e = 'e';
		public static final byte LINE_TYPE_c = 'c';
		public static final byte LINE_TYPE_I = 'I';
		public static final byte LINE_TYPE_i = 'i';

		private final byte lineType;
		private final byte[] lineData;

		/**
		 * A line needs at least the type byte and the closing LF, so a bare "\n" is rejected.
		 */
		public DataLine(byte[] line) throws EJException {
			if (line == null) {
				throw new IllegalArgumentException("line == null");
			}
			if (line.length < 2) {
				throw new EJException(EJException.ExceptionReason.DATA_ERROR, "line.length < 2 (should contain at least line type and LF)");
			}
			this.lineType = line[0];
			// Only the type byte is dropped, so lineData still ends with the LF, which getSHA
			// trims before matching.
			this.lineData = ByteArrayHelper.subArray(line, 1, line.length - 1);
		}

		public byte getLineType() {
			return lineType;
		}

		public byte[] getLineData() {
			return lineData;
		}

		public String getSHA(Charset charset) throws EJException {
			// Only 'z' lines carry the value; every other line type gives null.
			if (lineType != LINE_TYPE_z) {
				return null;
			}
			String sha = new String(ByteArrayHelper.trim(lineData, LF), charset);

			if (!sha.matches(EJDefs.REGEX_LINE_Z)) {
				throw new EJException(EJException.ExceptionReason.DATA_ERROR, "Line 'z' has incorrect format");
			}
			// After the regex check, keeps the text between the first '=' and the first ';'; this
			// step turns "k=AB12;" into "AB12".
			sha = sha.substring(sha.indexOf("=") + 1, sha.indexOf(";"));
			return sha;
		}
	}
	/// end Public constants

	private static final byte LF = 0x0A;
	private static final byte NULL = 0x00;

	private ArrayList<DataLine> dataLines = new ArrayList<>(100);
	private int dataSize;


	/**
	* Method parses protocol response to EJData and create EJResponse_Data object
	*
	* @param protocolResponse - protocol response (set of bytes)
	* @return EJResponse_Data - new EJResponse_Data object
	* @throws EJException in case of error during protocol response analyze
	*/
	static public EJResponse_Data fromProtocolResponse(FrameMessage protocolResponse) throws EJException {
		if (protocolResponse == null) {
			throw new IllegalArgumentException("protocolResponse == null");
		}

		EJResponse_Data response = new EJResponse_Data();
		response.checkResponseType(protocolResponse.getType());
		response.extractResponseData(protocolResponse.getData());
		return response;
	}


	private EJResponse_Data(){
		super();
	}

	private void extractResponseData(FrameMessageData responseData) throws EJException {
		if (responseData == null) {
			throw new IllegalArgumentException("frameData == null");
		}
		if (ByteArrayHelper.isNullOrEmpty(responseData.getBytes())) {
			throw new EJException(EJException.ExceptionReason.DATA_ERROR, "Data is empty");
		}
		extractData(responseData.getDataBytes());
	}

	private void extractData(byte[] data) throws EJException {
		byte[] dataToExtract = ByteArrayHelper.trim(data, NULL);
		// dataSize counts the trimmed bytes with their LFs included, so "pA\nzB\n" gives 6.
		dataSize = dataToExtract.length;

		int begin = 0;
		int indexOfLF = ByteArrayHelper.indexOf(dataToExtract, LF, 0);

		while (indexOfLF >= 0) {
			// The length indexOfLF-begin+1 takes the LF with the line: for "pA\nzB\n" the first
			// pass slices offsets 0..2 and the second 3..5.
			byte[] line = ByteArrayHelper.subArray(dataToExtract, begin, indexOfLF-begin+1);
			dataLines.add(new DataLine(line));

			begin = indexOfLF+1;
			indexOfLF = ByteArrayHelper.indexOf(dataToExtract, LF, begin);
		}
		// Bytes after the last LF make the whole response fail; for example, "pA\nzB" ends the
		// loop with begin 3 against a length of 5. Empty data after trimming skips the loop,
		// leaves begin 0 equal to the length, and passes with no lines.
		if (begin != dataToExtract.length) {
			throw new EJException(EJException.ExceptionReason.DATA_ERROR, "Last data byte is not LF");
		}
	}


	private void checkResponseType(FrameMessageType responseType) throws EJException {
		if (responseType == null) {
			throw new IllegalArgumentException("messageType == null");
		}
		if (responseType.getType() != MESSAGE_TYPE) {
			throw new IllegalArgumentException("Incorrect messageType");
		}
	}


	public DataLine[] getDataLines() {
		return dataLines.toArray(new DataLine[dataLines.size()]);
	}

	public int getDataSize() {
		return dataSize;
	}

	public boolean isLast() {
		// With no lines, get(-1) throws IndexOutOfBoundsException; the same holds in getLastLine.
		DataLine lastDataLine = dataLines.get(dataLines.size() - 1);
		if (lastDataLine.getLineType() == DataLine.LINE_TYPE_z) return true;
		else return false;
	}

	public DataLine getLastLine(){
		return dataLines.get(dataLines.size() - 1);
	}
}
