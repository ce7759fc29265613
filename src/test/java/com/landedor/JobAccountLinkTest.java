package com.landedor;

import static com.landedor.JobAccountTest.list;
import static com.landedor.JobAccountTest.start;
import static com.landedor.JobAccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.activity.AppliedJobActivity;
import com.landedor.activity.BlacklistActivity;
import com.landedor.activity.CompanyActivity;
import com.landedor.activity.FavoriteActivity;
import com.landedor.activity.IdcardActivity;
import com.landedor.activity.InterviewActivity;
import com.landedor.activity.ReportListActivity;
import com.landedor.activity.ResumeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.ui.fragment.CompanyListFragment;
import app.ui.fragment.InterviewFragment;
import app.ui.fragment.ProfileFragment3;

/**
 * The jobs-account screens that open the job screens (JobActivity, JobMapActivity,
 * JobCacheActivity, AppliedJobActivity); they join the build with those.
 */
public class JobAccountLinkTest extends AppTest {

    /** The fragment in a bare activity, as the job home hosts it. */
    static AppCompatActivity host(Fragment f) {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    static void confirm() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseCompaniesOpenOneFavouriteAndBlockItThenSeeItInMyLists() {
        logIn();
        AppCompatActivity home = host(new CompanyListFragment());
        RecyclerView rows = list(home, R.id.recycler_view, 4);
        assertEquals("Riverside Electronics", text(rows.getChildAt(0), R.id.name_view));
        rows.getChildAt(0).findViewById(R.id.container).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), open.getComponent().getClassName());

        CompanyActivity company = start(CompanyActivity.class, open);
        waitFor(() -> company.nameText.getText().length() > 0);
        assertEquals("12 River Road", company.addressText.getText().toString());
        assertEquals(company.getString(R.string.general_favorite), company.firstStatusButton.getText().toString());
        company.firstStatusButton.performClick();
        waitFor(() -> company.firstStatusButton.getText().toString().equals(company.getString(R.string.general_has_favorite)));
        company.secondStatusButton.performClick();
        waitFor(() -> company.secondStatusButton.getText().toString().equals(company.getString(R.string.general_has_blacklist)));

        FavoriteActivity favourites = start(FavoriteActivity.class, new Intent());
        RecyclerView fav = list(favourites, R.id.recycler_view, 1);
        assertEquals("Riverside Electronics", text(fav.getChildAt(0), R.id.title));
        fav.getChildAt(0).performClick();
        assertEquals("1", shadowOf(favourites).getNextStartedActivity().getStringExtra(company.getString(R.string.company_id)));

        BlacklistActivity blocked = start(BlacklistActivity.class, new Intent());
        RecyclerView bl = list(blocked, R.id.rv, 1);
        assertEquals("Riverside Electronics", text(bl.getChildAt(0), R.id.tv_blacklist_item));

        // a second press takes the favourite back
        company.firstStatusButton.performClick();
        waitFor(() -> company.firstStatusButton.getText().toString().equals(company.getString(R.string.general_favorite)));
    }

    @Test
    public void myInterviewInvitationsWithUnreadMarksAcceptOneRefuseAnotherAndDelete() {
        logIn();
        int[] unread = {-1};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                unread[0] = i.getIntExtra(c.getString(R.string.key_interview_unread_count), -1);
            }
        }, new IntentFilter(context.getString(R.string.action_interview_unread_count_change)));
        AppCompatActivity home = host(new InterviewFragment());
        RecyclerView rows = list(home, R.id.recycler_view, 3);
        assertEquals(2, unread[0]);
        assertEquals("Assembly line worker", text(rows.getChildAt(0), R.id.title_text));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.local_badge_view).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.local_badge_view).getVisibility());

        rows.getChildAt(0).performClick();
        InterviewActivity first = start(InterviewActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> first.firstButton.getVisibility() == View.VISIBLE);
        first.firstButton.performClick();
        confirm();
        waitFor(() -> first.statusView.getText().toString().equals(first.getString(R.string.ic_employed)));

        rows.getChildAt(1).performClick();
        InterviewActivity second = start(InterviewActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> second.secondButton.getVisibility() == View.VISIBLE);
        second.secondButton.performClick();
        confirm();
        waitFor(() -> second.statusView.getText().toString().equals(second.getString(R.string.ic_interview_fail)));
        second.companyButton.performClick();
        assertEquals(CompanyActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        second.deleteButton.performClick();
        confirm();
        waitFor(second::isFinishing);
        AppCompatActivity again = host(new InterviewFragment());
        RecyclerView left = list(again, R.id.recycler_view, 2);
        waitFor(() -> left.getAdapter().getItemCount() == 2);
        assertEquals(0, unread[0]);
    }

    @Test
    public void theJobAccountCentreShowsMyProfileAndLevelAndOpensEachRow() {
        logIn();
        AppCompatActivity home = host(new ProfileFragment3());
        View root = home.findViewById(R.id.account_center_resume).getRootView();
        waitFor(() -> root.findViewById(R.id.button_change_level).getVisibility() == View.VISIBLE);
        assertTrue(text(root, R.id.profile_name).length() > 0);
        assertEquals("13800000001", text(root, R.id.profile_phone));
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_level_hint).getVisibility());
        int[] ids = {R.id.button_change_level, R.id.account_center_resume, R.id.account_center_favorite,
                R.id.account_center_black_list, R.id.account_center_report, R.id.account_center_applied_job};
        Class<?>[] opens = {IdcardActivity.class, ResumeActivity.class, FavoriteActivity.class,
                BlacklistActivity.class, ReportListActivity.class, AppliedJobActivity.class};
        for (int i = 0; i < ids.length; i++) {
            root.findViewById(ids[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf((Activity) home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
