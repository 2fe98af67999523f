package com.oblero.lite;

/**
 * A convenient class to access generated variable IDs in the corresponding BR class.
 */
public class BR {
  /**
   * Id 0 means all bindable variables of a binding at once.
   */
  public static final int _all = 0;
}
