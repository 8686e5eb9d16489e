/*
 * Checks IndexArgument parsing: one test prints XML-escaped values for inspection, the other
 * asserts that a value holding '=' stays whole.
 */
package pl.landetia.ejprotocol.applicationlayer.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IndexArgumentTest {

    @Test public void testXMLNormalization(){

        System.out.println(IndexArgument.parse("a=c").getValueNormalizedForXML());
        // Printed rather than asserted; the value "<>&'\"" is expected to come out as
        // "&lt;&gt;&amp;&apos;&quot;".
        System.out.println(IndexArgument.parse("a=<>&'\"").getValueNormalizedForXML());
        System.out.println(IndexArgument.parse("a=\"value\"").getValueNormalizedForXML());
        System.out.println(IndexArgument.parse("a=<value>").getValueNormalizedForXML());
    }

    /** A value holding '=' is kept whole. */
    @Test public void testValueWithEqualsSign(){
        // The split stops at the first '=', so the quotes and the inner '=' stay in the value.
        assertEquals("\"A=B\"", IndexArgument.parse("itmname=\"A=B\"").getValue());
    }
}
