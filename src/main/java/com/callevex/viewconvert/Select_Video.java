/*
 * Lists every video in the external media store, highest _id first, with its thumbnail, name,
 * duration and size. onCreate sets up the ads and starts LoadVedio. Its background step walks the
 * cursor, adding a VideoData to videoList and a thumbnail to bmp at the same index for each row,
 * and onPostExecute passes both lists to VideoCursorAdapter, which handles row taps. The on-screen
 * back button only finishes, while the system back also opens Start_Activity, and both count
 * toward the interstitial through Global.totalClick.
 */
package com.callevex.viewconvert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Select_Video extends Activity {
	LinearLayout lv_adview;
	Button b_back;
	 ProgressDialog pDialog;
	 Cursor videoCursor;
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;
	 ImageLoader imgLoader;
	 LinearLayout lv_main;
	 Context ctx;
	 /**
	  * One entry per videoList entry at the same index; a null entry means no thumbnail could be
	  * made for that row.
	  */
	 ArrayList<Bitmap> bmp;
	 ListView grid_video;
	 /**
	  * Filled in doInBackground; VideoCursorAdapter copies it into its own list.
	  */
	 ArrayList<VideoData> videoList = new ArrayList<VideoData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ctx=this;
		lv_adview=(LinearLayout) findViewById(R.id.lv_ad_view);
		//AD For Full Screen 
		mInterstitialAd = new InterstitialAd(ctx);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("", "Ad Load");
				displayInterstitial();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("", "Ad fail");
			}
		});
		grid_video=(ListView)findViewById(R.id.VideogridViewlist);
		b_back=(Button)findViewById(R.id.btnBack);
		lv_main=(LinearLayout)findViewById(R.id.lv_main_back);
		// Counts the tap toward an interstitial and finishes, returning to whatever screen is
		// below this one.
		b_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAds();
				finish();
			}
		});	
		if(isNetworkAvailable())
		{
			lv_adview.setVisibility(View.VISIBLE);
	    	mAdView = (AdView) findViewById(R.id.ad_view);
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			mAdView.loadAd(adRequest);
		}
		
		new LoadVedio().execute();
	}
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped when imgLoader is null; otherwise both its disc cache and memory cache are
		// emptied as the screen closes.
		if(imgLoader!=null)
		{
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
	}
	@Override
	public void onBackPressed() {
		// Unlike the on-screen button, system back also starts Start_Activity after finishing and
		// counting the press.
		finish();
		loadAds();
		Intent start_activity = new Intent(Select_Video.this, Start_Activity.class);
		startActivity(start_activity);
	} 
	class LoadVedio extends AsyncTask<String,String, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ctx);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected Boolean doInBackground(String... args) {
			bmp=new ArrayList<Bitmap>();
			// Asks only for path, _id, display name, size and duration, sorted by _id descending
			// so rows with higher ids come first.
			videoCursor = managedQuery(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION },
					null, null,
					" _id DESC");
			// A null cursor leaves both lists empty, so the adapter shows no rows.
			if (videoCursor != null) {
				// The loop runs getCount times and calls moveToNext at the end of each pass, so
				// each row is read exactly once.
				videoCursor.moveToFirst();
				for (int i = 0; i < videoCursor.getCount(); i++) {
					// Appends the row's _id as text to the content URI, e.g. _id 42 gives
					// EXTERNAL_CONTENT_URI followed by /42.
					Uri VideoUri = Uri
							.withAppendedPath(
									MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									ContentUtill.getLong(videoCursor));
					try {
						// A failed or null thumbnail adds null, so bmp stays aligned with videoList.
						Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
								ctx.getContentResolver(),
								ContentUtill.getInt(videoCursor,
										MediaStore.Video.Media._ID), MediaStore.Video.Thumbnails.MICRO_KIND,
										new BitmapFactory.Options());
						bmp.add(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
						bmp.add(null);
					}
					String videoName = videoCursor.getString(videoCursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					String videoPath = videoCursor
							.getString(videoCursor
									.getColumnIndex(MediaStore.Video.Media.DATA));
					// The store keeps duration in milliseconds; it is read as an int and turned
					// into display text by TimeUtils.
					String videoduration = ContentUtill
							.getTime(videoCursor, MediaStore.Video.Media.DURATION);
					// Size is kept as text; VideoCursorAdapter parses it back into a long of
					// bytes.
					String videosize = videoCursor
							.getString(videoCursor
									.getColumnIndex(MediaStore.Video.Media.SIZE));
					VideoData videoListData = new VideoData(videoName, VideoUri,
							videoPath,videoduration,videosize);
					videoList.add(videoListData);
					videoCursor.moveToNext();
				}
			}
			return null;
		}
		protected void onPostExecute(Boolean result) {
			if (pDialog.isShowing()){
				pDialog.dismiss();
			}
			// The 1 only fills the adapter's layout field.
			VideoCursorAdapter contactadapter=new VideoCursorAdapter(ctx, videoList, 1, bmp);
			grid_video.setAdapter(contactadapter);
		}
	}
	/**Requests an interstitial on every third click.**/
    protected void loadAds() {
        // Counts up and resets on the third call: totals 1 and 2 do nothing, and 3 resets to 0 and
        // requests an ad, which the listener then shows.
        Global.totalClick++;
        if (Global.totalClick >= 3) {
        	Global.totalClick = 0;
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
   /**Shows the interstitial if it has finished loading.**/
    public void displayInterstitial() {
        // Does nothing until an ad is loaded; the listener calls this again when a load completes.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
