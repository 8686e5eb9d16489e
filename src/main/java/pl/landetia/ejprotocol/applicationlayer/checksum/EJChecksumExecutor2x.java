package pl.landetia.ejprotocol.applicationlayer.checksum;

import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data.DataLine;

/**
 * 
 * Class computes checksum for data result on the base of given key according to MD5.
 * Specific for 2.x version of EJ protocol. 
 * 
 * @see #getMD5Key()
 * @see #shouldUpdateMD5(DataLine)
 * 
 */
public class EJChecksumExecutor2x extends EJChecksumExecutor1x
{
	//.. protocol 2.x key ...............................................................................................
	private static final byte[] md5Key2x = "MD5_KEY_PLACEHOLDER".getBytes();
	//.. SHA key for index part .........................................................................................
	private static final byte[] shaIndex = "SHA_INDEX_KEY_PLACEHOLDER".getBytes();
	//....................................................................................................................
	@Override
	protected byte[] getMD5Key()
	{
		return md5Key2x;
	}
	//....................................................................................................................
	/**
	 * All lines are valid when computing checksum (not the case in 1.x)
	 */
	@Override
	protected boolean shouldUpdateMD5(DataLine aDataLine)
	{
		// In 2.x every line type feeds the MD5. The SHA still uses the inherited 'm'/'p' filter.
		return true;
	}
	//====================================================================================================================
	public EJMessageDigest getIndexSHAInstance()
	{
		// The index SHA is primed with its own key, unlike the unkeyed data SHA.
		return EJMessageDigest.createSHA(shaIndex);
	}
	//====================================================================================================================
}
