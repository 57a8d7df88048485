/*
 * Exercises the update check that runs when the main activity starts. It covers three cases: no
 * dialog when the server's version is current, a cancellable dialog for an optional update, and,
 * for a forced update, the APK download and installer intent. The server's latest version is set
 * before each launch. Location permission is granted beforehand so no permission prompt competes
 * with the update dialog. The forced test also covers a chunked download and a version with no
 * file, within one method.
 */
package com.ls2021.locaitonpeople;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ls2021.locaitonpeople.activity.LocaitonMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The update check, its dialog, the download and the installer. */
public class UpdateTest extends AppTestBase {
    // Not a whole number of kilobytes, so a percentage counted in kilobytes would finish early.
    private final byte[] apk = new byte[153900];

    @Before
    public void grantLocation() {
        // No permission prompt, so the only dialog the start can show is the update dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Fills the payload with a non-zero byte so that the downloaded file can be compared byte
        // for byte.
        Arrays.fill(apk, (byte) 7);
    }

    /**
     * Returns the newest dialog once one exists. Later launches instead wait for a dialog
     * different from the previous one.
     */
    private static Dialog updateDialog() {
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void upToDateShowsNothing() {
        launch();
        // After settling, no dialog may have been shown when the served version is current.
        settle(1500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionOffersUpdateThatCanBeCancelled() {
        // An optional update, with its last flag false, shows the version and notes plus a visible
        // cancel button that dismisses the dialog.
        server.setLatestVersion("2.0", 2, "修复了若干问题", false, apk);
        launch();
        Dialog dialog = updateDialog();
        assertEquals("发现新版本：2.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        View cancel = dialog.findViewById(R.id.cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateDownloadsAndStartsInstaller() throws Exception {
        // A forced update hides cancel. Clicking yes leads to a VIEW intent for the package
        // archive, served through the app's content provider.
        server.setLatestVersion("3.0", 3, "必须更新", true, apk);
        LocaitonMainActivity main = launch().get();
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.yes).performClick();
        waitFor("installer", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.ls2021.locaitonpeople.provider", install.getData().getAuthority());
        // The file is looked up in apks under external files when storage is mounted, or under
        // internal files otherwise. It must equal the served bytes.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? main.getExternalFilesDir("/apks") : new File(main.getFilesDir(), "apks");
        File file = new File(dir, install.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        settle(500);
        // After a further settle, no second installer intent may follow.
        assertNull("the installer starts once", nextStarted(main));

        // The provider keeps its storage roots across tests, so the other downloads run here.
        Dialog done = ShadowDialog.getLatestDialog();
        // Chunked serving sends no content length, and the download must still reach the
        // installer.
        server.setApkChunked(true);
        LocaitonMainActivity unknownLength = launch().get();
        waitFor("update dialog without length", () -> ShadowDialog.getLatestDialog() != done);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor("installer without length", () -> shadowOf(unknownLength).peekNextStartedActivity() != null);

        Dialog chunkedDone = ShadowDialog.getLatestDialog();
        // With no file served, the progress dialog appears after yes and must close once the
        // download ends.
        server.setLatestVersion("4.0", 4, "必须更新", true, null);
        launch();
        waitFor("update dialog without file", () -> ShadowDialog.getLatestDialog() != chunkedDone);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.progressBar_download));
        waitFor("progress closed", () -> !progress.isShowing());
    }
}
