/*
 * Two dialog helpers. The first is a notice with a single button whose null listener just closes
 * it. The second is a list dialog that highlights the target's current text and writes the tapped
 * entry back into that TextView.
 */
package com.calmero.xinfenbao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.calmero.xinfenbao.adapter.BasicAdapter;

import java.util.ArrayList;

/**
 * 对话框工具类
 */
public class AlertDialogUtils {

    private Activity mActivity;

    public AlertDialogUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * 版本过低（结果码9988）时的公告：必须更新后才能使用
     */
    public void showNoticeDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle("公告")
                .setMessage("当前版本过低，请更新到最新版本后使用")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 列表选择对话框：选中的条目写入target后关闭
     */
    public static void setData(Context context, String title, final ArrayList<String> list,
                               final TextView target) {
        BasicAdapter adapter = new BasicAdapter(context, list);
        // 高亮当前已选的条目（未选时不高亮）
        adapter.setPosition(list.indexOf(target.getText().toString()));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in list; for example, tapping row 1
                        // copies list.get(1) into target and then closes the dialog.
                        target.setText(list.get(which));
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
