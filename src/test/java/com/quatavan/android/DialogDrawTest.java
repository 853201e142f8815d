package com.quatavan.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;

import com.quatavan.android.core.AppContext;
import com.quatavan.android.core.IYWSdkApi;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.ui.YWUIFloating;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Each screen, opened from its job's start, draws its title, fields and buttons. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogDrawTest extends SdkTestBase {

    private static Dialog opened() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Each view is shown and draws more than one colour: its shape, text or hint. */
    private static void assertDrawn(Dialog dialog, int... ids) {
        layOut(dialog.getWindow().getDecorView());
        for (int id : ids) {
            View view = dialog.findViewById(id);
            assertDrawn(view.getResources().getResourceEntryName(id), view);
        }
    }

    /** Lays out a window's root as its frame would, within the screen. */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    private static void assertDrawn(String name, View view) {
        assertTrue(name, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        boolean drawn = false;
        for (int pixel : pixels) {
            drawn |= pixel != pixels[0];
        }
        assertTrue(name + " draws nothing", drawn);
    }

    @Test
    public void eachScreenDrawsFromItsJob() throws Exception {
        IYWSdkApi api = QuataVanApi.getInstance();
        api.showProtocol();
        Dialog protocol = opened();
        assertDrawn(protocol, R.id.ywTitle, R.id.ywMessage, R.id.ywNegative, R.id.ywPositive);
        protocol.findViewById(R.id.ywPositive).performClick();

        api.onLogin();
        Dialog form = opened();
        assertDrawn(form, R.id.ywTitle, R.id.ywAccount, R.id.ywPassword, R.id.ywPositive);
        form.dismiss();

        api.onExit();
        Dialog exit = opened();
        assertDrawn(exit, R.id.ywTitle, R.id.ywMessage, R.id.ywNegative, R.id.ywPositive);
        exit.findViewById(R.id.ywNegative).performClick();

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        api.onInit();
        Dialog offline = opened();
        assertDrawn(offline, R.id.ywMessage, R.id.ywNegative, R.id.ywPositive);
        offline.findViewById(R.id.ywNegative).performClick();
        Dialog detect = opened();
        assertDrawn(detect, R.id.ywTitle, R.id.ywMessage, R.id.ywPositive);
        detect.dismiss();
        idle();
        offline.dismiss();
        shadowOf(cm).setActiveNetworkInfo(online);

        ((TestChannel) AppContext.getInstance().getPlatform()).onLoginSuccess("player-5");
        await(() -> login != null);
        assertTrue(login.toString(), login.isSuccess());
        YWUIFloating ball = YWUIFloating.getInstance();
        layOut(ball);
        assertDrawn("ball", ball);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 1, 1, 0));
        Dialog menu = opened();
        assertDrawn(menu, R.id.ywTitle, R.id.ywClose, R.id.ywMenuItems);

        ((com.quatavan.android.ui.BaseDialog) menu).bindIdentifyJS();
        Dialog identify = opened();
        assertDrawn(identify, R.id.ywTitle, R.id.ywRealName, R.id.ywIdentify, R.id.ywPositive);
    }
}
