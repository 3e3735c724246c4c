/*
 * Greetings to standard output, clock comparisons, fresh Date objects, empty ten-step loops and
 * methods that always throw. The class has no fields, so no method shares state with another and
 * call order does not matter.
 */
package com.demo.filler.tasks;

import java.util.Date;

public class ExceptionTasks  {

  /**
   * The args parameter is never read, and the output is always the single line Hello.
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

  /**
   * Counts i from 0 to 9 with an empty body, leaving no result or side effect.
   */
  void spinLoopA() {
    for (int i = 0; i < 10; ++i) {
    }
  }

  /**
   * The checked Exception is caught at once and rethrown as the cause of an unchecked
   * RuntimeException. The method therefore never returns normally and needs no throws clause, and
   * getCause() on the caught error yields the Failed exception.
   */
  void throwWrappedFailureA() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Each call builds a new Date holding the current time in milliseconds at the moment of
   * construction.
   */
  Date currentDateA() {
    return new Date();
  }

  void throwWrappedFailureB() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * There are three separate clock reads: the first is kept in ts, the second tests for a backward
   * step and the third tests for equality. Time stood still prints only if the third read lands in
   * the same millisecond as the first.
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

  void spinLoopB() {
    for (int i = 0; i < 10; ++i) {
    }
  }

  Date currentDateB() {
    return new Date();
  }

  void throwWrappedFailureC() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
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

  void spinLoopC() {
    for (int i = 0; i < 10; ++i) {
    }
  }

  void spinLoopD() {
    for (int i = 0; i < 10; ++i) {
    }
  }

  void throwWrappedFailureD() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void throwWrappedFailureE() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void throwWrappedFailureF() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void spinLoopE() {
    for (int i = 0; i < 10; ++i) {
    }
  }
}
