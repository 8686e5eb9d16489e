/*
 * Checks that TransportProtocol rebuilds an EJ frame that arrives over a mock serial line in three
 * pieces. It also checks that the bytes of the next frame, left over in the last piece, are kept
 * for the following read. PiecesConnection hands out the prepared pieces in order, so the
 * protocol's own requested lengths decide how each piece is split between reads.
 */
package pl.landetia.ejprotocol.transportlayer;

import static org.junit.Assert.assertArrayEquals;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;

import pl.landetia.common.communication.serialport.MockSerialConnection;
import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.common.utils.ExtendedLogger;

public class TransportProtocolTest {

    /** A frame that comes in pieces, the last one with the next frame behind it, is read up to its end. */
    @Test public void frameInPiecesFollowedByNextFrame() throws Exception {
        byte[] first = frame("first line\n");
        byte[] second = frame("second line\n");
        // The first frame is split at byte offsets 4 and 9. The third piece holds its tail plus
        // the whole second frame, so the second receiveResponse must start from bytes already
        // waiting in the connection.
        PiecesConnection connection = new PiecesConnection(Arrays.copyOf(first, 4), Arrays.copyOfRange(first, 4, 9),
                ByteArrayHelper.concat(Arrays.copyOfRange(first, 9, first.length), second));
        TransportProtocol protocol = new TransportProtocol(connection, new FrameWrapperEJ(), ExtendedLogger.getLogger("TransportProtocolTest"));

        assertArrayEquals("first line\n".getBytes(), ((FrameMessage) protocol.receiveResponse(1000)).getData().getDataBytes());
        assertArrayEquals("second line\n".getBytes(), ((FrameMessage) protocol.receiveResponse(1000)).getData().getDataBytes());
    }

    /**
     * Wraps the text as a 'D' frame with a fresh counter, using the same FrameWrapperEJ the
     * protocol reads with.
     */
    private static byte[] frame(String data) {
        return new FrameWrapperEJ().wrapRequestFrame(new FrameMessage(new FrameMessageType((byte) 'D'),
                new FrameMessageCounter(), new FrameMessageData(data.getBytes()))).getBytes();
    }

    /** Serial line on which bytes come in the given pieces; a receive returns what has come, up to the length asked. */
    private static class PiecesConnection extends MockSerialConnection {
        private final Deque<byte[]> pieces;
        /**
         * Part of the current piece not yet handed out; when it is empty, the next receive takes
         * the next piece.
         */
        private byte[] waiting = new byte[0];

        PiecesConnection(byte[]... pieces) throws Exception {
            super(TestScenario.SUCCESS, TestScenario.SUCCESS, TestScenario.SUCCESS);
            this.pieces = new ArrayDeque<>(Arrays.asList(pieces));
            // Opened in the constructor, before the protocol is built on it.
            open("TransportProtocolTest", 0);
        }

        @Override
        public byte[] receive(int aExpectedDataLength, int aTimeoutMilliSec) {
            // Deque.remove throws NoSuchElementException once no pieces are left, so reading past
            // the prepared bytes fails the test instead of blocking. Example: a request for 10
            // bytes with 4 waiting returns those 4 and empties waiting.
            if (waiting.length == 0) waiting = pieces.remove();
            byte[] bytes = Arrays.copyOf(waiting, Math.min(aExpectedDataLength, waiting.length));
            waiting = Arrays.copyOfRange(waiting, bytes.length, waiting.length);
            return bytes;
        }
    }
}
