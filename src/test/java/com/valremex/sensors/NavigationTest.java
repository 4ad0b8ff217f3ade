/*
 * Checks MainActivity's navigation on a device with an accelerometer and a magnetic field sensor.
 * It covers the home list, the drawer and its sticky Home item, and the tabs with the page
 * transformer. It also covers the banner, and the click and page-change counters that show toasts.
 * Every test starts from the activity built in the @Before step and acts through views, then idles
 * the main looper so posted work runs before asserting. Drawer items are found by searching the
 * view tree for their text and clicking the nearest clickable ancestor.
 */
package com.valremex.sensors;

import static com.valremex.sensors.App.addSensor;
import static com.valremex.sensors.App.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The home list, the drawer, the tabs and the ads, on a device with an accelerometer and a magnet:
 * pages Home, Accelerometer, Location, Magnet and Wifi.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private MainActivity activity;

    @Before
    public void startWithTwoSensors() {
        // Sensors must be added before start(). The page list is built when the activity starts.
        addSensor(Sensor.TYPE_ACCELEROMETER);
        addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        activity = start();
    }

    private View slider() {
        return activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_slider_layout);
    }

    /** Finds the drawer item with the given name and clicks it. */
    private void clickDrawerItem(String name) {
        View view = find(slider(), name);
        // The matching TextView is often not the click target itself, so the loop climbs to the
        // first clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child index order. It returns the first TextView whose text equals the
     * string, or null, so the earliest match wins when texts repeat.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void selectPage(int page) {
        activity.selectPage(page);
        ShadowLooper.idleMainLooper();
    }

    /** Selects the page and returns the toast that the page change showed. */
    private String selectPageToast(int page) {
        selectPage(page);
        // Returns the latest toast of the whole test, so it can return an older toast if this page
        // change showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homeListsTheHeadingAndThePagesAndARowOpensItsPage() {
        ListView list = activity.findViewById(R.id.homelistview);
        // Child 0 is the heading row and the rows after it follow page order, so child 3 is
        // Magnet, after Accelerometer and Location.
        TextView heading = (TextView) list.getChildAt(0);
        assertEquals("Sensors Found:", heading.getText().toString());
        assertEquals(Typeface.BOLD_ITALIC, heading.getTypeface().getStyle());
        // The 26 sp size is converted to pixels with the activity's display metrics, with a small
        // tolerance for float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, activity.getResources().getDisplayMetrics()), heading.getTextSize(), 0.01);
        assertEquals("Magnet", ((TextView) list.getChildAt(3)).getText().toString());

        list.performItemClick(list.getChildAt(3), 3, 3);
        // Row 3 selects pager page 3, so list positions map directly to page indices.
        assertEquals(3, activity.viewPager.getCurrentItem());
    }

    @Test
    public void theDrawerHasAnItemPerPageButWifiAndAStickyHome() {
        assertNotNull(find(slider(), "Sensors"));
        RecyclerView items = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        FastAdapter<?> adapter = (FastAdapter<?>) items.getAdapter();
        // A LinkedHashMap keeps adapter order, so the string comparison below also checks the
        // order of the items.
        Map<String, Long> identifiers = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof PrimaryDrawerItem) {
                PrimaryDrawerItem item = (PrimaryDrawerItem) adapter.getItem(i);
                identifiers.put(item.getName().getText().toString(), item.getIdentifier());
            }
        }
        // Wifi has no drawer item, and each identifier equals its page's index in the pager.
        assertEquals("{Accelerometer=1, Location=2, Magnet=3}", identifiers.toString());

        clickDrawerItem("Magnet");
        assertEquals(3, activity.viewPager.getCurrentItem());
        // Home sits in the sticky footer, not in the item list. Clicking it returns the pager to
        // page 0.
        View home = find(activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_sticky_footer), "Home");
        assertNotNull(home);
        clickDrawerItem("Home");
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void tabsFollowThePagesAndMoveThePagerWithTheTransformer() {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Five tabs: Home, Accelerometer, Location, Magnet and Wifi.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Location", tabs.getTabAt(2).getText().toString());
        assertEquals(R.drawable.home_white, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());

        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.viewPager.getCurrentItem());

        // DepthPageTransformer fades the page that a drag brings in.
        selectPage(0);
        activity.viewPager.beginFakeDrag();
        // A drag of -100 pixels starts moving toward the next page. The lowest alpha among the
        // pager's children must then drop below 1.
        activity.viewPager.fakeDragBy(-100);
        float alpha = 1;
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            alpha = Math.min(alpha, activity.viewPager.getChildAt(i).getAlpha());
        }
        assertTrue(alpha < 1);
    }

    @Test
    public void theBannerLoadsAndThePagerMakesRoomForIt() {
        View banner = activity.findViewById(R.id.adView);
        assertEquals(Color.LTGRAY, ((ColorDrawable) banner.getBackground()).getColor());
        // The pager's bottom margin must equal AdSize.g.a for this activity.
        assertEquals(AdSize.g.a(activity), ((ViewGroup.MarginLayoutParams) activity.viewPager.getLayoutParams()).bottomMargin);
    }

    @Test
    public void everyDrawerClickCountsAndTheFifthCountShowsTheReloadedInterstitial() {
        // Toasts are expected on clicks 4 and 9 only, five clicks apart. shownToastCount is
        // checked in between, so no toast may appear in the gaps.
        for (int i = 0; i < 3; i++) {
            clickDrawerItem("Home");
        }
        assertEquals(0, ShadowToast.shownToastCount());
        clickDrawerItem("Home");
        assertEquals("KO", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            clickDrawerItem("Home");
        }
        assertEquals(1, ShadowToast.shownToastCount());
        clickDrawerItem("Home");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("KO", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyThirdPageChangeCounts() {
        // Four page changes, to 1, 2, 1 and 2. Each toast is read right after its change, and the
        // four are compared as one ordered list.
        assertEquals(Arrays.asList("2---2", "3---2", "1---3", "2---3"),
                Arrays.asList(selectPageToast(1), selectPageToast(2), selectPageToast(1), selectPageToast(2)));
    }

    @Test
    public void withNoInterstitialLoadedTheCountWrapsTo1() throws Exception {
        // Reflection replaces the activity's private interstitial with a new one that never
        // loaded, so the counters run with no ad ready.
        Field interstitial = MainActivity.class.getDeclaredField("interstitialAd");
        interstitial.setAccessible(true);
        interstitial.set(activity, new InterstitialAd(activity));
        for (int i = 0; i < 4; i++) {
            clickDrawerItem("Home");
        }
        // After four Home clicks, the next page change must report "2---1", and no "KO" toast may
        // have appeared at any point.
        assertEquals("2---1", selectPageToast(1));
        assertFalse(ShadowToast.showedToast("KO"));
    }
}
