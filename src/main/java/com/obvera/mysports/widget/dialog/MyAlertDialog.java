/*
 * A styled confirm dialog with a title, a message and OK/cancel buttons. Constructors only store
 * the texts, listener and bundle, resolving resource ids eagerly. The views are built in onCreate,
 * which runs on first show. Either button dismisses the dialog and then reports true or false,
 * with the bundle, to the optional listener. Touching outside also dismisses but reports nothing.
 */
package com.obvera.mysports.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obvera.mysports.R;

public class MyAlertDialog extends Dialog {
    private String title;
    private String msg;
    private String sureMsg;
    private DialogClickListener user;
    private TextView cancel,ok;
    /**
     * Defaults to true, so constructors that take no flag show both buttons.
     */
    private boolean showCancel = true;
    private Bundle bundle;
    /**
     * -1 marks "no color set". Because setTextColor takes a packed ARGB int, a color value of -1
     * is also read as unset.
     */
    private int sureColorId = -1;

    /**
     * Uses the R.string.prompt text as title. With no listener, both buttons only dismiss.
     */
    public MyAlertDialog(Context context, int msgId) {
        super(context, R.style.MyDialogStyle);
        title = context.getResources().getString(R.string.prompt);
        msg = context.getResources().getString(msgId);
        setCanceledOnTouchOutside(true);
    }

    public MyAlertDialog(Context context, int titleId, int msgId) {
        super(context, R.style.MyDialogStyle);
        title = context.getResources().getString(titleId);
        msg = context.getResources().getString(msgId);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Same as the String variant below, but resolves title and message from resource ids, so an
     * unknown id makes getString throw.
     */
    public MyAlertDialog(Context context, int titleId, int msgId, Bundle bundle, DialogClickListener user,boolean showCancel) {
        super(context, R.style.MyDialogStyle);
        title = context.getResources().getString(titleId);
        msg = context.getResources().getString(msgId);
        this.user = user;
        this.bundle = bundle;
        this.showCancel = showCancel;
        setCanceledOnTouchOutside(true);
    }

    public MyAlertDialog(Context context,String msg){
        super(context, R.style.MyDialogStyle);
        title = context.getResources().getString(R.string.prompt);
        this.msg = msg;
        setCanceledOnTouchOutside(true);

    }

    public MyAlertDialog(Context context,String title,String msg){
        super(context, R.style.MyDialogStyle);
        this.title = title;
        this.msg = msg;
        setCanceledOnTouchOutside(true);

    }

    public MyAlertDialog(Context context,String title,String msg,Bundle bundle, DialogClickListener user,boolean showCancel){
        super(context, R.style.MyDialogStyle);
        this.title = title;
        this.msg = msg;
        this.user = user;
        this.bundle = bundle;
        this.showCancel = showCancel;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the platform throws if it is
        // called after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mydialog);
        Window window = getWindow();
        window.setWindowAnimations(R.style.my_alert_anim_style);
        cancel = (TextView) this.findViewById(R.id.dialog_call);
        ok = (TextView) this.findViewById(R.id.dialog_sure);
        TextView titleTextView = (TextView) this.findViewById(R.id.dialog_title);
        // Sets the window title as well, though the visible title is the TextView filled below.
        setTitle(title);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.dialog_sure){
                    onOk(v);
                }else if(v.getId()==R.id.dialog_call){
                    onCancel(v);
                }
            }
        };
        cancel.setOnClickListener(onClickListener);
        ok.setOnClickListener(onClickListener);
        if(title!=null){
            titleTextView.setText(title);
        }
        if(showCancel){
            cancel.setVisibility(View.VISIBLE);
        }else {
            cancel.setVisibility(View.GONE);
        }
        // Only values stored by setSureText(String,int) survive to here. The other setters act on
        // the views directly and do nothing before onCreate.
        if(sureMsg!=null){
            ok.setText(sureMsg);
        }
        if(sureColorId!=-1){
            ok.setTextColor(sureColorId);
        }

        if(msg!=null){
            ((TextView)findViewById(R.id.dialog_content)).setText(msg);
        }
    }

    /**
     * Like the other single-argument setters, this has an effect only once onCreate has created
     * the buttons. Called earlier, it is silently ignored.
     */
    public void setSureText(int resId){
        if(ok!=null)
            ok.setText(resId);
    }
    public void setCancelText(String canceltext){
        if(cancel!=null)
            cancel.setText(canceltext);
    }
    public void setSureText(String suretext){
        if(ok!=null)
            ok.setText(suretext);
    }

    /**
     * The one setter that works before show(). It stores the text and color so onCreate applies
     * them, and also updates the button if it already exists. Returns this for chaining.
     */
    public MyAlertDialog setSureText(String suretext,int colorId){
        if(ok!=null) {
            ok.setText(suretext);
            ok.setTextColor(colorId);
        }
        sureMsg=suretext;
        sureColorId = colorId;
        return this;
    }

    public void setSureColor(int colorId){
        if(ok!=null){
            ok.setTextColor(colorId);
        }
    }

    /**
     * Dismisses first, then reports true with the bundle given at construction, which may be null.
     */
    public void onOk(View view) {
        dismiss();
        if(user!=null)
            user.onResult(true,bundle);
    }
    public void onCancel(View view){
        dismiss();
        if(user!=null)
            user.onResult(false,bundle);
    }
    public interface DialogClickListener{
        public void onResult(boolean isSure,Bundle data);
    }
}
