/*
 * Dumper that renders a message with its toString, and a null message as null.
 */
package pl.landetia.ejr.protocol.base.trace;

class TraceDumperNOP 
implements ITraceDumper
{
    @Override
    public String dumpMessage(Object i_message)
    {
        if (i_message == null)
            return null;
        
        return i_message.toString();
    }
}
