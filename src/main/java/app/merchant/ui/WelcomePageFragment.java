/*
 * Displays one welcome page. newInstance stores the icon, title and text resource ids in the
 * arguments, onCreate copies them into fields, and onCreateView sets them on the inflated views.
 * Keeping them in the arguments lets a recreated fragment rebuild the same page.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class WelcomePageFragment extends Fragment {
    private int titleRes;
    private int textRes;
    private int iconRes;
    private TextView titleView;
    private TextView textView;
    private ImageView iconView;

    public static WelcomePageFragment newInstance(int iconRes, int titleRes, int textRes) {
        WelcomePageFragment fragment = new WelcomePageFragment();
        Bundle args = new Bundle();
        args.putInt("icon", iconRes);
        args.putInt("title", titleRes);
        args.putInt("text", textRes);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The fragment must be made through newInstance, because getArguments() is read without a null
     * check; a missing key falls back to 0.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        iconRes = args.getInt("icon", 0);
        titleRes = args.getInt("title", 0);
        textRes = args.getInt("text", 0);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_pager_welcome_page, container, false);
        iconView = (ImageView) rootView.findViewById(R.id.ivPicutres);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        textView = (TextView) rootView.findViewById(R.id.tvText);
        iconView.setImageResource(iconRes);
        titleView.setText(titleRes);
        textView.setText(textRes);
        return rootView;
    }
}
