// Stand-in for the SystemUI inline-view plug-in's default delegate (part of the SystemUI host
// library, not served): it holds the service it was made for.
package com.oplus.sysuiinlineview.delegate;

import android.app.Service;

public class DefaultDelegate implements Delegate {
    public final Service service;

    public DefaultDelegate(Service service) {
        this.service = service;
    }
}
