/*
 * Connects the saved-state handler interface to Icepick, so any target object has its
 * Icepick-annotated fields written to, or read back from, the given Bundle.
 */
package app.callback;

import af.hesab.app.merchant.application.MyApp;

import android.os.Bundle;

import com.livefront.bridge.SavedStateHandler;

import icepick.Icepick;

public class PersistenceCallbacks implements SavedStateHandler {

    public PersistenceCallbacks(MyApp application) {
        this.app = application;
    }

    /**
     * saveInstanceState forwards to Icepick.saveInstanceState and restoreInstanceState to
     * Icepick.restoreInstanceState, each with the same target and bundle.
     */
    @Override public void saveInstanceState(Object target, Bundle savedInstanceState) {
        Icepick.saveInstanceState(target, savedInstanceState);
    }

    @Override public void restoreInstanceState(Object target, Bundle savedInstanceState) {
        Icepick.restoreInstanceState(target, savedInstanceState);
    }

    /**
     * Kept from the constructor; neither method reads it.
     */
    public final MyApp app;
}
