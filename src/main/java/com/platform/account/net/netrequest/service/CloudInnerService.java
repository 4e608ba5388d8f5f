package com.platform.account.net.netrequest.service;

import androidx.annotation.Keep;

import com.platform.account.net.netrequest.annotation.NoDynamicHost;
import com.platform.account.net.netrequest.annotation.NoIntercept;
import com.platform.account.net.netrequest.bean.DynamicHostRequest;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;
import com.platform.account.net.netrequest.uc.CoreResponse;

import app.net.interceptor.CloudHostConfigInterceptor;
import app.net.interceptor.CloudReplaceHostInterceptor;

import http.Body;
import http.Post;

import rest.ApiCall;

@Keep()
public interface CloudInnerService {


    /**
     * Fetches the domain config and opts out of dynamic host handling and the two listed host
     * interceptors.
     */
    @NoDynamicHost
    @NoIntercept({CloudHostConfigInterceptor.class, CloudReplaceHostInterceptor.class})
    @Post(value = "/api/config/domain-config")
    ApiCall<CoreResponse<DynamicHostResponse>> getDynamicHostConfig(@Body DynamicHostRequest body);
}
