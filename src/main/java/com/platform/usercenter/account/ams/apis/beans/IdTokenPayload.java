package com.platform.usercenter.account.ams.apis.beans;

import androidx.annotation.Keep;

import b5.c_2;

@Keep
public class IdTokenPayload {

    //用户ID SSOID
    @c_2("id")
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
