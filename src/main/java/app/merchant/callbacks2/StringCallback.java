package app.merchant.callbacks2;

/** A step hands a text (the phone number) to its host. */
public interface StringCallback {
    void onTextResult(String result);
}
