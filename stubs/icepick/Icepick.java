// Stand-in for icepick.Icepick (frankiesardo:icepick 3.2.0, not served). Icepick saves and
// restores the fields marked @State; the app marks none, so there is nothing to save or restore.
package icepick;

import android.os.Bundle;

public class Icepick {

    public static <T> void restoreInstanceState(T target, Bundle state) {
        // no @State fields in the app: nothing to restore
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
        // no @State fields in the app: nothing to save
    }
}
