/*
 * Avatar states as Gson reads them from lowercase snake-case strings; a string not listed reads as
 * null.
 */
package com.cytezo.core.api.account.avatar;

import com.google.gson.annotations.SerializedName;

public enum Status {
    @SerializedName("ok")
    ok,
    @SerializedName("created")
    created,
    @SerializedName("crop_processing")
    cropProcessing,
    @SerializedName("moderate_processing")
    moderateProcessing,
    @SerializedName("reject")
    reject
}
