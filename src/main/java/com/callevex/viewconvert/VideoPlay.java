/*
 * Plays one video from a list kept in Global, with play/pause, 5-second skips, previous/next, a
 * seek bar, sharing and deletion, then returns to MyVideo when the user leaves. The starting index
 * and path come from Global, and currentpostion tracks the position in Global.array as next and
 * previous swap the path in videoPlayerState and reload the VideoView. The onEverySecond tick
 * updates the seek bar and elapsed time, and it reads Global.stopsongstopfinal, which the buttons
 * set to 1 on a user pause and 0 on play, to decide whether to restart a stopped video from 0.
 * Button taps go through loadAds, which requests an interstitial on every third counted tap, and
 * the ad listener shows it once it loads.
 */
package com.callevex.viewconvert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class VideoPlay extends Activity
{
	/**
	 * Requested only by loadAds and shown from onAdLoaded through displayInterstitial.
	 */
	private InterstitialAd mInterstitialAd;
	LinearLayout lv_adview;
	private AdView mAdView;
	Context ctx;
	Button topback;
	/**
	 * Path of the video now loaded; next and previous replace it, and share and delete act on it.
	 */
	String mFilename;
	int videosongcount;
	File fname;
	Button b_share, b_delete;
	ImageButton btnpuaseplay, btnforword, btnbackword, btnnext, btnprevise;
	Typeface typeface;
	SeekBar seekbarvideo;
	TextView textViewLeft;
	TextView textViewRight;
	TextView backheader;
	VideoView videoView;
	/**
	 * Index into Global.array of the video shown; it starts at Global.videofileint and moves by
	 * one only after a new path has been set.
	 */
	int currentpostion;
	int next_prev;
	/**
	 * A backward seek that would go below 0 is refused with a toast, not clamped: at 3200 ms, 3200
	 * - 5000 = -1800, so the video stays put.
	 */
	private int seekBackwardTime = 5000; // 5 seconds
	private int seekForwardTime = 5000; // 5 seconds
	/**
	 * Holds the path handed to the VideoView; it is set before every setVideoPath call.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_share_video_view);
		ctx = this;
		backheader = (TextView) findViewById(R.id.tvVideolistname);
		backheader.setText("Share Video");

		lv_adview = (LinearLayout) findViewById(R.id.lv_ad_view);

		topback = (Button) findViewById(R.id.btnBack);
		topback.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Each button handler calls loadAds first, so every tap counts toward the
				// interstitial threshold.
				loadAds();
				Intent i = new Intent(ctx, MyVideo.class);
				// finish() runs before MyVideo is started, so this screen is not kept under it.
				finish();
				startActivity(i);
			}
		});
		mInterstitialAd = new InterstitialAd(ctx);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));

		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				Log.e("", "Ad Load");
				// Because the ad is shown as soon as it loads, it appears shortly after the tap
				// that triggered the request.
				displayInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				// Code to be executed when an ad request fails.
				Log.e("", "Ad fail");
			}
		});
		// Whoever starts this screen must set both Global values first; the path is also the one
		// share and delete use until next or previous changes it.
		currentpostion = Global.videofileint;
		mFilename = Global.output_filepreview_name;
		videoPlayerState.setFilename(mFilename);
		seekbarvideo = (SeekBar) findViewById(R.id.sbVideo);
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		videoView = (VideoView) findViewById(R.id.videoView1);
		videoView.setVideoPath(videoPlayerState.getFilename());
		seekbarvideo.setOnSeekBarChangeListener(null);

		fname = new File(mFilename);
		b_share = (Button) findViewById(R.id.btnShare);
		b_delete = (Button) findViewById(R.id.btn_delete);
		// The banner is requested only while a network is connected; otherwise lv_adview keeps its
		// layout visibility.
		if (isNetworkAvailable())
		{
			lv_adview.setVisibility(View.VISIBLE);
			// Look up the AdView as a resource and load a request.
			mAdView = (AdView) this.findViewById(R.id.ad_view);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			mAdView.loadAd(adRequest);
		}
		b_share.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				loadAds();
				if (videoView.isPlaying())
				{
					videoView.pause();
					// Setting the flag to 1 stops onEverySecond from restarting the paused video
					// while the chooser is open.
					btnpuaseplay.setBackgroundResource(R.drawable.play);
					Global.stopsongstopfinal = 1;
				}

				Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);
				share_intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Video Converter");
				share_intent.setType("video/*");
				share_intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(mFilename)));
				share_intent.putExtra(android.content.Intent.EXTRA_TEXT, "video");
				// finish() is called before the chooser starts, so this screen is not kept
				// underneath it.
				finish();

				VideoPlay.this.startActivity(Intent.createChooser(share_intent, "Where to Share?"));

			}

		});

		b_delete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				loadAds();
				if (videoView.isPlaying())
				{
					videoView.pause();
					btnpuaseplay.setBackgroundResource(R.drawable.play);
					Global.stopsongstopfinal = 1;
				}

				// The dialog is not cancelable, so only Yes or No closes it.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

				// set title
				alertDialogBuilder.setTitle("Delete Video");

				// set dialog message
				alertDialogBuilder
						.setMessage("Are you sure , you want to delete?")
						.setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								// On success deleteTmpFile closes this screen; if the file is
								// missing or can't be deleted, only the dialog closes.
								deleteTmpFile(mFilename);
								dialog.cancel();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});


				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();

			}

		});

		// This listener does not start the video; a second later onEverySecond finds it stopped
		// and, unless Global.stopsongstopfinal is 1, seeks to 0 and starts it.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{

			@Override
			public void onPrepared(MediaPlayer mp)
			{
				if (videoView.isPlaying())
				{
					videoView.pause();
				}
				seekbarvideo.setProgress(videoView.getCurrentPosition());
				// The bar's range is the duration in milliseconds, so progress values are
				// positions in ms throughout.
				seekbarvideo.setMax(videoView.getDuration());

				// Displaying total duration
				textViewRight.setText(getTimeForTrackFormat(videoView.getDuration(), true));

				// Updating progress bar
				seekbarvideo.postDelayed(onEverySecond, 1000);

			}
		});

		btnpuaseplay = (ImageButton) findViewById(R.id.puaseplay);
		btnpuaseplay.setBackgroundResource(R.drawable.pause);
		btnpuaseplay.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				loadAds();
				// Pausing sets the flag to 1 so the tick stops instead of restarting; playing
				// clears it to 0 and reposts the tick.
				if (videoView.isPlaying())
				{
					if (videoView != null)
					{

						Global.stopsongstopfinal = 1;
						videoView.pause();
						seekbarvideo.postDelayed(onEverySecond, 1000);
						btnpuaseplay.setBackgroundResource(R.drawable.play);

					}

				}
				else
				{
					if (videoView != null)
					{
						Global.stopsongstopfinal = 0;
						videoView.start();
						seekbarvideo.postDelayed(onEverySecond, 1000);
						btnpuaseplay.setBackgroundResource(R.drawable.pause);
					}

				}
			}
		});

		btnbackword = (ImageButton) findViewById(R.id.btnbackword);
		btnbackword.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loadAds();
				// get current video position
				int currentPosition = videoView.getCurrentPosition();
				// check if seeking backward stays at or after 0 sec
				if (currentPosition - seekBackwardTime >= 0)
				{
					// backward video
					videoView.seekTo(currentPosition - seekBackwardTime);
				}
				else
				{
					Toast.makeText(ctx, "Sorry! You cant backward", Toast.LENGTH_SHORT).show();
				}

			}
		});

		btnforword = (ImageButton) findViewById(R.id.btnforword);
		btnforword.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loadAds();
				// get current video position
				int currentPosition = videoView.getCurrentPosition();
				// check if seeking forward stays within the video duration
				if (currentPosition + seekForwardTime <= videoView.getDuration())
				{
					// forward video
					videoView.seekTo(currentPosition + seekForwardTime);
				}
				else
				{
					Toast.makeText(ctx, "Sorry! You cant forward", Toast.LENGTH_SHORT).show();
				}

			}
		});

		btnnext = (ImageButton) findViewById(R.id.btnnext);
		btnnext.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loadAds();
				btnpuaseplay.setBackgroundResource(R.drawable.pause);
				// Allowed only below the last index: with 4 entries and index 3, 3 < 3 fails and
				// the toast shows.
				if (currentpostion < (Global.array.size() - 1))
				{

					next_prev = currentpostion + 1;
					mFilename = Global.array.get(next_prev);
					videoPlayerState.setFilename(mFilename);
					fname = new File(mFilename);
					// Replaces the first prepare listener; this one starts playback as soon as the
					// new file is ready.
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
					{

						@Override
						public void onPrepared(MediaPlayer mp)
						{
							if (videoView.isPlaying())
							{
								videoView.pause();
							}
							else
							{
								videoView.start();
							}
							seekbarvideo.setMax(videoView.getDuration());

							// Displaying total duration
							textViewRight.setText(getTimeForTrackFormat(videoView.getDuration(), true));

							// Updating progress bar
							seekbarvideo.postDelayed(onEverySecond, 1000);

						}
					});

					// The listener is set before the path so it handles the prepare of this new
					// file.
					videoView.setVideoPath(videoPlayerState.getFilename());
					// Updated only after the load begins; it now equals next_prev.
					currentpostion = currentpostion + 1;
				}
				else
				{
					Toast.makeText(VideoPlay.this, "No More Found", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnprevise = (ImageButton) findViewById(R.id.btnpreviose);
		btnprevise.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loadAds();
				btnpuaseplay.setBackgroundResource(R.drawable.pause);
				// Allowed only above index 0, so the first entry has no previous.
				if (currentpostion > 0)
				{

					next_prev = currentpostion - 1;
					mFilename = Global.array.get(next_prev);
					videoPlayerState.setFilename(mFilename);
					fname = new File(mFilename);
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
					{

						@Override
						public void onPrepared(MediaPlayer mp)
						{
							if (videoView.isPlaying())
							{
								videoView.pause();
							}
							else
							{
								videoView.start();
							}
							seekbarvideo.setMax(videoView.getDuration());

							// Displaying total duration
							textViewRight.setText(getTimeForTrackFormat(videoView.getDuration(), true));

							// Updating progress bar
							seekbarvideo.postDelayed(onEverySecond, 1000);

						}
					});

					videoView.setVideoPath(videoPlayerState.getFilename());
					currentpostion = currentpostion - 1;
				}
				else
				{
					Toast.makeText(VideoPlay.this, "No More Found", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Only user drags seek the video; setProgress calls from the tick arrive with fromUser
		// false and are ignored here.
		seekbarvideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (fromUser)
					videoView.seekTo(progress);
			}
		});

	}

	/**
	 * True only when an active network exists and is connected; a null active network gives false.
	 */
	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Runs once a second: it updates the bar and the elapsed time and reposts itself while
	 * playing. When the video has stopped and the flag is not 1, it restarts from 0, which loops a
	 * finished video; with the flag at 1 the chain ends until a button posts it again.
	 */
	private Runnable onEverySecond = new Runnable()
	{

		public void run()
		{
			if (seekbarvideo != null)
			{
				seekbarvideo.setProgress(videoView.getCurrentPosition());
				// Displaying time completed playing
				textViewLeft.setText(getTimeForTrackFormat(videoView.getCurrentPosition(), true));
			}
			if (videoView.isPlaying())
			{
				seekbarvideo.postDelayed(onEverySecond, 1000);
			}
			else if (Global.stopsongstopfinal != 1)
			{
				// Restart from the beginning unless the user stopped playback
				videoView.seekTo(0);
				videoView.start();
				seekbarvideo.postDelayed(onEverySecond, 1000);
			}
		}
	};

	/**
	 * Removes the file and its MediaStore row matching the same path, then returns to MyVideo. A
	 * missing file, or one that can't be deleted, does nothing and the screen stays open.
	 */
	public void deleteTmpFile(String path)
	{
		File file = new File(path);
		if (file.exists() && file.delete())
		{
			Uri media_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			// The MediaStore row whose DATA column equals the path is removed as well, but only
			// after the file delete succeeded.
			getContentResolver().delete(media_uri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });

			Toast.makeText(ctx, "Video Deleted Successfully.", Toast.LENGTH_LONG).show();
			Intent i = new Intent(ctx, MyVideo.class);
			finish();
			// finish() before startActivity, as in the other exits, so MyVideo replaces this
			// screen.
			startActivity(i);
		}
	}

	/**
	 * Splits milliseconds into whole minutes and leftover seconds, truncating and never folding
	 * minutes into hours: 125400 ms gives 2 and (125400 - 120000) / 1000 = 5, so "02:05" with the
	 * flag and "2:05" without; 3725000 ms gives "62:05".
	 */
	public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection)
	{

		int minutes = timeInMills / (1000 * 60);
		int seconds = (timeInMills - minutes * 60 * 1000) / (1000);

		// Seconds always get two digits; minutes get a leading zero only when the flag is set and
		// minutes < 10.
		String finalTimerString = "";

		if (display2DigitsInMinsSection && minutes < 10)
		{
			finalTimerString += "0";
		}
		finalTimerString += minutes + ":";

		if (seconds < 10)
		{
			finalTimerString += "0" + seconds;
		}
		else
		{
			finalTimerString += seconds;
		}

		return finalTimerString;
	}

	/**
	 * The counter lives in Global, so taps on other screens that use it count too; each third call
	 * resets it to 0 and requests an ad, e.g. 1, 2, then 3 loads and resets.
	 */
	protected void loadAds()
	{
		Global.totalClick++;
		if (Global.totalClick >= 3)
		{
			Global.totalClick = 0;
			AdRequest request = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(request);
		}
	}

	/**
	 * Does nothing when no ad has finished loading yet.
	 */
	public void displayInterstitial()
	{
		// If Ads are loaded, show Interstitial else show nothing.
		if (mInterstitialAd.isLoaded())
		{
			mInterstitialAd.show();
		}
	}

	@Override
	protected void onDestroy()
	{
		// The tick would otherwise go on restarting the video of a closed screen.
		seekbarvideo.removeCallbacks(onEverySecond);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed() already finishes this screen; loadAds still counts the press and
		// MyVideo is then started.
		super.onBackPressed();
		loadAds();
		Intent i = new Intent(ctx, MyVideo.class);
		finish();
		startActivity(i);
	}

}
