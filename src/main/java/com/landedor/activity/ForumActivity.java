/*
 * Shows a single forum topic and its paged comments, and handles the like, dislike, report, edit
 * and comment actions for it. onCreate reads the topic id from the launching intent, binds the
 * views and wires their click handlers, then starts the topic request and the first comment page.
 * Every network call builds its own Retrofit client, runs on the io scheduler and delivers to the
 * main thread, so the observer callbacks can update views directly. The topic response fills the
 * header and records the author, category and like count that later clicks and the dislike handler
 * read. Comment paging runs on currentPage, totalPages and the loading flag, shared by the scroll
 * listener, loadComments and onActivityResult.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import retrofit2.Retrofit;


import app.adapter.CommentAdapter;
import app.api.service.ForumApi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.bean.SimpleResultBean;
import com.landedor.bean.TopicCommentBean;
import com.landedor.bean.TopicContentBean;
import com.landedor.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ForumActivity extends AppCompatActivity {

    /**
     * Read from the intent extra in onCreate; sent with every request and passed on to the report,
     * comment and update screens.
     */
    public String topicId;

    public ProgressBar progressBar;
    public TextView titleView;
    public CircleImageView avatarView;
    public TextView authorView;
    public TextView categoryView;
    public TextView viewCountView;
    public TextView dateView;
    public TextView replyCountView;
    public TextView commentButton;
    public TextView editButton;
    public TextView likeCountView;
    public ImageView likeIcon;
    public ImageView dislikeIcon;

    public TextView tagView;
    public WebView contentWebView;
    public LinearLayout reportLayout;
    public LinearLayout categoryLayout;

    /**
     * pageCount and totalPages are both set from the same page-count field of each comment
     * response; only totalPages is read, by the scroll listener.
     */
    public int pageCount;
    public int totalPages;
    /**
     * Last page the server reported as loaded; 0 means none yet, so loadComments asks for page
     * currentPage + 1.
     */
    public int currentPage;

    public int pageSize;
    /**
     * Local copy of the topic's thumbs-up count, set by loadTopicContent and moved up or down by
     * one in requestDislike without refetching the topic.
     */
    public int likeCount;

    public RecyclerView commentList;
    public CommentAdapter commentAdapter;

    public String authorId;
    public String authorName;

    public String categoryId;

    /**
     * Accumulates every loaded comment page in order; handed to CommentAdapter in
     * setupCommentList, appended to by loadComments and cleared by onActivityResult.
     */
    public ArrayList<TopicCommentBean.DataBean.ItemsBean> comments = new ArrayList<TopicCommentBean.DataBean.ItemsBean>();

    /**
     * True while a scroll-triggered or reload page request is pending; blocks the scroll listener
     * from starting a second request, and every loadComments callback path resets it.
     */
    public boolean loading = false;
    /**
     * Counts scroll-triggered page loads; nothing in this class reads it.
     */
    public int loadCount = 0;
    public boolean firstLoad = true;

    public ForumActivity() { currentPage = 0; }

    /**
     * Only the topic request is kept, so onDestroy can cancel it; the comment, like and dislike
     * requests are not stored here.
     */
    private Disposable topicDisposable;

    @Override
    protected void onDestroy() {
        // Null when the activity is destroyed before loadTopicContent has subscribed.
        if (topicDisposable != null) {
            topicDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_forum);

        // The extra key is a string resource, and the same key carries the id that each click
        // handler below passes on.
        topicId = getIntent().getStringExtra(getResources().getString(R.string.intent_extra_message));

        progressBar = (ProgressBar) findViewById(R.id.layout_forum_progress_bar);

        titleView = (TextView) findViewById(R.id.layout_form_topic_info_title);

        avatarView = (CircleImageView) findViewById(R.id.layout_forum_attitude_icon);
        authorView = (TextView) findViewById(R.id.layout_forum_topic_info_author);
        viewCountView = (TextView) findViewById(R.id.layout_forum_topic_info_view);
        dateView = (TextView) findViewById(R.id.layout_forum_topic_info_date);

        replyCountView = (TextView) findViewById(R.id.layout_forum_topic_function_reply);

        tagView = (TextView) findViewById(R.id.layout_forum_content_detail_webview_tag);
        contentWebView = (WebView) findViewById(R.id.layout_forum_content_detail_webview_content);

        commentButton = (TextView) findViewById(R.id.layout_forum_topic_function_write);
        editButton = (TextView) findViewById(R.id.layout_forum_topic_function_edit);

        likeCountView = (TextView) findViewById(R.id.layout_forum_topic_info_like);

        likeIcon = (ImageView) findViewById(R.id.layout_forum_topic_function_like);
        dislikeIcon = (ImageView) findViewById(R.id.layout_forum_topic_function_dislike);

        reportLayout = (LinearLayout) findViewById(R.id.layout_forum_topic_function_report);

        reportLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The report screen gets the topic id, a title built from a fixed prefix plus
                // authorName, and a forum marker, so authorName is empty until the topic response
                // arrives.
                Intent intentForum = new Intent(ForumActivity.this, AppReportActivity.class);

                intentForum.putExtra(getResources().getString(R.string.intent_extra_message), topicId);
                intentForum.putExtra(getResources().getString(R.string.intent_extra_title),
                        getResources().getString(R.string.intent_title_topic) + authorName);
                intentForum.putExtra(getResources().getString(R.string.intent_extra_forum), AppUtils.TAG_TOPIC_NAME);

                startActivity(intentForum);
            }
        });

        categoryLayout = (LinearLayout) findViewById(R.id.layout_forum_topic_function_last);

        // Opens the category list and then finishes this activity, so back does not return to the
        // topic.
        categoryLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intentForum = new Intent(ForumActivity.this, ForumFormCategoryActivity.class);

                startActivity(intentForum);
                finish();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // authorId is filled by loadTopicContent; tapping the avatar before that response
                // arrives sends a null extra.
                Intent intentForum = new Intent(ForumActivity.this, ForumProfileActivity.class);

                intentForum.putExtra(getResources().getString(R.string.intent_extra_message), authorId);

                startActivity(intentForum);
            }
        });

        categoryView = (TextView) findViewById(R.id.layout_forum_topic_function_category);

        // Opens the topic list for categoryId, which is also set only after the topic loads, and
        // closes this screen.
        categoryView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intentForum = new Intent(ForumActivity.this, ForumCategoryTopicActivity.class);

                intentForum.putExtra(getResources().getString(R.string.intent_extra_message), categoryId);

                startActivity(intentForum);
                finish();
            }
        });

        // Started before the remaining listeners are set; since the response is delivered on the
        // main thread, it cannot arrive before onCreate has finished.
        loadTopicContent();

        commentButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intentForum = new Intent(ForumActivity.this, ForumCommentActivity.class);

                // The second extra's key is read from a numeric resource id rather than a named
                // constant.
                intentForum.putExtra(getResources().getString(R.string.intent_extra_message), topicId);
                intentForum.putExtra(getResources().getString(2131690097),
                                     getResources().getString(R.string.intent_title_comment));
                intentForum.putExtra(getResources().getString(R.string.intent_extra_forum), 10);

                // Request code 412 must match the check in onActivityResult, which reloads the
                // comments when the comment screen returns RESULT_OK.
                startActivityForResult(intentForum, 412);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intentForum = new Intent(ForumActivity.this, ForumUpdateActivity.class);

                intentForum.putExtra(getResources().getString(R.string.intent_extra_message), topicId);

                startActivity(intentForum);
            }
        });

        likeIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                requestLike();
            }
        });

        dislikeIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                requestDislike();
            }
        });

        // Must run before loadComments and before the scroll listener is attached, since both use
        // commentList and commentAdapter.
        setupCommentList();

        // This first page load does not set loading, so a scroll to the bottom while it is pending
        // would also call loadComments if currentPage were already below totalPages; on a fresh
        // screen both are 0, which blocks it.
        if (firstLoad) {
            loadComments();
            firstLoad = false;
        }

        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // load the next page once the list can no longer scroll down
                if (!loading) {
                    // canScrollVertically(1) is false at the bottom edge, so the negated value is
                    // true exactly when the list cannot move further down.
                    boolean canScrollDown = !recyclerView.canScrollVertically(1);

                    if (canScrollDown) {
                        // With pageCount 3: after page 1 currentPage is 1, so 1 < 3 loads page 2;
                        // after page 3, 3 < 3 fails and no request is sent.
                        if (currentPage < totalPages) {
                            // Set before the request so scroll events that arrive while it is
                            // pending do not start another one.
                            loading = true;
                            loadComments();
                            loadCount++;

                            Toast.makeText(ForumActivity.this, R.string.intent_topic_comment_loading_more, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Creates the adapter over the comments list and a vertical, non-reversed LinearLayoutManager.
     */
    public final void setupCommentList() {

        commentList = (RecyclerView) findViewById(R.id.layout_forum_topic_comment_list);

        commentAdapter = new CommentAdapter(ForumActivity.this, comments);
        commentList.setAdapter(commentAdapter);
        commentList.setLayoutManager(new LinearLayoutManager(ForumActivity.this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Toggles the topic's collect state on the server and recolours the like icon from the result
     * code; the like counter is not changed here.
     */
    public final void requestLike() {

        // Same client setup as the other three requests: base URL from AppUtils, Gson for JSON
        // bodies, RxJava2 adapter so the call returns an Observable.
        Retrofit.Builder requestManager = new Retrofit.Builder();

        requestManager.baseUrl(AppUtils.URL);
        requestManager.addConverterFactory(GsonConverterFactory.create());
        requestManager.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        // The auth token from AppUtils.getToken goes first, then the topic id.
        requestManager.build().create(ForumApi.class).collectTopic(AppUtils.getToken(ForumActivity.this), topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResultBean>() {

                    @Override
                    public void onNext(SimpleResultBean simpleResultBean) {
                        // Code 0 means success; any other code shows the server's message instead.
                        if (0 == simpleResultBean.getCode()) {
                            // Result 1 paints the icon indigo and result 2 paints it grey; any
                            // other result leaves the icon unchanged.
                            if (simpleResultBean.getData().getResult() == 1) {
                                likeIcon.setColorFilter(getResources().getColor(R.color.colorIndigo));

                            } else if (simpleResultBean.getData().getResult() == 2) {
                                likeIcon.setColorFilter(getResources().getColor(R.color.colorGrey));
                            }
                        }
                        else {
                            Toast.makeText(ForumActivity.this, simpleResultBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network or parse failure: only a generic toast is shown and the icon
                        // keeps its colour.
                        Toast.makeText(ForumActivity.this, R.string.intent_request_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable requestDisposable) {

                    }
                })
        ;
    }

    /**
     * Fetches the topic and fills the header, the counters, the icon states and the body WebView,
     * and stores authorId, authorName, categoryId and likeCount for later handlers.
     */
    public final void loadTopicContent() {

        Retrofit.Builder requestManager = new Retrofit.Builder();

        requestManager.baseUrl(AppUtils.URL);
        requestManager.addConverterFactory(GsonConverterFactory.create());
        requestManager.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        // onSubscribe saves the Disposable so onDestroy can cancel this call.
        requestManager.build().create(ForumApi.class).getTopic(AppUtils.getToken(ForumActivity.this), topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicContentBean>() {

                    @Override
                    public void onNext(TopicContentBean topicContentBean) {

                        // Hidden on any response, success or not; onError does not touch the bar.
                        progressBar.setVisibility(View.GONE);

                        if (0 == topicContentBean.getCode()) {

                            categoryView.setText(topicContentBean.getData().getCategory().getName());
                            categoryId = topicContentBean.getData().getCategory().getCategoryId();

                            // The placeholder comes from a raw resource id; a failed load shows
                            // the transparent portrait drawable.
                            RequestOptions options = new RequestOptions()
                                    .placeholder(2131230922)
                                    .error(R.drawable.ic_portrait_transparency_white_24dp)
                                    ;

                            // Avatar URL is the response's base url string followed by the
                            // poster's avatar path, joined with no separator added.
                            Glide.with(ForumActivity.this)
                                    .load(topicContentBean.getData().getUrl() + topicContentBean.getData().getPoster().getAvatar())
                                    .apply(options)
                                    .into(avatarView)
                            ;

                            authorId = topicContentBean.getData().getPoster().getUid();

                            titleView.setText(topicContentBean.getData().getTitle());
                            authorName = topicContentBean.getData().getTitle();

                            authorView.setText(topicContentBean.getData().getPoster().getNickname());
                            // The reply label is the comment count followed by a suffix string,
                            // while the other counters put their label before the number.
                            replyCountView.setText(topicContentBean.getData().comment_count +
                                    getResources().getString(R.string.intent_topic_reply_title));
                            viewCountView.setText(getResources().getString(R.string.intent_topic_page_view) + topicContentBean.getData().getBrowseCount());
                            dateView.setText(getResources().getString(R.string.intent_topic_page_create) + topicContentBean.getData().getCreatedAt());
                            likeCountView.setText(getResources().getString(R.string.intent_topic_page_like) + topicContentBean.getData().getThumbsUp());
                            // Kept so requestDislike can update the displayed count without
                            // another topic request.
                            likeCount = topicContentBean.getData().getThumbsUp();

                            // The edit button is only made visible when modify is 2; it is never
                            // hidden here, so its layout default covers other values.
                            if (topicContentBean.getData().getModify() == 2) {
                                editButton.setVisibility(View.VISIBLE);
                            }

                            // Value 2 greys the like icon and 2 is the same grey that requestLike
                            // sets for result 2; other values keep the layout's colour.
                            if (topicContentBean.getData().getCollectMe() == 2) {
                                likeIcon.setColorFilter(getResources().getColor(R.color.colorGrey));
                            }

                            // Same rule for the dislike icon, driven by thumbsUpMe.
                            if (topicContentBean.getData().getThumbsUpMe() == 2) {
                                dislikeIcon.setColorFilter(getResources().getColor(R.color.colorGrey));
                            }

                            // Type 1 is a text post with images: the text goes to tagView and the
                            // WebView shows only the images; type 2 renders the content itself as
                            // HTML; any other type leaves both views untouched.
                            if (1 == topicContentBean.getData().getType()) {
                                tagView.setText(topicContentBean.getData().getContent());

                                // Each image becomes BODY_IMAGE_START + base url + image path +
                                // BODY_IMAGE_END; with two images the string holds two such blocks
                                // in list order, and with none it stays empty so the page holds
                                // only the HTML wrapper.
                                String imageStream = "";

                                if (topicContentBean.getData().getImages().size() > 0) {
                                    for (int i = 0; i < topicContentBean.getData().getImages().size(); i++) {
                                        imageStream += AppUtils.BODY_IMAGE_START +
                                                       topicContentBean.getData().getUrl() +
                                                       topicContentBean.getData().getImages().get(i) +
                                                       AppUtils.BODY_IMAGE_END;
                                    }
                                }

                                String veryEnd = AppUtils.HTML_START + imageStream + AppUtils.HTML_END;
                                // The MIME type comes from a string resource and no encoding is
                                // passed.
                                contentWebView.loadData(veryEnd, getResources().getString(R.string.intent_topic_content_code_type), null);
                            }
                            else if (2 == topicContentBean.getData().getType()) {
                                // Type 2 content is inserted into the wrapper as is.
                                String veryEnd = AppUtils.HTML_START + topicContentBean.getData().getContent() + AppUtils.HTML_END;
                                // The null base URL means relative links in the content have
                                // nothing to resolve against, and the encoding is given as UTF-8.
                                contentWebView.loadDataWithBaseURL(null, veryEnd, getResources().getString(R.string.intent_topic_content_code_type), "UTF-8", null);
                            }
                        }
                        else {
                            // Non-zero code: the server's message is shown and the header keeps
                            // its layout defaults.
                            Toast.makeText(ForumActivity.this, topicContentBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Toast.makeText(ForumActivity.this, R.string.intent_request_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSubscribe(Disposable requestDisposable) {
                        topicDisposable = requestDisposable;
                        // Shown when the request starts and hidden again in onNext.
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        ;
    }

    /**
     * Requests the page after currentPage and appends its items; the response's meta, not this
     * request, decides the new currentPage and totalPages.
     */
    public final void loadComments() {

        Retrofit.Builder requestManager = new Retrofit.Builder();

        requestManager.baseUrl(AppUtils.URL);
        requestManager.addConverterFactory(GsonConverterFactory.create());
        requestManager.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        // For example currentPage 2 asks for page 3; after onActivityResult resets it to 0 the
        // request asks for page 1.
        requestManager.build().create(ForumApi.class).listComments(AppUtils.getToken(ForumActivity.this), currentPage + 1, topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicCommentBean>() {

                    @Override
                    public void onNext(TopicCommentBean topicCommentBean) {
                        if (0 == topicCommentBean.getCode()) {

                            pageCount = topicCommentBean.getData().getMeta().getPageCount();
                            totalPages = topicCommentBean.getData().getMeta().getPageCount();
                            // Taken from the response, so a server that returns a different page
                            // than requested still moves paging to the page it reported.
                            currentPage = topicCommentBean.getData().getMeta().getCurrentPage();
                            pageSize = topicCommentBean.getData().getMeta().getPerPage();

                            // Pages are appended and never deduplicated, so receiving the same
                            // page twice shows its comments twice.
                            comments.addAll(topicCommentBean.getData().getItems());
                            // Cleared on success, on an error code and in onError, so a failed
                            // request never leaves scrolling blocked.
                            loading = false;

                            // Full refresh of the list after the append.
                            commentAdapter.notifyDataSetChanged();
                        }
                        else {
                            loading = false;
                            Toast.makeText(ForumActivity.this, topicCommentBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // currentPage keeps its old value, so the next scroll to the bottom
                        // retries the same page.
                        loading = false;
                        Toast.makeText(ForumActivity.this, R.string.intent_request_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable requestDisposable) {
                    }
                });
    }

    /**
     * Toggles the thumb state on the server through thumbTopic, recolours the dislike icon and
     * moves the local likeCount to match.
     */
    public final void requestDislike() {

        Retrofit.Builder requestManager = new Retrofit.Builder();

        requestManager.baseUrl(AppUtils.URL);
        requestManager.addConverterFactory(GsonConverterFactory.create());
        requestManager.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        requestManager.build().create(ForumApi.class).thumbTopic(AppUtils.getToken(ForumActivity.this), topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResultBean>() {

                    @Override
                    public void onNext(SimpleResultBean simpleResultBean) {
                        if (0 == simpleResultBean.getCode()) {
                            // Result 1: indigo icon and one less on the counter; result 2: grey
                            // icon and one more. With likeCount 5, result 1 shows 4 and a later
                            // result 2 shows 5 again.
                            if (simpleResultBean.getData().getResult() == 1) {

                                dislikeIcon.setColorFilter(getResources().getColor(R.color.colorIndigo));

                                likeCount -= 1;
                                likeCountView.setText(getResources().getString(R.string.intent_topic_page_like)
                                        + likeCount);

                            } else if (simpleResultBean.getData().getResult() == 2) {

                                dislikeIcon.setColorFilter(getResources().getColor(R.color.colorGrey));

                                likeCount += 1;
                                likeCountView.setText(getResources().getString(R.string.intent_topic_page_like)
                                        + likeCount);
                            }
                        }
                        else {
                            // Error code: no colour or count change, only the server message.
                            Toast.makeText(ForumActivity.this, simpleResultBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Toast.makeText(ForumActivity.this, R.string.intent_request_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable requestDisposable) {

                    }
                })
        ;
    }

    /**
     * Handles only the 412 request started by the comment button; other request codes and
     * cancelled results do nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // a comment was posted: reload the comment list from the first page
        if (requestCode == 412 && resultCode == RESULT_OK) {

            // Emptied and redrawn first, so the reloaded first page does not append after the old
            // items.
            comments.clear();
            commentAdapter.notifyDataSetChanged();

            // Resets paging so loadComments requests page 1.
            currentPage = 0;
            // Blocks scroll-triggered loads until the reload's callback clears the flag.
            loading = true;

            loadComments();
        }
    }
}
