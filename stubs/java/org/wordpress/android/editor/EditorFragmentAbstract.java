// Stand-in for the WordPress editor library's editor base (org.wordpress.android.editor.EditorFragmentAbstract), written from the app's calls.
package org.wordpress.android.editor;

import android.app.Activity;
import android.app.Fragment;

import org.wordpress.android.util.helpers.MediaFile;

/** A post editor (title and HTML content) that reports to its host activity, the listener. */
public abstract class EditorFragmentAbstract extends Fragment {

    /** Events the editor reports for statistics. */
    public enum TrackableEvent {
        MEDIA_BUTTON_TAPPED
    }

    /** The host activity. */
    public interface EditorFragmentListener {
        void onEditorFragmentInitialized();

        void onSettingsClicked();

        void onAddMediaClicked();

        void onMediaRetryClicked(String mediaId);

        void onMediaUploadCancelClicked(String mediaId, boolean delete);

        void onFeaturedImageChanged(long mediaId);

        void onVideoPressInfoRequested(String videoId);

        String onAuthHeaderRequested(String url);

        void saveMediaFile(MediaFile mediaFile);

        void onTrackableEvent(TrackableEvent event);
    }

    protected EditorFragmentListener mEditorFragmentListener;
    protected boolean mFeaturedImageSupported;
    protected String mBlogSettingMaxImageWidth;
    protected boolean mDebugModeEnabled;
    protected boolean mIsLocalDraft;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mEditorFragmentListener = (EditorFragmentListener) activity;
    }

    public abstract void setTitle(CharSequence text);

    public abstract void setContent(CharSequence text);

    public abstract CharSequence getTitle();

    public abstract CharSequence getContent();

    /** Inserts a media item (shown from url) at the end of the content. The loader may be null. */
    public abstract void appendMediaFile(MediaFile mediaFile, String imageUrl, Object imageLoader);

    public abstract void setTitlePlaceholder(CharSequence text);

    public abstract void setContentPlaceholder(CharSequence text);

    public void setFeaturedImageSupported(boolean supported) {
        mFeaturedImageSupported = supported;
    }

    public void setBlogSettingMaxImageWidth(String width) {
        mBlogSettingMaxImageWidth = width;
    }

    public void setDebugModeEnabled(boolean enabled) {
        mDebugModeEnabled = enabled;
    }

    public void setLocalDraft(boolean isLocalDraft) {
        mIsLocalDraft = isLocalDraft;
    }
}
