/*
 * Holds the SD card status that the printer reports as one text response of six LF-separated
 * fields: command state, card state, capacity, free space and two cache entries. The parsing
 * constructor turns the decimal codes into enum constants through each enum's fromInt and decodes
 * capacity and free space from hex text. It builds one CacheState for each of the last two fields.
 * The setters keep the same rules as parsing: they reject NOT_SET, null and negative values.
 * toString renders everything as a multi-line report.
 */
package pl.landetia.ejr.communication.protocol.fp210.data;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejr.communication.protocol.fp210.utils.Convert;
import pl.landetia.ejprotocol.utils.ESCDefs;

public class SDCardStatus
{
	/**
	 * Maps wire codes 0 to 2. NOT_SET (-1) is only the field's initial value, because fromInt
	 * never returns it.
	 */
	public static enum CommandsState
	{
		NOT_SET(-1),
		NOT_INITIALIZED_LeINotAllowed(0),
		NOT_INITIALIZED_LeIAllowed(1),
		INITIALIZED(2);
		
		private final int value;
		
		private CommandsState(int value)
		{
			this.value = value;
		}
		
		/**
		 * For example, fromInt(1) gives NOT_INITIALIZED_LeIAllowed. fromInt(3) throws
		 * IllegalArgumentException, and the parsing constructor lets that exception escape.
		 */
		public static CommandsState fromInt(int value)
		{
			switch(value)
			{
				case 0:
					return NOT_INITIALIZED_LeINotAllowed;
				case 1:
					return NOT_INITIALIZED_LeIAllowed;
				case 2:
					return INITIALIZED;
				default:
					throw new IllegalArgumentException("Specified int value do not match to any enum value.");
			}
		}
	}

	/**
	 * State of one cache block, sent as a code from 0 to 4. Any other code makes fromInt throw, so
	 * CacheState parsing fails.
	 */
	public static enum BlockState
	{
		NOT_SET(-1),
		EJB_OPENED(0),
		EJB_CLOSED(1),
		EJB_CDR(2),
		EJB_ERASE(3),
		EJB_EMPTY(4);

		private final int value;

		private BlockState(int value)
		{
			this.value = value;
		}

		public static BlockState fromInt(int value)
		{
			switch(value)
			{
				case 0:
					return EJB_OPENED;
				case 1:
					return EJB_CLOSED;
				case 2:
					return EJB_CDR;
				case 3:
					return EJB_ERASE;
				case 4:
					return EJB_EMPTY;
				default:
					throw new IllegalArgumentException("Specified int value do not match to any enum value.");
			}
		}
	}

	/**
	 * Card state codes run from 0 to 15. The switch must grow together with the constants, or any
	 * new code will throw in fromInt.
	 */
	public static enum SDCardState
	{
		NOT_SET(-1),
		IESS_POWER_ON(0),
		IESS_NO_CARD(1),
		IESS_FORMAT_ERROR(2),
		IESS_FORMAT_VERIFICATION(3),
		IESS_DATA_ERROR(4),
		IESS_FOREIGN_CARD(5),
		IESS_PREV_DATA_CHECK(6),
		IESS_DATA_DUMP_CHECK(7),
		IESS_DATA_PREPARE_AND_WRITE(8),
		IESS_DATA_WRITE_VERIFY(9),
		IESS_CLOSING_MEDIUM(10),
		IESS_WRITE_ACK(11),
		IESS_CARD_FREE_SPACE_VERIFY(12),
		IESS_DATA_DUMP_CHECK__PRINTOUT(13),
		IESS_FOREIGN_CARD__PRINTOUT(14),
		IESS_FOREIGN_CARD__VERIFY_CARRIER(15);
		
		private final int value;

		private SDCardState(int value)
		{
			this.value = value;
		}

		public static SDCardState fromInt(int value)
		{
			switch(value)
			{
				case 0:
					return IESS_POWER_ON;
				case 1:
					return IESS_NO_CARD;
				case 2:
					return IESS_FORMAT_ERROR;
				case 3:
					return IESS_FORMAT_VERIFICATION;
				case 4:
					return IESS_DATA_ERROR;
				case 5:
					return IESS_FOREIGN_CARD;
				case 6:
					return IESS_PREV_DATA_CHECK;
				case 7:
					return IESS_DATA_DUMP_CHECK;
				case 8:
					return IESS_DATA_PREPARE_AND_WRITE;
				case 9:
					return IESS_DATA_WRITE_VERIFY;
				case 10:
					return IESS_CLOSING_MEDIUM;
				case 11:
					return IESS_WRITE_ACK;
				case 12:
					return IESS_CARD_FREE_SPACE_VERIFY;
				case 13:
					return IESS_DATA_DUMP_CHECK__PRINTOUT;
				case 14:
					return IESS_FOREIGN_CARD__PRINTOUT;
				case 15:
					return IESS_FOREIGN_CARD__VERIFY_CARRIER;
				default:
					throw new IllegalArgumentException("Specified int value do not match to any enum value.");
			}
		}
	}

	/**
	 * These stay NOT_SET only until the parsing constructor or a setter assigns them.
	 */
	private CommandsState commandState = CommandsState.NOT_SET;
	private SDCardState sdCardState = SDCardState.NOT_SET;
	/**
	 * Capacity and free space are decoded from hex text by Convert. getSDCardSpaceOccupied is
	 * derived from the two.
	 */
	private long sdCardCapacity;
	private long sdCardFreeSpace;
	/**
	 * Built from response fields 4 and 5. toString calls methods on both, so they must not be
	 * null, and the setters enforce that.
	 */
	private CacheState cacheState_0;
	private CacheState cacheState_1;

	public void SDCardStatus() { }

	/**
	 * Parses the printer's text. Any NumberFormatException from Integer.parseInt is a subclass of
	 * IllegalArgumentException, so every bad input surfaces as that type.
	 */
	public SDCardStatus(String printerResponse)
	{
		if(printerResponse == null)
			throw new IllegalArgumentException("printerResponse == null");

		// fields are separated by LF
		String[] params = printerResponse.split(Convert.fromByteToString(ESCDefs.LF));

		// String.split drops trailing empty strings. A response with a trailing LF still yields
		// six fields, but one with a missing field yields five and is rejected here.
		if(params.length != 6)
			throw new IllegalArgumentException("params.length != 6");

		// Fields are positional: 0 command state, 1 card state, 2 capacity, 3 free space, 4 and 5
		// caches. For example, "2" and then "0" give INITIALIZED and IESS_POWER_ON.
		this.commandState = CommandsState.fromInt(Integer.parseInt(params[0]));
		this.sdCardState = SDCardState.fromInt(Integer.parseInt(params[1]));
		this.sdCardCapacity = Convert.fromHexStringToInt(params[2]);
		this.sdCardFreeSpace = Convert.fromHexStringToInt(params[3]);
		this.cacheState_0 = new CacheState(params[4]);
		this.cacheState_1 = new CacheState(params[5]);
	}

	@Override
	public String toString()
	{
		// Uses the platform line separator, so the report text differs between operating systems.
		String newLineSep = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("Commands state     = ").append(commandState.toString())						.append(newLineSep)
		  .append("SD card state      = ").append(sdCardState.toString())							.append(newLineSep)
		  .append("SD card capacity   = ").append(sdCardCapacity)									.append(newLineSep)
		  .append("SD card free space = ").append(sdCardFreeSpace)									.append(newLineSep)
		  .append("Cache ej[0]:")																	.append(newLineSep)
		  .append("\t").append("Block state            = ").append(cacheState_0.getBlockState().toString())	.append(newLineSep)
		  .append("\t").append("Day number             = ").append(cacheState_0.getDayNumber())				.append(newLineSep)
		  .append("\t").append("Data quantity          = ").append(cacheState_0.getDataQuantity())			.append(newLineSep)
		  .append("\t").append("Compressed data quant. = ").append(cacheState_0.getComprDataQuant())		.append(newLineSep)
		  .append("Cache ej[1]:")																	.append(newLineSep)
		  .append("\t").append("Block state            = ").append(cacheState_1.getBlockState().toString())	.append(newLineSep)
		  .append("\t").append("Day number             = ").append(cacheState_1.getDayNumber())				.append(newLineSep)
		  .append("\t").append("Data quantity          = ").append(cacheState_1.getDataQuantity())			.append(newLineSep)
		  .append("\t").append("Compressed data quant. = ").append(cacheState_1.getComprDataQuant())		.append(newLineSep);
		return sb.toString();
	}

	public CommandsState getCommandsState()
	{ return commandState; }
	/**
	 * Rejecting NOT_SET keeps the placeholder from being set back after a real state is known.
	 */
	public void setCommandsState(CommandsState commandState)
	{
		if(commandState == CommandsState.NOT_SET)
			throw new IllegalArgumentException("commandState == CommandsState.NOT_SET");

		this.commandState = commandState;
	}
	/**
	 * Goes through fromInt, which never yields NOT_SET, so this overload keeps the same guarantee.
	 */
	public void setCommandsState(int commandState)
	{ this.commandState = CommandsState.fromInt(commandState); }

	public SDCardState getSDCardState()
	{ return sdCardState; }
	public void setSDCardState(SDCardState sdCardState)
	{
		if(sdCardState == SDCardState.NOT_SET)
			throw new IllegalArgumentException("sdCardState == SDCardState.NOT_SET");

		this.sdCardState = sdCardState;
	}
	public void setSDCardState(int sdCardState)
	{ this.sdCardState = SDCardState.fromInt(sdCardState); }

	public long getSdCardCapacity()
	{ return sdCardCapacity; }
	/**
	 * Takes an int and widens it to the long field. Negative values are refused.
	 */
	public void setSdCardCapacity(int sdCardCapacity)
	{
		if(sdCardCapacity < 0)
			throw new IllegalArgumentException("sdCardCapacity < 0");

		this.sdCardCapacity = sdCardCapacity;
	}

	public long getSdCardFreeSpace()
	{ return sdCardFreeSpace; }

	/**
	 * Worked example: capacity 1000 and free space 250 give 750.
	 */
	public long getSDCardSpaceOccupied()
	{ return sdCardCapacity - sdCardFreeSpace; }

	public void setSdCardFreeSpace(int sdCardFreeSpace)
	{
		if(sdCardFreeSpace < 0)
			throw new IllegalArgumentException("sdCardFreeSpace < 0");

		this.sdCardFreeSpace = sdCardFreeSpace;
	}

	public CacheState getCacheState_0()
	{ return cacheState_0; }
	public void setCacheState_0(CacheState cacheState_0)
	{
		if(cacheState_0 == null)
			throw new IllegalArgumentException("cacheState_0 == null");

		this.cacheState_0 = cacheState_0;
	}

	public CacheState getCacheState_1()
	{ return cacheState_1; }
	public void setCacheState_1(CacheState cacheState_1)
	{
		if(cacheState_1 == null)
			throw new IllegalArgumentException("cacheState_1 == null");

		this.cacheState_1 = cacheState_1;
	}

	/**
	 * A non-static inner class, so creating one needs an enclosing SDCardStatus; the outer
	 * constructor supplies this implicitly.
	 */
	public class CacheState
	{
		/**
		 * Expects exactly four parts. The first two are decimal (block state code and day number);
		 * the last two are hex text turned into bytes and then into an int by ByteArrayHelper.
		 */
		public CacheState(String cacheStateResponse)
		{
			if(cacheStateResponse == null)
				throw new IllegalArgumentException("param == null");

			// cache state fields are separated by '/'
			String[] params = cacheStateResponse.split(Convert.fromByteToString((byte)47));

			if(params.length != 4)
				throw new IllegalArgumentException("params.length != 4");

			this.blockState = BlockState.fromInt(Integer.parseInt(params[0]));
			this.dayNumber = Integer.parseInt(params[1]);
			this.dataQuantity = ByteArrayHelper.asInt(ByteArrayHelper.fromHexString(params[2]));
			this.comprDataQuant = ByteArrayHelper.asInt(ByteArrayHelper.fromHexString(params[3]));
		}

		/**
		 * Java runs field initializers before the constructor body even though they appear later
		 * in the source, so the parsed values overwrite these -1 and NOT_SET defaults.
		 */
		private BlockState blockState = BlockState.NOT_SET;
		private int dayNumber = -1;
		private int dataQuantity = -1;
		private int comprDataQuant = -1;

		public BlockState getBlockState()
		{ return blockState; }
		public void setBlockState(BlockState blockState)
		{ this.blockState = blockState; }
		public void setBlockState(int blockState)
		{ this.blockState = BlockState.fromInt(blockState); }

		public int getDayNumber()
		{ return dayNumber; }
		public void setDayNumber(int dayNumber)
		{ this.dayNumber = dayNumber;}

		public int getDataQuantity()
		{ return dataQuantity; }
		public void setDataQuantity(int dataQuantity)
		{ this.dataQuantity = dataQuantity;}

		public int getComprDataQuant()
		{ return comprDataQuant; }
		public void setComprDataQuant(int comprDataQuant)
		{ this.comprDataQuant = comprDataQuant;}
	}
}
