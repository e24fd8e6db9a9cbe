/*
 * Bottom sheet built in three steps. The constructor only stores the context, builder() inflates
 * the sheet layout and creates the dialog, and addSheetItem fills the item container that
 * builder() looked up. Calling addSheetItem or show before builder() would reach a still-null
 * container or dialog. builder() pins the dialog's window to the bottom of the screen at full
 * width with wrap-content height. Each call returns this, so calls can be chained in that order.
 */
package com.nortetia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetia.R;

/**
 * 底部弹出的选项菜单：builder() 建好框，addSheetItem 逐条加选项，show() 显示。
 * 点选项先关框再回调 onClick(which)，which 为选项的序号（从 0 起）；“取消”只关框。
 */
public class MySelfSheetDialog {

    /**
     * Item text colours, stored as ARGB ints that setTextColor takes unchanged.
     */
    public enum SheetItemColor {
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout llItems;

    public MySelfSheetDialog(Context context) {
        this.context = context;
    }

    public MySelfSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sheet, null);
        llItems = (LinearLayout) view.findViewById(R.id.ll_sheet_items);
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public MySelfSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The index is read before the view is added. The first item therefore gets 0, the second
        // 1, and so on, in the order of the addSheetItem calls.
        final int which = llItems.getChildCount();
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_sheet, llItems, false);
        item.setText(text);
        item.setTextColor(color.getColor());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback runs, so the listener always sees it
                // already closing.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        llItems.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
