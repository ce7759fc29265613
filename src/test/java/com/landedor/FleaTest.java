/*
 * Exercises the flea-market screens against the shared server: browsing and filtering the search
 * tab, favourites, an item's detail page, and publishing through the form, photo picker and
 * preview. It also covers editing, the owner's list with statuses, and the refusals for bad input
 * or someone else's item. item() reads the server's live state, so assertions check what was
 * actually stored. next() and started() pull the intents the activities launched off Robolectric's
 * queue, and start() builds each following screen from them, replaying the navigation by hand.
 */
package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.landedor.activity.FleaActivity;
import com.landedor.activity.FleaFormActivity;
import com.landedor.activity.FleaPreviewActivity;
import com.landedor.activity.FleaSearchActivity;
import com.landedor.activity.FleaUpdateActivity;
import com.landedor.activity.JobMapActivity;
import com.landedor.activity.MainActivity;
import com.landedor.activity.PrivateMessageActivity;
import com.zhihu.matisse.ui.PickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Set;

import map.tile.core.MarkerOverlay;
import map.tile.core.engine.view.MapDelegate;
import standin.Out;

public class FleaTest extends AppTest {

    /** The server's flea item (after the server has answered a flea request), or null. */
    static JsonObject item(String id) {
        // The "flea.items" state exists only after the server has handled a flea request. The
        // supplier throws instead of creating it, so calling item() too early fails the test.
        Object items = server().store().state("flea.items", () -> {
            throw new AssertionError("no flea request yet");
        });
        // The map is converted to JSON with Out.GSON and looked up by id, so a deleted item gives
        // null.
        JsonObject all = Out.GSON.toJsonTree(items).getAsJsonObject();
        return all.has(id) ? all.getAsJsonObject(id) : null;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen {@code a} started, passing over the system's permission prompts. */
    static Intent next(Activity a) {
        // Permission requests are recorded as started activities with ACTION_REQUEST_PERMISSIONS,
        // so they are skipped. Null means nothing else was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
            i = shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    /** Waits for the next screen of this type that {@code a} starts, passing over others. */
    static Intent started(Activity a, Class<?> type) {
        // The one-element array carries the match out of the lambda. Each poll drains the queue
        // until a matching component turns up, so intents of other types, and any without a
        // component, are discarded and are no longer available to next().
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs anything the click posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks MainActivity's tab with this label. */
    static void tab(MainActivity main, int label) {
        // Unlike AccountTest's clickTab, every button with this label is clicked, and a missing
        // label is not an error.
        for (int i = 0; i < main.tabs.getChildCount(); i++) {
            Button b = (Button) main.tabs.getChildAt(i);
            if (b.getText().toString().equals(main.getString(label))) {
                b.performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Fills every field with values the form accepts except, possibly, title and phone.
     * rb_form_category_4 is what gives the saved item category 4 in the publish test, and
     * btn_form_show is clicked last.
     */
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
    public void searchItemsByCategoryAndKeywordMoreOnScroll() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        tab(main, R.string.tab_flea_search);
        RecyclerView list = main.findViewById(R.id.fragment_stroll_recycler_view);
        // The first page fills ten rows. Scrolling far past the end asks for more, and advancing
        // the looper clock by 100 ms each round lets scheduled work run until there are thirteen
        // rows.
        waitFor(() -> rows(list) == 10);
        list.smoothScrollBy(0, 100000);
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows(list) == 13;
        });

        click(main, R.id.btn_filter_sort);
        // The category list lives in the latest popup window. Clicking position 4 picks the
        // category whose label the filter then shows, and two rows remain.
        ListView categories = shadowOf((Application) context).getLatestPopupWindow().getContentView().findViewById(R.id.list_filter);
        categories.performItemClick(categories.getAdapter().getView(4, null, categories), 4, 4);
        waitFor(() -> rows(list) == 2);
        assertEquals("Furniture", ((TextView) main.findViewById(R.id.tv_filter_sort)).getText().toString());

        click(main, R.id.btn_search);
        // The search screen is started for a result. Submitting the query finishes it, and its
        // result intent is handed back to main by hand.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        FleaSearchActivity search = start(FleaSearchActivity.class, ask);
        search.searchView.setQuery("desk", true);
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitFor(() -> rows(list) == 1);
        View row = list.getChildAt(0);
        assertEquals("Wooden desk", ((TextView) row.findViewById(R.id.title_view)).getText().toString());
        // For a search row, price_view shows the distance.
        assertEquals("Distance 3.6 km", ((TextView) row.findViewById(R.id.price_view)).getText().toString());
        row.performClick();
        // next() skips any permission prompts to reach the FleaActivity that the row started, and
        // that intent carries the item id.
        Intent open = next(main);
        assertEquals(FleaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra(context.getString(R.string.bundle_item_id)));

        // the filters reset when the tab comes back, and so does the list
        tab(main, R.string.tab_forum);
        tab(main, R.string.tab_flea_search);
        // After the tab switch the list is looked up again, and it shows the first ten rows once
        // more.
        RecyclerView again = main.findViewById(R.id.fragment_stroll_recycler_view);
        waitFor(() -> rows(again) == 10);
    }

    @Test
    public void myFavouritesRemoveOne() {
        logIn();
        // state returns the server's live set of "user/item" entries. Adding to it seeds
        // favourites before the screen loads, and later reads see the server's own changes.
        Set<String> favourites = server().store().state("flea.focus", java.util.HashSet::new);
        favourites.add(USER + "/1");
        favourites.add(USER + "/7");
        MainActivity main = start(MainActivity.class, new Intent());
        tab(main, R.string.tab_flea_collect);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Used phone, works fine", ((TextView) list.getChildAt(0).findViewById(R.id.title_view)).getText().toString());
        // The collect button on a row removes that favourite on the server, and the list then
        // shrinks to one row.
        list.getChildAt(0).findViewById(R.id.collect_button).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Mountain bike", ((TextView) list.getChildAt(0).findViewById(R.id.title_view)).getText().toString());
        assertFalse(favourites.contains(USER + "/1"));
        list.getChildAt(0).performClick();
        assertEquals("7", next(main).getStringExtra(context.getString(R.string.bundle_item_id)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openAnItemFavouriteItCallAndMessageTheSeller() {
        logIn();
        Intent open = new Intent(context, FleaActivity.class).putExtra(context.getString(R.string.bundle_item_id), "2");
        FleaActivity flea = start(FleaActivity.class, open);
        // phoneNumber is filled once the item's details arrive, so it marks the page as loaded.
        waitFor(() -> flea.phoneNumber != null);
        assertEquals("Laptop 14 inch", flea.titleView.getText().toString());
        assertEquals("1800 yuan", flea.priceView.getText().toString());
        assertEquals("Computers", flea.categoryView.getText().toString());
        assertEquals("Pictures: 1", flea.imageCountView.getText().toString());
        // The description HTML refers to the item's picture under the server root.
        assertTrue(shadowOf(flea.detailWebView).getLastLoadData().data.contains(server().root() + "files/flea-2.png"));
        // The map's first marker sits at the item's stored coordinates, compared to within 1e-6
        // degrees.
        MarkerOverlay marker = ((MapDelegate) flea.map.mapEngine).markerManager.markers.get(0);
        assertEquals(31.2404, marker.getPosition().latitude, 1e-6);
        assertEquals(121.4787, marker.getPosition().longitude, 1e-6);

        // flea_call_layout toggles the favourite. currentStatus reaches 2 once the server set
        // holds the user's entry for item 2, and goes back to 1 once it is removed.
        click(flea, R.id.flea_call_layout);
        waitFor(() -> flea.currentStatus == 2);
        Set<String> favourites = server().store().state("flea.focus", java.util.HashSet::new);
        assertTrue(favourites.contains(USER + "/2"));
        click(flea, R.id.flea_call_layout);
        waitFor(() -> flea.currentStatus == 1);
        assertFalse(favourites.contains(USER + "/2"));

        // Calling asks for the phone permission first.
        click(flea, R.id.flea_apply_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The permission request uses code 0. The test grants CALL_PHONE and delivers the answer
        // itself, after which the call intent is started.
        assertEquals(0, shadowOf(flea).getLastRequestedPermission().requestCode);
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        flea.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // next() passes over the recorded permission prompt and returns the ACTION_CALL intent
        // with the seller's number.
        Intent call = next(flea);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

        click(flea, R.id.flea_message_button);
        // Messaging opens PrivateMessageActivity with the seller's user id, and the map button
        // passes the latitude as a string.
        Intent chat = next(flea);
        assertEquals(PrivateMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10003", chat.getStringExtra(context.getString(R.string.extra_user_id)));
        click(flea, R.id.flea_map_button);
        Intent place = next(flea);
        assertEquals(JobMapActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("31.2404", place.getStringExtra(context.getString(R.string.latitude)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked photo's preview
    public void publishWithPhotosFromThePickerThenPublishTakeOfflineAndDelete() throws Exception {
        logInNew("13800000009");
        // A 400 by 400 PNG in the public Pictures directory gives the picker a photo for its grid.
        // mkdirs runs first because the directory may not exist yet.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(pictures, "chair.png"))) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // LoadActivity's fix
        context.getSharedPreferences(context.getString(R.string.prefs), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.city), "Shanghai")
                .putString(context.getString(R.string.district), "Pudong New Area")
                .putString(context.getString(R.string.street), "Century Avenue").commit();
        // The controller is kept so that MainActivity can be paused and stopped while the form is
        // in front, then restarted so the list is shown again.
        ActivityController<MainActivity> front = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = front.get();
        tab(main, R.string.tab_flea_list);
        RecyclerView mine = main.findViewById(R.id.recycler_view);
        // A GONE list is the empty state.
        waitFor(() -> mine.getVisibility() == View.GONE); // nothing published yet
        click(main, R.id.add_flea_button);
        FleaFormActivity form = start(FleaFormActivity.class, next(main));
        front.pause().stop();

        // The storage permission is asked first; once granted the picker opens for result 449.
        click(form, R.id.btn_form_upload);
        // Request code 1 is answered by hand, as in the other tests; only then does the form start
        // the picker for a result.
        assertEquals(1, shadowOf(form).getLastRequestedPermission().requestCode);
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        PickerActivity picker = start(PickerActivity.class, pick);
        // Clicking the first grid cell selects the PNG written above. applyButton returns the
        // selection, which the form shows as one image view.
        picker.grid.getChildAt(0).performClick();
        picker.applyButton.performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(1, form.imageContainer.getChildCount());

        fill(form, "Wooden chair", "13800000001");
        click(form, R.id.btn_form_submit);
        // started() waits for the preview and passes over any other screen the form starts. The
        // new item's id comes from the preview's extra.
        Intent preview = started(form, FleaPreviewActivity.class);
        String id = preview.getStringExtra(context.getString(R.string.list_view_item_id));
        JsonObject saved = item(id);
        assertEquals("Wooden chair", saved.get("title").getAsString());
        assertEquals(4, saved.get("category").getAsInt());
        // The remark is the saved city, district and street joined in that order with no
        // separator.
        assertEquals("ShanghaiPudong New AreaCentury Avenue", saved.get("remark").getAsString());
        assertEquals(1, saved.getAsJsonArray("images").size());
        // The uploaded image name resolves to a non-empty file in the server's store.
        assertTrue(server().store().file(saved.getAsJsonArray("images").get(0).getAsString()).length > 0);

        FleaPreviewActivity waiting = start(FleaPreviewActivity.class, preview);
        // The publish button becomes visible once the preview has loaded; publishing then moves
        // the item to status "2".
        waitFor(() -> waiting.btnPublish.getVisibility() == View.VISIBLE);
        assertEquals("Wooden chair", waiting.tvTitle.getText().toString());
        click(waiting, R.id.flea_preview_publish);
        waitFor(waiting::isFinishing);
        assertEquals("2", item(id).get("status").getAsString());
        // After the restart the list holds the new row. The extra idle lets layout settle before
        // isShown checks the view's visibility.
        front.restart().start().resume();
        waitFor(() -> rows(mine) == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(mine.isShown());
        assertEquals("Wooden chair", ((TextView) mine.getChildAt(0).findViewById(R.id.flea_item_text_view)).getText().toString());

        FleaPreviewActivity onSale = start(FleaPreviewActivity.class, preview);
        waitFor(() -> onSale.btnOffline.getVisibility() == View.VISIBLE);
        click(onSale, R.id.flea_preview_offline);
        waitFor(onSale::isFinishing);
        // Taking the item offline sets status "4", and a fresh preview then offers delete instead.
        assertEquals("4", item(id).get("status").getAsString());

        FleaPreviewActivity offline = start(FleaPreviewActivity.class, preview);
        waitFor(() -> offline.btnDelete.getVisibility() == View.VISIBLE);
        // Deleting asks for confirmation. After the positive button the item is gone from the
        // server's map, so item() returns null.
        click(offline, R.id.flea_preview_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(offline::isFinishing);
        assertNull(item(id));
    }

    @Test
    public void editMyItem() {
        logIn();
        // Item 13 can be edited by user 10001. Its form is filled from the server's copy, and the
        // title is polled as the load signal.
        Intent edit = new Intent(context, FleaUpdateActivity.class).putExtra(context.getString(R.string.key_data), "13");
        FleaUpdateActivity update = start(FleaUpdateActivity.class, edit);
        waitFor(() -> update.titleEdit.getText().toString().equals("Old camera"));
        assertTrue(((RadioButton) update.findViewById(R.id.rb_form_category_2)).isChecked());
        assertTrue(((RadioButton) update.findViewById(R.id.rb_form_self_1)).isChecked());
        assertEquals("Pick up only.", update.summaryText.getText().toString());
        type(update, R.id.et_form_title, "Old camera with lens");
        type(update, R.id.et_form_pay, "280");
        click(update, R.id.btn_form_submit);
        started(update, FleaPreviewActivity.class);
        // Saving replaces the title and price, keeps the single image and leaves the status at
        // "1".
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
        // The owner's three items come in the order shown, with statuses 04, 03 and 02; the middle
        // one is opened.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Sofa", ((TextView) list.getChildAt(0).findViewById(R.id.flea_item_text_view)).getText().toString());
        assertEquals(main.getString(R.string.flea_list_status_04), ((TextView) list.getChildAt(0).findViewById(R.id.flea_status)).getText().toString());
        assertEquals(main.getString(R.string.flea_list_status_03), ((TextView) list.getChildAt(1).findViewById(R.id.flea_status)).getText().toString());
        assertEquals(main.getString(R.string.flea_list_status_02), ((TextView) list.getChildAt(2).findViewById(R.id.flea_status)).getText().toString());
        list.getChildAt(1).performClick();
        Intent preview = next(main);
        assertEquals(FleaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        FleaPreviewActivity rejected = start(FleaPreviewActivity.class, preview);
        // The preview shows the refusal reason in tvStatus, hides publish and offers edit.
        waitFor(() -> rejected.tvStatus.getVisibility() == View.VISIBLE);
        assertTrue(rejected.tvStatus.getText().toString().contains("The photos do not show the item."));
        assertEquals(View.GONE, rejected.btnPublish.getVisibility());
        assertEquals(View.VISIBLE, rejected.btnEdit.getVisibility());
    }

    @Test
    public void aTooLongTitleOrAMalformedPhoneIsRefusedOnTheForm() {
        logIn();
        FleaFormActivity form = start(FleaFormActivity.class, new Intent());
        // The 45-character title and the five-digit phone both fail, so the dialog lists both
        // tips. The price 25 from fill() passes, so its tip is absent.
        fill(form, "A title that is longer than thirty characters", "12345");
        click(form, R.id.btn_form_submit);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // trim() keeps whitespace around the tip resources from breaking contains.
        assertTrue(message.contains(form.getString(R.string.strTitleLengthTips).trim()));
        assertTrue(message.contains(form.getString(R.string.strPhoneFormatTips).trim()));
        assertFalse(message.contains(form.getString(R.string.strPayTips).trim()));
        // Failed validation starts no further screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void someoneElsesItemCannotBeEditedOrPreviewed() {
        logIn();
        // Item 1 belongs to another user. The edit screen shows the access error toast and leaves
        // the title empty, and the preview answers "not your item" with edit hidden.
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
