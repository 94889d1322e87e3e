// Stand-in for the iFlytek cloud speech SDK's RecognizerResult (a cloud service not rebuilt here): the result JSON.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
