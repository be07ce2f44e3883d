/*
 * Image view that displays the age-rating badge for the configured level and logs request, show
 * and click events through AgeTipsTracker. showAgeTip reads the AgeTipsConfig singleton, picks the
 * drawable and show event for the level and source, then installs an internal click handler.
 * Callers' click listeners are stored rather than attached directly and are run by that internal
 * handler. Clicks are logged only for PAGE sources.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

import app.common.util.ResourceUtils;

public class AgeTipsImageView extends ImageView {
    /**
     * The source selects the event names: VIDEO logs show events prefixed with video_, and PAGE
     * logs show and click events without that prefix.
     */
    public interface ShowSource {
        int VIDEO = 1;
        int PAGE = 2;
    }

    public AgeTipsImageView(Context context) {
        this(context, null);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The caller's listener, which the overridden setOnClickListener stores and the wrapper
     * installed by showAgeTip calls.
     */
    private OnClickListener clickListener;

    /**
     * 显示适龄提示标识
     *
     * @param context 上下文数据
     * @param source  显示渠道类型
     */
    public void showAgeTip(final Context context, final int source) {
        final AgeTipsConfig config = AgeTipsConfig.getInstance(context);
        // When the level is unsupported the view keeps its current visibility, nothing is logged,
        // and no click handler is installed.
        if (!config.isSupported()) {
            return;
        }
        // Logged once per supported call, before the badge is shown, with the app name as the
        // value.
        AgeTipsTracker.logRequest(ConfigManager.AppConfig.appName());
        // The level picks the drawable by name. For example, 12 shows lg_age_12_tips.
        switch (config.ageTipsType) {
            case AgeTipsConfig.AgeTipsLevel.EIGHT:
                setVisibility(VISIBLE);
                setImageResource(ResourceUtils.getDrawableId("lg_age_8_tips"));
                break;
            case AgeTipsConfig.AgeTipsLevel.TWELVE:
                setVisibility(VISIBLE);
                setImageResource(ResourceUtils.getDrawableId("lg_age_12_tips"));
                break;
            case AgeTipsConfig.AgeTipsLevel.SIXTEEN:
                setVisibility(VISIBLE);
                setImageResource(ResourceUtils.getDrawableId("lg_age_16_tips"));
                break;
            default:
                setVisibility(GONE);
        }

        // A source other than VIDEO or PAGE still shows the badge but logs no show event.
        if (source == ShowSource.VIDEO) {
            switch (config.ageTipsType) {
                case AgeTipsConfig.AgeTipsLevel.EIGHT:
                    AgeTipsTracker.logShow("video_eight_show");
                    break;
                case AgeTipsConfig.AgeTipsLevel.TWELVE:
                    AgeTipsTracker.logShow("video_twelve_show");
                    break;
                case AgeTipsConfig.AgeTipsLevel.SIXTEEN:
                    AgeTipsTracker.logShow("video_sixteen_show");
                    break;
            }
        } else if (source == ShowSource.PAGE) {
            switch (config.ageTipsType) {
                case AgeTipsConfig.AgeTipsLevel.EIGHT:
                    AgeTipsTracker.logShow("eight_show");
                    break;
                case AgeTipsConfig.AgeTipsLevel.TWELVE:
                    AgeTipsTracker.logShow("twelve_show");
                    break;
                case AgeTipsConfig.AgeTipsLevel.SIXTEEN:
                    AgeTipsTracker.logShow("sixteen_show");
                    break;
            }
        }
        // The call goes to super because this class's override only stores the listener. Each call
        // of showAgeTip replaces the previous wrapper.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set before or after showAgeTip is
                // honoured.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                if (source == ShowSource.PAGE) {
                    switch (config.ageTipsType) {
                        case AgeTipsConfig.AgeTipsLevel.EIGHT:
                            AgeTipsTracker.logClick("eight_click");
                            break;
                        case AgeTipsConfig.AgeTipsLevel.TWELVE:
                            AgeTipsTracker.logClick("twelve_click");
                            break;
                        case AgeTipsConfig.AgeTipsLevel.SIXTEEN:
                            AgeTipsTracker.logClick("sixteen_click");
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
    }
}
