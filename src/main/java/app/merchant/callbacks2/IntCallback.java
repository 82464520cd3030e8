package app.merchant.callbacks2;

/** A step hands the index the user chose to its host. */
public interface IntCallback {
    void onIndexSelected(int index);
}
