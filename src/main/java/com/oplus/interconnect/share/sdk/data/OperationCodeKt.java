package com.oplus.interconnect.share.sdk.data;

public final class OperationCodeKt {
    /**
     * Linear search over all constants. Any unmatched code, such as 0 or 300, becomes
     * OPERATION_ERROR, so the result is never null.
     */
    public static final OperationCode toOperationCode(int code) {
        OperationCode found;
        OperationCode[] values = OperationCode.values();
        int length = values.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                found = null;
                break;
            }
            found = values[index];
            if (found.getValue() == code) {
                break;
            }
            index++;
        }
        OperationCode operationCode = found;
        return operationCode != null ? operationCode : OperationCode.OPERATION_ERROR;
    }
}
