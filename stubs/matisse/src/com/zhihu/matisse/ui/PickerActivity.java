// Stand-in picker of com.zhihu.matisse (the picker library is not served): a grid of the images on
// the device (MediaStore; the public Pictures folder when MediaStore lists none) of the types the
// caller chose. A click chooses an image (if no filter refuses it and the maximum is not reached) or
// lets it go; the button hands the chosen uris back as Matisse.obtainResult reads them.
package com.zhihu.matisse.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import app.media.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike Matisse's MatisseActivity, this has no album list, preview screen, capture cell or
 * original-image switch, and its result carries only uris, not the file paths Matisse also
 * returns.
 */
public class PickerActivity extends AppCompatActivity {

    public SelectionCreator spec;
    public final List<Item> items = new ArrayList<>();
    public final ArrayList<Uri> chosen = new ArrayList<>();
    public RecyclerView grid;
    public Button applyButton;
    public int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionCreator.current;
        setRequestedOrientation(spec.orientation);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        applyButton = new Button(this);
        applyButton.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, chosen));
            finish();
        });
        root.addView(applyButton);

        // Cells of about gridExpectedSize pixels, from one to four a row.
        int width = getResources().getDisplayMetrics().widthPixels;
        int spanCount = Math.max(1, Math.min(4, width / Math.max(1, spec.gridExpectedSize)));
        cellSize = width / spanCount;
        grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, spanCount));
        loadItems();
        grid.setAdapter(new RecyclerView.Adapter<Cell>() {
            @Override
            public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                return new Cell(frame);
            }

            @Override
            public void onBindViewHolder(Cell cell, int position) {
                Item item = items.get(position);
                spec.imageEngine.loadThumbnail(PickerActivity.this, (int) (cellSize * spec.thumbnailScale), cell.image, item.uri);
                int index = chosen.indexOf(item.uri);
                cell.mark.setText(index < 0 ? "" : spec.countable ? String.valueOf(index + 1) : "\u2713");
                cell.itemView.setOnClickListener(v -> toggle(item));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        showCount();
    }

    /** The images of the chosen types: MediaStore's, newest first, or else the public Pictures folder's. */
    public void loadItems() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                add(new Item(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)), cursor.getLong(1)));
            }
            cursor.close();
        }
        if (items.isEmpty()) {
            // The Pictures-folder fallback has no counterpart in Matisse, which lists MediaStore
            // only.
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            if (files != null) {
                Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                for (File file : files) {
                    if (file.isFile()) {
                        add(new Item(Uri.fromFile(file), file.length()));
                    }
                }
            }
        }
    }

    private void add(Item item) {
        for (MimeType type : spec.mimeTypes) {
            if (type.checkType(getContentResolver(), item.uri)) {
                items.add(item);
                return;
            }
        }
    }

    /** Lets a chosen image go, or chooses it unless the maximum is reached or a filter refuses it. */
    public void toggle(Item item) {
        if (!chosen.remove(item.uri)) {
            if (chosen.size() >= spec.maxSelectable) {
                Toast.makeText(this, "At most " + spec.maxSelectable, Toast.LENGTH_SHORT).show();
                return;
            }
            // Filters here are PermissionChecker objects asked through createRequest, not Matisse
            // Filter objects, and each refusal is shown right here rather than through
            // IncapableCause.handleCause.
            for (PermissionChecker filter : spec.filters) {
                IncapableCause cause = filter.createRequest(this, item);
                if (cause != null) {
                    if (cause.form == IncapableCause.DIALOG) {
                        new AlertDialog.Builder(this).setMessage(cause.message).setPositiveButton(android.R.string.ok, null).show();
                    } else {
                        Toast.makeText(this, cause.message, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
            chosen.add(item.uri);
        }
        grid.getAdapter().notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        applyButton.setText(getString(android.R.string.ok) + " (" + chosen.size() + "/" + spec.maxSelectable + ")");
    }

    static class Cell extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView mark;

        Cell(FrameLayout frame) {
            super(frame);
            image = new ImageView(frame.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mark = new TextView(frame.getContext());
            mark.setGravity(Gravity.CENTER);
            frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }
}
