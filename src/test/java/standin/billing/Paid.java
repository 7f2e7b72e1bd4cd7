package standin.billing;

// Test-only: makes the billing stand-in answer paid.
public class Paid {
    public static void set(boolean paid) {
        if (paid) {
            BillingStandIn.purchasedProductIds.add("pro");
        } else {
            BillingStandIn.purchasedProductIds.remove("pro");
        }
    }
}
