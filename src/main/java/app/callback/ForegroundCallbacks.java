package app.callback;

import af.hesab.app.merchant.application.MyApp;

import g.h.a.g_2;

/**
 * Implements g_2 without overriding anything; it only keeps the application reference.
 */
public class ForegroundCallbacks implements g_2
{
    public ForegroundCallbacks(MyApp application)
    {
        this.app = application;
    }

    public final MyApp app;
}
