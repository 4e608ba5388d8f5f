package com.oplus.pantaconnect.fusionservice;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read accessors for identity parameters; each string field also has a ByteString form giving its
 * UTF-8 bytes.
 */
public interface IdentityParamsOrBuilder extends MessageOrBuilder {
    String getAccountGroup();

    ByteString getAccountGroupBytes();

    String getAccountHash();

    ByteString getAccountHashBytes();

    String getAccountNumberHash();

    ByteString getAccountNumberHashBytes();

    String getContactSim1Hash();

    ByteString getContactSim1HashBytes();

    String getContactSim2Hash();

    ByteString getContactSim2HashBytes();

    ByteString getSalt();
}
