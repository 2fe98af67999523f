/*
 * Workflow action as read from JSON: the action's id and name, the state it belongs to, the state
 * it leads to, and two int flags.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class ButtonAction {

    @SerializedName("WFActionId")
    private int WFActionId;

    @SerializedName("ActionName")
    private String ActionName;

    @SerializedName("WFStateId")
    private int WFStateId;

    @SerializedName("StateName")
    private String StateName;

    /**
     * The next state id and name give the target state. Ints default to 0 and names to null when
     * their keys are absent.
     */
    @SerializedName("NextStateId")
    private int NextStateId;

    @SerializedName("NextStateName")
    private String NextStateName;

    /**
     * These flags stay ints, so callers compare them with numbers rather than with true or false.
     */
    @SerializedName("IsDefaultStart")
    private int IsDefaultStart;

    @SerializedName("IsClosed")
    private int IsClosed;

    public int getWFActionId() {
        return WFActionId;
    }

    public String getActionName() {
        return ActionName;
    }

    public int getWFStateId() {
        return WFStateId;
    }

    public String getStateName() {
        return StateName;
    }

    public int getNextStateId() {
        return NextStateId;
    }

    public String getNextStateName() {
        return NextStateName;
    }

    public int getIsDefaultStart() {
        return IsDefaultStart;
    }

    public int getIsClosed() {
        return IsClosed;
    }
}
