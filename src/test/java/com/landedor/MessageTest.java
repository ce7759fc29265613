package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.landedor.activity.AppReportActivity;
import com.landedor.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageTest extends AppTest {

    private List<Map<String, Object>> reports() {
        return server().store().state("reply.reports", ArrayList::new);
    }

    @Test
    public void reportWithAReasonIsSentAfterConfirmation() {
        logIn();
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
