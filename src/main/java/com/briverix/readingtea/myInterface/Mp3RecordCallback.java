package com.briverix.readingtea.myInterface;

/**
 * The end of a kept mp3 recording (RecordMP3Util): the file's full path and its length as
 * "minutes:seconds", e.g. "0:5".
 */
public interface Mp3RecordCallback {
    void recordCallback(String mp3Path, String fileTimeLen);
}
