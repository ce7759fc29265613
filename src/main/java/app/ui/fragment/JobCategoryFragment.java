/*
 * Fetches the job category list when the view is created and shows each category as a button in a
 * wrapping Flexbox grid. Tapping a button, or submitting text in the search box, opens
 * JobSearchResultActivity with the text and a search type. The categories go from the network
 * response into dataList, which is handed to the inner CategoryAdapter as its item list, so the
 * fragment and the adapter hold the same list. loadCategories needs recyclerView to be bound
 * already, and onCreateView does that before calling it.
 */
package app.ui.fragment;

import app.api.service.JobApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.activity.JobSearchResultActivity;
import com.landedor.bean.JobCategoryBean;
import com.landedor.util.AppUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;

public class JobCategoryFragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Stays null until the first successful response, and is replaced by the response list on each
     * one.
     */
    public ArrayList<JobCategoryBean.DataBean> dataList;
    public CategoryAdapter adapter;
    public SearchView searchView;

    /**
     * Builds a new Retrofit client on each call. It requests the categories with the stored token
     * on an IO thread and handles the reply on the main thread, because onNext sets the adapter
     * and layout manager on the RecyclerView.
     */
    public final void loadCategories() {

        new Retrofit.Builder()
                .baseUrl(AppUtils.JOB_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(JobApi.class)
                .getJobCategories(AppUtils.getToken(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JobCategoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JobCategoryBean jobCategoryBean) {
                        // Only code 0 counts as success. Any other code, or a network error
                        // (onError is empty), leaves the RecyclerView with no adapter, so the grid
                        // stays blank.
                        if (jobCategoryBean.getCode() == 0) {
                            dataList = (ArrayList<JobCategoryBean.DataBean>) jobCategoryBean.getData();
                            adapter = new CategoryAdapter(getContext(), dataList);
                            recyclerView.setAdapter(adapter);
                            FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
                            // These are the Flexbox constants for wrap, row and flex-start. The
                            // buttons run left to right from the start edge and wrap onto a new
                            // line when a row is full.
                            manager.setFlexWrap(1);
                            manager.setFlexDirection(0);
                            manager.setJustifyContent(0);
                            recyclerView.setLayoutManager(manager);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_job_category,container,false);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.fragment_job_category_recyclerview_all_category);
        searchView=(SearchView)rootView.findViewById(R.id.sv_fragment_job_category_search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Free-text searches are sent as search type 1, and the category buttons send type
                // 2. The result screen gets both the text and which source it came from.
                Intent intent=new Intent(getActivity(), JobSearchResultActivity.class);
                intent.putExtra(getResources().getString(R.string.search_text),query);
                intent.putExtra(getResources().getString(R.string.search_type),1);
                startActivity(intent);
                // Returning false lets SearchView also run its own default handling for the
                // submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Called only after recyclerView has been found, because the response handler sets the
        // adapter and layout manager on it.
        loadCategories();
        return rootView;
    }

    /**
     * An inner, non-static class, so its click handler can call the fragment's getActivity,
     * getResources and startActivity.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{

        public Context context;
        public ArrayList<JobCategoryBean.DataBean> items;

        public CategoryAdapter(Context context, ArrayList<JobCategoryBean.DataBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            final JobCategoryBean.DataBean dataBean = items.get(position);
            holder.button.setText(dataBean.getName());
            // A new listener is set on every bind and captures that bind's dataBean. A recycled
            // holder therefore always opens the category it is showing now.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),JobSearchResultActivity.class);
                    intent.putExtra(getResources().getString(R.string.search_text),dataBean.getName());
                    intent.putExtra(getResources().getString(R.string.search_type),2);
                    startActivity(intent);
                }
            });

        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the root layout params in item_job_category are not
            // resolved against the RecyclerView.
            View view=View.inflate(context,R.layout.item_job_category,null);
            return new CategoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder{

            public Button button;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                button=(Button)itemView.findViewById(R.id.btn_item_job_category);
            }
        }
    }
}
