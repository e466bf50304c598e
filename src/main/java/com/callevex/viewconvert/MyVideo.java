/*
 * Shows the converted videos kept in the VideoConvert folder on external storage as a grid of
 * thumbnails. onCreate starts LoadVedio only when that folder exists. Its background step lists
 * files whose names start with "convert" into flLst, and as full paths into Global.array, and
 * onPostExecute hands flLst to AlbumAdapter. Tapping a cell stores the path and position in Global
 * and opens VideoPlay, and back, from the button or the system, opens Start_Activity. loadAds and
 * displayInterstitial work with the shared Global.totalClick counter to request and show a
 * full-screen ad.
 */
package com.callevex.viewconvert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideo extends Activity {
	LinearLayout lv_adview;
	/**
	 * Folder to list. LoadVedio.doInBackground sets it just before calling getFileListfromSDCard,
	 * which reads it.
	 */
	private File file;
	/**
	 * Replaced with a new list on every getFileListfromSDCard call; onPostExecute builds the
	 * adapter from this field, and fileNameList holds the same list.
	 */
	List<String> flLst;
	ProgressDialog pDialog;
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;
	Context ctx;
	private List<String> fileNameList;
	GridView grid_video;
	Button b_back;
	TextView backheader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvideoxml);
		ctx=this;
		lv_adview=(LinearLayout) findViewById(R.id.lv_ad_view);
		//AD For Full Screen 
		mInterstitialAd = new InterstitialAd(ctx);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		// Each completed load shows the ad at once, so a request made by loadAds appears without a
		// further call.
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
		grid_video=(GridView)findViewById(R.id.VideogridView);
		backheader=(TextView)findViewById(R.id.tvVideolistname2);
		backheader.setText("My Album");
		b_back=(Button)findViewById(R.id.btnBack);
		b_back.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Counts this tap toward the interstitial before leaving for Start_Activity.
				loadAds();
				Intent i=new Intent(ctx,Start_Activity.class);
				MyVideo.this.finish();
				startActivity(i);
			}
		});
		File myConvert = new File(Environment.getExternalStorageDirectory()+ "/VideoConvert");
		// Without the folder no task runs and the grid gets no adapter, so only the toast appears.
		if(myConvert.exists() && myConvert.isDirectory())
		{
			new LoadVedio().execute();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "No Video Found", Toast.LENGTH_LONG).show();
		}
		// The banner row is shown and loaded only when a network is connected; otherwise lv_adview
		// keeps the visibility set in the layout.
		if (isNetworkAvailable()) {
			lv_adview.setVisibility(View.VISIBLE);
			mAdView = (AdView) findViewById(R.id.ad_view);
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			mAdView.loadAd(adRequest);
		}
	}
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// False both when there is no active network (null info) and when the active one is not
		// connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private List<String> getFileListfromSDCard()
	{
		String state = android.os.Environment.getExternalStorageState();
		// A new empty list is made first, so an unmounted card or a path that is not a directory
		// returns an empty list.
		flLst=new ArrayList<String>();
		if(android.os.Environment.MEDIA_MOUNTED.equals(state))
		{
			if(file.isDirectory())
			{
				File[] listFile = file.listFiles();
				// listFiles returns null when the directory cannot be read; that lists nothing.
				int len=listFile == null ? 0 : listFile.length;
				// Cleared only inside the directory branch; otherwise Global.array keeps its
				// earlier paths. Paths are added in the same order as flLst, so index i in both
				// names the same file.
				Global.array.clear();
				for (int i = 0; i < len; i++) {
					// Matching is by name prefix only, e.g. convert_1.mp4 is listed while clip.mp4
					// is skipped.
					if(listFile[i].getName().startsWith("convert"))
					{
						flLst.add(listFile[i].getName());
						Global.array.add(Environment.getExternalStorageDirectory()+ "/VideoConvert/"+listFile[i].getName());
					}
				}
			}
		}
		return flLst;
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity; the tap is still counted and Start_Activity
		// is started explicitly.
		super.onBackPressed();
		loadAds();
		Intent i=new Intent(ctx,Start_Activity.class);
		finish();
		startActivity(i);
	}
	/**
	 * Grid adapter over the file names in flLst; each cell shows a micro thumbnail made from the
	 * file and the name, and opens VideoPlay when tapped.
	 */
	class AlbumAdapter extends BaseAdapter{
		Context mContext;
		List<String> name= new ArrayList<String>();
		private LayoutInflater infalter;	 
		public AlbumAdapter(Activity context,List<String> imageList)
		{
			mContext = context;
			name=imageList;
			infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		 
		}
		@Override
		public int getCount() {
			return name.size();
		}

		@Override
		public Object getItem(int position) {
			return name.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {	
			// A new cell is inflated on every call and convertView is not reused, so each
			// thumbnail is decoded again whenever a cell is shown.
			View view = infalter.inflate(R.layout.myvideolistfile, null);
			ViewHolder holder = new ViewHolder();
			holder.ivVideoThumb = (ImageView) view
					.findViewById(R.id.image_preview);
			holder.tvVideoName = (TextView) view
					.findViewById(R.id.file_name);
			view.setTag(holder);
			// createVideoThumbnail returns null when it cannot read the file, and
			// setImageBitmap(null) leaves the image empty.
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail("/sdcard/VideoConvert/"+name.get(position),
					MediaStore.Video.Thumbnails.MICRO_KIND);
			holder.ivVideoThumb.setImageBitmap(thumb);
			holder.tvVideoName.setText(name.get(position));
			view.setOnClickListener(new View.OnClickListener() {																				
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					loadAds();
					Intent share_video_activity = new Intent(mContext,VideoPlay.class);
					// Resets stopsongstopfinal and stores the full path and the grid position,
					// which is also the file's index in Global.array, before finishing this screen
					// and opening VideoPlay.
					Global.stopsongstopfinal=0;
					Global.output_filepreview_name=Environment.getExternalStorageDirectory()+ "/VideoConvert/"+name.get(position);
					Global.videofileint=position;
					MyVideo.this.finish();
					mContext.startActivity(share_video_activity);
				}
			});
			return view;
		}
		private class ViewHolder {
			ImageView ivVideoThumb;
			TextView tvVideoName;
		}
	}
	class LoadVedio extends AsyncTask<String,String, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, which keeps the screen blocked until onPostExecute
			// dismisses it.
			pDialog = new ProgressDialog(ctx);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected Boolean doInBackground(String... args) {
			// Runs off the UI thread. file must be set before the listing because
			// getFileListfromSDCard reads it, and the null result is ignored by onPostExecute.
			file = new File(Environment.getExternalStorageDirectory()+ "/VideoConvert/");
			fileNameList = getFileListfromSDCard();
			return null;
		}
		protected void onPostExecute(Boolean result) {
			if (pDialog.isShowing()){
				pDialog.dismiss();
			}
			// Runs on the UI thread after doInBackground returns, so flLst is complete when the
			// adapter is built.
			AlbumAdapter contactadapter=new AlbumAdapter(MyVideo.this, flLst);
			grid_video.setAdapter(contactadapter);
		}
	}
	/**Requests an interstitial on every third click.**/
    protected void loadAds() {
        // Counts up and resets on the third call: totals 1 and 2 do nothing, and 3 resets to 0 and
        // requests an ad, which the listener shows once it loads.
        Global.totalClick++;
        if (Global.totalClick >= 3) {
        	Global.totalClick = 0;
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
   /**Shows the interstitial if it has finished loading.**/
    public void displayInterstitial() {
        // Does nothing while no ad is loaded; the listener calls this again when a load completes.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
