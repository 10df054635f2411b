// Stand-in for IronSource's error (com.ironsource.mediationsdk.logger.IronSourceError).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_CODE_INIT_FAILED = 508;
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
