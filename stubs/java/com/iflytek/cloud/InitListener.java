// Stand-in for the iFlytek cloud speech SDK's InitListener (a cloud service not rebuilt here).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
