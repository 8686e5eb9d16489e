/*
 * Prints how IndexLineArgs.splitArguments cuts argument lines that have zero, one, two or three
 * quote marks; nothing is asserted, so each result must be read from the output.
 */
package pl.landetia.ejprotocol.applicationlayer.file;

import org.junit.Test;

public class IndexLineArgsTest {

    @Test public void testSplitArguments(){

        testSplitArgumentsInternal("itmvat=A; itmname=\"TOWAR-A\"; itmtype=sale; itmval=+1.99;");
        // The first and last quotes mark one quoted span, so its ';' is kept and four pieces
        // result, the second being ` itmname="TOWAR-A;` plus the rest of the quoted text.
        testSplitArgumentsInternal("itmvat=A; itmname=\"TOWAR-A;\u0142amany\"; itmtype=sale; itmval=+1.99;");
        testSplitArgumentsInternal("itmvat=A; itmname=\"TOWAR-A\";\u0142amany\"; itmtype=sale; itmval=+1.99;");
        // With a single quote mark the line is split on every ';' as if unquoted.
        testSplitArgumentsInternal("itmvat=A; itmname=\"; itmtype=sale; itmval=+1.99;");
        testSplitArgumentsInternal("itmvat=A; itmname=\"TOWAR-A\";\u0142amany\";");
        testSplitArgumentsInternal("itmvat=A; itmname=\"TOWAR-A\";\u0142amany\"");
    }

    private void testSplitArgumentsInternal(String line){
        // The call works because splitArguments is package-private and this test is in the same
        // package.
        String[] tab = IndexLineArgs.splitArguments(line);
        System.out.println("\n---------------------------------------");
        System.out.println(line);

        for(String s : tab){
            System.out.println(s);
        }
    }
}
