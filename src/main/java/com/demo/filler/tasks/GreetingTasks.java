/*
 * Static methods print a greeting, and instance methods compare successive clock readings, return
 * new Date objects, run empty loops or always throw. The class has no fields, so each method
 * stands alone, with no shared state or required call order.
 */
package com.demo.filler.tasks;

import java.util.Date;

public class GreetingTasks {

  /**
   * Callable without an instance, and the argument is never read.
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
   * ts holds the first millisecond reading, and later readings come from fresh calls. A reading
   * earlier than ts means the wall clock moved backward, since currentTimeMillis follows system
   * time adjustments.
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
   * Always throws: the Exception is caught by its own catch and wrapped, so callers receive a
   * RuntimeException carrying the Failed exception as its cause.
   */
  void throwWrappedFailureA() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns a distinct Date object on every call.
   */
  Date currentDateA() {
    return new Date();
  }

  /**
   * Runs ten iterations, i from 0 to 9, with no body, so nothing is produced.
   */
  void spinLoopA() {
    for (int i = 0; i < 10; ++i) {
    }
  }

  void throwWrappedFailureB() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  Date currentDateB() {
    return new Date();
  }

  void spinLoopB() {
    for (int i = 0; i < 10; ++i) {
    }
  }

  /**
   * Example: if ts is 1000 and the second read is 1001, the first branch is skipped. If the third
   * read is also 1001, the equality test fails and the moving-forward line prints.
   */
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

  Date currentDateC() {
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

  void spinLoopC() {
    for (int i = 0; i < 10; ++i) {
    }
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

  void spinLoopD() {
    for (int i = 0; i < 10; ++i) {
    }
  }

  void spinLoopE() {
    for (int i = 0; i < 10; ++i) {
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

  void reportTimeStatusF() {
    long ts = System.currentTimeMillis();

    if (System.currentTimeMillis() < ts) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == ts) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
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
