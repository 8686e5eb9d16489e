/*
 * Wraps java.security.MessageDigest, with factories that choose the MD5 or SHA algorithm. An
 * optional key is fed in as the first input, so the result hashes the key followed by all later
 * data. Data comes either from a DataLine's bytes or from a raw byte array. compute returns the
 * digest and, as MessageDigest does, resets it. Later updates then start a new hash without the
 * key.
 */
package pl.landetia.ejprotocol.applicationlayer.checksum;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data.DataLine;

/**
 * 
 * Supports computing checksum with <i>MD5</i> and <i>SHA</i> algorithms.
 * 
 * @see MessageDigest
 * 
 */
public class EJMessageDigest {

	private final MessageDigest md;
	//....................................................................................................................
	private EJMessageDigest(String aAlgorithm, byte[] aKey)
	{
		try
		{
			this.md = MessageDigest.getInstance(aAlgorithm);
			// The key is only a prefix of the hashed input; it takes no other part in the
			// calculation.
			if(aKey != null) this.md.update(aKey);
		}
		catch(NoSuchAlgorithmException exception)
		{
			// The checked exception is turned into an unchecked one, so the factories declare no
			// throws clause.
			throw new IllegalArgumentException(exception);
		}
	}
	//....................................................................................................................
	public static EJMessageDigest createMD5(byte[] aKey)
	{
		return new EJMessageDigest("MD5", aKey);
	}
	//....................................................................................................................
	public static EJMessageDigest createSHA(byte[] aKey)
	{
		// With the standard JDK providers, "SHA" names SHA-1, which gives 20-byte digests.
		return new EJMessageDigest("SHA", aKey);
	}
	//....................................................................................................................
	public byte[] compute()
	{
		// MessageDigest.digest resets to the initial state, which does not include the key given
		// at construction.
		return md.digest();
	}
	//....................................................................................................................
	public void update(DataLine aLine)
	{
		md.update(aLine.getLineData());
	}
	//....................................................................................................................
	public void update(byte[] aData)
	{
		md.update(aData);
	}
}
