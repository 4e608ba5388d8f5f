package com.platform.usercenter.common.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.threading.BitmapCodec;
import app.threading.SessionKeys;
import app.threading.SessionUtils;

@Keep
public class AcBaseRequestBean {
    @SessionKeys
    private static final String ADD = "&";
    @SessionKeys
    private static final String BIZK_SECRET = "YOUR_BIZK_SECRET";

    @SessionKeys
    public String sign;
    public long timestamp = System.currentTimeMillis();

    /**
     * Adds the separator only to non-empty text: "a=1" and "a=1&" both become "a=1&key=" plus the
     * constant, while "" becomes "key=" plus the constant.
     */
    private String addKey(String original) {
        if (!TextUtils.isEmpty(original) && !original.endsWith(ADD)) {
            original += ADD;
        }
        return original + "key=" + BIZK_SECRET;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Call after all other fields are set; later changes are not reflected in sign until this runs
     * again.
     */
    public void signMethod() {
        String original = SessionUtils.toSignString(this);
        original = addKey(original);
        sign = BitmapCodec.encode(original);
    }
}
