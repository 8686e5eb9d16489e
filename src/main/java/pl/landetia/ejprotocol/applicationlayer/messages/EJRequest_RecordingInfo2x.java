package pl.landetia.ejprotocol.applicationlayer.messages;

import java.util.Date;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejprotocol.EJDefs;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

/**
 * Request that extends the 1x recording-info fields with device type, data status, session number,
 * creation time and description.
 */
public class EJRequest_RecordingInfo2x extends EJRequest_RecordingInfo1x {

	private static final byte DATA_IS_CORRECT	  = 1;
	private static final byte DATA_IS_INCORRECT	  = 0;
	private static final int DESCRIPTION_LENGTH = 96;


	private final EJDefs.StorageDeviceType storageDeviceType;
	private final boolean isDataCorrect;
	private final int sessionNumber;
	private final Date recordingDateTime;
	private final String recordingDescription;


	/**
	 * Constructor
	 *
	 * @param frameCounter - number of the protocol message
	 * @param blockNumber - number of last started block
	 * @param storageDeviceType - type of EJ storage device
	 * @param isDataCorrect - 'true' if EJ file in persistent storage was completed correctly
	 * @param sessionNumber - number of the EJ session
	 * @param isStorageDeviceClosed - 'true' is persistent device was correctly closed and can now be removed
	 * @param isRecordingCorrect - 'true' when writing in the persistent units
	 * @param recordingDateTime - date and time of creation of the file
	 * @param recordingDescription - description of the file
	 */
	public EJRequest_RecordingInfo2x(
			FrameMessageCounter frameCounter,
			int blockNumber,
			EJDefs.StorageDeviceType storageDeviceType,
			boolean isDataCorrect,
			int sessionNumber,
			boolean isStorageDeviceClosed,
			boolean isRecordingCorrect,
			Date recordingDateTime,
			String recordingDescription
	) {
		super(frameCounter, blockNumber, isStorageDeviceClosed, isRecordingCorrect);
		this.storageDeviceType = storageDeviceType;
		this.isDataCorrect = isDataCorrect;
		this.sessionNumber = sessionNumber;
		this.recordingDateTime = recordingDateTime;
		this.recordingDescription = recordingDescription;
	}

	@Override
	public FrameMessage toProtocolRequest() throws EJException {
		byte dataStatus = getDataStatus();
		// Padding an empty array to length 18 yields 18 zero bytes.
		byte[] reserved = ByteArrayHelper.leftPad(new byte[0], 18, (byte)0);
		// Throws if recordingDateTime is null, before any bytes are built.
		String dateTime = EJDefs.frameDateTimeFormat.format(recordingDateTime);
		byte recordingStatus = getRecordingStatus();

		// Frame layout, in order: a leading byte 80, the block number, the storage device type,
		// the data status, 18 reserved zero bytes, the session number as two bytes, the recording
		// status, the formatted date and time, then the description. Block number and device type
		// are cut to one byte each, so values above 255 wrap.
		byte[] data = ByteArrayHelper.concat(new byte[]{MESSAGE_SUBTYPE},
											 new byte[]{(byte)blockNumber},
											 new byte[]{(byte)storageDeviceType.getValue()},
											 new byte[]{dataStatus},
											 reserved,
											 ByteArrayHelper.fromShort(sessionNumber),
											 new byte[]{recordingStatus},
											 dateTime.getBytes(),
											 getRecordingDescription());

		return new FrameMessage(new FrameMessageType(MESSAGE_TYPE), frameCounter, new FrameMessageData(data));
	}

	private byte getDataStatus() {
		return isDataCorrect ? DATA_IS_CORRECT : DATA_IS_INCORRECT;
	}

	/**
	 * Null gives 96 zero bytes and a short text is right-padded with zeros to 96 bytes. A text
	 * longer than 96 characters is cut to 95 characters and padded with a zero to 96 bytes.
	 */
	private byte[] getRecordingDescription() {
		if (recordingDescription == null) {
			return ByteArrayHelper.leftPad(new byte[0], DESCRIPTION_LENGTH, (byte)0);
		}
		else if (recordingDescription.length() > DESCRIPTION_LENGTH) {
			return ByteArrayHelper.rightPad(recordingDescription.substring(0, DESCRIPTION_LENGTH - 1).getBytes(), DESCRIPTION_LENGTH, (byte)0);
		}
		else {
			return ByteArrayHelper.rightPad(recordingDescription.getBytes(), DESCRIPTION_LENGTH, (byte)0);
		}
	}


}
