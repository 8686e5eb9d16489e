package pl.landetia.ejprotocol;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlockInfoTest {

    /** A block whose fiscal day dates are not set yet prints them as null. */
    @Test public void toStringWithoutFiscalDayDates(){
        String text = new BlockInfo().toString();
        // Both unset dates appear together, separated by one space.
        assertTrue(text, text.contains("fiscalDayBegin:null fiscalDayEnd:null"));
    }
}
