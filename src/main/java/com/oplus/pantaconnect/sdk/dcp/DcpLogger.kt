/*
 * A module-wide SdkLogger, tagged DistributedContextService, shared by every caller.
 */
package com.oplus.pantaconnect.sdk.dcp

import com.oplus.pantaconnect.sdk.logger.SdkLogger

internal val logger = SdkLogger.getDefault("DistributedContextService")
