/*
 * Feeds a list view from a detection report. Row 0 is a header with the report id, item count and
 * created and finished times, and each later row shows one DetectionItem. getCount and
 * getItemViewType define this layout, and getView sends each row to the header or item builder.
 * Both builders inflate a row once, then reuse a holder stored in the view's tag. A failed item's
 * expanded state lives in its hasErrors field, which the row's click listener flips, so it follows
 * the data rather than the recycled view. setReport swaps the report and triggers a refresh.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionItem;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionReport;

import app.common.util.ResourceUtils;

public class DetectionReportAdapter extends BaseAdapter {
    /**
     * View type ids must stay within 0 to getViewTypeCount() - 1, as BaseAdapter requires.
     */
    private static final int TYPE_BASIC_INFO = 0;
    private static final int TYPE_ITEM = 1;

    private DetectionReport report;

    public DetectionReportAdapter(DetectionReport report) {
        this.report = report;
    }

    public void setReport(DetectionReport report) {
        this.report = report;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list recycle header rows and item rows separately. The casts of
        // convertView.getTag() in both builders depend on this.
        return 2;
    }

    @Override
    public int getCount() {
        // A null report gives an empty list, with no header. Otherwise the count is the items plus
        // one header: 3 items give 4 rows, and null items give the header alone.
        if (report == null) {
            return 0;
        }
        // 1 是因为有一个头，用来展示简单的基本信息
        return report.items == null ? 1 : report.items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound straight from the report, so no item object is exposed here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BASIC_INFO;
        }
        return TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_BASIC_INFO) {
            return getBasicInfoView(position, convertView, parent);
        } else {
            return getItemView(position, convertView, parent);
        }
    }

    private View getBasicInfoView(int position, View convertView, ViewGroup parent) {
        BasicInfoHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtils.getLayoutId("lg_automatic_detection_basic_info_item"), parent, false);
            holder = new BasicInfoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BasicInfoHolder) convertView.getTag();
        }
        // Bound on every call, because a recycled header may still show an older report.
        bindBasicInfo(holder);
        return convertView;
    }

    /**
     * Item rows are positions 1 to count - 1, and position p reads items.get(p - 1): position 3
     * shows index 2. Items are never null here, because getCount returns 1 when they are.
     */
    private View getItemView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtils.getLayoutId("lg_automatic_detection_detection_item"), parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // 头需要占用一个位置，所以获取数据的时候需要 -1
        bindItem(holder, position, report.items.get(position - 1));
        return convertView;
    }

    private void bindBasicInfo(BasicInfoHolder holder) {
        holder.idText.setText(String.format(ResourceUtils.getString("lg_automatic_detection_id_format"), report.id));
        // When items is null the count text is not set.
        if (report.items != null) {
            holder.numberText.setText(String.format(ResourceUtils.getString("lg_automatic_detection_number_format"), report.items.size()));
        }
        holder.createTimeText.setText(String.format(ResourceUtils.getString("lg_automatic_detection_created_time_format"), report.getCreatedTime()));
        holder.finishTimeText.setText(String.format(ResourceUtils.getString("lg_automatic_detection_finished_time_format"), report.getFinishedTime()));
    }

    private void bindItem(final ItemHolder holder, int position, final DetectionItem item) {
        holder.nameText.setText(item.name);
        // Any state other than PASS or FAIL gets the unhandled icon and text.
        switch (item.getState()) {
            case PASS:
                holder.stateIcon.setImageResource(ResourceUtils.getDrawableId("lg_automatic_detection_pass"));
                holder.stateText.setText(ResourceUtils.getStringId("lg_automatic_detection_state_pass"));
                break;
            case FAIL:
                holder.stateIcon.setImageResource(ResourceUtils.getDrawableId("lg_automatic_detection_fail"));
                holder.stateText.setText(ResourceUtils.getStringId("lg_automatic_detection_state_fail"));
                break;
            default:
                holder.stateIcon.setImageResource(ResourceUtils.getDrawableId("lg_automatic_detection_un_handle"));
                holder.stateText.setText(ResourceUtils.getStringId("lg_automatic_detection_state_un_handle"));
                break;
        }
        // hasErrors works as the expand flag: true shows the error text and turns the arrow 180
        // degrees.
        if (item.hasErrors) {
            holder.expandIcon.setRotation(180);
            holder.errorReasonText.setVisibility(View.VISIBLE);
        } else {
            holder.expandIcon.setRotation(0);
            holder.errorReasonText.setVisibility(View.GONE);
        }
        // The text is set even while it is hidden, so expanding later needs no rebind.
        holder.errorReasonText.setText(item.getErrorText());
        // Only failed items can expand, and the arrow is hidden for all other states.
        final boolean showDetail = item.getState() == LGDetectionConstant.DetectionState.FAIL;
        holder.expandIcon.setVisibility(showDetail ? View.VISIBLE : View.GONE);
        // The last row overall, at getCount() - 1, drops its divider: with 3 items that is
        // position 3.
        holder.dividerView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        if (showDetail) {
            // The listener captures this holder and item and writes the toggle back into the item,
            // so a later rebind restores the same expansion.
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.hasErrors) {
                        item.hasErrors = false;
                        holder.errorReasonText.setVisibility(View.GONE);
                        holder.expandIcon.setRotation(0);
                    } else {
                        item.hasErrors = true;
                        holder.errorReasonText.setVisibility(View.VISIBLE);
                        holder.expandIcon.setRotation(180);
                    }
                }
            });
        }
    }

    /**
     * Finds child views by resource name through ResourceUtils.getViewId.
     */
    private static class BaseHolder {
        private View itemView;

        BaseHolder(View itemView) {
            this.itemView = itemView;
        }

        <T extends View> T findView(String fieldName) {
            return itemView.findViewById(ResourceUtils.getViewId(fieldName));
        }
    }

    private static class BasicInfoHolder extends BaseHolder {
        /**
         * Java runs these field initializers after super(itemView) has set itemView, so the
         * lookups see the inflated row.
         */
        TextView idText = findView("lg_automatic_detection_basic_info_id");
        TextView numberText = findView("lg_automatic_detection_basic_info_number");
        TextView createTimeText = findView("lg_automatic_detection_basic_info_create_time");
        TextView finishTimeText = findView("lg_automatic_detection_basic_info_finish_time");

        BasicInfoHolder(View itemView) {
            super(itemView);
        }
    }

    private static class ItemHolder extends BaseHolder {
        TextView nameText = findView("lg_automatic_detection_item_name");
        ImageView stateIcon = findView("lg_automatic_detection_item_iv_state");
        TextView stateText = findView("lg_automatic_detection_item_tv_state");
        ImageView expandIcon = findView("lg_automatic_detection_item_iv_expand");
        TextView errorReasonText = findView("lg_automatic_detection_item_tv_error_reason");
        LinearLayout titleLayout = findView("lg_automatic_detection_item_title_layout");
        View dividerView = findView("lg_automatic_detection_item_divider_view");

        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
