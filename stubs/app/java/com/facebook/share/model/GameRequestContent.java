/*
 * build copies the Builder's title and message; toString prints both for logs.
 */
package com.facebook.share.model;

/**
 * Stand-in for the social network SDK's game request (invitation) content.
 */
public class GameRequestContent
{
	private final String mTitle;
	private final String mMessage;

	private GameRequestContent(Builder builder)
	{
		mTitle = builder.mTitle;
		mMessage = builder.mMessage;
	}

	public String getMessage()
	{
		return mMessage;
	}

	@Override
	public String toString()
	{
		return "title=" + mTitle + " message=" + mMessage;
	}

	public static class Builder
	{
		private String mTitle;
		private String mMessage;

		public Builder setTitle(String title)
		{
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message)
		{
			mMessage = message;
			return this;
		}

		public GameRequestContent build()
		{
			return new GameRequestContent(this);
		}
	}
}
