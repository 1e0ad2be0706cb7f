/*
 * Stand-in for the payment service (Google Play billing), which is not rebuilt here: no payment is
 * ever taken. Only tests may mark an option as paid.
 */
package billing;

public class BillingService
{
    private static String paidSku;

    // Tests only.
    public static void setPaid(String sku) {
        paidSku = sku;
    }

    // Tells whether the payment for the option was taken.
    public static boolean purchase(String sku) {
        return sku.equals(paidSku);
    }
}
