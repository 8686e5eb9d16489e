/*
 * Manual scratch program that prints two EJError texts and runs a charset round trip. It then
 * prints, in hex, the CRC32 of the same two bytes from java.util.zip and from the project's own
 * CRC32 utility for side-by-side comparison, and ends the JVM with an exit code chosen by a
 * command-line pattern test.
 */
package pl.landetia.ejprotocol.labo;

import java.nio.charset.Charset;
import java.util.zip.CRC32;

import pl.landetia.ejprotocol.EJError;

public class MainLabo {

    public static void main(String[] args) {
        System.out.println(EJError.BUFFER_OVERFLOW.toString());
        System.out.println(EJError.COMMAND_NOT_ALLOWED.getFullDescription());
        testCharset();

        byte[] arr = {1, 'V'};
        CRC32 zip = new CRC32();
        zip.update(arr);
        int crc32byzip = (int)zip.getValue();
        int crc32byupos = pl.landetia.ejprotocol.utils.CRC32.compute(arr);
        String byzip  =Integer.toHexString (crc32byzip);
        String byupos = Integer.toHexString (crc32byupos);
        System.out.println(byzip);
        System.out.println(byupos);

        String commandLine = "blalab -dump:incre";
        // The pattern needs -dump, then ':' or '=', then inc, anywhere in the string, so "blalab
        // -dump:incre" matches and the program exits with 0.
        boolean isIncremental= commandLine.matches(".*-dump[:=]inc.*");
        if (!isIncremental)
            Runtime.getRuntime().exit(1);

        Runtime.getRuntime().exit(0);

   }

    private static void testCharset() {
        // Prints the raw byte, its windows-1250 decoding, the byte re-encoded in windows-1250 and
        // the first byte of its UTF-8 encoding.
        byte []desc = new byte[1]; desc[0]=(byte) (0x8e);
        String string = new String(desc, Charset.forName("windows-1250"));
        byte []desc2 = string.getBytes(Charset.forName("windows-1250"));
        byte []desc3 = string.getBytes(Charset.forName("utf-8"));
        System.out.println(desc[0]);
        System.out.println(string);
        System.out.println(desc2[0]);
        System.out.println(desc3[0]);

    }
}
