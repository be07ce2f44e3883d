/*
 * Lists detection id groups, one row per group showing its key and its first id, and passes row
 * taps to an optional OnParameterClickListener. getView inflates a row once and caches a
 * ParameterHolder in the tag. It then rebinds the text, divider and click handler on every call,
 * so recycled rows never keep old data.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionIdGroup;

import app.common.util.ClickListenerWrapper;
import app.common.util.ResourceUtils;

import java.util.List;

public class ParameterAdapter extends BaseAdapter {
    private List<DetectionIdGroup> parameters;
    private OnParameterClickListener listener;

    public ParameterAdapter(List<DetectionIdGroup> parameters) {
        this.parameters = parameters;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return parameters != null ? parameters.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParameterHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtils.getLayoutId("lg_automatic_detection_parameter_item"), parent, false);
            holder = new ParameterHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParameterHolder) convertView.getTag();
        }
        // The constructor keeps the caller's list itself, so changes to it appear the next time a
        // row is bound.
        final DetectionIdGroup parameter = parameters.get(position);
        holder.nameText.setText(parameter.key);
        holder.valueText.setText(parameter.getFirstId());
        // Hides the divider under the final row: with 4 groups, position 3 has none.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // A new listener on each bind captures this row's parameter, so a recycled view never
        // reports the group it showed before.
        holder.layout.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将点击的参数通知给外部监听
                if (listener != null) {
                    // The listener field is read at click time, so a listener set after the rows
                    // were bound is still used, and with no listener a tap does nothing.
                    listener.onParameterClick(parameter);
                }
            }
        }));
        return convertView;
    }

    public void setListener(OnParameterClickListener listener) {
        this.listener = listener;
    }

    private static class ParameterHolder {
        View itemView;
        LinearLayout layout;
        TextView nameText;
        TextView valueText;
        View dividerView;

        ParameterHolder(View itemView) {
            this.itemView = itemView;
            // These names belong to the parameter item layout, and each lookup needs itemView to
            // be set first.
            layout = findView("lg_detection_parameter_item_layout");
            nameText = findView("lg_detection_parameter_tv_name");
            valueText = findView("lg_detection_parameter_tv");
            dividerView = findView("lg_detection_parameter_divider_view");
        }

        <T extends View> T findView(String fieldName) {
            return itemView.findViewById(ResourceUtils.getViewId(fieldName));
        }
    }

    public interface OnParameterClickListener {
        void onParameterClick(DetectionIdGroup parameter);
    }
}
