package com.oplus.solleto.mac.file.request;

/**
 * Declares no members. Subclasses inherit only the type.
 */
public abstract class FileRequestHelper {
}
