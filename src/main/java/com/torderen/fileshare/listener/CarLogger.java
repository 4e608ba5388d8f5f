package com.torderen.fileshare.listener;

import com.torderen.extrachannel.log.ILog;

/**
 * Declares no members of its own; everything comes from ILog.
 */
public interface CarLogger extends ILog {
}
