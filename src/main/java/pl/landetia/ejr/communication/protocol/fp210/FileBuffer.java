package pl.landetia.ejr.communication.protocol.fp210;

/**
 *
 * Interface for "file" data buffers. Implement it to get, for example, simple
 * binary array as target, or write download data directly to file stream.
 *
 */
public interface FileBuffer {

    /**
     * Appends data to file buffer.
     *
     * @param i_data appended data.
     */
    void appendData(byte[] i_data);
}
