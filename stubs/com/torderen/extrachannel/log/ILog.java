// Stand-in for the car extra-channel SDK's log interface (not served by any registry): the
// members the host's CarLogger overrides in com.oplus.solleto.CarFileShareManager.
package com.torderen.extrachannel.log;

public interface ILog {
    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void w(String tag, String message, Throwable tr);

    void e(String tag, String message);

    void e(String tag, String message, Throwable tr);

    void v(String tag, String message);
}
