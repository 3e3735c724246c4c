/*
 * Independent methods with no fields: static greetings, clock-order checks that print one of three
 * lines, new Date objects, empty loops and methods that always raise an unchecked exception. No
 * method needs to be called before any other.
 */
package com.demo.filler.tasks;

import java.util.Date;

public class MiscTasks {

  /**
   * Prints exactly Hello on its own line, whatever args holds, including null.
   */
  public static void sayHelloAlpha(String args) {
    System.out.println("Hello");
  }

  public static void sayHelloBeta(String args) {
    System.out.println("Hello");
  }

  public static void sayHelloGamma(String args) {
    System.out.println("Hello");
  }

  public static void sayHelloDelta(String args) {
    System.out.println("Hello");
  }

  public static void sayHelloEpsilon(String args) {
    System.out.println("Hello");
  }

  /**
   * Compares ts against two later readings. If the clock stays within the same millisecond, the
   * second read equals ts and fails the less-than test, the third read also equals ts, and Time
   * stood still is printed.
   */
  void reportTimeStatusA() {
    long ts = System.currentTimeMillis();

    if (System.currentTimeMillis() < ts) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == ts) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  /**
   * The loop bound is fixed at 10 and the body is empty, so the method does no work visible to
   * callers.
   */
  void spinLoopA() {
    for (int i = 0; i < 10; ++i) {
    }
  }

  /**
   * The Date captures milliseconds since the epoch at the moment of construction.
   */
  Date currentDateA() {
    return new Date();
  }

  void reportTimeStatusB() {
    long ts = System.currentTimeMillis();

    if (System.currentTimeMillis() < ts) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == ts) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  Date currentDateB() {
    return new Date();
  }

  void reportTimeStatusC() {
    long ts = System.currentTimeMillis();

    if (System.currentTimeMillis() < ts) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == ts) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  Date currentDateC() {
    return new Date();
  }

  void reportTimeStatusD() {
    long ts = System.currentTimeMillis();

    if (System.currentTimeMillis() < ts) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == ts) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void reportTimeStatusE() {
    long ts = System.currentTimeMillis();

    if (System.currentTimeMillis() < ts) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == ts) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void spinLoopB() {
    for (int i = 0; i < 10; ++i) {
    }
  }

  void spinLoopC() {
    for (int i = 0; i < 10; ++i) {
    }
  }

  void spinLoopD() {
    for (int i = 0; i < 10; ++i) {
    }
  }

  /**
   * The try block throws unconditionally, so the catch always runs and rethrows, keeping the
   * original Exception as the cause for stack traces.
   */
  void throwWrappedFailureA() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void throwWrappedFailureB() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void throwWrappedFailureC() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
