/*
 * Dialog built from a caller's layout and theme whose window is centered and sized in dp, where a
 * negative height is passed through as a raw LayoutParams value.
 */
package ads.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import ads.core.PrefsManager;

public class SizedDialog extends Dialog {

    public SizedDialog(Context context, float width, float height, int layoutResId, int themeResId) {
        super(context, themeResId);

        // 设置布局
        setContentView(layoutResId);

        // 获取 Window 对象
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // 1. 设置 Dialog 宽度 (将 dp 转换为像素)
        lp.width = PrefsManager.dpToPx(context, width);


        // Zero and positive heights are treated as dp. A negative value such as -1 (MATCH_PARENT)
        // or -2 (WRAP_CONTENT) skips the conversion.
        if (height < 0) {
            // 2. 负值（如 MATCH_PARENT、WRAP_CONTENT）直接作为高度
            lp.height = (int) height;
        } else
            lp.height = PrefsManager.dpToPx(context,height);

        lp.gravity = Gravity.CENTER;
        // The edits to lp only reach the window through this call, so it must come after all of
        // them.
        window.setAttributes(lp);
    }
}
