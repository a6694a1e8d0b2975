/*
 * Checks that PermissionManager asks the system only for permissions not yet granted, and routes
 * each system answer to every request waiting on those permissions. AskingActivity and
 * AskingFragment record every callback as a string in calls, so assertions check both the order
 * and the number of callbacks. answer() plays the system dialog: it builds grant results for the
 * last request, marks granted permissions in the shadow application, and delivers the result
 * through the activity. grant() and setRationale() set the shadow state that decides whether a
 * dialog is shown and whether a denial is reported as DENIED or never-ask-again.
 */
package com.fenvatec.library.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.fenvatec.library.R;
import com.fenvatec.library.TestApplication;
import com.fenvatec.library.presenter.MvpView;
import com.fenvatec.library.view.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Drives PermissionManager from an activity and from a BaseFragment, answering the system's permission
 * dialog through the activity's onRequestPermissionsResult.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PermissionManagerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * A screen that asks through PermissionManager and hands the system's answer back to it, as an app's
     * base activity does.
     */
    public static class AskingActivity extends FragmentActivity implements PermissionCallbacks {
        /**
         * Entries look like "granted 5", "DENIED 7 [perm]" or "never 9 [a, b]"; list equality then
         * checks order and count together.
         */
        final List<String> calls = new ArrayList<>();

        void ask(int requestCode, String... permissions) {
            // The activity is passed both as the Activity that shows the dialog and as the
            // callback receiver.
            PermissionManager.getInstance().requestPermissionsWithCode(requestCode, this, permissions, this);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults);
        }

        @Override
        public void onAllGranted(int requestCode) {
            calls.add("granted " + requestCode);
        }

        @Override
        public void onPermissionResult(int requestCode, ActionType type, String[] permissions) {
            // type prints its enum name, which gives the "DENIED ..." strings expected in the
            // denial test.
            calls.add(type + " " + requestCode + " " + Arrays.toString(permissions));
        }

        @Override
        public void onNeverAskAgain(int requestCode, String[] permissions) {
            calls.add("never " + requestCode + " " + Arrays.toString(permissions));
        }
    }

    /**
     * Supplies the fl_root_view container that the fragment test adds AskingFragment into; it does
     * not forward permission results itself.
     */
    public static class HostActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fl_root_view);
            setContentView(container);
        }
    }

    /**
     * A library fragment that asks with BaseFragment.askPermissions and receives its own callbacks.
     */
    public static class AskingFragment extends BaseFragment<MvpView, Object> {
        final List<String> calls = new ArrayList<>();

        void ask(int requestCode, String... permissions) {
            // Goes through BaseFragment's own request path, so the fragment, not the host
            // activity, receives the callbacks.
            askPermissions(requestCode, permissions);
        }

        @Override
        public int getLayoutId() {
            // A layout is required by BaseFragment to build its view when the fragment is added.
            return R.layout.content_frame_layout;
        }

        @Override
        public void onError2(int type, String message) {
        }

        @Override
        public void onAllGranted(int requestCode) {
            calls.add("granted " + requestCode);
        }

        @Override
        public void onPermissionResult(int requestCode, ActionType type, String[] permissions) {
            calls.add(type + " " + requestCode + " " + Arrays.toString(permissions));
        }

        @Override
        public void onNeverAskAgain(int requestCode, String[] permissions) {
            calls.add("never " + requestCode + " " + Arrays.toString(permissions));
        }
    }

    private static void grant(String... permissions) {
        // Granting on the application shadow makes later permission checks see the permission as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static void setRationale(String permission, boolean show) {
        // Controls what shouldShowRequestPermissionRationale returns after a denial, which
        // separates DENIED from never-ask-again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(permission, show);
    }

    /**
     * Answers the permission dialog that the activity started last, granting or denying all it asked.
     * The answer comes back the way the system sends it, through the activity's result dispatch.
     */
    private static void answer(Activity activity, boolean granted) {
        ShadowActivity shadow = shadowOf(activity);
        String[] permissions = shadow.getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            // Grants before delivering, so a check made while the result is handled agrees with
            // the PERMISSION_GRANTED results.
            grant(permissions);
        }
        Intent dialog = shadow.getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivers through the activity's result path, which reaches onRequestPermissionsResult
        // the way a real dialog answer would.
        shadow.receiveResult(dialog, Activity.RESULT_OK, answer);
        // Runs work posted to the main thread, so callbacks are recorded before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alreadyGrantedPermissionsReportAllGrantedWithoutAskingTheSystem() {
        grant(CAMERA, LOCATION);
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();

        activity.ask(5, CAMERA, LOCATION);
        // Lets any posted callback run; the null on the next line then shows no dialog was
        // started.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Collections.singletonList("granted 5"), activity.calls);
    }

    @Test
    public void onlyMissingPermissionsGoToTheSystemAndTheirGrantReportsAllGranted() {
        grant(CAMERA);
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();

        activity.ask(6, CAMERA, LOCATION);
        // CAMERA was already granted, so only LOCATION goes to the system dialog.
        assertArrayEquals(new String[]{LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No callback before the dialog is answered.
        assertEquals(Collections.emptyList(), activity.calls);

        answer(activity, true);
        assertEquals(Collections.singletonList("granted 6"), activity.calls);
    }

    @Test
    public void denialWithRationaleReportsDeniedAndALaterRequestAsksAgain() {
        // With a rationale to show, a denial is reported as DENIED rather than never-ask-again.
        setRationale(CAMERA, true);
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();

        activity.ask(7, CAMERA);
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        answer(activity, false);
        assertEquals(Collections.singletonList("DENIED 7 [" + CAMERA + "]"), activity.calls);

        // The answered permission is no longer pending, so asking again shows the dialog again.
        activity.ask(8, CAMERA);
        // A new request object: request 8 started its own dialog instead of reusing the finished
        // one.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        answer(activity, false);
        assertEquals(Arrays.asList("DENIED 7 [" + CAMERA + "]", "DENIED 8 [" + CAMERA + "]"), activity.calls);
    }

    @Test
    public void denialWithoutRationaleReportsNeverAskAgain() {
        // Both permissions return no rationale after denial, so the single callback lists both in
        // request order.
        setRationale(CAMERA, false);
        setRationale(LOCATION, false);
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();

        activity.ask(9, CAMERA, LOCATION);
        answer(activity, false);

        assertEquals(Collections.singletonList("never 9 [" + CAMERA + ", " + LOCATION + "]"), activity.calls);
    }

    @Test
    public void aResultReachesOnlyTheRequestThatWaitsForItsPermissions() {
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();

        activity.ask(12, CAMERA);
        activity.ask(13, LOCATION);
        // The system answers the location dialog; the camera request still waits for its own.
        answer(activity, true);
        // Only 13 is reported, since LOCATION was the last dialog and request 12 waits on CAMERA.
        assertEquals(Collections.singletonList("granted 13"), activity.calls);

        grant(CAMERA);
        // Calls the forwarding method directly, with an arbitrary code of 1 and CAMERA granted.
        activity.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("granted 13", "granted 12"), activity.calls);
    }

    @Test
    public void aRequestForAPermissionAlreadyAskedForGetsThatAnswerToo() {
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();

        activity.ask(14, CAMERA);
        activity.ask(15, CAMERA);
        // One dialog for the camera; its answer reaches both requests.
        answer(activity, true);
        // One answer serves both requests, in the order they were made: 14 before 15.
        assertEquals(Arrays.asList("granted 14", "granted 15"), activity.calls);
    }

    @Test
    public void unknownPermissionIsNeverSentToTheSystem() {
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();

        activity.ask(10, "com.talvara.permission.NOT_A_SYSTEM_ONE");
        shadowOf(Looper.getMainLooper()).idle();

        // No dialog was started for the unknown permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // PermissionRequest.handleNotFound takes the unknown permission as handled, leaving none pending.
        assertEquals(Collections.singletonList("granted 10"), activity.calls);
    }

    @Test
    public void fragmentRequestReachesTheFragmentWithItsOwnRequestCode() {
        grant(LOCATION);
        // LOCATION is pre-granted so the fragment's request leaves only CAMERA for the system.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        AskingFragment fragment = new AskingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_root_view, fragment).commitNow();

        fragment.ask(11, CAMERA, LOCATION);
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // answer() runs on the host activity, because the dialog is started from the fragment's
        // activity.
        answer(activity, true);
        // The callback lands in the fragment's list with the fragment's own code, 11.
        assertEquals(Collections.singletonList("granted 11"), fragment.calls);
    }
}
