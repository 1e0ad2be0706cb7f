package com.quavelio.surlesailesdelafoi;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavelio.surlesailesdelafoi.activity.DonateActivity6;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DonateActivity6Test
{
    @After
    public void unpaid() {
        BillingService.setPaid(null);
    }

    @Test
    public void listsEveryOptionAndAChoiceIsReportedUnpaidUnlessTheServiceTookIt() {
        DonateActivity6 donate = Robolectric.buildActivity(DonateActivity6.class).setup().get();
        RecyclerView list = donate.findViewById(R.id.donate_list);
        String[] titles = donate.getResources().getStringArray(R.array.donate_titles);
        String[] prices = donate.getResources().getStringArray(R.array.donate_prices);
        assertEquals(3, list.getChildCount());
        for(int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(list.getChildAt(i), R.id.title));
            assertEquals(prices[i], text(list.getChildAt(i), R.id.price));
        }

        list.getChildAt(1).performClick();
        assertEquals(donate.getString(R.string.donate_not_paid), ShadowToast.getTextOfLatestToast());

        // le service n'a pris que le deuxième : seul celui-là remercie
        BillingService.setPaid("don_moyen");
        list.getChildAt(0).performClick();
        assertEquals(donate.getString(R.string.donate_not_paid), ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).performClick();
        assertEquals(donate.getString(R.string.donate_thanks), ShadowToast.getTextOfLatestToast());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
