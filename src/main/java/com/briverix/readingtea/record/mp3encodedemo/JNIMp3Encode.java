package com.briverix.readingtea.record.mp3encodedemo;

/**
 * The native LAME encoder's Java side, a plain stand-in: the app only creates it; the MP3 is
 * made by MP3Recorder.encode.
 */
public class JNIMp3Encode {
}
