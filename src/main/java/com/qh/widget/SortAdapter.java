/*
 * List adapter for drag-to-sort category rows, each a map with "name", "nums" and an optional
 * "childNum". It holds the caller's list by reference, so moveItem, setItem and restoreBackup
 * change that list directly. A drag controller sets dragPosition, dragHidden, moveDirection and
 * slideDistance and then refreshes the list. getView then draws the dragged row as a blank tinted
 * slot and slides the rows it passes. saveBackup copies the order before a drag, and restoreBackup
 * puts it back on cancel. moveBackupItem lets the backup follow moves separately.
 */
package com.qh.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SortAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> items;
    private List<Map<String, String>> backupItems = new ArrayList<Map<String, String>>();
    /**
     * -1 means no row is being dragged, so no row matches it in getView.
     */
    private int dragPosition = -1;// 正在拖动的Item项的位置
    private boolean animateEnabled = true;
    /**
     * When true, the dragged row is drawn like the others instead of as a placeholder.
     */
    private boolean dragHidden = false;
    private boolean sortEnabled = true;
    /**
     * Vertical distance in pixels used by the slide animations.
     */
    private int slideDistance;
    /**
     * 1 slides the rows below the dragged one up, 0 slides the rows above it down, and any other
     * value leaves rows still.
     */
    private int moveDirection = -1;
    private int dragState = -1;

    /**
     *
     * @param context
     * @param items 对象列表
     */
    public SortAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 设置拖放自定义属性项的拖动设置
     *
     * @param dragHidden 是否需要拖放
     */
    public void setDragHidden(boolean dragHidden) {
        this.dragHidden = dragHidden;
    }

    /**
     * 设置拖放自定义属性项的拖动位置
     *
     * @param dragPosition 位置
     */
    public void setDragPosition(int dragPosition) {
        this.dragPosition = dragPosition;
    }

    /* 定义每个Item的样式 */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is ignored, so every call inflates a fresh row with no leftover animation or
        // hidden views.
        View view = inflater.inflate(R.layout.list_drag_item, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        TextView tvSortChild = (TextView) view.findViewById(R.id.tvSortChild);
        // 分类名称
        String name = items.get(position).get("name");
        tvName.setText(name);
        // 分类数量
        String num = items.get(position).get("nums");
        // The count text comes from the "nums" entry formatted into a resource template.
        tvNum.setText(String.format(context.getResources().getString(R.string.Product_Sort_Product_Num), num));

        // 处理拖拽时的效果
        if (animateEnabled) {
            // The dragged slot keeps its size but hides its handle, name and count and gets a
            // tinted background, leaving a gap where the row will drop.
            if (position == dragPosition && !dragHidden) {
                View contentView = view.findViewById(R.id.drag_item_layout);
                contentView.setBackgroundColor(context.getResources()
                        .getColor(R.color.clCateGorySortTranslate));
                view.findViewById(R.id.ivDragImage).setVisibility(View.INVISIBLE);
                tvName.setVisibility(View.INVISIBLE);
                tvNum.setVisibility(View.INVISIBLE);
            }
            if (moveDirection != -1) {
                if (moveDirection == 1) {
                    // With dragPosition 2 and direction 1, rows 3 and later move up by
                    // slideDistance.
                    if (position > dragPosition) {
                        Animation anim = createSlideAnimation(0,
                                -slideDistance);
                        view.startAnimation(anim);
                    }
                } else if (moveDirection == 0) {
                    if (position < dragPosition) {
                        Animation anim = createSlideAnimation(0, slideDistance);
                        view.startAnimation(anim);
                    }
                }
            }
        }
        // The child marker shows only when "childNum" is present and CommonUtils.parseIntSafe
        // gives a value above zero.
        if(items.get(position).get("childNum") != null
                && CommonUtils.parseIntSafe(items.get(position).get("childNum")) > 0){
            tvSortChild.setVisibility(View.VISIBLE);
        }else {
            tvSortChild.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * 交换每个Item项的位置
     *
     * @param fromPosition 开始拖放时的Item位置
     * @param toPosition   拖放结束时的Item位置
     */
    public void moveItem(int fromPosition, int toPosition) {
        // The item is inserted before the old copy is removed. For [A,B,C,D], moving 1 to 3 gives
        // [A,B,C,D,B] and then [A,C,D,B]. Moving 3 to 1 gives [A,D,B,C,D] and then [A,D,B,C].
        // Inserting at or before fromPosition shifts the old copy by one, hence fromPosition + 1
        // in the second branch.
        Object itemGrabbed = getItem(fromPosition);
        if (fromPosition < toPosition) {
            items.add(toPosition + 1, (Map<String, String>) itemGrabbed);
            items.remove(fromPosition);
        } else {
            items.add(toPosition, (Map<String, String>) itemGrabbed);
            items.remove(fromPosition + 1);
        }
        animateEnabled = true;
    }

    /**
     * 交换每个备份的Item项的位置
     *
     * @param fromPosition 开始拖放时的Item位置
     * @param toPosition   拖放结束时的Item位置
     */
    public void moveBackupItem(int fromPosition, int toPosition) {
        // Same insert-then-remove steps as moveItem, applied to the backup list only.
        Object itemGrabbed = getBackupItem(fromPosition);
        if (fromPosition < toPosition) {
            backupItems.add(toPosition + 1, (Map<String, String>) itemGrabbed);
            backupItems.remove(fromPosition);
        } else {
            backupItems.add(toPosition, (Map<String, String>) itemGrabbed);
            backupItems.remove(fromPosition + 1);
        }
        animateEnabled = true;
    }

    /**
     * 获取备份的Item数据(Map<String, String>类型)
     *
     * @param position
     * @return
     */
    public Object getBackupItem(int position) {
        return backupItems.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }

    /**
     * 替换指定位置的Item项
     *
     * @param position
     * @param item
     */
    public void setItem(int position, Object item) {
        // Removing and then adding at the same index replaces the entry and leaves the list size
        // unchanged.
        items.remove(position);
        items.add(position, (Map<String, String>) item);
    }

    /**
     * 备份Item项位置
     */
    public void saveBackup() {
        backupItems.clear();
        // Copies the map references, not the maps, so edits to an entry's values show in both
        // lists.
        for (Map<String, String> o : items) {
            backupItems.add(o);
        }
    }

    /**
     * 取消拖放时恢复原位
     */
    public void restoreBackup() {
        // Refills the caller's list in place; the view shows the restored order only after the
        // adapter is refreshed.
        items.clear();
        for (Map<String, String> o : backupItems) {
            items.add(o);
        }
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }


    public void setMoveDirection(int direction) {
        moveDirection = direction;
    }

    public void setSlideDistance(int distance) {
        slideDistance = distance;
    }

    public void setDragState(int state) {
        dragState = state;
    }

    /**
     * The row moves from its own position to an absolute offset over 100 ms and, with fillAfter,
     * stays there afterwards. The accelerating interpolator set last is the one in effect.
     */
    private Animation createSlideAnimation(int toXDelta, int toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
                toXDelta, Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, toYDelta);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
}
