// Stand-in for FileReaderView (com.fanneng.android.web.file, a document view on the X5 kernel): shows the file's name and, for a text file, its text.
package com.fanneng.android.web.file;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileReaderView extends FrameLayout {
    private static final int MAX_BYTES = 256 * 1024;
    private final TextView textView;

    public FileReaderView(Context context) {
        this(context, null);
    }

    public FileReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(textView);
        addView(scroll);
    }

    /** Shows the file: its name, then its text when it is text (no zero bytes), else its size. */
    public void show(String path) {
        File file = new File(path);
        StringBuilder shown = new StringBuilder(file.getName());
        byte[] bytes = new byte[(int) Math.min(file.length(), MAX_BYTES)];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            shown.append("\n\n").append(asText(bytes, file.length()));
        } catch (IOException e) {
            shown.append("\n\n").append("文件无法打开");
        }
        textView.setText(shown);
    }

    /** Stops showing the file. */
    public void stop() {
        textView.setText("");
    }

    private static String asText(byte[] bytes, long size) {
        for (byte b : bytes) {
            if (b == 0) {
                return size + " 字节";
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
