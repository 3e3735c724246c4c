/*
 * Standalone helpers with no fields and no links between methods, so each call stands alone. One
 * group takes a millisecond baseline from System.currentTimeMillis, compares later readings with
 * it and prints one of three messages. Another group returns a new Date for the moment of the
 * call. Four methods always fail with an unchecked exception wrapping a checked one, and the
 * remaining methods print a fixed greeting or run an empty loop.
 */
package com.raltadex.hdhtq.timedemo;

import java.io.PrintStream;
import java.util.Date;

public class TimeProbeFive {
    /**
     * Writes Hello and a line separator to System.out, and greetSecond does the same.
     */
    public static void greetFirst(String name) {
        System.out.println("Hello");
    }

    public static void greetSecond(String name) {
        System.out.println("Hello");
    }

    /**
     * This method always throws. The checked Exception is caught at once and passed on as the
     * cause of a RuntimeException, so the caller sees an unchecked exception whose getCause
     * carries the Failed message.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    void failWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Records the baseline before the branches, so every later comparison measures how far the
     * clock has moved since this point.
     */
    void logClockStatus() {
        long beforeMillis = System.currentTimeMillis();

        PrintStream out;
        String message;

        // The equality test below takes its own new reading, so the three outcomes are not judged
        // against a single sample. For example, with a baseline of 500 and reads of 500 then 501,
        // the method reports forward motion.
        if (System.currentTimeMillis() < beforeMillis) {
            out = System.out;
            message = "Time travelling, woo hoo!";
        } else if (System.currentTimeMillis() == beforeMillis) {
            out = System.out;
            message = "Time stood still!";
        } else {
            out = System.out;
            message = "Ok, time still moving forward";
        }
        // All three branches assign System.out, so only the message text depends on the readings.
        out.println(message);
    }

    /**
     * Follows the same steps as logClockStatus, and the traceClockStatus, checkClockStatus and
     * reportClockStatus methods below do too.
     */
    void printClockStatus() {
        long beforeMillis = System.currentTimeMillis();

        PrintStream out;
        String message;

        if (System.currentTimeMillis() < beforeMillis) {
            out = System.out;
            message = "Time travelling, woo hoo!";
        } else if (System.currentTimeMillis() == beforeMillis) {
            out = System.out;
            message = "Time stood still!";
        } else {
            out = System.out;
            message = "Ok, time still moving forward";
        }
        out.println(message);
    }

    /**
     * Wraps the checked exception the same way rethrowFailure does.
     */
    void wrapFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    void traceClockStatus() {
        long beforeMillis = System.currentTimeMillis();

        PrintStream out;
        String message;

        if (System.currentTimeMillis() < beforeMillis) {
            out = System.out;
            message = "Time travelling, woo hoo!";
        } else if (System.currentTimeMillis() == beforeMillis) {
            out = System.out;
            message = "Time stood still!";
        } else {
            out = System.out;
            message = "Ok, time still moving forward";
        }
        out.println(message);
    }

    void checkClockStatus() {
        long beforeMillis = System.currentTimeMillis();

        PrintStream out;
        String message;

        if (System.currentTimeMillis() < beforeMillis) {
            out = System.out;
            message = "Time travelling, woo hoo!";
        } else if (System.currentTimeMillis() == beforeMillis) {
            out = System.out;
            message = "Time stood still!";
        } else {
            out = System.out;
            message = "Ok, time still moving forward";
        }
        out.println(message);
    }

    void reportClockStatus() {
        long beforeMillis = System.currentTimeMillis();

        PrintStream out;
        String message;

        if (System.currentTimeMillis() < beforeMillis) {
            out = System.out;
            message = "Time travelling, woo hoo!";
        } else if (System.currentTimeMillis() == beforeMillis) {
            out = System.out;
            message = "Time stood still!";
        } else {
            out = System.out;
            message = "Ok, time still moving forward";
        }
        out.println(message);
    }

    /**
     * Returns a new mutable Date for the current instant. Changing the returned object does not
     * affect later calls, because each of the eight Date methods here allocates its own.
     */
    Date timestampDate() {
        return new Date();
    }

    Date currentDate() {
        return new Date();
    }

    Date nowDate() {
        return new Date();
    }

    Date clockDate() {
        return new Date();
    }

    Date snapshotDate() {
        return new Date();
    }

    Date systemDate() {
        return new Date();
    }

    Date instantDate() {
        return new Date();
    }

    Date presentDate() {
        return new Date();
    }

    /**
     * Ends with the same RuntimeException wrapping as the other failure methods.
     */
    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Runs ten empty iterations and returns without any result.
     */
    void pauseIdle() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
