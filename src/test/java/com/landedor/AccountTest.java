/*
 * Robolectric tests for the signed-in account screens: the profile tab, logout, the update check,
 * the download and share pages, ID card verification through the camera, and changing the mobile
 * number. Each test builds real activities, clicks their views and waits for asynchronous answers
 * from the test server, often also checking the user the server stored or the app's shared
 * preferences. The helpers chain together: main logs in and opens MainActivity, and profile
 * switches to its profile tab and waits for the load. photographed and verified drive
 * IdcardActivity through a camera result, so later steps can rely on a verified user.
 */
package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.landedor.activity.AboutUsActivity;
import com.landedor.activity.CameraActivity;
import com.landedor.activity.ChangeMobileActivity;
import com.landedor.activity.DownloadActivity;
import com.landedor.activity.IdcardActivity;
import com.landedor.activity.LoginActivity;
import com.landedor.activity.MainActivity;
import com.landedor.activity.ShareAppActivity;

import app.ui.fragment.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Every test except the camera pause test logs in first, either directly or through main.
 */
public class AccountTest extends AppTest {

    /**
     * Logging in before the build means MainActivity starts with a stored session. setup() takes
     * the activity through create, start and resume.
     */
    private MainActivity main() {
        logIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the MainActivity tab or link with this label. */
    private static void clickTab(MainActivity main, int label) {
        // Tabs are matched by their displayed text, not by position. Every child of main.tabs is
        // cast to Button, so a child of another type makes this throw.
        String text = main.getString(label);
        for (int i = 0; i < main.tabs.getChildCount(); i++) {
            Button b = (Button) main.tabs.getChildAt(i);
            if (b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        // Reached only when no child's text matched, so a renamed label fails the test here
        // instead of silently clicking nothing.
        throw new AssertionError("no tab " + text);
    }

    private String text(Activity a, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private SharedPreferences prefs() {
        // Opens the same preferences file the app uses, named by a string resource, so assertions
        // read what the app itself wrote.
        return context.getSharedPreferences(context.getString(R.string.shared_file), Context.MODE_PRIVATE);
    }

    /** IdcardActivity for a first upload that receives this photo from the camera screen and uploads it. */
    private IdcardActivity photographed(byte[] photo) throws Exception {
        Intent intent = new Intent(context, IdcardActivity.class).putExtra(context.getString(R.string.base_key_status), "1");
        IdcardActivity idcard = Robolectric.buildActivity(IdcardActivity.class, intent).setup().get();
        // Granting both permissions before the click lets the upload button go straight to the
        // camera screen. The permission request path is covered separately by
        // verifyIdCardWithPermissionCameraUploadAndConfirm.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idcard.uploadButton.performClick();
        // The screen receives a file path, not bytes, so the photo is written to a temp file. An
        // empty array gives an empty file, which idCardErrorsShowInRed relies on.
        File file = File.createTempFile("IMG_", ".jpg");
        Files.write(file.toPath(), photo);
        // Hands the pending camera request its result directly with RESULT_OK, so CameraActivity
        // itself never runs here.
        shadowOf(idcard).receiveResult(shadowOf(idcard).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(context.getString(R.string.path), file.getAbsolutePath()));
        // The result text becomes visible once the upload answer is shown, whether or not the card
        // was recognised.
        waitFor(() -> idcard.resultText.getVisibility() == View.VISIBLE);
        return idcard;
    }

    /** Verifies user 10001's identity through IdcardActivity and returns the recognised ID number. */
    private String verified() throws Exception {
        IdcardActivity idcard = photographed(new byte[]{1, 2, 3});
        // The second line of the result text holds the ID number behind its label.
        String number = idcard.resultText.getText().toString().split("\n")[1];
        // After recognition the camera button confirms the card, and the screen then finishes.
        idcard.cameraButton.performClick();
        waitFor(idcard::isFinishing);
        // Keeps everything after the first ": ". For example, "Number: 123" has ": " at index 6,
        // so the substring starts at 8 and gives "123".
        return number.substring(number.indexOf(": ") + 2);
    }

    /** MainActivity with the profile tab shown, once the profile has loaded. */
    private ProfileFragment profile(MainActivity main) {
        clickTab(main, R.string.tab_profile);
        // After the tab click, the fragment in main_container is the profile. The name stays empty
        // until the profile request answers, which is why the helper waits on it.
        ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> profile.nameText.getText().length() > 0);
        return profile;
    }

    private static int badge(ProfileFragment profile) {
        // Gives the resource id the level icon's drawable was created from, so tests compare it
        // against drawable resources.
        return shadowOf(profile.levelIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void profileShowsNameAccountAndVerification() throws Exception {
        MainActivity main = main();
        ProfileFragment profile = profile(main);
        assertEquals("Tester One", profile.nameText.getText().toString());
        assertEquals(PHONE, profile.accountText.getText().toString());
        // An unverified user shows the warning badge, the status text and the upload-ID label on
        // the verify button.
        assertEquals(R.drawable.tudou_user_badge_warning, badge(profile));
        assertEquals(View.VISIBLE, profile.statusText.getVisibility());
        assertEquals(main.getString(R.string.user_upload_id), profile.verifyButton.getText().toString());
        // Before verification, changing the mobile number is refused with a toast instead of
        // opening a screen.
        profile.changeMobileLayout.performClick();
        assertEquals(main.getString(R.string.user_update_mobile_warning), ShadowToast.getTextOfLatestToast());
        profile.verifyButton.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IdcardActivity.class.getName(), next.getComponent().getClassName());
        // The verify button opens IdcardActivity with page_type "1".
        assertEquals("1", next.getStringExtra(main.getString(R.string.page_type)));

        // Verifies the user through the camera and upload flow. The returned ID number is not
        // needed in this test.
        verified();
        // Calls onResume by hand so the fragment reloads the profile after verification.
        profile.onResume();
        waitFor(() -> badge(profile) == R.drawable.tudou_user_badge);
        assertEquals(View.GONE, profile.verifyButton.getVisibility());
        assertEquals(View.GONE, profile.statusText.getVisibility());
        // Once verified, the same row opens ChangeMobileActivity instead of showing the warning
        // toast.
        profile.changeMobileLayout.performClick();
        assertEquals(ChangeMobileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        profile.aboutLayout.performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("1.0", text(about, R.id.tv_app_version));
    }

    @Test
    public void logOutRemovesTheTokenAndOpensLogin() {
        MainActivity main = main();
        ProfileFragment profile = profile(main);
        // A logout the server refuses keeps the user logged in.
        server().store().user(USER).token = "other";
        // Logout asks for confirmation, and only the dialog's positive button sends the request.
        profile.logoutLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refused logout ends in the server's "please log in" toast while MainActivity stays
        // open.
        waitFor(() -> "please log in".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());

        // Restoring the matching token lets the second logout succeed.
        server().store().user(USER).token = TOKEN;
        profile.logoutLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        // A null default tells a removed key apart from one stored as an empty string.
        assertNull(prefs().getString(context.getString(R.string.param_token), null));
        // The server clears the token to an empty string rather than removing the user.
        assertEquals("", server().store().user(USER).token);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckOffersTheNewVersion() {
        ProfileFragment profile = profile(main());
        // updateAvailable is set once the version check has answered, so the update row has
        // something to offer.
        waitFor(() -> profile.updateAvailable);
        profile.updateLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Passing the message as the assertion message shows the full dialog text when the check
        // fails.
        assertTrue(message, message.contains("1.1") && message.contains("faster start and fixes"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the button posted to the main looper, so the download intent has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://" + server().root().substring(7) + "files/app.apk", view.getDataString());
    }

    @Test
    public void downloadPageShowsVersionQrAndLink() {
        MainActivity main = main();
        // clickTab also finds the download link, because it sits among the tab buttons.
        clickTab(main, R.string.link_download);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        // The URL field fills only after the download info loads, so the button is checked after
        // that.
        waitFor(() -> download.urlEditText.getText().length() > 0);
        assertEquals("1.0", text(download, R.id.version_current));
        assertEquals(download.getString(R.string.download_update), download.downloadButton.getText().toString());
        download.downloadButton.performClick();
        Intent view = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://" + server().root().substring(7) + "files/app.apk", view.getDataString());
    }

    @Test
    public void sharePageShowsTheDownloadPage() {
        MainActivity main = main();
        clickTab(main, R.string.link_share_app);
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://" + share.getString(R.string.download_url), shadowOf((WebView) share.findViewById(R.id.share_web_view)).getLastLoadedUrl());
        share.findViewById(R.id.share_title_back).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void verifyIdCardWithPermissionCameraUploadAndConfirm() throws Exception {
        logIn();
        Intent intent = new Intent(context, IdcardActivity.class).putExtra(context.getString(R.string.base_key_status), "1");
        IdcardActivity idcard = Robolectric.buildActivity(IdcardActivity.class, intent).setup().get();
        idcard.uploadButton.performClick();
        // No permission has been granted yet, so the click asks for permissions with request code
        // 4, the camera first.
        ShadowActivity.PermissionsRequest asked = shadowOf(idcard).getLastRequestedPermission();
        assertEquals(4, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf((Application) context).grantPermissions(asked.requestedPermissions);
        // The test delivers the grant itself by calling the callback, with 0 (PERMISSION_GRANTED)
        // for both requested permissions. The camera screen then starts for a result.
        idcard.onRequestPermissionsResult(4, asked.requestedPermissions, new int[]{0, 0});
        ShadowActivity.IntentForResult toCamera = shadowOf(idcard).getNextStartedActivityForResult();
        assertEquals(0x1dd, toCamera.requestCode);

        // The camera screen takes the picture (Robolectric's camera hands over an empty JPEG, so
        // the test fills the file as a device camera would) and returns its path.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        // Clicking this view finishes the camera screen with a result intent that carries the
        // photo path.
        camera.findViewById(R.id.close_camera).performClick();
        assertTrue(camera.isFinishing());
        Intent photo = shadowOf(camera).getResultIntent();
        Files.write(new File(photo.getStringExtra(context.getString(R.string.path))).toPath(), new byte[]{1, 2, 3});
        // Passes back the camera's own result code and intent, unlike photographed, which forces
        // RESULT_OK.
        shadowOf(idcard).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), photo);

        // The confirm button becomes visible only after a successful recognition.
        // idCardErrorsShowInRed shows it stays GONE when recognition fails.
        waitFor(() -> idcard.cameraButton.getVisibility() == View.VISIBLE);
        String fields = idcard.resultText.getText().toString();
        // Name and number lines come first, each a string-resource label followed by its value.
        // The issuing authority appears later in the same text.
        assertTrue(fields, fields.startsWith(context.getString(R.string.id_name) + "Tester One\n"
                + context.getString(R.string.identity_card_number) + "11010119900101001"));
        assertTrue(fields, fields.contains("Dongcheng Police Station"));
        idcard.cameraButton.performClick();
        waitFor(idcard::isFinishing);
        // Confirming the card finishes the screen with the server's confirmation toast.
        assertEquals("your identity is verified", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCameraShootsAfterThePauseThatReleasedIt() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        // Pausing and resuming before the click checks that a shot still completes after the
        // screen has given up the camera and taken it back.
        controller.pause().resume();
        controller.get().findViewById(R.id.close_camera).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void idCardErrorsShowInRed() throws Exception {
        logIn();
        // An empty photo is not recognised: the message in red and only "take it again".
        IdcardActivity idcard = photographed(new byte[0]);
        assertTrue(text(idcard, R.id.turn_point).contains("could not be read"));
        // The error message is drawn in the red colour resource, and only the retake button is
        // offered.
        assertEquals(idcard.getColor(R.color.red), idcard.resultText.getCurrentTextColor());
        assertEquals(View.VISIBLE, idcard.retakeButton.getVisibility());
        assertEquals(View.GONE, idcard.cameraButton.getVisibility());
        // A card that is not recognised cannot be confirmed.
        idcard.unbindIdcard();
        // tipText carries the refusal, and the screen stays open.
        waitFor(() -> "there is no recognised ID card to confirm".equals(idcard.tipText.getText().toString()));
        assertFalse(idcard.isFinishing());
        // Re-opening the screen for a re-upload shows the stored result.
        Intent again = new Intent(context, IdcardActivity.class).putExtra(context.getString(R.string.base_key_status), "4");
        IdcardActivity reopened = Robolectric.buildActivity(IdcardActivity.class, again).setup().get();
        // The stored result of the earlier upload appears without taking a new photo.
        waitFor(() -> reopened.resultText.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, reopened.retakeButton.getVisibility());
    }

    @Test
    public void changeMobileWithCaptchaAndIdNumber() throws Exception {
        logIn();
        // The server accepts only the number of the card it verified, so the test takes it from
        // the recognition result.
        String number = verified();
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        type(change, R.id.input_phone, "13900000009");
        type(change, R.id.input_idcard, number);
        change.sendCodeButton.performClick();
        waitFor(() -> "verification code sent".equals(ShadowToast.getTextOfLatestToast()));
        // The send button is disabled once a code has been sent.
        assertFalse(change.sendCodeButton.isEnabled());
        type(change, R.id.input_code, CODE);
        change.submitButton.performClick();
        waitFor(change::isFinishing);
        // Changing the mobile number issues a new token. The app must store the same token the
        // server now holds.
        String token = prefs().getString(context.getString(R.string.sp_token), "");
        assertNotEquals(TOKEN, token);
        assertEquals(token, server().store().user(USER).token);
        assertEquals("13900000009", prefs().getString(context.getString(R.string.sp_phone), ""));
        assertEquals("13900000009", server().store().user(USER).mobile);
    }

    @Test
    public void malformedOrWrongNumbersAreRefused() throws Exception {
        logIn();
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        // A ten-digit phone number is refused on the device. No wait is needed because the toast
        // appears synchronously.
        type(change, R.id.input_phone, "1390000000");
        type(change, R.id.input_idcard, "110101199001010011");
        change.sendCodeButton.performClick();
        assertEquals(change.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast());
        type(change, R.id.input_phone, "13900000009");
        // With a valid phone, this ID number ending in a lowercase x is refused on the device as
        // well.
        type(change, R.id.input_idcard, "11010119900101001x");
        change.sendCodeButton.performClick();
        assertEquals(change.getString(R.string.invalid_idcard), ShadowToast.getTextOfLatestToast());
        assertTrue(change.sendCodeButton.isEnabled());
        // Neither local refusal reached the server, so no code exists for the phone.
        assertNull(server().store().codeFor("13900000009"));
        // Well-formed but not the verified card: the server refuses.
        type(change, R.id.input_idcard, "110101199001010011");
        change.sendCodeButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("does not match"));
        // The server's refusal also issues no code.
        assertNull(server().store().codeFor("13900000009"));
    }
}
