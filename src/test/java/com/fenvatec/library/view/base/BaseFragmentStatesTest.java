/*
 * Checks, under Robolectric, which of a fragment's stacked views the user sees in each state, for
 * a StatefulFragment and for a BaseRefreshFragment list. host() adds each fragment to a freshly
 * set-up FragmentActivity and drains the main looper, so the fragment's view and its first load
 * exist before any assertion. The tests then drive setState, setData, loadMore, onRefresh,
 * onLoadFailure and retry. shownViews walks the root view to name what is visible.
 * WordListFragment logs pageIndex on every hasMore call, so requestedPages is the ordered record
 * of the pages the base class asked for. Connectivity comes from the shadowed ConnectivityManager,
 * which setOnline changes before a fragment is hosted.
 */
package com.fenvatec.library.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvatec.library.R;
import com.fenvatec.library.TestApplication;
import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.presenter.BasePresenter;
import com.fenvatec.library.presenter.MvpView;
import com.fenvatec.library.view.widget.SmartRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Hosts minimal StatefulFragment and BaseRefreshFragment subclasses in a FragmentActivity and checks which
 * of the stacked views the user sees in each state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BaseFragmentStatesTest {

    /**
     * Builds its content in code, keeping the view in a field so that tests can pass that exact
     * view to shownViews. getContentLayoutId returns 0 while createContentView supplies the view.
     */
    public static class TextStatefulFragment extends StatefulFragment<MvpView, Object> {
        View content;

        @Override
        public View createContentView(LayoutInflater layoutInflater) {
            content = new TextView(context);
            return content;
        }

        @Override
        public int getContentLayoutId() {
            return 0;
        }

        @Override
        public void retry() {
        }

        @Override
        public void onError2(int type, String message) {
        }
    }

    /**
     * Its work is delivered on the main thread, as a screen's requests are.
     */
    static class WordPresenter extends BasePresenter<Object> {
        /**
         * The subscription is registered with the presenter, and its result is observed on the
         * main thread. The tests call idle() to drain the main looper before reading heard.
         */
        void say(String word, List<String> heard) {
            addSubscription(Observable.just(word).observeOn(AndroidSchedulers.mainThread()).subscribe(heard::add));
        }
    }

    /**
     * Has a presenter and hears String events.
     */
    public static class ListeningFragment extends TextStatefulFragment {
        /**
         * Collects, in arrival order, both the words posted on the EventBus and those the
         * presenter delivers, so one list shows the order of the two paths.
         */
        final List<String> heard = new ArrayList<>();
        final WordPresenter words = new WordPresenter();

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Assigned after super.onAttach on every attach; the same WordPresenter instance is
            // set again when the fragment is attached a second time.
            presenter = words;
        }

        /**
         * Receives any String posted on the default EventBus while the fragment is registered
         * there.
         */
        @Subscribe
        public void onWord(String word) {
            heard.add(word);
        }
    }

    /**
     * Each row is inflated from toast_text, and the item's text goes into tv_toast_message.
     * rowsOnScreen only counts rows whose item view is a TextView.
     */
    static class WordAdapter extends BaseRecyclerAdapter<String> {
        WordAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.toast_text;
        }

        @Override
        protected void bindItem(ItemViewHolder holder, int viewType, int position) {
            holder.setText(position, R.id.tv_toast_message, getItem2(position));
        }
    }

    /**
     * hasMore is the hook where a list screen sends the request for pageIndex; this one records the page.
     */
    public static class WordListFragment extends BaseRefreshFragment<WordAdapter, String, MvpView, Object> {
        final List<Integer> requestedPages = new ArrayList<>();

        @Override
        public boolean hasMore() {
            // Logs the page before answering. Because this always returns true, the stop after the
            // last page must come from the page count passed to setData, as the page-3-of-3 case
            // shows.
            requestedPages.add(pageIndex);
            return true;
        }

        @Override
        public WordAdapter getAdapter() {
            return new WordAdapter(context);
        }

        @Override
        public RecyclerView.LayoutManager getLayoutManager() {
            return new LinearLayoutManager(context);
        }

        @Override
        public RecyclerView.ItemDecoration getItemDecoration() {
            return null;
        }

        @Override
        public void onError2(int type, String message) {
        }
    }

    /**
     * setup() takes the activity through resume, and commitNow attaches the fragment
     * synchronously, so its view exists on return. The idle() afterwards runs work the fragment
     * posted, such as a first load.
     */
    private static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private static void idle() {
        // Runs every task currently queued on the main looper, including work from Rx's
        // main-thread scheduler and the fragment's own posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo; offline leaves no active network at all.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Names of the views the user sees: "content" (the fragment's own content), "loading", "no-data",
     * "network-error" and "empty", each by what it shows.
     */
    private static List<String> shownViews(BaseFragment<?, ?> fragment, View content) {
        View root = fragment.getRootView();
        List<String> shown = new ArrayList<>();
        // isShown is true only if the view and all of its ancestors are visible and attached, so a
        // content view hidden by a parent counts as not shown.
        if (content.isShown()) {
            shown.add("content");
        }
        if (anyShown(root, null)) {
            shown.add("loading");
        }
        // Names are always added in a fixed order: content, loading, no-data, network-error,
        // empty. Expected lists in the tests follow that order, not the order in which views were
        // shown.
        String[] names = {"no-data", "network-error", "empty"};
        // Parallel to names: texts[i] is the string whose text view stands for names[i], so the
        // two arrays must stay the same length and order.
        int[] texts = {R.string.no_data_found, R.string.text_network_interruption, R.string.list_is_empty_please_refresh};
        for (int i = 0; i < names.length; i++) {
            if (anyShown(root, root.getContext().getString(texts[i]))) {
                shown.add(names[i]);
            }
        }
        return shown;
    }

    /**
     * With a null text: whether a progress bar outside any list is shown; else whether a text view with
     * that text is shown.
     */
    private static boolean anyShown(View view, String text) {
        // The conditional binds more loosely than &&, so a null text tests only for a ProgressBar,
        // and any other text needs a TextView with exactly that text. A match that is hidden
        // returns false here, but the parent's loop goes on to look at its siblings.
        if (text == null ? view instanceof ProgressBar : view instanceof TextView
                && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        // Rows inside a RecyclerView are not searched, so row text and any progress bar inside the
        // list never count as a state view.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (anyShown(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> words(int from, int count) {
        List<String> words = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            // Yields "word from" through "word from+count-1"; for example words(30, 30) gives word
            // 30 to word 59, and the scrolling test looks for the last of these.
            words.add("word " + i);
        }
        return words;
    }

    /**
     * The texts of the list rows laid out on screen.
     */
    private static List<String> rowsOnScreen(SmartRecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only the rows the RecyclerView currently has laid out are its children. Rows scrolled
        // away are recycled and are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && child.isShown()) {
                rows.add(((TextView) child).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void statefulFragmentShowsContentByDefaultAndOneStateViewPerState() {
        TextStatefulFragment fragment = host(new TextStatefulFragment());
        View content = fragment.content;

        // Right after hosting, only the content is visible.
        assertEquals(Collections.singletonList("content"), shownViews(fragment, content));
        assertTrue(fragment.isContentState());

        // Each of these state numbers is expected to show exactly one view, and to hide the
        // content.
        fragment.setState(18);
        assertEquals(Collections.singletonList("loading"), shownViews(fragment, content));
        fragment.setState(17);
        assertEquals(Collections.singletonList("network-error"), shownViews(fragment, content));
        fragment.setState(16);
        assertEquals(Collections.singletonList("no-data"), shownViews(fragment, content));
        fragment.setState(19);
        assertEquals(Collections.singletonList("empty"), shownViews(fragment, content));
        // Going through 18 first, 23 is expected to end on the empty view, the same one that 19
        // shows.
        fragment.setState(18);
        fragment.setState(23);
        assertEquals(Collections.singletonList("empty"), shownViews(fragment, content));
        assertFalse(fragment.isContentState());

        // A number that is no state changes nothing on screen.
        fragment.setState(99);
        assertEquals(Collections.singletonList("empty"), shownViews(fragment, content));

        // 20 brings the content back and makes isContentState true again.
        fragment.setState(20);
        assertEquals(Collections.singletonList("content"), shownViews(fragment, content));
        assertTrue(fragment.isContentState());
    }

    @Test
    public void aFragmentWhoseViewIsBuiltAgainStillHearsEventsAndRunsItsPresentersWork() {
        ListeningFragment fragment = host(new ListeningFragment());
        // "first" is delivered before the view is rebuilt, as a baseline for the two deliveries
        // after it.
        fragment.words.say("first", fragment.heard);
        idle();
        // Detached and attached again, as a pager does with a page out of its reach: the view is destroyed
        // and a new one is built.
        FragmentManager manager = fragment.getFragmentManager();
        // Detaching destroys the fragment's view and attaching builds a new one. Both commits are
        // synchronous, so the rebuilt view exists before the event is posted.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();

        // The post is handled on the posting thread before this call returns, while the
        // presenter's word waits for idle(). That is why "posted" comes before "said" in the
        // expected list.
        EventBus.getDefault().post("posted");
        fragment.words.say("said", fragment.heard);
        idle();
        assertEquals(Arrays.asList("first", "posted", "said"), fragment.heard);
    }

    @Test
    public void firstLoadAsksForPageOneAndShowsTheListWhenDataArrives() {
        WordListFragment fragment = host(new WordListFragment());
        // The swipe-refresh layout is treated as the list screen's content, so shownViews reports
        // "content" by its visibility.
        View content = fragment.getRootView().findViewById(R.id.swipe_refresh_layout);
        SmartRecyclerView list = fragment.getRootView().findViewById(R.id.recycler_view);

        // Hosting alone asked for page 1, and the loading view stays up until data arrives.
        assertEquals(Collections.singletonList(1), fragment.requestedPages);
        assertEquals(Collections.singletonList("loading"), shownViews(fragment, content));

        // The second argument is the page count. Here there are 2 pages, so more can be loaded
        // later.
        fragment.setData(words(0, 3), 2);
        idle();
        assertEquals(Collections.singletonList("content"), shownViews(fragment, content));
        assertEquals(words(0, 3), rowsOnScreen(list));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUntilTheLast() {
        WordListFragment fragment = host(new WordListFragment());
        SmartRecyclerView list = fragment.getRootView().findViewById(R.id.recycler_view);
        fragment.setData(words(0, 30), 3);
        idle();

        // The large scroll reaches the end of the 30 rows, which asks for the next page, 2.
        list.scrollBy(0, 100000);
        assertEquals(Arrays.asList(1, 2), fragment.requestedPages);
        // While page 2 is on its way, another load more does not skip ahead.
        fragment.loadMore();
        assertEquals(Arrays.asList(1, 2), fragment.requestedPages);

        // Page 2 arrives and its rows are appended after the first 30. Scrolling to the end then
        // shows word 59 and asks for page 3.
        fragment.setData(words(30, 30), 3);
        idle();
        list.scrollBy(0, 100000);
        idle();
        assertTrue(rowsOnScreen(list).contains("word 59"));
        assertEquals(Arrays.asList(1, 2, 3), fragment.requestedPages);

        // Page 3 of 3 is the last: reaching the end again asks for nothing.
        fragment.setData(words(60, 5), 3);
        idle();
        list.scrollBy(0, 100000);
        idle();
        assertTrue(rowsOnScreen(list).contains("word 64"));
        assertEquals(Arrays.asList(1, 2, 3), fragment.requestedPages);
    }

    @Test
    public void pullToRefreshReplacesTheRowsAndAnEmptyOrFailedReloadShowsItsState() {
        WordListFragment fragment = host(new WordListFragment());
        View content = fragment.getRootView().findViewById(R.id.swipe_refresh_layout);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) content;
        SmartRecyclerView list = fragment.getRootView().findViewById(R.id.recycler_view);
        fragment.setData(words(0, 3), 1);
        idle();

        // A refresh shows the spinner and asks for page 1 again, which the log records as a second
        // 1.
        fragment.onRefresh();
        assertTrue(swipe.isRefreshing());
        assertEquals(Arrays.asList(1, 1), fragment.requestedPages);
        fragment.setData(words(10, 2), 1);
        idle();
        // The refresh's data stops the spinner and replaces the rows instead of appending them:
        // only word 10 and word 11 remain.
        assertFalse(swipe.isRefreshing());
        assertEquals(words(10, 2), rowsOnScreen(list));

        fragment.onRefresh();
        fragment.setData(Collections.<String>emptyList(), 1);
        idle();
        // The list stays visible over the state view so that it can still be pulled to refresh.
        assertEquals(Arrays.asList("content", "no-data"), shownViews(fragment, content));
        assertEquals(Collections.<String>emptyList(), rowsOnScreen(list));

        fragment.onRefresh();
        // A refresh that fails is expected to leave the list up with the empty view, not the
        // network-error view.
        fragment.onLoadFailure();
        assertEquals(Arrays.asList("content", "empty"), shownViews(fragment, content));
        // One page-1 request from the first load plus one for each of the three refreshes.
        assertEquals(Arrays.asList(1, 1, 1, 1), fragment.requestedPages);
    }

    @Test
    public void offlineFirstLoadShowsTheNetworkErrorAndRetryLoadsOnceOnline() {
        // The device goes offline before hosting, so the first load sees no network from the
        // start.
        setOnline(false);
        WordListFragment fragment = host(new WordListFragment());
        View content = fragment.getRootView().findViewById(R.id.swipe_refresh_layout);

        // No page is requested while offline. The list stays visible with the network-error view,
        // and a toast says a network is needed.
        assertEquals(Collections.<Integer>emptyList(), fragment.requestedPages);
        assertEquals(Arrays.asList("content", "network-error"), shownViews(fragment, content));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_network_require),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        setOnline(true);
        // Once online, retry asks for page 1 and shows only the loading view, hiding the list and
        // the error.
        fragment.retry();
        assertEquals(Collections.singletonList(1), fragment.requestedPages);
        assertEquals(Collections.singletonList("loading"), shownViews(fragment, content));
    }
}
