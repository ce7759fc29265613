package com.landedor;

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
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.landedor.activity.ReportActivity;
import com.landedor.activity.ReportDetailActivity;
import com.landedor.activity.ReportListActivity;
import com.landedor.activity.ResumeActivity;
import com.landedor.activity.ResumeUpdateActivity;
import com.zhihu.matisse.ui.PickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import standin.Out;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobAccountTest extends AppTest {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView list = a.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows && list.getChildCount() > 0);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void complainAboutACompanyWithAPhotoThenReadItInMyComplaints() throws Exception {
        logIn();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(pictures, "payslip.png"))) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ReportActivity report = start(ReportActivity.class, new Intent().putExtra(context.getString(R.string.extra_id), "4"));

        // a reason must be chosen first
        ((TextView) report.findViewById(R.id.report_content)).setText("They kept my deposit.");
        click(report, R.id.upload_product);
        assertEquals(report.getString(R.string.report_choose_reason), ShadowToast.getTextOfLatestToast());

        click(report, R.id.invite_opendicm);
        assertEquals(0, shadowOf(report).getLastRequestedPermission().requestCode);
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        report.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        PickerActivity picker = start(PickerActivity.class, pick);
        picker.grid.getChildAt(0).performClick();
        picker.applyButton.performClick();
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(1, report.imageContainer.getChildCount());
        report.reasonGroup.getChildAt(2).performClick();
        click(report, R.id.upload_product);
        waitFor(() -> report.submitButton.getVisibility() == View.GONE);
        assertEquals(report.getString(R.string.report_submitted), report.statusText.getText().toString());

        ReportListActivity mine = start(ReportListActivity.class, new Intent());
        RecyclerView rows = list(mine, R.id.report_list_recycler_view, 1);
        assertTrue(text(rows.getChildAt(0), R.id.report_item_type).endsWith("R000001"));
        rows.getChildAt(0).performClick();
        ReportDetailActivity detail = start(ReportDetailActivity.class, shadowOf(mine).getNextStartedActivity());
        waitFor(() -> detail.nameText.getText().length() > 0);
        assertEquals("Sunrise Building Co.", detail.nameText.getText().toString());
        assertEquals("Fees charged to applicants", detail.typeText.getText().toString());
        assertEquals("They kept my deposit.", detail.contentText.getText().toString());
        assertTrue(detail.imageCountText.getText().toString().startsWith("1"));
        assertEquals("Waiting to be handled", detail.statusText.getText().toString());
    }

    @Test
    public void viewAndEditMyResumeWhereAnOutOfRangeHeightOrWeightIsRefused() {
        logIn();
        ResumeActivity resume = start(ResumeActivity.class, new Intent());
        waitFor(() -> resume.nameText.getText().length() > 0);
        assertEquals("Tester One", resume.nameText.getText().toString());
        assertEquals("Middle school", resume.educationText.getText().toString());
        assertEquals("65 kg", resume.weightText.getText().toString());
        click(resume, R.id.resume_edit_button);
        ResumeUpdateActivity edit = start(ResumeUpdateActivity.class, shadowOf(resume).getNextStartedActivity());
        waitFor(() -> edit.heightEditText.getText().toString().equals("1.72"));
        assertEquals(2, edit.genderSpinner.getSelectedItemPosition());

        edit.heightEditText.setText("2.5");
        click(edit, R.id.resume_update_submit_button);
        assertEquals(edit.getString(R.string.resume_height_error), ShadowToast.getTextOfLatestToast());
        edit.heightEditText.setText("1.8");
        edit.weightEditText.setText("150");
        click(edit, R.id.resume_update_submit_button);
        assertEquals(edit.getString(R.string.resume_weight_error), ShadowToast.getTextOfLatestToast());
        edit.weightEditText.setText("70");
        edit.genderSpinner.setSelection(4);
        click(edit, R.id.resume_update_submit_button);
        waitFor(edit::isFinishing);
        Map<?, ?> saved = server().store().state("user.resume", java.util.HashMap::new);
        JsonObject mine = Out.GSON.toJsonTree(saved.get(USER)).getAsJsonObject();
        assertEquals("1.8", mine.get("height").getAsString());
        assertEquals(4, mine.get("education").getAsInt());
        resume.onResume();
        waitFor(() -> resume.educationText.getText().toString().equals("College"));
    }
}
