/*
 * Robolectric tests for the forum's writing screens: posting a topic or draft in a chosen board,
 * editing a topic, commenting and replying with pictures, editing a reply, editing the forum
 * profile and avatar, and refusing empty forms. Before each test the user is logged in and a PNG
 * is written to the device's public pictures directory, so the picker finds exactly one picture to
 * choose. Screens are built with `start`, pictures are chosen with `pick`, and results are checked
 * both on screen and in the server's forum state and stored files, reusing ForumTest's view
 * helpers.
 */
package com.landedor;

import static com.landedor.ForumTest.count;
import static com.landedor.ForumTest.forum;
import static com.landedor.ForumTest.tab;
import static com.landedor.ForumTest.row;
import static com.landedor.ForumTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.activity.ForumActivity;
import com.landedor.activity.ForumCommentActivity;
import com.landedor.activity.ForumCommentUpdateActivity;
import com.landedor.activity.ForumFormActivity;
import com.landedor.activity.ForumFormCategoryActivity;
import com.landedor.activity.ForumProfileUpdateActivity;
import com.landedor.activity.ForumUpdateActivity;
import com.landedor.activity.MainActivity;
import com.landedor.activity.MyTopicsActivity;
import com.zhihu.matisse.ui.PickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.ui.fragment.ProfileFragment2;
import standin.ForumRoutes;

/** The forum's writing side: topics, comments and replies, the profile, through the picker stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the forms show the chosen pictures with ImageView.setImageURI
public class ForumWriteTest extends AppTest {

    @Before
    public void aPictureOnTheDevice() throws Exception {
        logIn();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(pictures, "river.png"))) {
            // A 400 by 400 ARGB bitmap compressed as PNG gives the picker and the uploads a real,
            // non-empty image file.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void postATopicWithAnImageInABoardOrSaveADraft() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, R.string.tab_forum).getView();
        home.findViewById(R.id.btn_forum_category).performClick();
        // The board chooser is built from the intent the forum tab's button started.
        ForumFormCategoryActivity boards = start(ForumFormCategoryActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> count(boards.categoryList) == 4);
        row(boards.categoryList, "Events").performClick();
        boards.nextButton.performClick();
        // The writing intent carries the chosen board, and it is reused below for both the draft
        // and the published form.
        Intent write = shadowOf(boards).getNextStartedActivity();

        // a draft without images
        ForumFormActivity draft = start(ForumFormActivity.class, write);
        draft.titleEdit.setText("Quiz night");
        draft.contentEdit.setText("Teams of four, Thursday at eight.");
        draft.saveButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(draft::isFinishing);
        // After saving, the form opens my topics, where the new draft is one of four rows.
        MyTopicsActivity mine = start(MyTopicsActivity.class, shadowOf(draft).getNextStartedActivity());
        waitFor(() -> count(mine.recyclerView) == 4);
        View saved = row(mine.recyclerView, "Quiz night");
        assertEquals("Draft", text(saved, R.id.status_text));

        // a published topic with an image chosen in the picker, after the storage permission
        ForumFormActivity form = start(ForumFormActivity.class, write);
        form.pickImageButton.performClick();
        // The topic form asks for storage permission with request code 2; the grant is made on the
        // application and the callback is then called by hand with the granted result.
        assertEquals(2, shadowOf(form).getLastRequestedPermission().requestCode);
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        pick(form);
        // The chosen picture appears as one child in the form's image layout.
        assertEquals(1, form.imageLayout.getChildCount());
        form.titleEdit.setText("River clean-up");
        form.contentEdit.setText("Gloves and bags provided.");
        form.submitButton.performClick();
        waitFor(form::isFinishing);
        // On submit the form finishes and opens ForumUpdateActivity, whose "id" extra names the
        // topic just created on the server.
        Intent edit = shadowOf(form).getNextStartedActivity();
        assertEquals(ForumUpdateActivity.class.getName(), edit.getComponent().getClassName());
        ForumRoutes.Topic topic = forum().topics.get(edit.getStringExtra("id"));
        assertEquals(3, topic.status);
        // The Events board chosen earlier is stored as category "4".
        assertEquals("4", topic.category_id);
        // The topic's first image name resolves to a non-empty uploaded file in the server's
        // store.
        assertTrue(server().store().file(topic.images.get(0)).length > 0);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView topics = tab(again, R.string.tab_forum).getView().findViewById(R.id.fragment_stroll_recycler_view);
        waitFor(() -> count(topics) == 10);
        // A fresh MainActivity lists the new topic first on the home tab.
        assertEquals("River clean-up", text(topics.getChildAt(0), R.id.text_view_multi_title));
    }

    @Test
    public void editMyTopic() {
        ForumUpdateActivity update = start(ForumUpdateActivity.class, new Intent().putExtra("id", "18"));
        waitFor(() -> update.titleEdit.getText().toString().equals("My draft about the fair"));
        // The topic already has one picture, which the edit screen shows before any change.
        assertEquals(1, update.photoRecycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, update.submitButton.getVisibility());
        update.titleEdit.setText("The fair is on Sunday");
        update.submitButton.performClick();
        waitFor(update::isFinishing);
        ForumRoutes.Topic topic = forum().topics.get("18");
        assertEquals("The fair is on Sunday", topic.title);
        assertEquals(3, topic.status);
        assertEquals("topic-18-a.png", topic.images.get(0)); // no new images: the old ones stay
    }

    @Test
    public void replyToATopicAndToACommentWithImagesAndEditMyReply() {
        ForumActivity topic = start(ForumActivity.class, new Intent().putExtra("id", "1"));
        waitFor(() -> count(topic.commentList) == 2);

        topic.commentButton.performClick();
        Intent comment = shadowOf(topic).getNextStartedActivityForResult().intent;
        ForumCommentActivity write = start(ForumCommentActivity.class, comment);
        // A comment on the topic itself gets this hint; a reply to a comment is hinted with the
        // author's name instead.
        assertEquals("Write your comment", write.contentInput.getHint().toString());
        write.addImageButton.performClick();
        pick(write);
        write.contentInput.setText("Count me in for Saturday.");
        write.submitButton.performClick();
        waitFor(write::isFinishing);
        // The topic refreshes its comments only when the result is delivered against the comment
        // request.
        shadowOf(topic).receiveResult(comment, Activity.RESULT_OK, new Intent());
        waitFor(() -> count(topic.commentList) == 3);
        View mine = row(topic.commentList, "Count me in for Saturday.");
        // The new comment is the third and carries the badge "3F".
        assertEquals("3F", text(mine, R.id.text_view_badge));
        // The comment body is rendered as HTML in a WebView, and the loaded data refers to the
        // picked picture's file name.
        assertTrue(shadowOf((android.webkit.WebView) mine.findViewById(R.id.web_view)).getLastLoadData().data.contains("river.png"));

        row(topic.commentList, "Hello everyone!").findViewById(R.id.text_view_comment_button).performClick();
        Intent reply = shadowOf(topic).getNextStartedActivityForResult().intent;
        ForumCommentActivity answer = start(ForumCommentActivity.class, reply);
        assertEquals("Reply to Tester Three", answer.contentInput.getHint().toString());
        answer.addImageButton.performClick();
        pick(answer);
        answer.contentInput.setText("Thanks!");
        answer.submitButton.performClick();
        waitFor(answer::isFinishing);
        // The reply is found by its content; its parent is "1" and its picture was uploaded.
        ForumRoutes.Post posted = forum().replies.values().stream().filter(r -> r.content.equals("Thanks!")).findFirst().get();
        assertEquals("1", posted.parent);
        assertTrue(server().store().file(posted.image).length > 0);

        RecyclerView replies = row(topic.commentList, "Nice to meet you all.").findViewById(R.id.image_list_content);
        // Tapping my own reply opens the reply editor for result, filled with the reply's current
        // text.
        replies.getChildAt(0).findViewById(R.id.reply_tv).performClick();
        ForumCommentUpdateActivity edit = start(ForumCommentUpdateActivity.class, shadowOf(topic).getNextStartedActivityForResult().intent);
        waitFor(() -> edit.contentInput.getText().toString().equals("See you on Saturday."));
        edit.contentInput.setText("See you on Sunday.");
        edit.submitButton.performClick();
        waitFor(edit::isFinishing);
        // The edited reply is "2" on the server.
        assertEquals("See you on Sunday.", forum().replies.get("2").content);
    }

    @Test
    public void editMyForumProfileAndAvatar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileFragment2 tab = (ProfileFragment2) tab(main, R.string.tab_forum_profile);
        waitFor(() -> tab.nicknameText.getText().toString().equals("Tester One"));
        tab.editProfileLayout.performClick();
        // The profile editor is opened for result; the tab reloads only when that result comes
        // back.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ForumProfileUpdateActivity profile = start(ForumProfileUpdateActivity.class, open);
        // Waiting for both the intro text and the first radio button makes sure the saved profile
        // was loaded before it is changed.
        waitFor(() -> profile.introInput.getText().toString().equals("Runner and gardener") && profile.radioType1.isChecked());
        profile.titleInput.setText("River Runner");
        profile.introInput.setText("Runs by the river");
        profile.radioType2.setChecked(true);
        profile.pickImageButton.performClick();
        // The profile editor uses request code 3 for the storage permission, delivered by hand as
        // in the topic form.
        assertEquals(3, shadowOf(profile).getLastRequestedPermission().requestCode);
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        pick(profile);
        profile.submitButton.performClick();
        waitFor(profile::isFinishing);
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent());
        waitFor(() -> tab.nicknameText.getText().toString().equals("River Runner"));
        assertEquals("Runs by the river", tab.signatureText.getText().toString());
        // Choosing the second radio button stores 2 as the profile's sex.
        assertEquals(2, forum().profiles.get(USER).sex);
        // The avatar is recorded on the user, not on the forum profile, and its file must hold
        // data.
        assertTrue(server().store().file(server().store().user(USER).avatar).length > 0);
    }

    @Test
    public void anEmptyTitleOrContentIsRefusedOnTheScreen() {
        // Forum state may not exist yet, so a missing store counts as zero topics.
        int topics = forum() == null ? 0 : forum().topics.size();
        ForumFormActivity form = start(ForumFormActivity.class, new Intent().putExtra("id", "1"));
        form.titleEdit.setText("A title only");
        form.submitButton.performClick();
        // Each refusal is shown in a dialog whose message, including its trailing space, must
        // match exactly.
        assertEquals("Please enter the content. ", message());
        form.titleEdit.setText("");
        form.contentEdit.setText("Content only");
        // Saving a draft with content but no title is refused in the same way as submitting.
        form.saveButton.performClick();
        assertEquals("Please enter a title. ", message());

        ForumCommentActivity comment = start(ForumCommentActivity.class, new Intent().putExtra("id", "1"));
        comment.submitButton.performClick();
        assertEquals("Please write something. ", message());
        // None of the refused forms created a topic on the server.
        assertEquals(topics, forum() == null ? 0 : forum().topics.size());
    }

    // ---- helpers

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // `setup` creates, starts, resumes and shows the activity before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Chooses the device's picture in the picker that {@code screen} opened and hands it back. */
    static void pick(Activity screen) {
        // The screen must already have started the picker for a result; that request intent is
        // reused to answer it.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        PickerActivity picker = start(PickerActivity.class, open);
        // The picker grid has to be laid out before its first cell exists to be clicked.
        ForumTest.layout(picker.grid);
        picker.grid.getChildAt(0).performClick();
        picker.applyButton.performClick();
        // The picker's own result intent is handed back against the original request, so the
        // screen receives the chosen picture.
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    static String message() {
        // Reads the message view of the most recently shown dialog; it fails if no dialog has been
        // shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
