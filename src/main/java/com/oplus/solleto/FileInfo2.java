package com.oplus.solleto;

/**
 * Abstract with no members, so it cannot be instantiated and carries no state.
 */
public abstract class FileInfo2 {}
