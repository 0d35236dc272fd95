/*
 * A process-wide static pair written by a drawing view. Both fields stay 0 until a
 * hardware-accelerated draw sets them, as ControlsTest shows with 4096 by 2048.
 */
package com.ixlerel.dev318620.app712734;

/**
 * The largest bitmap size that the hardware canvas draws, recorded on the first hardware draw of
 * a MaxTextureSizeLinearLayout; 0 until then.
 */
public final class TextureSize {
    public static int maxWidth;
    public static int maxHeight;

    private TextureSize() {
    }
}
