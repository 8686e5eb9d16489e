/*
 * Exercises the static XmlHelper methods for parsing, serializing and reading attributes against
 * one small fixed document: a Root holding an Address element with date, empty and num attributes
 * and a Data element with text. Each test first checks that null arguments raise
 * IllegalArgumentException, then parses the sample with getXmlRootNode and compares results,
 * including how missing and empty attributes fall back to the supplied default. The tests share
 * only constant strings, so they need no particular order.
 */
package pl.landetia.common.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Node;

/**
 * XmlHelper tests.
 */
public class XmlHelperTest {
    
    private static final String XML_SAMPLE_INT = "123";
   
    /**
     * Follows the yyyyMMddHHmmss pattern used in testGetAttributeDateTime, and as a number
     * 20090901135421 is far above the int limit 2147483647, which the integer test relies on to
     * force a NumberFormatException.
     */
    private static final String XML_SAMPLE_DATE = "20090901135421";
    
    /**
     * No whitespace between the elements, so the parsed Root has exactly two child nodes and
     * serialized output can be compared with this text character for character.
     */
    private static final String XML_SAMPLE_INNER = "<Address date=\"" + XML_SAMPLE_DATE + "\" empty=\"\" num=\"" 
		+ XML_SAMPLE_INT + "\"/><Data>Dane</Data>";
    
    // wszystkie dodatkowe znaczniki oprócz Root - i tak będą niższe od niego
    private static final String XML_SAMPLE = "<Root>" + XML_SAMPLE_INNER + "</Root>";

    public XmlHelperTest() {
    }


    @Test
    public void testGetXmlRootNode() throws XmlHelperException {

        String nullString = null;
        try {
            XmlHelper.getXmlRootNode(nullString, null);
            Assert.fail("Nie można podać null na wejściu");
        }
        catch(IllegalArgumentException e) {
            // Reaching the catch block is what passes the check; the assertion itself has no
            // effect.
            Assert.assertTrue( true );
        }

        try {
            XmlHelper.getXmlRootNode("To nie jest poprawny XML", null);
            Assert.fail("Na wejściu nie jest XML");
        }
        catch(XmlHelperException e) {
            Assert.assertTrue( true );
            // With a null extra text the message is just the fixed prefix, while the next case
            // shows the extra text appended right after it.
            Assert.assertTrue(  e.getMessage().startsWith( "Incorrect XML format. "));
        }

        try {
            XmlHelper.getXmlRootNode("To nie jest poprawny XML", "Dodatkowy wpis do wyjątku");
            Assert.fail("Na wejściu nie jest XML");
        }
        catch(XmlHelperException e) {
            Assert.assertTrue( true );
            Assert.assertTrue(  e.getMessage().startsWith( "Incorrect XML format. Dodatkowy wpis do wyjątku"  ));
        }

        Node node = XmlHelper.getXmlRootNode("<Root/>", null);
        Assert.assertNotNull(node);
        Assert.assertEquals("Root", node.getNodeName());
        
        node = XmlHelper.getXmlRootNode(XML_SAMPLE, null);
        Assert.assertNotNull(node);
        Assert.assertEquals("Root", node.getNodeName());
        // Two children only, Address and Data, because the sample holds no whitespace text nodes
        // that the parser would keep.
        Assert.assertEquals(2, node.getChildNodes().getLength());
        Assert.assertEquals("Address", node.getChildNodes().item(0).getNodeName());
        Assert.assertEquals("Data", node.getChildNodes().item(1).getNodeName());
    }
 
    @Test
    public void testGetOuterXml() throws XmlHelperException {
     
        // A null node yields an empty string here, unlike getInnerXml, which rejects null with
        // IllegalArgumentException.
        Assert.assertEquals( "", XmlHelper.getOuterXml( null )  );
        
        Node node = XmlHelper.getXmlRootNode(XML_SAMPLE, null);
        // Equality requires the serializer to add no XML declaration and to write the self-closing
        // Address and its attributes exactly as in the sample.
        Assert.assertEquals(XML_SAMPLE, XmlHelper.getOuterXml(node));
    }
    
    @Test
    public void testGetInnerXml() throws XmlHelperException {
        try {
            XmlHelper.getInnerXml(null);
            Assert.fail("Nie można podać null na wejściu");
        }
        catch(IllegalArgumentException e) {
            Assert.assertTrue( true );
        }
        
        Node node = XmlHelper.getXmlRootNode(XML_SAMPLE, null);
        // Inner XML is the children only, so the result is the sample without the surrounding Root
        // tags.
        Assert.assertEquals(XML_SAMPLE_INNER, XmlHelper.getInnerXml(node));
    }
    
    @Test
    public void testAppendParentNode() {

        try {
            XmlHelper.appendParentNode(null, XML_SAMPLE_INNER);
            Assert.fail("Nie można podać null na wejściu");
        }
        catch(IllegalArgumentException e) {
            Assert.assertTrue( true );
        }

        try {
            XmlHelper.appendParentNode("Root", null);
            Assert.fail("Nie można podać null na wejściu");
        }
        catch(IllegalArgumentException e) {
            Assert.assertTrue( true );
        }
     
        Assert.assertEquals(XML_SAMPLE, XmlHelper.appendParentNode("Root", XML_SAMPLE_INNER) );
        // Empty content still produces an explicit opening and closing tag pair rather than a
        // self-closing element.
        Assert.assertEquals("<Root></Root>", XmlHelper.appendParentNode("Root", "") );
    }
    
    @Test
    public void testGetAttributeString() throws XmlHelperException {
        
        String defaultValue = "Default";
    		
        try {
            XmlHelper.getAttributeString(null, "date", defaultValue);
            Assert.fail("Nie można podać null na wejściu");
        }
        catch(IllegalArgumentException e) {
            Assert.assertTrue( true );
        }

        // item(0) is the Address element carrying the date, empty and num attributes.
        Node node = XmlHelper.getXmlRootNode(XML_SAMPLE, null).getChildNodes().item(0);
        try {
            XmlHelper.getAttributeString(node, null, defaultValue);
            Assert.fail("Nie można podać null na wejściu");
        }
        catch(IllegalArgumentException e) {
            Assert.assertTrue( true );
        }
        	
        Assert.assertEquals(XML_SAMPLE_DATE, XmlHelper.getAttributeString(node, "date", defaultValue));
        Assert.assertEquals(defaultValue, XmlHelper.getAttributeString(node, "unknown", defaultValue));
        Assert.assertEquals(XML_SAMPLE_INT, XmlHelper.getAttributeString(node, "num", defaultValue));
        // A present but empty attribute returns the empty string, not the default; the date and
        // int readers instead fall back to the default for it.
        Assert.assertEquals("", XmlHelper.getAttributeString(node, "empty", defaultValue));
        Assert.assertEquals(XML_SAMPLE_DATE, XmlHelper.getAttributeString(node, "date", null));
        // With a null default, a missing attribute yields null.
        Assert.assertEquals(null, XmlHelper.getAttributeString(node, "unknown", null));
        Node nodeWithoutAttribs = XmlHelper.getXmlRootNode(XML_SAMPLE, null).getChildNodes().item(1);
        // Data has no attributes at all, and the lookup still returns the default instead of
        // failing.
        Assert.assertEquals(defaultValue, XmlHelper.getAttributeString(nodeWithoutAttribs, "unknown", defaultValue));
    }
    
    @Test
    public void testGetAttributeDateTime() throws ParseException, XmlHelperException {
        
        Date defaultDate = new Date();
        
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	// Parsed with the same formatter passed to getAttributeDateTime, so the Date returned for the
	// date attribute can be compared for exact equality.
	Date sampleDate = formatter.parse(XML_SAMPLE_DATE);   
    		
        try {
            XmlHelper.getAttributeDateTime(null, "date", defaultDate, formatter);
            Assert.fail("Nie można podać null na wejściu");
        }
        catch(IllegalArgumentException e) {
            Assert.assertTrue( true );
        }

        Node node = XmlHelper.getXmlRootNode(XML_SAMPLE, null).getChildNodes().item(0);
        try {
            XmlHelper.getAttributeDateTime(node, null, defaultDate, formatter);
            Assert.fail("Nie można podać null na wejściu");
        }
        catch(IllegalArgumentException e) {
            Assert.assertTrue( true );
        }

        try {
            XmlHelper.getAttributeDateTime(node, "date", defaultDate, null);
            Assert.fail("Nie można podać null na wejściu");
        }
        catch(IllegalArgumentException e) {
            Assert.assertTrue( true );
        }
         
        Assert.assertEquals(sampleDate, XmlHelper.getAttributeDateTime(node, "date", defaultDate, formatter));
        Assert.assertEquals(defaultDate, XmlHelper.getAttributeDateTime(node, "unknown", defaultDate, formatter));
        try {
            // "123" cannot fill the yyyyMMddHHmmss pattern, and the test requires the
            // ParseException to propagate instead of the default being returned.
            Assert.assertEquals(defaultDate, XmlHelper.getAttributeDateTime(node, "num", defaultDate, formatter));
            Assert.fail("Wartość nie jest datą");
        }
        catch (ParseException e) {
            Assert.assertTrue( true );
        }
        // An empty date attribute gives the default rather than a parse error.
        Assert.assertEquals(defaultDate, XmlHelper.getAttributeDateTime(node, "empty", defaultDate, formatter));
        Assert.assertEquals(sampleDate, XmlHelper.getAttributeDateTime(node, "date", null, formatter));
        // A null default is returned unchanged when the attribute is missing.
        Assert.assertEquals(null, XmlHelper.getAttributeDateTime(node, "unknown", null, formatter));
    }
 
    @Test
    public void testGetAttributeInt() throws XmlHelperException {
        
        Integer defaultValue = 123;
        Integer sampleValue = Integer.valueOf(XML_SAMPLE_INT);
        	
        try {
            XmlHelper.getAttributeInt(null, "num", defaultValue);
            Assert.fail("Nie można podać null na wejściu");
        }
        catch(IllegalArgumentException e) {
            Assert.assertTrue( true );
        }

        Node node = XmlHelper.getXmlRootNode(XML_SAMPLE, null).getChildNodes().item(0);
        try {
            XmlHelper.getAttributeInt(node, null, defaultValue);
            Assert.fail("Nie można podać null na wejściu");
        }
        catch(IllegalArgumentException e) {
            Assert.assertTrue( true );
        }
        	
        Assert.assertEquals(sampleValue, XmlHelper.getAttributeInt(node, "num", defaultValue));
        Assert.assertEquals(defaultValue, XmlHelper.getAttributeInt(node, "unknown", defaultValue));
        try {
            // The date value 20090901135421 overflows Integer, so parsing throws
            // NumberFormatException, which must propagate rather than yield the default.
            Assert.assertEquals(defaultValue, XmlHelper.getAttributeInt(node, "date", defaultValue));
            Assert.fail("Wartość nie jest datą");
        }
        catch (NumberFormatException e) {
            Assert.assertTrue( true );
        }
        // An empty attribute yields the default, unlike getAttributeString, which returns the
        // empty string.
        Assert.assertEquals(defaultValue, XmlHelper.getAttributeInt(node, "empty", defaultValue));
        Assert.assertEquals(sampleValue, XmlHelper.getAttributeInt(node, "num", null));
        // With a null default, a missing attribute yields null rather than an exception.
        Assert.assertEquals(null, XmlHelper.getAttributeInt(node, "unknown", null));
    }

}
