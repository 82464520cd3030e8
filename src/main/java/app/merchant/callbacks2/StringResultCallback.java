package app.merchant.callbacks2;

/** A step hands a text result (the e-mail) to its host. */
public interface StringResultCallback {
    void onStringResult(String result);
}
