/*
 * A set of methods with no fields and no shared state, which can be called in any order. Most of
 * them probe the system clock: each takes a baseline with System.currentTimeMillis, compares
 * further readings against it and prints a message about whether time went backwards, stayed the
 * same or moved forward. Three methods return a Date for the current moment. Three always fail
 * with a RuntimeException wrapping a checked Exception, and the greeting and pause methods print a
 * fixed word or loop without effect.
 */
package com.raltadex.hdhtq.timedemo;

import java.io.PrintStream;
import java.util.Date;

public class TimeProbeThree {
    /**
     * Prints Hello to System.out, and so do greetSecond and greetThird.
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
     * This method always throws. Wrapping the checked Exception in a RuntimeException lets it
     * escape without a throws clause, and the original exception with its Failed message stays
     * reachable through getCause.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Behaves exactly like rethrowFailure.
     */
    void failWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * The baseline is read once. Each branch condition then calls currentTimeMillis again, so the
     * method may use two or three readings, and later checks see a clock that has moved further.
     */
    void printClockStatus() {
        long beforeMillis = System.currentTimeMillis();

        PrintStream out;
        String message;

        // True only when the clock reads earlier than the baseline, which needs a backward change
        // to system time between the two calls.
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
        // Every branch picks System.out, so the message always goes to standard output.
        out.println(message);
    }

    /**
     * Same sequence of readings and output as printClockStatus.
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
     * Same logic as printClockStatus. For example, with a baseline of 42 and reads of 42 and 43,
     * the second test fails and the forward message is printed.
     */
    void verifyClockStatus() {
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
     * Despite the name, this does no drift arithmetic. It runs the same three-way comparison and
     * prints the same messages as printClockStatus.
     */
    void reportClockDrift() {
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
     * Same logic as printClockStatus.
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
     * Same logic as printClockStatus.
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
     * Same logic as printClockStatus.
     */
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

    /**
     * Same logic as printClockStatus.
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
     * Throws the same wrapped RuntimeException as rethrowFailure and never returns normally.
     */
    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Same logic as printClockStatus, and it shares no state with the other clock methods.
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
     * Returns a new Date for the current instant, as nowDate and snapshotDate do. Each call
     * allocates a separate object.
     */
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
     * Loops ten times with an empty body and returns no result.
     */
    void pauseIdle() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Runs the same empty ten-step loop as pauseIdle.
     */
    void pauseSpin() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
