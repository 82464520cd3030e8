/*
 * Click listener that starts DirectPaymentActivity, using the fragment held by the given
 * CategoryAdapter both as the context and to launch it.
 */
package app.merchant.ui;

import af.hesab.app.merchant.activities.DirectPaymentActivity;

import android.content.Intent;
import android.view.View;

public class DirectPaymentClickListener implements View.OnClickListener {

  private final MyShopFragment.CategoryAdapter adapter;

  public DirectPaymentClickListener(MyShopFragment.CategoryAdapter adapter) {this.adapter = adapter;}

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(adapter.fragment.getContext(), DirectPaymentActivity.class);
    adapter.fragment.startActivity(intent);
  }
}
