/*
 * Plays one video file whose path arrives in the "file_dir" extra, starting as soon as the
 * activity is created. The play button is hidden while the video runs; the completion listener
 * shows it again, and tapping it hides it and starts playback once more. The share area sends the
 * same file through a system chooser, and the back button simply finishes. The length is read
 * separately with MediaMetadataRetriever and kept in duration.
 */
package com.jalrevo.videocompress;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;

public class VideoPlay extends Activity {

	Intent intent;
	String filePath;
	VideoView videoView;
	ImageView backButton;
	ImageView playButton;
	LinearLayout shareLayout;
	int duration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplay);
		backButton = findViewById(R.id.back);
		playButton = findViewById(R.id.play);
		shareLayout = findViewById(R.id.sharelayout);
		videoView = findViewById(R.id.videoview);
		intent = getIntent();
		filePath = intent.getStringExtra("file_dir");
		// If the extra is absent, filePath is null and this call throws before playback is set up.
		Log.i("DT", "" + filePath.toString());

		playButton.setVisibility(View.GONE);
		videoView.setVideoPath(filePath);
		// Holds the duration in milliseconds, or 0 when it cannot be read.
		duration = getVideoDuration(filePath);
		videoView.start();

		playButton.setOnClickListener(new PlayClickListener());
		shareLayout.setOnClickListener(new ShareClickListener());
		backButton.setOnClickListener(new ExitClickListener());
		videoView.setOnCompletionListener(new CompletionListener());

	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	@TargetApi(10)
	public int getVideoDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Log.i("DT18", "" + path.toString());
		String time = null;
		// setDataSource throws for a file that cannot be opened; such a file has no duration.
		try {
			retriever.setDataSource(path);
			time = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (RuntimeException e) {
		}
		try {
			// Kept in its own try so the retriever is released even when setDataSource failed.
			retriever.release();
		} catch (IOException e) {
		}
		// extractMetadata returns null when no duration is stored, which counts as 0; the int cast
		// truncates values above Integer.MAX_VALUE milliseconds, about 24.8 days.
		return time == null ? 0 : (int) Long.parseLong(time);
	}

	class CompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			playButton.setVisibility(View.VISIBLE);
		}
	}

	class PlayClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			playButton.setVisibility(View.GONE);
			// After completion the player starts again from the beginning.
			videoView.start();
		}
	}

	class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			shareVideo();
		}
	}

	class ExitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	public void shareVideo() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("video/*");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
		// The file is passed as a file URI built from the same path that was played.
		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy the Video");
		// The chooser appears on every share, titled with the share string.
		startActivity(Intent.createChooser(sharingIntent,
				getResources().getString(R.string.share)));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
