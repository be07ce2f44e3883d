package com.ss.union.game.sdk.core.splashEffect.activity;

/**
 * 横屏开屏特效页：与竖屏页相同，方向由清单指定
 */
public class SplashEffectLandscapeActivity extends SplashEffectPortraitActivity {
}
