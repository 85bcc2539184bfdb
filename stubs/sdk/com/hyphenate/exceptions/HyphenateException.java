// Stands in for the IM SDK's checked exception of synchronous calls: an EMError code and the
// chat server's description.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;
    private final String description;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}
