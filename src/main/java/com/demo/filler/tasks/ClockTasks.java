/*
 * Static greeting methods and instance methods that read the system clock, build Date objects, run
 * empty counting loops or throw wrapped exceptions. The class has no fields, so no method shares
 * state with another and they can be called in any order.
 */
package com.demo.filler.tasks;

import java.util.Date;

public class ClockTasks {

  /**
   * Ignores its argument and prints Hello followed by the line separator to standard output.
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
   * The clock is read once into ts and then read again for each comparison, so the two branches
   * may test different later readings. If the wall clock is set backward between reads, the first
   * message prints.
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

  void spinLoopA() {
    for (int i = 0; i < 10; ++i) {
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

  Date currentDateA() {
    return new Date();
  }

  Date currentDateB() {
    return new Date();
  }

  Date currentDateC() {
    return new Date();
  }

  Date currentDateD() {
    return new Date();
  }

  Date currentDateE() {
    return new Date();
  }

  Date currentDateF() {
    return new Date();
  }

  /**
   * Always throws a RuntimeException whose cause is the checked Exception with message Failed, so
   * callers need no throws clause.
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

  void spinLoopE() {
    for (int i = 0; i < 10; ++i) {
    }
  }
}
