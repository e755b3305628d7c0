/*
 * Callback for a click on a list row, giving the clicked view and its position.
 */
package com.brimeren.autocutcut.Inteface;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);

}
