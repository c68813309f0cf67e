// Stand-in for the intro library's slide base class (not served here): a framework Fragment.
package agency.tango.materialintroscreen;

import android.app.Fragment;

public class SlideFragment extends Fragment {
}
