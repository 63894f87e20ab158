/*
 * Builds a dialog whose content view is inflated in the constructor and attached in onCreate. The
 * layout id comes from MCHInflaterUtils.getLayout, given the context and a layout name. Pressing
 * the button in that layout dismisses the dialog, shows a toast, and starts ToCertificateActivity
 * from the stored context.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatra.paysdk.activity.ToCertificateActivity;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.ToastUtil;

/**
 * Shows a prompt whose button dismisses the dialog and opens ToCertificateActivity. Both public
 * constructors set the context and inflate the layout.
 */
public class ToCertificateDialog extends Dialog {

    private Context mContext;    //上下文
    private Button btn;  //实名认证按钮
    /**
     * Inflated once per instance in the theme constructor and reused by onCreate, so the same view
     * object is the content every time this dialog is created.
     */
    private View view;   //布局

    /**
     * Gives the same dialog as the theme constructor, with the default dialog theme.
     */
    public ToCertificateDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ToCertificateDialog(@NonNull Context context, @StyleRes int themeResId){
        super(context, themeResId);
        mContext = context;
        // Inflated with a null parent, so layout params on the layout's root are not applied until
        // setContentView attaches it.
        view = LayoutInflater.from(mContext).inflate(MCHInflaterUtils.getLayout(mContext, "dialog_mch_to_certificate"), null);  //实名认证对话框提示布局
    }

    protected ToCertificateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(view);

        // The button is looked up inside the inflated view rather than through the dialog, using
        // the id MCHInflaterUtils.getControl returns for that name.
        btn = (Button) view.findViewById(MCHInflaterUtils.getControl(mContext,"btn_certificate"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the activity is started from mContext, the
                // context given to the constructor; the intent carries no extras or flags.
                dismiss();
                ToastUtil.show(mContext,"11111");
                Intent intent = new Intent(mContext, ToCertificateActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
