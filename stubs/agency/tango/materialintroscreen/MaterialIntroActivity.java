// Stand-in for agency.tango.materialintroscreen.MaterialIntroActivity (not served here): shows the
// slides that addSlide adds one at a time, a Next button moves on, and onFinish runs after the
// last one (at once when no slide was added).
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private FrameLayout container;
    private int current;

    public abstract void onFinish();

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button next = new Button(this);
        next.setText("Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button moves on to the next slide in this stub, with no swiping or
                // going back, unlike the library, whose slides sit in a swipeable pager.
                current++;
                showCurrent();
            }
        });
        root.addView(next);
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showCurrent();
    }

    private void showCurrent() {
        if (current >= slides.size()) {
            onFinish();
        } else {
            getFragmentManager().beginTransaction().replace(container.getId(), slides.get(current)).commit();
        }
    }
}
