package com.peldevik.overseas.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the game-services account service (its sign-in screen and its server's answer).
 * A plain screen: the user name entered signs in to that account, bound to it; an empty name
 * signs in to a new guest account, bound to none; Cancel answers the failure -1.
 * Views: the name is android.R.id.edit, Sign in android.R.id.button1, Cancel android.R.id.button2.
 */
public class AccountSignInActivity extends Activity {
	public interface Answer {
		void onSignedIn(String userId, String userName, String boundAccount, long timestamp, String sign);

		void onFailed(int code, String desc);
	}

	private static Answer pending;

	/** context need not be an Activity. */
	public static void signIn(Context context, Answer answer) {
		pending = answer;
		context.startActivity(new Intent(context, AccountSignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText name = new EditText(this);
		name.setId(android.R.id.edit);
		name.setHint("User name (empty: guest)");
		layout.addView(name);
		Button signIn = new Button(this);
		signIn.setId(android.R.id.button1);
		signIn.setText("Sign in");
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = name.getText().toString().trim();
				String bound = userName;
				long timestamp = System.currentTimeMillis() / 1000;
				String userId = "u" + Integer.toHexString(userName.hashCode());
				if (userName.isEmpty()) {
					userId = "g" + timestamp;
					userName = "guest" + timestamp;
				}
				Answer answer = pending;
				pending = null;
				finish();
				answer.onSignedIn(userId, userName, bound, timestamp, "standin:" + userId + ":" + timestamp);
			}
		});
		layout.addView(signIn);
		Button cancel = new Button(this);
		cancel.setId(android.R.id.button2);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Answer answer = pending;
				pending = null;
				finish();
				answer.onFailed(-1, "cancelled");
			}
		});
		layout.addView(cancel);
		setContentView(layout);
	}
}
