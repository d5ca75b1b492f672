/*
 * Maps background positions to drawable ids (0 to 6) and to resolved color values (0 to 8), and
 * recolors an EditText cursor. A position outside these ranges throws IllegalStateException.
 * Cursor tinting works by reflection on TextView's private fields and passes any failure to
 * ErrorReporter.
 */
package net.brilano.funvideo.publish.textstyle;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.india.joyshare.R;

import java.lang.reflect.Field;

import net.brilano.funvideo.ErrorReporter;
import net.brilano.funvideo.FunVideoApplication;

public class TextStyleHelper {

    /**
     * Returns a resource id, not a loaded drawable; the caller resolves it.
     */
    public static int getBgImage(int position) {
        switch (position) {
            case 0:
                return R.drawable.publish_text_bg_image_one;
            case 1:
                return R.drawable.publish_text_bg_image_two;
            case 2:
                return R.drawable.publish_text_bg_image_three;
            case 3:
                return R.drawable.publish_text_bg_image_four;
            case 4:
                return R.drawable.publish_text_bg_image_five;
            case 5:
                return R.drawable.publish_text_bg_image_six;
            case 6:
                return R.drawable.publish_text_bg_image_seven;
            default:
                throw new IllegalStateException();
        }
    }

    public static int getBgColor(int position) {
        int resId;
        switch (position) {
            case 0:
                resId = R.color.publish_text_bg_color_one;
                break;
            case 1:
                resId = R.color.publish_text_bg_color_two;
                break;
            case 2:
                resId = R.color.publish_text_bg_color_three;
                break;
            case 3:
                resId = R.color.publish_text_bg_color_four;
                break;
            case 4:
                resId = R.color.publish_text_bg_color_five;
                break;
            case 5:
                resId = R.color.publish_text_bg_color_six;
                break;
            case 6:
                resId = R.color.publish_text_bg_color_seven;
                break;
            case 7:
                resId = R.color.publish_text_bg_color_eight;
                break;
            case 8:
                resId = R.color.publish_text_bg_color_nine;
                break;
            default:
                throw new IllegalStateException();
        }
        // Resolved with the application context, so callers need no Context of their own.
        return ContextCompat.getColor(FunVideoApplication.getAppContext(), resId);
    }

    public static void tintCursor(EditText editText, int color) {
        try {
            // Reads the cursor drawable resource id from a private TextView field. If the field is
            // absent, the lookup throws and the catch below handles it.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int drawableResId = f.getInt(editText);

            // The editor object holds the drawables that are actually drawn for the cursor.
            f = TextView.class.getDeclaredField("mEditor");
            f.setAccessible(true);
            Object editor = f.get(editText);

            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), drawableResId);
            // SRC_IN keeps the drawable's shape and alpha and replaces its color with the given
            // one.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Both slots receive the same tinted drawable instance.
            Drawable[] drawables = new Drawable[2];
            drawables[0] = drawable;
            drawables[1] = drawable;

            f = editor.getClass().getDeclaredField("mCursorDrawable");
            f.setAccessible(true);
            f.set(editor, drawables);
        } catch (Exception e) {
            // Every failure, whether from reflection or from a null drawable, lands here. Whether
            // it is rethrown depends on ErrorReporter.
            ErrorReporter.reportOrThrow(e);
        }
    }
}
