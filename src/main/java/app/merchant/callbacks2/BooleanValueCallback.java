package app.merchant.callbacks2;

/** A step hands a yes/no result to its host. */
public interface BooleanValueCallback {
    void onBooleanValue(Boolean value);
}
