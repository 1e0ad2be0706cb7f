package com.quavelio.surlesailesdelafoi.provider;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.model.Chant;
import com.quavelio.surlesailesdelafoi.utils.SharedPreference;

import java.util.List;

/**
 * Fournit les lignes du widget : un favori par ligne, dans l'ordre enregistré.
 */
public class SafWidgetService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new FavoritesFactory(getApplicationContext());
    }

    private static class FavoritesFactory implements RemoteViewsFactory
    {
        private final Context context;
        private List<Chant> chants;

        FavoritesFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            chants = SharedPreference.getInstance().loadFavorites(context, SharedPreference.FAVORITES);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return chants.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Chant chant = chants.get(position);
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_item);
            row.setTextViewText(R.id.widget_item, chant.getNumero() + " - " + chant.getTitre());
            // completes the provider's click template with the number DisplaySongActivity reads
            row.setOnClickFillInIntent(R.id.widget_item,
                    new Intent().putExtra("com.example.surlesailesdelafoi.EXTRA_ITEM", chant.getNumero()));
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
