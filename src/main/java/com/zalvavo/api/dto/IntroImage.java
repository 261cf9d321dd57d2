/*
 * Gson-mapped intro splash entry, one element of the list getIntroImage returns; fields are
 * read-only, 0 or null for keys the JSON omits.
 */
package com.zalvavo.api.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IntroImage {

    @SerializedName("splashNo")
    @Expose
    private int splashNo;
    @SerializedName("mobileOs")
    @Expose
    private String mobileOs;
    @SerializedName("link")
    @Expose
    private String link;

    public int getSplashNo() {
        return splashNo;
    }

    public String getMobileOs() {
        return mobileOs;
    }

    public String getLink() {
        return link;
    }
}
