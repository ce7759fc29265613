/*
 * Shows the signed-in user's forum profile: onCreateView inflates the layout, binds every view
 * into the public fields, wires click handlers that open other activities, and then calls
 * loadProfile. loadProfile fetches the profile over Retrofit with RxJava and writes the result
 * into the bound views on the main thread. Because the callbacks write to those fields,
 * loadProfile must run only after onCreateView has assigned them. When the edit screen, started
 * with request code 411, returns RESULT_OK, onActivityResult calls loadProfile again so the header
 * shows the edited values.
 */
package app.ui.fragment;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import app.api.service.ForumApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.landedor.R;
import com.landedor.activity.FansActivity;
import com.landedor.activity.ForumProfileActivity;
import com.landedor.activity.ForumProfileUpdateActivity;
import com.landedor.activity.MyBlackListActivity;
import com.landedor.activity.MyTopicsActivity;
import com.landedor.activity.MyTopicsCollectActivity;
import com.landedor.bean.ProfileInfoBean;
import com.landedor.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment2 extends Fragment {

    /**
     * Inflated layout that each view field below is looked up from; it is set once per
     * onCreateView.
     */
    public View rootView;

    /**
     * Image target that Glide loads the avatar URL into in onNext.
     */
    public CircleImageView avatarView;

    public TextView nicknameText;

    public TextView signatureText;

    /**
     * Count labels filled from the response data; each number is turned into a string before it is
     * shown.
     */
    public TextView fansCountText;
    public TextView topicCountText;
    public TextView followCountText;
    public TextView collectCountText;

    /**
     * Clickable rows; each listener builds its own Intent on every tap.
     */
    public LinearLayout fansLayout;
    public LinearLayout followLayout;
    public LinearLayout friendsLayout;

    public LinearLayout profileLayout;
    public LinearLayout editProfileLayout;
    public LinearLayout myTopicsLayout;
    public LinearLayout myCollectLayout;
    public LinearLayout followersLayout;
    public LinearLayout blacklistLayout;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_forum_profile, container, false);

        avatarView = rootView.findViewById(R.id.user_avatar_img);
        nicknameText = rootView.findViewById(R.id.user_nickname_text);
        signatureText = rootView.findViewById(R.id.user_desc_text);
        fansCountText = rootView.findViewById(R.id.fans_count_text);
        topicCountText = rootView.findViewById(R.id.blog_count_text);
        followCountText = rootView.findViewById(R.id.follow_count_text);
        collectCountText = rootView.findViewById(R.id.like_count_text);

        fansLayout = rootView.findViewById(R.id.fans_layout);
        followLayout = rootView.findViewById(R.id.follow_layout);
        friendsLayout = rootView.findViewById(R.id.friends_layout);

        // Opens FansActivity with an integer extra whose key is read from the key_sql string
        // resource; this row passes 1.
        fansLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FansActivity.class);
                intent.putExtra(getResources().getString(R.string.key_sql), 1);
                startActivity(intent);
            }
        });

        // Same target and key as the fans row, but with the value 2.
        followLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FansActivity.class);
                intent.putExtra(getResources().getString(R.string.key_sql), 2);
                startActivity(intent);
            }
        });

        // Builds the same Intent as the follow row, with extra value 2.
        friendsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FansActivity.class);
                intent.putExtra(getResources().getString(R.string.key_sql), 2);
                startActivity(intent);
            }
        });

        editProfileLayout = rootView.findViewById(R.id.edit_profile_layout);
        editProfileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForumProfileUpdateActivity.class);
                // The request code 411 must match the case in onActivityResult, or a saved edit
                // would not trigger a reload.
                startActivityForResult(intent, 411);
            }
        });

        profileLayout = rootView.findViewById(R.id.profile_layout);
        profileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForumProfileActivity.class);
                startActivity(intent);
            }
        });

        myTopicsLayout = rootView.findViewById(R.id.my_topics_layout);
        myTopicsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyTopicsActivity.class);
                startActivity(intent);
            }
        });

        myCollectLayout = rootView.findViewById(R.id.my_collect_layout);
        myCollectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyTopicsCollectActivity.class);
                startActivity(intent);
            }
        });

        followersLayout = rootView.findViewById(R.id.followers_layout);
        followersLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FansActivity.class);
                intent.putExtra(getResources().getString(R.string.key_sql), 2);
                startActivity(intent);
            }
        });

        blacklistLayout = rootView.findViewById(R.id.blacklist_layout);
        blacklistLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyBlackListActivity.class);
                startActivity(intent);
            }
        });


        // Called last, after every view field is assigned, because the network callbacks write
        // into avatarView and the text fields.
        loadProfile();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 411 is acted on; any other code falls through to default and does
        // nothing.
        switch (requestCode) {

            case 411:
                // Reloads only when the edit screen reports RESULT_OK, so a cancelled edit leaves
                // the shown data as it is.
                if (resultCode == Activity.RESULT_OK) {

                    loadProfile();

                }

                break;

            default:
                break;
        }
    }

    /**
     * A new Retrofit instance and ForumApi proxy are built on every call. The token comes from
     * AppUtils for the current context. The request runs on the io scheduler, and results are
     * delivered on the Android main thread so the callbacks can touch views directly.
     */
    public final void loadProfile() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.forumBaseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build()
                .create(ForumApi.class)
                .getProfileInfo(AppUtils.getToken(getContext()), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProfileInfoBean>() {
                    // The Disposable is not stored, so the request is not cancelled when the
                    // fragment goes away; the callbacks guard against this with getActivity null
                    // checks instead.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ProfileInfoBean profileInfoBean) {
                        // If the fragment is no longer attached there is no activity for Glide or
                        // Toast, so the result is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        // A code of 0 is treated as success; any other code shows the server's
                        // message and leaves the views unchanged.
                        if (profileInfoBean.getCode() == 0) {
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.ic_default_avatar)
                                    .error(R.drawable.ic_avatar_error);
                            // Glide is bound to the activity's lifecycle. It shows the default
                            // avatar while loading and the error drawable if the load fails.
                            Glide.with(getActivity())
                                    .load(profileInfoBean.getData().getAvatar())
                                    .apply(options)
                                    .into(avatarView);

                            nicknameText.setText(profileInfoBean.getData().getNickname());
                            signatureText.setText(profileInfoBean.getData().getIntroduction());
                            // Appending "" makes a String, so the CharSequence overload of setText
                            // is used and not setText(int), which would read the number as a
                            // resource id; for example, 12 fans is shown as "12".
                            fansCountText.setText(profileInfoBean.getData().getFans() + "");
                            topicCountText.setText(profileInfoBean.getData().getTopicCount() + "");
                            followCountText.setText(profileInfoBean.getData().getFocus() + "");
                            // thumbs is read as a field on the data object rather than through a
                            // getter.
                            collectCountText.setText(profileInfoBean.getData().thumbs + "");
                        } else {
                            // A non-zero code shows the response's msg text as a long toast.
                            Toast.makeText(getActivity(), profileInfoBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), R.string.network_err_notice, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
