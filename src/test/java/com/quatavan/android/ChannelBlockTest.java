package com.quatavan.android;

import android.app.Application;

import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.utils.YWUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The channel packed into the APK: an id-value pair of the APK Signing Block before the central directory. */
@RunWith(RobolectricTestRunner.class)
public class ChannelBlockTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void channelComesFromTheSigningBlockPairElseEmpty() throws Exception {
        byte[] zip = zip();
        ByteBuffer pairs = le(8 + 4 + 3 + 8 + 4 + 9);
        pairs.putLong(4 + 3).putInt(0x7109871a).put("sig".getBytes("UTF-8"));
        pairs.putLong(4 + 9).putInt(QuataVanConfig.walleChannel).put("channel-x".getBytes("UTF-8"));
        long size = pairs.capacity() + 8 + 16;
        ByteBuffer block = le(8 + (int) size).putLong(size).put(pairs.array()).putLong(size);
        block.put("APK Sig Block 42".getBytes("US-ASCII"));

        ByteBuffer eocd = le(zip.length).put(zip);
        int eocdAt = zip.length - 22;
        int centralDir = eocd.getInt(eocdAt + 16);
        eocd.putInt(eocdAt + 16, centralDir + block.capacity());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(zip, 0, centralDir);
        apk.write(block.array());
        apk.write(eocd.array(), centralDir, zip.length - centralDir);

        assertEquals("channel-x", channelOf(apk.toByteArray()));
        assertEquals("", channelOf(zip));
    }

    private static ByteBuffer le(int capacity) {
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        out.write("<manifest/>".getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        return bytes.toByteArray();
    }

    private String channelOf(byte[] apk) throws Exception {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(apk);
        out.close();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = file.getPath();
        return YWUtils.getChannel(app, QuataVanConfig.walleChannel);
    }
}
