/*
 * Tests the album and photo screens: club and event album lists, photo walls, likes, the paging
 * viewer, personal albums, and reuse of picture rows. Each test seeds the server directly through
 * call(token, path, key, value, ...) and reads new ids with id(). It then opens a screen with an
 * intent built by albums or photos and checks both the views and server lists read back by call.
 * Most grids sit inside a PullToRefreshLayout, so the grid helpers unwrap its pullable view before
 * counting items. A null token in call is used for reads that need no login.
 */
package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.Album;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.pulltorefresh.PullToRefreshLayout;

/**
 * Each test logs in and seeds its own clubs, events and albums, so none relies on another's data.
 */
public class AlbumJobsTest extends SeededJobsTestCase {

	/**
	 * Fakes one vertical drag at x 100: a down, two moves and an up, 10 ms apart. With fromY 10
	 * and toY 600 the moves pass through 305 and then 600.
	 */
	private static void drag(PullToRefreshLayout layout, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/**
	 * Only valid on album grids; any other adapter item type throws ClassCastException.
	 */
	private static String name(GridView grid, int pos) {
		return ((Album) grid.getAdapter().getItem(pos)).getName();
	}

	private static GridView grid(Activity a) {
		// Throws ClassCastException if the screen has no refresh_view or its pullable view is not
		// a GridView.
		return (GridView) ((PullToRefreshLayout) a.findViewById(R.id.refresh_view)).getPullableView();
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() takes the activity through create, start, resume and visible, so views exist and
		// initial loads have started when this returns.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static Intent albums(long id) {
		// The title extra is a fixed placeholder; the tests check counts and ids, not titles, on
		// album lists.
		return new Intent().putExtra("albumlist_original_id", id).putExtra("albumlist_original_title", "摄影社");
	}

	private static Intent photos(long owner, long album) {
		// Owner is the club or event id, and album is the album within it.
		return new Intent().putExtra("photolist_original_id", owner).putExtra("photolist_album_id", album)
				.putExtra("photolist_original_title", "春游");
	}

	/** These fields plus n photos to upload. */
	private static Object[] withPhotos(int n, Object... fields) throws Exception {
		// Copies the fields and then appends one "upload" key per picture. For example,
		// withPhotos(2, "album_id", 5) gives album_id, 5, upload, seed0.png, upload, seed1.png.
		List<Object> kv = new ArrayList<Object>(Arrays.asList(fields));
		for (int i = 0; i < n; i++) {
			kv.add("upload");
			kv.add(png("seed" + i + ".png"));
		}
		return kv.toArray();
	}

	private static int photoCount(String kind, long album) throws Exception {
		// Counts the JSON array the server returns for the album's image list; kind is "club" or
		// "activity".
		return call(null, kind + "/imageList/" + album + "/0").getAsJsonArray().size();
	}

	/**
	 * Twelve albums load ten to a page with the newest first; loading more brings the rest, and a
	 * pull to refresh reloads the first page with an album added meanwhile.
	 */
	@Test
	public void clubAlbumsPullToRefreshAndLoadMore() throws Exception {
		String token = loginAs("13800000001", "团长").getToken();
		long club = id(call(token, "user/clubAdd", "name", "摄影社"));
		for (int i = 1; i <= 12; i++) {
			call(token, "user/clubAlbumAdd", "name", "相册" + i, "club_id", club);
		}
		AlbumOrgListActivity a = open(AlbumOrgListActivity.class, albums(club));
		PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.refresh_view);
		final GridView grid = grid(a);
		waitFor(() -> grid.getCount() == 10);
		// Newest first: the last album created sits at position 0.
		assertEquals("相册12", name(grid, 0));

		// Calls the load-more callback directly instead of scrolling to the grid's end.
		a.onLoadMore(layout);
		waitFor(() -> grid.getCount() == 12);
		assertEquals("相册1", name(grid, 11));

		call(token, "user/clubAlbumAdd", "name", "新相册", "club_id", club);
		// Advances the main looper by one second and runs what comes due before the drag starts.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		drag(layout, 10, 600);
		// A refresh drops the second page, so the count returns to 10 with the new album on top.
		waitFor(() -> grid.getCount() == 10 && "新相册".equals(name(grid, 0)));
	}

	/**
	 * Album creation rejects an empty name. Deletion needs at least one selection and refuses to
	 * remove every album.
	 */
	@Test
	public void clubAlbumsCreateAndDelete() throws Exception {
		String token = loginAs("13800000001", "团长").getToken();
		long club = id(call(token, "user/clubAdd", "name", "摄影社"));
		call(token, "user/clubAlbumAdd", "name", "一号", "club_id", club);
		call(token, "user/clubAlbumAdd", "name", "二号", "club_id", club);
		AlbumOrgListActivity a = open(AlbumOrgListActivity.class, albums(club));
		final GridView grid = grid(a);
		waitFor(() -> grid.getCount() == 2);

		a.findViewById(R.id.iv_title_menu).performClick();
		menu(0);
		Dialog create = dialog();
		click(create, R.id.tv_cral_right);
		assertEquals("相册名称不能为空", tip());
		((EditText) create.findViewById(R.id.et_cral_album)).setText("秋游");
		click(create, R.id.tv_cral_right);
		waitFor(() -> grid.getCount() == 3);
		assertEquals("秋游", name(grid, 0));
		// The success dialog's title is read after the list grew, so it reflects the create just
		// done.
		assertEquals("操作成功！", dialogTitle());

		a.findViewById(R.id.iv_title_menu).performClick();
		menu(1);
		// In delete mode the upload button serves as the delete action.
		View delete = a.findViewById(R.id.btn_photo_upload);
		delete.performClick();
		assertEquals("请至少选择一个相册", content());
		for (int i = 0; i < 3; i++) {
			// Item clicks toggle selection; all three are selected here.
			grid.performItemClick(null, i, i);
		}
		delete.performClick();
		click(dialog(), R.id.tv_right);
		assertEquals("请至少保留一个相册", content());
		// Clicking position 0 again clears it, leaving positions 1 and 2, the two older albums, to
		// delete.
		grid.performItemClick(null, 0, 0);
		delete.performClick();
		click(dialog(), R.id.tv_right);
		waitFor(() -> grid.getCount() == 1);
		assertEquals("秋游", name(grid, 0));
		// The server list confirms that one album remains, not just the grid.
		assertEquals(1, call(null, "club/albumList/" + club + "/0").getAsJsonArray().size());
	}

	/**
	 * Viewed as a visitor, the event album list hides upload and opens the like page. Opened
	 * through the edit action, it opens the owner's photo list.
	 */
	@Test
	public void activityAlbumsOpenTheWallForTheOwnerAndTheLikePageForVisitors() throws Exception {
		String token = loginAs("13800000001", "团长").getToken();
		long act = id(call(token, "user/activityAdd", "title", "春游"));
		long album = id(call(token, "user/createActivityAlbum/" + act, "name", "合影"));
		WebViewActivity page = open(WebViewActivity.class, new Intent().putExtra("pageName", "ActivityDetail").putExtra("param1", "" + act));
		// isSelf=0 marks the viewer as not the owner.
		page.onParams("春游", "isSelf=0&mode2=1");
		page.onActivity("allactivityalbum", "");
		AlbumActListActivity visitor = open(AlbumActListActivity.class, shadowOf(page).getNextStartedActivity());
		final GridView grid = grid(visitor);
		waitFor(() -> grid.getCount() == 1);
		assertEquals(View.GONE, visitor.findViewById(R.id.btn_photo_upload).getVisibility());
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(visitor).getNextStartedActivity();
		assertEquals(PhotoListLikeActActivity.class.getName(), next.getComponent().getClassName());
		// The like page receives the album id of the clicked item.
		assertEquals(album, next.getLongExtra("photolist_album_id", 0));

		page.onActivity("editactivityalbum", "id=" + act);
		AlbumActListActivity owner = open(AlbumActListActivity.class, shadowOf(page).getNextStartedActivity());
		final GridView ownGrid = grid(owner);
		waitFor(() -> ownGrid.getCount() == 1);
		ownGrid.performItemClick(null, 0, 0);
		assertEquals(PhotoActListActivity.class.getName(), shadowOf(owner).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Upload from the club album list goes through the source picker. The server then holds both
	 * photos, and the album's wall shows them.
	 */
	@Test
	public void uploadFromTheAlbumListThroughThePickerShowsOnTheWall() throws Exception {
		String token = loginAs("13800000001", "团长").getToken();
		long club = id(call(token, "user/clubAdd", "name", "摄影社"));
		long album = id(call(token, "user/clubAlbumAdd", "name", "春游", "club_id", club));
		AlbumOrgListActivity list = open(AlbumOrgListActivity.class, albums(club));
		final GridView grid = grid(list);
		waitFor(() -> grid.getCount() == 1);

		list.findViewById(R.id.btn_photo_upload).performClick();
		Dialog picker = dialog();
		// Lets the picker dialog finish its posted setup before its option is tapped.
		ShadowLooper.idleMainLooper();
		click(picker, R.id.tv_select_right);
		// Feeds two pictures back to the list as the picker result.
		pick(list, png("a.png"), png("b.png"));
		waitFor(() -> "上传成功！".equals(dialogTitle()));
		assertEquals(2, photoCount("club", album));

		grid.performItemClick(null, 0, 0);
		PhotoOrgListActivity wall = open(PhotoOrgListActivity.class, shadowOf(list).getNextStartedActivity());
		final GridView photos = (GridView) wall.findViewById(R.id.grid_photo_list);
		waitFor(() -> photos.getCount() == 2);
	}

	/**
	 * Uploading from inside an event album adds the photo to both the wall and the server.
	 */
	@Test
	public void uploadFromInsideAnActivityAlbumShowsOnTheWall() throws Exception {
		String token = loginAs("13800000001", "团长").getToken();
		long act = id(call(token, "user/activityAdd", "title", "春游"));
		long album = id(call(token, "user/createActivityAlbum/" + act, "name", "合影"));
		PhotoActListActivity wall = open(PhotoActListActivity.class, photos(act, album));
		final GridView photos = (GridView) wall.findViewById(R.id.grid_photo_list);
		// A non-empty like label signals the first load finished, so the zero count below is a
		// real empty album and not a pending load.
		waitFor(() -> ((TextView) wall.findViewById(R.id.tv_photo_like)).getText().length() > 0);
		assertEquals(0, photos.getCount());

		wall.findViewById(R.id.btn_photo_upload).performClick();
		pick(wall, png("a.png"));
		waitFor(() -> photos.getCount() == 1);
		assertEquals(1, photoCount("activity", album));
	}

	/**
	 * The owner renames an album and deletes selected photos. A name of only whitespace counts as
	 * empty.
	 */
	@Test
	public void ownerRenamesTheAlbumAndDeletesPhotos() throws Exception {
		String token = loginAs("13800000001", "团长").getToken();
		long club = id(call(token, "user/clubAdd", "name", "摄影社"));
		long album = id(call(token, "user/clubAlbumAdd", "name", "春游", "club_id", club));
		call(token, "user/clubAlbumImageAdd", withPhotos(3, "album_id", album));
		PhotoOrgListActivity wall = open(PhotoOrgListActivity.class, photos(club, album));
		final GridView photos = (GridView) wall.findViewById(R.id.grid_photo_list);
		waitFor(() -> photos.getCount() == 3);

		// Passes the title view as the click source, as a tap on the title would.
		wall.onClickMenu(wall.findViewById(R.id.tv_title_content));
		menu(0);
		Dialog rename = dialog();
		EditText name = (EditText) rename.findViewById(R.id.et_cral_album);
		name.setText(" ");
		click(rename, R.id.tv_cral_right);
		assertEquals("相册名称不能为空", tip());
		name.setText("秋游");
		click(rename, R.id.tv_cral_right);
		waitFor(() -> "秋游".equals(((TextView) wall.findViewById(R.id.tv_title_content)).getText().toString()));
		// Reads the album back without a token to prove the new name was saved.
		assertEquals("秋游", call(null, "club/albumDetail/" + album).getAsJsonObject().get("name").getAsString());

		wall.onClickMenu(wall.findViewById(R.id.tv_title_content));
		menu(1);
		View delete = wall.findViewById(R.id.btn_photo_upload);
		delete.performClick();
		assertEquals("请至少选择一张图片", content());
		// Selects two of the three photos; the third must be the only one left.
		photos.performItemClick(null, 0, 0);
		photos.performItemClick(null, 1, 1);
		delete.performClick();
		click(dialog(), R.id.tv_right);
		waitFor(() -> photos.getCount() == 1);
		assertEquals(1, photoCount("club", album));
	}

	/**
	 * A logged-out visitor is sent to login on like. After logging in they can like and unlike,
	 * with the footer of liker names shown only while a like exists.
	 */
	@Test
	public void visitorLikesAndUnlikesAnAlbum() throws Exception {
		String token = loginAs("13800000001", "团长").getToken();
		long club = id(call(token, "user/clubAdd", "name", "摄影社"));
		long album = id(call(token, "user/clubAlbumAdd", "name", "春游", "club_id", club));
		call(token, "user/clubAlbumImageAdd", "album_id", album, "upload", png("a.png"));
		UserManager.getInstance().clearUser();
		PhotoListLikeOrgActivity wall = open(PhotoListLikeOrgActivity.class, photos(club, album));
		final View like = wall.findViewById(R.id.btn_photo_like);
		final TextView likeText = (TextView) wall.findViewById(R.id.btn_photo_like_tv);
		final TextView names = (TextView) wall.findViewById(R.id.tv_grid_footer_like);
		waitFor(() -> like.getVisibility() == View.VISIBLE && "我要点赞".equals(likeText.getText().toString()));
		like.performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

		// A name containing markup checks that the footer shows it as plain text.
		loginAs("13800000002", "小<b>王");

		like.performClick();
		waitFor(() -> "取消点赞".equals(likeText.getText().toString()));
		// The footer joins the liker's name with the like count.
		assertEquals("小<b>王 1个赞", names.getText().toString());
		assertEquals(View.VISIBLE, wall.findViewById(R.id.photo_like_footer).getVisibility());

		like.performClick();
		waitFor(() -> "我要点赞".equals(likeText.getText().toString()));
		assertEquals(View.GONE, wall.findViewById(R.id.photo_like_footer).getVisibility());
		// The server's like count returns to 0 after the unlike.
		assertEquals(0, call(null, "club/albumDetail/" + album).getAsJsonObject().get("thumb_num").getAsInt());
	}

	/**
	 * The viewer opens at the clicked photo and counts against the album total. Moving near the
	 * end of the loaded page makes it fetch the next page, and save reports the target folder.
	 */
	@Test
	public void viewerPagesThroughTheAlbumLoadingTheNextPageAndSaves() throws Exception {
		String token = loginAs("13800000001", "团长").getToken();
		long act = id(call(token, "user/activityAdd", "title", "春游"));
		long album = id(call(token, "user/createActivityAlbum/" + act, "name", "合影"));
		call(token, "user/uploadActivityImages/" + album, withPhotos(12));
		PhotoListLikeActActivity wall = open(PhotoListLikeActActivity.class, photos(act, album));
		final GridView photos = (GridView) wall.findViewById(R.id.grid_pics_manage);
		waitFor(() -> photos.getCount() == 10);

		photos.performItemClick(null, 8, 8);
		PhotoPagerActivity pager = open(PhotoPagerActivity.class, shadowOf(wall).getNextStartedActivity());
		final ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(8, vp.getCurrentItem());
		vp.setCurrentItem(9);
		// Position 9 shows as 10, out of the server total of 12, even though only 10 photos were
		// loaded.
		assertEquals("10/12", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		// The pager's own adapter grows to 12 once it fetches the rest.
		waitFor(() -> vp.getAdapter().getCount() == 12);

		pager.findViewById(R.id.save).performClick();
		waitFor(() -> "已保存到/50+sh/pic文件夹".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Name clashes on create and rename, and an upload to a deleted album, each show the server's
	 * message under their own failure title.
	 */
	@Test
	public void refusalsShowTheServersMessage() throws Exception {
		String token = loginAs("13800000001", "团长").getToken();
		long act = id(call(token, "user/activityAdd", "title", "春游"));
		long album = id(call(token, "user/createActivityAlbum/" + act, "name", "合影"));
		long other = id(call(token, "user/createActivityAlbum/" + act, "name", "风景"));
		AlbumActListActivity list = open(AlbumActListActivity.class, albums(act));
		waitFor(() -> grid(list).getCount() == 2);
		list.findViewById(R.id.iv_title_menu).performClick();
		menu(0);
		((EditText) dialog().findViewById(R.id.et_cral_album)).setText("合影");
		click(dialog(), R.id.tv_cral_right);
		waitFor(() -> "操作失败！".equals(dialogTitle()));
		assertEquals("相册名称已存在", content());

		PhotoActListActivity wall = open(PhotoActListActivity.class, photos(act, album));
		wall.onClickMenu(wall.findViewById(R.id.tv_title_content));
		menu(0);
		((EditText) dialog().findViewById(R.id.et_cral_album)).setText("风景");
		click(dialog(), R.id.tv_cral_right);
		waitFor(() -> "修改失败！".equals(dialogTitle()));
		assertEquals("相册名称已存在", content());

		// Deletes the album behind the open wall straight on the server, so the screen still
		// targets it.
		call(token, "user/deleteActivityAlbums/" + act, "album_ids", album);
		wall.findViewById(R.id.btn_photo_upload).performClick();
		pick(wall, png("a.png"));
		waitFor(() -> "上传失败！".equals(dialogTitle()));
		assertEquals("相册不存在", content());
		// The refused upload must not land in the album that still exists.
		assertEquals(0, photoCount("activity", other));
	}

	/**
	 * The Me tab shows the user's own club album photos. Another user's page opens a personal wall
	 * whose viewer intent carries that user's id as image_id.
	 */
	@Test
	public void personalAlbumFromTheMeTabAndFromAPagesMyalbum() throws Exception {
		// The other user is created on the server only, and their one image comes from a post with
		// a picture.
		String other = "" + server.addUser("13800000002", "123456", "老李").id;
		call(server.tokenFor("13800000002"), "user/sendDymaicWithoutImage", "content", "看花", "upload", png("x.png"));
		String token = loginAs("13800000001", "团长").getToken();
		long club = id(call(token, "user/clubAdd", "name", "摄影社"));
		long album = id(call(token, "user/clubAlbumAdd", "name", "春游", "club_id", club));
		call(token, "user/clubAlbumImageAdd", withPhotos(2, "album_id", album));

		// The ISRELOGIN extra is set so MainActivity opens with the logged-in user's tabs.
		MainActivity main = open(MainActivity.class, new Intent().putExtra("ISRELOGIN", true));
		main.findViewById(R.id.gallery_ll).performClick();
		PhotoPersonalActivity mine = open(PhotoPersonalActivity.class, started());
		final GridView myGrid = grid(mine);
		// Ann's two club photos fill her personal wall.
		waitFor(() -> myGrid.getCount() == 2);

		WebViewActivity page = open(WebViewActivity.class, new Intent().putExtra("pageName", "PersonalHome").putExtra("param1", other));
		page.onActivity("myalbum", "id=" + other);
		PhotoPersonalActivity his = open(PhotoPersonalActivity.class, shadowOf(page).getNextStartedActivity());
		final GridView hisGrid = grid(his);
		waitFor(() -> hisGrid.getCount() == 1);
		hisGrid.performItemClick(null, 0, 0);
		Intent viewer = shadowOf(his).getNextStartedActivity();
		assertEquals("photo_personal", viewer.getStringExtra("extra_photo_pager"));
		// The viewer's image_id extra equals the profile owner's id.
		assertEquals(Long.parseLong(other), viewer.getLongExtra("image_id", 0));
	}

	/**
	 * Returns null when the row's drawable is not a BitmapDrawable, including when it has no
	 * drawable at all.
	 */
	private static Bitmap picture(View row) {
		ImageView v = (ImageView) row.findViewById(R.id.iv_picsmanage_activity);
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	private static GridView grid(Fragment f) {
		// getView is null until the fragment has created its view, which throws here.
		return (GridView) ((PullToRefreshLayout) f.getView().findViewById(R.id.refresh_view)).getPullableView();
	}

	/**
	 * Closing the photo viewer must not recycle the bitmap the wall row is still showing.
	 */
	@Test
	public void leavingThePhotoViewerKeepsTheWallsPictureUsable() throws Exception {
		String token = loginAs("13800000001", "团长").getToken();
		long act = id(call(token, "user/activityAdd", "title", "春游"));
		long album = id(call(token, "user/createActivityAlbum/" + act, "name", "合影"));
		call(token, "user/uploadActivityImages/" + album, withPhotos(1));
		PhotoListLikeActActivity wall = open(PhotoListLikeActActivity.class, photos(act, album));
		final GridView photos = (GridView) wall.findViewById(R.id.grid_pics_manage);
		waitFor(() -> photos.getCount() == 1);
		// Builds a fresh row outside the grid so its ImageView can be watched directly.
		final View row = photos.getAdapter().getView(0, null, photos);
		waitFor(() -> picture(row) != null);
		Bitmap shown = picture(row);

		photos.performItemClick(null, 0, 0);
		ActivityController<PhotoPagerActivity> viewer = Robolectric.buildActivity(PhotoPagerActivity.class,
				shadowOf(wall).getNextStartedActivity()).setup();
		final ImageView big = (ImageView) viewer.get().findViewById(R.id.image);
		waitFor(() -> big.getDrawable() != null);
		// Destroys the viewer the way leaving it would.
		viewer.pause().stop().destroy();
		assertFalse(shown.isRecycled());
	}

	/**
	 * A row reused for an item without a picture must stop showing the previous item's bitmap, in
	 * every fragment of the management screen.
	 */
	@Test
	public void photoManagementRowReusedForOneWithoutAPictureDropsTheOldPicture() throws Exception {
		String token = loginAs("13800000001", "团长").getToken();
		call(token, "user/clubAdd", "name", "有图社", "upload", png("a.png"));
		call(token, "user/clubAdd", "name", "无图社");
		call(token, "user/activityAdd", "title", "有图", "upload", png("b.png"));
		call(token, "user/activityAdd", "title", "无图");
		PicsManageActivity pics = open(PicsManageActivity.class, new Intent());
		// Each fragment lists either clubs or events, and each kind was seeded with one item with
		// a picture and one without.
		for (Fragment f : pics.getSupportFragmentManager().getFragments()) {
			final GridView grid = grid(f);
			waitFor(() -> grid.getAdapter() != null && grid.getCount() == 2);
			final View row = grid.getAdapter().getView(1, null, grid);
			// Only position 1 is waited on for a picture, so it is expected to hold the seeded
			// item with an image.
			waitFor(() -> picture(row) != null);
			Bitmap old = picture(row);
			// Passing the row as convertView makes the adapter reuse it for position 0.
			grid.getAdapter().getView(0, row, grid);
			// Passes if the row now shows no bitmap or a different one.
			assertNotSame(old, picture(row));
		}
	}

}
