/*
 * Builds the home list from MainActivity.sensorNames and turns its first entry into the heading
 * "Sensors Found:", which is styled apart from the other rows. Tapping a row passes its position
 * to MainActivity.selectPage, so the order of the shared list decides which page opens.
 */
package com.valremex.sensors;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.homefragment, container, false);
        ListView listView = view.findViewById(R.id.homelistview);

        // This overwrites index 0 of the shared list, so the list must already hold at least one
        // entry or set throws IndexOutOfBoundsException.
        MainActivity.sensorNames.set(0, "Sensors Found:");
        ArrayAdapter <String> adapter = new ArrayAdapter <String>(getContext(), R.layout.homelistview, MainActivity.sensorNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vw = super.getView(position, convertView, parent);
                // Row 0 is the heading, drawn bold italic at size 26; a recycled row goes back to
                // the plain size 18 of the row layout.
                TextView tv = vw.findViewById(R.id.label);
                if (position == 0) {
                    tv.setTypeface(null, Typeface.BOLD_ITALIC);
                    tv.setTextSize(26);
                } else {
                    tv.setTypeface(null, Typeface.NORMAL);
                    tv.setTextSize(18);
                }
                return vw;
            }
        };
        listView.setAdapter(adapter);
        // setNestedScrollingEnabled exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                // Any exception from the cast or from selectPage is dropped, for instance when the
                // host is not a MainActivity or the fragment is detached, and the tap then does
                // nothing.
                try {
                    ((MainActivity) getActivity()).selectPage(position);
                } catch (Exception ignore) {}
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
