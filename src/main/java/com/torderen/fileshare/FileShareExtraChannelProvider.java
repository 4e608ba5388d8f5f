package com.torderen.fileshare;

import com.torderen.extrachannel.impl.ExtraChannelProvider;

/**
 * Left empty, so this provider sets up no adapter.
 */
public final class FileShareExtraChannelProvider extends ExtraChannelProvider {

    @Override
    public final void initAdapter() {
    }
}
