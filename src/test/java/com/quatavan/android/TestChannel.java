package com.quatavan.android;

import com.quatavan.android.platform.QuataVanChannel;

/** The channel that the tests' quatavan_channel.json names; it keeps the SDK's own screens. */
public class TestChannel extends QuataVanChannel {
}
