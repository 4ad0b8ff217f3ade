/*
 * Builds the main screen: a ViewPager with tabs, a navigation drawer, and banner and interstitial
 * ads. onCreate adds a Home page, one page for each sensor type the device reports, a Location
 * page and a Wifi page. Every page except Wifi also gets a drawer item whose identifier is that
 * page's index, except Home, which uses 200. Drawer clicks and page selections both advance
 * counters that decide when maybeShowInterstitial reaches the interstitial. The static
 * sensorManager and sensorNames are set here for the fragments to read.
 */
package com.valremex.sensors;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mikepenz.materialdrawer.DrawerBuilder;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Adapter index the next optional page will get, also used as its drawer item identifier.
     */
    int nextPosition;
    ViewPager viewPager;
    SensorPagerAdapter pagerAdapter;
    /**
     * After onCreate this points at the adapter's title list, so its order matches page indices;
     * index 0 is Home's empty title.
     */
    public static List<String> sensorNames;
    /**
     * Assigned in onCreate; fragments read it statically, so it must be set before their lifecycle
     * callbacks run.
     */
    public static SensorManager sensorManager;

    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * adCounter counts calls to maybeShowInterstitial and pageChangeCount counts page selections;
     * the methods that use them explain their cycles.
     */
    private int adCounter = 2, pageChangeCount = 1;


    /**
     * Page numbers are adapter indices, which equal drawer identifiers for every page except Home.
     */
    public void selectPage(int page){
        viewPager.setCurrentItem(page);
    }

    /**
     * Starting from adCounter = 2, calls move it 2→3, 3→4 and 4→5, so the fourth call is the first
     * to reach the adCounter == 5 test. If interstitialAd.a() is then true, the toast shows,
     * interstitialAd.b() is called and the counter becomes 1. If not, the counter is over 4, drops
     * to 0 and is incremented to 1. From 1 it takes four calls to climb back to 5, so the test
     * comes up again on every fifth call after that.
     */
    public void maybeShowInterstitial(){
        if (adCounter == 5 && interstitialAd.a()){
            Toast.makeText(MainActivity.this, "KO", Toast.LENGTH_SHORT).show();
            interstitialAd.b();
            adCounter = 1;
        }
        else {
            if(adCounter > 4){
                adCounter = 0;
            }
            adCounter++;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);

        DrawerBuilder drawerBuilder = new DrawerBuilder().withActivity(this).withToolbar(toolbar);

        setSupportActionBar(toolbar);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.a(MainActivity.this, getString(R.string.admob_app_id));

        //Ads
        adView = (AdView) findViewById(R.id.adView);
        // This request is used only by the banner; the interstitial below builds its own.
        AdRequest adRequest = new AdRequest.Builder()
                .a();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder()
                .a());
        // The listener's c() override issues a new interstitial loadAd with a fresh request each
        // time it is called.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void c() {
                interstitialAd.loadAd(new AdRequest.Builder()
                        .a());
            }
        });
        // Computed here but applied to the pager's bottom margin only after the drawer is built.
        int adHeight = AdSize.g.a(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new SensorPagerAdapter(getSupportFragmentManager());

        tabLayout.setupWithViewPager(viewPager);

        // Index 0 belongs to the Home page added below, so optional pages start at 1.
        nextPosition = 1;

        // Must be assigned before the fragments' lifecycle callbacks run, since they read this
        // static field.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        drawerBuilder.withHeader(R.layout.nav_header);
        pagerAdapter.addFragment(new HomeFragment(), "");
        // Home is a sticky item with identifier 200, outside the index range, so the click handler
        // maps it to page 0 separately.
        drawerBuilder.addStickyDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Home").withIdentifier(200L).withIcon(R.drawable.home_black));

        // Each optional block adds a page and a drawer item together and then increments
        // nextPosition, which keeps identifier equal to page index. With only an accelerometer and
        // a light sensor, the pages are Home 0, Accelerometer 1, Light 2, Location 3 and Wifi 4,
        // and the drawer identifiers are 1, 2 and 3.
        if(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null){
            pagerAdapter.addFragment(new AccelerometerFragment(), "Accelerometer");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Accelerometer").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        if(sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null){
            pagerAdapter.addFragment(new GravityFragment(), "Gravity");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Gravity").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        if(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null){
            pagerAdapter.addFragment(new GyroscopeFragment(), "Gyroscope");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Gyroscope").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        if(sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null){
            pagerAdapter.addFragment(new HumidityFragment(), "Humidity");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Humidity").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        if(sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null){
            pagerAdapter.addFragment(new LightFragment(), "Light");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Light").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        if(sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null){
            pagerAdapter.addFragment(new LinearAccelerationFragment(), "Linear Acceleration");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Linear Acceleration").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        // Location is added unconditionally, between Linear Acceleration and Magnet, so its index
        // depends on how many sensors before it exist.
        pagerAdapter.addFragment(new LocationFragment(), "Location");
        drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Location").withIdentifier((long) nextPosition));
        nextPosition++;

        if(sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null){
            pagerAdapter.addFragment(new MagnetFragment(), "Magnet");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Magnet").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        if(sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null){
            pagerAdapter.addFragment(new OrientationFragment(), "Orientation");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Orientation").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        if(sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null){
            pagerAdapter.addFragment(new PressureFragment(), "Pressure");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Pressure").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        if(sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null){
            pagerAdapter.addFragment(new ProximityFragment(), "Proximity");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Proximity").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        if(sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null){
            pagerAdapter.addFragment(new RotationFragment(), "Rotation");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Rotation").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        // Steps is offered only from KITKAT upward; below that the && short-circuits and the
        // sensor lookup is skipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null){
            pagerAdapter.addFragment(new StepFragment(), "Steps");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Steps").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        if(sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null){
            pagerAdapter.addFragment(new TemperatureFragment(), "Temperature");
            drawerBuilder.addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Temperature").withIdentifier((long) nextPosition));
            nextPosition++;
        }

        // Wifi gets a page but no drawer item, and nextPosition is not incremented after it.
        pagerAdapter.addFragment(new WifiFragment(), "Wifi");
        drawerBuilder.withOnDrawerItemClickListener(new com.mikepenz.materialdrawer.Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int i, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem iDrawerItem) {
                // the home item carries identifier 200 and opens the first page
                int position = (int)iDrawerItem.getIdentifier();
                if(position == 200){
                    viewPager.setCurrentItem(0);
                }
                else {
                    // Any other identifier, cast from long to int, is used directly as the page
                    // index.
                    viewPager.setCurrentItem(position);
                }
                // Drawer clicks count toward the interstitial; if setCurrentItem changed the page,
                // onPageSelected also runs and advances pageChangeCount.
                maybeShowInterstitial();

                // Returning false leaves the click unconsumed, so the drawer library's own
                // handling still runs.
                return false;
            }
        });
        // Built only after every item and the click listener have been added.
        drawerBuilder.build();

        // make room for the banner ad below the pager
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        // Using += keeps any margin the layout already set; e.g. a margin of 8 px plus an adHeight
        // of 150 gives 158.
        params.bottomMargin += adHeight;
        viewPager.setLayoutParams(params);
        // The adapter is attached only after all pages are added; the TabLayout was linked to the
        // pager earlier.
        viewPager.setAdapter(pagerAdapter);
        // This is the same list object as the adapter's titles, not a copy.
        sensorNames = pagerAdapter.titles;
        viewPager.setPageTransformer(true, new com.ToxicBakery.viewpager.transforms.DepthPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // pageChangeCount cycles 1→2→3. The selection that finds it at 3 calls
                // maybeShowInterstitial and resets it to 1, so every third selection counts as one
                // call.
                if (pageChangeCount == 3){
                    maybeShowInterstitial();
                    pageChangeCount = 1;
                } else{
                    pageChangeCount++;
                }
                // Shows the counters after the update, e.g. "2---3".
                Toast.makeText(MainActivity.this, pageChangeCount + "---" + adCounter, Toast.LENGTH_SHORT).show();
            }
        });

        // Tab 0 is Home, whose title is empty, so it gets an icon instead; any exception here,
        // such as from a null tab, is ignored.
        try {
            tabLayout.getTabAt(0).setIcon(R.drawable.home_white);
        }
        catch (Exception e){}
    }

    /**
     * fragments and titles are parallel lists: addFragment appends to both, so index i names the
     * same page in each, in getCount and in getPageTitle.
     */
    private static class SensorPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        SensorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private void addFragment(Fragment frag, String title){
            fragments.add(frag);
            titles.add(title);
        }

        // page state is neither saved nor restored
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int i) {
            // Each call rewrites the arguments of the stored fragment. page_position is i-1, so
            // Home gets -1 and the first page after it gets 0.
            Bundle bundle = new Bundle();
            bundle.putInt("page_position", i-1);
            fragments.get(i).setArguments(bundle);
            return fragments.get(i);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        @Override
        public int getCount() {
            // The page count is the number of added fragments, Wifi included.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

}
