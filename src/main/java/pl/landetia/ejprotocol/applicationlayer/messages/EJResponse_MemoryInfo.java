/*
 * Parses an 'S' frame that lists journal memory blocks. The data is cut into fixed 39-byte
 * records. Each record is decoded into a BlockInfo holding the block number, status flags, fiscal
 * day number, begin and end date-times and byte count, in frame order.
 */
package pl.landetia.ejprotocol.applicationlayer.messages;

import java.text.ParseException;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.common.utils.ConversionHelper;
import pl.landetia.ejprotocol.BlockInfo;
import pl.landetia.ejprotocol.EJDefs;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

public class EJResponse_MemoryInfo extends EJResponse
{

	/// Public constants
	public static final byte  MESSAGE_TYPE = 'S';
	/// end Public constants

	/// Private constants
	private static final int BLOCK_INFO_SIZE = 39;
	/// end Private constants

	/// Private data
	private BlockInfo[] blocksInfo = null;
	/// end Private data


	/**
	* Method parses protocol response to block information and create EJResponse_MemoryInfo object
	*
	* @param protocolResponse - protocol response (set of bytes)
	* @return EJResponse_MemoryInfo - new EJResponse_MemoryInfo object
	* @throws EJException in case of error during protocol response analyze
	*/
	static public EJResponse_MemoryInfo fromProtocolResponse(FrameMessage protocolResponse) throws EJException {
		if (protocolResponse == null) {
			throw new IllegalArgumentException("protocolResponse == null");
		}

		EJResponse_MemoryInfo response = new EJResponse_MemoryInfo();
		response.checkResponseType(protocolResponse.getType());
		response.extractResponseData(protocolResponse.getData());
		return response;
	}


	private EJResponse_MemoryInfo(){
		super();
	}

	public BlockInfo[] getBlocksInfo() {
		return blocksInfo;
	}

	private void extractResponseData(FrameMessageData responseData) throws EJException {
		if (responseData == null) {
			throw new IllegalArgumentException("frameData == null");
		}
		byte[] responseDataBytes = responseData.getDataBytes();
		if (ByteArrayHelper.isNullOrEmpty(responseDataBytes)) {
			throw new EJException(EJException.ExceptionReason.DATA_ERROR, "PrinterStatus data is empty");
		}

		// A 78-byte payload gives two records, while 80 bytes leaves a remainder of 2 and is
		// rejected.
		if (responseData.getDataLength() % BLOCK_INFO_SIZE != 0) {
			throw new EJException(EJException.ExceptionReason.DATA_ERROR, "Incorrect data length (not multiplicity of %d)", BLOCK_INFO_SIZE);
		}
		int blocksNumber = responseData.getDataLength() / BLOCK_INFO_SIZE;
		blocksInfo = new BlockInfo[blocksNumber];

		for (int i = 0; i < blocksNumber; i++) {
			// Record i starts at offset i*39, so the third record begins at offset 78.
			byte[] blockBytes = ByteArrayHelper.subArray(responseDataBytes, i * BLOCK_INFO_SIZE, BLOCK_INFO_SIZE);
			blocksInfo[i] = extractBlockInfo(blockBytes);
		}
	}

	private BlockInfo extractBlockInfo(byte[] blockBytes) throws EJException {
		BlockInfo blockInfo = new BlockInfo();

		int blockNumber = ConversionHelper.uByteToInt(blockBytes[0]);
		blockInfo.setBlockNumber(blockNumber);

		// Reading the byte as signed makes no difference here, since only the low three bits are
		// tested: 0x05 means ready for transmission and empty, but not ready to record.
		int blockStatus = blockBytes[1];
		blockInfo.setBlockReadyForTransmission((blockStatus & 0x01) != 0);
		blockInfo.setBlockReadyToRecord( (blockStatus & 0x02) != 0);
		blockInfo.setBlockEmpty( (blockStatus & 0x04) != 0);

		// Offsets 2..6 hold the day number, which is decoded with the platform default charset.
		String fiscalDayNumber = new String(ByteArrayHelper.subArray(blockBytes, 2, 5));
		blockInfo.setFiscalDayNumber(fiscalDayNumber);

		// Offsets 7..20 are parsed with the shared frame date-time format, and a parse failure
		// becomes a data-error EJException.
		String fiscalDayBegin = new String(ByteArrayHelper.subArray(blockBytes, 7, 14));
		try {
			blockInfo.setFiscalDayBegin(EJDefs.frameDateTimeFormat.parse(fiscalDayBegin));
		}
		catch (ParseException parseException) {
			throw new EJException(EJException.ExceptionReason.DATA_ERROR, parseException);
		}

		// Offsets 21..34 use the same format and failure handling as the begin time.
		String fiscalDayEnd = new String(ByteArrayHelper.subArray(blockBytes, 21, 14));
		try {
			blockInfo.setFiscalDayEnd(EJDefs.frameDateTimeFormat.parse(fiscalDayEnd));
		}
		catch (ParseException parseException) {
			throw new EJException(EJException.ExceptionReason.DATA_ERROR, parseException);
		}

		// The last four bytes, offsets 35..38, hold the block's byte count.
		int bytesNumberInBlock = ByteArrayHelper.asInt(ByteArrayHelper.subArray(blockBytes, 35, 4));
		blockInfo.setBytesNumberInBlock(bytesNumberInBlock);

		return blockInfo;
	}

	/**
	 * A wrong frame type throws IllegalArgumentException, not EJException.
	 */
	private void checkResponseType(FrameMessageType responseType) throws EJException {
		if (responseType == null) {
			throw new IllegalArgumentException("messageType == null");
		}
		if (responseType.getType() != MESSAGE_TYPE) {
			throw new IllegalArgumentException("Incorrect messageType");
		}
	}

}
