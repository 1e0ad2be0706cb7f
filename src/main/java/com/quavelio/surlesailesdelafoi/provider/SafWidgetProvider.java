package com.quavelio.surlesailesdelafoi.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;

/**
 * Widget de l'écran d'accueil : la liste des favoris dans leur ordre enregistré (SafWidgetService),
 * un toucher ouvre le cantique.
 */
public class SafWidgetProvider extends AppWidgetProvider
{
    @Override
    public void onReceive(Context context, Intent intent) {
        // DisplaySongActivity and FavouriteActivity send the update without ids: all of ours are refreshed
        if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, SafWidgetProvider.class)));
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // each row fills in the song number (SafWidgetService); "widget" makes back return to the main screen
        Intent song = new Intent(context, DisplaySongActivity.class).putExtra("widget", true);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_saf);
        views.setRemoteAdapter(R.id.widget_list, new Intent(context, SafWidgetService.class));
        views.setEmptyView(R.id.widget_list, R.id.widget_empty);
        views.setPendingIntentTemplate(R.id.widget_list, PendingIntent.getActivity(context, 0, song,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        // the lists read the stored favourites again
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list);
    }
}
