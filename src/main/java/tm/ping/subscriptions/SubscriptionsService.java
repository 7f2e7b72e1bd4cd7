package tm.ping.subscriptions;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import standin.billing.BillingStandIn;

public class SubscriptionsService {
    private static final String PRO_PRODUCT_ID = "pro";

    /** Whether the user has an active pro subscription, asked of the billing service. */
    public static Task<Boolean> isProUser(Context context) {
        return BillingStandIn.hasActiveSubscription(context, PRO_PRODUCT_ID);
    }
}
