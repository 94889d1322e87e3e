// Stand-in for the iFlytek cloud speech SDK's ErrorCode (a cloud service not rebuilt here): the codes the stand-in reports.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Nothing was said before the front end point (the stand-in has no microphone). */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
