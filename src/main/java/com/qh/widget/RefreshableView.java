/*
 * Pull-to-refresh container: a vertical LinearLayout that puts an inflated header at child index 0
 * and expects its second child to be a ListView, whose touches it handles. The first changed
 * layout hides the header by giving it a negative top margin equal to the header height dimension.
 * onTouch then follows drags while the list is at its top, moving that margin by half the finger
 * distance and switching between pull and release states. Letting go after the margin has passed
 * zero enters the refreshing state and calls the listener. The caller must then call
 * onRefreshComplete, which stores the time under a per-screen key and starts RefreshTask to slide
 * the header back.
 */
package com.qh.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qh.qh2298seller.R;

public class RefreshableView extends LinearLayout implements View.OnTouchListener {
    /**
     * Values held by state and lastState; STATUS_REFRESH_FINISHED is both the starting value and
     * the value set once the header has slid back.
     */
    public static final int STATUS_PULL_TO_REFRESH = 0;
    public static final int STATUS_RELEASE_TO_REFRESH = 1;
    public static final int STATUS_REFRESHING = 2;
    public static final int STATUS_REFRESH_FINISHED = 3;
    /**
     * Pixels added to the top margin on each RefreshTask step; it is negative so the header moves
     * up, e.g. from 0 with minTopMargin -60 it publishes -20 and -40, then ends at -60.
     */
    public static final int SCROLL_SPEED = -20;
    /**
     * Buckets for the elapsed-time label; a month is counted as 30 days and a year as 12 such
     * months, so 360 days.
     */
    public static final long ONE_MINUTE_MS = 60 * 1000;
    public static final long ONE_HOUR_MS = ONE_MINUTE_MS * 60;
    public static final long ONE_DAY_MS = ONE_HOUR_MS * 24;
    public static final long ONE_MONTH_MS = ONE_DAY_MS * 30;
    public static final long ONE_YEAR_MS = ONE_MONTH_MS * 12;

    /**
     * keySuffix is appended by string concatenation, so with the default suffix -1 the key is
     * "updated_at-1".
     */
    private static final String UPDATED_AT_PREF_KEY = "updated_at";
    /**
     * 用于区分不同界面的上次更新时间
     */
    private int keySuffix = -1;
    /**
     * 当前状态
     */
    private int state = STATUS_REFRESH_FINISHED;
    /**
     * 上次状态
     */
    private int lastState = state;
    /**
     * 下拉刷新监听器，到了下拉刷新的距离松开手时调用
     */
    private RefreshListener refreshListener;
    /** 用于存储上次更新时间 */
    private SharedPreferences prefs;
    /**
     * 下拉头的View
     */
    private View headerView;
    /**
     * 需要下拉刷新的ListView
     */
    private ListView listView;
    /**
     * 刷新时显示的进度条
     */
    private ProgressBar progressBar;
    /**
     * 指示下拉和释放的箭头
     */
    private ImageView arrowImage;
    /**
     * 下拉的状态
     */
    private TextView descriptionText;
    /**
     * 上次更新时间的字样
     */
    private TextView updatedAtText;
    /**
     * 整个下拉头的布局参数
     */
    private MarginLayoutParams headerParams;
    /**
     * 下拉头部完全隐藏的topMargin值，也就是一个负值
     */
    private int minTopMargin;
    /**
     * 记录按键按下时的Y坐标
     */
    private float touchStartY;
    /**
     * 在被判定为滚动之前用户手指可以移动的最大值。
     */
    private int touchSlop;
    /**
     * 表示当前是否已经可以下拉。
     */
    private boolean ableToPull;

    /**
     * Set after the first changed layout so that header setup and the ListView lookup run only
     * once.
     */
    private boolean hasLoaded;


    /**
     * Outside the layout editor, this builds the header and shows the stored time. It runs before
     * any setRefreshListener call, so that first label is read with suffix -1. The header stays
     * GONE until the first layout gives it its negative margin.
     */
    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With a null root the XML root's layout params are dropped, and addView then supplies
            // LinearLayout params, which are MarginLayoutParams; onLayout depends on this for its
            // cast.
            headerView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header,
                    null, true);
            progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
            arrowImage = (ImageView) headerView.findViewById(R.id.arrow);
            descriptionText = (TextView) headerView.findViewById(R.id.description);
            updatedAtText = (TextView) headerView.findViewById(R.id.updated_at);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            updateLastUpdatedText();
            setOrientation(VERTICAL);
            addView(headerView, 0);
            headerView.setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!isInEditMode()) {
            if (changed && !hasLoaded) {
                headerView.setVisibility(VISIBLE);
                // Minus the header height in pixels; a top margin of this value places the header
                // exactly above the visible area.
                minTopMargin = -getResources()
                        .getDimensionPixelSize(R.dimen.pull_to_refresh_height);
                headerParams = (MarginLayoutParams) headerView.getLayoutParams();
                headerParams.topMargin = minTopMargin;
                // Index 1 because index 0 is the header; the second child must be a ListView or
                // this cast throws.
                listView = (ListView) getChildAt(1);
                listView.setOnTouchListener(this);
                hasLoaded = true;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Must run first: besides setting ableToPull, it resets touchStartY at the moment the list
        // reaches its top, so drag distance is counted from there.
        setIsAbleToPull(event);
        if (ableToPull) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 手指按下时，记录按下时的Y坐标
                    touchStartY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float currentMoveY = event.getRawY();
                    int moveDistance = (int) (currentMoveY - touchStartY);
                    // An upward drag while the header is already hidden is returned unhandled so
                    // the ListView scrolls normally.
                    if (moveDistance <= 0 && headerParams.topMargin <= minTopMargin) {
                        return false;
                    }
                    // Any drag shorter than the slop is passed on, and that includes every upward
                    // move while the header is partly shown, because such moves are negative.
                    if (moveDistance < touchSlop) {
                        return false;
                    }
                    if (state != STATUS_REFRESHING) {
                        // The state is chosen from the margin before this event updates it, so it
                        // trails the header position by one move event.
                        if (headerParams.topMargin > 0) {
                            state = STATUS_RELEASE_TO_REFRESH;
                        } else {
                            state = STATUS_PULL_TO_REFRESH;
                        }
                        // 通过偏移下拉头的topMargin值，来实现下拉效果
                        headerParams.topMargin = (moveDistance / 2) + minTopMargin;
                        headerView.setLayoutParams(headerParams);
                    }
                    break;
                // Covers ACTION_UP and also ACTION_CANCEL or any other action.
                default:
                    // 当手指松开时，如果处于释放刷新状态，则开始刷新；
                    // 如果处于下拉状态，则不刷新，直接隐藏下拉头。
                    if (state == STATUS_RELEASE_TO_REFRESH) {
                        state = STATUS_REFRESHING;
                        updateHeaderHint();
                        // A margin of 0 keeps the whole header in view while the refresh runs.
                        headerParams.topMargin = 0;
                        headerView.setLayoutParams(headerParams);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                        // Returns before the block below runs, so lastState keeps the release
                        // value and the touch is consumed.
                        return true;
                    } else if (state == STATUS_PULL_TO_REFRESH) {
                        // Let go before the threshold: the header slides back without the listener
                        // being called.
                        new RefreshTask().execute();
                    }
                    break;
            }

            // 时刻记得更新下拉头中的信息
            if (state == STATUS_PULL_TO_REFRESH || state == STATUS_RELEASE_TO_REFRESH) {
                updateHeaderHint();
                // 当前正处于下拉或释放状态，要让ListView失去焦点，否则被点击的那一项会一直处于选中状态
                listView.setPressed(false);
                listView.setFocusable(false);
                listView.setFocusableInTouchMode(false);
                // Records which state updateHeaderHint last drew, so the hint only changes when
                // the state does.
                lastState = state;
                // 当前正处于下拉或释放状态，通过返回true屏蔽掉ListView的滚动事件
                return true;
            }
        }

        // Reached when the list is not at its top, or when the state is refreshing or finished;
        // the ListView then handles the event itself.
        return false;
    }

    /**
     * 设置下拉刷新的监听器。
     *
     * @param listener
     *            设置监听器。
     * @param keySuffix
     *            用于区分不同界面的上次更新时间。
     */
    public void setRefreshListener(RefreshListener listener, int keySuffix) {
        // keySuffix only affects later reads of the time; the label already shown keeps the old
        // key's value until the hint next changes.
        this.refreshListener = listener;
        this.keySuffix = keySuffix;
    }

    /**
     * 当所有的刷新逻辑完成后，记录调用一下，否则你的ListView将一直处于下拉刷新的状态。
     */
    public void onRefreshComplete() {
        // The state becomes finished at once, so a drag during the slide-back is treated as a new
        // pull. apply() writes the preference asynchronously.
        state = STATUS_REFRESH_FINISHED;
        prefs.edit().putLong(UPDATED_AT_PREF_KEY + keySuffix, System.currentTimeMillis()).apply();
        new RefreshTask().execute();
    }

    /**
     * 根据ListView当前的滚动状态来判断是否可以下拉
     */
    private void setIsAbleToPull(MotionEvent event) {
        // The list counts as at its top only when position 0 is the first visible item and its top
        // edge is at 0.
        View firstChild = listView.getChildAt(0);
        if (firstChild != null) {
            int firstVisiblePos = listView.getFirstVisiblePosition();
            if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
                if (!ableToPull) {
                    touchStartY = event.getRawY();
                }
                // 如果首个元素的上边缘，距离父布局值为0，就说明ListView滚动到了最顶部，此时应该允许下拉刷新
                ableToPull = true;
            } else {
                // Once the list has scrolled away from the top, any visible header is snapped
                // hidden immediately rather than animated.
                if (headerParams.topMargin != minTopMargin) {
                    headerParams.topMargin = minTopMargin;
                    headerView.setLayoutParams(headerParams);
                }
                ableToPull = false;
            }
        } else {
            // 如果ListView中没有元素，也应该允许下拉刷新
            ableToPull = true;
        }
    }

    /**
     * 更新下拉头中的信息。
     */
    private void updateHeaderHint() {
        // Only a state change redraws the hint; each redraw also refreshes the last-updated text.
        if (lastState != state) {
            if (state == STATUS_PULL_TO_REFRESH) {
                descriptionText.setText(getResources().getString(R.string.PullRefresh_BeginHint));
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                rotateArrow();
            } else if (state == STATUS_RELEASE_TO_REFRESH) {
                descriptionText.setText(getResources().getString(R.string.PullRefresh_ReleaseHint));
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                rotateArrow();
            } else if (state == STATUS_REFRESHING) {
                descriptionText.setText(getResources().getString(R.string.PullRefresh_Refreshing));
                progressBar.setVisibility(View.VISIBLE);
                // Removes the fill-after rotation so that the arrow is not left turned when it is
                // next shown.
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
            }
            updateLastUpdatedText();
        }
    }

    /**
     * 箭头的旋转动画
     */
    private void rotateArrow() {
        // The pivot is the arrow's centre in pixels. A pull turns it 180 to 360 and a release
        // turns it 0 to 180; with fillAfter it keeps its end angle, so the two alternate smoothly.
        // Any other state gives a 0 to 0 turn.
        float pvtX = arrowImage.getWidth() / 2f;
        float pvtY = arrowImage.getHeight() / 2f;
        float fromDegrees = 0f, toDegrees = 0f;
        if (state == STATUS_PULL_TO_REFRESH) {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else if (state == STATUS_RELEASE_TO_REFRESH) {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pvtX, pvtY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        arrowImage.startAnimation(animation);
    }

    /**
     * 更新刷新的时间
     */
    private void updateLastUpdatedText() {
        String text;
        Resources resources = getResources();
        // -1 marks that nothing has been stored yet, and a negative difference means the clock is
        // earlier than the stored time.
        long lastUpdated = prefs.getLong(UPDATED_AT_PREF_KEY + keySuffix, -1);
        long diff = System.currentTimeMillis() - lastUpdated;
        if (lastUpdated == -1) {
            text = resources.getString(R.string.PullRefresh_NotUpdated);
        } else if (diff < 0) {
            text = resources.getString(R.string.PullRefresh_TimeErr);
        } else if (diff < ONE_MINUTE_MS) {
            text = resources.getString(R.string.PullRefresh_JustNow);
        } else if (diff < ONE_HOUR_MS) {
            // Integer division rounds down in every bucket: 90 seconds shows 1 minute, and 150
            // minutes is under a day, so it shows 2 hours.
            String elapsed = diff / ONE_MINUTE_MS + "分钟";
            text = String.format(resources.getString(R.string.PullRefresh_UpdatedAt), elapsed);
        } else if (diff < ONE_DAY_MS) {
            String elapsed = diff / ONE_HOUR_MS + "小时";
            text = String.format(resources.getString(R.string.PullRefresh_UpdatedAt), elapsed);
        } else if (diff < ONE_MONTH_MS) {
            String elapsed = diff / ONE_DAY_MS + "天";
            text = String.format(resources.getString(R.string.PullRefresh_UpdatedAt), elapsed);
        } else if (diff < ONE_YEAR_MS) {
            String elapsed = diff / ONE_MONTH_MS + "个月";
            text = String.format(resources.getString(R.string.PullRefresh_UpdatedAt), elapsed);
        } else {
            String elapsed = diff / ONE_YEAR_MS + "年";
            text = String.format(resources.getString(R.string.PullRefresh_UpdatedAt), elapsed);
        }
        updatedAtText.setText(text);
    }

    /**
     * An interruption is only logged and ends the sleep early, so that animation step is shorter.
     */
    private void sleepQuietly(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏下拉头的任务，逐步减小topMargin直到下拉头完全隐藏。
     */
    class RefreshTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            int topMargin = headerParams.topMargin;
            while (true) {
                topMargin = topMargin + SCROLL_SPEED;
                // The step that would reach or pass the hidden position is not published;
                // onPostExecute sets exactly minTopMargin instead.
                if (topMargin <= minTopMargin) {
                    return minTopMargin;
                }
                publishProgress(topMargin);
                sleepQuietly(10);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            applyTopMargin(topMargin);
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            finishScrollBack(topMargin);
        }

        protected void applyTopMargin(Integer... topMargin) {
            headerParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerParams);
        }

        protected void finishScrollBack(Integer finalTopMargin) {
            headerParams.topMargin = finalTopMargin;
            headerView.setLayoutParams(headerParams);
            // Marks the refresh finished, even when the slide-back started from a pull that never
            // refreshed.
            state = STATUS_REFRESH_FINISHED;
        }
    }

    /**
     * Called on the UI thread from onTouch when a release starts a refresh.
     */
    public interface RefreshListener {
        /**
         * 刷新时会调用此方法，在方法实现中可以具体的刷新操作
         */
        void onRefresh();
    }

    public boolean isRefreshing() {
        // True from the release that starts a refresh until onRefreshComplete is called.
        return state == STATUS_REFRESHING;
    }

}
