package com.oblero.lite.interfaces;

import android.view.View;

/**
 * Click callback of the list adapters: the clicked view and its adapter position.
 */
public interface OnClickListener {
    void onItemClickListener(View view, int position);
}
