/*
 * Declares an empty final class with no fields or methods.
 */
package com.oblero.lite.activities.tasks;

public final class MyTaskActivity$$ExternalSyntheticStaticInterfaceCall0 {}
