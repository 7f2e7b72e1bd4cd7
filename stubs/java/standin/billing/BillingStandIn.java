// Stand-in for the billing/store service (e.g. Google Play Billing), which is not rebuilt here.
// It answers whether a product was bought from a set that nothing in the app fills, so the user
// is always unpaid; only test code in src/test/java/standin/billing/ may add to it.
package standin.billing;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class BillingStandIn {
    static final Set<String> purchasedProductIds = new HashSet<>();

    public static Task<Boolean> hasActiveSubscription(Context context, String productId) {
        return Tasks.forResult(purchasedProductIds.contains(productId));
    }
}
