package com.adjust.sdk;

/**
 * Stand-in for the attribution SDK's log levels.
 */
public enum LogLevel
{
	VERBOSE
}
