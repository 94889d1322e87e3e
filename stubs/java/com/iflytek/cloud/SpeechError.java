// Stand-in for the iFlytek cloud speech SDK's SpeechError (a cloud service not rebuilt here).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code) {
        super(code == ErrorCode.MSP_ERROR_NO_DATA ? "您好像没有说话哦" : "识别失败");
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    /** The message, with its code when asked. */
    public String getPlainDescription(boolean withCode) {
        return getMessage() + (withCode ? "(错误码:" + code + ")" : "");
    }
}
