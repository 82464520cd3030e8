package app.callback;

import af.hesab.app.merchant.application.MyApp;

import com.livefront.bridge.ViewSavedStateHandler;

/**
 * Implements ViewSavedStateHandler without overriding anything; it only keeps the application reference.
 */
public class ForegroundCallbacks implements ViewSavedStateHandler
{
    public ForegroundCallbacks(MyApp application)
    {
        this.app = application;
    }

    public final MyApp app;
}
