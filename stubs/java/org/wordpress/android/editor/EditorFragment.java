// Stand-in for the WordPress editor library's editor (org.wordpress.android.editor.EditorFragment): plain text fields for the title and the HTML content instead of the rich web editor.
package org.wordpress.android.editor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.wordpress.android.util.helpers.MediaFile;

import java.util.HashMap;
import java.util.Map;

/**
 * A title field, a content field holding the post's HTML, a media button (opens the host's
 * context menu, where the host offers its pickers) and one status line per inserted media item
 * (upload progress, done, or the failure text: tapping it asks the host to retry).
 */
public class EditorFragment extends EditorFragmentAbstract implements EditorMediaUploadListener {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, TextView> uploads = new HashMap<String, TextView>();
    private EditText title;
    private EditText content;
    private LinearLayout status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new EditText(activity);
        content = new EditText(activity);
        content.setMinLines(6);
        final Button media = new Button(activity);
        media.setText("图片");
        media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditorFragmentListener.onTrackableEvent(TrackableEvent.MEDIA_BUTTON_TAPPED);
                mEditorFragmentListener.onAddMediaClicked();
                getActivity().openContextMenu(media);
            }
        });
        registerForContextMenu(media);
        status = new LinearLayout(activity);
        status.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(content);
        root.addView(media);
        root.addView(status);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is reported as soon as the activity is created, while the library's editor reports
        // it only once its web page has loaded.
        mEditorFragmentListener.onEditorFragmentInitialized();
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    @Override
    public void setContent(CharSequence text) {
        content.setText(text);
    }

    @Override
    public CharSequence getTitle() {
        return title.getText().toString();
    }

    @Override
    public CharSequence getContent() {
        return content.getText().toString();
    }

    @Override
    public void setTitlePlaceholder(CharSequence text) {
        title.setHint(text);
    }

    @Override
    public void setContentPlaceholder(CharSequence text) {
        content.setHint(text);
    }

    @Override
    public void appendMediaFile(MediaFile mediaFile, String imageUrl, Object imageLoader) {
        content.append((mediaFile.isVideo() ? "<p><video src=\"" : "<p><img src=\"") + imageUrl + "\" /></p>");
        final String id = mediaFile.getMediaId();
        TextView line = new TextView(getActivity());
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Boolean.TRUE.equals(v.getTag())) {
                    mEditorFragmentListener.onMediaRetryClicked(id);
                }
            }
        });
        uploads.put(id, line);
        status.addView(line);
        show(id, "等待上传", false);
    }

    /** Shows an upload's state; a failed one can be tapped to retry (from any thread). */
    private void show(final String id, final String text, final boolean failed) {
        main.post(new Runnable() {
            @Override
            public void run() {
                TextView line = uploads.get(id);
                if (line != null) {
                    line.setText(text);
                    line.setTag(failed);
                }
            }
        });
    }

    @Override
    public void onMediaUploadSucceeded(String localId, MediaFile mediaFile) {
        // Only the status line changes here and the content keeps the local src, while the
        // library's editor swaps in the uploaded file's remote URL.
        show(localId, "上传完成", false);
    }

    @Override
    public void onMediaUploadProgress(String localId, float progress) {
        show(localId, "正在上传 " + Math.round(progress * 100) + "%", false);
    }

    @Override
    public void onMediaUploadFailed(String localId, String errorMessage) {
        show(localId, errorMessage, true);
    }
}
