/*
 * A home-screen widget listing the stored favourites. When an update broadcast arrives without
 * ids, onReceive fills in every widget id of this provider, then hands the intent to
 * AppWidgetProvider, which calls onUpdate. onUpdate rebuilds one RemoteViews tree with a row per
 * favourite, and each row opens DisplaySongActivity on its chant.
 */
package com.quavelio.surlesailesdelafoi.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;
import com.quavelio.surlesailesdelafoi.model.Chant;
import com.quavelio.surlesailesdelafoi.utils.SharedPreference;

import java.util.List;

/**
 * Widget de l'écran d'accueil : les favoris dans leur ordre enregistré, un toucher ouvre le cantique.
 */
public class SafWidgetProvider extends AppWidgetProvider
{
    @Override
    public void onReceive(Context context, Intent intent) {
        // DisplaySongActivity and FavouriteActivity send the update without ids: all of ours are refreshed
        if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            // AppWidgetProvider calls onUpdate only when the id array is present and non-empty.
            // Without these ids the broadcast would change nothing.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, SafWidgetProvider.class)));
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        List<Chant> chants = SharedPreference.getInstance().loadFavorites(context, SharedPreference.FAVORITES);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_saf);
        // An empty favourites list shows the empty-state view instead of rows.
        views.setViewVisibility(R.id.widget_empty, chants.isEmpty() ? View.VISIBLE : View.GONE);
        for(int i = 0; i < chants.size(); i++) {
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_item);
            // Example row text: numero "12" and a title give "12 - " followed by the title.
            row.setTextViewText(R.id.widget_item, chants.get(i).getNumero() + " - " + chants.get(i).getTitre());
            // "widget" makes back return to the main screen
            Intent song = new Intent(context, DisplaySongActivity.class).putExtra("widget", true)
                    .putExtra("com.example.surlesailesdelafoi.EXTRA_ITEM", chants.get(i).getNumero());
            // Using i as the request code keeps each row's PendingIntent distinct. Intents that
            // differ only in extras would otherwise resolve to one, and every row would open the
            // same chant.
            row.setOnClickPendingIntent(R.id.widget_item, PendingIntent.getActivity(context, i, song,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // Rows go into a fresh RemoteViews built on each update, so rows from the previous
            // update are not carried over.
            views.addView(R.id.widget_list, row);
        }
        // The same views are sent to every id, so all instances of the widget show the same list.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
