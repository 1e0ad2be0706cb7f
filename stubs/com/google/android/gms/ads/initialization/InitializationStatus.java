/*
 * Stand-in for the AdMob initialization status: it carries nothing.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus
{
}
