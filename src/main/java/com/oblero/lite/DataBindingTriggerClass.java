/*
 * An empty public class with no fields, methods or state.
 */
package com.oblero.lite;

public class DataBindingTriggerClass {}
