/*
 * A floating ball drawn over the current activity as its own WindowManager window, held as one
 * instance created on the application context. setFloatingVisible adds or removes that window,
 * keeping the last position so a later add can restore it, and posts a snap toward a side. On
 * touch, a down records the grab offset and shows the ball fully, and moves past a 10px threshold
 * drag the window. On release, a drag snaps the ball to the left or right edge with a 200ms
 * animation, while a tap opens a FloatingMenu. At rest the ball is tilted 45 degrees, faded, and
 * slid halfway past the edge.
 */
package com.quatavan.android.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quatavan.android.core.AppContext;
import com.quatavan.android.core.LifecycleDispatcher;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;
import com.quatavan.android.widget.YWFloating;

/**
 * 控制台悬浮按钮
 */
@SuppressLint("ViewConstructor")
public class YWUIFloating extends FrameLayout implements View.OnTouchListener {

    private static final int ROTATE_ANGLE = 45;
    /**
     * Created when the class is first used, with the application context AppContext holds at that
     * moment. The window itself goes through the current activity's WindowManager.
     */
    private static YWUIFloating instance = new YWUIFloating();

    private YWFloating ballView;
    private FloatingMenu menu;
    private ValueAnimator snapAnimator;
    private WindowManager windowManager;
    /**
     * Saved window position. It is set when setFloatingVisible removes an attached view or when
     * updateLayout fails, and cleared after a successful add. Non-null means a position is waiting
     * to be restored.
     */
    private WindowManager.LayoutParams layoutParams = null;

    /**
     * Side the ball snaps to. onTouchUp decides it by comparing the ball's center with the
     * screen's center.
     */
    private boolean onLeftEdge = true;
    /**
     * True only while setFloatingVisible is removing and re-adding the window; onTouch ignores
     * events during that time.
     */
    private boolean dragging;
    /**
     * Starts true so the first snapToEdge after an add animates. moveTo sets it, and every
     * snapToEdge clears it.
     */
    private boolean moved = true;

    private int margin = 4;
    /**
     * Vertical position as a fraction of screen height, one third at first. onTouchUp updates it
     * and snapToEdge restores y from it; for example, y 600 on an 1800px screen gives 1/3.
     */
    private float edgeRatio = 1f / 3;
    // 悬浮球的尺寸
    private int ballSize;
    // 屏幕宽高
    private int screenWidth;
    private int screenHeight;

    private float touchDownX;
    private float touchDownY;
    // 按下点相对悬浮球位置的偏移
    private float touchOffsetX;
    private float touchOffsetY;

    public static YWUIFloating getInstance() {
        return instance;
    }

    private YWUIFloating() {
        this(AppContext.getApplication());
    }

    public YWUIFloating(@NonNull Context context) {
        this(context, null);
    }

    public YWUIFloating(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YWUIFloating(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // 悬浮球尺寸
        int floatingSize = YWUtils.dpToPx(48);
        margin = YWUtils.dpToPx(margin);
        this.setOnTouchListener(this);
        LayoutParams layoutParams = new LayoutParams(floatingSize, floatingSize);
        // The ball child gets a fixed 48dp square, and this container wraps it.
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.ballView = new YWFloating(context);
        this.addView(ballView, layoutParams);
    }

    /**
     * 是否显示浮窗
     *
     * @param visible true 显示，false 关闭
     */
    public synchronized void setFloatingVisible(boolean visible) {
        try {
            /* 显示的情况下，如果当前有dialog显示则直接退出不处理  */
            BaseDialog current = BaseDialog.current;
            // Showing returns early while the floating menu or the current BaseDialog is showing;
            // hiding is never blocked.
            if (visible && (YWUtils.isNotEmpty(menu) && menu.isShowing()
                    || YWUtils.isNotEmpty(current) && current.isShowing())) {
                YWLogger.d("A dialog is showing; the floating ball stays hidden");
                return;
            }
            // 屏幕宽高
            screenWidth = YWUtils.getScreenWidth();
            screenHeight = YWUtils.getScreenHeight();
            // 悬浮球是否已添加到 WindowManager 中
            dragging = YWUtils.isNotEmpty(getParent());
            /* 如果已在屏幕上，则先移除再走后续添加逻辑 */
            if (dragging && YWUtils.isEmpty(layoutParams)) {
                // Runs only when no position is already saved: it cancels a pending snap, keeps
                // the current window params, then removes the view synchronously.
                removeCallbacks(snapRunnable);
                layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                windowManager.removeViewImmediate(this);
            }
            if (visible) {
                // 悬浮球的参数
                WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
                wmParams.format = PixelFormat.RGBA_8888;
                // 设置悬浮球不可聚焦
                wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                wmParams.gravity = Gravity.LEFT | Gravity.TOP;
                if (YWUtils.isNotEmpty(layoutParams)) {
                    wmParams.x = layoutParams.x;
                    wmParams.y = layoutParams.y;
                } else {
                    // 设置初始位置
                    wmParams.x = (int) getX();
                    // With no saved position, x starts from the view's own x and y from a fifth of
                    // the screen height in portrait or half in landscape, for example 2340 / 5 =
                    // 468.
                    wmParams.y = screenHeight / (YWUtils.isPortrait() ? 5 : 2);
                }
                // Taken from the current activity on every show, so later updates and removals go
                // to that activity's window manager.
                windowManager = (WindowManager) LifecycleDispatcher.getCurrentActivity()
                        .getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(this, wmParams);
                // y is then moved to edgeRatio of the screen height whenever the two differ, so
                // the remembered ratio wins; for example, 2340 / 3 = 780 replaces 468.
                if (screenHeight * edgeRatio != wmParams.y) {
                    setY(screenHeight * edgeRatio);
                }
                // Posted rather than called directly, so snapToEdge runs on a later pass of the UI
                // loop, after the add.
                post(snapRunnable);
                layoutParams = null;
            }
            dragging = false;
        } catch (Throwable th) {
            YWLogger.e(th, "Floating ball operation failed");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size used for the edge and clamp math, taken as the smaller side of the laid-out view.
        ballSize = Math.min(getWidth(), getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are handled only while the view is in a window and not being re-added. Any other
        // action returns false so it passes through.
        if (YWUtils.isNotEmpty(getParent()) && !dragging) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return onTouchDown(event);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return onTouchUp(event);
                case MotionEvent.ACTION_MOVE:
                    return onTouchMove(event);
            }
        }
        return false;
    }

    private boolean onTouchDown(MotionEvent event) {
        WindowManager.LayoutParams wmParams = (WindowManager.LayoutParams) getLayoutParams();
        // Example: a touch at raw (120, 900) on a window at (0, 860) gives an offset of (120, 40).
        // moveTo later subtracts it, so the ball keeps the same grab point.
        touchOffsetX = (touchDownX = event.getRawX()) - wmParams.x;
        touchOffsetY = (touchDownY = event.getRawY()) - wmParams.y;
        // While touched, the ball is upright and opaque, and its horizontal position inside the
        // container is reset.
        setDefaultFloatingState(true);
        ballView.setX(0);
        return true;
    }

    @SuppressLint("RtlHardcoded")
    private boolean onTouchMove(MotionEvent event) {
        float moveX = event.getRawX();
        float moveY = event.getRawY();
        // Moves within 10px of the down point on both axes count as jitter, so the release can
        // still count as a tap.
        if (Math.abs(moveX - touchDownX) > 10 || Math.abs(moveY - touchDownY) > 10) {
            moveTo((int) (moveX - touchOffsetX), (int) (moveY - touchOffsetY));
        }

        return moved;
    }

    @SuppressLint("RtlHardcoded")
    private boolean onTouchUp(MotionEvent event) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        // Example: x 900 with ballSize 144 on a 1080px screen puts the center at 972, past 540, so
        // the ball goes to the right edge.
        onLeftEdge = layoutParams.x + ballSize / 2f < screenWidth / 2f;
        edgeRatio = layoutParams.y / (float) screenHeight;
        // A drag or a cancelled gesture snaps to an edge; a plain tap opens the menu and returns
        // false.
        if (moved || event.getAction() == MotionEvent.ACTION_CANCEL) {
            snapToEdge();
        } else {
            menu = new FloatingMenu();
            menu.showDialog();
            return false;
        }
        return moved;
    }

    /**
     * 移动到指定位置
     *
     * @param x x坐标
     * @param y y坐标
     */
    protected void moveTo(float x, float y){
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        layoutParams.x = (int) x;
        layoutParams.y = (int) y;
        updateLayout(layoutParams);
        moved = true;
    }

    /**
     * 恢复小球角度及位置
     */
    private void snapToEdge() {
        // Animates after a drag, or whenever isOffEdge is true. Otherwise it only reapplies the
        // resting look.
        if (moved || isOffEdge()) {
            if (YWUtils.isNotEmpty(snapAnimator)) {
                // Cancelling the previous animator stops two animations from writing params.x at
                // once.
                snapAnimator.cancel();
            }
            final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            // Target x is 0 on the left, or screenWidth - ballSize on the right, for example 1080
            // - 144 = 936.
            float endX = onLeftEdge ? 0 : screenWidth - ballSize;
            snapAnimator = ValueAnimator.ofFloat(params.x, endX).setDuration(200);
            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.x = (int) (float) animation.getAnimatedValue();
                    updateLayout(params);
                }
            });
            snapAnimator.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only after the ball reaches the edge does it take the tilted, faded look and
                    // slide halfway out.
                    animation.cancel();
                    setDefaultFloatingState(false);
                    slideAside();
                }
            });
            snapAnimator.start();
        } else if (ballView.getRotation() != ROTATE_ANGLE) {
            setDefaultFloatingState(false);
            slideAside();
        } else {
            slideAside();
        }

        // 恢复Y
        setY(screenHeight * edgeRatio);
        // Runs right after the animation starts, not when it ends, so y is restored and moved is
        // cleared at once.
        moved = false;
    }

    private void slideAside() {
        // Example: ballSize 144 on the left edge gives translationX -72, which puts half the ball
        // past the screen edge.
        int offset = (onLeftEdge ? -ballSize : ballSize) / 2;
        ballView.animate().translationX(offset).setListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.cancel();
            }
        }).start();
    }

    private void updateLayout(WindowManager.LayoutParams layoutParams) {
        try {
            // If the update fails, the params are kept as the saved position, which the next
            // setFloatingVisible uses.
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Throwable th) {
            /* 更新失败时保存参数 */
            this.layoutParams = layoutParams;
            YWLogger.w(th);
        }
    }

    @Override
    public void setY(float y) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        // Overrides View.setY to move the window and clamps y to [0, screenHeight - ballSize]; for
        // example, y 2300 on a 2340px screen with ballSize 144 becomes 2196.
        if (y < 0) {
            layoutParams.y = (int) Math.max(y, 0);
        } else {
            layoutParams.y = (int) Math.min(y, screenHeight - ballSize);
        }
        updateLayout(layoutParams);
    }

    private void setDefaultFloatingState(boolean closeState) {
        // closeState true is the touched look: upright and opaque. False is the resting look:
        // tilted toward the screen (+45 on the left, -45 on the right) at 0.6 alpha.
        ballView.setRotation(closeState ? 0 : (onLeftEdge ? 1 : -1) * ROTATE_ANGLE);
        ballView.setAlpha(closeState ? 1 : .6f);
    }

    private boolean isOffEdge() {
        int x = ((WindowManager.LayoutParams) getLayoutParams()).x;
        // True whenever x differs from the right-edge position screenWidth - ballSize, including x
        // = 0.
        return x != screenWidth - ballSize;
    }

    public void onFloatingToggled(boolean isOpen) {

    }

    public void onOffsetChanged(int pixs) {

    }

    public boolean isOnLeftEdge() {
        return onLeftEdge;
    }

    /**
     * Kept in a field so the same Runnable can be posted and later removed with removeCallbacks.
     */
    private final Runnable snapRunnable = new YWUtils.Worker() {
        @Override
        protected void onRunning() throws Throwable {
            snapToEdge();
        }
    };

    /**
     * A no-op base, so the listeners above override only onAnimationEnd.
     */
    private static class EmptyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
