/*
 * Shows a list of plain strings, one per row, each in the single text view of the string cell
 * layout. Rows are inflated without a parent and bound by position from the caller's list. The
 * list is held by reference, so changes appear after the caller notifies the adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {
    public Context context;
    public List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        holder.getTextView().setText(items.get(position));
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.cell_string, null);
        return new StringViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the one text view found at creation, so each bind only sets its text.
     */
    public class StringViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public StringViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.text_view_string);
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
