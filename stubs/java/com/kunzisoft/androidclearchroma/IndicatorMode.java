// Stand-in for ClearChroma's channel value indicator mode, written from the app's calls.
package com.kunzisoft.androidclearchroma;

public enum IndicatorMode { DECIMAL }
