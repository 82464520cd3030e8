// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served): getUid() is the
// uid of the user signed in through the phone-verification stand-in
// (af.hesab.app.merchant.firebase_auth), or null while nobody has signed in, as in the real library.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private String uid;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized String getUid() {
        return uid;
    }

    /**
     * Signs in the user of a verified phone number; the same number always gets the same uid.
     */
    public synchronized void signInWithPhoneNumber(String phoneNumber) {
        uid = UUID.nameUUIDFromBytes(phoneNumber.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
