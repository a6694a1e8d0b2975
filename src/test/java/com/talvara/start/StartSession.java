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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvara.config.WebUrls;
import com.talvara.shop.ShopServer;
import com.talvara.view.activity.system.SplashActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's session (run by {@link Start}; the name keeps it out of the normal test run):
 * the shop stand-in, then the app from its launcher activity as a phone starts it, the screen printed
 * and saved as a PNG under target/start, then one command per line of standard input until it ends:
 * {@code click <id>}, {@code type <id> <text>}, {@code pick <id> <position>}, {@code back}, {@code show}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartSession {
    /** How long a quiet screen (no posted work, no change of texts) waits before the next command. */
    private static final long QUIET_MS = 1000;
    private static final long MAX_SETTLE_MS = 20000;
    private static final String USAGE = "commands: click <id>, type <id> <text>, pick <id> <position from 0>, back, show";

    private static ShopServer server;

    /** Activities on the back stack, the current one last, each with the request code it was started with. */
    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    private Toast lastToast;
    private int shots;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    @BeforeClass
    public static void startShop() throws IOException {
        server = ShopServer.start();
        // Read once when WebUrls loads, which is after this (the application is not made yet).
        System.setProperty(WebUrls.SERVER_URL_PROPERTY, server.rootUrl());
    }

    @AfterClass
    public static void stopShop() {
        server.shutdown();
    }

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("shop stand-in at " + server.rootUrl() + ", application " + app.getClass().getName());
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class), -1);
        // The splash waits for its requests, then for its timer.
        long end = System.currentTimeMillis() + 30000;
        while (current() instanceof SplashActivity && System.currentTimeMillis() < end) {
            step();
        }
        settle();
        show();

        System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line.split("\\s+", 3));
            } catch (RuntimeException e) {
                System.out.println("  failed: " + e + (e.getCause() != null ? "\n  cause: " + e.getCause() : ""));
            }
        }
        System.out.println(stack.isEmpty() ? "no activity left" : "input ended");
    }

    private void command(String[] words) throws Exception {
        switch (words[0]) {
            case "click":
                find(word(words, 1)).performClick();
                break;
            case "type":
                ((TextView) find(word(words, 1))).setText(words.length > 2 ? words[2] : "");
                break;
            case "pick":
                pick(find(word(words, 1)), Integer.parseInt(word(words, 2)));
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    current().onBackPressed();
                }
                break;
            case "show":
                break;
            default:
                System.out.println(USAGE);
                return;
        }
        settle();
        if ("show".equals(words[0])) {
            show();
        }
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
            RecyclerView list = (RecyclerView) view;
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            checkPosition(position, count);
            list.scrollToPosition(position);
            frame();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                throw new IllegalStateException("item " + position + " is not laid out");
            }
            holder.itemView.performClick();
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
        } else {
            throw new IllegalArgumentException(view.getClass().getName() + " is not a list or pager");
        }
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

    /** The first shown view with this id name, in the open dialog first, then in the current activity. */
    private View find(String name) {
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

    /** The dialog showing over the current activity, if any. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == current() ? dialog : null;
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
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
        System.out.println("  started " + type.getName());
    }

    /** Opens the activities the app started and closes those that finished, as the system would. */
    private void follow() throws ClassNotFoundException {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                System.out.println("  (the app asked another app for " + intent + ")");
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
            System.out.println("  finished " + activity.getClass().getName());
            if (top && !stack.isEmpty()) {
                Screen back = stack.get(stack.size() - 1);
                if (screen.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(activity);
                    shadowOf(back.controller.get()).callOnActivityResult(screen.requestCode,
                            finished.getResultCode(), finished.getResultIntent());
                }
                back.controller.restart().resume();
                System.out.println("  back to " + back.controller.get().getClass().getName());
            }
        }
    }

    /** Runs what the main looper has due and 100 ms of its clock, then follows started and finished activities. */
    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow();
        Thread.sleep(20);
    }

    /** Lets a layout pass run. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Steps until the screen is quiet: no work posted from other threads and no text changed for QUIET_MS. */
    private void settle() throws Exception {
        long start = System.currentTimeMillis();
        long lastChange = start;
        String last = fingerprint();
        while (!stack.isEmpty() && System.currentTimeMillis() - lastChange < QUIET_MS
                && System.currentTimeMillis() - start < MAX_SETTLE_MS) {
            boolean posted = !shadowOf(Looper.getMainLooper()).isIdle();
            step();
            String now = fingerprint();
            if (posted || !now.equals(last)) {
                lastChange = System.currentTimeMillis();
                last = now;
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("  toast: " + toastText(toast));
        }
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
        return roots;
    }

    /** Prints the current activity and the texts on screen, and saves the screen as a PNG. */
    private void show() throws IOException {
        if (stack.isEmpty()) {
            return;
        }
        Activity activity = current();
        File file = new File(System.getProperty("talvara.start.out", "target/start"),
                String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        // Drawing first: it also runs the views' pending scrolls, so the texts below match the picture.
        save(file);
        System.out.println("screen: " + activity.getClass().getName());
        Iterator<View> roots = roots().iterator();
        for (String line : texts(roots.next())) {
            System.out.println("  " + line);
        }
        if (roots.hasNext()) {
            System.out.println("  dialog:");
            for (String line : texts(roots.next())) {
                System.out.println("    " + line);
            }
        }
        System.out.println("  saved " + file.getPath());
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
}
