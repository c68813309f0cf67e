/*
 * Shows a slide whose Allow button sends the user to the system screen that lets this package
 * change system settings, which the brightness and rotation controls need.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Opens the settings screen where the user grants this package the permission it needs. */
@TargetApi(Build.VERSION_CODES.M)
public class WriteSettingsSlide extends agency.tango.materialintroscreen.SlideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return IntroSlide.slideView(getActivity(), "Modify system settings",
                "Brightness and screen rotation need permission to change system settings.", "Allow",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The package: URI opens that screen for this app alone;
                        // ACTION_MANAGE_WRITE_SETTINGS exists from API 23, which the TargetApi
                        // marks.
                        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + getActivity().getPackageName())));
                    }
                });
    }
}
