/*
 * Shows a dialog with two cards, linkAccountCard and openMpaisaCard, to start adding a bank
 * account. The dialog has no title and can be cancelled. When isDefault is true, openMpaisaCard is
 * hidden and the image and text switch to the set-as-default wording. The context comes from the
 * two-argument constructor, or from onAttach when none was given, and LinkAccountClickListener
 * needs it to open the link-account screen. isDefault is written to the saved state so setupDialog
 * makes the same choice after the fragment is recreated.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class AddBankDialogFragment extends DialogFragment {
    public CardView linkAccountCard, openMpaisaCard;
    public Context context;
    public boolean isDefault;
    public TextView addBankText;
    public ImageView bankImage;

    public AddBankDialogFragment() {
    }

    /**
     * Only this constructor sets isDefault; on recreation the system uses the empty constructor,
     * and onCreate reads isDefault back from the saved state.
     */
    @SuppressLint("ValidFragment")
    public AddBankDialogFragment(Context context, boolean isDefault) {
        this.context = context;
        this.isDefault = isDefault;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context passed to the constructor wins; the attach context is used only when none was
        // given.
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Passing the current value as the default keeps it if the key is missing; the key
            // must match the one written in onSaveInstanceState.
            isDefault = savedInstanceState.getBoolean("isDefault", isDefault);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isDefault", isDefault);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before any content is set, and setupDialog sets
        // the content later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        return dialog;
    }

    @SuppressLint({"RestrictedApi", "ResourceType"})
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.fragment_add_bank, null);
        linkAccountCard = (CardView) view.findViewById(R.id.cvLinkAccount);
        openMpaisaCard = (CardView) view.findViewById(R.id.cvOpenMpaisa);
        bankImage = (ImageView) view.findViewById(R.id.addBankImage);
        addBankText = (TextView) view.findViewById(R.id.addbank);
        // Only the default-account mode changes the layout; otherwise the inflated layout is shown
        // as it is.
        if (isDefault) {
            openMpaisaCard.setVisibility(View.GONE);
            bankImage.setBackgroundResource(R.xml.ic_faviourite);
            addBankText.setText(R.string.set_as_default_account);
        }
        openMpaisaCard.setOnClickListener(new EmptyClickListener(this));
        // The listener gets the dialog so it can dismiss it before starting the next activity.
        linkAccountCard.setOnClickListener(new LinkAccountClickListener(this, dialog));
        dialog.setContentView(view);
    }
}
