/*
 * Plain data holder for an ID token's payload; Gson maps the ssoid field to the JSON key "id" and
 * the other three fields to their own names.
 */
package com.platform.usercenter.account.ams.apis.beans;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class IdTokenPayload {

    //用户ID SSOID
    @SerializedName("id")
    public String ssoid;

    //品牌
    public String brand;

    //国家地区
    public String country;

    //idc
    public String idc;

    public IdTokenPayload(String ssoid, String brand, String country, String idc) {
        this.ssoid = ssoid;
        this.brand = brand;
        this.country = country;
        this.idc = idc;
    }
}
