/*
 * Pairs a job's numeric id with its code as parsed from JSON; a missing JobId reads as 0.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class JobID {

    @SerializedName("JobId")
    private int jobId;

    @SerializedName("JobCode")
    private String jobCode;

    public int getJobId() {
        return jobId;
    }

    public String getJobCode() {
        return jobCode;
    }
}
