package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanbedor.logistics.goods.activity.MainActivity;
import com.lanbedor.logistics.goods.activity.PersonalDetailActivity;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.stub.BackendServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The profile from the me tab: name, avatar from the gallery or the camera, leaving while editing; against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private MainActivity main;
    private PersonalDetailActivity profile;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /** Stores what a sign-in as 13800138000 stores. */
    @Before
    public void signIn() {
        server = Screens.signedIn();
    }

    /** The me tab, with the shipper's info from the stand-in, then its profile row. */
    private void openProfile() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        Screens.click(main, R.id.id_tab_settings);
        for (int spent = 0; spent < 5000 && SPUtil.getValue(app, "userInfo").length() == 0; spent += 100) {
            Screens.idle(100);
        }
        me().findViewById(R.id.layout_personal).performClick();
        profile = Screens.follow(PersonalDetailActivity.class);
    }

    /** The me tab: hidden tabs stay in id_content as GONE. */
    private View me() {
        ViewGroup content = (ViewGroup) main.findViewById(R.id.id_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("no tab is shown");
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** 完成: the profile saves and closes; the me tab gets its result, as the system hands it back. */
    private void done() {
        Screens.clickText(profile, "完成");
        for (int spent = 0; spent < 5000 && !profile.isFinishing(); spent += 100) {
            Screens.idle(100);
        }
        assertTrue("the profile closes once saved", profile.isFinishing());
        shadowOf(main).receiveResult(profile.getIntent(), shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
    }

    /** Waits until the avatar view shows a picture of the given width (the default head is drawn from resources). */
    private void avatar(View screen, int width) {
        Bitmap head = null;
        for (int spent = 0; spent < 5000 && (head == null || head.getWidth() != width); spent += 100) {
            Screens.idle(100);
            head = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.cvHead)).getDrawable()).getBitmap();
        }
        assertEquals(width, head.getWidth());
    }

    /** A picture the way a camera or gallery leaves it: a JPEG file of one colour. */
    private static void picture(File file, int width, int height, Color colour) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics paint = image.getGraphics();
        paint.setColor(colour);
        paint.fillRect(0, 0, width, height);
        file.getParentFile().mkdirs();
        assertTrue(ImageIO.write(image, "jpg", file));
    }

    /** 编辑, then the avatar row and one of the photo dialog's choices: the intent the app asks the system with. */
    private Intent choose(int choice) {
        Screens.clickText(profile, "编辑");
        Screens.click(profile, R.id.chooseHead);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return shadowOf(profile).getNextStartedActivityForResult().intent;
    }

    /** Waits for the upload, saves, and checks the stand-in holds the picture under the profile's image address. */
    private BufferedImage uploadedAndSaved() throws IOException {
        Screens.toast("图片上传成功");
        done();
        String img = server.row("accounts", 1).get("img").getAsString();
        assertTrue(img, img.startsWith(Constants.IMAGE_HEAD));
        byte[] stored = server.image(img.substring(Constants.IMAGE_HEAD.length()));
        assertNotNull("the stand-in holds the uploaded picture", stored);
        return ImageIO.read(new ByteArrayInputStream(stored));
    }

    /**
     * The system's media store as far as a camera intent needs it: the system gives the file address of an app that
     * targets an older Android a content address by scanning the file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        static File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theProfileShowsTheShipperAndANewNameReachesTheMeTab() {
        openProfile();
        assertEquals("张三", text(profile, R.id.etName));
        assertEquals("13800138000", text(profile, R.id.etPhone));
        avatar(profile.getWindow().getDecorView(), 64);
        assertFalse(profile.findViewById(R.id.etName).isEnabled());
        Screens.clickText(profile, "编辑");
        Screens.type(profile, R.id.etName, "李四");
        done();
        assertEquals("李四", ((TextView) me().findViewById(R.id.tvName)).getText().toString());
        assertEquals("李四", server.row("accounts", 1).get("name").getAsString());
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndShownFromTheImageHost() throws IOException {
        openProfile();
        Intent gallery = choose(R.id.choice_photo);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // the gallery hands back the picked picture
        File picked = new File(app.getCacheDir(), "picked.jpg");
        picture(picked, 120, 80, Color.BLUE);
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        BufferedImage stored = uploadedAndSaved();
        assertEquals(120, stored.getWidth());
        assertEquals(80, stored.getHeight());
        // the me tab shows it from the image host, and so does the profile opened again
        avatar(me(), 120);
        me().findViewById(R.id.layout_personal).performClick();
        avatar(Screens.follow(PersonalDetailActivity.class).getWindow().getDecorView(), 120);
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedAndUploaded() throws IOException {
        openProfile();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Intent camera = choose(R.id.photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo to the file the app named
        picture(MediaStoreProvider.scanned, 160, 120, Color.GREEN);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // then the crop, which writes the square it cut out back to the same file
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(MediaStoreProvider.scanned.getPath(), crop.getData().getPath());
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 100, 100, Color.RED);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        BufferedImage stored = uploadedAndSaved();
        assertEquals(100, stored.getWidth());
        Color middle = new Color(stored.getRGB(50, 50));
        assertTrue("the cropped square, not the photo", middle.getRed() > 200 && middle.getGreen() < 60);
    }

    @Test
    public void leavingWithAChangeAsksFirst() {
        openProfile();
        Screens.clickText(profile, "编辑");
        Screens.type(profile, R.id.etName, "李四");
        Screens.click(profile, R.id.back);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("正在编辑中，是否退出？"));
        ask.findViewById(R.id.btn_pos).performClick();
        assertFalse("继续编辑 stays", profile.isFinishing());
        Screens.click(profile, R.id.back);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        assertTrue("退出 leaves", profile.isFinishing());
        assertEquals("张三", server.row("accounts", 1).get("name").getAsString());
    }

    @Test
    public void aShipperWithoutNameOrAvatarSeesEmptyFieldsAndLeavesUnasked() {
        JsonObject shipper = server.row("accounts", 1);
        shipper.remove("name");
        shipper.remove("img");
        openProfile();
        assertEquals("", text(profile, R.id.etName));
        Screens.clickText(profile, "编辑");
        Screens.click(profile, R.id.back);
        assertNull("nothing changed, nothing to ask", ShadowDialog.getLatestDialog());
        assertTrue(profile.isFinishing());
    }
}
