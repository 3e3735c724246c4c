/*
 * Empty final class with no fields, methods or behavior.
 */
package com.ixvavik.ad.gromore.manager;

public final class ManagerMarkerThree {}
