/*
 * Walks the rental flows end to end against the test server: filtered search with a keyword, a
 * listing's detail screen with favourite, call and chat, publishing with a picked photo, then
 * renting out, taking offline, cancelling a review, editing, and the lists of my listings and
 * favourites. It also covers refusals for incomplete forms and for foreign or missing listings.
 * The static helpers start screens, click and then idle the main looper, answer dialogs and filter
 * popups, and read the server's stored listings and favourites. The server's recorded state, not
 * only the screens, is what most assertions check.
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
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.landedor.activity.MainActivity;
import com.landedor.activity.PrivateMessageActivity;
import com.landedor.activity.RentActivity;
import com.landedor.activity.RentFormActivity;
import com.landedor.activity.RentPreviewActivity;
import com.landedor.activity.RentSearchActivity;
import com.landedor.activity.RentUpdateActivity;
import com.zhihu.matisse.ui.PickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import app.ui.fragment.RentSearchFragment;
import standin.Out;

/** A tall screen, so that every row of the short lists is laid out. */
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RentTest extends AppTest {

    /** The server's listing (after the server has answered a rent request), or null. */
    static JsonObject listing(String id) {
        // The supplier throws, so reading listings before the server has handled any rent request
        // fails with a clear message.
        Object all = server().store().state("rent.listings", () -> {
            throw new AssertionError("no rent request yet");
        });
        // Converts the stored map to a JSON tree through Out.GSON and returns the listing under
        // that id, or null once it has been removed.
        JsonObject o = Out.GSON.toJsonTree(all).getAsJsonObject();
        return o.has(id) ? o.getAsJsonObject(id) : null;
    }

    static Set<String> favourites() {
        // Entries have the form "userId/listingId", such as "10001/1"; tests read the set and also
        // add to it directly.
        return server().store().state("rent.focus", HashSet::new);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity a, int id) {
        // Idling the main looper runs work posted by the click before the test's next step.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void okDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity tab(int label) {
        return tab(start(MainActivity.class, new Intent()), label);
    }

    static MainActivity tab(MainActivity main, int label) {
        // Clicks every tab whose text matches the label, then idles so the new fragment is
        // attached.
        for (int i = 0; i < main.tabs.getChildCount(); i++) {
            Button b = (Button) main.tabs.getChildAt(i);
            if (b.getText().toString().equals(main.getString(label))) {
                b.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Picks row {@code position} of the filter menu the fragment has just shown. */
    static void pickFilter(int position) {
        // Takes the list inside the latest popup, builds the row view from its adapter and clicks
        // it, passing the position as the row id.
        ListView list = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent rent(Context c, String id) {
        // The detail screen reads its id under the R.string.id key, while the preview screen reads
        // the literal "id".
        return new Intent(c, RentActivity.class).putExtra(c.getString(R.string.id), id);
    }

    static Intent preview(Context c, String id) {
        return new Intent(c, RentPreviewActivity.class).putExtra("id", id);
    }

    /** Everything the form asks for, except the photos. */
    static void fill(RentFormActivity form, boolean titleAndType) {
        // With titleAndType false, title and rent type stay blank, which the refusal test relies
        // on.
        if (titleAndType) {
            type(form, R.id.title_edittext, "Flat with a balcony");
            click(form, R.id.rent_type_radio1);
        }
        type(form, R.id.description_edittext, "Two rooms, quiet street.");
        click(form, R.id.rent_period_radio1);
        click(form, R.id.room_type_radio2);
        click(form, R.id.floor_radio2);
        click(form, R.id.facing_radio1);
        // The values typed into owner_name_edittext and address_edittext come back as the saved
        // listing's area "60" and price "2500".
        type(form, R.id.owner_name_edittext, "60");
        type(form, R.id.address_edittext, "2500");
        type(form, R.id.phone_edittext, "13800000001");
        click(form, R.id.elevator_radio3);
        click(form, R.id.feature_checkbox1);
        click(form, R.id.service_checkbox2);
        click(form, R.id.fill_info_button);
    }

    @Test
    public void searchByTypePriceBandAndKeyword() {
        logIn();
        // Unfiltered, the search tab lists seven listings.
        MainActivity main = tab(R.string.tab_rent_search);
        RentSearchFragment search = (RentSearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> search.items.size() == 7);

        click(main, R.id.type_filter_layout);
        // Type filter row 1 ("Whole flat") narrows the list to 4, and price row 2 then narrows it
        // to 2; the filters combine.
        pickFilter(1);
        waitFor(() -> search.items.size() == 4);
        assertEquals("Whole flat", search.typeFilterText.getText().toString());
        click(main, R.id.price_filter_layout);
        pickFilter(2);
        waitFor(() -> search.items.size() == 2);

        click(main, R.id.search_layout);
        // The keyword screen is started for a result; it is built here from the recorded intent
        // and its result is delivered back by hand.
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        RentSearchActivity words = start(RentSearchActivity.class, ask.intent);
        ((SearchView) words.findViewById(R.id.search_view)).setQuery("furniture", true);
        assertTrue(words.isFinishing());
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(words).getResultIntent());
        // Type, price band and keyword together leave one listing.
        waitFor(() -> search.items.size() == 1);
        assertEquals("furniture", search.keywordText.getText().toString());
        RecyclerView list = main.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Whole flat | Whole flat, new furniture", text(list.getChildAt(0), R.id.text_view_title));
        assertEquals("1900 yuan/month", text(list.getChildAt(0), R.id.text_view_time));

        // Clears the earlier recorded starts, so the next intent is the one from the row tap.
        shadowOf(main).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RentActivity.class.getName(), open.getComponent().getClassName());
        // The row opens RentActivity for listing "6" under the job_id key.
        assertEquals("6", open.getStringExtra(main.getString(R.string.job_id)));
    }

    @Test
    public void openAListingFavouriteItCallAndChatWithTheOwner() {
        logIn();
        RentActivity rent = start(RentActivity.class, rent(context, "1"));
        // Waits for the title, which appears only once the listing has loaded.
        waitFor(() -> rent.titleText.getText().toString().equals("Two-room flat by the park"));
        assertEquals("2600 yuan/month", rent.priceText.getText().toString());
        assertEquals("Block 1, Park Road", rent.cityText.getText().toString());
        assertEquals("2 rooms, middle floor, monthly", rent.floorText.getText().toString());
        assertEquals(2, rent.labelRecyclerView.getAdapter().getItemCount());
        assertEquals(2, rent.tagRecyclerView.getAdapter().getItemCount());
        assertTrue(rent.usageText.getText().toString().contains("1"));
        // The map marker options carry the listing's coordinates.
        assertEquals(31.2404, rent.markerOptions.getPosition().latitude, 1e-9);
        assertEquals(121.4787, rent.markerOptions.getPosition().longitude, 1e-9);
        click(rent, R.id.rent_chat_link_map);
        // The map link passes the latitude on as a string.
        assertEquals("31.2404", shadowOf(rent).getNextStartedActivity().getStringExtra(rent.getString(R.string.latitude)));

        click(rent, R.id.rent_favorite_layout);
        // Status 2 means favourited and 1 not; each toggle is checked against the server's set.
        waitFor(() -> rent.status == 2);
        assertTrue(favourites().contains("10001/1"));
        click(rent, R.id.rent_favorite_layout);
        waitFor(() -> rent.status == 1);
        assertFalse(favourites().contains("10001/1"));

        // Calling asks for the permission first, then dials the owner.
        click(rent, R.id.rent_action_btn);
        okDialog();
        assertEquals(9, shadowOf(rent).getLastRequestedPermission().requestCode);
        // Consumes the intent for the permission request, so the next recorded start is the call
        // itself.
        shadowOf(rent).getNextStartedActivity(); // the system asks the user
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric doesn't deliver permission results, so the grant is passed to the activity
        // by hand.
        rent.onRequestPermissionsResult(9, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(rent).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        click(rent, R.id.rent_chat_button);
        Intent chat = shadowOf(rent).getNextStartedActivity();
        assertEquals(PrivateMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the owner's user id, 10002.
        assertEquals("10002", chat.getStringExtra(rent.getString(R.string.job_id)));
    }

    @Test
    public void publishWithPhotosThenRentOutTakeOfflineAndCancelTheReview() throws Exception {
        logInNew("13800000009");
        // City and district end in a space, so simple concatenation gives "Shanghai Huangpu 5 Park
        // Road".
        context.getSharedPreferences("landedor", Context.MODE_PRIVATE).edit().putString("city", "Shanghai ")
                .putString("district", "Huangpu ").putString("street", "5 Park Road").commit();
        // Writes a 400×400 PNG into the public Pictures folder, so the picker has exactly one
        // image to show.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(pictures, "flat.png"))) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Keeps the main screen's controller so it can be paused while the form is open and
        // resumed later to reload the list.
        ActivityController<MainActivity> front = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = tab(front.get(), R.string.tab_rent_list);
        RecyclerView mine = main.findViewById(R.id.recyclerview);
        // With nothing published, the list is hidden.
        waitFor(() -> mine.getVisibility() == View.GONE); // nothing published yet
        click(main, R.id.btn_rent);
        RentFormActivity form = start(RentFormActivity.class, shadowOf(main).getNextStartedActivity());
        front.pause().stop();

        click(form, R.id.select_location_button);
        // Choosing photos first asks for WRITE_EXTERNAL_STORAGE with request code 10; once the
        // grant is delivered, the picker is started for a result.
        assertEquals(10, shadowOf(form).getLastRequestedPermission().requestCode);
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        PickerActivity picker = start(PickerActivity.class, pick);
        // Picks the first grid cell and applies; the result is handed back to the form, which then
        // shows one thumbnail.
        picker.grid.getChildAt(0).performClick();
        picker.applyButton.performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(1, form.imageContainer.getChildCount());

        fill(form, true);
        shadowOf(form).clearNextStartedActivities();
        click(form, R.id.submit_button);
        // Submitting uploads asynchronously; the preview screen starts only after the server has
        // answered, carrying the new listing id under "id".
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        JsonObject saved = listing(next.getStringExtra("id"));
        assertEquals("Flat with a balcony", saved.get("title").getAsString());
        assertEquals("60", saved.get("area").getAsString());
        assertEquals("2500", saved.get("price").getAsString());
        // The saved listing holds contact type 3 and one tag in each tag list.
        assertEquals(3, saved.get("contact_type").getAsInt());
        assertEquals("[\"Parking lot\"]", saved.get("tags_facility").toString());
        assertEquals("[\"Washer\"]", saved.get("tags_feature").toString());
        assertEquals("Shanghai Huangpu 5 Park Road", saved.get("address").getAsString());
        // The uploaded photo is stored on the server as a non-empty file.
        assertTrue(server().store().file(saved.getAsJsonArray("images").get(0).getAsString()).length > 0);

        RentPreviewActivity waiting = start(RentPreviewActivity.class, next);
        // A listing waiting for rent-out shows that button once loaded.
        waitFor(() -> waiting.btnRentOut.getVisibility() == View.VISIBLE);
        assertEquals("Total 1 photos", waiting.tvCount.getText().toString());
        click(waiting, R.id.btn_rent_out);
        okDialog();
        waitFor(waiting::isFinishing);
        // Rent-out, once confirmed, sets the server status to "2".
        assertEquals("2", listing(next.getStringExtra("id")).get("status").getAsString());
        // Bringing the main screen back to the front reloads my list, which now shows the new
        // listing.
        front.restart().start().resume();
        waitFor(() -> rows(mine) == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.isShown());
        assertEquals("Flat with a balcony", text(mine.getChildAt(0), R.id.title));

        // Switches to user 10001, whose seeded listings include 8, 9 and 10.
        logIn(); // user 10001's listings

        RentPreviewActivity fresh = start(RentPreviewActivity.class, preview(context, "10"));
        waitFor(() -> fresh.btnOffline.getVisibility() == View.VISIBLE);
        click(fresh, R.id.btn_offline);
        waitFor(fresh::isFinishing);
        // Taking listing 10 offline needs no confirmation and sets status "4".
        assertEquals("4", listing("10").get("status").getAsString());

        RentPreviewActivity review = start(RentPreviewActivity.class, preview(context, "8"));
        waitFor(() -> review.btnCancel.getVisibility() == View.VISIBLE);
        assertEquals("Review: Please add a photo of the room.", review.tvStatus.getText().toString());
        click(review, R.id.btn_cancel_rent);
        okDialog();
        waitFor(review::isFinishing);
        // Cancelling the review deletes listing 8 from the server.
        assertNull(listing("8"));
    }

    @Test
    public void editMyListing() {
        logIn();
        RentPreviewActivity offline = start(RentPreviewActivity.class, preview(context, "9"));
        // Offline listing 9 offers editing, and its status line includes the reason.
        waitFor(() -> offline.btnEdit.getVisibility() == View.VISIBLE);
        assertEquals("Offline: Rented out in November.", offline.tvStatus.getText().toString());
        click(offline, R.id.btn_edit);
        RentUpdateActivity update = start(RentUpdateActivity.class, shadowOf(offline).getNextStartedActivity());
        // The update screen loads the listing and fills the form from it.
        waitFor(() -> update.titleEdit.getText().toString().equals("Old flat taken offline"));
        assertTrue(((RadioButton) update.findViewById(R.id.rent_period_radio2)).isChecked());
        assertTrue(((RadioButton) update.findViewById(R.id.elevator_radio2)).isChecked());
        assertTrue(((CheckBox) update.findViewById(R.id.feature_checkbox6)).isChecked());
        assertFalse(((CheckBox) update.findViewById(R.id.service_checkbox1)).isChecked());
        assertEquals("50", update.ownerNameEdit.getText().toString());
        assertEquals("Flat 3, Park Lane", update.locationTextView.getText().toString());
        assertEquals(1, update.imageRecyclerView.getAdapter().getItemCount());

        // Changes the price to 1900 and ticks one more feature.
        type(update, R.id.address_edittext, "1900");
        click(update, R.id.feature_checkbox1);
        click(update, R.id.submit_button);
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        JsonObject saved = listing("9");
        assertEquals("1900", saved.get("price").getAsString());
        assertEquals("[\"Washer\",\"Fridge\"]", saved.get("tags_feature").toString());
        assertEquals("13800000001", saved.get("contact_phone").getAsString());
        assertEquals("Flat 3, Park Lane", saved.get("address").getAsString());
        // After the update the status is "1", and the phone, address and single image are kept.
        assertEquals("1", saved.get("status").getAsString());
        assertEquals(1, saved.getAsJsonArray("images").size());
    }

    @Test
    public void myListingsWithTheirStatusAndMyFavouritesRemoveOne() {
        logIn();
        MainActivity main = tab(R.string.tab_rent_list);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // User 10001 has four listings, one row per status in the order of labels.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("Room not put up yet", text(list.getChildAt(0), R.id.title));
        String[] labels = {"unaudited", "offline", "audit_rejected", "audited"};
        for (int i = 0; i < 4; i++) {
            // Each status string is looked up by resource name, so the labels array must match the
            // resource names.
            int id = main.getResources().getIdentifier(labels[i], "string", main.getPackageName());
            assertEquals(main.getString(id), text(list.getChildAt(i), R.id.status));
        }
        list.getChildAt(1).performClick();
        // Tapping row 1 opens the preview for listing 9.
        assertEquals("9", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

        // Fails unless the server already holds rent state; the result is not used.
        listing("1");
        // Favourites are written straight into the server state rather than through the UI.
        favourites().add("10001/1");
        favourites().add("10001/4");
        MainActivity saved = tab(R.string.tab_rent_collect);
        RecyclerView collect = saved.findViewById(R.id.collect_rent_recycle_view);
        waitFor(() -> collect.getChildCount() == 2);
        assertEquals("Whole flat | Two-room flat by the park", text(collect.getChildAt(0), R.id.collect_rent_title));
        collect.getChildAt(0).findViewById(R.id.collect_rent_delete).performClick();
        // Deleting from the list removes the entry on the server.
        waitFor(() -> !favourites().contains("10001/1"));
        // Reopening the tab reloads the list from the server.
        MainActivity again = tab(R.string.tab_rent_collect);
        RecyclerView rest = again.findViewById(R.id.collect_rent_recycle_view);
        waitFor(() -> rest.getChildCount() == 1);
        assertEquals("Whole flat | Family flat with three rooms", text(rest.getChildAt(0), R.id.collect_rent_title));
        rest.getChildAt(0).performClick();
        assertEquals("4", shadowOf(again).getNextStartedActivity().getStringExtra(again.getString(R.string.job_id)));
    }

    @Test
    public void aFormWithMissingRequiredFieldsIsRefused() {
        logIn();
        RentFormActivity form = start(RentFormActivity.class, new Intent());
        fill(form, false);
        click(form, R.id.submit_button);
        // The refusal dialog lists every missing field in one message.
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // Resource strings are trimmed so padding around them doesn't stop the match.
        assertTrue(message.contains(form.getString(R.string.msg_rent_title).trim()));
        assertTrue(message.contains(form.getString(R.string.msg_rent_type).trim()));
        // no place was saved, so the location is still missing
        assertTrue(message.contains(form.getString(R.string.msg_house_location).trim()));
        // The phone was filled in, so it is not listed.
        assertFalse(message.contains(form.getString(R.string.msg_owner_phone).trim()));
        // A refused form starts no next screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void someoneElsesOrAMissingListingIsRefused() {
        logIn();
        RentPreviewActivity other = start(RentPreviewActivity.class, preview(context, "1"));
        // Listing 1 belongs to another user: a toast, and no edit button.
        waitFor(() -> "not your listing".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, other.btnEdit.getVisibility());
        // Listing 404 doesn't exist; the detail screen finishes and shows the server's message.
        RentActivity missing = start(RentActivity.class, rent(context, "404"));
        waitFor(missing::isFinishing);
        assertEquals("no such listing", ShadowToast.getTextOfLatestToast());
    }
}
