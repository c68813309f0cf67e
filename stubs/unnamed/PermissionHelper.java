// Stand-in for the support library's permission check (not served here): asks the framework.
package unnamed;

import android.content.Context;
import android.os.Process;

public class PermissionHelper {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
