/*
 * Robolectric tests for the forum screens: the home tab with its district, carousel and paged
 * topic list, district choice, a topic with its comments and actions, boards, user profiles,
 * follower, following and block lists, and the user's own topics and collects. Each test logs in,
 * then builds the real activity or opens a MainActivity tab. It polls with waitFor until the
 * server's replies are bound, then checks the screen and often the forum state the server
 * recorded. The static helpers lay the window out at a fixed size before reading rows, because
 * rows are read from laid-out children.
 */
package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.activity.FansActivity;
import com.landedor.activity.ForumActivity;
import com.landedor.activity.ForumCategoryTopicActivity;
import com.landedor.activity.ForumChoiceDistrictActivity;
import com.landedor.activity.ForumProfileActivity;
import com.landedor.activity.ForumUpdateActivity;
import com.landedor.activity.MainActivity;
import com.landedor.activity.MyBlackListActivity;
import com.landedor.activity.MyTopicsActivity;
import com.landedor.activity.MyTopicsCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ui.fragment.ProfileFragment2;

/** The forum's reading side, from MainActivity's tabs through the real screens against stubs/server. */
public class ForumTest extends AppTest {

    @Test
    public void homeShowsMyDistrictsCarouselAndTopicsAndLoadsMoreOnScroll() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, R.string.tab_forum).getView();
        RecyclerView topics = home.findViewById(R.id.fragment_stroll_recycler_view);
        // The first page holds ten topics, and the district label fills from the same load.
        waitFor(() -> count(topics) == 10 && text(home, R.id.tv_district).equals("Riverside"));
        com.youth.banner.Banner<?, ?> banner = home.findViewById(R.id.banner);
        // The carousel has two items once its adapter is set.
        waitFor(() -> banner.getAdapter() != null && banner.getRealCount() == 2);
        // without the topics of the user I blocked (10003)
        assertTrue(texts(topics).contains("Welcome to the Riverside forum"));
        assertFalse(texts(topics).contains("Bike for sale near the bridge"));

        // The drag ends at the bottom of the list, which requests the next page. It adds two
        // topics, giving twelve.
        swipeUp(topics);
        waitFor(() -> count(topics) == 12);
        assertTrue(texts(topics).contains("Council notice"));
    }

    @Test
    public void aTabPressedBeforeTheCarouselArrivesKeepsTheForumForItsReply() {
        logIn();
        MainActivity main;
        com.youth.banner.Banner<?, ?> first;
        // the server answers nothing until the flea market tab is shown
        synchronized (server().store()) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            first = main.findViewById(R.id.banner);
            tab(main, R.string.tab_flea_search);
        }
        // The original banner still gets its indicator from the late reply, though its tab is no
        // longer shown.
        waitFor(() -> first.getIndicator() != null);
        // Returning to the forum tab shows a banner with both carousel items.
        com.youth.banner.Banner<?, ?> again = tab(main, R.string.tab_forum).getView().findViewById(R.id.banner);
        waitFor(() -> again.getAdapter() != null && again.getRealCount() == 2);
    }

    @Test
    public void choosingMyDistrictReloadsTheHome() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, R.string.tab_forum).getView();
        RecyclerView topics = home.findViewById(R.id.fragment_stroll_recycler_view);
        waitFor(() -> count(topics) == 10);

        // The district label opens the chooser for a result.
        home.findViewById(R.id.tv_district).performClick();
        Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
        ForumChoiceDistrictActivity districts = Robolectric.buildActivity(ForumChoiceDistrictActivity.class, choose).setup().get();
        // nothing tapped: the server refuses
        districts.confirmButton.performClick();
        waitFor(() -> "please choose a district".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The list offers three districts, and the row is found by its visible text.
        waitFor(() -> count(districts.recyclerView) == 3);
        row(districts.recyclerView, "Hillside").performClick();
        districts.confirmButton.performClick();
        waitFor(districts::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(districts).getResultCode());

        // The result is handed back with an empty intent, so the home must reload the chosen
        // district from the server, not from extras.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, new Intent());
        waitFor(() -> text(home, R.id.tv_district).equals("Hillside") && count(topics) == 1);
        // The Hillside district has a single topic.
        assertEquals(List.of("Hillside picnic"), titles(topics, R.id.text_view_single_title));
    }

    @Test
    public void aTopicShowsItsCommentsAndRepliesAndCanBeCollectedAndThumbed() {
        logIn();
        ForumActivity topic = Robolectric.buildActivity(ForumActivity.class, new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> topic.titleView.getText().toString().equals("Welcome to the Riverside forum") && count(topic.commentList) == 2);
        assertEquals("Tester Two", topic.authorView.getText().toString());
        // The topic opens with one like and two comments.
        assertEquals("Likes 1", topic.likeCountView.getText().toString());
        View first = topic.commentList.getChildAt(0);
        assertEquals("Hello everyone!", text(first, R.id.text_view_date));
        RecyclerView replies = first.findViewById(R.id.image_list_content);
        assertEquals("Welcome!", text(replies.getChildAt(0), R.id.content_tv));
        // my own comment can be edited, and its edited reply says so
        View mine = topic.commentList.getChildAt(1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.text_view_edit_button).getVisibility());
        assertEquals("Edited 2024-11-20 11:00:00", text(((RecyclerView) mine.findViewById(R.id.image_list_content)).getChildAt(0), R.id.replyTo_tv));

        // Going by the server's state, dislikeIcon toggles the user's thumb and the like count,
        // while likeIcon toggles the collect. Each second click undoes the first.
        topic.dislikeIcon.performClick();
        waitFor(() -> topic.likeCountView.getText().toString().equals("Likes 2"));
        topic.likeIcon.performClick();
        waitFor(() -> forum().topics.get("1").collects.contains(USER));
        topic.dislikeIcon.performClick();
        waitFor(() -> topic.likeCountView.getText().toString().equals("Likes 1"));
        topic.likeIcon.performClick();
        waitFor(() -> !forum().topics.get("1").collects.contains(USER));
        // After both toggles, the thumb is gone as well as the collect.
        assertFalse(forum().topics.get("1").thumbs.contains(USER));
        assertEquals(13, forum().topics.get("1").browse_count); // 12 seeded views + this one
    }

    @Test
    public void aBoardListsItsTopics() {
        logIn();
        ForumCategoryTopicActivity board = Robolectric.buildActivity(ForumCategoryTopicActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
        // The board title and its three topics arrive from the same load, in server order.
        waitFor(() -> board.titleView.getText().toString().equals("Lost and found") && count(board.recyclerView) == 3);
        assertEquals(List.of("Lost cat on Elm Street", "Choir needs singers", "Free piano lessons"), titles(board.recyclerView, R.id.content));
    }

    @Test
    public void aLongBoardLoadsItsNextPageOnScroll() {
        logIn();
        // Two topics per page splits this three-topic board into two pages.
        server().store().object("config").addProperty("per_page", 2);
        ForumCategoryTopicActivity board = Robolectric.buildActivity(ForumCategoryTopicActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
        waitFor(() -> count(board.recyclerView) == 2);
        JobTest.scrollToEnd(board.recyclerView);
        // currentPage reaching 2 with the progress bar hidden means the second page has loaded.
        waitFor(() -> board.currentPage == 2 && board.progressBar.getVisibility() == View.GONE);
        // The third topic is appended after the first page, keeping the order.
        assertEquals(List.of("Lost cat on Elm Street", "Choir needs singers", "Free piano lessons"), titles(board.recyclerView, R.id.content));
    }

    @Test
    public void aUsersProfileShowsTheirTopicsAndCanBeFollowedAndUnfollowed() {
        logIn();
        ForumProfileActivity profile = Robolectric.buildActivity(ForumProfileActivity.class,
                new Intent().putExtra("id", "10002")).setup().get();
        waitFor(() -> profile.nameView.getText().toString().equals("Tester Two") && count(profile.recyclerView) == 10);
        assertEquals("Lives by the river", profile.signatureView.getText().toString());
        // The logged-in user already follows 10002, so the button offers Unfollow.
        assertEquals("Unfollow", profile.followButton.getText().toString());
        profile.followButton.performClick();
        waitFor(() -> profile.followButton.getText().toString().equals("Follow"));
        // The server records a follow as "follower>followed". For example, 10001 following 10002
        // is "10001>10002".
        assertFalse(forum().follows.contains("10001>10002"));
        profile.followButton.performClick();
        waitFor(() -> profile.followButton.getText().toString().equals("Unfollow"));
        assertTrue(forum().follows.contains("10001>10002"));

        // my own profile (no extra) has no follow button
        ForumProfileActivity own = Robolectric.buildActivity(ForumProfileActivity.class).setup().get();
        waitFor(() -> own.nameView.getText().toString().equals("Tester One"));
        assertEquals(View.GONE, own.roleLayout.getVisibility());
    }

    @Test
    public void myForumTabShowsCountersFollowersFollowingsAndBlockedUsers() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This tab's fragment is the forum profile, cast so its counters can be read.
        ProfileFragment2 mine = (ProfileFragment2) tab(main, R.string.tab_forum_profile);
        waitFor(() -> mine.nicknameText.getText().toString().equals("Tester One"));
        // 1 published topic, followed by 10002 and 10003, following 10002, 1 like on my topic
        assertEquals(List.of("1", "2", "1", "1"), List.of(mine.topicCountText.getText().toString(),
                mine.fansCountText.getText().toString(), mine.followCountText.getText().toString(),
                mine.collectCountText.getText().toString()));

        mine.fansLayout.performClick();
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView fanList = fans.findViewById(R.id.recycler_view);
        waitFor(() -> count(fanList) == 1); // 10003 follows me too, but I blocked 10003
        assertEquals("Tester Two", text(fanList.getChildAt(0), R.id.name));
        mine.followLayout.performClick();
        FansActivity following = Robolectric.buildActivity(FansActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView followingList = following.findViewById(R.id.recycler_view);
        waitFor(() -> count(followingList) == 1);
        // A row in the following list opens that user's profile with their id as the extra.
        followingList.getChildAt(0).performClick();
        assertEquals("10002", shadowOf(following).getNextStartedActivity().getStringExtra("id"));

        mine.blacklistLayout.performClick();
        MyBlackListActivity blocked = Robolectric.buildActivity(MyBlackListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> count(blocked.recyclerView) == 1);
        assertEquals("Tester Three", text(blocked.recyclerView.getChildAt(0), R.id.item_user_name));
        // The row's action button unblocks the user. Both the server's block set and the screen's
        // list become empty.
        blocked.recyclerView.getChildAt(0).findViewById(R.id.item_user_action_btn).performClick();
        waitFor(() -> forum().blocks.isEmpty() && blocked.items.isEmpty());
    }

    @Test
    public void myTopicsOpenAndDeleteADraftAndMyCollectsRemoveOne() {
        logIn();
        MyTopicsActivity topics = Robolectric.buildActivity(MyTopicsActivity.class).setup().get();
        waitFor(() -> count(topics.recyclerView) == 3);
        // The order is the server's: a refused topic, a draft, then a published topic.
        assertEquals(List.of("Selling concert tickets", "My draft about the fair", "Morning run group"), titles(topics.recyclerView, R.id.text_title));
        assertEquals("(Tickets may not be sold here)", text(topics.recyclerView.getChildAt(0), R.id.status_text));
        // The published topic opens ForumActivity with its id, while the draft opens the editor.
        topics.recyclerView.getChildAt(2).performClick();
        Intent open = shadowOf(topics).getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("id"));
        View draft = topics.recyclerView.getChildAt(1);
        draft.performClick();
        assertEquals(ForumUpdateActivity.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
        // Deletion goes through a confirmation dialog. The draft's id 18 disappears from the
        // server.
        draft.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(topics.recyclerView) == 2 && !forum().topics.containsKey("18"));
        // the published topic now in the draft's row shows no status
        assertEquals(View.GONE, topics.recyclerView.getChildAt(1).findViewById(R.id.status_text).getVisibility());

        MyTopicsCollectActivity collects = Robolectric.buildActivity(MyTopicsCollectActivity.class).setup().get();
        waitFor(() -> count(collects.recyclerView) == 1);
        assertEquals("Lost cat on Elm Street", text(collects.recyclerView.getChildAt(0), R.id.text_title));
        collects.recyclerView.getChildAt(0).findViewById(R.id.button_remove).performClick();
        // Removing the collect empties both the screen's list and topic 3's collects on the
        // server.
        waitFor(() -> collects.items.isEmpty() && forum().topics.get("3").collects.isEmpty());
    }

    // ---- helpers

    static standin.ForumRoutes.Forum forum() {
        // Returns the forum state kept in the server's store, so tests can assert on what the
        // server recorded.
        return server().store().state("forum", () -> null);
    }

    /** Opens MainActivity's tab of that title and returns its fragment. */
    static Fragment tab(MainActivity main, int title) {
        // Clicks every child whose text matches, casting each to TextView. Unlike
        // AccountTest.clickTab, it does not fail when nothing matches.
        for (int i = 0; i < main.tabs.getChildCount(); i++) {
            if (((TextView) main.tabs.getChildAt(i)).getText().toString().equals(main.getString(title))) {
                main.tabs.getChildAt(i).performClick();
            }
        }
        // Returns whatever fragment main_container holds after the clicks.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Rows bound so far (the list is laid out first). */
    static int count(RecyclerView list) {
        // Lays the window out first. Returns -1 while the list has no adapter, so waits such as
        // count == 10 keep failing until one is set.
        layout(list);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static void layout(View v) {
        // Measures and lays out the whole window from its root at exactly 480 by 4000 pixels,
        // giving every list a tall, non-zero area to place rows in.
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** The texts of one view id in every row, top to bottom. */
    static List<String> titles(RecyclerView list, int id) {
        // Reads only the list's laid-out children, so rows beyond the laid-out area are not
        // included.
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    /** Every text under a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // TextView subclasses such as buttons count as text. Other leaf views add nothing, and
        // groups are searched depth first in child order.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static View row(RecyclerView list, String shown) {
        // Returns the first row with any text exactly equal to shown, and throws if none has it.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(shown)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + shown);
    }

    /** A finger drag upwards over the list; it ends at the bottom, where the list asks for more. */
    static void swipeUp(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The press starts 10 pixels above the list's bottom edge, halfway across.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 100 ms apart, each 300 pixels higher. For example, a list 4000 pixels
            // tall is dragged from 3990 up to 990.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, list.getHeight() - 10 - i * 300, 0));
        }
        // The finger lifts at the last move's position, 3010 pixels above the bottom, 1000 ms
        // after that move.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, list.getHeight() - 3010, 0));
    }
}
