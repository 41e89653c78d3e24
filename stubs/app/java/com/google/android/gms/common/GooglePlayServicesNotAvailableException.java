package com.google.android.gms.common;

/**
 * Stand-in for the play services' error when they are missing; the stand-in never throws it.
 */
public class GooglePlayServicesNotAvailableException extends Exception
{
}
