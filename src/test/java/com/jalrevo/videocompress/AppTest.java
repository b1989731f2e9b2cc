/*
 * Robolectric tests drive the app's two screens: a list of the files under the external-storage
 * folder "Video_Compressor", and a player for one of them. Each test first creates empty files in
 * that folder. It then launches VideoFolder through the package's launcher intent and checks the
 * rows, the started intents, toasts and dialogs through Robolectric shadows. The player tests
 * build VideoPlay from the intent VideoFolder actually started, so the path travels in the
 * "file_dir" extra. Shadow metadata or exceptions for a path must be registered before VideoPlay
 * is set up.
 */
package com.jalrevo.videocompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * The Robolectric application context, used here for the package manager, string resources and
	 * system services.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private File dir;

	@Before
	public void setUp() {
		// The folder is only named here, not created; tests that never call video() therefore see
		// it missing, which missingFolderShowsToastAndEmptyList relies on.
		dir = new File(Environment.getExternalStorageDirectory(), "Video_Compressor");
	}

	private File video(String name) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		// createNewFile returns false when the file already exists, so each name can be created
		// only once unless it is deleted first.
		assertTrue(file.createNewFile());
		return file;
	}

	// Starts VideoFolder from the manifest's launcher entry.
	private VideoFolder startFolder() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Confirms that the launcher entry resolves to VideoFolder, so the tests start the same
		// screen a launcher would.
		assertEquals(VideoFolder.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(VideoFolder.class, launch).setup().get();
	}

	private View row(VideoFolder folder, int position) {
		// Asks the adapter for a fresh row with no recycled view, so row contents can be read
		// without a layout pass.
		return folder.listView.getAdapter().getView(position, null, folder.listView);
	}

	// Taps the first row and returns the intent that VideoFolder started.
	private Intent tapFirst(VideoFolder folder) {
		folder.listView.performItemClick(row(folder, 0), 0, 0);
		// getNextStartedActivity removes the intent it returns and gives null if no activity was
		// started.
		return shadowOf(folder).getNextStartedActivity();
	}

	// Opens the only row, a video with a known duration, in VideoPlay with the intent that
	// VideoFolder sent.
	private VideoPlay openClip() throws Exception {
		String path = video("clip.mp4").getPath();
		// Registered before the activity is built because VideoPlay reads the duration during
		// setup; the string "4000" is expected back as duration 4000.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		return Robolectric.buildActivity(VideoPlay.class, tapFirst(startFolder())).setup().get();
	}

	private AlertDialog longClickFirst(VideoFolder folder) {
		ListView list = folder.listView;
		// Calls the long-click listener directly instead of simulating a gesture on the list.
		list.getOnItemLongClickListener().onItemLongClick(list, row(folder, 0), 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Checking the message makes sure the latest dialog is the delete prompt and not one left
		// over from an earlier step.
		assertEquals(context.getString(R.string.deleted), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Runs the work that the button click posted to the main looper, so dismissal and the
		// listener's effects can be asserted afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsVideosByNameWithThumbnail() throws Exception {
		video("a.mp4");
		video("b.mp4");
		VideoFolder folder = startFolder();

		// Adapter order is not assumed, so the two names are gathered into a set and compared as a
		// set.
		assertEquals(2, folder.listView.getAdapter().getCount());
		Set<String> names = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			View row = row(folder, i);
			names.add(((TextView) row.findViewById(R.id.textslide)).getText().toString());
			ImageView thumbnail = row.findViewById(R.id.slide);
			// Every row shows the same choosevideo drawable, whatever the file is.
			assertEquals(R.drawable.choosevideo, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
		}
		assertEquals(Set.of("a.mp4", "b.mp4"), names);
	}

	@Test
	public void missingFolderShowsToastAndEmptyList() {
		VideoFolder folder = startFolder();

		assertEquals(context.getString(R.string.firstly_create), ShadowToast.getTextOfLatestToast());
		assertEquals(0, folder.listView.getAdapter().getCount());
	}

	@Test
	public void tappingRowOpensVideoPlayWithItsFile() throws Exception {
		File file = video("clip.mp4");

		Intent started = tapFirst(startFolder());
		assertEquals(VideoPlay.class.getName(), started.getComponent().getClassName());
		assertEquals(file.getPath(), started.getStringExtra("file_dir"));
	}

	@Test
	public void playsTheVideoAndReplaysAfterCompletion() throws Exception {
		VideoPlay play = openClip();
		ShadowVideoView video = shadowOf(play.videoView);

		assertEquals(new File(dir, "clip.mp4").getPath(), video.getVideoPath());
		assertEquals(4000, play.duration);
		assertTrue(play.videoView.isPlaying());
		assertEquals(View.GONE, play.playButton.getVisibility());

		// Signals the end of playback with a null player, which is enough to bring the play button
		// back.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, play.playButton.getVisibility());

		play.playButton.performClick();
		assertEquals(View.GONE, play.playButton.getVisibility());
		// After replay, both the previous and the current shadow states are START.
		assertEquals(ShadowVideoView.START, video.getPrevVideoState());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// Clips with no stored duration, or that cannot be read, still open and play
		File bare = video("bare.mp4");
		File broken = video("broken.mp4");
		// The exception is keyed by the path's DataSource, so reading metadata for broken.mp4
		// throws, while bare.mp4 simply has no duration registered.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()),
				new IllegalArgumentException());
		for (File clip : new File[] { bare, broken }) {
			// Built directly with the extra, without going through VideoFolder.
			Intent intent = new Intent(context, VideoPlay.class).putExtra("file_dir", clip.getPath());
			assertTrue(Robolectric.buildActivity(VideoPlay.class, intent).setup().get().videoView.isPlaying());
		}
	}

	@Test
	public void shareSendsTheFileThroughAChooser() throws Exception {
		VideoPlay play = openClip();

		play.shareLayout.performClick();

		Intent chooser = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(context.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		// The stream is a file Uri built from the clip's path.
		assertEquals(Uri.fromFile(new File(dir, "clip.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteDialogDeletesOnOkOnly() throws Exception {
		File file = video("clip.mp4");
		VideoFolder folder = startFolder();
		AlertDialog dialog = longClickFirst(folder);
		// Cancel closes the dialog and leaves both the file and the activity as they were.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertTrue(file.exists());
		assertFalse(folder.isFinishing());

		click(longClickFirst(folder), DialogInterface.BUTTON_POSITIVE);
		assertFalse(file.exists());
		// After OK, VideoFolder starts a new VideoFolder and finishes itself, so the list is
		// rebuilt without the deleted file.
		assertEquals(VideoFolder.class.getName(),
				shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
		assertTrue(folder.isFinishing());

		// OK for a file that is gone by then
		video("clip.mp4");
		// A new VideoFolder is needed because the previous one has finished.
		dialog = longClickFirst(startFolder());
		// The file is removed while the dialog is open, so OK then finds nothing to delete.
		assertTrue(file.delete());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("not exist", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backButtonsFinish() throws Exception {
		VideoFolder folder = startFolder();
		folder.backButton.performClick();
		assertTrue(folder.isFinishing());

		VideoPlay play = openClip();
		play.backButton.performClick();
		assertTrue(play.isFinishing());
	}

	@Test
	public void adAreaHiddenWithoutNetwork() {
		// By default the shadow connectivity manager reports an active network, so the area is
		// visible.
		assertEquals(View.VISIBLE, startFolder().findViewById(R.id.linerdata).getVisibility());

		ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
		// A null active network means no connection; a new VideoFolder is started because the
		// check happens when the screen is created.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals(View.GONE, startFolder().findViewById(R.id.linerdata).getVisibility());
	}
}
