/*
 * Shows one sports-training order and lets either the person who booked it or the trainer move it
 * through its status codes "0" to "6". onCreate reads the order id, prefix and list position from
 * the Intent and calls getDetail. getDetail posts to the order endpoint, stores the reply in info
 * and status, and then rebuilds every label, button and visibility for the role chosen by prefix.
 * Button clicks branch on prefix and status into dialogs that call changeStatus or updateOrder, or
 * that start the pay, evaluate or complaint screens. Each successful change calls getDetail again,
 * and onBackPressed hands status and position back to the caller.
 */
package com.obvera.mysports.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.ToPayActivity;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.OrderInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.OrderResponse;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.GlideRoundTransform;
import com.obvera.mysports.widget.dialog.FixTimeDialog;
import com.obvera.mysports.widget.dialog.InputDialog;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    private TextView nameTv;
    private TextView dataTv;
    private TextView statusTv;

    private TextView lastTimeTv;
    private TextView sportTypeTv;
    private TextView sportTimeTv;
    private TextView sportLongtimeTv;
    private TextView sportMoney;
    private TextView sportVenueTv;
    private TextView tipsTv;
    private TextView closeStatusTv;



    private ImageView headIv;

    private ImageView sexIv;
    private ImageView timeEditIv;
    private ImageView moneyDeitTv;

    private TextView btnTv1;
    private TextView btnTv2;

    private LinearLayout LastTimelayout;
    private RelativeLayout headLayout;
    private RelativeLayout telLayout;
    private TextView telTv;
    private LinearLayout myevaluateLayout;
    private LinearLayout moneyLayout;
    private LinearLayout timelayout;
    private LinearLayout closeLayout;


    /**
     * Runs the countdown in mRunnable; getDetail removes its pending callbacks on every refresh,
     * so only one chain of ticks can be queued.
     */
    private Handler mHandler = new Handler();
    /**
     * The countdown budget given to DateUtil.betweenTiem. getDetail sets it to 3600000 for status
     * "0" and 1800000 for status "1", and mRunnable lowers it by 1000 on each one-second tick.
     */
    private long totalTime = 1800000;
    /**
     * The DateUtil.TimeArea result for the order's create time (status "0") or confirm time
     * (status "1"); it is the second input to the countdown text.
     */
    private long betweenOredrTime;
    /**
     * Holds null until the first getDetail reply arrives. Most click handlers read it without a
     * null check, so they depend on that reply having landed.
     */
    private OrderInfo info;
    private String orderId, prefix;
    /**
     * The server's status code as a string. getDetail sets it, onClick and changeStatus branch on
     * it, and onBackPressed returns it. It is set to "-11" after a delete.
     */
    String status;
    private MyAlertDialog dialog;
    private InputDialog inputDialog;
    /**
     * The row index from the calling list; it is passed on to the evaluate screen and returned in
     * onBackPressed so the caller can update that row.
     */
    private int position;


    private FixTimeDialog fixTimeDialog;
    /**
     * Request codes for startActivityForResult. The complaint, view-evaluation and
     * write-evaluation screens all share toEvaluate, so any of them triggers a refresh on return.
     */
    private static final int toEvaluate = 11;
    private static final int toPay = 12;
    /**
     * Gates the time and price edit rows through their touch listeners. getDetail resets it to
     * false and sets it true only for the trainer on a status "0" order.
     */
    private boolean canFixMoney = false;//可以修改陪练价格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // The views must be bound before getDetail's callback writes into them.
        initView();

        // prefix decides the role for the whole screen: "selectByUser" is the booking user's view,
        // and any other value, null included, is the trainer's view.
        orderId = getIntent().getStringExtra("orderId");
        prefix = getIntent().getStringExtra("prefix");
        position = getIntent().getIntExtra("position", 0);

        if ("selectByUser".equals(prefix)) {
            setBarTitle("约练订单详情");
        } else {
            setBarTitle("陪练订单详情");
        }


        // The request is asynchronous, so the views stay empty until the callback fills them. The
        // tips link below is hidden right away for the trainer view.
        getDetail();

        if (!"selectByUser".equals(prefix)) {
            tipsTv.setVisibility(View.GONE);
        }
    }

    private void initView() {

        nameTv = (TextView) findViewById(R.id.order_name);
        dataTv = (TextView) findViewById(R.id.order_data);
        statusTv = (TextView) findViewById(R.id.order_status);
        lastTimeTv = (TextView) findViewById(R.id.order_last_time);
        sportTypeTv = (TextView) findViewById(R.id.order_sport);
        sportTimeTv = (TextView) findViewById(R.id.order_time);
        sportLongtimeTv = (TextView) findViewById(R.id.order_time_long);
        sportMoney = (TextView) findViewById(R.id.order_money);
        sportVenueTv = (TextView) findViewById(R.id.order_venue);
        tipsTv = (TextView) findViewById(R.id.order_tips);

        headIv = (ImageView) findViewById(R.id.order_head);
        sexIv = (ImageView) findViewById(R.id.order_sex_mark);
        timeEditIv = (ImageView) findViewById(R.id.order_time_edit);
        moneyDeitTv = (ImageView) findViewById(R.id.order_money_edit);

        btnTv1 = (TextView) findViewById(R.id.order_disPay);
        btnTv2 = (TextView) findViewById(R.id.order_toPay);

        // Clicks go to this activity's onClick override. It first passes each view to
        // BaseActivity.onClick and then switches on the view id.
        btnTv1.setOnClickListener(this);
        btnTv2.setOnClickListener(this);
        tipsTv.setOnClickListener(this);

        LastTimelayout = (LinearLayout) findViewById(R.id.order_last_time_layout);
        headLayout = (RelativeLayout) findViewById(R.id.order_head_layout);
        telLayout = (RelativeLayout) findViewById(R.id.order_tel_layout);
        telTv = (TextView) findViewById(R.id.order_tel);

        myevaluateLayout = (LinearLayout) findViewById(R.id.order_evaluate_layout);
        moneyLayout = (LinearLayout) findViewById(R.id.order_money_layout);
        timelayout = (LinearLayout) findViewById(R.id.order_time_layout);
        closeLayout = (LinearLayout) findViewById(R.id.order_close_layout);
        closeStatusTv = (TextView) findViewById(R.id.order_clos);

        headLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        myevaluateLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        timelayout.setOnClickListener(this);

        // Returning true consumes the touch, so the click listener set above never fires while
        // canFixMoney is false. Returning false lets the click go through to toFixTime.
        timelayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!canFixMoney) {
                    return true;
                }
                return false;
            }
        });
        // Uses the same gate as the time row, so the price can only be edited in the same state as
        // the time (trainer, status "0").
        moneyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!canFixMoney) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The base class gets each click before the id switch below runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_lastTv:
                // The complaint action comes from the action-bar label that getDetail shows
                // through setLastText; it uses the toEvaluate request code, so the detail reloads
                // when the complaint screen closes.
                Intent intent = new Intent(this, ComplainActivity.class);//投诉
                intent.putExtra("OrderId", info.getId());
                this.startActivityForResult(intent, toEvaluate);
                break;
            case R.id.order_head_layout:

                // The user opens the trainer's detail page using the envoy ids. The trainer opens
                // the booking user's page using fdUserId.
                if ("selectByUser".equals(prefix)) {
                    intent = new Intent(this, DsDetailActivity.class);
                    intent.putExtra("detail_id", info.getFdEnvoyId());
                    intent.putExtra("pageId", info.getFdEnvoyUserId());
                    startActivity(intent);
                } else {
                    intent = new Intent(this, MyPageActivity.class);
                    intent.putExtra("id", info.getFdUserId());
                    startActivity(intent);
                }
                break;
            case R.id.order_tel_layout:

                // The phone row is hidden by default in getDetail, and an empty number stops here
                // with a toast instead of dialling.
                String strPhone = info.getFdTelephone();
                if (TextUtils.isEmpty(strPhone)) {
                    MyToast.showMessage(this, "暂无对方号码");
                    break;
                }
                // ACTION_CALL places the call directly rather than opening the dialer with the
                // number filled in.
                intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + strPhone));
                startActivity(intent);

                break;
            case R.id.order_time_layout:

                // Only reachable when the touch gate lets the click through, that is, when
                // canFixMoney is true.
                toFixTime();
                break;

            case R.id.order_money_layout:
                toFixMoney();
                break;

            case R.id.order_evaluate_layout:

                // Passes the whole OrderInfo and the already formatted time text, so the
                // evaluation screen shows the same time range as this page.
                intent = new Intent(this, LookEvaluateActivity.class);
                intent.putExtra("OrderInfo", info);
                intent.putExtra("sportTime", sportTimeTv.getText().toString());
                this.startActivityForResult(intent, toEvaluate);
                break;

            case R.id.order_tips:

                // Opens the refund help page in DetailActivity with type "7". This link is hidden
                // for the trainer view and for finished or closed orders.
                Intent scoreIntent = new Intent(this, DetailActivity.class);
                scoreIntent.putExtra("url", "http://www.sportsapp.example/web-app/H5/refund_Help.html");
                scoreIntent.putExtra("title", "退款说明");
                scoreIntent.putExtra("type", "7");
                startActivity(scoreIntent);

                break;
            // The left button. User side: status "0" withdraws with a reason, "1" cancels with a
            // reason, and "2" or "3" goes to toRefund. Trainer side: "1" cancels, "0" refuses, and
            // any other status cancels using the order-cancel wording.
            case R.id.order_disPay:
                if ("selectByUser".equals(prefix)) {
                    if ("0".equals(status)) {
                        toChexiao();
                    } else if ("1".equals(status)) {
                        changesttusSix("\n您确定要取消预约，取消后本次订单将关闭~                    ");
                    } else if ("2".equals(status)) {

                        //双方已确认预约对私教
                        toRefund("\n您确定要取消预约，取消后款项将退回到您的账号中                                        ");
                    } else if ("3".equals(status)) {
                        //双方已确认陪练完毕私教
                        toRefund("\n您确定要取消预约，取消后款项将退回到您的账号中                                        ");// 申请退款
                    }

                } else {
                    if ("1".equals(status)) {//取消预约
                        changesttusSix("\n您确定要取消预约，取消后本次订单将关闭~                    ");
                    } else if ("0".equals(status)) {
                        toRefuse();
                    } else {
                        // The string "1" is a flag for changesttusSix and not a message. It
                        // switches the dialog to the order-cancel title and prompt.
                        changesttusSix("1");
                    }
                }

                break;
            // The right button. User side: "1" pays, "2" or "3" confirms the session is over, and
            // "4" opens the evaluation form. Trainer side: "0" accepts after a safety notice, and
            // "2" marks the session as finished.
            case R.id.order_toPay:
                if ("selectByUser".equals(prefix)) {
                    // getDetail hides this button for the user's status "0", so this branch has
                    // nothing to do.
                    if ("0".equals(status)) {
                    } else if ("1".equals(status)) {
                        //去支付
                        intent = new Intent(this, ToPayActivity.class);
                        intent.putExtra("orderId", orderId);
                        // Both the price and the title are sent as strings. The title is "约"
                        // joined to the sport type, the same title used in the chat message.
                        intent.putExtra("totalPrice", info.getFdTotalPrice() + "");
                        intent.putExtra("strName", "约" + info.getFdSportType());
                        startActivityForResult(intent, toPay);
                    } else if ("2".equals(status)) {//双方已确认预约对私教


                        toSurePeil();
                    } else if ("3".equals(status)) { //双方已确认陪练成功私教

                        toSurePeil();
                    } else if ("4".equals(status)) { // 待评论

                        intent = new Intent(this, ToEvaluateActivity.class);
                        intent.putExtra("OrderInfo", info);
                        intent.putExtra("position", position);
                        intent.putExtra("sportTime", sportTimeTv.getText().toString());
                        this.startActivityForResult(intent, toEvaluate);

                    }
                } else {
                    // getDetail hides this button for the trainer's status "1", so the branch is
                    // empty.
                    if ("1".equals(status)) {
                    } else if ("0".equals(status)) {
                        toShowTip();
                    } else if ("2".equals(status)) {
                        sparringOver();
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the safety notice that the trainer must confirm before accepting. On confirm it moves
     * the order to status "1". A cancel sends nothing.
     */
    private void toShowTip() {

        String msg = "建议您应等待对方付款后再赴约，同时不要轻易泄漏自己的联系方式，在陪练过程中如遭遇骚扰等应及时举报投诉。另为了确保安全，不要轻易私下完成交易，最好在平台上完成交易哦~";
        dialog = new MyAlertDialog(this, "温馨提醒", msg, null, new MyAlertDialog.DialogClickListener() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    changeStatus("1");
                }
            }
        }, true);
        dialog.show();
        dialog.setSureText("确定", getResources().getColor(R.color.yellow_menu));

    }

    @Override

    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Any return from the pay, evaluate or complaint screens reloads the order, whatever the
        // result code is, so the buttons match the server state.
        if (arg0 == toEvaluate || arg0 == toPay) {
            getDetail();
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    //修改时间
    private void toFixTime() {
        // The dialog starts from the order's current date and time slots, and confirming it goes
        // to FixTimeListener.
        fixTimeDialog = new FixTimeDialog(this, info.getFdDateTime(), info.getFdTime(), new FixTimeListener());
        fixTimeDialog.show();
    }

    /**
     * Checks the picked date and slots, sends them through updateOrder, and closes the dialog only
     * after the checks pass.
     */
    private class FixTimeListener implements FixTimeDialog.FixClickListener {
        @Override
        public void onClick(boolean confirmed, String datas, String time) {
            if (confirmed) {
                if (TextUtils.isEmpty(datas) || TextUtils.isEmpty(time)) {
                    MyToast.showMessage(OrderDetailActivity.this, "请选择修改的陪练时间");
                    return;
                }
                // The date and the slot string are joined and compared as one value. For example,
                // the same date with slots "9,10" and the order's "9,10" is rejected as unchanged.
                if ((datas + time).equals(info.getFdDateTime() + info.getFdTime())) {
                    MyToast.showMessage(OrderDetailActivity.this, "修改时间和用户预约时间一样");
                    return;
                }
                // The hour count is the number of comma-separated slots. For example, "9,10,11"
                // gives fdQuantity 3, and no price is sent.
                updateOrder(null, datas, time, time.split(",").length);
                fixTimeDialog.dismiss();
            }
        }
    }

    //修改价格
    private void toFixMoney() {
        // Asks for a new price. The listener dismisses the dialog itself only when the input
        // passes its checks, so a rejected value leaves the dialog open.
        inputDialog = new InputDialog(this, "请输入陪练金额", "请输入陪练金额");
        inputDialog.setUser(new InputDialog.InputDialogClickListener() {
            @Override
            public void onResult(boolean confirmed, String msg, Bundle bundle) {
                if (confirmed) {
                    if (TextUtils.isEmpty(msg)) {
                        MyToast.showMessage(OrderDetailActivity.this, "请输入陪练金额");
                        return;
                    }
                    double dMoney;
                    try {
                        // Text that cannot be parsed as a double is rejected with a format toast
                        // before any rounding.
                        dMoney = Double.valueOf(msg);
                    } catch (NumberFormatException e) {
                        MyToast.showMessage(OrderDetailActivity.this, "请输入正确的金钱格式");
                        return;
                    }
                    // Adds 0.001 and formats to two decimals in US symbols, so the dot is always
                    // the separator. For example, "0.05" becomes 0.051, which formats as ".05" and
                    // fails the 0.1 check. "12" becomes "12.00" and passes.
                    String srtMony = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(dMoney + 0.001);
                    if (Double.valueOf(srtMony) < 0.1) {
                        MyToast.showMessage(OrderDetailActivity.this, "陪练价格必须大于0.1元");
                        return;
                    }
                    // Sends the text exactly as typed; the rounded srtMony is used only for the
                    // minimum check.
                    updateOrder(msg, null, null, -1);
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.show();
        inputDialog.setInputType();
        inputDialog.setOkDismiss(false);

    }

    //拒绝预约
    private void toRefuse() {
        // The trainer refuses a pending order. The reason goes to the server as message with
        // status "6".
        inputDialog = new InputDialog(this, "请输入拒绝理由", "请输入拒绝理由");
        inputDialog.setUser(new InputDialog.InputDialogClickListener() {

            @Override
            public void onResult(boolean confirmed, String msg, Bundle bundle) {
                if (confirmed) {
                    // A reason made only of spaces counts as empty.
                    if (TextUtils.isEmpty(msg) || msg.trim().equals("")) {
                        MyToast.showMessage(OrderDetailActivity.this, "请输入拒绝的理由");
                        return;
                    }
                    // Status "6" is also what changeStatus's chat step reports as isPass false,
                    // because it is not "1".
                    changeStatus("6", msg);
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.show();
        inputDialog.setOkDismiss(false);
    }

    /**
     * Before the order's date (per DateUtil.isBeforeToday), this opens ApplyRefundActivity with
     * the other side's phone. Otherwise it cancels through the reason dialog. The tips text is
     * only compared to "1" there.
     */
    private void toRefund(String tips) {
        boolean isBefore = DateUtil.isBeforeToday(info.getFdDateTime(), "yyyy-MM-dd");
        if (isBefore) {
            // 过去的日期，可以申请退款
            Intent intent = new Intent(this, ApplyRefundActivity.class);
            intent.putExtra("strPhone", info.getFdTelephone());
            startActivity(intent);
        } else {
            changesttusSix(tips);
        }
    }

    private void acceptYuyue() {
        dialog = new MyAlertDialog(this, "提示", "接受预约后，请按时参加陪练~", null, new MyAlertDialog.DialogClickListener() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    changeStatus("2");
                }
            }
        }, true);
        dialog.show();
    }

    //点击完成陪练
    private void sparringOver() {
        // The trainer's "session finished" action. It works out when the booked session ends and
        // offers the confirm dialog only after that time.
        String first;
        String time;
        String endTime;

        // fdTime is a list of hour slots split by ";" or ","; only the first slot, the start hour,
        // is used.
        if (info.getFdTime().contains(";")) {
            first = info.getFdTime().split(";")[0];
        } else {
            first = info.getFdTime().split(",")[0];
        }
        int startTime = Integer.valueOf(first);
        // End hour = start hour + fdQuantity. For example, start "9" with 2 hours gives " 11:00",
        // which is added to the order date to make "yyyy-MM-dd HH:mm".
        time = " " + (info.getFdQuantity() + startTime) + ":00";

        endTime = info.getFdDateTime() + time;
        PLog.d("endTime==》" + endTime);
        long areaTime = DateUtil.TimeArea(DateUtil.strDateToMilltion(endTime, "yyyy-MM-dd HH:mm"));
        PLog.d("areTime==》" + areaTime);

        // A TimeArea result of zero or less for that end time shows the "wait until the session
        // ends" toast instead of the dialog.
        if (areaTime <= 0) {

            MyToast.showMessage(this, "请陪练时间结束后再确认");
        } else {
            dialog = new MyAlertDialog(OrderDetailActivity.this, "提示", "确定陪练完成后，对方将在4天内支付~ ", null,
                    new MyAlertDialog.DialogClickListener() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if (confirmed) {
                                // Status "3" is the trainer's confirmation. The user then sees the
                                // "4 days to confirm payment" state.
                                changeStatus("3");
                            }
                        }
                    }, true);
            dialog.show();
        }

    }


    // 陪练完毕请确认
    private void toSurePeil() {

        // The same end-time check as sparringOver, but on the user side. Confirming moves the
        // order to "4", which releases payment to the trainer and opens evaluation.
        String first;
        String time;
        String endTime;

        if (info.getFdTime().contains(";")) {
            first = info.getFdTime().split(";")[0];
        } else {
            first = info.getFdTime().split(",")[0];
        }

        int startTime = Integer.valueOf(first);
        time = " " + (info.getFdQuantity() + startTime) + ":00";

        endTime = info.getFdDateTime() + time;
        PLog.d("endTime==》" + endTime);
        long areaTime = DateUtil.TimeArea(DateUtil.strDateToMilltion(endTime, "yyyy-MM-dd HH:mm"));
        PLog.d("areTime==》" + areaTime);

        if (areaTime <= 0) {

            MyToast.showMessage(this, "请陪练时间结束后再确认");
        } else {
            dialog = new MyAlertDialog(OrderDetailActivity.this, "提示", "确定陪练完成后，款项将支付给陪练师~ ", null,
                    new MyAlertDialog.DialogClickListener() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if (confirmed) {
                                changeStatus("4");
                            }
                        }
                    }, true);
            dialog.show();
        }

    }

    private void toChexiao() {
        // The user withdraws an order the trainer has not confirmed yet. A non-blank reason is
        // required, and the order moves to "6".
        inputDialog = new InputDialog(this, "请输入撤销订单理由", "请输入撤销订单理由");
        inputDialog.setUser(new InputDialog.InputDialogClickListener() {
            @Override
            public void onResult(boolean confirmed, String msg, Bundle bundle) {
                if (confirmed) {
                    if (TextUtils.isEmpty(msg) || msg.trim().equals("")) {
                        MyToast.showMessage(OrderDetailActivity.this, "请输入撤销订单理由");
                        return;
                    }
                    changeStatus("6", msg);
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.show();
        inputDialog.setOkDismiss(false);
    }

    private void toquxiao() {

        dialog = new MyAlertDialog(OrderDetailActivity.this, "提示", "您确定要取消预约，取消后款项将退回到您的账号中 ~ ", null, new MyAlertDialog.DialogClickListener() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    changeStatus("6");
                }
            }
        }, true);
        dialog.show();
    }

    /**
     * The shared cancel dialog that asks for a reason. tips is only compared to "1", which picks
     * the order-cancel title and prompt. Any other text keeps the appointment-cancel wording.
     */
    private void changesttusSix(final String tips) {

        String tipsmsg = "请输入取消预约理由";
        String titleTips = "请输入取消预约理由";
        if ("1".equals(tips)) {

            titleTips = "您确定要取消订单，如果您有参加陪练将收不到陪练费~";
            tipsmsg = "请输入取消订单理由";
        }

        inputDialog = new InputDialog(this, titleTips, tipsmsg);
        inputDialog.setUser(new InputDialog.InputDialogClickListener() {
            @Override
            public void onResult(boolean confirmed, String msg, Bundle bundle) {
                if (confirmed) {
                    // The empty-reason toast matches the wording that tips chose for the dialog.
                    if (TextUtils.isEmpty(msg) || msg.trim().equals("")) {
                        if ("1".equals(tips)) {

                            MyToast.showMessage(OrderDetailActivity.this, "请输入取消订单理由");
                        } else {
                            MyToast.showMessage(OrderDetailActivity.this, "请输入取消预约理由");
                        }

                        return;
                    }
                    // Every cancel path ends at status "6", with the typed reason sent as message.
                    changeStatus("6", msg);
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.show();
        inputDialog.setOkDismiss(false);
    }

    /**
     * A status change with no reason text; the message parameter is then left out of the request.
     */
    private void changeStatus(final String fdStatus) {
        changeStatus(fdStatus, null);
    }

    /**
     * Posts the new status for orderId. On success it may send a chat notice, reloads the order,
     * and broadcasts "islogin".
     */
    private void changeStatus(final String fdStatus, final String message) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fdStatus", fdStatus);
        params.put("fdOrderId", orderId);
        if (message != null) {
            params.put("message", message);
        }
        OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/order/filter/changeStatus.ajax", params, new MyResultCallback<BaseBean>(OrderDetailActivity.this, pDialog) {
            @Override
            public void onResponse(BaseBean response) {
                if (ResponseUtil.isSuccess(OrderDetailActivity.this, response)) {
                    // Only the trainer's answer to a pending order triggers a chat notice.
                    if (!"selectByUser".equals(prefix)) {//陪练师处理待确认订单后，在信息栏中发信息给用户
                        // status still holds the value from before this change here, because
                        // getDetail is called only afterwards, so "0" means this reply is for an
                        // accept or a refuse.
                        if ("0".equals(status)) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("orderId", orderId);
                                json.put("orderTitle", "约" + info.getFdSportType());
                                // Only fdStatus "1" (accept) counts as a pass; a refuse with "6"
                                // sends isPass false.
                                if ("1".equals(fdStatus)) {
                                    json.put("isPass", true);
                                } else {
                                    json.put("isPass", false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Intent chatIntent = new Intent(OrderDetailActivity.this, ChatActivity.class);
                            chatIntent.putExtra("userId", info.getFdUserId());
                            chatIntent.putExtra("otherName", info.getFdNickName());
                            // ChatActivity gets the JSON with the order id, title and pass flag as
                            // extraContent, along with the other side's name and avatar and the
                            // "[订单信息]" preview text.
                            chatIntent.putExtra("value", 12);
                            chatIntent.putExtra("extraContent", json.toString());
                            chatIntent.putExtra("sendImage", info.getFdHeadImage());
                            chatIntent.putExtra("chatContent", "[订单信息]");
                            chatIntent.putExtra("chatType", 1);
                            chatIntent.putExtra("chatKey", "chat_info_type");
                            // FLAG_ACTIVITY_CLEAR_TOP reuses a ChatActivity already in the task
                            // and clears the activities above it.
                            chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(chatIntent);
                        }
                    }
                    // Reloads the order so the status, buttons and countdown show the new state.
                    getDetail();
                    Intent intent = new Intent("islogin");
                    sendBroadcast(intent);
                }
            }
        });
    }

    private void delectOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fdOrderId", orderId);
        OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/order/filter/delete.ajax", params, new MyResultCallback<BaseBean>(OrderDetailActivity.this, pDialog) {
            @Override
            public void onResponse(BaseBean response) {
                if (ResponseUtil.isSuccess(OrderDetailActivity.this, response)) {
                    MyToast.showMessage(OrderDetailActivity.this, "订单撤销成功");
                    status = "-11";
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("status", status);
        intent.putExtra("position", position);
        // Result code 2 carries the latest status and the row position, so the list can update or
        // drop that row.
        OrderDetailActivity.this.setResult(2, intent);
        super.onBackPressed();
    }

    /**
     * Sends only the fields that are given: null strings are left out, and fdQuantity -1 means the
     * hour count is not sent. A price edit uses (price, null, null, -1).
     */
    private void updateOrder(String fdPrice, String fdDateTime, String fdtime, int fdQuantity) {
        Map<String, String> params = new HashMap<String, String>();
        PLog.d("fdQuantity--->" + fdQuantity);
        params.put("fdOrderId", orderId);
        if (fdPrice != null) {
            params.put("fdPrice", fdPrice);
        }
        if (fdDateTime != null) {
            params.put("fdDateTime", fdDateTime);
        }
        if (fdtime != null) {
            params.put("fdTime", fdtime);
        }
        if (fdQuantity != -1) {
            params.put("fdQuantity", fdQuantity + "");
        }
        OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/order/filter/update.ajax", params, new MyResultCallback<BaseBean>(OrderDetailActivity.this, pDialog) {
            @Override
            public void onResponse(BaseBean response) {
                if (ResponseUtil.isSuccess(OrderDetailActivity.this, response)) {
                    MyToast.showMessage(OrderDetailActivity.this, "修改成功");
                    // A successful edit reloads the order so the new price, time and hours appear.
                    getDetail();
                }
            }
        });
    }

    /**
     * Loads the order for this role and orderId and redraws the whole page. Every action calls it
     * again after a successful change.
     */
    private void getDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("prefix", prefix);
        params.put("fdOrderId", orderId);
        OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/order/filter/getOrder.ajax", params, new MyResultCallback<OrderResponse>(
                OrderDetailActivity.this, pDialog) {
            @Override
            public void onResponse(OrderResponse response) {
                if (ResponseUtil.isSuccess(OrderDetailActivity.this, response)) {
                    info = response.getInfo();
                    String strData;
                    // A success reply with no order means the order is gone. Both the dialog
                    // result and its dismiss close the activity, so back or an outside tap also
                    // leaves.
                    if (info == null) {
                        dialog = new MyAlertDialog(OrderDetailActivity.this, "提示", "该订单已被撤销，获取不到订单信息", null,
                                new MyAlertDialog.DialogClickListener() {

                                    @Override
                                    public void onResult(boolean confirmed, Bundle bundle) {
                                        OrderDetailActivity.this.finish();
                                    }
                                }, false);
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                OrderDetailActivity.this.finish();
                            }
                        });

                        return;
                    }
                    nameTv.setText(info.getFdNickName());

                    strData = info.getFdData();
                    // A value with four "/" parts loses its last part. For example, "a/b/c/d"
                    // becomes "a/b/c". Other values are shown as they are.
                    if (strData.length() > 1 && strData.split("/").length == 4) {
                        strData = strData.substring(0, strData.lastIndexOf("/"));
                    }


                    dataTv.setText(strData);

                    // Both roles load the other side's avatar through the same rounded Glide
                    // transform.
                    if ("selectByUser".equals(prefix)) {
                        Glide.with(OrderDetailActivity.this).load(info.getFdHeadImage())
                                .bitmapTransform(new GlideRoundTransform(OrderDetailActivity.this)).into(headIv);

                    } else {
                        Glide.with(OrderDetailActivity.this).load(info.getFdHeadImage())
                                .bitmapTransform(new GlideRoundTransform(OrderDetailActivity.this)).into(headIv);

                    }
                    // Any sex value other than "M", null included, shows the female icon.
                    if ("M".equals(info.getFdSex())) {
                        sexIv.setImageResource(R.drawable.ico_man);
                    } else {
                        sexIv.setImageResource(R.drawable.ico_woman);

                    }

                    sportTypeTv.setText(info.getFdSportType());
                    telTv.setText(info.getFdTelephone());

                    String first;
                    String time;

                    // The start hour is the first slot in fdTime, taken the same way as in
                    // sparringOver and toSurePeil.
                    if (info.getFdTime().contains(";")) {
                        first = info.getFdTime().split(";")[0];
                    } else {
                        first = info.getFdTime().split(",")[0];
                    }

                    // An unparsable start hour falls back to 0 here instead of throwing, so the
                    // time range still shows.
                    int intTime = 0;
                    try {
                        intTime = Integer.valueOf(first);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // For example, start 9 with fdQuantity 2 gives "  9:00 - 11:00" after the
                    // order date.
                    time = "  " + intTime + ":00 - " + (info.getFdQuantity() + intTime) + ":00";

                    sportTimeTv.setText(info.getFdDateTime() + time);
                    sportLongtimeTv.setText(info.getFdQuantity() + "小时");
                    sportMoney.setText(info.getFdTotalPrice() + "元");
                    sportVenueTv.setText(info.getFdVenueId());

                    status = info.getFdStatus();

                    // Every view first goes back to a default, and each status branch below
                    // changes only what differs. So a status change never leaves visibility from
                    // the last refresh.
                    LastTimelayout.setVisibility(View.VISIBLE);
                    telLayout.setVisibility(View.GONE);
                    btnTv1.setVisibility(View.VISIBLE);
                    btnTv2.setVisibility(View.VISIBLE);
                    myevaluateLayout.setVisibility(View.GONE);
                    moneyDeitTv.setVisibility(View.GONE);
                    timeEditIv.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.GONE);
                    setlastTvINVisibilty();
                    // Stops any queued countdown tick before the new status is applied.
                    if (mHandler != null && mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable);
                    }
                    // Reset before the branches, so only the trainer's status "0" can turn price
                    // and time editing back on.
                    canFixMoney = false;
                    //用户订单详情
                    if ("selectByUser".equals(prefix)) {
                        // User view: "0" waits for the trainer, "1" is confirmed and awaiting
                        // payment, "2" is booked, "3" is finished by the trainer, "4" awaits
                        // evaluation, "5" is evaluated, and "6" is closed with fdRemark as the
                        // reason.
                        if ("0".equals(status)) {// 待确定 未支付
                            statusTv.setText("请耐心等待陪练师确认");
                            btnTv1.setText("撤销订单");

                            btnTv2.setVisibility(View.GONE);
                            telLayout.setVisibility(View.GONE);

                            // The countdown inputs are stored, but setCloseTime only hides the
                            // remaining-time row.
                            betweenOredrTime = DateUtil.TimeArea(info.getFdCreateTime());
                            totalTime = 3600000;
                            setCloseTime();
                        } else if ("1".equals(status)) {// 已确认
                            statusTv.setText("陪练师已确认，请尽快付款");

                            betweenOredrTime = DateUtil.TimeArea(info.getFdConfirmTime());
                            totalTime = 1800000;
                            setCloseTime();
                            btnTv1.setText("取消预约");
                            btnTv2.setText("去支付");

                        } else if ("2".equals(status)) { //双方已确认预约对私教
                            statusTv.setText("陪练已确定，请按时参加");
                            LastTimelayout.setVisibility(View.GONE);
                            btnTv1.setText("退单");
                            btnTv2.setText("练完确认");
                            // fdIsComplain "1" turns the action-bar label into a disabled "已投诉".
                            // Otherwise it stays a clickable "投诉" that opens ComplainActivity. The
                            // same rule repeats for statuses "3" and "4".
                            if ("1".equals(info.getFdIsComplain())) {
                                setLastText("已投诉");
                                setLastTvClickable(false);
                            } else {
                                setLastText("投诉");
                                setLastTvClickable(true);
                            }
                        } else if ("3".equals(status)) { //双方已确认陪练成功私教
                            statusTv.setText("陪练师已确认陪练完毕，您有4天时间确认支付");
                            btnTv1.setText("退单");
                            btnTv2.setText("练完确认");
                            lastDay();

                            if ("1".equals(info.getFdIsComplain())) {
                                setLastText("已投诉");
                                setLastTvClickable(false);
                            } else {
                                setLastText("投诉");
                                setLastTvClickable(true);
                            }
                        } else if ("4".equals(status)) {// 待评论
                            statusTv.setText("待评价，请评价");
                            btnTv1.setVisibility(View.GONE);
                            btnTv2.setText("评价得积分");
                            LastTimelayout.setVisibility(View.GONE);
                            if ("1".equals(info.getFdIsComplain())) {
                                setLastText("已投诉");
                                setLastTvClickable(false);
                            } else {
                                setLastText("投诉");
                                setLastTvClickable(true);
                            }
                        } else if ("5".equals(status)) {// 已评论
                            statusTv.setText("已完成");
                            LastTimelayout.setVisibility(View.GONE);
                            btnTv1.setVisibility(View.GONE);
                            btnTv2.setVisibility(View.GONE);
                            myevaluateLayout.setVisibility(View.VISIBLE);
                            tipsTv.setVisibility(View.GONE);
                        } else if ("6".equals(status)) {// 已关闭
                            statusTv.setText("已关闭");
                            LastTimelayout.setVisibility(View.GONE);
                            btnTv1.setVisibility(View.GONE);
                            btnTv2.setVisibility(View.GONE);
                            tipsTv.setVisibility(View.GONE);
                            closeLayout.setVisibility(View.VISIBLE);
                            closeStatusTv.setText(info.getFdRemark());
                        }

                    } else {//私教操作
                        //待确认
                        if ("0".equals(status)) {

                            telLayout.setVisibility(View.GONE);
                            statusTv.setText("请尽快接受约练");
                            btnTv1.setText("拒绝预约");
                            btnTv2.setText("接受预约");
                            // The only state where the touch listeners let the price and time rows
                            // be clicked.
                            canFixMoney = true;
                            moneyDeitTv.setVisibility(View.VISIBLE);
                            timeEditIv.setVisibility(View.VISIBLE);

                            betweenOredrTime = DateUtil.TimeArea(info.getFdCreateTime());
                            totalTime = 3600000;
                            setCloseTime();
                        } else if ("1".equals(status)) { // 已接受 未付款
                            statusTv.setText("请耐心等待用户付款");
                            btnTv1.setText("取消预约");
                            btnTv2.setVisibility(View.GONE);

                            betweenOredrTime = DateUtil.TimeArea(info.getFdConfirmTime());
                            totalTime = 1800000;
                            setCloseTime();
                        } else if ("2".equals(status)) { //双方已确认预约对私教
                            statusTv.setText("陪练已确定，请按时参加");
                            LastTimelayout.setVisibility(View.GONE);
                            btnTv1.setText("取消订单");
                            btnTv2.setText("练完确认");
                        } else if ("3".equals(status)) { //双方已确认陪练成功私教
                            statusTv.setText("您已确认陪练完毕，对方将有4天时间完成支付");
                            btnTv1.setText("取消订单");
                            btnTv2.setVisibility(View.GONE);
                            lastDay();
                        } else if ("4".equals(status)) {//已完成
                            statusTv.setText("已完成");
                            LastTimelayout.setVisibility(View.GONE);
                            btnTv1.setVisibility(View.GONE);
                            btnTv2.setVisibility(View.GONE);
                        } else if ("5".equals(status)) {// 已关闭 用户付款后评论
                            statusTv.setText("已完成");
                            LastTimelayout.setVisibility(View.GONE);
                            btnTv1.setVisibility(View.GONE);
                            btnTv2.setVisibility(View.GONE);
                            myevaluateLayout.setVisibility(View.VISIBLE);
                        } else if ("6".equals(status)) {// 已关闭
                            statusTv.setText("已关闭");
                            LastTimelayout.setVisibility(View.GONE);
                            btnTv1.setVisibility(View.GONE);
                            btnTv2.setVisibility(View.GONE);
                            closeLayout.setVisibility(View.VISIBLE);
                            closeStatusTv.setText(info.getFdRemark());
                        }
                    }
                } else if (response.getCode() == -666 && response.getInfo() == null) {
                    // A failed reply with code -666 and no order gets the same "order revoked"
                    // dialog, which closes the activity.
                    dialog = new MyAlertDialog(OrderDetailActivity.this, "提示", "该订单已被撤销，获取不到订单信息", null,
                            new MyAlertDialog.DialogClickListener() {

                                @Override
                                public void onResult(boolean confirmed, Bundle bundle) {
                                    OrderDetailActivity.this.finish();
                                }
                            }, false);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            OrderDetailActivity.this.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * One countdown tick: it writes the remaining time, then either shows the closed state or
     * schedules itself again one second later.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            OrderDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The text comes from DateUtil.betweenTiem using the current totalTime and
                    // betweenOredrTime in "mm分ss秒" form.
                    lastTimeTv.setText(DateUtil.betweenTiem(totalTime, betweenOredrTime, "mm分ss秒"));
                    // The stop test compares the formatted text with "00分00秒", not a number. At
                    // that point the status reads closed and both buttons are hidden, but nothing
                    // is sent to the server.
                    if (DateUtil.betweenTiem(totalTime, betweenOredrTime, "mm分ss秒").equals("00分00秒")) {
                        statusTv.setText("已关闭");
                        LastTimelayout.setVisibility(View.GONE);
                        btnTv1.setVisibility(View.GONE);
                        btnTv2.setVisibility(View.GONE);
                    } else {
                        // Each repeat takes 1000 off totalTime before posting again, so the shown
                        // time drops one second per tick.
                        totalTime -= 1000;
                        mHandler.postDelayed(mRunnable, 1000);
                    }
                }
            });
        }
    };

    //隐藏剩余时间
    private void lastDay() {
        // Hides the remaining-time row for status "3" in both roles.
        LastTimelayout.setVisibility(View.GONE);
    }

    //隐藏倒计时
    private void setCloseTime() {
        // Called for statuses "0" and "1" right after the countdown inputs are set; it only hides
        // the remaining-time row.
        LastTimelayout.setVisibility(View.GONE);
    }


}
