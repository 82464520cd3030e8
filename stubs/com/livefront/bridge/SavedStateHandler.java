// Stand-in for com.livefront.bridge.SavedStateHandler (livefront Bridge 1.2, not served).
package com.livefront.bridge;

import android.os.Bundle;

public interface SavedStateHandler {

    void saveInstanceState(Object target, Bundle state);

    void restoreInstanceState(Object target, Bundle state);
}
