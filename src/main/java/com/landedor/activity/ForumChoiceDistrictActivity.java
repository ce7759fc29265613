/*
 * Lets the user pick one district from a server list and submit it. onCreate loads the districts
 * and wires the confirm button. On a success code, loadDistricts builds a DistrictAdapter over the
 * returned list and lays it out with a wrapping flexbox. Tapping an item records its position in
 * the adapter, which redraws the list to highlight it, and stores the item's getDistrict value in
 * districtId. submitDistrict sends districtId with the token and, on code 0, finishes with
 * RESULT_OK; other codes and errors only show a toast.
 */
package com.landedor.activity;

import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.api.service.ForumApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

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
import com.landedor.bean.ForumMyDistrictBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;

public class ForumChoiceDistrictActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * Stays null until a successful load; the adapter keeps a reference to this same list.
     */
    public ArrayList<ForumMyDistrictBean.DataBean> districts;
    public DistrictAdapter adapter;
    /**
     * Null until an item is tapped; it then holds that item's getDistrict value.
     */
    public String districtId = null;
    public Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492910);

        // Looked up before loadDistricts so the response handler has a view to attach the adapter
        // and layout manager to.
        recyclerView = (RecyclerView) findViewById(R.id.id_rcv_forum_category_topic);
        loadDistricts();

        confirmButton = (Button)findViewById(R.id.id_submit_btn_on_choice_district);
        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitDistrict();
                    }
                }
        );
    }

    public final void loadDistricts() {
        // A fresh Retrofit service is built per request, with Gson parsing and RxJava 2
        // observables as results.
        ForumApi listApi = new Retrofit.Builder()
                .baseUrl(AppUtils.FORUM_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ForumApi.class);

        // Runs on the IO scheduler and delivers callbacks on the main thread, where the adapter
        // and layout manager are attached.
        listApi.listDistricts(AppUtils.getToken(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForumMyDistrictBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ForumMyDistrictBean forumMyDistrictBean) {
                        // On any other code nothing is attached and no message is shown.
                        if (forumMyDistrictBean.getCode() == 0) {
                            // The cast needs getData to return an ArrayList at runtime; any other
                            // List type throws ClassCastException here.
                            districts = (ArrayList<ForumMyDistrictBean.DataBean> )forumMyDistrictBean.getData();
                            adapter = new DistrictAdapter(ForumChoiceDistrictActivity.this, districts);
                            recyclerView.setAdapter(adapter);

                            // flexbox layout options
                            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(ForumChoiceDistrictActivity.this);
                            // In flexbox terms these values are wrap, row direction and flex-start
                            // justification, so names flow along a row and wrap onto new lines.
                            flexboxLayoutManager.setFlexWrap(1);
                            flexboxLayoutManager.setFlexDirection(0);
                            flexboxLayoutManager.setJustifyContent(0);
                            recyclerView.setLayoutManager(flexboxLayoutManager);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into the text null, so the toast
                        // still has text to show.
                        Toast.makeText(ForumChoiceDistrictActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void submitDistrict() {
        ForumApi listApi = new Retrofit.Builder()
                .baseUrl(AppUtils.FORUM_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ForumApi.class);

        // districtId is sent as it stands; before any tap it is null.
        listApi.setDistrict(AppUtils.getToken(this), districtId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SimpleBean simpleBean) {
                        // Only code 0 closes the screen; the result intent is empty, so the caller
                        // learns only that the call succeeded.
                        if (simpleBean.getCode() == 0) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(ForumChoiceDistrictActivity.this, simpleBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ForumChoiceDistrictActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * An inner class of the activity, so item taps can write the activity's districtId.
     */
    public class DistrictAdapter extends RecyclerView.Adapter<DistrictAdapter.DistrictViewHolder> {
        public class DistrictViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;

            public DistrictViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.id_name_tv_on_district_item);
            }
        }

        public Context context;
        public ArrayList<ForumMyDistrictBean.DataBean> districts;
        /**
         * -1 means no tap yet; while it is -1, each item keeps the colours chosen from its status.
         */
        public int selectedPosition = -1;

        public DistrictAdapter(Context context, ArrayList<ForumMyDistrictBean.DataBean> districts) {
            this.context = context;
            this.districts = districts;
        }

        @Override
        public DistrictViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(2131492989, parent, false);
            return new DistrictViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(DistrictViewHolder holder, final int position) {
            final ForumMyDistrictBean.DataBean district = districts.get(position);
            holder.nameView.setText(district.getDistrict());

            // Status 1 gets the same colour and background that styleItem gives the selected
            // position, so before any tap, items with status 1 look selected.
            if (district.getStatus() == 1) {
                holder.nameView.setTextColor(context.getResources().getColor(2131099788));
                holder.nameView.setBackgroundResource(2131230847);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(2131099782));
                holder.nameView.setBackgroundResource(2131230967);
            }
            // Applied after the status colours so a tap overrides them: once a position is chosen,
            // that item gets the highlighted look and every other item the plain look, whatever
            // its status.
            styleItem(position, holder);
            holder.itemView.setOnClickListener(
                    new  View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the position captured when this row was bound.
                            setSelectedPosition(position);

                            districtId = district.getDistrict();
                        }
                    }
            );
        }

        public final void styleItem(int position, DistrictViewHolder holder) {
            if (selectedPosition != -1) {
                if (selectedPosition == position) {
                    holder.nameView.setTextColor(context.getResources().getColor(2131099788));
                    holder.nameView.setBackgroundResource(2131230847);
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(2131099782));
                    holder.nameView.setBackgroundResource(2131230967);
                }
            }
        }

        @Override
        public int getItemCount() {
            return districts.size();
        }

        /**
         * notifyDataSetChanged rebinds every row, which is how styleItem also reaches the
         * previously selected row and clears its highlight.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }
}
