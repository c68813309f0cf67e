/*
 * Builds intro slide pages in code rather than from layouts: the first slide's page comes from
 * slideView, and the permission slides reuse it for their own title, text and action button.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import agency.tango.materialintroscreen.SlideFragment;

/** The first intro slide: what the app does. */
public class IntroSlide extends SlideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return slideView(getActivity(), "Quick Touch",
                "A floating toucher over every app. Tap it for a panel of quick controls: Wifi, Bluetooth, "
                        + "brightness, ringer, flashlight, lock and more.", null, null);
    }

    /** A slide's page: its title and text, and a button when one is given. */
    static View slideView(Context context, String title, String text, String button, View.OnClickListener onClick) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels, e.g. 48 px at density 2, and uses it on all four sides.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        page.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        // Size is in sp, the TextView default unit.
        titleView.setTextSize(22);
        page.addView(titleView);
        TextView textView = new TextView(context);
        textView.setText(text);
        page.addView(textView);
        // With a null label no button is added and onClick goes unused, as on the first slide.
        if (button != null) {
            Button action = new Button(context);
            action.setText(button);
            action.setOnClickListener(onClick);
            page.addView(action);
        }
        return page;
    }
}
