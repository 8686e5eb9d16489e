/*
 * Prints debug lines to standard output, but only for messages starting with "***"; any other
 * message is dropped together with its exception. Each printed line begins with the thread id and,
 * when a session is given, its connected and closing flags. An exception's stack trace goes to
 * standard error before the line is printed.
 */
package pl.landetia.ejr.protocol.base.core;

import org.apache.mina.core.session.IoSession;

public class MinaFilterDebugTrace {
    public static void debugTrace(IoSession session, String msg, Exception ex) {
        if (!msg.startsWith("***")) return;

        StringBuilder sb = new StringBuilder();
        sb.append(Thread.currentThread().getId()).append(": ").append(msg);

        if (session != null) {
            sb.append(String.format(" - Session[connected=%s,closing=%s]", session.isConnected(), session.isClosing()));
        }

        if (ex != null) {
            sb.append(" - EXCEPTION!!!");
            ex.printStackTrace();
        }

        System.out.println(sb.toString());

    }

    public static void debugTrace(IoSession session, String msg) {
        debugTrace(session, msg, null);
    }
}
