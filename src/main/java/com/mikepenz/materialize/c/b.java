package com.mikepenz.materialize.c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mikepenz.materialize.R;

@SuppressLint("InlinedApi")
public class b {
    /**
     * Converts dp to pixels using densityDpi / 160 in float, e.g. 8dp at 480 dpi gives 8 * 3 = 24
     * px and 8dp at 240 dpi gives 12 px.
     */
    public static float a(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Returns the system navigation bar height for the current orientation in pixels, or 0 when
     * the platform defines no such dimen.
     */
    public static int a(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the resolved attribute's raw data, or 0 when the theme does not define it. A value
     * that really is 0 looks the same as a missing one.
     */
    public static int a(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue.data;
        }
        return 0;
    }

    public static int a(Context ctx, int attr, int defaultColor) {
        int themeColor = a(ctx, attr);
        // Any theme value of 0 falls back to the defaultColor resource, including a fully
        // transparent theme color.
        return themeColor == 0 ? ContextCompat.getColor(ctx, defaultColor) : themeColor;
    }

    /**
     * helper method to calculate the height for a statusBar
     *
     * @param ctx The Context to get the information from
     * @return The height of the status bar
     */
    public static int a(Context ctx, boolean translucent) {
        int result = 0;
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        int toolbarPadding = ctx.getResources().getDimensionPixelSize(R.dimen.tool_bar_top_padding);
        if (toolbarPadding == 0 && !translucent) {
            result = toolbarPadding;
        } else {
            if (result == 0) {
                result = toolbarPadding;
            }
        }
        return result;
    }

    /**
     * Builds a selector: a flat color while selected, the theme's selectableItemBackground in
     * every other state.
     */
    public static StateListDrawable a(Context ctx, int color, boolean withDelay) {
        StateListDrawable res = new StateListDrawable();

        // Adds a reference image for the selected state.
        final Drawable selected = new android.graphics.drawable.ColorDrawable(color);
        // Must be added before the empty state set: StateListDrawable uses the first matching
        // entry, and an empty set matches every state.
        res.addState(new int[]{android.R.attr.state_selected}, selected);

        // Adds a reference image for every other state
        final Drawable normal = e(ctx);
        res.addState(new int[]{}, normal);

        // Without delay the switch between states is immediate.
        if (withDelay) {
            // Set the fade in/out duration to the default.
            final int duration = ctx.getResources().getInteger(android.R.integer.config_shortAnimTime);
            res.setEnterFadeDuration(duration);
            res.setExitFadeDuration(duration);
        }

        return res;
    }

    /**
     * creates a selector that shows selectedDrawable when selected and drawable otherwise
     */
    public static StateListDrawable a(Drawable drawable, Drawable selectedDrawable) {
        StateListDrawable res = new StateListDrawable();
        // Same order rule: the selected entry goes first, or the empty-set entry would always
        // match.
        res.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        res.addState(new int[]{}, drawable);
        return res;
    }

    /**
     * set or clear a specific windowFlag
     */
    public static void a(Activity activity, int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            // Clears only the given bits and leaves other flags as they were.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * translucent the status bar
     *
     * @param activity
     */
    public static void a(Activity activity, boolean on) {
        // FLAG_TRANSLUCENT_STATUS needs API 19. On older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            a(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, on);
        }
    }

    /**
     * res is a drawable resource id, resolved against the view's own context.
     */
    public static void a(View v, int res) {
        Drawable d = ContextCompat.getDrawable(v.getContext(), res);
        ViewCompat.setBackground(v, d);
    }

    /**
     * apply a backgroundDrawable to the given view
     */
    @SuppressLint("NewApi")
    @Deprecated
    public static void a(View v, Drawable d) {
        ViewCompat.setBackground(v, d);
    }

    public static int b(Context ctx) {
        // An unresolved actionBarSize gives 0, which falls back to the AppCompat default height.
        int result = b(ctx, R.attr.actionBarSize);
        return result == 0 ? ctx.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) : result;
    }

    /**
     * Returns the attribute as a pixel size, or 0 if it is missing. The TypedArray is recycled in
     * finally, even when the lookup throws.
     */
    public static int b(Context context, int attribute) {
        TypedArray arr = null;
        try {
            arr = context.getTheme().obtainStyledAttributes(new int[]{attribute});

            return arr.getDimensionPixelSize(0, 0);
        } finally {
            if (arr != null)
                arr.recycle();
        }
    }

    /**
     * FLAG_TRANSLUCENT_NAVIGATION needs API 19. On older versions this does nothing.
     */
    public static void b(Activity activity, boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            a(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, on);
        }
    }

    /**
     * helper method to calculate the height for a statusBar
     *
     * @param ctx The Context to get the information from
     * @return The height of the status bar
     */
    public static int c(Context ctx) {
        // Non-translucent variant, so the result is 0 whenever tool_bar_top_padding is 0.
        return a(ctx, false);
    }

    /**
     * get's the default value for the selectableItemBackground resource
     *
     * @param ctx   The Context
     * @return the selectableItemBackground resource id
     */
    public static int d(Context ctx) {
        // resourceId stays 0 when the theme does not resolve the attribute.
        TypedValue selectableItemBackground = new TypedValue();
        ctx.getTheme().resolveAttribute(R.attr.selectableItemBackground, selectableItemBackground, true);
        return selectableItemBackground.resourceId;
    }

    /**
     * get's the default value for the selectableItemBackground resource
     *
     * @param ctx   The Context
     * @return the selectableItemBackground drawable
     */
    public static Drawable e(Context ctx) {
        // Depends on d(ctx) returning a real resource id.
        return ContextCompat.getDrawable(ctx, b.d(ctx));
    }

    public static int f(Context ctx) {
        // Width in pixels for the current configuration, so it changes with orientation.
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
