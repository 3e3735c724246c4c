/*
 * Static greeting methods and instance helpers that share no state. The clock-status methods
 * decide between backwards, unchanged and forwards time by comparing fresh currentTimeMillis reads
 * with an earlier baseline, then print the matching line. The Date methods return the current
 * instant. Five pause methods only count to ten, and three failure methods always throw a
 * RuntimeException that wraps a checked Exception.
 */
package com.raltadex.hdhtq.timedemo;

import java.io.PrintStream;
import java.util.Date;

public class TimeProbeFour {
    /**
     * Prints Hello to standard output, as do the other four greet methods.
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

    public static void greetFourth(String name) {
        System.out.println("Hello");
    }

    public static void greetFifth(String name) {
        System.out.println("Hello");
    }

    /**
     * The first read fixes the baseline. Each branch test then reads the clock again, so a tick
     * between tests can skip the "stood still" case.
     */
    void printClockStatus() {
        long beforeMillis = System.currentTimeMillis();

        PrintStream out;
        String message;

        // Passing this test takes a backward adjustment of the system wall clock between the two
        // reads.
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
        // The chosen message goes to System.out, which every branch selects.
        out.println(message);
    }

    /**
     * Does the same as printClockStatus, and so do reportClockStatus and traceClockStatus.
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
     * Gives a new Date set to the moment of the call, like nowDate and snapshotDate.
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
     * Loops with i from 0 to 9 and an empty body, like the other four pause methods.
     */
    void pauseIdle() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void pauseSpin() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void pauseBusy() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void pauseWait() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void pauseHold() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * The try block always throws, so control always reaches the catch. The catch rethrows the
     * exception as the cause of an unchecked RuntimeException, and the method never completes
     * normally.
     */
    void failWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Fails the same way as failWrapped, as does raiseFailure.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }
}
