/*
 * Shows the menu layout and gives each of its two buttons an explicit intent to its screen. The
 * menu does not finish itself when it starts another screen.
 */
package com.callevex.viewconvert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The menu: one button opens Select_Video, the other MyVideo ("My Album").
 */
public class Start_Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they find no buttons.
		setContentView(R.layout.start_activity);
		findViewById(R.id.btnSelectVideo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Start_Activity.this, Select_Video.class));
			}
		});
		findViewById(R.id.btnMyAlbum).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Start_Activity.this, MyVideo.class));
			}
		});
	}
}
