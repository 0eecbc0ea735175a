// Stand-in for ClearChroma's colour dialog callback, written from the app's calls.
package com.kunzisoft.androidclearchroma.listener;

public interface OnColorSelectedListener {
    void onPositiveButtonClick(int color);
    void onNegativeButtonClick(int color);
}
