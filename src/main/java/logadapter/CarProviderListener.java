package logadapter;

import app.share.Logger2;

import com.torderen.extrachannel.log.ILog;

/**
 * Writes the extra channel SDK's log lines into the file share log (and so to the host's car
 * logger once one is set).
 */
public final class CarProviderListener implements ILog {

    @Override
    public void d(String tag, String message) {
        Logger2.debug(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        Logger2.info(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Logger2.warn(tag, message);
    }

    @Override
    public void w(String tag, String message, Throwable tr) {
        Logger2.warning(tag, message, tr);
    }

    @Override
    public void e(String tag, String message) {
        Logger2.error(tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable tr) {
        Logger2.error(tag, message, tr);
    }

    @Override
    public void v(String tag, String message) {
        Logger2.debug(tag, message);
    }
}
