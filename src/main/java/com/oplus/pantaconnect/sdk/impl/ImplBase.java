package com.oplus.pantaconnect.sdk.impl;

/**
 * Empty abstract base; subclasses inherit no state or methods from it.
 */
public abstract class ImplBase {
}
