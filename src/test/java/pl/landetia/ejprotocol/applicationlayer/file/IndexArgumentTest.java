package pl.landetia.ejprotocol.applicationlayer.file;

import org.junit.Test;

public class IndexArgumentTest {

    /**
     * Prints the results for a manual check and asserts nothing, so this test fails only if an
     * exception is thrown.
     */
    @Test public void testXMLNormalization(){

        System.out.println(IndexArgument.parse("a=c").getValueNormalizedForXML());
        System.out.println(IndexArgument.parse("a=<>&'\"").getValueNormalizedForXML());
        System.out.println(IndexArgument.parse("a=\"value\"").getValueNormalizedForXML());
        System.out.println(IndexArgument.parse("a=<value>").getValueNormalizedForXML());
    }
}
