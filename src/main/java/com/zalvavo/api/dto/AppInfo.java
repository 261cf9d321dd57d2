/*
 * Gson-mapped response of the app endpoints: version and appNo strings exposed read-only, null
 * when the JSON omits them.
 */
package com.zalvavo.api.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {

    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("appNo")
    @Expose
    private String appNo;

    public String getAppNo() {
        return appNo;
    }

    public String getVersion() {
        return version;
    }
}
