/*
 * Wraps Toast so that a message shows with one call, long or short, using the context given at
 * construction.
 */
package com.quavelio.surlesailesdelafoi.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Affiche les messages courts de l'application.
 */
public class Message
{
    private final Context context;

    public Message(Context context) {
        this.context = context;
    }

    public void toastLong(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public void toastShort(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
