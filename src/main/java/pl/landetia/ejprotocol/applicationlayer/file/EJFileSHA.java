/*
 * Turns each data line into the bytes written to the file: the line is trimmed of '\n', decoded
 * with the given charset, checked against the 'z' line pattern, and cut down to the text between
 * its first '=' and first ';'. A line that fails the pattern raises a DATA_ERROR EJException, so
 * nothing is written for it.
 */
package pl.landetia.ejprotocol.applicationlayer.file;

import java.io.File;
import java.nio.charset.Charset;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejprotocol.EJDefs;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data;

/**
 * EJFileSHA class handles the file with "cs_all.sha="
 */
public class EJFileSHA extends EJFileBase {

    private final Charset charset;

    public EJFileSHA(File file, Charset charset) {
        super(file, false);
        this.charset = charset;
    }

    @Override
    protected byte[] getDataToWrite(EJResponse_Data.DataLine dataLine) throws EJException {
        if (dataLine == null) {
            throw new IllegalArgumentException("dataLine == null");
        }

        String line = new String(ByteArrayHelper.trim(dataLine.getLineData(), (byte) '\n'), charset);

        if (!line.matches(EJDefs.REGEX_LINE_Z)) {
            throw new EJException(EJException.ExceptionReason.DATA_ERROR, "Line 'z' has incorrect format");
        }

        // The pattern check runs first, so only lines in the expected format reach this cut; for a
        // line such as "cs_all.sha=ABC;" the result is "ABC".
        line = line.substring(line.indexOf("=") +1,line.indexOf(";"));


        return line.getBytes(charset);
    }


}
