// The start command's host part: Robolectric (the host here) starts one activity of the app as Android
// would, lets the main looper settle and prints the screen, one line per shown view.
// -Dactivity=fanli (the default) starts the launcher's MAIN/LAUNCHER activity; another manifest
// activity takes string extras as -Dextras=key=value,key=value.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The default name fanli is the only one that takes the launcher lookup; any other name is
        // appended to the package name as a class, so -Dactivity=ui.Detail targets
        // <package>.ui.Detail.
        String name = System.getProperty("activity", "fanli");
        Intent intent;
        if (name.equals("fanli")) {
            // getLaunchIntentForPackage gives null when the manifest declares no MAIN/LAUNCHER
            // activity, and then the getComponent call below throws.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent().setClassName(context, context.getPackageName() + "." + name);
            // Pairs are split on commas, then each on its first '=', so key=a=b gives extra key
            // the value a=b, while a value cannot hold a comma; a piece without '=' is skipped,
            // which makes the empty default add nothing.
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the decor view is
        // attached before it is printed.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Thirty rounds of running queued main-looper tasks with 100 ms real sleeps give other
        // threads about three seconds to post results back; the extra idle after the loop runs
        // what arrived during the last sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), 0);
        // The shown-dialog list can still hold dialogs that were dismissed again, hence the
        // isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), 0);
            }
        }
        // Robolectric records started activities instead of launching them; peeking shows the next
        // one without consuming it, so an activity that forwards straight on is reported here
        // rather than on screen.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("== started next: " + next);
        }
    }

    private static void print(View view, int depth) {
        // isShown is false when this view or any ancestor is not VISIBLE or the view is not
        // attached, so a hidden subtree is left out whole.
        if (!view.isShown()) {
            return;
        }
        String id = "-";
        if (view.getId() != View.NO_ID) {
            // An id set in code has no resource entry, so it prints as # and the number.
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "#" + view.getId();
            }
        }
        // Only TextView and its subclasses, such as Button, get their text printed, in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Indentation is two spaces per level, made by turning a char array of depth*2 NULs into
        // spaces, so depth 3 gives six spaces.
        System.out.println(new String(new char[depth * 2]).replace('\0', ' ')
                + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
