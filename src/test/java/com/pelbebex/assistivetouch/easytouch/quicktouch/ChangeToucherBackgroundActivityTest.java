/*
 * Drives ChangeToucherBackgroundActivity through its colour picker, image chooser, crop screen and
 * alpha seek bar, and checks what each leaves in AppSettings and on screen. Colours are picked
 * through the dialog fragment's grid of swatches. For images, receiveResult feeds back the
 * chooser's result, then the result of a real ImageCropper.CropActivity built from the crop intent
 * the activity started.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.AppSettings;
import unnamed.ImageCropper;

@RunWith(RobolectricTestRunner.class)
public class ChangeToucherBackgroundActivityTest {

    private static ChangeToucherBackgroundActivity open() {
        return Robolectric.buildActivity(ChangeToucherBackgroundActivity.class).setup().get();
    }

    /**
     * Depth-first search that returns the first GridLayout found in child order, the view itself
     * included, or null when the tree has none.
     */
    private static GridLayout findGrid(View view) {
        if (view instanceof GridLayout) {
            return (GridLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridLayout found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pickColour(ChangeToucherBackgroundActivity activity, int swatch, int button) {
        activity.btnColor.performClick();
        // Lets the dialog fragment's pending show run, so findFragmentByTag finds it and its
        // dialog exists.
        Host.idle();
        AlertDialog picker = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog_demo_1")).getDialog();
        // swatch is a child index in the picker's grid, so it follows the order of the colour
        // list.
        findGrid(picker.getWindow().getDecorView()).getChildAt(swatch).performClick();
        picker.getButton(button).performClick();
        Host.idle();
    }

    @Test
    public void chosenColourIsStoredAndShownAndCancelKeepsIt() {
        ChangeToucherBackgroundActivity activity = open();
        // Swatch 1 of demo_colors is #F44336.
        pickColour(activity, 1, DialogInterface.BUTTON_POSITIVE);
        // The colour is stored as an ARGB string with full alpha: FF, then the picked RGB.
        assertEquals("#FFF44336", AppSettings.getBackgroundColor(Host.app()));
        assertEquals(Color.parseColor("#F44336"),
                ((GradientDrawable) activity.mainLayout.getBackground()).getColor().getDefaultColor());

        // Picking swatch 2 and then pressing the negative button leaves the stored colour at
        // swatch 1.
        pickColour(activity, 2, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("#FFF44336", AppSettings.getBackgroundColor(Host.app()));
    }

    @Test
    public void imagePickedAfterAColourIsCroppedToASquareAndShown() throws Exception {
        // A 2:1 image of 800 by 400, so the crop must change its shape to reach the square checked
        // below.
        File picked = Host.writeImage(new File(Host.app().getCacheDir(), "wide.png"), 800, 400, Color.GREEN, Bitmap.CompressFormat.PNG);
        ChangeToucherBackgroundActivity activity = open();
        pickColour(activity, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, activity.backgroundImage.getVisibility());
        activity.btnImage.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The chosen image is not used directly; the activity starts the crop screen, whose class
        // is checked here.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageCropper.CropActivity.class.getName(), crop.getComponent().getClassName());
        ImageCropper.CropActivity cropper = Robolectric.buildActivity(ImageCropper.CropActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        File written = new File(new File(Host.app().getFilesDir(), Host.app().getString(R.string.foldername)), "toucherBackground.jpg");
        Bitmap square = BitmapFactory.decodeFile(written.getAbsolutePath());
        // The crop output is 300 by 300, although the input is 800 by 400.
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());

        // Passing the cropper's own result back acts as the system returning from the crop screen.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertTrue(AppSettings.isUseBackgroundImage(Host.app()));
        assertEquals(View.VISIBLE, activity.blackOverlay.getVisibility());
        assertEquals(View.VISIBLE, activity.backgroundImage.getVisibility());

        // A colour picked after the image hides the image's dark overlay too.
        pickColour(activity, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, activity.blackOverlay.getVisibility());
    }

    @Test
    public void cancelledCropKeepsTheColourBackground() {
        ChangeToucherBackgroundActivity activity = open();
        activity.btnImage.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled chooser returns no data, so the activity is handed a null intent here.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertFalse(AppSettings.isUseBackgroundImage(Host.app()));
        assertEquals(View.GONE, activity.blackOverlay.getVisibility());
    }

    @Test
    public void alphaBarIsReachableAndPreviewsAndStoresWhenTheDragEnds() {
        ChangeToucherBackgroundActivity activity = open();
        // Scrolls the bar into view first; the checks then require it to be drawn at its full,
        // non-zero height.
        activity.seekBar.requestRectangleOnScreen(new Rect(0, 0, activity.seekBar.getWidth(), activity.seekBar.getHeight()), true);
        Host.idle();
        Rect shown = new Rect();
        assertTrue(activity.seekBar.getGlobalVisibleRect(shown));
        assertTrue(activity.seekBar.getHeight() > 0);
        assertEquals(activity.seekBar.getHeight(), shown.height());
        activity.seekBar.setProgress(100);
        // The bar covers alpha 127 to 255, so progress 100 previews as 127 + 100 = 227.
        assertEquals(227, activity.mainLayout.getBackground().getAlpha());
        // Called directly because setProgress alone does not start or end a drag.
        shadowOf(activity.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.seekBar);
        assertEquals(227, AppSettings.getBackgroundAlpha(Host.app()));
    }
}
