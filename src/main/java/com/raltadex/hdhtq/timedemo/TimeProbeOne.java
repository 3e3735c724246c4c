/*
 * Independent utility methods with no fields and no calls between them. Seven of them sample
 * System.currentTimeMillis as a baseline, compare later samples with it and print one status line
 * to standard output. Four return a new Date for the current moment. Two always throw a
 * RuntimeException that wraps a checked Exception, and the rest print a greeting or run an empty
 * ten-step loop.
 */
package com.raltadex.hdhtq.timedemo;

import java.io.PrintStream;
import java.util.Date;

public class TimeProbeOne {
    /**
     * Writes Hello to standard output, as greetSecond and greetThird do.
     */
    public static void greetFirst(String name) {
        System.out.println("Hello");
    }

    public static void greetSecond(String name) {
        System.out.println("Hello");
    }

    public static void greetThird(String name) {
        System.out.println("Hello");
    }

    /**
     * Takes up to three clock readings: the baseline, one for the less-than test and, if that
     * fails, one more for the equality test.
     */
    void checkClockStatus() {
        long beforeMillis = System.currentTimeMillis();

        PrintStream out;
        String message;

        // Reaches the "Time travelling" message only if the wall clock goes backwards between the
        // baseline and this read, for example through a manual or network time change.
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
        // Prints exactly one line, whichever branch set the message.
        out.println(message);
    }

    /**
     * Works like checkClockStatus, with the same readings and output.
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
     * Same behaviour as checkClockStatus.
     */
    void logClockStatus() {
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
     * Same behaviour as checkClockStatus. With a baseline of 2000, a first read of 2000 and a
     * second of 2000, it prints "Time stood still!".
     */
    void recordClockStatus() {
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
     * Same behaviour as checkClockStatus, so its message can differ from run to run depending on
     * timer resolution.
     */
    void auditClockStatus() {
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
     * Same behaviour as checkClockStatus.
     */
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
     * Same behaviour as checkClockStatus.
     */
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

    /**
     * Allocates and returns a new Date holding the current epoch milliseconds. currentDate,
     * nowDate and snapshotDate do the same, so two calls give distinct objects.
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

    Date snapshotDate() {
        return new Date();
    }

    /**
     * Never returns. It throws a RuntimeException whose cause is the checked Exception with the
     * message Failed.
     */
    void failWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Throws the same wrapped exception as failWrapped.
     */
    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Counts from 0 to 9 with nothing in the loop body.
     */
    void pauseWait() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Counts from 0 to 9 with an empty body, like pauseWait.
     */
    void pauseSpin() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Runs the same empty ten-step loop.
     */
    void pauseIdle() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Runs the same empty ten-step loop, which returns no value and changes no state.
     */
    void pauseBusy() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
