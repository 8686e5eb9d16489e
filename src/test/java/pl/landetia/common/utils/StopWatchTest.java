/*
 * Backdates a StopWatch's start by 5000 ms and checks that both getSpanUntilNow and getSpan give
 * text beginning with "5.", so elapsed time is tested without sleeping.
 */
package pl.landetia.common.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StopWatchTest {

    @Test
    public void testSpansAreElapsedTime() {
        StopWatch stopWatch = new StopWatch(System.currentTimeMillis() - 5000);
        String untilNow = stopWatch.getSpanUntilNow();
        assertTrue(untilNow, untilNow.startsWith("5."));
        String span = stopWatch.getSpan();
        assertTrue(span, span.startsWith("5."));
    }
}
