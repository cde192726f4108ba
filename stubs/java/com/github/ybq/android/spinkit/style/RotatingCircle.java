package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Stand-in for SpinKit's rotating circle style: the plain Sprite circle.
 */
public class RotatingCircle extends Sprite {
}
