/*
 * Robolectric tests for three helpers that work against a FragmentActivity: a menu adapter whose
 * rows are buttons that start activities, a dialog helper that shows a Dialog through a tagged
 * fragment, and a tab listener that keeps one fragment per tab. Posted fragment work only runs
 * once the main looper is idled, so each test idles before it checks the fragment manager.
 */
package com.dalsazo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.ListView;

import com.dorrolor.literature.AboutActivity;
import com.dorrolor.literature.HomeActivity;
import com.dorrolor.literature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * JUnit makes a new test object for each test method, so every test starts with a fresh
     * activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * Runs the tasks queued on the main looper, such as posted fragment transactions; until then
     * they have not happened.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric records the started intent instead of launching anything, so the target class is
     * read from that record.
     */
    private String opened(Button button) {
        button.performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuButtonsOpenTheirActivities() {
        MenuViewAdapter adapter = new MenuViewAdapter(activity);
        adapter.addMenuItem(R.string.title, R.drawable.ic_launcher, HomeActivity.class);
        adapter.addMenuItem(R.string.app_name, 0, AboutActivity.class);
        ListView list = new ListView(activity);
        // A null convertView makes the adapter build a new Button for the row.
        Button button = (Button) adapter.getView(0, null, list);
        assertEquals(activity.getString(R.string.title), button.getText().toString());
        // Index 1 of the compound drawables is the top one, so the icon sits above the text; the
        // second item passes icon 0 and is expected to have none.
        assertNotNull(button.getCompoundDrawables()[1]);
        assertEquals(HomeActivity.class.getName(), opened(button));

        // Handing the same button back checks that a recycled row is reused and that its text,
        // icon and click target are all replaced by item 1.
        assertSame(button, adapter.getView(1, button, list));
        assertEquals(activity.getString(R.string.app_name), button.getText().toString());
        assertNull(button.getCompoundDrawables()[1]);
        assertEquals(AboutActivity.class.getName(), opened(button));
    }

    private Dialog shown(boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        FragmentManager manager = activity.getSupportFragmentManager();
        // The tag includes the flag, so the two calls in one test use separate fragments.
        DialogHelper.showDialog(dialog, manager, "d" + cancelable, cancelable);
        manager.executePendingTransactions();
        assertFalse(dialog.isShowing());
        // The fragment is still absent even after executePendingTransactions, so the helper posts
        // its work and only the idle that follows shows the dialog.
        assertNull(manager.findFragmentByTag("d" + cancelable));
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(cancelable, ((DialogFragment) manager.findFragmentByTag("d" + cancelable)).isCancelable());
        return dialog;
    }

    @Test
    public void dialogShowsAfterTheCall() {
        // Checks the Dialog's own cancel flag, after shown has already checked the fragment's
        // flag.
        assertFalse(shadowOf(shown(false)).isCancelable());
        assertTrue(shadowOf(shown(true)).isCancelable());
    }

    @Test
    public void aShownDialogClosesWhenTheActivityIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The overload without a cancelable argument.
        DialogHelper.showDialog(new Dialog(controller.get()), controller.get().getSupportFragmentManager(), "d");
        idle();
        // Recreation destroys and rebuilds the activity, and the rebuilt fragment manager is
        // expected to hold nothing under the tag.
        controller.recreate();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("d"));
    }

    @Test
    public void tabsKeepOneFragmentEach() {
        ActionBar bar = activity.getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // In tabs mode the first tab added is selected at once, so only "a" gets a fragment and
        // "b" stays uncreated until it is selected.
        bar.addTab(bar.newTab().setText("a").setTabListener(FragmentTabListener.getInstance(activity, "a", Fragment.class)));
        ActionBar.Tab b = bar.newTab().setText("b").setTabListener(FragmentTabListener.getInstance(activity, "b", Fragment.class));
        bar.addTab(b);
        idle();
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment a = manager.findFragmentByTag("a");
        assertTrue(a.isAdded());
        assertNull(manager.findFragmentByTag("b"));

        // Switching tabs detaches the old fragment instead of removing it, so the same instance of
        // "a" comes back afterwards.
        bar.selectTab(b);
        idle();
        assertTrue(a.isDetached());
        assertTrue(manager.findFragmentByTag("b").isAdded());

        bar.selectTab(bar.getTabAt(0));
        idle();
        assertSame(a, manager.findFragmentByTag("a"));
        assertFalse(a.isDetached());
        assertTrue(manager.findFragmentByTag("b").isDetached());
    }
}
