/*
 * Collects one search keyword and returns it to the screen that opened this one.
 */
package com.landedor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;

/**
 * The keyword screen that FleaSearchFragment opens for a result. The typed word is returned under
 * the key in R.string.keyword as a RESULT_OK result and the screen closes.
 */
public class FleaSearchActivity extends AppCompatActivity {
    public SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flea_search);

        searchView = findViewById(R.id.flea_search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Intent intent = new Intent();
                intent.putExtra(getResources().getString(R.string.keyword), s);
                // setResult comes before finish() so the opener receives RESULT_OK with the
                // keyword; leaving with back gives the default RESULT_CANCELED and no data.
                setResult(RESULT_OK, intent);
                finish();
                // Returning false lets SearchView also run its default submit handling, which now
                // runs while the screen is finishing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }
}
