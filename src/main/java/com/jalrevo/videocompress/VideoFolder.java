/*
 * Lists the files in the Video_Compressor folder under external storage, opens a tapped file in
 * VideoPlay and offers to delete a long-pressed one. onCreate builds two parallel lists from the
 * same folder listing: names for click and delete, and full paths for the adapter's rows. A
 * position therefore picks the same file in both lists. After a delete the activity starts a new
 * copy of itself and finishes, so the list is reread rather than edited in place. A banner ad
 * loads only when a network is connected, and an interstitial is loaded at start and shown from
 * the back button.
 */
package com.jalrevo.videocompress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class VideoFolder extends Activity {
	ListView listView;
	File compressorDir;
	File[] files;
	File[] videoFiles;
	Context context;
	VideoFolderAdapter adapter;
	String[] fileNameArray;
	String storageRoot;
	String selectedPath = null;
	ArrayList<String> fileNames = new ArrayList<String>();
	ArrayList<String> filePaths = new ArrayList<String>();
	ImageView backButton;
	InterstitialAd interstitialAd;
	private AdView adView;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		
		// Loaded before the back listener is attached, so interstitialAd is never null when that
		// listener runs.
		loadInterstitialAd();
		LinearLayout linearLayout = this.findViewById(R.id.linerdata);
		if(isNetworkAvailable()){
		adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		}
		else {
			// With no network the ad container is hidden and adView stays null, which is why the
			// lifecycle methods below test it before use.
			linearLayout.setVisibility(View.GONE);
		}

		backButton = findViewById(R.id.back);
		listView = findViewById(R.id.gridView1);
		backButton.setOnClickListener(new BackClickListener());

		// Output folder of the compressed videos
		storageRoot = Environment.getExternalStorageDirectory().toString();
		compressorDir = new File(storageRoot + "/Video_Compressor");

		// This only shows a hint; the listing below still runs whatever the result.
		if (compressorDir.length() == 0) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.firstly_create), 1000)
					.show();
		}

		// Shows all the files from folder in list view
		files = compressorDir.listFiles();

		try {
			// If the folder does not exist, listFiles returns null and reading length throws; the
			// catch below then leaves both lists empty and the list view shows no rows.
			if (files.length > 0) {
				for (File file : files) {
					fileNames.add(getFileName(file));
				}

				fileNameArray = compressorDir.list();

				// Each pass relists the folder and takes entry h, so filePaths gets one path per
				// file, in the same order as fileNames.
				for (int h = 0; h <= files.length - 1; h++) {
					videoFiles = compressorDir.listFiles();
					filePaths.add(videoFiles[h].toString());
				}
			} else {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.firstly_create),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter keeps a reference to filePaths itself, which may be empty.
		adapter = new VideoFolderAdapter(VideoFolder.this, filePaths);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ItemClickListener());
		// Shows long click dialog for delete
		listView.setOnItemLongClickListener(new ItemLongClickListener());
	}

	// Get the Filename from the file
	public String getFileName(File file) {
		return file.getName();
	}

	public class VideoFolderAdapter extends BaseAdapter {
		ArrayList<String> filePaths;
		BitmapFactory.Options options;

		public VideoFolderAdapter(VideoFolder videoFolder,
				ArrayList<String> filepaths) {
			super();
			this.filePaths = filepaths;
			// Sets the activity's context field, not a field of the adapter.
			context = videoFolder;
			options = new BitmapFactory.Options();
			options.inSampleSize = 5;

		}

		@Override
		public int getCount() {
			return filePaths.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the path at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// A fresh row is inflated on every call instead of reusing the passed view, and every
			// row shows the same fixed drawable.
			view = getLayoutInflater().inflate(R.layout.inflate, parent, false);
			ImageView thumbnail = view.findViewById(R.id.slide);
			TextView textview = view.findViewById(R.id.textslide);
			// Keeps the text after the last slash, e.g. "/x/Video_Compressor/a.mp4" gives "a.mp4";
			// with no slash, lastIndexOf is -1 and the whole string is kept.
			textview.setText(filePaths.get(position).substring(filePaths.get(position)
					.lastIndexOf("/") + 1));
			thumbnail.setImageResource(R.drawable.choosevideo);
			return view;
		}
	}

	// Goes to the VideoPlay class on single click of listview and shows
	// compressed videos
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The path is rebuilt from the name rather than taken from filePaths; both come from
			// the same listing, so a position maps to the same file in both.
			String filePath = storageRoot + "/Video_Compressor/"
					+ fileNames.get(position);

			Intent intent = new Intent(VideoFolder.this, VideoPlay.class);

			intent.putExtra("file_dir", filePath);
			intent.putExtra("value", 2);
			startActivity(intent);
		}
	}

	// Display the popup for deletion on long click of a list item
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			showDeleteDialog(v.getContext(), getResources().getString(
					R.string.deleted), position);
			// Returning true consumes the long press, so the item click does not also fire.
			return true;
		}
	}

	// Back click listener
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// When an ad is shown, the activity finishes in onAdClosed, once the ad is closed.
			if (interstitialAd.isLoaded()) {
				// The listener is set on each click; reloading in onAdClosed replaces
				// interstitialAd with a new ad for the next time.
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAd();
						finish();
					}
				});
				interstitialAd.show();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// Dialog for deleting the video file
	public void showDeleteDialog(Context context, String message,
			int position) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// OK runs the delete for the position captured here; Cancel only dismisses.
		dialog.setButton(getResources().getString(R.string.ok),
				new DeleteFileListener(position));
		dialog.setButton2(getResources().getString(R.string.cancel),
				new DismissDialogListener(dialog));
		dialog.setMessage(message);
		dialog.show();
	}

	// To perform delete activity after clicking on Ok button.
	class DeleteFileListener implements DialogInterface.OnClickListener {
		/**
		 * Fixed at the long press, so it indexes fileNames as they were when the dialog opened.
		 */
		private final int position;

		DeleteFileListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			try {
				// Deletes by name at the long-clicked position; an exception leaves no message.
				File file = new File(storageRoot + "/Video_Compressor/"
						+ fileNames.get(position));
				if (file.exists()) {
					if (!file.delete()) {
						Toast.makeText(getApplicationContext(), "not deleted", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "not exist", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
			}
			// Runs whether or not the delete succeeded, so the new activity shows the folder's
			// current contents.
			startActivity(new Intent(VideoFolder.this, VideoFolder.class));
			finish();
		}
	}

	// To dismiss the delete dialog.
	class DismissDialogListener implements DialogInterface.OnClickListener {
		private final AlertDialog dialog;

		DismissDialogListener(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.dialog.dismiss();
		}
	}

	protected boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		// The ad is paused before the activity pauses and resumed after it resumes, mirroring the
		// lifecycle order.
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	// Interstitial ad code
	private void loadInterstitialAd() {
		// Each call replaces the field with a new ad that is not loaded until loadAd completes.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen1));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
}
