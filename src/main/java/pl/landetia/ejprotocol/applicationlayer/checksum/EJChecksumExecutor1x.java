/*
 * Accumulates MD5 and SHA digests over received data lines for the 1.x EJ protocol. The MD5 digest
 * is seeded with the key from getMD5Key, while the SHA digest has no key. The lifecycle is
 * one-way: update may be called any number of times, then compute exactly once, and only then
 * getMD5, getSHA or equalsSHA give results. Subclasses change the key and the line filters through
 * the protected hooks. The getData and getIndex factory methods return fresh digests that do not
 * share the accumulated state.
 */
package pl.landetia.ejprotocol.applicationlayer.checksum;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data.DataLine;

/**
 * 
 * Class computes checksum for data result on the base of given key according to MD5.
 * Specific for 1.x versions of EJ protocol. 
 * Also it's base for other checksum computing ways.
 * 
 * @see #getMD5Key()
 * @see #shouldUpdateMD5(DataLine)
 * 
 */
public class EJChecksumExecutor1x implements EJChecksumExecutor {
	//.. protocol 1.x key ...............................................................................................
	private static final byte[] md5Key1x = "MD5_KEY_PLACEHOLDER".getBytes();
	//.. digests updated with transmitted data ...........................................................................
	private final EJMessageDigest md5;
	private final EJMessageDigest sha;
	//....................................................................................................................
	private byte[] computedMD5 = null;
	private byte[] computedSHA = null;
	//....................................................................................................................
	public EJChecksumExecutor1x()
	{
		// getMD5Key is overridable and called from the constructor. An override that reads an
		// instance field would see it uninitialized, but returning a static constant works.
		md5 = EJMessageDigest.createMD5(getMD5Key());
		// A null key means the SHA digest covers only the data lines.
		sha = EJMessageDigest.createSHA(null);
	}
	//....................................................................................................................
	/**
	 * @return specific key for the MD5 digest
	 */
	protected byte[] getMD5Key()
	{
		return md5Key1x;
	}
	//....................................................................................................................
	/**
	 * Pick all lines of type 'm' or 'p' as defined in doc.
	 */
	protected boolean shouldUpdateMD5(DataLine aDataLine)
	{
		// The line type is a single byte compared with ASCII characters. Lines of any other type
		// are left out of the MD5 digest.
		final byte lineType = aDataLine.getLineType();
		return lineType == 'm' || lineType == 'p';
	}
	//....................................................................................................................
	/**
	 * Pick all lines of type 'm' or 'p' as defined in doc.
	 */
	protected boolean shouldUpdateSHA(DataLine aDataLine)
	{
		// This hook is separate from shouldUpdateMD5 so a subclass can widen one filter without
		// the other. EJChecksumExecutor2x takes every line for MD5 but keeps this 'm'/'p' rule for
		// SHA.
		final byte lineType = aDataLine.getLineType();
		return lineType == 'm' || lineType == 'p';
	}
	//====================================================================================================================
	public void update(DataLine... aLine)
	{
		// Both digests are finished together by compute, so either field being set means no
		// further data may be added.
		if(computedMD5 != null || computedSHA != null) throw new IllegalStateException("checksum already computed");
		//...............................................................................................................
		for(DataLine datalineItem : aLine)
		{
			// The two tests are independent, so one line can feed both digests, one digest, or
			// neither.
			if(shouldUpdateMD5(datalineItem))
			{
				md5.update(datalineItem);
			}
			if(shouldUpdateSHA(datalineItem))
			{
				sha.update(datalineItem);
			}
		}
	}
	//....................................................................................................................
	public void compute()
	{
		if(computedMD5 != null || computedSHA != null) throw new IllegalStateException("checksum already computed");
		//...............................................................................................................
		computedMD5 = md5.compute();
		computedSHA = sha.compute();
	}
	//....................................................................................................................
	public byte[] getMD5()
	{
		if(computedMD5 == null) throw new IllegalStateException("checksum not yet computed");
		// Returns the stored array itself, not a copy.
		return computedMD5;
	}
	//....................................................................................................................
	public byte[] getSHA()
	{
		if(computedSHA == null) throw new IllegalStateException("checksum not yet computed");
		return computedSHA;
	}
	//....................................................................................................................
	public boolean equalsSHA(String aSHA)
	{
		// Unlike getSHA, this returns false rather than throwing when called before compute.
		if(aSHA == null) return false;
		if(computedSHA == null) return false;

		// The comparison ignores case, so hex text from the printer matches whether its letters
		// are upper or lower case.
		final String computedSHAString = ByteArrayHelper.asHexString(computedSHA);
		return computedSHAString.equalsIgnoreCase(aSHA);
	}
	//....................................................................................................................
	@Override
	public EJMessageDigest getDataMD5Instance()
	{
		// Each call builds a new digest seeded with the same key, separate from the md5 field used
		// by update.
		return EJMessageDigest.createMD5(getMD5Key());
	}
	//....................................................................................................................
	@Override
	public EJMessageDigest getDataSHAInstance() {
		return EJMessageDigest.createSHA(null);
	}
	//....................................................................................................................
	@Override
	public EJMessageDigest getIndexSHAInstance()
	{
		// Protocol 1.x has no keyed index digest; EJChecksumExecutor2x overrides this method.
		throw new UnsupportedOperationException("EJChecksumExecutor1x.getIndexSHAInstance()");
	}
}
