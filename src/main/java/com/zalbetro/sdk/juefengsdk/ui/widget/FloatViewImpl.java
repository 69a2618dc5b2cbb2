/*
 * Shows a draggable floating button as two application-level windows that share one
 * WindowManager.LayoutParams: a small button window stacked over a wider window holding the item
 * bar. A five-state machine (HIDE, WAIT, STANDBY, EXPANDED, DRAG) drives it. transit() picks a
 * transition method for each allowed state pair. Each transition sets mTransitting, runs an
 * animation and, when it ends, commits mDstState into mCurState and often queues a delayed
 * AUTO_TRANSIT message that moves STANDBY to WAIT or EXPANDED to STANDBY. Touches on the button
 * start drags and taps. Callers reach it through getInstance, then showFloat, hideFloat or
 * removeFloat.
 */
package com.zalbetro.sdk.juefengsdk.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.RectEvaluator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalbetro.sdk.juefengsdk.base.utils.ActivityNavigator;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.interf.JfMarkerInterface;
import com.zalbetro.sdk.juefengsdk.ui.activity.WebViewActivity;

public class FloatViewImpl implements JfMarkerInterface {
    protected static final String TAG = FloatViewImpl.class.getSimpleName();
    /**
     * Single shared instance. removeFloat clears it, so the next getInstance builds a fresh object
     * with the caller's context.
     */
    private static FloatViewImpl instance = null;
    /**
     * Only message code handled by mHandler. It is sent AUTO_TRANSIT_DELAY milliseconds (3 s)
     * after a state settles.
     */
    private static final int AUTO_TRANSIT = 1;
    private static final long AUTO_TRANSIT_DELAY = 3000;
    private Context mContext;
    private FrameLayout mFloatLayout;
    private FrameLayout mFloatLayout2;
    /**
     * Created once and reused across hide/show cycles, so the last y position, gravity and side
     * persist. Both windows and mFLAnimator mutate this same object.
     */
    private LayoutParams mFLParams;
    private ImageView mFloatView2;
    private ImageView mFloatView;
    private LinearLayout mFloatViewBar;
    private LinearLayout mFloatViewBar2;
    private WindowParamsAnimator mFLAnimator;
    private FloatViewMarginTarget mFVAnimator;
    /**
     * Edge the windows are anchored to. With Gravity.RIGHT, mFLParams.x is the distance from the
     * right screen edge, so drag deltas are mirrored.
     */
    private boolean mLeft = true;
    private boolean mHideIdentify = false;
    private float mDragStartX, mDragStartY;
    private int mDragStartLayoutX, mDragStartLayoutY;
    /**
     * Natural widths from an UNSPECIFIED measure in initUI. They are the end points of the
     * clip-bounds expand/collapse animations.
     */
    private int mExpandedWidth;
    private int mCollapsedWidth;
    private int mFloatViewBarHeight;
    /**
     * Target state of the running transition. Copied into mCurState only when that transition
     * finishes.
     */
    private FloatViewState mDstState;
    private FloatViewState mCurState = FloatViewState.HIDE;
    /**
     * True while an animation runs. transit() and ACTION_DOWN refuse new work until the end
     * callback clears it.
     */
    private boolean mTransitting = false;
    /**
     * Screen size captured once in initUI. It is used to decide which half of the screen a dropped
     * button lands on.
     */
    private Point mWinSize = new Point();
    private WindowManager mWindowManager;
    private LinearLayout mFloatItemUser2;
    private LinearLayout mFloatItemGift2;
    private LinearLayout mFloatItemService2;

    /**
     * 初始化
     *
     * @param context
     */
    private FloatViewImpl(Context context) {
        this.mContext = context;
        // Provisional value only. initUI replaces it with the measured height of the collapsed
        // layout.
        this.mFloatViewBarHeight = dip2px(context, 48);
    }

    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 48 dp at
        // density 2.0 gives 96.5, which truncates to 96.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Synchronized lazy creation. A context passed after the first call is ignored until
     * removeFloat resets the instance.
     */
    public static synchronized FloatViewImpl getInstance(Context context) {
        if (instance == null) {
            instance = new FloatViewImpl(context);
        }
        return instance;
    }

    private void createFloatView() {
        // A non-null mFloatLayout means both windows are already attached, so repeated showFloat
        // calls skip creation.
        if (null == mFloatLayout) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (mFLParams == null) {
                mFLParams = new LayoutParams();
                mFLParams.type = LayoutParams.TYPE_APPLICATION;
                mFLParams.format = PixelFormat.RGBA_8888;
                mFLParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
                // Anchor to the top edge and the current side. x and y are then offsets from that
                // corner: 0 px from the side and 100 px down.
                mFLParams.gravity = Gravity.TOP | (mLeft ? Gravity.LEFT : Gravity.RIGHT);
                mFLParams.x = 0;
                mFLParams.y = 100;
                mFLParams.width = LayoutParams.WRAP_CONTENT;
                mFLParams.height = LayoutParams.WRAP_CONTENT;
            }
            LayoutInflater inflate = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Both windows inflate the same layout. The top one later has its item bar hidden, and
            // the bottom one keeps the bar for expansion.
            mFloatLayout = (FrameLayout) inflate.inflate(ResourceUtils.getLayoutId(mContext, "jf_sdk_float_layout"), null);
            mFloatLayout2 = (FrameLayout) inflate.inflate(ResourceUtils.getLayoutId(mContext, "jf_sdk_float_layout"), null);
            //底部浮层需首先添加
            mWindowManager.addView(mFloatLayout2, mFLParams);
            mFloatLayout2.setVisibility(View.GONE);
            // Added after mFloatLayout2, so the small button window sits over the bar window.
            mWindowManager.addView(mFloatLayout, mFLParams);
            initUI();
            // Resetting to HIDE here makes the following transit(STANDBY) in showFloat take
            // _HIDE_to_STANDBY. mCurState is otherwise left at whatever state it held when
            // hideFloat ran.
            mCurState = FloatViewState.HIDE;
            mFloatLayout.setVisibility(View.GONE);
        }
    }

    private void initUI() {
        mWindowManager.getDefaultDisplay().getSize(mWinSize);
        // Views with the same id are looked up in each inflated copy. The plain names belong to
        // the top window and the "2" names to the bottom window.
        mFloatView = (ImageView) mFloatLayout.findViewById(ResourceUtils.getId(mContext, "jf_sdk_iv_float"));
        mFloatView2 = (ImageView) mFloatLayout2.findViewById(ResourceUtils.getId(mContext, "jf_sdk_iv_float"));
        mFloatViewBar = (LinearLayout) mFloatLayout.findViewById(ResourceUtils.getId(mContext, "jf_sdk_item_lay"));
        mFloatViewBar2 = (LinearLayout) mFloatLayout2.findViewById(ResourceUtils.getId(mContext, "jf_sdk_item_lay"));


        mFloatItemUser2 = (LinearLayout) mFloatLayout2.findViewById(ResourceUtils.getId(mContext, "jf_sdk_float_item_user_lay"));
        mFloatItemGift2 = (LinearLayout) mFloatLayout2.findViewById(ResourceUtils.getId(mContext, "jf_sdk_float_item_gift_lay"));
        mFloatItemService2 = (LinearLayout) mFloatLayout2.findViewById(ResourceUtils.getId(mContext, "jf_sdk_float_item_server_lay"));

        // The animator binds to this particular mFloatLayout, so each createFloatView builds a new
        // one for the new window.
        mFLAnimator = new WindowParamsAnimator(mFloatLayout, mFLParams);
        mFVAnimator = new FloatViewMarginTarget(mFloatView);
        // Must precede the measure below, so that mCollapsedWidth covers the button alone and
        // excludes the bar.
        mFloatViewBar.setVisibility(View.GONE);
        // When anchored right, left and right padding are swapped so the bar mirrors toward the
        // screen centre. _DRAG_to_STANDBY swaps them again whenever the side flips.
        if (!mLeft) {
            final int pl = mFloatViewBar2.getPaddingLeft();
            final int pr = mFloatViewBar2.getPaddingRight();
            mFloatViewBar2.setPadding(pr, 0, pl, 0);
        }
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mFloatView2.getLayoutParams();
        flp.gravity = mLeft ? Gravity.LEFT : Gravity.RIGHT;
        mFloatView2.setLayoutParams(flp);
        // An UNSPECIFIED measure yields each layout's natural size before any window layout pass.
        // For example, a 300 px expanded width and a 96 px collapsed width give the clip
        // rectangles used in the expand and collapse animations.
        mFloatLayout2.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mExpandedWidth = mFloatLayout2.getMeasuredWidth();
        mFloatLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mCollapsedWidth = mFloatLayout.getMeasuredWidth();
        mFloatViewBarHeight = mFloatLayout.getMeasuredHeight();
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Returning false here declines the gesture, so no MOVE or UP for this
                        // touch arrive while an animation runs.
                        if (mTransitting) return false;
                        // Drag origin is recorded only in STANDBY, because only STANDBY may turn
                        // into DRAG.
                        if (mCurState == FloatViewState.STANDBY) {
                            mDragStartX = event.getRawX();
                            mDragStartY = event.getRawY();
                            mDragStartLayoutX = mFLParams.x;
                            mDragStartLayoutY = mFLParams.y;
                        }
                    }
                    // Consuming DOWN is required to receive the later MOVE and UP events of the
                    // same gesture.
                    return true;
                    case MotionEvent.ACTION_MOVE: {
                        final float x = event.getRawX(); // stable relative to device
                        final float y = event.getRawY();
                        float dx = x - mDragStartX;
                        final float dy = y - mDragStartY;
                        if (mCurState != FloatViewState.DRAG) {
                            // A 6 px slop keeps small finger jitter on a tap from becoming a drag.
                            if (mCurState == FloatViewState.STANDBY &&
                                    (Math.abs(dx) > 6 || Math.abs(dy) > 6)) {
                                mCurState = FloatViewState.DRAG;
                            }
                        }
                        if (mCurState == FloatViewState.DRAG) {
                            // Raw coordinates grow rightward, but a right-anchored x grows
                            // leftward. For example, moving 50 px left gives dx = -50, negated to
                            // +50, pushing the window 50 px further from the right edge.
                            if (!mLeft) dx = -dx;
                            // Updates the shared params and moves only the top window. The bar
                            // window catches up when _DRAG_to_STANDBY ends.
                            mFLAnimator.setTranslation(mDragStartLayoutX + dx,
                                    mDragStartLayoutY + dy);
                            return true;
                        }
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                        if (mCurState == FloatViewState.DRAG) {
                            // A cancelled drag still snaps to the nearest edge, so the button is
                            // never left mid-screen in DRAG.
                            transit(FloatViewState.STANDBY);
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (mCurState == FloatViewState.DRAG) {
                            transit(FloatViewState.STANDBY);
                            return true;
                        }
                        // getX/getY are relative to the touched button. An UP released outside the
                        // collapsed button area falls through and returns false.
                        if (event.getX() < 0 || event.getX() > mCollapsedWidth ||
                                event.getY() < 0 || event.getY() > mFloatViewBarHeight) {
                            // outside of view bar, ignore
                            break;
                        }
                        // A tap in EXPANDED or WAIT returns to STANDBY. A tap in STANDBY opens
                        // the item bar, whose user item opens the user centre.
                        switch (mCurState) {
                            case EXPANDED:
                            case WAIT:
                                transit(FloatViewState.STANDBY);
                                return true;
                            case STANDBY:
                                transit(FloatViewState.EXPANDED);
                                return true;
                        }
                    }
                    break;
                }
                return false;
            }
        });
        //       item click
        mFloatItemGift2.setOnClickListener(mFloatItemClickListener);
        mFloatItemService2.setOnClickListener(mFloatItemClickListener);
        mFloatItemUser2.setOnClickListener(mFloatItemClickListener);

    }

    private void transit(FloatViewState st) {
        // Requests arriving mid-animation are dropped, not queued. Only the listed state pairs do
        // anything; any other pair, such as WAIT to EXPANDED, is a no-op.
        if (mTransitting) return;
        switch (st) {
            case STANDBY:
                switch (mCurState) {
                    case HIDE:
                        _HIDE_to_STANDBY();
                        break;
                    case WAIT:
                        _WAIT_to_STANDBY();
                        break;
                    case DRAG:
                        _DRAG_to_STANDBY();
                        break;
                    case EXPANDED:
                        _EXPANDED_to_STANDBY();
                        break;
                }
                break;
            case WAIT:
                if (mCurState == FloatViewState.STANDBY)
                    _STANDBY_to_WAIT();
                break;
            case EXPANDED:
                if (mCurState == FloatViewState.STANDBY)
                    _STANDBY_to_EXPANDED();
                break;
        }
    }

    private void _resetFVMargin() {
        // Below API 21 the slide animations move the button by its margins instead of
        // translationX. This puts both margins back to 0 after a snap or show.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            MarginLayoutParams lp = (MarginLayoutParams) mFloatView.getLayoutParams();
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            mFloatView.setLayoutParams(lp);
        }
    }

    enum FloatViewState {
        HIDE, WAIT, STANDBY, EXPANDED, DRAG
    }

    /**
     * Completes synchronously with no animation, so the mTransitting flag is set and cleared
     * within the call. It pins x to the edge, pushes the params to both windows so the hidden bar
     * window shares the position, and arms the 3 s auto-transit.
     */
    private void _HIDE_to_STANDBY() {
        mTransitting = true;
        mDstState = FloatViewState.STANDBY;
        mHandler.removeMessages(AUTO_TRANSIT);
        mFloatLayout.setVisibility(View.VISIBLE);
        mFLParams.x = 0;
        mWindowManager.updateViewLayout(mFloatLayout, mFLParams);
        mTransitting = false;
        mCurState = mDstState;
        if (null != mFloatLayout) {
            mWindowManager.updateViewLayout(mFloatLayout, mFLParams);
        }
        if (null != mFloatLayout2) {
            mWindowManager.updateViewLayout(mFloatLayout2, mFLParams);
        }
        _resetFVMargin();
        Message msg = mHandler.obtainMessage(AUTO_TRANSIT);
        mHandler.sendMessageDelayed(msg, AUTO_TRANSIT_DELAY);
    }

    private void _WAIT_to_STANDBY() {
        mTransitting = true;
        mDstState = FloatViewState.STANDBY;
        mHandler.removeMessages(AUTO_TRANSIT);
        // WAIT switches to a side-specific image with a grayscale filter. Returning restores the
        // normal image and removes the filter from the top button.
        mFloatView.setImageResource(ResourceUtils.getDrawableId(mContext, "sdk_floatpoint_logo"));
        mFloatView2.setImageResource(ResourceUtils.getDrawableId(mContext, "sdk_floatpoint_logo"));
        mFloatView.setColorFilter(null);
        ObjectAnimator move;
        // Slides in from half hidden. For example, a 96 px bar height starts at -48 on the left or
        // +48 on the right and moves to 0 over 300 ms.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            //v21以下用margin动画
            move = ObjectAnimator.ofFloat(mFVAnimator,
                    mLeft ? "leftMargin" : "rightMargin", -mFloatViewBarHeight / 2, 0);
        } else {
            move = ObjectAnimator.ofFloat(mFloatLayout, "translationX",
                    mLeft ? -mFloatViewBarHeight / 2 : mFloatViewBarHeight / 2, 0);
        }
        move.setDuration(300);
        move.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The 3 s countdown restarts only after the slide, so the button re-dims 3 s after
                // it becomes fully visible.
                mTransitting = false;
                mCurState = mDstState;
                Message msg = mHandler.obtainMessage(AUTO_TRANSIT);
                mHandler.sendMessageDelayed(msg, AUTO_TRANSIT_DELAY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        move.start();
    }

    /**
     * Entered from the auto-transit message after 3 s in STANDBY. The grey side image is applied
     * immediately.
     */
    private void _STANDBY_to_WAIT() {
        mTransitting = true;
        mDstState = FloatViewState.WAIT;
        mHandler.removeMessages(AUTO_TRANSIT);
        mFloatView.setImageResource(ResourceUtils.getDrawableId(mContext, mLeft ? "sdk_floatpoint_logo_left" : "sdk_floatpoint_logo_right"));
        mFloatView2.setImageResource(ResourceUtils.getDrawableId(mContext, mLeft ? "sdk_floatpoint_logo_left" : "sdk_floatpoint_logo_right"));
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 renders the top button in greyscale. Only mFloatView gets the filter.
        matrix.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        mFloatView.setColorFilter(cf);
        ObjectAnimator move;
        // Both branches animate from 0 to 0, so nothing moves. The 300 ms animator only delays the
        // commit of WAIT, and no further auto-transit is queued from WAIT.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            move = ObjectAnimator.ofFloat(mFVAnimator,
                    mLeft ? "leftMargin" : "rightMargin", 0, 0);
        } else {
            move = ObjectAnimator.ofFloat(mFloatLayout, "translationX",
                    mLeft ? 0 : 0, 0);
        }
        move.setDuration(300);
        move.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTransitting = false;
                mCurState = mDstState;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        move.start();
    }

    /**
     * Animates View.setClipBounds through the "clipBounds" property, which needs API 18. It
     * shrinks the visible part of the bar to half the collapsed button on the anchored side. For
     * example, with a 300 px expanded width and 96 px collapsed width, the left side goes from
     * (0,0,300,96) to (0,0,48,96) and the right side to (252,0,300,96).
     */
    @TargetApi(18)
    private void _EXPANDED_to_STANDBY() {
        mTransitting = true;
        mDstState = FloatViewState.STANDBY;
        mHandler.removeMessages(AUTO_TRANSIT);
        ObjectAnimator collapse = ObjectAnimator.ofObject(mFloatViewBar2, "clipBounds", new RectEvaluator(),
                new Rect(0, 0, mExpandedWidth, mFloatViewBarHeight),
                mLeft ? new Rect(0, 0, mCollapsedWidth / 2, mFloatViewBarHeight) :
                        new Rect(mExpandedWidth - mCollapsedWidth / 2, 0, mExpandedWidth, mFloatViewBarHeight));
        collapse.setDuration(500);
        collapse.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTransitting = false;
                mCurState = mDstState;
                //动画完成隐藏底部浮层，展示小浮层
                if (null != mFloatLayout2) {
                    // The bar window is hidden only after the clip has shrunk, so the collapse is
                    // visible before the window disappears.
                    mFloatLayout2.setVisibility(View.GONE);
                }
                Message msg = mHandler.obtainMessage(AUTO_TRANSIT);
                mHandler.sendMessageDelayed(msg, AUTO_TRANSIT_DELAY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        collapse.start();
    }

    @TargetApi(18)
    private void _STANDBY_to_EXPANDED() {
        //首先显示底部浮层
        mFloatLayout2.setVisibility(View.VISIBLE);
        mTransitting = true;
        mDstState = FloatViewState.EXPANDED;
        mHandler.removeMessages(AUTO_TRANSIT);
        // Reverse of the collapse: the clip starts at the half-button strip on the anchored side
        // and grows to the full bar width. The top button window stays visible above it.
        ObjectAnimator expand = ObjectAnimator.ofObject(mFloatViewBar2, "clipBounds", new RectEvaluator(),
                mLeft ? new Rect(0, 0, mCollapsedWidth / 2, mFloatViewBarHeight) :
                        new Rect(mExpandedWidth - mCollapsedWidth / 2, 0, mExpandedWidth, mFloatViewBarHeight),
                new Rect(0, 0, mExpandedWidth, mFloatViewBarHeight));
        expand.setDuration(500);
        expand.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTransitting = false;
                mCurState = mDstState;
                // An expanded bar left untouched collapses back to STANDBY 3 s after opening,
                // through the handler.
                Message msg = mHandler.obtainMessage(AUTO_TRANSIT);
                mHandler.sendMessageDelayed(msg, AUTO_TRANSIT_DELAY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expand.start();
    }

    private void _DRAG_to_STANDBY() {
        mTransitting = true;
        mDstState = FloatViewState.STANDBY;
        mHandler.removeMessages(AUTO_TRANSIT);
        // Snapping uses the button centre, x plus half the bar height, measured from the anchored
        // edge. With a 1080 px screen, a 96 px bar and a left-anchored x of 700, the centre is 748
        // > 540, so the button moves to the right side.
        boolean lastState = mLeft;
        if (!mLeft && mFLParams.x + mFloatViewBarHeight / 2 < mWinSize.x / 2 ||
                mLeft && mFLParams.x + mFloatViewBarHeight / 2 > mWinSize.x / 2) {
            mLeft = false;
        } else {
            mLeft = true;
        }
        if (lastState != mLeft) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mFloatView2.getLayoutParams();
            flp.gravity = mLeft ? Gravity.LEFT : Gravity.RIGHT;
            mFloatView2.setLayoutParams(flp);
            final int pl = mFloatViewBar2.getPaddingLeft();
            final int pr = mFloatViewBar2.getPaddingRight();
            mFloatViewBar2.setPadding(pr, 0, pl, 0);
            mFLParams.gravity = Gravity.TOP | (mLeft ? Gravity.LEFT : Gravity.RIGHT);
            // Mirrors x into the new edge's frame so the window does not jump when gravity flips.
            // In the example, 1080 - 700 - 96 = 284 px from the right.
            mFLParams.x = mWinSize.x - mFLParams.x - mFloatViewBarHeight;
        }
        // Drives mFLAnimator.setTranslationX from the current x to 0, updating params.x and the
        // top window every frame, so the button slides flush against the edge in 300 ms.
        ObjectAnimator move = ObjectAnimator.ofFloat(mFLAnimator, "translationX", mFLParams.x, 0);
        move.setDuration(300);
        move.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTransitting = false;
                mCurState = mDstState;
                // hideFloat may have removed the windows while the slide ran.
                if (null == mFloatLayout) return;
                // The bar window was not moved during the drag or slide. Both windows get the
                // final params here so they line up again.
                mWindowManager.updateViewLayout(mFloatLayout, mFLParams);
                mWindowManager.updateViewLayout(mFloatLayout2, mFLParams);
                _resetFVMargin();
                Message msg = mHandler.obtainMessage(AUTO_TRANSIT);
                mHandler.sendMessageDelayed(msg, AUTO_TRANSIT_DELAY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        move.start();
    }

    @Override
    public void hideIdentify() {
        this.mHideIdentify = true;
    }

    @Override
    public void openUCenter() {
        // Opening the user centre only removes the floating windows, and opening identification
        // below does the same. Neither method shows anything itself.
        hideFloat();
    }

    @Override
    public void openIdentify() {
        hideFloat();
    }

    @Override
    public void removeFloat() {
        hideFloat();
        // After this, showFloat on the old reference is a no-op because instance is null, so
        // callers must fetch a new instance.
        instance = null;
    }

    @Override
    public void showFloat() {
        // Creates the windows if needed, then shows the button through HIDE to STANDBY. On an
        // already showing button in another state, the transit follows that state's route instead.
        if (null != instance) {
            createFloatView();
            transit(FloatViewState.STANDBY);
        }
    }

    @Override
    public void hideFloat() {
        // A null token removes every pending message, so no auto-transit runs against removed
        // windows.
        mHandler.removeCallbacksAndMessages(null);
        if (null != mFloatLayout) {
            if (mWindowManager == null) {
                mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            }
            // Both windows are removed and the references cleared, so the next showFloat rebuilds
            // them. mFLParams and mLeft are kept.
            mWindowManager.removeView(mFloatLayout);
            mWindowManager.removeView(mFloatLayout2);
            mFloatLayout = null;
            mFloatLayout2 = null;
        }
    }

    /**
     * Built when the instance is constructed, so messages are handled on that thread's looper.
     * Each AUTO_TRANSIT message steps the state one level down: EXPANDED to STANDBY, then STANDBY
     * to WAIT.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_TRANSIT:
                    switch (mCurState) {
                        case STANDBY:
                            transit(FloatViewState.WAIT);
                            break;
                        case EXPANDED:
                            transit(FloatViewState.STANDBY);
                            break;
                    }
                    break;
            }
        }
    };
    // 浮层 item 点击事件
    private View.OnClickListener mFloatItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == mFloatItemUser2.getId()) {
                hideFloat();
                // 跳转个人中心
                if (UserPrefs.hasSession()) {
                    ActivityNavigator.navigateTo(mContext, WebViewActivity.class, "URL", "https://api.gamesdk.example/view/html/userCenter.html?");
                } else {
                    ToastUtils.showToast("请先登录");
                }
            } else if (v.getId() == mFloatItemGift2.getId()) {
                hideFloat();
                // 跳转礼包中心
                if (UserPrefs.hasSession()) {
                    ActivityNavigator.navigateTo(mContext, WebViewActivity.class, "URL", "https://api.gamesdk.example/view/html/giftCenter.html?");
                } else {
                    ToastUtils.showToast("请先登录");
                }
            } else if (v.getId() == mFloatItemService2.getId()) {
                hideFloat();
                // 跳转帮助中心
                if (UserPrefs.hasSession()) {
                    ActivityNavigator.navigateTo(mContext, WebViewActivity.class, "URL", "https://api.gamesdk.example/view/html/serviceCenter.html?");
                } else {
                    ToastUtils.showToast("请先登录");
                }
            }
        }
    };

    /**
     * Lets ObjectAnimator animate a view's margins by property name. "leftMargin" and
     * "rightMargin" resolve to these setters, and each float value is truncated to whole pixels.
     */
    private class FloatViewMarginTarget {
        private View mView;

        public FloatViewMarginTarget(View v) {
            this.mView = v;
        }

        public void setLeftMargin(float m) {
            MarginLayoutParams lp = (MarginLayoutParams) mView.getLayoutParams();
            lp.leftMargin = (int) m;
            if (mView != null) mView.setLayoutParams(lp);
        }

        public void setRightMargin(float m) {
            MarginLayoutParams lp = (MarginLayoutParams) mView.getLayoutParams();
            lp.rightMargin = (int) m;
            if (mView != null) mView.setLayoutParams(lp);
        }
    }

    /**
     * Adapter that lets ObjectAnimator and the drag code move a window by changing LayoutParams
     * fields. Property names such as "translationX" map to these setters, and values are truncated
     * to int.
     */
    private class WindowParamsAnimator {
        private View mView;
        private LayoutParams mParams;

        public WindowParamsAnimator(View v, LayoutParams lp) {
            this.mView = v;
            this.mParams = lp;
        }

        public void setTranslationX(float x) {
            // Writes into the shared mFLParams, so the bar window's stored position changes too
            // even though only mView is relaid here.
            this.mParams.x = (int) x;
            // The WindowManager update is skipped when the view has no parent. The field write
            // above still takes effect and is applied at the next update.
            if (mView != null && mView.getParent() != null && mParams != null) {
                mWindowManager.updateViewLayout(mView, mParams);
            }
        }

        public void setTranslationY(float y) {
            this.mParams.y = (int) y;
            if (mView != null && mView.getParent() != null && mParams != null) {
                mWindowManager.updateViewLayout(mView, mParams);
            }
        }

        public void setTranslation(float x, float y) {
            this.mParams.x = (int) x;
            this.mParams.y = (int) y;
            if (mView != null && mView.getParent() != null && mParams != null) {
                mWindowManager.updateViewLayout(mView, mParams);
            }
        }

        public void setWidth(float w) {
            this.mParams.width = (int) w;
            if (mView != null && mView.getParent() != null && mParams != null) {
                mWindowManager.updateViewLayout(mView, mParams);
            }
        }

        public void setHeight(float h) {
            this.mParams.height = (int) h;
            if (mView != null && mView.getParent() != null && mParams != null) {
                mWindowManager.updateViewLayout(mView, mParams);
            }
        }
    }

}
