/*
 * Start screen: once its layout is set, the app_btn button opens ImageViewerActivity with an
 * explicit intent.
 */
package com.jallavio.jokeswithpictures;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Get a reference to the button
		Button appButton = (Button) findViewById(R.id.app_btn);
		// Set its click listener
		appButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// MainActivity.this supplies the Context; a bare this here would be the anonymous
				// listener, which is not a Context.
				startActivity(new Intent(MainActivity.this, ImageViewerActivity.class));
			}
		});
	}
}
