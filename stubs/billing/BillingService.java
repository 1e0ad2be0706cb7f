/*
 * Stand-in for the payment service (Google Play billing), which is not rebuilt here: no payment is
 * ever taken.
 */
package billing;

public class BillingService
{
    // Tells whether the payment for the option was taken.
    public static boolean purchase(String sku) {
        return false;
    }
}
