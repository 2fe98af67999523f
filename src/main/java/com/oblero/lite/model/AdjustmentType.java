/*
 * Read-only record of one adjustment type, filled by Gson from JSON and exposed only through
 * getters. It is Serializable, and every field is an int or a String, so instances can pass
 * through Java serialization.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdjustmentType implements Serializable {
  @SerializedName("AdjustmentTypeId")
  private int AdjustmentTypeId;

  @SerializedName("AdjustmentType")
  private String AdjustmentType;

  @SerializedName("Defaulter")
  private int Defaulter;

  @SerializedName("ApplicationType")
  private int ApplicationType;

  public String getAdjustmentType() {
    return AdjustmentType;
  }

  public int getAdjustmentTypeId() {
    return AdjustmentTypeId;
  }

  public int getDefaulter() {
    return Defaulter;
  }

  public int getApplicationType() { return ApplicationType; }
}
