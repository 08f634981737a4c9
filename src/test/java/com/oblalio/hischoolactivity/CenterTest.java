/*
 * Drives the personal-centre screen end to end under Robolectric: each test logs in through the
 * login screen, follows into the centre, and checks both the screen and the member row the backend
 * holds in m. Field edits go through the commit buttons. They must show up in m and, after the
 * refetch, in UserCenter's login result. The school is chosen on a second screen whose result is
 * handed back by hand. The avatar tests register Media as the media provider before the screen
 * opens, then step the gallery, camera and crop intents one at a time through receiveResult,
 * checking that only a finished crop uploads anything.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oblalio.hischoolactivity.activity.ChangeSchoolActivity;
import com.oblalio.hischoolactivity.activity.LoginActivity;
import com.oblalio.hischoolactivity.activity.MyCenterActivity;
import com.oblalio.hischoolactivity.bean.LoginResult;
import com.oblalio.hischoolactivity.base.UserCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class CenterTest extends AppTestBase {

    /** Plays the media provider: each inserted image is a file in the cache folder, its path in _data. */
    public static class Media extends ContentProvider {
        /**
         * Returning true reports the provider as loaded; it has no fields, so there is nothing to
         * prepare.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), ContentUris.parseId(uri) + ".jpg");
        }

        /**
         * Every insert gets id 7 whatever the values, so an image saved through the returned uri
         * is opened by openFile as 7.jpg, the file the gallery test reads back.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 7);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            // The mode string is turned into open flags, and any failure is rethrown unchecked
            // because this override declares no checked exception.
            try {
                return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // Every query gets one row holding only the _data column with the path the uri's id
            // maps to, whatever projection, selection or order was asked.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }

        /**
         * Claims one row changed without storing anything; delete below reports none.
         */
        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /** Scans the file that the camera is to write into the store, as the media scanner does. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The returned uri ends in id 8, so it maps to 8.jpg, not the 7.jpg an insert leads
            // to.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 8));
            return out;
        }
    }

    /**
     * Backend row of the member open() creates; tests read it to see what the app sent, such as
     * major, school and icon.
     */
    private Map<String, Object> m;

    /** Logs in and opens the personal centre from the main screen's entry. */
    private MyCenterActivity open() throws Exception {
        // The member must exist before the credentials are typed, and each follow returns the
        // activity the previous click started, so login, main and centre must come in this order.
        m = member("gina", "pw", "1");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.username, "gina");
        type(login, R.id.password, "pw");
        click(login, R.id.login);
        MainActivity main = follow(MainActivity.class);
        click(main, R.id.myCenter);
        return follow(MyCenterActivity.class);
    }

    /**
     * The member as the app holds it after login; tests poll it because the refetch after an
     * update finishes asynchronously.
     */
    private LoginResult me() {
        return UserCenter.getmLogin().getResult();
    }

    @Test
    public void changeMajorAndSchool() throws Exception {
        MyCenterActivity a = open();
        // Name, school and the version label are filled in when the screen opens, before any edit.
        assertEquals("gina", text(a, R.id.edit1));
        assertEquals("北京大学", text(a, R.id.edit2));
        assertEquals("当前版本：1.0", text(a, R.id.version_name));

        type(a, R.id.edit4, "计算机");
        // The toast count is taken before the click so nextToast(n) returns the toast this click
        // raised and not an older one.
        int n = toasts();
        click(a, R.id.commit4);
        assertEquals("修改成功", nextToast(n));
        // The update must change major and leave realname as it was.
        assertEquals("计算机", m.get("major"));
        assertEquals("gina", m.get("realname"));
        // idleUntil runs the looper until the app's own copy of the member carries the new major.
        idleUntil("get.do", () -> "计算机".equals(me().getMajor()));

        click(a, R.id.edit2);
        ChangeSchoolActivity pick = follow(ChangeSchoolActivity.class);
        ListView list = pick.findViewById(R.id.lv1);
        // The school list loads over the network, so wait until all 8 schools are in the adapter;
        // index 4 is the fifth.
        idleUntil("school list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        shadowOf(list).performItemClick(4);
        // Robolectric does not pass a finished activity's result back to its caller, so the
        // picker's result intent is delivered to the centre by hand.
        shadowOf(a).receiveResult(new Intent(a, ChangeSchoolActivity.class), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("浙江大学", text(a, R.id.edit2));
        n = toasts();
        click(a, R.id.commit2);
        assertEquals("修改成功", nextToast(n));
        assertEquals("浙江大学", ((Map<?, ?>) m.get("school")).get("name"));
        idleUntil("get.do", () -> "浙江大学".equals(me().getSchool().getName()));
        // Changing the school must not reset the major committed earlier.
        assertEquals("计算机", m.get("major"));

        // A fresh instance reads the refetched login result, so both new values appear without any
        // edit.
        MyCenterActivity again = launch(MyCenterActivity.class);
        assertEquals("计算机", text(again, R.id.edit4));
        assertEquals("浙江大学", text(again, R.id.edit2));
        click(again, R.id.back);
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyFieldOrNoPickedSchoolSendsNothingAndAFailedUpdateIsShown() throws Exception {
        MyCenterActivity a = open();
        // With the name cleared, committing it and committing the school with none picked must
        // give the same prompt.
        type(a, R.id.edit1, "");
        int n = toasts();
        click(a, R.id.commit1);
        assertEquals("请填写要更新的信息", nextToast(n));
        n = toasts();
        click(a, R.id.commit2);
        assertEquals("请填写要更新的信息", nextToast(n));
        // Neither rejected commit may reach the update endpoint.
        assertTrue(backend.log.stream().noneMatch(l -> l.contains("update.do")));
        // From here the update endpoint fails, so a valid major must not bring the success toast.
        failing("/api/member/update.do");
        type(a, R.id.edit4, "数学");
        n = toasts();
        click(a, R.id.commit4);
        assertNotEquals("修改成功", nextToast(n));
    }

    private PopupWindow avatarMenu(MyCenterActivity a) {
        click(a, R.id.headImage);
        // The popup is found through the application shadow, since the test holds no view it is
        // attached to.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p;
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndBecomesTheIcon() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MyCenterActivity a = open();
        PopupWindow p = avatarMenu(a);
        // Choosing the gallery must close the menu and start a pick for result.
        p.getContentView().findViewById(R.id.choosepic).performClick();
        assertTrue(!p.isShowing());
        IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/3");
        // The picked image, id 3, must reach the crop request unchanged as its data.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        // The crop answers with a bitmap in the data extra, here a 250 by 250 square filled red.
        Bitmap face = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));

        // The icon starts as /upload; it differs once the app has saved the uploaded path.
        idleUntil("icon saved", () -> !"/upload".equals(m.get("icon")));
        String path = (String) m.get("icon");
        // The uploaded bytes must equal what sits in 7.jpg, the file the insert id 7 leads to.
        assertArrayEquals(Files.readAllBytes(Media.file(Uri.parse("content://media/x/7")).toPath()), backend.uploads.get(path));
        // The log line shows the new icon path fetched with status 200, so the screen loaded the
        // avatar from it.
        idleUntil("avatar shown", () -> backend.log.contains("GET " + path + " [] -> 200"));
        idleUntil("get.do", () -> path.equals(me().getIcon()));
    }

    @Test
    public void cancelledMenuGalleryCameraOrCropUploadsNothing() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MyCenterActivity a = open();
        PopupWindow p = avatarMenu(a);
        // Cancel only closes the menu; clearing started activities keeps an earlier one from being
        // read as the gallery intent below.
        p.getContentView().findViewById(R.id.pic_cancle).performClick();
        assertTrue(!p.isShowing());
        shadowOf(a).clearNextStartedActivities();
        avatarMenu(a).getContentView().findViewById(R.id.choosepic).performClick();
        IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        // A cancelled gallery result must start no crop.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // External storage is reported mounted before the camera is chosen, and the camera intent
        // is expected under that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        avatarMenu(a).getContentView().findViewById(R.id.takepic).performClick();
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // The earlier gallery intent is reused for an OK result, which starts the crop; cancelling
        // the crop then ends the flow.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // Nothing reached the upload store and the icon keeps its initial value.
        assertTrue(backend.uploads.isEmpty());
        assertEquals("/upload", m.get("icon"));
    }
}
