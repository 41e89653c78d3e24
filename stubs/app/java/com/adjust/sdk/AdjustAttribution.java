package com.adjust.sdk;

/**
 * Stand-in for the attribution SDK's attribution data; the stand-in SDK never reports one.
 */
public class AdjustAttribution
{
}
