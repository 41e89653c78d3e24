package com.google.android.gms.common;

/**
 * Stand-in for the play services' error when they need an update; the stand-in never throws it.
 */
public class GooglePlayServicesRepairableException extends Exception
{
}
