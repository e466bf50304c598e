package com.callevex.viewconvert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Splesh_Activity extends Activity {
	Context ctx;
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.splesh_activity);
	    ctx=this;
	    // Create a Thread for splash screen timer:
	    Thread background = new Thread() {
	      public void run() {

	        try {
	          // Thread will sleep for 2000 milliseconds
	          sleep(2000);


	          // After 2000 milliseconds (2 sec) jump to the start activity
     Intent start_activity = new Intent(Splesh_Activity.this, Start_Activity.class);
	          startActivity(start_activity);
	          finish();
	        }
	        catch (Exception e) {

	        }
	      }
	    };

	    // start the background thread
	    background.start();

	  }
}
