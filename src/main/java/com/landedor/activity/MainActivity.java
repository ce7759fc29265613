/*
 * Builds the tab row in onCreate. Each addTab button swaps a fragment into main_container through
 * show, and each addLink button starts an activity. Tabs and links share one LinearLayout, so the
 * on-screen order is the order of these calls. show is static so JobMainActivity can run the same
 * swap against its own fragment manager.
 */
package com.landedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.landedor.R;

import java.util.concurrent.Callable;

/**
 * The main screen that LoadActivity opens: a row of tabs, each showing one of the app's fragments,
 * and links to the screens that nothing else opens.
 */
public class MainActivity extends AppCompatActivity {

    public LinearLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = findViewById(R.id.main_tabs);

        // forum
        addTab(R.string.tab_forum, app.ui.fragment.ForumFragment::new);
        addTab(R.string.tab_forum_profile, app.ui.fragment.ProfileFragment2::new);

        // flea market
        addTab(R.string.tab_flea_search, app.ui.fragment.FleaSearchFragment::new);
        addTab(R.string.tab_flea_list, app.ui.fragment.FleaListFragment::new);
        addTab(R.string.tab_flea_collect, app.ui.fragment.FleaCollectFragment::new);

        // rentals
        addTab(R.string.tab_rent_search, app.ui.fragment.RentSearchFragment::new);
        addTab(R.string.tab_rent_list, app.ui.fragment.RentListFragment::new);
        addTab(R.string.tab_rent_collect, app.ui.fragment.RentCollectFragment::new);

        // messages and news
        addLink(R.string.link_news, NewsActivity.class);
        addTab(R.string.tab_messages, app.ui.fragment.MessageListFragment::new);

        // account
        addTab(R.string.tab_profile, app.ui.fragment.ProfileFragment::new);
        addLink(R.string.link_download, DownloadActivity.class);
        addLink(R.string.link_share_app, ShareAppActivity.class);

        // jobs
        addLink(R.string.link_jobs, JobMainActivity.class);
        addLink(R.string.link_temporary_jobs, TemporaryJobSearchActivity.class);
        addLink(R.string.link_job_agents, JobAgentSearchActivity.class);
    }

    /**
     * Adds a tab that shows the fragment made by {@code fragment}; the first tab is shown at once.
     */
    public final void addTab(int title, Callable<Fragment> fragment) {
        Button button = newButton(title);
        button.setOnClickListener(v -> show(getSupportFragmentManager(), title, fragment));
        // The child count includes link buttons, so the first tab is shown at once only while the
        // first child added is a tab, as the forum tab is here.
        if (tabs.getChildCount() == 1) {
            show(getSupportFragmentManager(), title, fragment);
        }
    }

    /**
     * Adds a button that opens {@code screen}.
     */
    public final void addLink(int title, Class<? extends Activity> screen) {
        // Each click starts a new instance of the screen; nothing here checks whether one is
        // already open.
        newButton(title).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    private Button newButton(int title) {
        Button button = new Button(this);
        button.setText(title);
        tabs.addView(button);
        return button;
    }

    /**
     * Detaches the tab's fragment that is shown and attaches this tab's, made once and then kept,
     * so a late reply still finds its fragment attached; attaching makes its view again.
     * JobMainActivity's tabs use it too.
     */
    static void show(FragmentManager manager, int title, Callable<Fragment> fragment) {
        // fragment.call() is declared to throw Exception, so the whole transaction sits in the try
        // and any failure is rethrown unchecked.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment shown = manager.findFragmentById(R.id.main_container);
            if (shown != null) {
                // Detach, unlike remove, keeps the fragment in the manager with its tag and state,
                // ready for the next visit.
                transaction.detach(shown);
            }
            // Tags are the title's resource id written as decimal text, which makes one fragment
            // per title across both activities' tab rows.
            shown = manager.findFragmentByTag(String.valueOf(title));
            // The first visit creates the fragment through the Callable; later visits reattach the
            // kept instance, which builds its view again.
            if (shown == null) {
                transaction.add(R.id.main_container, fragment.call(), String.valueOf(title));
            } else {
                transaction.attach(shown);
            }
            // commitNow applies the change before returning, so the next findFragmentById sees
            // this tab. It throws if the manager has already saved its state.
            transaction.commitNow();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
