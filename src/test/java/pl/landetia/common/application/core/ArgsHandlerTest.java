/*
 * Checks how ArgsHandler turns command-line strings into a map with lowercase keys. The tests call
 * extractArgument on single tokens of the forms -name and -name=value. They also check
 * getInstance, containsArg and getArg on whole argument arrays, covering null and empty input,
 * repeated names and differences in letter case.
 */
package pl.landetia.common.application.core;

import org.junit.Assert;
import org.junit.Test;

/**
 * Klasa testowa dla {@link ArgsHandler}
 * 
 * 
 */
public class ArgsHandlerTest {

    @Test
    public void testExtractArgument() throws ApplicationCoreException {
        try {
            // Null and empty strings fail with IllegalArgumentException, not
            // ApplicationCoreException, because extractArgument checks them before any syntax
            // rule.
            ArgsHandler.extractArgument(null);
            Assert.fail("null powinien spowodować wyjątek");
        } catch (IllegalArgumentException e) {
            Assert.assertTrue(true);
        }
        try {
            ArgsHandler.extractArgument("");
            Assert.fail("pusty string powinien spowodować wyjątek");
        } catch (IllegalArgumentException e) {
            Assert.assertTrue(true);
        }
        
        try {
            // A token without a leading dash is rejected with a COMMAND_LINE
            // ApplicationCoreException.
            ArgsHandler.extractArgument("name");
            Assert.fail("brak - powinien spowodować wyjątek");
        } catch (ApplicationCoreException e) {
            Assert.assertTrue(true);
        }
        try {
            // Once the dash is stripped, =name has its separator at index 0, which leaves an empty
            // name and is rejected; -= fails the same way.
            ArgsHandler.extractArgument("-=name");
            Assert.fail("brak nazwy parametru - powinien polecień wyjątek");
        } catch (ApplicationCoreException e) {
            Assert.assertTrue(true);
        }
        try {
            ArgsHandler.extractArgument("-=");
            Assert.fail("brak nazwy parametru - powinien polecień wyjątek");
        } catch (ApplicationCoreException e) {
            Assert.assertTrue(true);
        }
        ArgsHandler.Argument arg = ArgsHandler.extractArgument("-key");
        Assert.assertEquals("key", arg.getKey());
        Assert.assertEquals("", arg.getValue());
        
        // prepareKey lowercases the name, so -Key is stored as key.
        arg = ArgsHandler.extractArgument("-Key");
        Assert.assertEquals("key", arg.getKey());
        Assert.assertEquals("", arg.getValue());
        
        // In key= the separator at index 3 is the last character, so the value is returned as
        // empty rather than taken as a substring past the end.
        arg = ArgsHandler.extractArgument("-key=");
        Assert.assertEquals("key", arg.getKey());
        Assert.assertEquals("", arg.getValue());
        
        arg = ArgsHandler.extractArgument("-key=value");
        Assert.assertEquals("key", arg.getKey());
        Assert.assertEquals("value", arg.getValue());
        
        // indexOf finds the first = at index 3, so the name is key and every later = stays part of
        // the value.
        arg = ArgsHandler.extractArgument("-key=value=other");
        Assert.assertEquals("key", arg.getKey());
        Assert.assertEquals("value=other", arg.getValue());
    }
    
    @Test
    public void testGetInstance() throws ApplicationCoreException{
	// A null array gives an empty map, not an exception.
	ArgsHandler args = ArgsHandler.getInstance(null);
	Assert.assertEquals(0, args.getArgumentsCount());
	
	args = ArgsHandler.getInstance(new String[]{});
	Assert.assertEquals(0, args.getArgumentsCount());

	args = ArgsHandler.getInstance(new String[]{"-key"});
	Assert.assertEquals(1, args.getArgumentsCount());

	// A repeated name collapses into one entry because put replaces the earlier value.
	args = ArgsHandler.getInstance(new String[]{"-key","-key"});
	Assert.assertEquals(1, args.getArgumentsCount());

	args = ArgsHandler.getInstance(new String[]{"-key","-key2"});
	Assert.assertEquals(2, args.getArgumentsCount());
	
	try {
	    // errorkey has no dash, so the exception from extractArgument passes out of getInstance
	    // and no handler is built.
	    ArgsHandler.getInstance(new String[]{"-key","errorkey"});
	    Assert.fail("Błędny parametr powoduje wyjątek");
	} catch (ApplicationCoreException e){
	    Assert.assertTrue(true);
	}
    }
    
    @Test
    public void testContainsArg() throws ApplicationCoreException {
	ArgsHandler args = ArgsHandler.getInstance(new String[]{"-key","-key2"});
	Assert.assertTrue(args.containsArg("key"));
	// containsArg also lowercases the query, so any letter case matches the stored lowercase key.
	Assert.assertTrue(args.containsArg("Key"));
	Assert.assertTrue(args.containsArg("KEY2"));
	
	Assert.assertFalse(args.containsArg("unknownKey"));
    }
    
    @Test
    public void testGetArg() throws ApplicationCoreException {
	ArgsHandler args = ArgsHandler.getInstance(new String[]{"-key","-key2=coś do nadpisania","-key3=TEKST","-key4=value","-key2="});
	Assert.assertEquals("", args.getArg("key"));
	// The later -key2= replaces the earlier value, so the last occurrence of a name wins.
	Assert.assertEquals("", args.getArg("key2")); // nadpisany już "" a nie "coś do nadpisania"
	Assert.assertEquals("TEKST", args.getArg("key3"));
	Assert.assertEquals("value", args.getArg("key4"));
	Assert.assertEquals("value", args.getArg("KEY4"));
    }
}
