/*
 * Exercises private chat, system notice channels and abuse reports against the test server. It
 * signs in as the tester and also calls the server as user 10002 through asTesterTwo, so the other
 * party's actions (saving an item, posting, blacklisting) and the server's stored state can be
 * checked without a second app instance. chat opens the conversation with 10002 and menu opens its
 * popup. messageList hosts a fresh message list. reports reads the server's record of submitted
 * reports.
 */
package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.fragment.MessageListFragment;

import com.landedor.activity.AppReportActivity;
import com.landedor.activity.FleaActivity;
import com.landedor.activity.ForumProfileActivity;
import com.landedor.activity.MainActivity;
import com.landedor.activity.PrivateMessageActivity;
import com.landedor.activity.SystemMessageActivity;
import com.landedor.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageTest extends AppTest {

    /** Calls the stand-in as user 10002 (form null: GET) and returns the answer. */
    private static String asTesterTwo(String path, String form) throws Exception {
        // Issues a fresh token for user 10002 from the server's store, so the request acts as the
        // other party whatever the app itself is logged in as.
        String token = server().store().rotateToken(server().store().user("10002"));
        HttpURLConnection c = (HttpURLConnection) new URL(server().root() + path).openConnection();
        c.setRequestProperty("Authorization", token);
        // setDoOutput switches HttpURLConnection to POST with a UTF-8 form body; with a null form
        // the request stays a GET.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole body as UTF-8; an error status makes getInputStream throw, which fails
        // the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The chat with user 10002 once its conversation has arrived. */
    private PrivateMessageActivity chat() {
        // Logs in, opens the chat with 10002 and waits for lastMessageId, so tests never act on a
        // conversation that hasn't loaded.
        logIn();
        Intent intent = new Intent(context, PrivateMessageActivity.class)
                .putExtra(context.getString(R.string.extra_user_id), "10002");
        PrivateMessageActivity chat = Robolectric.buildActivity(PrivateMessageActivity.class, intent).setup().get();
        waitFor(() -> chat.lastMessageId != null);
        return chat;
    }

    /** Opens the chat's "more" menu. */
    private static View menu(PrivateMessageActivity chat) {
        // Each call clicks the "more" icon again and returns the latest popup; tests reopen it to
        // see relabelled entries.
        chat.moreImage.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** My message list, hosted by the main screen, once loaded. */
    private MessageListFragment messageList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new fragment replaces whatever is in main_container; commitNow attaches it
        // synchronously before the wait starts.
        MessageListFragment list = new MessageListFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, list).commitNow();
        waitFor(() -> !list.messages.isEmpty());
        return list;
    }

    @Test
    public void systemChannelIsFedByEventsAndOpensItsTarget() throws Exception {
        // Tester Two saves item 13, which makes the server post a notice to my channel 5.
        asTesterTwo("flea/focus", "id=13&flag=0"); // Tester Two saves my camera
        logIn();
        MessageListFragment list = messageList();
        // Channel 5 sorts first and is unread (status 1).
        assertEquals("5", list.messages.get(0).getFriendId());
        assertEquals("Flea market notices", list.messages.get(0).getNickname());
        assertEquals(1, list.messages.get(0).getStatus());

        Intent intent = new Intent(context, SystemMessageActivity.class)
                .putExtra(context.getString(R.string.friend_id), "5");
        SystemMessageActivity channel = Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
        waitFor(() -> channel.messages.size() == 1);
        assertEquals("Flea market notices", channel.titleView.getText().toString());
        assertEquals("Tester Two saved your item \"Old camera\".", channel.messages.get(0).getMessage());
        // Lays out the channel's list so getChildAt(0) returns a row view that can be clicked.
        channel.messageList.measure(0, 0);
        channel.messageList.layout(0, 0, 480, 2000);
        channel.messageList.getChildAt(0).performClick();
        Intent item = shadowOf(channel).getNextStartedActivity();
        assertEquals(FleaActivity.class.getName(), item.getComponent().getClassName());
        // Tapping the notice opens FleaActivity for item "13".
        assertEquals("13", item.getStringExtra(context.getString(R.string.bundle_item_id)));
        // now read
        assertEquals(2, messageList().messages.get(0).getStatus());

        // Channel 9 doesn't exist, and the server's error message surfaces as a toast.
        Robolectric.buildActivity(SystemMessageActivity.class, new Intent(context, SystemMessageActivity.class)
                .putExtra(context.getString(R.string.friend_id), "9")).setup();
        waitFor(() -> "no such channel".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chatSendsAMessageAndShowsTheNewerOnes() throws Exception {
        PrivateMessageActivity chat = chat();
        assertEquals("Tester Two", chat.titleText.getText().toString());
        // The seeded conversation has three messages; type 2 marks the partner's messages and type
        // 1 mine, as the send below confirms.
        assertEquals(3, chat.messages.size());
        assertEquals("Can I see it tomorrow?", chat.messages.get(2).getMessage());
        assertEquals(2, chat.messages.get(2).getType());

        // an empty message is refused before anything is sent
        chat.sendButton.performClick();
        assertEquals(context.getString(R.string.error_null_comment_content), ShadowToast.getTextOfLatestToast());
        assertTrue(chat.sendButton.isEnabled());

        // "Still+there%3F" form-decodes to "Still there?"; it is posted before my send, so the
        // refresh after sending brings both messages, the partner's first.
        asTesterTwo("message/create", "id=10001&content=Still+there%3F");
        chat.inputEditText.setText("Yes, come at five.");
        chat.sendButton.performClick();
        // The wait also needs the send button enabled again, since it is disabled while a send is
        // in flight.
        waitFor(() -> chat.messages.size() == 5 && chat.sendButton.isEnabled());
        assertEquals("Still there?", chat.messages.get(3).getMessage());
        assertEquals(2, chat.messages.get(3).getType());
        assertEquals("Yes, come at five.", chat.messages.get(4).getMessage());
        assertEquals(1, chat.messages.get(4).getType());
        assertEquals("", chat.inputEditText.getText().toString());
        // Reads the conversation from 10002's side to confirm the server stored my message.
        assertTrue(asTesterTwo("message/view?id=10001", null).contains("Yes, come at five."));
    }

    @Test
    public void followAndBlockFromTheChat() throws Exception {
        PrivateMessageActivity chat = chat();
        // the seed has me following Tester Two
        assertEquals(context.getString(R.string.app_unfollow), chat.followText.getText().toString());
        chat.followText.performClick();
        waitFor(() -> chat.followText.getText().toString().equals(context.getString(R.string.app_follow)));
        // After each toggle, Tester Two's fans list is checked, so the server relation changed and
        // not only the label.
        assertFalse(asTesterTwo("forum/fans-list?page=1", null).contains("Tester One"));
        chat.followText.performClick();
        waitFor(() -> chat.followText.getText().toString().equals(context.getString(R.string.app_unfollow)));
        assertTrue(asTesterTwo("forum/fans-list?page=1", null).contains("Tester One"));

        TextView block = menu(chat).findViewById(R.id.more_private_message_toggle_block);
        assertEquals(context.getString(R.string.app_block), block.getText().toString());
        block.performClick();
        // Blocking sets relationStatus to 2, and the reopened menu then offers "unblock".
        waitFor(() -> chat.relationStatus == 2);
        assertEquals(context.getString(R.string.app_unblock),
                ((TextView) menu(chat).findViewById(R.id.more_private_message_toggle_block)).getText().toString());

        // the profile entry opens the partner's forum profile
        menu(chat).findViewById(R.id.more_private_message_profile).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10002", profile.getStringExtra(context.getString(R.string.key_id)));

        // a user who blocked me refuses my messages
        asTesterTwo("forum/blacklist-add?id=10001", null);
        chat.inputEditText.setText("Hello?");
        chat.sendButton.performClick();
        waitFor(() -> "this user does not accept your messages".equals(ShadowToast.getTextOfLatestToast()));
        // The button is enabled again after the refusal, so the user can retry.
        assertTrue(chat.sendButton.isEnabled());
    }

    @Test
    public void reportTheUserFromTheChat() {
        PrivateMessageActivity chat = chat();
        menu(chat).findViewById(R.id.more_private_message_report).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        // Robolectric records the started intent without launching it, so the report screen is
        // built from that intent here.
        AppReportActivity report = Robolectric.buildActivity(AppReportActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.report_nickname) + "Tester Two", report.titleView.getText().toString());
        report.contentEdit.setText("Rude messages");
        // Submitting shows a confirmation dialog, and only its positive button sends the report.
        report.submitButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(report::isFinishing);
        // A report from the chat uses REPORT_SOURCE_MESSAGE as its type and the partner's id as
        // its target.
        assertEquals(AppUtils.REPORT_SOURCE_MESSAGE, reports().get(0).get("type"));
        assertEquals("10002", reports().get(0).get("the_id"));
    }

    private List<Map<String, Object>> reports() {
        // The server records reports under "reply.reports"; the ArrayList supplier yields an empty
        // list when none was sent.
        return server().store().state("reply.reports", ArrayList::new);
    }

    @Test
    public void reportWithAReasonIsSentAfterConfirmation() {
        logIn();
        // Reports flea item 7, whose title the screen shows in place of a nickname.
        Intent intent = new Intent(context, AppReportActivity.class)
                .putExtra(context.getString(R.string.intent_extra_target_id), "7")
                .putExtra(context.getString(R.string.intent_extra_title), "Old bicycle")
                .putExtra(context.getString(R.string.intent_extra_type), AppUtils.INFO_TYPE_FLEA);
        AppReportActivity report = Robolectric.buildActivity(AppReportActivity.class, intent).setup().get();
        assertEquals("Old bicycle", report.titleView.getText().toString());

        // no reason: nothing is sent
        report.submitButton.performClick();
        assertEquals(context.getString(R.string.description_is_required), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        report.contentEdit.setText("Looks stolen");
        report.submitButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(report::isFinishing);
        assertEquals("thank you, your report was sent", ShadowToast.getTextOfLatestToast());
        assertEquals(1, reports().size());
        Map<String, Object> sent = reports().get(0);
        // The report's uid is the logged-in USER from AppTest.
        assertEquals(USER, sent.get("uid"));
        assertEquals(AppUtils.INFO_TYPE_FLEA, sent.get("type"));
        assertEquals("7", sent.get("the_id"));
        assertEquals("Looks stolen", sent.get("content"));
    }

    @Test
    public void reportRefusedByTheServerKeepsTheScreen() {
        logIn();
        // a caller that passes no target id
        AppReportActivity report = Robolectric.buildActivity(AppReportActivity.class,
                new Intent(context, AppReportActivity.class)).setup().get();
        report.contentEdit.setText("Spam");
        report.submitButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "nothing to report".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isFinishing());
        assertTrue(reports().isEmpty());
    }
}
