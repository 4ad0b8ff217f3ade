package com.mikepenz.materialize.b;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

public class c {
    private Uri a;
    private Drawable b;
    private Bitmap c;
    /**
     * Starts at -1, but the only constructor always overwrites it, so d() never returns that
     * default.
     */
    private int d = -1;

    public c(int d) {
        this.d = d;
    }



    /**
     * Shows the icon in the view, combined with the selected icon if there is one,
     * or hides the view when there is no icon.
     */
    public static void a(Drawable iconDrawable, int iconColor, Drawable selectedIconDrawable, int selectedIconColor, boolean applyRound, final ImageView view) {
        // A null icon hides the view even when a selected icon is given.
        if (iconDrawable != null) {
            if (selectedIconDrawable != null) {
                // With applyRound both colors go into the wrapper. The plain selector below
                // ignores both colors.
                if (applyRound) {
                    view.setImageDrawable(new com.mikepenz.materialize.drawable.PressedEffectStateListDrawable(iconDrawable, selectedIconDrawable, iconColor, selectedIconColor));
                } else {
                    view.setImageDrawable(com.mikepenz.materialize.c.b.a(iconDrawable, selectedIconDrawable));
                }
            } else {
                if (applyRound) {
                    view.setImageDrawable(new com.mikepenz.materialize.drawable.PressedEffectStateListDrawable(iconDrawable, iconColor, selectedIconColor));
                } else {
                    view.setImageDrawable(iconDrawable);
                }
            }
            // Set explicitly because an earlier call with a null icon leaves this view GONE.
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * @return the Uri
     */
    public Uri a() {
        return a;
    }

    /**
     * @return the Drawable
     */
    public Drawable b() {
        return b;
    }

    /**
     * @return the Bitmap
     */
    public Bitmap c() {
        return c;
    }

    /**
     * @return the value passed to the constructor
     */
    public int d() {
        return d;
    }
}
