/*
 * Downloads an image on a new background thread and decodes it, then posts back to the view's UI
 * thread to set the image and show holder. On any failure it logs and leaves both this view and
 * holder unchanged, so holder keeps whatever visibility it had.
 */
package com.melsavan.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melsavan.utils.Logger;

import java.io.InputStream;
import java.net.URL;

/** An image loaded from a URL; the view that holds it is shown once the image has come. */
public class RemoteImageView extends ImageView {
	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(final String uri, final View holder) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap image = null;
				try {
					InputStream in = new URL(uri).openStream();
					image = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					// Any exception, whether a bad URL, a network error or a read error, ends here
					// with image still null.
					Logger.error("image " + uri + ": " + e);
				}
				final Bitmap loaded = image;
				// post runs the block on the UI thread, where view changes must happen.
				post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null) {
							setImageBitmap(loaded);
							holder.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();
	}
}
