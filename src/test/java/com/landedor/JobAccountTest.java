/*
 * End-to-end Robolectric tests of the account side of the job app: marking a company as favourite
 * and blocked, filing a complaint with a photo, answering interview invitations, editing the
 * resume with its range checks, and the rows of the account centre. Each test logs in and drives
 * real screens by clicking their views. It follows each started intent by building the next
 * activity from it with JobTest's start helper. Loads finish asynchronously, so the tests wait on
 * visible text or visibility through waitFor instead of fixed delays. The resume test also checks
 * the server's stored state.
 */
package com.landedor;

import static com.landedor.JobTest.confirm;
import static com.landedor.JobTest.idle;
import static com.landedor.JobTest.list;
import static com.landedor.JobTest.start;
import static com.landedor.JobTest.started;
import static com.landedor.JobTest.tab;
import static com.landedor.JobTest.text;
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
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.landedor.activity.BlacklistActivity;
import com.landedor.activity.CompanyActivity;
import com.landedor.activity.FavoriteActivity;
import com.landedor.activity.IdcardActivity;
import com.landedor.activity.InterviewActivity;
import com.landedor.activity.JobActivity;
import com.landedor.activity.JobMainActivity;
import com.landedor.activity.ReportActivity;
import com.landedor.activity.ReportDetailActivity;
import com.landedor.activity.ReportListActivity;
import com.landedor.activity.ResumeActivity;
import com.landedor.activity.ResumeUpdateActivity;
import com.zhihu.matisse.ui.PickerActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import standin.Out;

/**
 * Native graphics mode makes Bitmap.createBitmap and compress in the complaint test run through
 * real graphics code, so the PNG written to the pictures folder holds real image data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobAccountTest extends AppTest {

    /**
     * Draining the main looper after the click runs the handlers the click posted, such as started
     * activities, toasts and dialogs, so the caller can assert on them at once.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The home's "My jobs" tab, then one of its rows; returns the screen it opens. */
    static Intent centreRow(JobMainActivity home, int row) {
        // The account rows live in the profile tab, so that tab is selected first.
        // getNextStartedActivity consumes the queued intent, so each call returns the screen
        // opened by this row and not an earlier one.
        tab(home.tabs, home.getString(R.string.tab_job_profile));
        click(home, row);
        return shadowOf(home).getNextStartedActivity();
    }

    static CompanyActivity company(Intent intent) {
        // The page counts as loaded once the name text is non-empty; only then are the status
        // buttons and the address safe to read or press.
        CompanyActivity company = start(CompanyActivity.class, intent);
        waitFor(() -> company.nameText.getText().length() > 0);
        return company;
    }

    /**
     * Marks a company from the nearby list as favourite and blocked, checks that it appears on
     * both account lists, then removes the favourite and sees the favourites list turn empty.
     */
    @Test
    public void nearbyCompaniesFavouriteAndBlockOneThenSeeItUnderBoth() {
        logIn();
        JobMainActivity home = start(JobMainActivity.class, new Intent());
        tab(home.tabs, home.getString(R.string.tab_job_company));
        // list waits until the adapter holds at least four rows and some children are laid out, so
        // getChildAt(0) is not null.
        RecyclerView companies = list(home, R.id.recycler_view, 4);
        View first = companies.getChildAt(0);
        assertEquals("Riverside Electronics", text(first, R.id.name_view));
        // Nearby companies show their distance in metres, not their street address, in this field.
        assertEquals("1030 m", text(first, R.id.address_view));
        first.findViewById(R.id.container).performClick();
        CompanyActivity company = company(shadowOf(home).getNextStartedActivity());
        assertEquals("12 River Road", company.addressText.getText().toString());

        company.firstStatusButton.performClick();
        // The label changes only after the request completes, so the test waits for it instead of
        // asserting right after the click.
        waitFor(() -> company.firstStatusButton.getText().toString().equals(company.getString(R.string.general_has_favorite)));
        company.secondStatusButton.performClick();
        waitFor(() -> company.secondStatusButton.getText().toString().equals(company.getString(R.string.general_has_blacklist)));
        assertEquals("company blocked", ShadowToast.getTextOfLatestToast());

        // centreRow reuses the same home screen each time, switching to the profile tab again
        // before clicking the row.
        FavoriteActivity favourites = start(FavoriteActivity.class, centreRow(home, R.id.account_center_favorite));
        RecyclerView fav = list(favourites, R.id.recycler_view, 1);
        assertEquals("Riverside Electronics", text(fav.getChildAt(0), R.id.title));
        BlacklistActivity blocked = start(BlacklistActivity.class, centreRow(home, R.id.account_center_black_list));
        RecyclerView black = list(blocked, R.id.rv, 1);
        assertEquals("Riverside Electronics", text(black.getChildAt(0), R.id.tv_blacklist_item));
        // Pressing a blacklist row opens the company page again, and the next block reads the
        // intent it started.
        black.getChildAt(0).performClick();

        // the marks toggle: a second press takes the favourite back, and a reopened page shows it
        CompanyActivity again = company(shadowOf(blocked).getNextStartedActivity());
        // The reopened page reads the block mark back from the server, so the label already shows
        // the blocked state.
        assertEquals(again.getString(R.string.general_has_blacklist), again.secondStatusButton.getText().toString());
        again.firstStatusButton.performClick();
        waitFor(() -> again.firstStatusButton.getText().toString().equals(again.getString(R.string.general_favorite)));
        // A fresh favourites screen is started after the removal; its empty view becomes visible
        // only after the load returns no rows, hence the wait.
        FavoriteActivity none = start(FavoriteActivity.class, centreRow(home, R.id.account_center_favorite));
        TextView empty = none.findViewById(R.id.empty_data);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    /**
     * Files a complaint against a company with one picked photo, checks the rule that a reason is
     * required, then reads the complaint back from the account's complaint list and its detail
     * page.
     */
    @Test
    public void complainAboutACompanyWithAPhotoThenReadItInMyComplaints() throws Exception {
        logIn();
        // A single 400 x 400 PNG in the public pictures folder gives the image picker exactly one
        // item to show at grid position 0.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(pictures, "payslip.png"))) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The company is opened directly by its id extra rather than from a list.
        CompanyActivity company = company(new Intent().putExtra(context.getString(R.string.company_id), "4"));
        click(company, R.id.report_button);
        ReportActivity report = start(ReportActivity.class, shadowOf(company).getNextStartedActivity());

        // a reason must be chosen first
        ((TextView) report.findViewById(R.id.report_content)).setText("They kept my deposit.");
        // Submitting with only the text filled in shows the choose-reason toast.
        click(report, R.id.upload_product);
        assertEquals(report.getString(R.string.report_choose_reason), ShadowToast.getTextOfLatestToast());

        // The add-photo control first asks for storage permission with request code 0. Robolectric
        // shows no system prompt, so the test grants the permission and replays the result
        // callback itself.
        click(report, R.id.invite_opendicm);
        assertEquals(0, shadowOf(report).getLastRequestedPermission().requestCode);
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        report.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted result makes the report screen start the picker for a result. The picker's
        // own result intent is then handed back through receiveResult with that same request
        // intent.
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        PickerActivity picker = start(PickerActivity.class, pick);
        picker.grid.getChildAt(0).performClick();
        picker.applyButton.performClick();
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // One thumbnail for the one picked photo.
        assertEquals(1, report.imageContainer.getChildCount());
        // The third reason in the group, index 2, is the one the detail page later shows as the
        // complaint type.
        report.reasonGroup.getChildAt(2).performClick();
        click(report, R.id.upload_product);
        // The submit button is hidden once the server accepts the complaint, and the status text
        // then reads as submitted.
        waitFor(() -> report.submitButton.getVisibility() == View.GONE);
        assertEquals(report.getString(R.string.report_submitted), report.statusText.getText().toString());

        // This test started at a company page, so a home screen is built here just to reach the
        // complaint row.
        JobMainActivity home = start(JobMainActivity.class, new Intent());
        ReportListActivity mine = start(ReportListActivity.class, centreRow(home, R.id.account_center_report));
        RecyclerView rows = list(mine, R.id.report_list_recycler_view, 1);
        // The row's type text ends with the complaint's number.
        assertTrue(text(rows.getChildAt(0), R.id.report_item_type).endsWith("R000001"));
        rows.getChildAt(0).performClick();
        ReportDetailActivity detail = start(ReportDetailActivity.class, shadowOf(mine).getNextStartedActivity());
        waitFor(() -> detail.nameText.getText().length() > 0);
        assertEquals("Sunrise Building Co.", detail.nameText.getText().toString());
        assertEquals("Fees charged to applicants", detail.typeText.getText().toString());
        // The image count text starts with the number of photos, here 1.
        assertTrue(detail.imageCountText.getText().toString().startsWith("1"));
        assertEquals("Waiting to be handled", detail.statusText.getText().toString());
    }

    /**
     * Reads interview invitations from the home tab, with an unread count in the tab label and
     * per-row badges. It accepts one invitation, refuses another, then deletes the accepted one
     * and checks that the list and count update.
     */
    @Test
    public void interviewInvitationsWithUnreadMarksAcceptRefuseAndDelete() {
        logIn();
        JobMainActivity home = start(JobMainActivity.class, new Intent());
        tab(home.tabs, home.getString(R.string.tab_job_interview));
        RecyclerView rows = list(home, R.id.recycler_view, 3);
        // The tab label is built from a format string carrying the unread count: two of the three
        // invitations are unread. The first row shows a badge and the third does not.
        waitFor(() -> home.interviewTab.getText().toString().equals(home.getString(R.string.tab_job_interview_unread, 2)));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.local_badge_view).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.local_badge_view).getVisibility());

        rows.getChildAt(0).performClick();
        // This intent is kept so the same invitation can be opened a second time after it has been
        // answered.
        Intent first = shadowOf(home).getNextStartedActivity();
        InterviewActivity accept = start(InterviewActivity.class, first);
        // The answer buttons appear only once the invitation details have loaded.
        waitFor(() -> accept.firstButton.getVisibility() == View.VISIBLE);
        assertEquals("Assembly line worker", accept.titleView.getText().toString());
        accept.firstButton.performClick();
        confirm();
        waitFor(() -> accept.statusView.getText().toString().equals(accept.getString(R.string.ic_employed)));
        // The job-info link passes the job id as a string extra, "1" here, to JobActivity.
        click(accept, R.id.interview_jobInfo);
        Intent job = shadowOf(accept).getNextStartedActivity();
        assertEquals(JobActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("1", job.getStringExtra(context.getString(R.string.key_jobId)));

        rows.getChildAt(1).performClick();
        InterviewActivity refuse = start(InterviewActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> refuse.secondButton.getVisibility() == View.VISIBLE);
        refuse.secondButton.performClick();
        confirm();
        waitFor(() -> refuse.statusView.getText().toString().equals(refuse.getString(R.string.ic_interview_fail)));

        // The accepted invitation is reopened; it no longer offers the accept button.
        InterviewActivity delete = start(InterviewActivity.class, first);
        waitFor(() -> delete.statusView.getText().length() > 0);
        assertEquals(View.GONE, delete.firstButton.getVisibility());
        click(delete, R.id.interview_deleteButton);
        confirm();
        // A confirmed delete closes the screen.
        waitFor(delete::isFinishing);
        // Finishing the other screens does not resume the home's fragment here, so its onResume is
        // called by hand to refetch the list. After that the adapter holds 2 of the 3 rows, and
        // the unread count reads 0.
        home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.ui.fragment.InterviewFragment).findFirst().get().onResume();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        waitFor(() -> home.interviewTab.getText().toString().equals(home.getString(R.string.tab_job_interview_unread, 0)));
    }

    /**
     * Opens the resume, then submits the edit form with a height out of range, a malformed height,
     * a weight out of range and an overlong description. Each is refused with its own toast before
     * a valid form is saved and shown.
     */
    @Test
    public void viewAndEditMyResumeWhereAnOutOfRangeHeightOrWeightIsRefused() {
        logIn();
        JobMainActivity home = start(JobMainActivity.class, new Intent());
        ResumeActivity resume = start(ResumeActivity.class, centreRow(home, R.id.account_center_resume));
        waitFor(() -> resume.nameText.getText().length() > 0);
        assertEquals("Tester One", resume.nameText.getText().toString());
        assertEquals("Middle school", resume.educationText.getText().toString());
        click(resume, R.id.resume_edit_button);
        ResumeUpdateActivity edit = start(ResumeUpdateActivity.class, shadowOf(resume).getNextStartedActivity());
        // The form is filled from the server asynchronously; a height of 1.72 and spinner position
        // 2 show that the saved resume was loaded.
        waitFor(() -> edit.heightEditText.getText().toString().equals("1.72"));
        assertEquals(2, edit.genderSpinner.getSelectedItemPosition());

        edit.heightEditText.setText("2.5");
        click(edit, R.id.resume_update_submit_button);
        assertEquals(edit.getString(R.string.resume_height_error), ShadowToast.getTextOfLatestToast());
        // A second decimal point is refused with the same height toast, so the height check
        // rejects malformed text as well as out-of-range values.
        edit.heightEditText.setText("1.7.2");
        click(edit, R.id.resume_update_submit_button);
        assertEquals(edit.getString(R.string.resume_height_error), ShadowToast.getTextOfLatestToast());
        edit.heightEditText.setText("1.8");
        // The height is now valid, so the toast that follows comes from the weight check alone.
        edit.weightEditText.setText("150");
        click(edit, R.id.resume_update_submit_button);
        assertEquals(edit.getString(R.string.resume_weight_error), ShadowToast.getTextOfLatestToast());
        edit.weightEditText.setText("70");
        // A char array of 1001 NULs with each NUL replaced gives a 1001-character description,
        // which is refused; the short text below passes.
        edit.descriptionEditText.setText(new String(new char[1001]).replace('\0', 'x'));
        click(edit, R.id.resume_update_submit_button);
        assertEquals(edit.getString(R.string.resume_description_error), ShadowToast.getTextOfLatestToast());
        edit.descriptionEditText.setText("Two years in a warehouse");
        // Position 4 of genderSpinner is what the server stores below as education 4 and the
        // resume screen shows as College.
        edit.genderSpinner.setSelection(4);
        click(edit, R.id.resume_update_submit_button);
        waitFor(edit::isFinishing);
        // The saved resume map is keyed by user. Out.GSON turns this user's entry into a
        // JsonObject so its fields can be read by name.
        Map<?, ?> saved = server().store().state("user.resume", java.util.HashMap::new);
        JsonObject mine = Out.GSON.toJsonTree(saved.get(USER)).getAsJsonObject();
        assertEquals("1.8", mine.get("height").getAsString());
        assertEquals(4, mine.get("education").getAsInt());
        assertEquals("Two years in a warehouse", mine.get("experience").getAsString());
        // onResume is called by hand so the resume screen reloads and shows the edited education.
        resume.onResume();
        waitFor(() -> resume.educationText.getText().toString().equals("College"));
    }

    /**
     * Checks the profile tab's name, phone and level button, which opens the ID card screen, then
     * opens each account row in turn and checks which screen it starts.
     */
    @Test
    public void theJobAccountCentreShowsMyProfileAndLevelAndOpensEachRow() {
        logIn();
        JobMainActivity home = start(JobMainActivity.class, new Intent());
        tab(home.tabs, home.getString(R.string.tab_job_profile));
        TextView name = home.findViewById(R.id.profile_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Tester One", name.getText().toString());
        assertEquals(PHONE, ((TextView) home.findViewById(R.id.profile_phone)).getText().toString());
        Button level = home.findViewById(R.id.button_change_level);
        assertEquals(View.VISIBLE, level.getVisibility());
        assertEquals(home.getString(R.string.level_upload_id), level.getText().toString());
        level.performClick();
        Intent idcard = shadowOf(home).getNextStartedActivity();
        assertEquals(IdcardActivity.class.getName(), idcard.getComponent().getClassName());
        // The level button passes page_type "1" to the ID card screen.
        assertEquals("1", idcard.getStringExtra(context.getString(R.string.page_type)));
        // rows and screens are parallel arrays; each index pairs a row id with the simple class
        // name it must open, so both must keep the same length and order.
        int[] rows = {R.id.account_center_resume, R.id.account_center_favorite, R.id.account_center_black_list,
                R.id.account_center_report, R.id.account_center_applied_job};
        String[] screens = {"ResumeActivity", "FavoriteActivity", "BlacklistActivity", "ReportListActivity", "AppliedJobActivity"};
        for (int i = 0; i < rows.length; i++) {
            click(home, rows[i]);
            // started skips any permission-request intents a row queues, so only the screen itself
            // is compared.
            assertEquals("com.landedor.activity." + screens[i], started(home).getComponent().getClassName());
        }
    }
}
