/*
 * Client record of id, name and code, built by the constructor or by Gson from JSON.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class ClientType {
  @SerializedName("ClientId")
  private int ClientId;

  @SerializedName("ClientName")
  private String ClientName;

  @SerializedName("ClientCode")
  private String ClientCode;

  /**
   * The argument order is code, id, name, which differs from the field order.
   */
  public ClientType(String clientCode, int clientId, String clientName) {
    ClientCode = clientCode;
    ClientId = clientId;
    ClientName = clientName;
  }

  public String getClientCode() {
    return ClientCode;
  }

  public int getClientId() {
    return ClientId;
  }

  public String getClientName() {
    return ClientName;
  }

  /**
   * Returns the client name, so anything that prints the object through toString shows the name. A
   * null name returns null.
   */
  @Override
  public String toString() {
    return getClientName();
  }
}
