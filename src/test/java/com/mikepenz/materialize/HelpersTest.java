/*
 * Checks a set of helper rules under Robolectric against one real Activity: a theme attribute
 * lookup with a fallback colour, window flag toggling, selector drawables, status bar height
 * fallbacks and the icon rules on an ImageView. Each test calls the helpers directly and reads the
 * effect back through Android APIs such as window attributes, drawable state or view visibility.
 * The status bar test passes a wrapped Context whose Resources report heights the test chooses.
 */
package com.mikepenz.materialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mikepenz.materialize.c.b;
import com.mikepenz.materialize.drawable.PressedEffectStateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules with branches in the first commit's materialize helpers, c.b and b.c.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity. setup() runs
     * it through create, start and resume, so its window exists for the flag test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aThemeColourOrTheFallbackWhenTheThemeLacksIt() {
        // The theme is applied before the lookups. The first assertion expects the theme's
        // colorPrimary value. The second expects the colorAccent fallback, because the theme has
        // no material_drawer_background.
        activity.setTheme(com.valremex.sensors.R.style.AppTheme);
        assertEquals(0xFF3F51B5, b.a(activity, R.attr.colorPrimary, com.valremex.sensors.R.color.colorAccent));
        assertEquals(0xFFFF4081, b.a(activity, R.attr.material_drawer_background, com.valremex.sensors.R.color.colorAccent));
    }

    @Test
    public void windowFlagsAreSetAndClearedWithoutTouchingOtherBits() {
        // The three calls set three flags in turn. The assertion masks the flags, so any other
        // bits the window already carries do not matter.
        b.a(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, true);
        b.a(activity, true);
        b.b(activity, true);
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, flags & (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
        // Turning the translucent status off must clear only that bit. The expected value is the
        // earlier flags minus FLAG_TRANSLUCENT_STATUS, so the keep-screen-on and navigation bits
        // must survive.
        b.a(activity, false);
        assertEquals(flags & ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, activity.getWindow().getAttributes().flags);
    }

    @Test
    public void selectorsShowTheSelectedDrawableOnlyWhenSelected() {
        Drawable normal = new ColorDrawable(Color.WHITE), selected = new ColorDrawable(Color.RED);
        StateListDrawable selector = b.a(normal, selected);
        selector.setState(new int[]{android.R.attr.state_selected});
        assertSame(selected, selector.getCurrent());
        // A state set holding only state_pressed must fall back to the normal drawable, so
        // pressing alone does not count as selected.
        selector.setState(new int[]{android.R.attr.state_pressed});
        assertSame(normal, selector.getCurrent());

        activity.setTheme(com.valremex.sensors.R.style.AppTheme);
        StateListDrawable colour = b.a((Context) activity, Color.BLUE, false);
        colour.setState(new int[]{android.R.attr.state_selected});
        assertEquals(Color.BLUE, ((ColorDrawable) colour.getCurrent()).getColor());
    }

    /** A context whose status bar height and tool_bar_top_padding are the given pixels. */
    private Context withHeights(final int statusBar, final int toolbarPadding) {
        // The subclass reuses the activity's assets, metrics and configuration, so every other
        // lookup still works while the two overrides fix the heights.
        Resources base = activity.getResources();
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // A statusBar of 0 makes the identifier lookup return 0, the not-found value. That
                // lets a test reach the toolbar padding fallback. Any nonzero id works otherwise,
                // because getDimensionPixelSize below does not check it.
                return statusBar > 0 && name.equals("status_bar_height") ? android.R.dimen.app_icon_size : 0;
            }

            @Override
            public int getDimensionPixelSize(int id) {
                // Every id except tool_bar_top_padding reports the status bar height. For example,
                // withHeights(60, 72) gives 72 for the padding and 60 for anything else.
                return id == R.dimen.tool_bar_top_padding ? toolbarPadding : statusBar;
            }
        };
        return new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void theStatusBarHeightFallsBackToTheToolbarPaddingAndIsZeroWithoutIt() {
        // Traced cases: (60, 72) with false expects 60. (0, 72) with true expects 72, since the
        // identifier lookup fails. (60, 0) with true expects 60. The same context passed to b.c
        // expects 0.
        assertEquals(60, b.a(withHeights(60, 72), false));
        assertEquals(72, b.a(withHeights(0, 72), true));
        assertEquals(60, b.a(withHeights(60, 0), true));
        assertEquals(0, b.c(withHeights(60, 0)));
    }

    @Test
    public void anIconShowsPlainAsASelectorOrPressedOrTheViewIsHidden() {
        // One ImageView is reused across the four calls, so each call must override whatever state
        // the earlier call left on it.
        ImageView view = new ImageView(activity);
        Drawable icon = new ColorDrawable(Color.WHITE), selected = new ColorDrawable(Color.RED);
        com.mikepenz.materialize.b.c.a(null, 0, selected, 0, false, view);
        assertEquals(View.GONE, view.getVisibility());

        // After the GONE above, this call must make the view visible again and set the icon
        // itself, not a wrapper.
        com.mikepenz.materialize.b.c.a(icon, 0, null, 0, false, view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertSame(icon, view.getDrawable());

        com.mikepenz.materialize.b.c.a(icon, 0, selected, 0, false, view);
        // Selecting the view must switch the selector's current drawable to the selected one.
        view.setSelected(true);
        assertSame(selected, view.getDrawable().getCurrent());

        com.mikepenz.materialize.b.c.a(icon, Color.WHITE, selected, Color.RED, true, view);
        assertTrue(view.getDrawable() instanceof PressedEffectStateListDrawable);
    }
}
