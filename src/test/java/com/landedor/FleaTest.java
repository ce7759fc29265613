package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.landedor.activity.FleaFormActivity;
import com.landedor.activity.FleaPreviewActivity;
import com.landedor.activity.FleaUpdateActivity;
import com.landedor.activity.MainActivity;
import com.zhihu.matisse.ui.PickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.Out;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FleaTest extends AppTest {

    /** The server's flea item (after the server has answered a flea request), or null. */
    static JsonObject item(String id) {
        Object items = server().store().state("flea.items", () -> {
            throw new AssertionError("no flea request yet");
        });
        JsonObject all = Out.GSON.toJsonTree(items).getAsJsonObject();
        return all.has(id) ? all.getAsJsonObject(id) : null;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks MainActivity's tab with this label. */
    static void tab(MainActivity main, int label) {
        for (int i = 0; i < main.tabs.getChildCount(); i++) {
            Button b = (Button) main.tabs.getChildAt(i);
            if (b.getText().toString().equals(main.getString(label))) {
                b.performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void fill(FleaFormActivity form, String title, String phone) {
        type(form, R.id.et_form_title, title);
        type(form, R.id.et_form_des, "A small wooden chair.");
        click(form, R.id.rb_form_category_4);
        click(form, R.id.rb_form_condition_2);
        type(form, R.id.et_form_pay, "25");
        type(form, R.id.et_form_address, "Flat 3, Park Lane");
        type(form, R.id.et_form_phone, phone);
        click(form, R.id.rb_form_self_3);
        click(form, R.id.btn_form_show);
    }

    @Test
    public void publishWithPhotosFromThePickerThenPublishTakeOfflineAndDelete() throws Exception {
        logIn();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(pictures, "chair.png"))) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = start(MainActivity.class, new Intent());
        tab(main, R.string.tab_flea_list);
        click(main, R.id.add_flea_button);
        FleaFormActivity form = start(FleaFormActivity.class, next(main));

        // The storage permission is asked first; once granted the picker opens for result 449.
        click(form, R.id.btn_form_upload);
        assertEquals(1, shadowOf(form).getLastRequestedPermission().requestCode);
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        PickerActivity picker = start(PickerActivity.class, pick);
        picker.grid.getChildAt(0).performClick();
        picker.applyButton.performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(1, form.imageContainer.getChildCount());

        fill(form, "Wooden chair", "13800000001");
        click(form, R.id.btn_form_submit);
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent preview = next(form);
        String id = preview.getStringExtra(context.getString(R.string.list_view_item_id));
        JsonObject saved = item(id);
        assertEquals("Wooden chair", saved.get("title").getAsString());
        assertEquals(4, saved.get("category").getAsInt());
        assertEquals(1, saved.getAsJsonArray("images").size());
        assertTrue(server().store().file(saved.getAsJsonArray("images").get(0).getAsString()).length > 0);

        FleaPreviewActivity waiting = start(FleaPreviewActivity.class, preview);
        waitFor(() -> waiting.btnPublish.getVisibility() == View.VISIBLE);
        assertEquals("Wooden chair", waiting.tvTitle.getText().toString());
        click(waiting, R.id.flea_preview_publish);
        waitFor(waiting::isFinishing);
        assertEquals("2", item(id).get("status").getAsString());

        FleaPreviewActivity onSale = start(FleaPreviewActivity.class, preview);
        waitFor(() -> onSale.btnOffline.getVisibility() == View.VISIBLE);
        click(onSale, R.id.flea_preview_offline);
        waitFor(onSale::isFinishing);
        assertEquals("4", item(id).get("status").getAsString());

        FleaPreviewActivity offline = start(FleaPreviewActivity.class, preview);
        waitFor(() -> offline.btnDelete.getVisibility() == View.VISIBLE);
        click(offline, R.id.flea_preview_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(offline::isFinishing);
        assertNull(item(id));
    }

    @Test
    public void editMyItem() {
        logIn();
        Intent edit = new Intent(context, FleaUpdateActivity.class).putExtra(context.getString(R.string.key_data), "13");
        FleaUpdateActivity update = start(FleaUpdateActivity.class, edit);
        waitFor(() -> update.titleEdit.getText().toString().equals("Old camera"));
        assertTrue(((RadioButton) update.findViewById(R.id.rb_form_category_2)).isChecked());
        assertTrue(((RadioButton) update.findViewById(R.id.rb_form_self_1)).isChecked());
        assertEquals("Pick up only.", update.summaryText.getText().toString());
        type(update, R.id.et_form_title, "Old camera with lens");
        type(update, R.id.et_form_pay, "280");
        click(update, R.id.btn_form_submit);
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        JsonObject saved = item("13");
        assertEquals("Old camera with lens", saved.get("title").getAsString());
        assertEquals("280", saved.get("price").getAsString());
        assertEquals("1", saved.get("status").getAsString());
        assertEquals(1, saved.getAsJsonArray("images").size());
    }

    @Test
    public void myItemsWithTheirStatus() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        tab(main, R.string.tab_flea_list);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Sofa", ((TextView) list.getChildAt(0).findViewById(R.id.flea_item_text_view)).getText().toString());
        assertEquals(main.getString(R.string.flea_list_status_04), ((TextView) list.getChildAt(0).findViewById(R.id.flea_status)).getText().toString());
        assertEquals(main.getString(R.string.flea_list_status_03), ((TextView) list.getChildAt(1).findViewById(R.id.flea_status)).getText().toString());
        assertEquals(main.getString(R.string.flea_list_status_02), ((TextView) list.getChildAt(2).findViewById(R.id.flea_status)).getText().toString());
        list.getChildAt(1).performClick();
        Intent preview = next(main);
        assertEquals(FleaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        FleaPreviewActivity rejected = start(FleaPreviewActivity.class, preview);
        waitFor(() -> rejected.tvStatus.getVisibility() == View.VISIBLE);
        assertTrue(rejected.tvStatus.getText().toString().contains("The photos do not show the item."));
        assertEquals(View.GONE, rejected.btnPublish.getVisibility());
        assertEquals(View.VISIBLE, rejected.btnEdit.getVisibility());
    }

    @Test
    public void aTooLongTitleOrAMalformedPhoneIsRefusedOnTheForm() {
        logIn();
        FleaFormActivity form = start(FleaFormActivity.class, new Intent());
        fill(form, "A title that is longer than thirty characters", "12345");
        click(form, R.id.btn_form_submit);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains(form.getString(R.string.strTitleLengthTips).trim()));
        assertTrue(message.contains(form.getString(R.string.strPhoneFormatTips).trim()));
        assertFalse(message.contains(form.getString(R.string.strPayTips).trim()));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void someoneElsesItemCannotBeEditedOrPreviewed() {
        logIn();
        Intent edit = new Intent(context, FleaUpdateActivity.class).putExtra(context.getString(R.string.key_data), "1");
        FleaUpdateActivity update = start(FleaUpdateActivity.class, edit);
        waitFor(() -> context.getString(R.string.access_error_text).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", update.titleEdit.getText().toString());
        Intent other = new Intent(context, FleaPreviewActivity.class).putExtra(context.getString(R.string.list_view_item_id), "1");
        FleaPreviewActivity preview = start(FleaPreviewActivity.class, other);
        waitFor(() -> "not your item".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, preview.btnEdit.getVisibility());
    }
}
