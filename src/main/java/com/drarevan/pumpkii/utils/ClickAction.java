/*
 * Lets an implementing class make itself the click listener for several view ids at once, finding
 * each view through its own findViewById.
 */
package com.drarevan.pumpkii.utils;

import android.view.View;

public interface ClickAction extends View.OnClickListener {
    default void onClick(View v) {

    }


    default void setOnClickListener(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    <V extends View> V findViewById(int id);
}
