/*
 * An Android Activity that only shows a layout when it is created, plus helper methods that
 * nothing in this class calls. The clock-status methods take one System.currentTimeMillis reading
 * as a baseline, compare fresh readings against it and print one of three messages to standard
 * output. The Date methods each return a new timestamp, and the failure methods always end by
 * throwing an unchecked exception. The greeting and pause methods print a fixed word or run an
 * empty count. There are no fields, so calls share no state and may happen in any order.
 */
package com.raltadex.hdhtq.timedemo;

import android.app.Activity;
import android.os.Bundle;

import com.zenlenia.kjqsy.R;

import java.io.PrintStream;
import java.util.Date;

public class TimeProbeActivity extends Activity {
    /**
     * Prints Hello on its own line to standard output, and so do the four greet methods below it.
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

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// This call has to come first, because Android requires an Activity's onCreate to call
		// through to its superclass and throws if it does not.
		super.onCreate(savedInstanceState);

		// Inflates the activity_layout resource as the view hierarchy for this screen.
		setContentView(R.layout.activity_layout);
	}

	/**
	 * Each condition reads the clock again instead of reusing one value. With a baseline of 1000,
	 * a first read of 1000 fails the less-than test and a second read of 1001 fails the equality
	 * test, so the method prints the forward message.
	 */
	void traceClockStatus() {
        long beforeMillis = System.currentTimeMillis();

        PrintStream out;
        String message;

        // This is true only if the system time is set backwards between the two reads, because
        // currentTimeMillis follows the wall clock and is not monotonic.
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
     * Each call creates a new Date with the current epoch milliseconds, so two calls give separate
     * objects that can differ by the time that has passed.
     */
    Date currentDate() {
        return new Date();
    }

    Date nowDate() {
        return new Date();
    }

    Date systemDate() {
        return new Date();
    }

    Date clockDate() {
        return new Date();
    }

    Date timestampDate() {
        return new Date();
    }

    Date snapshotDate() {
        return new Date();
    }

    /**
     * This method never returns normally. The checked Exception is wrapped in a RuntimeException,
     * so callers need no throws clause and can reach the Failed message through getCause.
     */
    void failWrapped() {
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

    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Uses the same re-reading comparison as traceClockStatus and prints to the same stream.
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

    /**
     * Counts i from 0 to 9 with an empty body and then returns, with no value and no side effect.
     */
    void pauseIdle() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void pauseSpin() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
