/*
 * Robolectric tests of photo upload and the photo album. They cover picking an avatar from the
 * gallery, adding a photo through the camera and the system crop, setting an avatar, deleting a
 * photo, full-screen viewing, and the empty and full album. picture() writes a real JPEG where a
 * chooser, camera or crop would leave one. Results are fed back with receiveResult, since
 * Robolectric starts no other apps. ServerRule's profile routes store each user's photos with an
 * avatar flag and serve their bytes by URL.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.fragment.UserProfileEditBaseFragment;
import com.fentetix.standin.Account;
import com.fentetix.standin.ProfileRoutes.Photo;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.UrlTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploading an avatar or a photo, and my photo album. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGallaryActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The login is kept in a static field, which outlives the test. */
	private PhotoGallaryActivity open(Account me) throws Exception {
		Intent intent = new Intent().putExtra(PhotoGallaryActivity.EXTRA_USER_ID, me.userId)
				.putExtra(PhotoGallaryActivity.EXTRA_IS_MALE, true).putExtra("from", "v2UploadAvatarMe");
		PhotoGallaryActivity gallery = Robolectric.buildActivity(PhotoGallaryActivity.class, intent).setup().get();
		Screens.settle();
		return gallery;
	}

	/** A picture on the device, as the camera or the system crop leaves it. */
	private static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A blank 64 by 64 bitmap, compressed as JPEG at quality 90.
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private static GridView grid(Activity gallery) {
		return (GridView) gallery.findViewById(R.id.gvGallary);
	}

	private static View cell(Activity gallery, int n) {
		// getView builds the cell for position n without layout, so its click listeners can be run
		// directly.
		return grid(gallery).getAdapter().getView(n, null, grid(gallery));
	}

	@Test
	public void uploadsAnAvatarPickedFromTheGallery() throws Exception {
		Account me = rule.login("小明", 1);
		FenteTix.loginAccount.setWorkCity("10102000");
		File jpeg = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg"));

		AvatarChoiceActivity choice = Robolectric.buildActivity(AvatarChoiceActivity.class).setup().get();
		choice.findViewById(R.id.imgHead).performClick();
		Screens.pick(1);
		Intent chooser = shadowOf(choice).getNextStartedActivity();
		// The chooser's result carries the file's URI as its data.
		shadowOf(choice).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		Activity upload = StartProgram.next(choice, 100);
		// The upload screen receives the file path and the avatar flag from the choice screen.
		assertEquals(jpeg.getPath(), upload.getIntent().getStringExtra("path"));
		assertTrue(upload.getIntent().getBooleanExtra("isAvatar", false));

		upload.findViewById(R.id.btnUpload).performClick();
		// Polls up to 100 times at 100 ms, about ten seconds, until the upload screen finishes.
		for (int i = 0; i < 100 && !upload.isFinishing(); i++) {
			StartProgram.settle(100);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
		Photo photo = rule.server.profile.photos.get(me.userId).get(0);
		// The uploaded photo becomes the account's avatar.
		assertEquals(photo.photo, rule.server.profile.avatar(me.userId));
		InputStream in = new URL(UrlTool.transformUrl(photo.photo, FenteTix.avatarNormalType)).openStream();
		// The bytes served at the avatar URL match the file, so the upload reached the server
		// unchanged.
		assertArrayEquals(Files.readAllBytes(jpeg.toPath()), in.readAllBytes());
		in.close();
	}

	@Test
	public void addsAPhotoThroughTheSystemCrop() throws Exception {
		Account me = rule.login("小明", 1);
		// One avatar photo is seeded, so cell 1 is the add cell after it.
		rule.server.profile.addPhoto(me.userId, new byte[] { 1 }, true);
		// With the system crop on and external storage mounted, adding a photo goes through the
		// camera and then the crop.
		FenteTix.getSystemProperty().setSystemCorpImage(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoGallaryActivity gallery = open(me);
		cell(gallery, 1).performClick();
		Activity dialog = StartProgram.next(gallery, 100);
		Screens.pick(0);
		Intent camera = shadowOf(dialog).getNextStartedActivity();
		// The camera's empty result makes the screen start the crop next.
		shadowOf(dialog).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(dialog).getNextStartedActivity();
		// The crop's output is written to the EXTRA_OUTPUT path before the crop's result arrives.
		picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(dialog).receiveResult(crop, Activity.RESULT_OK, new Intent());
		for (int i = 0; i < 100 && !dialog.isFinishing(); i++) {
			StartProgram.settle(100);
		}
		assertEquals("图片上传成功,请耐心等待审核", Screens.toast());
		List<Photo> photos = rule.server.profile.photos.get(me.userId);
		assertEquals(2, photos.size());
		// A photo added this way is stored with an avatar flag of 0.
		assertEquals(0, photos.get(1).avatar);
	}

	@Test
	public void setsAnAvatarDeletesAPhotoAndShowsOneFullScreen() throws Exception {
		Account me = rule.login("小明", 1);
		rule.server.profile.addPhoto(me.userId, new byte[] { 1 }, true);
		Photo second = rule.server.profile.addPhoto(me.userId, new byte[] { 2 }, false);
		PhotoGallaryActivity gallery = open(me);
		// Two photos plus the add cell make three cells.
		assertEquals(3, grid(gallery).getAdapter().getCount());

		// Option 0 of the long-click menu sets the second photo as the avatar.
		cell(gallery, 1).performLongClick();
		Screens.pick(0);
		Screens.settle();
		assertEquals("设置成功", Screens.toast());
		assertEquals(second.photo, rule.server.profile.avatar(me.userId));
		assertEquals(View.VISIBLE, cell(gallery, 1).findViewById(R.id.imgAvatarIcon).getVisibility());
		UserProfileEditActivity profile = Robolectric.buildActivity(UserProfileEditActivity.class).setup().get();
		Screens.settle();
		// FragmentPagerAdapter tags pages as "android:switcher:<pager id>:<position>", so this
		// finds page 1.
		Fragment base = profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
		assertEquals(second.photo, ((UserProfileEditBaseFragment) base).getData().getAvatar());

		// Option 1 of the long-click menu deletes the first photo.
		cell(gallery, 0).performLongClick();
		Screens.pick(1);
		Screens.settle();
		assertEquals("删除成功", Screens.toast());
		assertEquals(1, rule.server.profile.photos.get(me.userId).size());
		// One photo plus the add cell make two cells.
		assertEquals(2, grid(gallery).getAdapter().getCount());

		cell(gallery, 0).performClick();
		Activity view = StartProgram.next(gallery, 100);
		// The counter reads "1/1": the first of one photo.
		assertEquals("1/1", ((TextView) view.findViewById(R.id.txtImgCount)).getText().toString());
	}

	@Test
	public void anEmptyAlbumShowsTheAddCellAndAFullOneTakesNoMore() throws Exception {
		Account me = rule.login("小明", 1);
		// An empty album shows only the add cell.
		assertEquals(1, grid(open(me)).getAdapter().getCount());

		for (int i = 0; i < 15; i++) {
			rule.server.profile.addPhoto(me.userId, new byte[] { 1 }, false);
		}
		PhotoGallaryActivity gallery = open(me);
		// After fifteen photos, cell 15 is the add cell, and tapping it is refused because the
		// album is full.
		cell(gallery, 15).performClick();
		assertEquals("相册已满，不能继续上传", Screens.toast());
	}
}
