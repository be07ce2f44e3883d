/*
 * Holds an x,y pair; FloatView saves its window position here before snapping.
 */
package com.ss.union.game.sdk.common.ui.floatview;

public interface FloatPosition {

    int getY();

    void setY(int y);

    int getX();

    void setX(int x);
}
