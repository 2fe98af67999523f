/*
 * Holds one requisition type with its id, display name and an editable flag. Its JSON keys are
 * lower camel-case, unlike the capitalised keys in the other models.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class VehicleRequisitionType {

    @SerializedName("requisitionId")
    private int requisitionId;

    @SerializedName("requisitionName")
    private String requisitionName;

    /**
     * The JSON key is "isEditable" while the accessors are isEditable and setEditable; only the
     * annotation decides what Gson reads.
     */
    @SerializedName("isEditable")
    private boolean isEditable;

    public VehicleRequisitionType(int requisitionId, String requisitionName, boolean isEditable) {
        this.requisitionId = requisitionId;
        this.requisitionName = requisitionName;
        this.isEditable = isEditable;
    }

    public int getRequisitionId() {
        return requisitionId;
    }

    public void setRequisitionId(int requisitionId) {
        this.requisitionId = requisitionId;
    }

    public String getRequisitionName() {
        return requisitionName;
    }

    public void setRequisitionName(String requisitionName) {
        this.requisitionName = requisitionName;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }
}
