package com.talvara.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talvara.view.activity.system.SplashActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs the app under Robolectric as a user and the system would: it starts the activities the app
 * starts, finishes those that finish (handing their results back), clicks, types and picks list
 * items by view id name, and after each step lets the app settle (its network answers arrive on other
 * threads and are posted to the main looper). The start command and the tests drive the app through it.
 */
public final class AppDriver {
    private static final long MAX_SETTLE_MS = 20000;
    /** The app's clock runs this much in each step. */
    private static final long STEP_MS = 100;
    public static final String USAGE = "commands: click <id> [<text>], type <id> <text>, pick <id> <position from 0>, enter <id>, menu <id>, tap <id> <position>, link <id>, back, show";

    /**
     * How long, on the app's clock, a quiet screen (no work posted or running, no change of texts) waits
     * before the next step, so that the main looper's delayed work in that time runs whatever the machine's speed.
     */
    private final long quietMs;
    /** Whether started and finished activities and toasts are printed as they come. */
    private final boolean verbose;
    private final Application app = RuntimeEnvironment.getApplication();
    /** Activities on the back stack, the current one last, each with the request code it was started with. */
    private final List<Screen> stack = new ArrayList<>();
    private final List<String> toasts = new ArrayList<>();
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
    private final List<Intent> outside = new ArrayList<>();
    private Toast lastToast;
    /** The app's work off the main thread: its calls to the stand-in until their answers are posted. */
    private final AppWork work = new AppWork();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public AppDriver(boolean verbose, long quietMs) {
        this.verbose = verbose;
        this.quietMs = quietMs;
        // A phone grants the manifest's normal permissions when it installs the app.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        // A phone has an Android id, which the community's picture upload sends; Robolectric's has none.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Errors the app's RxJava hands to the thread's handler would end the app on a phone.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> {
            crashes.add(error);
            if (verbose) {
                System.out.println("  crash: " + error);
            }
        });
    }

    /** Starts the app from its launcher activity and waits until the splash has gone on. */
    public void startFromLauncher() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class), -1);
        // The splash waits for its requests, then for its timer.
        long end = System.currentTimeMillis() + 30000;
        while (current() instanceof SplashActivity && System.currentTimeMillis() < end) {
            step();
        }
        settle();
    }

    /** Starts an activity as another app or the system would; settle() or waitFor() lets it run. */
    public void start(Intent intent) throws Exception {
        launch(intent, -1);
    }

    public void click(String id) throws Exception {
        find(id).performClick();
        settle();
    }

    public void type(String id, String text) throws Exception {
        ((TextView) find(id)).setText(text);
        settle();
    }

    /**
     * Item {@code position} of a list, page {@code position} of a ViewPager, or child of another row, with this id;
     * with the id "popup", of the list in the popup window that shows (e.g. a sort list).
     */
    public void pick(String id, int position) throws Exception {
        pick("popup".equals(id) && popup() != null ? popup() : find(id), position);
        settle();
    }

    /** Back in the open dialog, else in the current activity. */
    public void back() throws Exception {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            Activity activity = current();
            activity.onBackPressed();
            // Robolectric's back finishes the activity past its finish(); a phone's calls it.
            if (activity.isFinishing()) {
                activity.finish();
            }
        }
        settle();
    }

    /**
     * One command of the start command's input; false for an unknown one.
     */
    public boolean command(String[] words) throws Exception {
        switch (words[0]) {
            case "click":
                if (words.length > 2) {
                    click(words[1], words[2]);
                } else {
                    click(word(words, 1));
                }
                return true;
            case "type":
                type(word(words, 1), words.length > 2 ? words[2] : "");
                return true;
            case "pick":
                pick(word(words, 1), Integer.parseInt(word(words, 2)));
                return true;
            case "enter":
                enter(word(words, 1));
                return true;
            case "menu":
                menu(word(words, 1));
                return true;
            case "tap":
                tap(word(words, 1), Integer.parseInt(word(words, 2)));
                return true;
            case "link":
                link(word(words, 1));
                return true;
            case "back":
                back();
                return true;
            case "show":
                settle();
                return true;
            default:
                return false;
        }
    }

    /** Steps the app until the condition holds, or fails after MAX_SETTLE_MS. */
    public void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + MAX_SETTLE_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what + "; on screen: " + screen());
            }
            step();
        }
    }

    /** The texts of the current screen and its open dialog, each as "[id] text". */
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        if (!stack.isEmpty()) {
            for (View root : roots()) {
                lines.addAll(texts(root));
            }
        }
        return lines;
    }

    /** Whether a shown text of the current screen or its dialog is this text. */
    public boolean shows(String text) {
        for (String line : screen()) {
            if (line.endsWith("] " + text) || line.contains("] " + text + "  (in ")) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the toasts shown so far, oldest first. */
    public List<String> toasts() {
        return toasts;
    }

    /** The errors that reached the main thread's handler. */
    public List<Throwable> crashes() {
        return crashes;
    }

    /** The current activity (null when none is left). */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The current activity, which must be of this type. */
    public <A extends Activity> A current(Class<A> type) {
        Activity activity = current();
        if (!type.isInstance(activity)) {
            throw new AssertionError("The current screen is " + activity + ", not a " + type.getSimpleName());
        }
        return type.cast(activity);
    }

    /** Prints the current activity and the texts on screen, and saves the screen as a PNG in this file. */
    public void show(File file) throws IOException {
        if (stack.isEmpty()) {
            return;
        }
        // Drawing first: it also runs the views' pending scrolls, so the texts below match the picture.
        save(file);
        System.out.println("screen: " + current().getClass().getName());
        java.util.Iterator<View> roots = roots().iterator();
        for (String line : texts(roots.next())) {
            System.out.println("  " + line);
        }
        while (roots.hasNext()) {
            View root = roots.next();
            System.out.println(root == popup() ? "  popup:" : "  dialog:");
            for (String line : texts(root)) {
                System.out.println("    " + line);
            }
        }
        if (popupList() != null) {
            System.out.println("  popup: " + popupItems());
        }
        System.out.println("  saved " + file.getPath());
    }

    /**
     * Steps until the screen is quiet: no work of the app scheduled, running or posted, and no text changed,
     * for quietMs of the app's clock.
     */
    public void settle() throws Exception {
        long start = System.currentTimeMillis();
        long quiet = 0;
        String last = fingerprint();
        // Steps in a row with nothing posted or running: a text that changes after a few of them is
        // a clock on the screen (a countdown), which never goes quiet, not work coming in.
        int idleSteps = 0;
        while (!stack.isEmpty() && quiet < quietMs && System.currentTimeMillis() - start < MAX_SETTLE_MS) {
            boolean posted = !shadowOf(Looper.getMainLooper()).isIdle() || work.busy();
            step();
            idleSteps = posted ? 0 : idleSteps + 1;
            String now = fingerprint();
            quiet = posted || (!now.equals(last) && idleSteps <= 3) ? 0 : quiet + STEP_MS;
            last = now;
        }
    }

    /** Runs what the main looper has due and STEP_MS of its clock, then follows activities and toasts. */
    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        follow();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            toasts.add(toastText(toast));
            if (verbose) {
                System.out.println("  toast: " + toastText(toast));
            }
        }
        Thread.sleep(20);
    }

    private static String word(String[] words, int index) {
        if (words.length <= index) {
            throw new IllegalArgumentException("missing argument " + index);
        }
        return words[index];
    }

    /** Item {@code position} of a list, or page {@code position} of a ViewPager. */
    private void pick(View view, int position) throws Exception {
        if (view instanceof RecyclerView) {
            item((RecyclerView) view, position).performClick();
        } else if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            checkPosition(position, list.getCount());
            list.setSelection(position);
            frame();
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                    list.getItemIdAtPosition(position));
        } else if (view instanceof AdapterView) {
            AdapterView<?> spinner = (AdapterView<?>) view;
            checkPosition(position, spinner.getCount());
            spinner.setSelection(position);
        } else if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            checkPosition(position, pager.getAdapter() == null ? 0 : pager.getAdapter().getCount());
            pager.setCurrentItem(position, false);
        } else if (view instanceof ViewGroup && list((ViewGroup) view) != null) {
            // A widget that holds its list inside, e.g. an index layout around a RecyclerView.
            pick(list((ViewGroup) view), position);
        } else if (view instanceof ViewGroup) {
            // A layout whose children are its items, e.g. a flow layout of tags.
            checkPosition(position, ((ViewGroup) view).getChildCount());
            ((ViewGroup) view).getChildAt(position).performClick();
        } else {
            throw new IllegalArgumentException(view.getClass().getName() + " is not a list or pager");
        }
    }

    /** Item {@code position} of a RecyclerView, scrolled to and laid out. */
    private static View item(RecyclerView list, int position) {
        checkPosition(position, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
        // Aligned with the list's top where the layout manager can: a staggered grid's plain scroll can leave
        // the item just above the ones it lays out.
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            list.scrollToPosition(position);
        }
        frame();
        // A grid in a pager may need a few more layout passes to bring the item in.
        for (int pass = 0; pass < 10 && list.findViewHolderForAdapterPosition(position) == null; pass++) {
            frame();
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new IllegalStateException("item " + position + " is not laid out");
        }
        return holder.itemView;
    }

    /** The first list or pager inside a view group. */
    private static View list(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView || child instanceof AdapterView || child instanceof ViewPager) {
                return child;
            }
            View inner = child instanceof ViewGroup ? list((ViewGroup) child) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static void checkPosition(int position, int count) {
        if (position < 0 || position >= count) {
            throw new IllegalArgumentException("position " + position + " of " + count + " items");
        }
    }

    /**
     * The first view with this id name on screen (a pager's other pages stay attached beside it), else the first
     * shown one, in the open dialog first, then in the current activity.
     */
    public View find(String name) {
        Resources resources = app.getResources();
        int id = resources.getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = resources.getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        List<View> found = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), id, found);
        }
        collect(current().getWindow().getDecorView(), id, found);
        for (View view : found) {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return found.get(0);
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** The dialog showing over the current activity, if any: the latest one still showing. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == current()) {
                return dialog;
            }
        }
        return null;
    }

    private void launch(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity previous = current();
        if (previous != null && !previous.isFinishing()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
        if (previous != null && !previous.isFinishing()) {
            stack.get(stack.size() - 2).controller.stop();
        }
        log("  started " + type.getName());
    }

    /** Opens the activities the app started and closes those that finished, as the system would. */
    private void follow() throws ClassNotFoundException {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                System.out.println("  (the app asked another app for " + intent + ")");
                outside.add(intent);
            } else {
                launch(intent, started.requestCode);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean top = i == stack.size() - 1;
            stack.remove(i);
            screen.controller.pause().stop().destroy();
            log("  finished " + activity.getClass().getName());
            if (top && !stack.isEmpty()) {
                Screen back = stack.get(stack.size() - 1);
                if (screen.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(activity);
                    shadowOf(back.controller.get()).callOnActivityResult(screen.requestCode,
                            finished.getResultCode(), finished.getResultIntent());
                }
                back.controller.restart().resume();
                log("  back to " + back.controller.get().getClass().getName());
            }
        }
    }

    /** Lets a layout pass run. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private String fingerprint() {
        if (stack.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder(current().toString());
        for (View root : roots()) {
            for (String line : texts(root)) {
                text.append('\n').append(line);
            }
        }
        return text.toString();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(current().getWindow().getDecorView());
        Dialog dialog = dialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (popup() != null && popupList() == null) {
            roots.add(popup());
        }
        return roots;
    }

    /**
     * The visible TextViews of a window, each as "[id] text", with "(in id)" for the nearest clickable
     * parent that has an id, then the clickable views with an id that show no text.
     */
    private List<String> texts(View root) {
        List<String> lines = new ArrayList<>();
        List<String> clickable = new ArrayList<>();
        addTexts(root, "", lines, clickable, new Rect());
        if (!clickable.isEmpty()) {
            lines.add("clickable without text: " + String.join(" ", clickable));
        }
        return lines;
    }

    private boolean addTexts(View view, String clickableParent, List<String> lines, List<String> clickable, Rect visible) {
        if (!view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return false;
        }
        String id = idName(view);
        boolean text = false;
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            String value = oneLine(field.getText());
            if (value.isEmpty() && field instanceof EditText && !oneLine(field.getHint()).isEmpty()) {
                value = "(hint) " + oneLine(field.getHint());
            }
            if (!value.isEmpty()) {
                lines.add("[" + id + "] " + value + (clickableParent.isEmpty() ? "" : "  (in " + clickableParent + ")"));
                text = true;
            }
        }
        String parent = view.isClickable() && !id.isEmpty() ? id : clickableParent;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text |= addTexts(group.getChildAt(i), parent, lines, clickable, visible);
            }
        }
        if (!text && view.isClickable() && !id.isEmpty()) {
            clickable.add(id);
        }
        return text;
    }

    private String idName(View view) {
        // Only resource ids: generated ids and NO_ID have no package byte.
        if ((view.getId() >>> 24) == 0 || view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return app.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private static String oneLine(CharSequence text) {
        return text == null ? "" : text.toString().trim().replace('\n', ' ');
    }

    private static String toastText(Toast toast) {
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            // The app's toasts bring their own layout, which is never attached here.
            List<String> texts = new ArrayList<>();
            allTexts(toast.getView(), texts);
            text = String.join(" ", texts);
        }
        return text;
    }

    private static void allTexts(View view, List<String> texts) {
        if (view instanceof TextView && !oneLine(((TextView) view).getText()).isEmpty()) {
            texts.add(oneLine(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                allTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window, and an open dialog centred over it, into a PNG. */
    private void save(File file) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void log(String line) {
        if (verbose) {
            System.out.println(line);
        }
    }

    /** The intents the app handed to other apps (a browser, the store...), oldest first. */
    public List<Intent> outside() {
        return outside;
    }

    /** The open activity of this type nearest the top of the back stack, or null. */
    public <A extends Activity> A open(Class<A> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        return null;
    }

    /** The keyboard's action key (search, go, done...) in the field with this id, which takes the focus. */
    public void enter(String id) throws Exception {
        TextView field = (TextView) find(id);
        field.requestFocus();
        // Robolectric's activity keeps a focus of its own, which a phone takes from the window.
        shadowOf(current()).setCurrentFocus(field);
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        settle();
    }

    /**
     * The item with this id of the popup menu that shows, else of the current activity's toolbar
     * menu, on the bar or in its overflow.
     */
    public void menu(String name) throws Exception {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        AbsListView list = popupList();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (((android.view.MenuItem) list.getItemAtPosition(i)).getItemId() == id) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        Toolbar toolbar = toolbar(current().getWindow().getDecorView());
        if (toolbar == null || toolbar.getMenu().findItem(id) == null) {
            throw new IllegalArgumentException("no menu item " + name + " on this screen");
        }
        toolbar.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar toolbar = toolbar(((ViewGroup) view).getChildAt(i));
            if (toolbar != null) {
                return toolbar;
            }
        }
        return null;
    }

    /**
     * Clicks the shown view with this id that shows this text, where several share the id (the rows of a
     * list, the values of an attribute); the top dialog or popup first.
     */
    public void click(String id, String text) throws Exception {
        List<View> roots = roots();
        for (int root = roots.size() - 1; root >= 0; root--) {
            for (View view : views(roots.get(root), id)) {
                List<String> texts = new ArrayList<>();
                allTexts(view, texts);
                if (texts.contains(text)) {
                    view.performClick();
                    settle();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no view " + id + " showing " + text);
    }

    /** Clicks the view with this id in item {@code position} of the list with id {@code listId}. */
    public void click(String listId, int position, String id) throws Exception {
        View view = find(listId);
        RecyclerView list = (RecyclerView) (view instanceof RecyclerView ? view : list((ViewGroup) view));
        item(list, position).findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
        settle();
    }

    /** The items of the popup menu showing, each as "[id name] title"; empty when none shows. */
    public List<String> popupItems() {
        List<String> items = new ArrayList<>();
        AbsListView list = popupList();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            android.view.MenuItem item = (android.view.MenuItem) list.getItemAtPosition(i);
            items.add("[" + app.getResources().getResourceEntryName(item.getItemId()) + "] " + item.getTitle());
        }
        return items;
    }

    private AbsListView popupList() {
        View content = popup();
        View list = content == null || content instanceof AbsListView ? content : list((ViewGroup) content);
        return list instanceof AbsListView ? (AbsListView) list : null;
    }

    /** The content of the popup window that shows (a popup menu, a sort list), or null. */
    private View popup() {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        return window == null || !window.isShowing() ? null : window.getContentView();
    }

    /** The shown views with this id name inside a view, in layout order; with a null name, its shown texts. */
    public List<View> views(View root, String name) {
        List<View> found = new ArrayList<>();
        shown(root, name == null ? null : app.getResources().getIdentifier(name, "id", app.getPackageName()), found);
        return found;
    }

    /** The texts of views(root, name). */
    public List<String> texts(View root, String name) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, name)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    private static void shown(View view, Integer id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id == null ? view instanceof TextView : view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /**
     * Follows the link with this id on the page that the web view of the current screen shows, as
     * its browser would: the page is fetched from the stand-in (a form page that the app wrote is
     * submitted to its action), and the link's address goes to the view's client, which may take it
     * over; else the view loads it.
     */
    public void link(String id) throws Exception {
        WebView web = (WebView) first(current().getWindow().getDecorView(), WebView.class);
        ShadowWebView shadow = shadowOf(web);
        ShadowWebView.LoadDataWithBaseURL written = shadow.getLastLoadDataWithBaseURL();
        String page;
        if (written != null && (shadow.getLastLoadedUrl() == null || shadow.getLastLoadedUrl().equals(written.baseUrl))) {
            Matcher action = Pattern.compile("action=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(written.data);
            Matcher field = Pattern.compile("<input[^>]* name=\"([^\"]*)\"[^>]* value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(written.data);
            StringBuilder form = new StringBuilder();
            while (field.find()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.group(1), "UTF-8"))
                        .append('=').append(URLEncoder.encode(field.group(2), "UTF-8"));
            }
            if (!action.find()) {
                throw new IllegalStateException("no page to follow a link on: " + written.data);
            }
            page = fetch(action.group(1), form.toString());
        } else {
            page = fetch(shadow.getLastLoadedUrl(), null);
        }
        Matcher link = Pattern.compile("<a id=\"" + id + "\" href=\"([^\"]*)\"").matcher(page);
        if (!link.find()) {
            throw new IllegalArgumentException("no link " + id + " on the page " + page);
        }
        String url = link.group(1).replace("&amp;", "&");
        log("  link " + url);
        if (shadow.getWebViewClient() == null || !shadow.getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        settle();
    }

    /** The first view of this type inside a view, or null. */
    private static View first(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page at this address of the stand-in; with a form, posted to it. */
    private static String fetch(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                page.write(buffer, 0, n);
            }
            return new String(page.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Taps item {@code position} of the list with this id with a finger (a touch down and up at its
     * centre), for lists that watch touches rather than clicks.
     */
    public void tap(String id, int position) throws Exception {
        RecyclerView list = (RecyclerView) find(id);
        View item = item(list, position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A long press on item {@code position} of the RecyclerView with this id. */
    public void hold(String id, int position) throws Exception {
        item((RecyclerView) find(id), position).performLongClick();
        settle();
    }
}
