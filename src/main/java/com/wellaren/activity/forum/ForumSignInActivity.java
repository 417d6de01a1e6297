package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ufc.live.updates.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;

/**
 * Takes a user name and password, stores them for the forum account and returns RESULT_OK; the
 * account screen then signs in with them.
 */
public final class ForumSignInActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sign_in);
		setContentView(R.layout.forum_sign_in);
		final ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		final ForumAccount account = appContext.forumRepository.getAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				appContext.credentialStore.setUserName(account, ((TextView) findViewById(R.id.user_name)).getText().toString());
				appContext.credentialStore.setPassword(account, ((TextView) findViewById(R.id.password)).getText().toString());
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
