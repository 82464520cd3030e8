package app.merchant.callbacks2;

/** A step hands an id and a name to its host. */
public interface IntStringCallback {
    void onIdAndName(int id, String name);
}
