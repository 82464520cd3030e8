// Stand-in for com.livefront.bridge.ViewSavedStateHandler (livefront Bridge 1.2, not served): the
// app saves no view state through Bridge, so the stand-in declares no methods.
package com.livefront.bridge;

public interface ViewSavedStateHandler {
}
