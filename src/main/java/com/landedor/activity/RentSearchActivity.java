/*
 * Lets the user choose a rental search term, either typed into the search view or tapped from a
 * wrapping list of hot words loaded from an array resource. The term goes back to the caller as an
 * OK result before the screen closes. Both paths use the same resource key, so the caller reads
 * one extra however the term was chosen.
 */
package com.landedor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;

import java.util.Arrays;
import java.util.List;

public class RentSearchActivity extends AppCompatActivity {
    public SearchView searchView;
    public RecyclerView rvWords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_search);

        searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Intent intent = new Intent();
                // A typed query is returned under the same key as a tapped hot word.
                intent.putExtra(getString(R.string.search_key), s);
                setResult(RESULT_OK, intent);
                finish();
                // Returning false lets the SearchView also run its default submit handling,
                // although finish() has already been called.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        rvWords = findViewById(R.id.rv_words);
        // Arrays.asList gives a fixed-size list backed by the resource array, and the adapter only
        // reads from it.
        WordAdapter adapter = new WordAdapter(RentSearchActivity.this, Arrays.asList(getResources().getStringArray(R.array.hot_words)));
        rvWords.setAdapter(adapter);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(RentSearchActivity.this);
        // 1 is Flexbox's wrap mode, so the hot words flow over several lines.
        layoutManager.setFlexWrap(1);
        rvWords.setLayoutManager(layoutManager);
    }
    
    /**
     * Shows each string as a tappable item, and a tap returns that word as the result and closes
     * the activity.
     */
    public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {
        public Context context;
        public List<String> words;

        public WordAdapter(Context context, List<String> words) {
            this.context = context;
            this.words = words;
        }

        @Override
        public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.word_item, null);
            return new WordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final WordViewHolder holder, final int position) {
            holder.tvWord.setText(words.get(position));
            // A new listener is set on every bind and captures this position, so a recycled holder
            // always returns the word it currently shows.
            holder.tvWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gray background gives visual feedback on the tapped word just before the
                    // screen finishes.
                    holder.tvWord.setBackgroundResource(R.drawable.btn_gray_theme);
                    Intent intent = new Intent();
                    // A tapped hot word is returned under the key from R.string.search_key, as a
                    // typed query is.
                    intent.putExtra(RentSearchActivity.this.getResources().getString(R.string.search_key), words.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        public class WordViewHolder extends RecyclerView.ViewHolder {
            public TextView tvWord;

            public WordViewHolder(View itemView) {
                super(itemView);
                tvWord = itemView.findViewById(R.id.tv_word);
            }
        }
    }
}
