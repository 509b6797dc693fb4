// Stand-in for Play services' internal Handler subclass: a Handler on the given Looper.
package com.google.android.gms.internal.common;

import android.os.Handler;
import android.os.Looper;

public class zzg extends Handler {
    public zzg(Looper looper) {
        super(looper);
    }
}
