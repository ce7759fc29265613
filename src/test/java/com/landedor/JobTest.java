/*
 * Tests of job browsing and applying, together with the static helpers that the account tests
 * import. start runs an activity through its full lifecycle with a given intent, and idle drains
 * the main looper. tab, list, text, confirm, scrollToEnd, started and job wrap the common lookups
 * and waits, so each test reads as a series of user steps. Between steps the tests change server
 * state through server().store(), for example the user's token, to force refusals.
 */
package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.activity.AppliedJobActivity;
import com.landedor.activity.JobActivity;
import com.landedor.activity.JobAgentActivity;
import com.landedor.activity.JobAgentSearchActivity;
import com.landedor.activity.JobCacheActivity;
import com.landedor.activity.JobMapActivity;
import com.landedor.activity.JobMainActivity;
import com.landedor.activity.JobSearchResultActivity;
import com.landedor.activity.MainActivity;
import com.landedor.activity.TemporaryJobSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class JobTest extends AppTest {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the lifecycle up to a resumed, visible activity, so views and their first
        // loads exist when this returns, and the intent becomes the activity's getIntent().
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle() {
        // idle runs only tasks already due on the main looper; delayed tasks need idleFor, as in
        // scrollToEnd.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button with this label among the tabs or links of a home screen. */
    static void tab(android.widget.LinearLayout tabs, String label) {
        // Labels are matched by prefix because a tab may carry a suffix, as the interview tab does
        // with its unread count. Every matching button is clicked, not just the first.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            Button b = (Button) tabs.getChildAt(i);
            if (b.getText().toString().startsWith(label)) {
                b.performClick();
            }
        }
        idle();
    }

    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView list = a.findViewById(id);
        // Requires at least rows items in the adapter and at least one laid-out child, so callers
        // can read getChildAt(0); a shorter list keeps the wait going.
        waitFor(() -> rows(list) >= rows && list.getChildCount() > 0);
        return list;
    }

    static String text(View row, int id) {
        // Throws if the id is missing from the row or the view there is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the most recently shown dialog, then drains the looper so the
     * action it posts runs.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Scrolls the list to its end and lets the scroll settle, as a finger would. */
    static void scrollToEnd(RecyclerView list) {
        // 100000 pixels is more than any list here can scroll, so the list ends at its last row.
        // Three seconds of looper time let the scroll animation settle and any load-more request
        // it triggers complete.
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The next screen the activity started, past the system's permission prompts. */
    static Intent started(Activity a) {
        // Robolectric records a permission request as a started activity with this action.
        // Skipping those returns the next real screen, or null if none was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            i = shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    static JobActivity job(Intent intent) {
        JobActivity job = start(JobActivity.class, intent);
        // Share text is set once the job details have loaded, so callers may read the screen's
        // fields.
        waitFor(() -> job.shareText.length() > 0);
        return job;
    }

    /**
     * Checks the nearby jobs list: ten rows on the first page, nearest first, and two more after
     * scrolling, for a total of 12. A page the server refuses is followed by a retry on the next
     * scroll.
     */
    @Test
    public void nearbyJobsNearestFirstAndMoreOnScroll() {
        logIn();
        JobMainActivity home = start(JobMainActivity.class, new Intent());
        RecyclerView list = list(home, R.id.recycler_view, 10);
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Site labourer", text(first, R.id.job_search_item_salary));
        assertEquals("Sunrise Building Co.", text(first, R.id.job_search_title_text));
        // Distances show one decimal in kilometres, for example 1.2 km.
        assertTrue(text(first, R.id.job_search_item_date).matches("\\d+\\.\\d km"));
        // a page the server refuses does not stop the paging
        server().store().user(USER).token = "other";
        // With the token changed, the page request is refused and the server's message is shown as
        // a toast. The token is restored before the second scroll, which then loads the remaining
        // two jobs.
        scrollToEnd(list);
        waitFor(() -> "please log in".equals(ShadowToast.getTextOfLatestToast()));
        server().store().user(USER).token = TOKEN;
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void searchJobsByKeywordAndByCategory() {
        logIn();
        JobMainActivity home = start(JobMainActivity.class, new Intent());
        tab(home.tabs, home.getString(R.string.tab_job_category));
        // Searches by keyword from the category tab, then by category, then by a word with no
        // match.
        RecyclerView categories = list(home, R.id.fragment_job_category_recyclerview_all_category, 4);
        ((SearchView) home.findViewById(R.id.sv_fragment_job_category_search)).setQuery("Forklift", true);
        JobSearchResultActivity byKeyword = start(JobSearchResultActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView found = list(byKeyword, R.id.recycler_view, 1);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("Forklift driver", text(found.getChildAt(0), R.id.companyView));

        // The third category's button starts a result screen showing that category's three jobs.
        categories.getChildAt(2).findViewById(R.id.btn_item_job_category).performClick();
        JobSearchResultActivity byCategory = start(JobSearchResultActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView logistics = list(byCategory, R.id.recycler_view, 3);
        assertEquals(3, logistics.getAdapter().getItemCount());
        assertEquals("North Gate Logistics", text(logistics.getChildAt(0), R.id.titleView));

        ((SearchView) home.findViewById(R.id.sv_fragment_job_category_search)).setQuery("astronaut", true);
        // With no match, the empty view is shown with the hint31 text instead of rows.
        JobSearchResultActivity none = start(JobSearchResultActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> none.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(none.getString(R.string.hint31), none.emptyView.getText().toString());
    }

    /**
     * Applies for a job from the list and checks that the list row is marked as applied. It then
     * shows that a second screen for the same job, opened before the application, is refused by
     * the server.
     */
    @Test
    public void applyForAJobOnceAndTheListMarksItApplied() {
        logIn();
        JobMainActivity home = start(JobMainActivity.class, new Intent());
        RecyclerView list = list(home, R.id.recycler_view, 10);
        list.getChildAt(1).performClick();
        // The job screen is started for a result, and the same intent builds two screens for the
        // one job.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        JobActivity job = job(open);
        JobActivity sameJob = job(open);
        assertEquals("Assembly line worker", job.companyLink.getText().toString());
        assertEquals(View.VISIBLE, job.deleteButton.getVisibility());

        // On this screen deleteButton is the apply control; a confirmed press hides it and shows
        // the logo.
        job.deleteButton.performClick();
        confirm();
        waitFor(() -> job.deleteButton.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, job.logoImage.getVisibility());
        assertEquals(1, server().store().state("job.applications", java.util.HashMap::new).size());
        // Handing the job screen's result back to the home lets the list mark row 1 as applied;
        // row 0 stays unmarked.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(job).getResultIntent());
        idle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.job_submitted).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.job_submitted).getVisibility());

        // the second screen still offers the application; the server refuses it
        sameJob.deleteButton.performClick();
        confirm();
        waitFor(() -> "you have already applied for this job".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, sameJob.deleteButton.getVisibility());
        // The refused application sets no result, so the home would not mark the row.
        assertNull(shadowOf(sameJob).getResultIntent());
    }

    /**
     * Applies for job 9, then lists the applied jobs. The first row opens the live job, while the
     * second opens an archived copy whose company and map buttons carry the archived data.
     */
    @Test
    public void myAppliedJobsAndTheArchivedCopyOfAnOfflineOne() {
        logIn();
        JobActivity job = job(new Intent().putExtra(context.getString(R.string.key_jobId), "9"));
        job.deleteButton.performClick();
        confirm();
        waitFor(() -> job.deleteButton.getVisibility() == View.GONE);

        JobMainActivity home = start(JobMainActivity.class, new Intent());
        tab(home.tabs, home.getString(R.string.tab_job_profile));
        home.findViewById(R.id.account_center_applied_job).performClick();
        AppliedJobActivity applied = start(AppliedJobActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView rows = list(applied, R.id.rv, 2);
        assertEquals("Bricklayer", text(rows.getChildAt(0), R.id.tv_chat_title));
        assertEquals("Cold store porter", text(rows.getChildAt(1), R.id.tv_chat_title));
        rows.getChildAt(0).performClick();
        assertEquals(JobActivity.class.getName(), shadowOf(applied).getNextStartedActivity().getComponent().getClassName());

        rows.getChildAt(1).performClick();
        // This row opens JobCacheActivity rather than JobActivity.
        JobCacheActivity archived = start(JobCacheActivity.class, shadowOf(applied).getNextStartedActivity());
        waitFor(() -> archived.jobTitleView.getText().length() > 0);
        assertEquals("Cold store porter", archived.jobTitleView.getText().toString());
        assertEquals("Greenfield Foods", archived.nameView.getText().toString());
        assertEquals("2026-12-13", archived.dateView.getText().toString());
        archived.companyButton.performClick();
        assertEquals("2", shadowOf(archived).getNextStartedActivity().getStringExtra(context.getString(R.string.company_id)));
        archived.mapButton.performClick();
        Intent map = shadowOf(archived).getNextStartedActivity();
        assertEquals("Greenfield Foods", map.getStringExtra(context.getString(R.string.key_company)));
        // The map screen receives the company name and the contact text exactly as the archived
        // page shows them.
        assertEquals(archived.contactView.getText().toString(), map.getStringExtra(context.getString(R.string.key_contact)));
    }

    /**
     * The call button asks for confirmation and then for CALL_PHONE with request code 6. No call
     * starts until the permission is granted and the result is replayed. The test also checks the
     * map extras, the share text and a job without a call button.
     */
    @Test
    public void callTheEmployerAfterThePermissionAndShareTheJob() {
        logIn();
        JobActivity job = job(new Intent().putExtra(context.getString(R.string.key_jobId), "1"));
        assertEquals(View.VISIBLE, job.callButton.getVisibility());
        job.callButton.performClick();
        confirm();
        assertEquals(6, shadowOf(job).getLastRequestedPermission().requestCode);
        // Only the permission prompt was queued, and started skips it, so null means no call was
        // started yet.
        assertNull(started(job));
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        job.onRequestPermissionsResult(6, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = started(job);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        job.mapButton.performClick();
        Intent map = started(job);
        assertEquals(JobMapActivity.class.getName(), map.getComponent().getClassName());
        // Latitude and longitude are passed as strings, not doubles.
        assertEquals("30.5738", map.getStringExtra(context.getString(R.string.latitude)));
        assertEquals("104.0715", map.getStringExtra(context.getString(R.string.longitude)));

        job.shareButton.performClick();
        // The share button starts a chooser, so the intent carrying the text sits inside its
        // EXTRA_INTENT. The title and salary lines are separated by "\n\r".
        Intent share = shadowOf(job).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Assembly line worker\n\r4200-5200\n\r"));

        // a job whose employer takes no calls shows no call button
        JobActivity noCalls = job(new Intent().putExtra(context.getString(R.string.key_jobId), "2"));
        assertEquals(View.GONE, noCalls.callButton.getVisibility());
    }

    /**
     * A job the server does not know closes its own screen and shows the server's message as a
     * toast.
     */
    @Test
    public void aJobThatIsGoneClosesWithTheServersMessage() {
        logIn();
        JobActivity gone = start(JobActivity.class, new Intent().putExtra(context.getString(R.string.key_jobId), "99"));
        waitFor(gone::isFinishing);
        assertEquals("this job does not exist", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens day jobs from the main screen's links, checks the map extras of the first row, and
     * calls the employer through that row's share button. The call needs CALL_PHONE with request
     * code 12.
     */
    @Test
    public void browseDayJobsAndCallOne() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        tab(main.tabs, main.getString(R.string.link_temporary_jobs));
        TemporaryJobSearchActivity day = start(TemporaryJobSearchActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = list(day, R.id.recycler_job_temp_search, 10);
        View first = list.getChildAt(0);
        assertEquals("Dish washing", text(first, R.id.job_temp_item_title_view));
        assertTrue(text(first, R.id.job_temp_item_date_view).endsWith(" km"));
        first.findViewById(R.id.job_temp_item_map_btn).performClick();
        // The first row on screen corresponds to entry 9 of the stored temp_jobs array, so the
        // screen's order differs from the stored order; its wd field is the latitude passed on.
        Intent map = started(day);
        assertEquals(server().store().array("temp_jobs").get(9).getAsJsonObject().get("wd").getAsString(),
                map.getStringExtra(context.getString(R.string.latitude)));
        first.findViewById(R.id.job_temp_item_share_btn).performClick();
        confirm();
        assertEquals(12, shadowOf(day).getLastRequestedPermission().requestCode);
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        day.onRequestPermissionsResult(12, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:13700000010", started(day).getDataString());
    }

    /**
     * Lists labour agencies from the main screen's links, with distances in whole metres, and
     * opens the first to see its title and its jobs.
     */
    @Test
    public void browseLabourAgenciesAndOpenOne() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        tab(main.tabs, main.getString(R.string.link_job_agents));
        JobAgentSearchActivity agencies = start(JobAgentSearchActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = list(agencies, R.id.search_result, 3);
        View first = list.getChildAt(0);
        assertEquals("Harbour Labour Services", text(first, R.id.tv_name));
        assertTrue(text(first, R.id.job_agent_distance).matches("\\d+ m"));
        first.performClick();
        JobAgentActivity agency = start(JobAgentActivity.class, shadowOf(agencies).getNextStartedActivity());
        waitFor(() -> agency.titleView.getText().length() > 0);
        assertEquals("Harbour Labour Services", agency.titleView.getText().toString());
        RecyclerView jobs = list(agency, R.id.agentJobs, 2);
        assertEquals("Factory worker", text(jobs.getChildAt(0), R.id.jobTitle));
    }
}
