/*
 * Restarts the stub server with a higher latest version, a minimum version or an APK to serve,
 * then checks how SplashActivity handles the update. An optional update shows confirm and cancel,
 * and cancel goes on to login; a forced one hides cancel and ignores outside touches. Confirm
 * downloads the APK into the app's files folder with a progress dialog, and a file whose signature
 * differs from the app's is deleted without any install prompt. A failed download toasts and shows
 * the update dialog again.
 */
package com.calmero.xinfenbao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.calmero.xinfenbao.activity.LoginActivity;
import com.calmero.xinfenbao.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * 启动时的版本更新：服务端版本高于应用时 SplashActivity 提示更新、下载并校验签名
 */
public class UpdateTest extends AppTestBase {

    /** 等到启动页弹出更新对话框 */
    private Dialog noticeDialog() throws InterruptedException {
        // Waits for a dialog with a confirm button, so an unrelated dialog shown earlier is not
        // taken for the update notice.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** 以更高的最新版本或最低版本（和要下载的APK）重启服务端 */
    private void restartWith(String latest, String min, File apk) throws Exception {
        // The seed is unchanged; only the version fields and the APK differ between tests.
        restartServer(Files.readString(Paths.get("stubs/server/seed.json")), latest, min, apk);
    }

    @Test
    public void newerVersionOffersTheUpdateAndItsCancelGoesOnToLogin() throws Exception {
        // Only a newer latest version: the update is optional, so cancel and its divider show.
        restartWith("9.9", null, null);
        SplashActivity splash = start(SplashActivity.class);
        Dialog dialog = noticeDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancle).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.line).getVisibility());

        dialog.findViewById(R.id.btn_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(next(splash) instanceof LoginActivity);
    }

    @Test
    public void versionBelowTheMinimumForcesTheUpdate() throws Exception {
        // The minimum equals the latest, so the app's own version is below the minimum and the
        // update is forced.
        restartWith("9.9", "9.9", null);
        SplashActivity splash = start(SplashActivity.class);
        Dialog dialog = noticeDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancle).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.line).getVisibility());

        // 点击对话框外面不关闭，也不进入登录页
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        // Idles two seconds so a delayed move to login would show up before the assert.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void confirmDownloadsTheApkAndDeletesOneNotSignedLikeThisApp() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        // 5000 bytes counting up and wrapping every 256: content the test can compare, not a
        // signed APK.
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(apk.toPath(), data);
        // 存在应用自己的文件夹里，别的应用换不掉它
        File saved = new File(context().getFilesDir(), "xinfenbao.apk");
        // The finally block deletes the temp file even when an assert fails.
        try {
            restartWith("9.9", null, apk);
            SplashActivity splash = start(SplashActivity.class);
            noticeDialog().findViewById(R.id.btn_confirm).performClick();
            Dialog download = ShadowDialog.getLatestDialog();
            assertTrue(download.isShowing());
            ProgressBar progress = (ProgressBar) download.findViewById(R.id.progress);
            // Still 0 because the main looper has not run since the click.
            assertEquals(0, progress.getProgress());

            // 主线程暂停时，下载线程已把服务端的文件写好
            for (int i = 0; i < 200 && saved.length() < data.length; i++) {
                Thread.sleep(20);
            }
            assertArrayEquals(data, Files.readAllBytes(saved.toPath()));

            // 进度走满，然后签名校验删除这个不是本应用签名的文件，不提示安装
            idleUntil(() -> !saved.exists());
            // Progress reaches 100 before the signature check deletes the file, and the dialog
            // stays open because no install follows.
            assertEquals(100, progress.getProgress());
            assertTrue(download.isShowing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            apk.delete();
        }
    }

    @Test
    public void failedDownloadOffersTheUpdateAgain() throws Exception {
        restartWith("9.9", null, null); // 没有APK：下载得到404
        SplashActivity splash = start(SplashActivity.class);
        Dialog notice = noticeDialog();
        notice.findViewById(R.id.btn_confirm).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // The failed download closes its own dialog before the toast appears.
        idleUntil(() -> !download.isShowing());
        assertEquals("下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // The notice stays open, so the user can retry or cancel; cancel still leads to login.
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.btn_cancle).performClick();
        assertTrue(next(splash) instanceof LoginActivity);
    }
}
