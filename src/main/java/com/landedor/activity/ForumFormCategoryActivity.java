/*
 * Lets the user pick one forum category before writing a topic. onCreate starts loadCategories,
 * which fetches the list with the user's token. On a zero result code it fills the RecyclerView
 * through CategoryAdapter, laid out in wrapping rows. Tapping an item records its position in the
 * adapter for highlighting and its id in selectedCategory. The next button passes that id to
 * ForumFormActivity under the TID key and finishes, or shows a toast while nothing is chosen.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.api.service.ForumApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.ForumCategoryBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;

public class ForumFormCategoryActivity extends AppCompatActivity {
    public RecyclerView categoryList;
    public CategoryAdapter adapter;
    public Button nextButton;
    /**
     * Null until the user taps a category; set by the click listener in CategoryAdapter.
     */
    public String selectedCategory = null;

    /**
     * Filled only by a successful loadCategories response; the adapter is given this same list.
     */
    public ArrayList<ForumCategoryBean.DataBean.CategoryBean> categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forum_form_category);
        categoryList = findViewById(R.id.category_list);
        // The request returns at once; the list appears later, when the response arrives on the
        // main thread.
        loadCategories();
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCategory == null)
                    Toast.makeText(ForumFormCategoryActivity.this, R.string.select_category, Toast.LENGTH_SHORT).show();

                    //Go to activity: ForumFormActivity; save selectedCategory; finish current activity
                else {
                    Intent intent = new Intent(ForumFormCategoryActivity.this, ForumFormActivity.class);
                    intent.putExtra(getResources().getString(R.string.TID), selectedCategory);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Requests the categories and, when the code is 0, installs the adapter and layout manager in
     * one step. Any other code or a network error leaves the list without an adapter, so it stays
     * empty and next keeps showing the toast.
     */
    public final void loadCategories() {
        // 实现异步加载分类数据到 categories ArrayList
        // 使用网络请求获取数据
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.FORUM_BASE_URL);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        ForumApi activityApi = requestBuilder.build().create(ForumApi.class);

        Observable observable = activityApi.listCategories(AppUtils.getToken(ForumFormCategoryActivity.this));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForumCategoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ForumCategoryBean forumCategoryBean) {
                        if (forumCategoryBean.getCode() == 0) {
                            categories = (ArrayList<ForumCategoryBean.DataBean.CategoryBean>) forumCategoryBean.getData().getCategory();
                            adapter = new CategoryAdapter(ForumFormCategoryActivity.this, categories);
                            categoryList.setAdapter(adapter);
                            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(ForumFormCategoryActivity.this);
                            // 1, 0 and 0 are the Flexbox constants FlexWrap.WRAP,
                            // FlexDirection.ROW and JustifyContent.FLEX_START, so items flow left
                            // to right, start at the left and wrap onto new lines.
                            flexboxLayoutManager.setFlexWrap(1);
                            flexboxLayoutManager.setFlexDirection(0);
                            flexboxLayoutManager.setJustifyContent(0);
                            categoryList.setLayoutManager(flexboxLayoutManager);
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

    /**
     * Shows one text item per category and keeps a single selected position; it writes the chosen
     * id into the enclosing activity's selectedCategory.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        public Context context;
        public ArrayList<ForumCategoryBean.DataBean.CategoryBean> categories;
        /**
         * -1 means nothing has been selected yet.
         */
        public int selectedPosition = -1;

        public CategoryAdapter(Context context, ArrayList<ForumCategoryBean.DataBean.CategoryBean> categories) {
            this.context = context;
            this.categories = categories;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.category_textview);
            }
        }

        /**
         * Styles a bound item as selected or not selected, but only once some item has been
         * selected; until then every item keeps the style from its layout.
         */
        public final void highlightItem(int position, CategoryViewHolder holder) {
            if (selectedPosition != -1) {
                if (selectedPosition == position) {
                    holder.textView.setTextColor(context.getResources().getColor(R.color.item_selected));
                    holder.textView.setBackgroundResource(R.drawable.selected_category_item_bg);
                } else {
                    holder.textView.setTextColor(context.getResources().getColor(R.color.item_not_selected));
                    holder.textView.setBackgroundResource(R.drawable.category_item_bg);
                }
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
            return new CategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            ForumCategoryBean.DataBean.CategoryBean category = categories.get(position);
            holder.textView.setText(category.getName());

            // Highlighting selected item
            highlightItem(position, holder);

            // The listener captures the position and category of this bind, and each rebind after
            // a selection replaces it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 当用户点击分类项时，更新 selectedCategory
                    setSelectedPosition(position);
                    // Carrying the selected one with id into ForumFormActivity
                    selectedCategory = category.getId();
                }
            });
        }

        /**
         * notifyDataSetChanged rebinds every visible item, so the old selection loses its
         * highlight and the new one gains it.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
