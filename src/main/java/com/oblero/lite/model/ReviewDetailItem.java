/*
 * Empty Serializable type with no fields or behavior of its own.
 */
package com.oblero.lite.model;

import java.io.Serializable;

public class ReviewDetailItem implements Serializable {
}
