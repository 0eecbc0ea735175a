// Stand-in for ClearChroma's colour mode, written from the app's calls.
package com.kunzisoft.androidclearchroma.colormode;

public enum ColorMode { RGB }
