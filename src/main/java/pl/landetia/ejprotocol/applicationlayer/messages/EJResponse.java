package pl.landetia.ejprotocol.applicationlayer.messages;

import pl.landetia.ejprotocol.EJError;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;

/**
* Class Represents response<p>
*
* @see EJResponse_Confirmation
* @see EJResponse_Data
*/
public abstract class EJResponse {


	/// Public data container
	/**
	* Class represent message counter
	* and determines whether the message is
	* a response to the request
	*/
	protected FrameMessageCounter counter;

	/**
	* Class represent error code
	* in response
	*/
	protected EJError ejError = EJError.SUCCESS;
	/// end Public data container


	// Public data getters
	/**
	* Method returns class Class represent error code
	* @return EJError - Class represent error code
	*/
	public EJError getEJError()
	{
		// Stays SUCCESS unless a parser sets an error code.
		return ejError;
	}

	/**
	* Method returns class FrameMessageCounter
	* @return FrameMessageCounter - FrameMessageCounter class
	*/
	public FrameMessageCounter getCounter()
	{
		return counter;
	}

	/**
	* Return true, if the response carries no error
	*
	* @return  - true, if the error code means success
	*/
	public boolean isSuccess()
	{
		// Throws if a subclass sets ejError to null. The field defaults to SUCCESS, so a response
		// that never sets it reports success.
		return ejError.isSuccess();
	}
	// end Public data getters

}
