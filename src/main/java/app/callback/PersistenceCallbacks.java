package app.callback;

import af.hesab.app.merchant.application.MyApp;

import android.os.Bundle;

import g.h.a.f_2;

public class PersistenceCallbacks implements f_2 {

    public PersistenceCallbacks(MyApp application) {
        this.app = application;
    }

    /**
     * a forwards to h.a_2.b and b forwards to h.a_2.a, each with the same target and bundle.
     */
    @Override public void a(Object target, Bundle savedInstanceState) {
        h.a_2.b(target, savedInstanceState);
    }

    @Override public void b(Object target, Bundle savedInstanceState) {
        h.a_2.a(target, savedInstanceState);
    }

    public final MyApp app;
}
