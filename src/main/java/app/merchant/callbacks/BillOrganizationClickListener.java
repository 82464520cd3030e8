/*
 * Routes a tap on a bill organization row by the type the listener was built with. Type 0 and type
 * 1 each open a fixed payment activity. Any other type starts a bills request for this listener's
 * organization, using the activity held by the adapter.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AllBillActivity;
import af.hesab.app.merchant.activities.BillPaymentActivity;
import af.hesab.app.merchant.activities.OqaabPaymentActivity;
import af.hesab.app.merchant.model.BillOrganizations;

import android.content.Intent;
import android.view.View;

public class BillOrganizationClickListener implements View.OnClickListener{

    public final AllBillActivity.OrganizationAdapter holder;
    public final BillOrganizations organization;
    public final int type;

    public BillOrganizationClickListener(AllBillActivity.OrganizationAdapter holder, int type, BillOrganizations organization){
        this.holder = holder;
        this.type = type;
        this.organization = organization;
    }
    @Override
    public void onClick(View v) {
        // The type is fixed at construction, so every row sharing this listener takes the same
        // branch.
        if (type == 0) {
            Intent intent = new Intent(holder.activity, BillPaymentActivity.class);
            holder.activity.startActivity(intent);
        } else if(type == 1){
            Intent intent = new Intent(holder.activity, OqaabPaymentActivity.class);
            holder.activity.startActivity(intent);
        }else{
            // The organization's priority is sent as the id and turned into a string at the call.
            // The description joins a fixed URL prefix with the address and then the name: address
            // "a/" and name "b" give the prefix followed by "a/b".
            int orgId = organization.getPriority();
            String phoneNumber = organization.getPhone();
            String desc = "https://bills.example/" + organization.getAddress() + organization.getName();
            AllBillActivity.startOrgBillsRequest(holder.activity, ""+orgId, phoneNumber, desc);
        }

    }
}
