/*
 * Read-only news item parsed from JSON. The field names differ from the JSON keys, so the
 * annotations, not the names, decide which key fills each field.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class Announcement {
    @SerializedName("NewsDetails")
    private String announcementDetails;

    @SerializedName("NewsTitle")
    private String announcementTitle;

    /**
     * An absent NewsType key leaves this at 0.
     */
    @SerializedName("NewsType")
    private int announcementType;

    @SerializedName("PublishDate")
    private String publishedDate;

    public String getAnnouncementDetails() {
        return announcementDetails;
    }

    public String getAnnouncementTitle() {
        return announcementTitle;
    }

    public int getAnnouncementType() {
        return announcementType;
    }

    public String getPublishedDate() {
        return publishedDate;
    }
}
