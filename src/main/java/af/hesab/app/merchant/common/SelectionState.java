package af.hesab.app.merchant.common;

import af.hesab.app.merchant.view.SwipeRevealLayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the open or closed state of recycled SwipeRevealLayout rows by key, so a row keeps its
 * state when its view is reused or the screen is recreated.
 */
public class SelectionState {

    public static final String BUNDLE_OPENED_KEYS = "SelectionState_opened_keys";

    public Map<String, Boolean> states = new HashMap<>();

    /**
     * Attaches the layout to the key: the stored state is applied without animation and later
     * swipes are stored under the key.
     */
    public void bind(SwipeRevealLayout layout, final String key) {
        layout.setSwipeListener(null);
        Boolean opened = states.get(key);
        if (opened != null && opened) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setSwipeListener(new KeyedSwipeListener(this, key));
    }

    public void saveStates(Bundle outState) {
        ArrayList<String> openedKeys = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : states.entrySet()) {
            if (entry.getValue()) {
                openedKeys.add(entry.getKey());
            }
        }
        outState.putStringArrayList(BUNDLE_OPENED_KEYS, openedKeys);
    }

    public void restoreStates(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(BUNDLE_OPENED_KEYS)) {
            return;
        }
        states.clear();
        for (String key : savedInstanceState.getStringArrayList(BUNDLE_OPENED_KEYS)) {
            states.put(key, true);
        }
    }

    /**
     * Stores each settled state of one row under its key.
     */
    public static class KeyedSwipeListener implements SwipeRevealLayout.SwipeListener {
        public final SelectionState selectionState;
        public final String key;

        public KeyedSwipeListener(SelectionState selectionState, String key) {
            this.selectionState = selectionState;
            this.key = key;
        }

        @Override
        public void onStateChanged(SwipeRevealLayout layout, boolean opened) {
            selectionState.states.put(key, opened);
        }
    }
}
