package com.quatavan.android.tmp;

public final class R {
}
