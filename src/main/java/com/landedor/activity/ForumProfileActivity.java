/*
 * Shows one forum user's profile screen, with header details, a follow control, a message shortcut
 * and a paged list of that user's topics. onCreate reads the user id from the launching intent and
 * binds the views. It then starts the profile request, builds the list and requests the first page
 * of topics; reaching the bottom of the list requests later pages. Each network method builds its
 * own Retrofit client and gets its results on the main thread, where they are written straight
 * into the views. Topic pages are appended to the activity's topics list, which the inner adapter
 * holds by reference, so notifyDataSetChanged is enough to show new rows.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.recyclerview.widget.DividerItemDecoration;

import io.reactivex.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.api.service.ForumApi;

import retrofit2.Retrofit;


import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.ProfileInfoBean;
import com.landedor.bean.ProfileTopicsBean;
import com.landedor.bean.SimpleResultBean;
import com.landedor.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ForumProfileActivity extends AppCompatActivity {

    public CircleImageView avatarView;
    public TextView nameView;
    public TextView signatureView;
    public ImageView genderIcon;
    public RelativeLayout roleLayout;
    public ImageView messageButton;
    public TextView followButton;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TopicsAdapter adapter;
    /**
     * Backing list shared with TopicsAdapter. Responses only append to it, so rows from earlier
     * pages stay where they are.
     */
    public ArrayList<ProfileTopicsBean.DataBean.ItemsBean> topics = new ArrayList<>();
    /**
     * Paging figures copied from the latest successful topics response. totalPages starts at 0, so
     * the scroll check currentPage < totalPages fails until the first page has arrived.
     */
    public int totalPages;
    public int pageSize;
    public int totalCount;
    /**
     * Last page the server reported as delivered. loadTopics asks for currentPage + 1, so starting
     * at 0 makes the first request ask for page 1.
     */
    public int currentPage = 0;
    /**
     * Profile whose data is shown. onCreate overwrites it with the intent extra, which is null
     * when the launching intent has no such extra.
     */
    public String userId = "";
    /**
     * Guards against a second page request while one is in flight. Only the scroll listener sets
     * it, and any topics response or request error clears it.
     */
    public boolean loading = false;
    /**
     * Counts page requests started from the scroll listener; the first page request made in
     * onCreate is not counted.
     */
    public int loadCount = 0;
    /**
     * Cleared right after onCreate sends the first topics request.
     */
    public boolean isFirstLoad = true;

    /**
     * Keeps the profile request's subscription so that onDestroy can dispose it, which stops its
     * callback from writing into views of a destroyed activity.
     */
    private Disposable profileDisposable;

    @Override
    protected void onDestroy() {
        // Null only if the profile request never reached onSubscribe.
        if (profileDisposable != null) {
            profileDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_profile);

        // The same key string is used to pass ids on to PrivateMessageActivity and ForumActivity.
        userId = getIntent().getStringExtra(getResources().getString(R.string.key_id));

        avatarView = findViewById(R.id.forum_profile_avatar);
        nameView = findViewById(R.id.forum_profile_name);
        signatureView = findViewById(R.id.forum_profile_signature);
        genderIcon = findViewById(R.id.forum_profile_gender_icon);
        roleLayout = findViewById(R.id.forum_profile_role);
        messageButton = findViewById(R.id.forum_profile_message);
        followButton = findViewById(R.id.forum_profile_follow);

        // The views this request writes to are bound above, and its response is handled on the
        // main thread.
        loadProfileInfo();

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFollowStatus();
            }
        });

        // Must be found before loadTopics runs, because that request's onSubscribe shows the bar
        // at once.
        progressBar = findViewById(R.id.forum_profile_progress);

        // The adapter has to exist before loadTopics, whose onNext calls
        // adapter.notifyDataSetChanged.
        initRecyclerView();

        if (isFirstLoad) {
            loadTopics();
            isFirstLoad = false;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list is scrolled to the bottom
                if (!loading
                        && !recyclerView.canScrollVertically(1)
                        && currentPage < totalPages) {
                    // Set before the request, so that a further state change before the response
                    // arrives cannot start a second request for the same page.
                    loading = true;
                    loadTopics();
                    loadCount++;
                    Toast.makeText(
                            ForumProfileActivity.this,
                            R.string.forum_load_more,
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForumProfileActivity.this, PrivateMessageActivity.class);
                intent.putExtra(getResources().getString(R.string.key_id), userId);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the profile. On code 0 it fills in the avatar, name, introduction, gender icon and
     * follow controls. Any other code shows the server's msg, and a transport failure shows the
     * connection error text.
     */
    public final void loadProfileInfo() {
        Retrofit.Builder request = new Retrofit.Builder();
        request.baseUrl(AppUtils.FORUM_BASE_URL);
        request.addConverterFactory(GsonConverterFactory.create());
        request.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        request.build().create(ForumApi.class)
                .getProfileInfo(AppUtils.getToken(this), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProfileInfoBean>() {
                    @Override
                    public void onNext(ProfileInfoBean profileInfoBean) {
                        if (profileInfoBean.getCode()==0) {
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.signin_bg_default)
                                    .error(R.drawable.signin_bg_error);
                            Glide.with(ForumProfileActivity.this)
                                    .load(profileInfoBean.getData().getAvatar())
                                    .apply(options)
                                    .into(avatarView);
                            nameView.setText(profileInfoBean.getData().getNickname());
                            signatureView.setText(profileInfoBean.getData().getIntroduction());

                            // Sex code 0 hides the icon, and 1 or 2 pick the male or female
                            // drawable. Any other value leaves the icon as the layout defines it.
                            if (profileInfoBean.getData().getSex()==0){
                                genderIcon.setVisibility(View.GONE);

                            } else if (profileInfoBean.getData().getSex()==1){
                                genderIcon.setImageResource(R.drawable.male_icon);
                                genderIcon.setVisibility(View.VISIBLE);
                            } else if (profileInfoBean.getData().getSex()==2){
                                genderIcon.setImageResource(R.drawable.female_icon);
                                genderIcon.setVisibility(View.VISIBLE);
                            }

                            // MyFocus 1 hides the whole role layout. 2 and 3 show it, with the
                            // follow or the cancel-follow label on the button. Other values leave
                            // both as they are.
                            if (profileInfoBean.getData().getMyFocus()==1){
                                roleLayout.setVisibility(View.GONE);
                            } else if (profileInfoBean.getData().getMyFocus()==2){
                                roleLayout.setVisibility(View.VISIBLE);
                                followButton.setText(R.string.forum_follow);
                            } else if (profileInfoBean.getData().getMyFocus()==3){
                                roleLayout.setVisibility(View.VISIBLE);
                                followButton.setText(R.string.forum_cancel_follow);
                            }
                        }
                        else{
                            Toast.makeText(ForumProfileActivity.this,profileInfoBean.getMsg(),Toast.LENGTH_LONG).show();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ForumProfileActivity.this,R.string.fail_connect_to_server,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        profileDisposable = disposable;
                    }
                });


    }

    /**
     * Sends the addFan request for this user on each tap of the follow button and relabels the
     * button from the returned result: 1 sets the follow label and 2 the cancel-follow label. A
     * nonzero code shows the server's msg instead.
     */
    public final void loadFollowStatus() {
        Retrofit.Builder request = new Retrofit.Builder();
        request.baseUrl(AppUtils.FORUM_BASE_URL);
        request.addConverterFactory(GsonConverterFactory.create());
        request.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        request.build().create(ForumApi.class)
                .addFan(AppUtils.getToken(this), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResultBean>() {
                    @Override
                    public void onNext(SimpleResultBean simpleResultBean) {
                        if (simpleResultBean.getCode()==0){
                            if (simpleResultBean.getData().getResult()==1){
                                roleLayout.setVisibility(View.VISIBLE);
                                followButton.setText(R.string.forum_follow);
                            } else if (simpleResultBean.getData().getResult()==2){
                                roleLayout.setVisibility(View.VISIBLE);
                                followButton.setText(R.string.forum_cancel_follow);
                            }

                        }
                        else{
                            Toast.makeText(ForumProfileActivity.this,simpleResultBean.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ForumProfileActivity.this,R.string.fail_connect_to_server,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Requests the page after currentPage. On success it copies the paging figures, appends the
     * items, clears loading and refreshes the adapter. Both an error code and a transport failure
     * also clear loading while leaving currentPage unchanged, so a later scroll to the bottom asks
     * for the same page again.
     */
    public final void loadTopics() {
        Retrofit.Builder request = new Retrofit.Builder();
        request.baseUrl(AppUtils.FORUM_BASE_URL);
        request.addConverterFactory(GsonConverterFactory.create());
        request.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        request.build().create(ForumApi.class)
                .listProfileTopics(AppUtils.getToken(this), currentPage+1, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProfileTopicsBean>() {
                    @Override
                    public void onNext(ProfileTopicsBean profileTopicsBean) {
                        progressBar.setVisibility(View.GONE);
                        if (profileTopicsBean.getCode()==0) {
                            pageSize = profileTopicsBean.getData().getMeta().getPerPage();
                            totalPages = profileTopicsBean.getData().getMeta().getPageCount();
                            // Taken from the server rather than incremented locally, so the next
                            // request follows whichever page the server says it returned.
                            currentPage = profileTopicsBean.getData().getMeta().getCurrentPage();
                            totalCount = profileTopicsBean.getData().getMeta().getTotalCount();
                            topics.addAll(profileTopicsBean.getData().getItems());
                            loading = false;
                            adapter.notifyDataSetChanged();
                        }
                        else{
                            loading = false;
                            Toast.makeText(ForumProfileActivity.this,profileTopicsBean.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                        Toast.makeText(ForumProfileActivity.this,R.string.fail_connect_to_server,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Shown as soon as the request is subscribed; onNext or onError hides it
                        // again.
                        progressBar.setVisibility(View.VISIBLE);

                    }
                });


    }

    /**
     * Creates the adapter over the shared topics list and lays the rows out with Flexbox. The
     * values 1, 0 and 0 are WRAP, ROW and FLEX_START, so items fill a row from the start and then
     * wrap onto the next row.
     */
    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.forum_profile_topics);
        adapter = new TopicsAdapter(this, topics);
        recyclerView.setAdapter(adapter);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);

        recyclerView.setLayoutManager(layoutManager);
        // Draws a divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * Binds topics to rows inflated from topic_list_item. It reads from the list passed in, which
     * is the activity's topics, so appended pages show after a notify.
     */
    public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.TopicViewHolder> {
        public Context context;
        public ArrayList<ProfileTopicsBean.DataBean.ItemsBean> items;


        public TopicsAdapter(Context context, ArrayList<ProfileTopicsBean.DataBean.ItemsBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.topic_list_item, parent, false);
            TopicViewHolder holder = new TopicViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position) {
            // Reads the topic at this position from the shared list.
            ProfileTopicsBean.DataBean.ItemsBean item = items.get(position);

            // Each of these three views gets a resource label followed by a number: comment count,
            // browse count and thumbs-up count. The title view shows the creation time.
            holder.authorView.setText(getResources().getString(R.string.forum_comment_count) + item.getCommentCount());
            holder.titleView.setText(item.getCreatedAt());
            holder.replyCountView.setText(getResources().getString(R.string.forum_visit_count) + item.getBrowseCount());
            holder.viewCountView.setText(getResources().getString(R.string.forum_praise_count) + item.getThumbsUp());
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.signin_bg_default)
                    .error(R.drawable.signin_bg_error);
            // Picks the row layout from the thumbnail count. With 0 thumbnails, imagesLayout is
            // shown with the title in textContentView. With 1 to 3, noImageLayout is shown with
            // the title in imageTextView, and only the first thumbnail is loaded, with item's url
            // joined directly to the path and no separator added. A count above 3 matches no case,
            // so visibility and title stay as the recycled holder last had them.
            int imgLength=item.getThumbnail().size();
            switch (imgLength){
                case 0:
                    holder.noImageLayout.setVisibility(View.GONE);
                    holder.imagesLayout.setVisibility(View.VISIBLE);
                    holder.textContentView.setText(item.getTitle());
                    break;
                case 1:
                    holder.imagesLayout.setVisibility(View.GONE);
                    holder.noImageLayout.setVisibility(View.VISIBLE);
                    holder.imageTextView.setText(item.getTitle());
                    Glide.with(context)
                            .load(item.getUrl()+item.getThumbnail().get(0) )
                            .apply(options)
                            .into(holder.imageView);
                    break;
                case 2:
                    holder.imagesLayout.setVisibility(View.GONE);
                    holder.noImageLayout.setVisibility(View.VISIBLE);
                    holder.imageTextView.setText(item.getTitle());

                    Glide.with(context)
                            .load(item.getUrl()+item.getThumbnail().get(0) )
                            .apply(options)
                            .into(holder.imageView);
                    break;
                case 3:
                    holder.imagesLayout.setVisibility(View.GONE);
                    holder.noImageLayout.setVisibility(View.VISIBLE);
                    holder.imageTextView.setText(item.getTitle());
                    Glide.with(context)
                            .load(item.getUrl()+item.getThumbnail().get(0) )
                            .apply(options)
                            .into(holder.imageView);
                    break;
            }

            // Set on every bind, so a recycled row opens the topic it currently shows, passed as
            // its topic id under key_id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ForumActivity.class);
                    intent.putExtra(context.getResources().getString(R.string.key_id), item.getTopicId());
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Reflects the shared list's current size, so appended pages count as soon as the adapter
         * is notified.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the view lookups for one row, so onBindViewHolder does not search the view tree
         * on every bind.
         */
        public class TopicViewHolder extends RecyclerView.ViewHolder {

            public TextView authorView;
            public TextView titleView;
            public TextView replyCountView;
            public TextView viewCountView;
            public LinearLayout imagesLayout;
            public LinearLayout noImageLayout;
            public TextView textContentView;
            public TextView imageTextView;
            public ImageView imageView;

            public TopicViewHolder(View itemView) {
                super(itemView);
                authorView = itemView.findViewById(R.id.forum_topic_list_item_author);
                titleView = itemView.findViewById(R.id.forum_topic_list_item_title);
                replyCountView = itemView.findViewById(R.id.forum_topic_list_item_reply);
                viewCountView = itemView.findViewById(R.id.forum_topic_list_item_view);
                imagesLayout = itemView.findViewById(R.id.forum_topic_list_item_imgs_layout);
                noImageLayout = itemView.findViewById(R.id.forum_topic_list_item_noimg_layout);
                textContentView = itemView.findViewById(R.id.forum_topic_list_item_content_no_img);
                imageTextView = itemView.findViewById(R.id.forum_topic_list_item_content);
                imageView = itemView.findViewById(R.id.forum_topic_list_item_one_img);
                RecyclerView recyclerView = itemView.findViewById(R.id.forum_profile_topics);
            }
        }
    }

}
