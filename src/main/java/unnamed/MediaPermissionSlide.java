/*
 * Shows a slide whose Allow button asks for the camera and storage permissions together at run
 * time, with request code 1.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Asks at run time for the camera (flashlight) and storage (toucher images). */
@TargetApi(Build.VERSION_CODES.M)
public class MediaPermissionSlide extends agency.tango.materialintroscreen.SlideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return IntroSlide.slideView(getActivity(), "Camera and storage",
                "The flashlight needs the camera, and your own toucher images need storage.", "Allow",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Asks through the hosting activity, so the answer goes to that activity's
                        // onRequestPermissionsResult, not to this fragment; the call needs API 23,
                        // which the TargetApi marks.
                        getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                });
    }
}
