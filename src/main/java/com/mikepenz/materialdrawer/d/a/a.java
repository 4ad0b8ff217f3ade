package com.mikepenz.materialdrawer.d.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.a.e;
import com.mikepenz.a.h;

/**
 * T is the concrete item type that b(boolean) returns. VH is the RecyclerView holder type this
 * item works with.
 */
public interface a<T, VH extends RecyclerView.ViewHolder> extends e<T, a>, h<T, VH> {

    /**
     * Creates the view for this item inside the given parent.
     *
     * @param ctx
     * @param parent
     * @return the created View
     */
    public View a(Context ctx, ViewGroup parent);

    @Override
    public T b(boolean value);

    @Override
    public boolean e();

    @Override
    public boolean f();

    @Override
    public boolean g();

    public int i();

}
