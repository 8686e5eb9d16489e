/*
 * Common contract for every frame piece that can render itself as raw bytes.
 */
package pl.landetia.ejprotocol.transportlayer;

public interface ByteSequence {
    byte[] getBytes();
}
