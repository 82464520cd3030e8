// Stand-in for com.livefront.bridge.Bridge (livefront Bridge 1.2, not served): hands save and
// restore straight to the SavedStateHandler given to initialize (the real library also moves the
// bundle out of the system's saved state to avoid TransactionTooLargeException).
package com.livefront.bridge;

import android.content.Context;
import android.os.Bundle;

public class Bridge {

    private static SavedStateHandler savedStateHandler;
    private static ViewSavedStateHandler viewSavedStateHandler;

    public static void initialize(Context context, SavedStateHandler savedStateHandler,
                                  ViewSavedStateHandler viewSavedStateHandler) {
        Bridge.savedStateHandler = savedStateHandler;
        Bridge.viewSavedStateHandler = viewSavedStateHandler;
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        checkInitialized();
        savedStateHandler.restoreInstanceState(target, state);
    }

    public static void saveInstanceState(Object target, Bundle state) {
        checkInitialized();
        savedStateHandler.saveInstanceState(target, state);
    }

    private static void checkInitialized() {
        if (savedStateHandler == null) {
            throw new IllegalStateException("You must first call initialize before calling any other methods");
        }
    }
}
