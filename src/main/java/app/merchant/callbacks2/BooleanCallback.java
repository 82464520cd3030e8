package app.merchant.callbacks2;

/** A fragment or screen tells its host that a flag (network reachability) changed. */
public interface BooleanCallback {
    void onFlagChanged(boolean flag);
}
