/*
 * Helper methods with no fields and no calls between them. Five static greetings each print a
 * fixed word. Four clock-status methods take a currentTimeMillis baseline, re-read the clock
 * inside each comparison and print one of three messages to standard output. Five Date methods
 * return the current instant. Five failure methods always throw a RuntimeException that wraps a
 * checked Exception, and one pause method runs an empty loop.
 */
package com.raltadex.hdhtq.timedemo;

import java.io.PrintStream;
import java.util.Date;

public class TimeProbeTwo {
    /**
     * Prints Hello to standard output, and the other four greet methods do the same.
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
     * This method never completes normally. The checked Exception thrown in the try block is
     * caught straight away and rethrown as the cause of an unchecked RuntimeException.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Fails in the same way as rethrowFailure.
     */
    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Fails in the same way as rethrowFailure.
     */
    void wrapFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Fails in the same way as rethrowFailure.
     */
    void failWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Makes up to three clock readings. A later tick can move the result from "stood still" to
     * "moving forward": with a baseline of 7, reads of 7 then 8 give the forward message.
     */
    void printClockStatus() {
        long beforeMillis = System.currentTimeMillis();

        PrintStream out;
        String message;

        // This branch is taken only if system time is turned back between the baseline read and
        // this read.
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
     * Same readings and output as printClockStatus, and the same is true of reportClockStatus and
     * traceClockStatus.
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
     * Each call creates a separate Date holding the time of that call. currentDate, nowDate,
     * snapshotDate and clockDate behave the same way.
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
     * Throws the same wrapped exception as the other failure methods.
     */
    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Counts i from 0 to 9 without doing anything in the loop body.
     */
    void pauseIdle() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Returns a new Date for the moment of the call.
     */
    Date clockDate() {
        return new Date();
    }
}
