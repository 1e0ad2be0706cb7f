/*
 * Binds a list of Sku donation options to rows showing title, price and description, each with a
 * coloured image background. A row tap is forwarded with its position to the listener set by
 * setOnSkuClickListener; without one, taps are ignored. Background colours come from a fixed cycle
 * that advances on every bind.
 */
package com.quavelio.surlesailesdelafoi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.utils.Sku;

import java.util.List;

public class DonateAdapter extends RecyclerView.Adapter<DonateAdapter.MyViewHolder>
{
    /**
     * Static, so shared by all DonateAdapter instances; each constructor resets it to 0.
     */
    private static int colorIndex;
    /**
     * Five colour resource ids, used in this order.
     */
    private final int[] colors = {R.color.brown, R.color.black, R.color.icon_tint_normal, R.color.timestamp, R.color.bordeau};
    private final Context context;
    private final List<Sku> skus;
    private SkuClickListener listener;

    public DonateAdapter(Context context, List<Sku> skus) {
        this.context = context;
        this.skus = skus;
        colorIndex = 0;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.donate_list_item, null);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView title;
        public TextView price;
        public TextView description;
        public ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            price = itemView.findViewById(R.id.price);
            image = itemView.findViewById(R.id.image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) while the row is being removed
                // or before layout.
                listener.onClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        Sku sku = skus.get(i);

        myViewHolder.title.setText(sku.title);
        myViewHolder.price.setText(sku.price);
        myViewHolder.description.setText(sku.description);
        // colors holds resource ids, resolve them to color values
        myViewHolder.image.setBackgroundColor(ContextCompat.getColor(context, colors[colorIndex]));

        // The colour follows bind order, not item position, and cycles through every colour, so a
        // rebound row may get a different one.
        colorIndex++;
        // Example: after the fifth bind the index becomes 4+1=5, and 5 % 5 wraps it back to the
        // first colour.
        colorIndex %= colors.length;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given at construction.
        return skus.size();
    }

    public void setOnSkuClickListener(SkuClickListener listener) {
        this.listener = listener;
    }

    public interface SkuClickListener {
        void onClick(View view, int position);
    }
}
