/*
 * Plays a chosen video, lets the user mark a slice with a two-thumb seek bar and pick an output
 * format, then converts that slice with ffmpeg through LoadJNI into the VideoConvert folder on
 * external storage. onCreate binds the views and ads and starts LoadVideoFile1, which reads the
 * source path, builds the format list, folders and listeners, and sets up the seek bar once the
 * player is prepared. The seek bar listener keeps the slice length in Global.difference, and the
 * trim button starts TranscdingBackground, which reads that length, the left thumb and
 * Global.video_format to build the command. Playback runs from the left thumb, and StateObserver
 * stops it at the right thumb. Every third counted tap requests an interstitial ad, which is shown
 * as soon as it loads.
 */
package com.callevex.viewconvert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.util.ArrayList;

public class ViewVideo extends Activity {

	/**
	 * Holds the source filename, set in LoadVideoFile1.onPostExecute and read back to give the
	 * VideoView its path.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	/**
	 * Set to the first entry left in the format list after the source format is removed, and only
	 * when the source extension matches an entry.
	 */
	public static String outputformat = null;
	/**
	 * Static source path, filled in by LoadVideoFile1 from the intent and read by the trim check
	 * and the ffmpeg command.
	 */
	static String path = null;
	String demoVideoFolder = null;
	/**
	 * Path of vk.log inside workFolder; it stays null until LoadVideoFile1.onPostExecute runs.
	 */
	String vkLogPath = null;
	String workFolder = null;
	Button btnPlay;
	TextView trimButton, tvEndVideo, tvStartVideo, spinner_convert;
	String convertedFileName;
	VideoView vvScreen;
	VideoSliceSeekBar seekVideo;
	ProgressDialog pd;
	Context ctx;
	RelativeLayout rl_videoplayer;
	ArrayList<String> format_items_list;
	ProfileupdatelistAdpter adpter1;
	AlertDialog alert;
	private AdView mAdView;
	LinearLayout lv_adview;
	Button btnBack;
	/**
	 * Written by the transcoding thread in doInBackground and read afterwards in onPostExecute on
	 * the UI thread.
	 */
	private boolean commandValidationFailedFlag = false;

	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_view);
		ctx = this;
		lv_adview = (LinearLayout) findViewById(R.id.lv_ad_view);
		rl_videoplayer = (RelativeLayout) findViewById(R.id.rl_videoplayer);
		trimButton = (TextView) findViewById(R.id.trimbut);
		vvScreen = (VideoView) findViewById(R.id.videoView1);
		btnPlay = (Button) findViewById(R.id.buttonply);
		tvStartVideo = (TextView) findViewById(R.id.left_pointer);
		tvEndVideo = (TextView) findViewById(R.id.right_pointer);
		seekVideo = (VideoSliceSeekBar) findViewById(R.id.sbVideo);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back tap counts toward the ad tap counter before the activity closes.
				loadAds();
				finish();
			}
		});
		mInterstitialAd = new InterstitialAd(ctx);
		mInterstitialAd.setAdUnitId(getResources()
				.getString(R.string.ad_unit_id));
		// Any ad loaded through loadAds is shown at once, because onAdLoaded calls
		// displayInterstitial.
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
		// The banner is requested only when a connected network exists; otherwise lv_adview keeps
		// the visibility set in the layout.
		if (isNetworkAvailable() == true) {
			lv_adview.setVisibility(View.VISIBLE);
			mAdView = (AdView) findViewById(R.id.ad_view);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			mAdView.loadAd(adRequest);
		}
		// The rest of the setup happens when this task finishes, so the trim button has no
		// listener until then.
		new LoadVideoFile1().execute();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as unavailable
		// here.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Toggles playback. Pausing still schedules one more onEverySecond tick, which updates the
	 * label once and stops because the video is no longer playing. Starting always seeks to the
	 * left thumb, so playback restarts at the slice start and does not resume from the pause
	 * point, and StateObserver then polls until the right thumb.
	 */
	private void performVideoViewClick() {
		if (vvScreen.isPlaying()) {
			seekVideo.postDelayed(onEverySecond, 1000);
			vvScreen.pause();
			seekVideo.setSliceBlocked(false);
			seekVideo.removeVideoStatusThumb();
		} else {
			seekVideo.postDelayed(onEverySecond, 1000);
			vvScreen.seekTo(seekVideo.getLeftProgress());
			vvScreen.start();
			seekVideo.setSliceBlocked(true);
			seekVideo.videoPlayingProgress(seekVideo.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * With display2DigitsInMinsSection false, 125000 ms gives "2:05". Minutes are never folded
	 * into hours, so 3725000 ms gives "62:05".
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		int totalSeconds = timeInMills / 1000;
		int minutes = totalSeconds / 60;
		// The seconds within the minute. For 125000 ms: totalSeconds 125, minutes 2, seconds 5,
		// giving "02:05". Milliseconds are truncated, not rounded.
		int seconds = totalSeconds - minutes * 60;
		String result = "";
		if (display2DigitsInMinsSection && minutes < 10)
			result += "0";
		result += minutes + ":";
		if (seconds < 10)
			result += "0" + seconds;
		else
			result += seconds;
		return result;
	}

	/**
	 * Shows the current position in the start label once a second and reschedules itself only
	 * while the video plays, so the loop ends one tick after a pause.
	 */
	private Runnable onEverySecond = new Runnable() {
		@Override
		public void run() {
			if (seekVideo != null) {
				tvStartVideo.setText(getTimeForTrackFormat(
						vvScreen.getCurrentPosition(), true));
			}
			if (vvScreen.isPlaying()) {
				seekVideo.postDelayed(onEverySecond, 1000);
			}
		}
	};

	/* Runs the ffmpeg conversion of the selected slice in the background */
	public class TranscdingBackground extends AsyncTask<String, Integer, Integer> {

		private ProgressDialog progressDialog;
		private Activity _act;

		public TranscdingBackground(Activity act) {
			_act = act;
		}

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(_act);
			progressDialog
					.setMessage("Converting Video Please wait a momment...");
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... paths) {
			Log.i("ffmpeg4android", "doInBackground started...");

			PowerManager pm = (PowerManager) _act
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running during the conversion even if the screen
			// turns off; the finally block releases it.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"VK_LOCK");
			Log.d("ffmpeg4android", "Acquire wake lock");
			wl.acquire();


			// The start is the left thumb, not the label, which onEverySecond overwrites while playing.
			String startTime = getTimeForTrackFormat(seekVideo.getLeftProgress(), true);
			System.out.println("hrllo" + Global.difference);
			// The timestamp keeps each output name distinct, and the extension is the chosen
			// format lower-cased, so "Mp4" gives ".mp4"; the default is "avi".
			convertedFileName = "convert" + System.currentTimeMillis() + "."
					+ Global.video_format.toLowerCase();

			// The -ss start is the left thumb and the -t length is Global.difference, both in
			// mm:ss form. Because the conversion reads these values,
			// the slice the user sees is the slice that gets converted. Seconds are truncated, so
			// a 9500 ms slice is passed as "00:09".
			String[] complexCommand = {"ffmpeg", "-y", "-i", path, "-r",
					"20", "-s", "352x288", "-b", "400k", "-acodec", "aac",
					"-strict", "experimental", "-ac", "1", "-ar", "8000",
					"-ab", "24k", "-ss", startTime, "-t" , getTimeForTrackFormat(Global.difference, true),
					Environment.getExternalStorageDirectory().getPath()
							+ "/VideoConvert/" + convertedFileName };

			// Output is scaled to 352x288 at 20 frames per second and 400k video bitrate, with
			// mono AAC audio at 8000 Hz and 24k.
			LoadJNI vk = new LoadJNI();
			// Cleared before each run so that an earlier failure does not mark this run as failed.
			commandValidationFailedFlag = false;
			try {

				vk.run(complexCommand, workFolder, getApplicationContext());

				// copying vk.log (internal native log) to the videokit folder
				// for more info support
				GeneralUtils.copyFileToFolder(vkLogPath, demoVideoFolder);

			} catch (Throwable e) {
				// Any Throwable, including an Error raised by the native run, is treated as a
				// failed command.
				Log.e("ffmpeg4android", "vk run exeption.", e);
				commandValidationFailedFlag = true;
			} finally {
				// A wake lock released more times than it was acquired throws, so it is released
				// only while held.
				if (wl.isHeld()) {
					wl.release();
				} else {
					Log.i("ffmpeg4android",
							"Wake lock is already released, doing nothing");
				}
			}
			Log.i("ffmpeg4android", "doInBackground finished");
			// The result is always 0. onPostExecute decides success from the flag and the status
			// line in the log.
			return Integer.valueOf(0);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onCancelled() {
			Log.i("ffmpeg4android", "onCancelled");
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(final Integer result) {
			Log.i("ffmpeg4android", "onPostExecute");
			progressDialog.dismiss();
			super.onPostExecute(result);
			String status = "";
			// Return Code is known only if commandValidationFailedFlag is false
			if (commandValidationFailedFlag) {
				status = "Command Vaidation Failed";
			} else {
				// Reads the status line that the native run wrote into vk.log.
				status = GeneralUtils.getReturnCodeFromLog(vkLogPath);
			}
			final String status1 = status;
			// onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
			// straight away.
			runOnUiThread(new Runnable() {
				public void run() {
					// A failed run shows the log's path. Any other status than these shows no message
					// and leaves the activity open.
					if (commandValidationFailedFlag || status1.equals("Transcoding Status: Failed")) {
						Toast.makeText(ctx,
								"Check: " + vkLogPath + " for more information.", Toast.LENGTH_LONG).show();
					} else if (status1.equals("Transcoding Status: Finished OK")) {
						Toast.makeText(
								ctx,
								"Successfully  Created "
										+ Environment
												.getExternalStorageDirectory()
												.getPath()
										+ "/VideoConvert/"
										+ convertedFileName, Toast.LENGTH_LONG)
								.show();
						// On success the activity opens MyVideo and closes itself.
						Intent i = new Intent(ctx, MyVideo.class);
						startActivity(i);
						finish();
					}
				}
			});
		}
	}

	/* Reads the selected video and sets up the player and controls */
	class LoadVideoFile1 extends AsyncTask<String, String, Boolean> {

		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ctx);
			pd.setMessage("Please wait...");
			pd.setIndeterminate(false);
			// The dialog cannot be dismissed by the user, which blocks input until the path has
			// been read.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			// The path comes from the intent's "videofilename" extra.
			path = getIntent().getExtras().getString("videofilename");
			// The result is not used; onPostExecute receives null.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			videoPlayerState.setFilename(path);
			vvScreen.setVideoPath(videoPlayerState.getFilename());
			vvScreen.seekTo(100);
			spinner_convert = (TextView) findViewById(R.id.sp_convert);
			format_items_list = new ArrayList<String>();
			format_items_list.add("Avi");
			format_items_list.add("Flv");
			format_items_list.add("Mp4");
			format_items_list.add("Mkv");
			format_items_list.add("Mov");
			format_items_list.add("Mpg");
			format_items_list.add("Mpeg");
			format_items_list.add("Wmv");
			// The default output format stays "avi" until the user picks an entry from the list.
			Global.video_format = "avi";

			// Takes the text after the last dot as the source format; with no dot, lastIndexOf
			// gives -1 and the whole name is used. For "clip.MP4" this yields "MP4", which the
			// loop turns into "Mp4".
			int i = videoPlayerState.getFilename().lastIndexOf(".");
			String sourceFormat = videoPlayerState.getFilename().substring(i + 1);
			for (String format : format_items_list)
				if (format.equalsIgnoreCase(sourceFormat))
					sourceFormat = format;

			// The list match is case-sensitive, which is why the loop first swaps in the list's
			// own spelling; the matched format is then removed so the user cannot pick the source
			// format, leaving seven entries.
			if (format_items_list.contains(sourceFormat)) {
				format_items_list.remove(sourceFormat);
				outputformat = format_items_list.get(0);
			}

			// A new dialog and adapter are built on every tap, both over the same
			// format_items_list.
			spinner_convert.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					View promptView = LayoutInflater.from(ctx).inflate(
							R.layout.citypoup, null);
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							ctx);

					alertDialogBuilder.setView(promptView);
					alertDialogBuilder.setCancelable(true);

					ListView lv = (ListView) promptView
							.findViewById(R.id.citylistView);
					adpter1 = new ProfileupdatelistAdpter(ctx, format_items_list);
					lv.setAdapter(adpter1);

					// create an alert dialog
					alert = alertDialogBuilder.create();
					alert.show();

					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							// The position indexes the same list the adapter shows, so the picked
							// text matches the row.
							Global.video_format = format_items_list
									.get(position);
							spinner_convert.setText(Global.video_format);

							alert.dismiss();
						}

					});
				}

			});

			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/VideoConvert");
			// mkdir creates only the last folder and returns false on failure, which is not
			// checked here.
			if (!folder.exists())
				folder.mkdir();

			demoVideoFolder = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/VideoConvert/";

			// Internal files directory with a trailing slash; ffmpeg runs in this folder and
			// vk.log is written here.
			workFolder = getApplicationContext().getFilesDir() + "/";
			vkLogPath = workFolder + "vk.log";
			// Copies the library's license file from the assets into workFolder when it is needed.
			GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(ViewVideo.this,
					workFolder);
			vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(getApplicationContext(),
							"Video Player Not Supproting", Toast.LENGTH_LONG)
							.show();
					// Returning true marks the error as handled, so the player does not go on to
					// report completion.
					return true;
				}
			});
			// The duration is known only once the player is prepared, so the seek bar range and
			// the play button listener are set here; taps on play do nothing before this point.
			vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {

					seekVideo
							.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {

								@Override
								public void SeekBarValueChanged(int leftThumb,
																int rightThumb) {

									// Slice length in ms, which the conversion uses for -t; a left
									// thumb of 2000 and a right thumb of 12000 give 10000, passed
									// as "00:10".
									Global.difference = rightThumb - leftThumb;
									tvStartVideo
											.setText(getTimeForTrackFormat(
													leftThumb, true));
									tvEndVideo.setText(getTimeForTrackFormat(
											rightThumb, true));
								}
							});

					seekVideo.setMaxValue(mp.getDuration());
					seekVideo.setLeftProgress(0);
					seekVideo.setRightProgress(mp.getDuration());
					// Sets a tenth of the duration as the minimum gap between the thumbs, 6000 ms
					// for a 60000 ms clip.
					seekVideo.setProgressMinDiff(mp.getDuration() / 10);

					btnPlay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadAds();
							performVideoViewClick();

						}
					});
				}
			});

			vvScreen.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the touch unconsumed, so the VideoView's own touch
					// handling still runs.
					return false;
				}
			});
			trimButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadAds();
					// The conversion starts only if the source file exists and is not empty.
					if (GeneralUtils.checkIfFileExistAndNotEmpty(path)) {
						new TranscdingBackground(ViewVideo.this).execute();
					} else { // file does not exist, cannot work on it..
						Toast.makeText(getApplicationContext(),
								path + " not found", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * Created during field setup on the main thread, so this Handler uses the main looper and
	 * handleMessage runs on the UI thread.
	 */
	private StateObserver videoStateObserver = new StateObserver();

	private class StateObserver extends Handler {
		/**
		 * Prevents a second polling chain from starting; handleMessage clears it so the next poll
		 * can send a message.
		 */
		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		/**
		 * Each call sends one message, and handleMessage reschedules the poll every 50 ms through
		 * observerWork.
		 */
		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			alreadyStarted = false;
			seekVideo.videoPlayingProgress(vvScreen.getCurrentPosition());
			// Polling continues only while the video plays and has not reached the right thumb;
			// past that point it pauses and unblocks the slice thumbs.
			if (vvScreen.isPlaying()
					&& vvScreen.getCurrentPosition() < seekVideo
					.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
				}
				seekVideo.setSliceBlocked(false);
				seekVideo.removeVideoStatusThumb();
			}
		}
	}

	public class ProfileupdatelistAdpter extends BaseAdapter {
		Activity context;

		/**
		 * Replaced in the constructor by the list passed in, so changes the activity makes to
		 * format_items_list show here.
		 */
		ArrayList<String> formats = new ArrayList<String>();

		public ProfileupdatelistAdpter(Context ctx, ArrayList<String> formats) {

			super();
			context = (Activity) ctx;
			this.formats = formats;

		}

		@Override
		public int getCount() {

			return formats.size();
		}

		@Override
		public Object getItem(int position) {

			// The item click handler reads from format_items_list by position, not through
			// getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = context.getLayoutInflater();
			ViewHolder viewHolder;
			// A recycled row reuses its ViewHolder from the tag, which avoids a fresh findViewById
			// call.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.profile_update, null);
				viewHolder = new ViewHolder();
				viewHolder.txtViewTitle = (TextView) convertView
						.findViewById(R.id.txtprofileupdatelist);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.txtViewTitle.setText(formats.get(position));
			return convertView;
		}

		private class ViewHolder {

			TextView txtViewTitle;
		}
	}

	protected void loadAds() {
		// The count lives in Global, so taps made in other screens count too: taps one and two do
		// nothing, and tap three resets the count to 0 and requests an ad.
		Global.totalClick++;
		if (Global.totalClick >= 3) {
			Global.totalClick = 0;
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}
	}

	public void displayInterstitial() {
		// The ad is shown only if it has finished loading; otherwise the call does nothing.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

}
