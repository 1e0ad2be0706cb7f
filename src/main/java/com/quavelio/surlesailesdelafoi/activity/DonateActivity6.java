/*
 * Builds the donation choices from four parallel string-array resources and shows them in a
 * vertical RecyclerView. The activity itself is the adapter's click listener. A tapped position
 * indexes the same skus list the adapter displays, so the id passed to BillingService.purchase
 * belongs to the row that was touched. A long toast then reports the outcome.
 */
package com.quavelio.surlesailesdelafoi.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.adapter.DonateAdapter;
import com.quavelio.surlesailesdelafoi.utils.Message;
import com.quavelio.surlesailesdelafoi.utils.Sku;

import java.util.ArrayList;
import java.util.List;

import billing.BillingService;

/**
 * Les options de don ; le service de paiement dit si le don choisi a été payé.
 */
public class DonateActivity6 extends AppCompatActivity implements DonateAdapter.SkuClickListener
{
    /**
     * Filled once in onCreate and shared with the adapter, so a list index and a row position
     * always name the same Sku.
     */
    private final List<Sku> skus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);

        // les options viennent de res/values/arrays.xml
        String[] ids = getResources().getStringArray(R.array.donate_ids);
        String[] titles = getResources().getStringArray(R.array.donate_titles);
        String[] prices = getResources().getStringArray(R.array.donate_prices);
        String[] descriptions = getResources().getStringArray(R.array.donate_descriptions);
        // The loop reads each array at index i up to ids.length. titles, prices and descriptions
        // therefore need at least as many entries as ids, or an ArrayIndexOutOfBoundsException is
        // thrown here.
        for(int i = 0; i < ids.length; i++) skus.add(new Sku(ids[i], titles[i], prices[i], descriptions[i]));

        DonateAdapter adapter = new DonateAdapter(this, skus);
        adapter.setOnSkuClickListener(this);
        RecyclerView list = findViewById(R.id.donate_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View view, int position) {
        boolean paid = BillingService.purchase(skus.get(position).id);
        // The boolean result selects the message: true shows the thanks string, false the not-paid
        // string.
        new Message(this).toastLong(getString(paid ? R.string.donate_thanks : R.string.donate_not_paid));
    }
}
