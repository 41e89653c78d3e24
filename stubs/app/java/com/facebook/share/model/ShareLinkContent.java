/*
 * build copies the four Builder values without checks; toString prints them all for ShareDialog's
 * log, and ShareDialog checks the two Uris.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the social network SDK's link to share: it keeps what the builder is handed.
 */
public class ShareLinkContent
{
	private final String mTitle;
	private final String mDescription;
	private final Uri mContentUrl;
	private final Uri mImageUrl;

	private ShareLinkContent(Builder builder)
	{
		mTitle = builder.mTitle;
		mDescription = builder.mDescription;
		mContentUrl = builder.mContentUrl;
		mImageUrl = builder.mImageUrl;
	}

	public Uri getContentUrl()
	{
		return mContentUrl;
	}

	public Uri getImageUrl()
	{
		return mImageUrl;
	}

	@Override
	public String toString()
	{
		return "title=" + mTitle + " description=" + mDescription + " url=" + mContentUrl + " image=" + mImageUrl;
	}

	public static class Builder
	{
		private String mTitle;
		private String mDescription;
		private Uri mContentUrl;
		private Uri mImageUrl;

		public Builder setContentTitle(String title)
		{
			mTitle = title;
			return this;
		}

		public Builder setContentDescription(String description)
		{
			mDescription = description;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl)
		{
			mContentUrl = contentUrl;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl)
		{
			mImageUrl = imageUrl;
			return this;
		}

		public ShareLinkContent build()
		{
			return new ShareLinkContent(this);
		}
	}
}
