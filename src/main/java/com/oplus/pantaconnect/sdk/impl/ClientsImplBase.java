package com.oplus.pantaconnect.sdk.impl;

/**
 * Empty abstract base that declares no fields or methods for subclasses.
 */
public abstract class ClientsImplBase {
}
