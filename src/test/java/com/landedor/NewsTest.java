/*
 * Covers the news feature: the News tab launching the list screen, loading a second page when the
 * list reaches its end, opening an article into a WebView, an unknown article id, and the banner
 * on the main screen. article builds the article screen and waits until loading ends. findBanner
 * searches the main view tree for the banner. Each test logs in first, and expected titles and ids
 * come from the test server's seeded news.
 */
package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.widget.NewsBanner;

import com.landedor.activity.MainActivity;
import com.landedor.activity.NewsActivity;
import com.landedor.activity.NewsViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTest {

    /**
     * The progress bar goes away when loading ends, whether it ends with content or with an error
     * toast.
     */
    private NewsViewActivity article(Intent intent) {
        NewsViewActivity view = Robolectric.buildActivity(NewsViewActivity.class, intent).setup().get();
        waitFor(() -> view.mProgressBar.getVisibility() == View.GONE);
        return view;
    }

    @Test
    public void newsListPagesAndOpensTheArticle() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String label = main.getString(R.string.link_news);
        // The News tab starts NewsActivity instead of swapping a fragment, so the test reads the
        // started intent.
        for (int i = 0; i < main.tabs.getChildCount(); i++) {
            if (((Button) main.tabs.getChildAt(i)).getText().toString().equals(label)) {
                main.tabs.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, next).setup().get();
        // The first page holds 10 items out of 2 pages.
        waitFor(() -> news.items.size() == 10);
        assertEquals("Summer swimming pool opening dates announced", news.items.get(0).getTitle());
        assertEquals(2, news.pageCount);
        // a list that cannot scroll further asks for the next page
        RecyclerView rv = news.recyclerView;
        // An exact 480×4000 size leaves room for every row of the page, so the list cannot scroll;
        // smoothScrollBy then hits the end and requests page 2, bringing the total to 12.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        rv.smoothScrollBy(0, 100);
        waitFor(() -> news.items.size() == 12);
        assertEquals(2, news.currentPage);
        // Child 1 is the second visible row.
        View row = rv.getChildAt(1);
        assertEquals("Recycling collection moves to Thursdays",
                ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        row.findViewById(R.id.item_root).performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), open.getComponent().getClassName());

        NewsViewActivity view = article(open);
        // The article HTML is handed to the WebView through loadDataWithBaseURL, and the test
        // checks it for the expected text.
        assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("Put the bins out"));
    }

    @Test
    public void unknownArticleShowsTheServerMessage() {
        logIn();
        // Id 99 is unknown to the server, whose message appears as a toast.
        article(new Intent(context, NewsViewActivity.class).putExtra(context.getString(R.string.param_news_id), "99"));
        assertEquals("no such article", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerShowsTheBannerNewsAndOpensTheArticle() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsBanner banner = findBanner((ViewGroup) main.findViewById(android.R.id.content));
        waitFor(() -> banner.getAdapter() != null);
        // The banner carries three news items.
        assertEquals(3, banner.getAdapter().getRealCount());
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 480, 240);
        // The first child of ViewPager2 is its internal RecyclerView, whose children are the
        // laid-out pages.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), open.getComponent().getClassName());
        String nid = open.getStringExtra(context.getString(R.string.param_news_id));
        // Any of ids 1, 2 or 4 is accepted, since which item shows on the first page is not
        // pinned.
        assertTrue(nid, nid.equals("1") || nid.equals("2") || nid.equals("4"));
        assertTrue(shadowOf(article(open).webView).getLastLoadDataWithBaseURL().data.contains("<h2>"));
    }

    /**
     * Depth-first search that returns the first NewsBanner found, or null when the tree holds
     * none.
     */
    private static NewsBanner findBanner(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof NewsBanner) {
                return (NewsBanner) v;
            }
            if (v instanceof ViewGroup && findBanner((ViewGroup) v) != null) {
                return findBanner((ViewGroup) v);
            }
        }
        return null;
    }
}
