package com.quavelio.surlesailesdelafoi;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavelio.surlesailesdelafoi.activity.DonateActivity6;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import billing.BillingService;

import static com.quavelio.surlesailesdelafoi.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DonateActivity6Test
{
    @Test
    public void listsEveryOptionAndAChoiceIsReportedUnpaidUnlessTheServiceTookIt() throws Exception {
        DonateActivity6 donate = open(DonateActivity6.class, null);
        RecyclerView list = donate.findViewById(R.id.donate_list);
        String[] prices = donate.getResources().getStringArray(R.array.donate_prices);
        assertEquals(3, list.getChildCount());
        assertEquals(donate.getResources().getStringArray(R.array.donate_titles)[2], ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
        assertEquals(prices[2], ((TextView) list.getChildAt(2).findViewById(R.id.price)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(donate.getString(R.string.donate_not_paid), ShadowToast.getTextOfLatestToast());

        // seul un paiement pris remercie
        Field paid = BillingService.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        list.getChildAt(1).performClick();
        paid.set(null, false);
        assertEquals(donate.getString(R.string.donate_thanks), ShadowToast.getTextOfLatestToast());
    }
}
