/*
 * Drag-to-reorder ListView. A touch-down on a row's drag handle turns the row into a bitmap shown
 * in a separate translucent window. Later move events slide that window with the finger,
 * auto-scroll the list near its top and bottom thirds, and animate the rows the finger passes.
 * Each crossing is reported to the SortAdapter as a backup move, while the adapter's drag
 * position, hidden flag, slide distance and direction set how it draws rows. The flow is
 * onInterceptTouchEvent to start and onTouchEvent for moves, then stopDrag followed by onDragEnd
 * on up or cancel, which removes the window, restores the adapter backup and clears its drag
 * position.
 */
package com.qh.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.qh.qh2298seller.R;

/**
 * Rows are dragged by their ivDragImage handle while a bitmap of the row follows the finger in its
 * own window and neighbouring rows slide aside. The adapter must be a SortAdapter.
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class DragListView extends ListView {
    // Duration in milliseconds of each row's slide animation.
    private static final int ANIM_DURATION = 200;
    // moveState is -1 before the first step, 0 while positions increase and STATE_DECREASING while they
    // decrease.
    private static final int STATE_DECREASING = 1;

    // Message codes for the handler below; arg1 carries the y coordinate passed on to onDragMove
    // or onDragEnd.
    public static final int MSG_DROP = 0x1001; // 放下拖动的Item
    public static final int MSG_MOVE = 0x1002; // 移动Item

    private WindowManager windowManager;// windows窗口控制类
    private WindowManager.LayoutParams layoutParams;// 用于控制拖拽项的显示的参数

    private ImageView dragImageView;// 被拖拽的项，在window中显示的项,不光是拖拽过程中增加的一项，也是随着手指移动的一项

    // touchOffsetY and rawOffsetY together place the floating image at window y = touch y -
    // touchOffsetY + rawOffsetY. For example, a touch at y 150 in a row whose top is 120, in a
    // list starting 200 px down the screen, gives 150 - 30 + 200 = 320.
    private int touchOffsetY;// 用于确定拖拽项的位置
    private int rawOffsetY;// ListView在屏幕上的Y偏移
    private int scrollOffset;// 滚动偏移

    private int dragPosition;// 当前拖拽到的item对应的位置
    private int downPosition;// 用户按下的Item序号，刚开始拖拽的item对应的位置，即用户按下ListView的某项时对应的pos
    // Moves one row per step in updateDragPosition until it catches up with the row under the
    // finger.
    private int hoverPosition; // 手指拖动项处于的位置

    // Distance between the tops of the first two visible rows, measured once and used as the slide
    // distance for row animations. It stays 0 if fewer than two rows are on screen at that moment.
    private int itemSpacing = 0;
    private int moveStartPosition;
    private int moveEndPosition;
    // True while crossed rows are pushed out of their rest place. It flips to false when the
    // finger reverses, so the rows it crosses again slide back, and becomes true again once the
    // finger goes beyond downPosition.
    private boolean isForward = true;
    private int reserved;

    private int moveState = -1;

    private boolean isAnimating;
    private int targetPosition;
    private int firstVisiblePosition;

    // Top and bottom thirds of the list height; above upperBound or below lowerBound the list
    // auto-scrolls.
    private int upperBound, lowerBound;

    private DragInfo dragInfo;

    // Set once a handle press creates the floating image and cleared by stopDrag; while set,
    // further down events are not examined here.
    private boolean dragStarted = false;
    private boolean dropPending = false;
    private boolean spacingMeasured = false;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        dragInfo = new DragInfo();
        initWindowManager();
    }

    private void initWindowManager() {
        // noinspection ResourceType
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
    }

    // Runs on the first valid touch-down, once the list has a height and laid-out children.
    // spacingMeasured is never reset, so the first bounds and spacing are kept.
    private void measureSpacing() {
        spacingMeasured = true;
        upperBound = getHeight() / 3;
        lowerBound = getHeight() * 2 / 3;
        int[] firstLocation = new int[2];
        int[] secondLocation = new int[2];

        ViewGroup firstChild = (ViewGroup) getChildAt(0);
        ViewGroup secondChild = (ViewGroup) getChildAt(1);

        if (firstChild != null) {
            firstChild.getLocationOnScreen(firstLocation);
            if (secondChild != null) {
                secondChild.getLocationOnScreen(secondLocation);
                // Uses screen positions, so the spacing includes any divider; for example, tops at
                // 300 and 396 give 96.
                itemSpacing = Math.abs(secondLocation[1] - firstLocation[1]);
            }
        }
    }

    //
    // Step 1
    // 判断是否按入了拖动项
    //
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a fresh ACTION_DOWN with no drag, animation or drop in progress can start a drag;
        // all other events get normal ListView handling.
        if (ev.getAction() != MotionEvent.ACTION_DOWN || isAnimating || dragStarted || dropPending) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        dragPosition = pointToPosition(x, y);// 初始拖拽项
        downPosition = dragPosition;
        hoverPosition = dragPosition;
        // 判断点击位置是否对应有效的item
        if (dragPosition == AdapterView.INVALID_POSITION)
            return super.onInterceptTouchEvent(ev);

        if (!spacingMeasured)
            measureSpacing();

        //getFirstVisiblePosition()可见Item的开始序号，getChildAt(index)请求第index个可见项item
        ViewGroup clickItem = (ViewGroup) getChildAt(dragPosition
                - getFirstVisiblePosition());

        @SuppressWarnings("unchecked") SortAdapter adapter = (SortAdapter) getAdapter();
        dragInfo.item = adapter.getItem(dragPosition - getFirstVisiblePosition());

        touchOffsetY = y - clickItem.getTop();
        rawOffsetY = (int) (ev.getRawY() - y);

        View imageView = clickItem.findViewById(R.id.ivDragImage);
        // A drag starts only on a visible ivDragImage handle, when the touch x is no more than 20
        // px left of the handle's left edge.
        if (imageView != null && imageView.getVisibility() == VISIBLE
                && x > imageView.getLeft() - 20) {
            // Clears any old cache and sets the drag background before getDrawingCache builds a
            // new one, so the snapshot shows the row with bg_list_drag.
            clickItem.destroyDrawingCache();
            clickItem.setDrawingCacheEnabled(true);
            clickItem.setBackgroundResource(R.drawable.bg_list_drag);
            Bitmap bitmap = Bitmap.createBitmap(clickItem.getDrawingCache(true));
            // The adapter learns the dragged row and redraws before the image appears. saveBackup
            // runs last, so later moveBackupItem calls and restoreBackup in stopDrag work against
            // the state saved at drag start.
            disableAdapterDrag();
            adapter.setDragPosition(downPosition);
            adapter.notifyDataSetChanged();
            createDragImage(bitmap, y);
            dragStarted = true;
            adapter.saveBackup();
        }
        // Always false, so this method never takes the gesture from child views itself.
        return intercepted;
    }

    public Animation getScaleAnimation() {
        Animation animation = new ScaleAnimation(0, 0, 0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        return animation;
    }

    // Passes false to setDragHidden when a drag starts; resetAdapterState passes true when it
    // ends.
    private void disableAdapterDrag() {
        @SuppressWarnings("unchecked") SortAdapter adapter = (SortAdapter) getAdapter();
        adapter.setDragHidden(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = true;
        // Normal list touch handling applies unless a floating image exists for a valid position.
        if (dragImageView == null || dragPosition == AdapterView.INVALID_POSITION || isAnimating)
            return super.onTouchEvent(ev);
        int action = ev.getAction();
        // Each move first repositions the image and auto-scrolls, then updateDragPosition compares
        // the finger with hoverPosition.
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                int y = (int) ev.getY();
                onDragMove(y);
                updateDragPosition(y);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                int y = (int) ev.getY();
                // stopDrag comes first: it removes the window and restores the adapter backup
                // before onDragEnd clears the drag position and redraws.
                stopDrag();
                onDragEnd(y);
                break;
            }
        }
        // Consumes every event while dragging, so the list does not scroll or click under the
        // finger.
        return consumed;
    }

    private void swapItems(int i, int j) {
        @SuppressWarnings("unchecked") SortAdapter adapter = (SortAdapter) getAdapter();
        if (i != j) {
            adapter.moveBackupItem(i, j);
        }
    }

    // Acts only when the finger reaches a valid position other than hoverPosition. The backup move
    // is made once for the whole jump, while the loop steps hoverPosition one row at a time and
    // animates one row per step. For example, with hover 3 and the finger at 5, moving forward:
    // moveBackupItem(3, 5), then rows 4 and 5 slide up by itemSpacing.
    private void updateDragPosition(int y) {
        @SuppressWarnings("unchecked") SortAdapter adapter = (SortAdapter) getAdapter();
        // 获得手指当前所在的item对应的pos
        int currentPosition = pointToPosition(0, y);
        if (currentPosition != AdapterView.INVALID_POSITION && currentPosition != hoverPosition) {
            firstVisiblePosition = getFirstVisiblePosition();
            dragPosition = currentPosition;
            swapItems(hoverPosition, dragPosition);
            int movedItem = dragPosition - hoverPosition;
            int movedItemNum = Math.abs(dragPosition - hoverPosition);
            for (int i = 1; i <= movedItemNum; i++) {
                int moveY = 0;
                // 上移
                if (movedItem > 0) {
                    if (moveState == -1) {
                        moveState = 0;
                        isForward = true;
                    }
                    // Reversing from decreasing to increasing flips isForward, so the rows crossed
                    // again are slid back to rest.
                    if (moveState == STATE_DECREASING) {
                        moveStartPosition = currentPosition;
                        moveState = 0;
                        isForward = !isForward;
                    }
                    if (isForward) {
                        targetPosition = hoverPosition + 1;
                    } else if (downPosition < currentPosition) {
                        targetPosition = hoverPosition + 1;
                        isForward = !isForward;
                    } else {
                        // Otherwise the row at hoverPosition, pushed aside earlier, is the one
                        // that slides back.
                        targetPosition = hoverPosition;
                    }
                    moveY -= itemSpacing;
                    hoverPosition++;
                } else {
                    // 下移
                    if (moveState == -1) {
                        moveState = STATE_DECREASING;
                        isForward = true;
                    }
                    // Mirror of the increasing branch, with signs and comparisons reversed.
                    if (moveState == 0) {
                        moveEndPosition = currentPosition;
                        moveState = STATE_DECREASING;
                        isForward = !isForward;
                    }
                    if (isForward) {
                        targetPosition = hoverPosition - 1;
                    } else if (downPosition > currentPosition) {
                        targetPosition = hoverPosition - 1;
                        isForward = !isForward;
                    } else {
                        targetPosition = hoverPosition;
                    }
                    moveY += itemSpacing;
                    hoverPosition--;
                }
                int firstVisPos = getFirstVisiblePosition();
                adapter.setSlideDistance(itemSpacing);
                adapter.setSortEnabled(isForward);
                adapter.setMoveDirection(moveState);
                ViewGroup nextChild = (ViewGroup) getChildAt(targetPosition - firstVisPos);
                Animation moveAnimation;
                // Forward moves animate from rest to moveY and hold that offset; backward moves
                // start at the opposite offset and end at rest. With spacing 96, moving up the
                // list pushes a row down 96, and retracing starts it at 96 and returns it to 0.
                if (isForward) {
                    moveAnimation = createSlideInAnimation(0, moveY);
                } else
                    moveAnimation = createSlideOutAnimation(0, -moveY);
                nextChild.startAnimation(moveAnimation);
            }
        }
    }

    // Clears the adapter's drag position with -1 and passes true to setDragHidden, then redraws so
    // rows draw normally.
    private void resetAdapterState(int x, int y) {
        @SuppressWarnings("unchecked") SortAdapter adapter = (SortAdapter) getAdapter();
        adapter.setDragPosition(-1);
        adapter.setDragHidden(true);
        adapter.notifyDataSetChanged();
    }

    // The window is neither focusable nor touchable, so touches keep reaching the list; its alpha
    // of 0.8 at creation becomes 1 on the first move.
    private void createDragImage(Bitmap bm, int y) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.y = y - touchOffsetY + rawOffsetY;
        layoutParams.x = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.windowAnimations = 0;
        layoutParams.alpha = 0.8f;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        windowManager.addView(imageView, layoutParams);
        dragImageView = imageView;
    }

    //
    // Step 2:
    // 执行拖动项已被拖动到某点y时执行操作
    //
    public void onDragMove(int y) {
        // The image is not moved where the row's top would fall above the list's top, but
        // auto-scroll still runs.
        int pos = y - touchOffsetY;
        if (dragImageView != null && pos >= 0) {
            layoutParams.alpha = 1;
            layoutParams.y = y - touchOffsetY + rawOffsetY;
            windowManager.updateViewLayout(dragImageView, layoutParams);// 拖动过程中显示在window中的项目图片根据手指所处不同位置而产生上下移动
        }
        autoScroll(y);// 自动滚动。
    }

    //
    // Step 3：
    // 进行自动滚动实现
    //
    public void autoScroll(int y) {
        // Scroll speed grows with the distance past a bound. For example, with height 900 (bounds
        // 300 and 600), y 100 gives (300 - 100) / 10 + 1 = 21, and y 850 gives -(850 - 600 + 1) /
        // 10 = -25.
        if (y < upperBound) {
            scrollOffset = (upperBound - y) / 10 + 1;
        } else if (y > lowerBound) {
            scrollOffset = -(y - lowerBound + 1) / 10;
        } else
            scrollOffset = 0;

        // get the view to manipulate
        View view = getChildAt(dragPosition - getFirstVisiblePosition());

        // 让对应item改变位置:上移或下移
        setSelectionFromTop(dragPosition, view.getTop() + scrollOffset);
    }

    //
    // Step 4:
    // 停止拖动项的relase动作
    //

    public void stopDrag() {
        // Resets the direction state for the next drag and restores the adapter's saved backup.
        dragStarted = false;
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
        isForward = true;
        moveState = -1;
        @SuppressWarnings("unchecked") SortAdapter adapter = (SortAdapter) getAdapter();
        adapter.setMoveDirection(moveState);
        adapter.restoreBackup();
    }

    //
    // Step 5：
    // 放下拖動項，且放下後斷開與所在item的聯繫
    //
    public void onDragEnd(int moveY) {
        resetAdapterState(0, moveY);
    }

    // Moves from rest to (x, y) and holds there; the accelerate interpolator set last replaces the
    // first one.
    private Animation createSlideInAnimation(int x, int y) {
        TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, y);
        animate.setInterpolator(new AccelerateDecelerateInterpolator());
        animate.setFillAfter(true);
        animate.setDuration(ANIM_DURATION);
        animate.setInterpolator(new AccelerateInterpolator());
        return animate;
    }

    // Reverse of the slide-in: starts offset by (x, y) and ends at rest.
    private Animation createSlideOutAnimation(int x, int y) {
        TranslateAnimation animate = new TranslateAnimation(Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, y, Animation.RELATIVE_TO_SELF, 0);
        animate.setInterpolator(new AccelerateDecelerateInterpolator());
        animate.setFillAfter(true);
        animate.setDuration(ANIM_DURATION);
        animate.setInterpolator(new AccelerateInterpolator());
        return animate;
    }

    //
    // Step 6:
    // handler方法
    //
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Lets other code post MSG_MOVE or MSG_DROP with y in arg1 instead of calling the drag
            // methods directly. A drop keeps the same stopDrag-then-onDragEnd order as a touch up.
            switch (msg.what) {
                case MSG_MOVE:
                    onDragMove(msg.arg1);
                    break;
                case MSG_DROP:
                    stopDrag();
                    onDragEnd(msg.arg1);
                    break;
            }
        }

    };

    // item holds the adapter item looked up at touch-down.
    public class DragInfo {
        public Object item;
        public ImageView imageView;
    }
}
