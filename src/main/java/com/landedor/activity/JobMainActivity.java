/*
 * Builds the job module's tab row in onCreate and shows the first tab through MainActivity.show.
 * That method keeps one fragment per tab title in the shared container. A local broadcast receiver
 * rewrites the interview tab's label with each unread count. It is registered after the tabs exist
 * and removed in onDestroy.
 */
package com.landedor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landedor.R;

import java.util.concurrent.Callable;

import app.ui.fragment.CompanyListFragment;
import app.ui.fragment.InterviewFragment;
import app.ui.fragment.JobCategoryFragment;
import app.ui.fragment.JobSearchFragment;
import app.ui.fragment.ProfileFragment3;

/**
 * The job module's home (MainActivity and job system messages open it): a tab for each job
 * fragment, the interview tab showing the unread count that InterviewFragment broadcasts.
 */
public class JobMainActivity extends AppCompatActivity {

    public LinearLayout tabs;

    /**
     * Kept so the receiver can relabel it; it is assigned before the receiver is registered, so
     * onReceive never finds it null.
     */
    public Button interviewTab;

    public final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as 0, so the label then shows zero rather than
            // keeping the previous number.
            int count = intent.getIntExtra(getString(R.string.key_interview_unread_count), 0);
            interviewTab.setText(getString(R.string.tab_job_interview_unread, count));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_main);
        tabs = findViewById(R.id.main_tabs);

        addTab(R.string.tab_job_search, JobSearchFragment::new);
        addTab(R.string.tab_job_category, JobCategoryFragment::new);
        addTab(R.string.tab_job_company, CompanyListFragment::new);
        interviewTab = addTab(R.string.tab_job_interview, InterviewFragment::new);
        addTab(R.string.tab_job_profile, ProfileFragment3::new);

        LocalBroadcastManager.getInstance(this).registerReceiver(unreadReceiver,
                new IntentFilter(getString(R.string.action_interview_unread_count_change)));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later broadcasts from reaching this
        // activity's views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver);
        super.onDestroy();
    }

    /**
     * Adds a tab that shows the fragment made by {@code fragment}; the first tab is shown at once.
     */
    public final Button addTab(int title, Callable<Fragment> fragment) {
        Button button = new Button(this);
        button.setText(title);
        tabs.addView(button);
        // The title's resource id also becomes the fragment's tag, so two tabs with the same title
        // would share one fragment.
        button.setOnClickListener(v -> MainActivity.show(getSupportFragmentManager(), title, fragment));
        // The button has just been added, so a count of 1 means this is the first tab; showing it
        // at once keeps the screen from opening empty.
        if (tabs.getChildCount() == 1) {
            MainActivity.show(getSupportFragmentManager(), title, fragment);
        }
        return button;
    }
}
