/*
 * Drives the debug screens under Robolectric to check how CommonUrl picks each base URL. The
 * built-in default is returned until the master switch on the index screen is on. The study and
 * webview URLs also need their own switch on the URL setting screen, while news follows the master
 * switch alone. The second test shows that an empty saved value is returned as is, while a fresh
 * setting screen fills the field with the default again.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.briverix.readingtea.activity.debug.IndexDebugActivity;
import com.briverix.readingtea.activity.debug.UrlSettingDebugActivity;
import com.briverix.readingtea.config.CommonUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** A developer points the app at other servers through the debug screens. */
@RunWith(RobolectricTestRunner.class)
public class DebugUrlTest {

    /**
     * The application context is what CommonUrl reads its settings through, so the assertions see
     * what the debug activities stored.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void savedUrlsAreUsedOnlyWhileTheirSwitchesAreOn() {
        // No debug setting is stored yet, so the default study URL comes back; the later
        // assertions compare against this same value.
        assertEquals("http://127.0.0.1:8080/study", CommonUrl.getStudyBaseUrl(ctx));

        Activity index = Robolectric.setupActivity(IndexDebugActivity.class);
        ((Switch) index.findViewById(R.id.debug_switch)).setChecked(true);
        index.findViewById(R.id.debug_url_setting_btn).performClick();
        // The settings screen is built from the intent the index button started, so it receives
        // whatever that button put in the intent.
        Activity settings = Robolectric.buildActivity(UrlSettingDebugActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        EditText study = settings.findViewById(R.id.debug_study_base_edit);
        // The field is filled with the URL currently in use, here still the default.
        assertEquals("http://127.0.0.1:8080/study", study.getText().toString());

        study.setText("http://127.0.0.1:9000/study");
        ((EditText) settings.findViewById(R.id.debug_news_edit)).setText("http://127.0.0.1:9000/news");
        ((EditText) settings.findViewById(R.id.debug_webview_edit)).setText("http://127.0.0.1:9000/web");
        ((Button) settings.findViewById(R.id.debug_save_btn)).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // the study switch is still off: the resource stays; news follows the master switch alone
        assertEquals("http://127.0.0.1:8080/study", CommonUrl.getStudyBaseUrl(ctx));
        assertEquals("http://127.0.0.1:9000/news", CommonUrl.getNewsUrl(ctx));

        ((Switch) settings.findViewById(R.id.debug_study_switch)).setChecked(true);
        // Turning the study switch on takes effect at once, with no second tap on save, because
        // the edited text was already stored by the save above.
        assertEquals("http://127.0.0.1:9000/study", CommonUrl.getStudyBaseUrl(ctx));
        ((Switch) settings.findViewById(R.id.debug_webview_switch)).setChecked(true);
        // The webview URL follows the same rule as study: the saved text is used only once its own
        // switch is on.
        assertEquals("http://127.0.0.1:9000/web", CommonUrl.getWebviewUrl(ctx));
    }

    @Test
    public void anEmptyFieldIsSavedEmptyAndShowsTheDefaultAgain() {
        // The setting screen is opened directly here, without going through the index screen.
        Activity settings = Robolectric.setupActivity(UrlSettingDebugActivity.class);
        ((Switch) settings.findViewById(R.id.debug_ice_switch)).setChecked(true);
        ((EditText) settings.findViewById(R.id.debug_ice_base_edit)).setText("");
        settings.findViewById(R.id.debug_save_btn).performClick();
        // The empty value is stored above, and the master switch is turned on here, so the empty
        // string reaches getIceBaseUrl in place of the default.
        Robolectric.setupActivity(IndexDebugActivity.class).<Switch>findViewById(R.id.debug_switch).setChecked(true);
        assertEquals("", CommonUrl.getIceBaseUrl(ctx));

        Activity again = Robolectric.setupActivity(UrlSettingDebugActivity.class);
        // A fresh setting screen shows the default for an empty stored value, so the field is
        // never shown blank.
        assertEquals("http://127.0.0.1:8080/ice", ((EditText) again.findViewById(R.id.debug_ice_base_edit)).getText().toString());
    }
}
