/*
 * Blurs a bitmap with the platform RenderScript blur intrinsic, writing the result back into the
 * source bitmap, and falls back to FastBlur if RenderScript throws.
 */
package com.talvara.config.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 高斯模糊 利用系统RenderScript 实现模糊，失败时改用 FastBlur
 */
public class RenderScriptBlur {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Bitmap blur(Context context, Bitmap src, int radius) throws RSRuntimeException {

        Bitmap bitmap;
        RenderScript rs = null;

        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, src, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            // The intrinsic accepts radii above 0 and up to 25. A radius of 30 makes it throw an
            // RSRuntimeException subclass, which leads to the FastBlur fallback.
            script.setRadius(radius);
            script.forEach(output);
            // The source bitmap is changed in place and returned as the result.
            output.copyTo(src);
            bitmap = src;
        } catch (RSRuntimeException e) {
            bitmap = FastBlur.blur(src, radius, true);
        } finally {
            // rs stays null if RenderScript.create itself throws.
            if (rs != null) {
                rs.destroy();
            }
        }

        return bitmap;
    }
}
