package app.ui.fragment;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.api.service.InterviewApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.activity.InterviewActivity;
import com.landedor.bean.InterviewListBean;
import com.landedor.util.AppUtils;

import java.util.List;

/**
 * Interview notice list. It shows either the list or the empty text, and reports the unread count
 * by local broadcast.
 */
public class InterviewFragment extends Fragment {

    public View rootView;

    public RecyclerView recyclerView;

    public TextView emptyText;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interview, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        emptyText = rootView.findViewById(R.id.empty_text);

        // Loads once here and again in onResume, so the list can be fetched twice.
        loadInterviews();

        return rootView;
    }

    @Override
    public void onResume() {
        // super runs first, then the list is fetched again.
        super.onResume();

        loadInterviews();

    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }


    public final void loadInterviews() {
        // Both views are hidden before the request. After a non-zero code or an error they stay
        // hidden, so neither the list nor the empty text shows.
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        Retrofit.Builder builder = new Retrofit.Builder();
        // This uses the interview base URL, not the forum URL that the profile screen uses.
        builder.baseUrl(AppUtils.INTERVIEW_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build()
                .create(InterviewApi.class)
                .getInterviewList(AppUtils.getToken(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InterviewListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(InterviewListBean interviewListBean) {
                        if (interviewListBean.getCode() == 0) {

                            // The unread broadcast is sent only when there is at least one item.
                            // An empty list never updates listeners.
                            if (interviewListBean.getData().getItems().size() > 0) {

                                // 发送未读数量的本地广播
                                Intent intent = new Intent(getResources().getString(R.string.action_interview_unread_count_change));
                                // The action and extra key come from string resources. Receivers
                                // must register with the same two strings.
                                intent.putExtra(getResources().getString(R.string.key_interview_unread_count), interviewListBean.getData().getUnread());
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                recyclerView.setVisibility(View.VISIBLE);

                                List<InterviewListBean.DataBean.ItemsBean> items = interviewListBean.getData().getItems();

                                // A new adapter and layout manager replace the old ones on every
                                // load, so stale items are not kept.
                                InterviewAdapter adapter = new InterviewAdapter(getActivity(), items);
                                recyclerView.setAdapter(adapter);

                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                // Each load adds one more decoration on top of any added earlier.
                                recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(getActivity(), 1));
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), R.string.network_err_notice, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Binds interview items. The list is held by reference, not copied.
     */
    public class InterviewAdapter extends RecyclerView.Adapter<InterviewAdapter.InterviewViewHolder> {

        public Context context;

        public List<InterviewListBean.DataBean.ItemsBean> items;

        public InterviewAdapter(Context context, List<InterviewListBean.DataBean.ItemsBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public InterviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = View.inflate(context, R.layout.item_interview, null);

            return new InterviewViewHolder(view);
        }

        @Override
        public void onBindViewHolder(InterviewViewHolder viewHolder, int position) {
            final InterviewListBean.DataBean.ItemsBean item = items.get(position);

            viewHolder.titleText.setText(item.getJob());
            viewHolder.companyText.setText(item.getCompany());
            // Example: with a send time of "10:00", this shows the key_send_time string, a space,
            // then "10:00".
            viewHolder.sendTimeText.setText(InterviewFragment.this.getResources().getString(R.string.key_send_time) + ' ' + item.getSendTime());

            // Both branches set visibility, because recycled holders keep the previous item's
            // badge state. Only the exact string "1" shows the badge.
            if (item.getRead().equals("1")) {
                viewHolder.badgeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.badgeView.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 启动面试通知详情
                    Intent intent = new Intent(InterviewFragment.this.getActivity(), InterviewActivity.class);
                    // The item id is passed under the key_sql key, the same resource key the
                    // profile screen uses for its int extras.
                    intent.putExtra(InterviewFragment.this.getResources().getString(R.string.key_sql), item.getId());
                    InterviewFragment.this.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class InterviewViewHolder extends RecyclerView.ViewHolder {

            public TextView titleText, companyText, sendTimeText, badgeView;

            public InterviewViewHolder(View itemView) {
                super(itemView);

                titleText = itemView.findViewById(R.id.title_text);
                companyText = itemView.findViewById(R.id.date_text);
                sendTimeText = itemView.findViewById(R.id.author_text);
                badgeView = itemView.findViewById(R.id.local_badge_view);
            }
        }
    }
}
