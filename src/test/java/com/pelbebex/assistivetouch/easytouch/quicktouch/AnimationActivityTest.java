/*
 * Runs AnimationActivity under Robolectric and checks four things. A choice stores an open and
 * close animation pair in AppSettings. A reopened screen checks the stored choice. The choices are
 * disabled while a preview runs. The screen's "refresh" receiver is gone once the screen is
 * destroyed.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AnimationActivityTest {

    private static AnimationActivity open() {
        // setup() drives the activity through create, start, resume and visible, so its views have
        // real sizes for the visibility check.
        return Robolectric.buildActivity(AnimationActivity.class).setup().get();
    }

    @Test
    public void choosingAnAnimationStoresItsPairAndPreviewsIt() {
        AnimationActivity activity = open();
        assertTrue(activity.radioNone.isChecked());
        // The first choice shows on screen, not squeezed out under the toolbar.
        Rect shown = new Rect();
        assertTrue(activity.radioNone.getGlobalVisibleRect(shown));
        // A fully visible view has a visible rect as tall as the view; a clipped one would be
        // shorter.
        assertEquals(activity.radioNone.getHeight(), shown.height());

        activity.radioLeftToRight.performClick();
        assertEquals(R.anim.slide_left_to_right, AppSettings.getOpenAnimation(Host.app()));
        assertEquals(R.anim.slide_left_to_right1, AppSettings.getHideAnimation(Host.app()));
        assertTrue(activity.radioLeftToRight.isChecked());
        assertFalse(activity.radioNone.isChecked());
        // The choices wait for the preview to end.
        assertFalse(activity.radioZoom.isEnabled());
        Host.idle();
        assertTrue(activity.radioZoom.isEnabled());

        // A new activity reads the stored pair, so the last choice is checked again.
        assertTrue(open().radioLeftToRight.isChecked());
    }

    @Test
    public void closedScreenNoLongerListensForRefresh() {
        Robolectric.buildActivity(AnimationActivity.class).setup().destroy();
        assertTrue(shadowOf(Host.app()).getReceiversForIntent(new Intent("refresh")).isEmpty());
    }

    @Test
    public void choosingNoneClearsThePairWithoutAPreview() {
        // Seeded before opening, so setup reads the fade pair and checks its radio button.
        AppSettings.setOpenAnimation(Host.app(), R.anim.fade_in);
        AppSettings.setCloseAnimation(Host.app(), R.anim.fade_out);
        AnimationActivity activity = open();
        assertTrue(activity.radioFade.isChecked());

        activity.radioNone.performClick();
        assertEquals(0, AppSettings.getOpenAnimation(Host.app()));
        assertEquals(0, AppSettings.getHideAnimation(Host.app()));
        // Zoom is enabled without idling because choosing none starts no preview.
        assertTrue(activity.radioZoom.isEnabled());
        assertEquals("Animation set", ShadowToast.getTextOfLatestToast());
    }
}
