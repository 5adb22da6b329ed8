// Part of the backend stand-in (stubs/server): a plain-Java stand-in for the app's backend, for tests
// and local runs only. This file: the wallet area (balance, trade password, bank cards, withdrawals).
package standin.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Endpoints of endpoints.md "Wallet / bank", the points log and the wallet's help pages; seed data in
 * data/wallet.json ("banks": the banks a card may belong to, {id, fdName}; "withdrawFees": the
 * withdrawal fee table as the app's FeeBean, {id, fdName, fdMinAmount, fdMaxAmount, fdFee (percent),
 * fdUnit}) and the points history in data/pay.json ("pointLogs", ScoreInfo fields).
 *
 * The balance is the user's fdBalance (text with two decimals). Bank cards live in "bankCards" with
 * the app's BankInfo field names {id, fdUserId, fdBankName, fdCardNo, fdAccountName, fdChose ("1" for
 * the default card, which is listed first), fdImage} plus fdBranch and fdArea. Withdrawals go to
 * "withdrawals" {fdUserId, fdAmount, fdFee, fdActualAmount, fdBankDetailId, fdStatus "0" (to be paid
 * out), fdCreateTime}. Every movement of money is written to "tradeLogs" with the app's TradeLogBean
 * field names; fdTradeType 0 top-up, 1 withdrawal, 2 payment, 3 income, 4 refund.
 */
public final class WalletApi {

    public static final int TRADE_RECHARGE = 0;
    public static final int TRADE_WITHDRAW = 1;
    public static final int TRADE_PAY = 2;

    private WalletApi() {
    }

    public static void register(Router r, Store s) {
        r.onAuth("/user/checkTradePassword.ajax", WalletApi::checkTradePassword);
        r.on("/fetch/list.ajax", WalletApi::fees);
        r.onAuth("/user/balanceToBank.ajax", WalletApi::balanceToBank);
        r.on("/filter/me/myTradeLog.ajax", WalletApi::myTradeLog);
        r.on("/filter/me/myBankDetail.ajax", WalletApi::myBankDetail);
        r.on("/filter/me/choseBankDetail.ajax", WalletApi::choseBankDetail);
        r.on("/filter/me/addBankDetail.ajax", WalletApi::addBankDetail);
        r.on("/filter/me/deleteBankDetail.ajax", WalletApi::deleteBankDetail);
        r.on("/index/queryBankList.ajax", WalletApi::queryBankList);
        r.on("/filter/pointLog/list.ajax", WalletApi::pointLog);
        r.on("/fetch/payHelp.htm", q -> page("手续费说明",
                "提现金额不低于100元。手续费按提现金额所在区间的费率收取，从提现金额中扣除。"));
        r.on("/web-app/H5/integra_Help.html", q -> page("积分说明",
                "每次成功陪练后，都能获得相应积分；积分达到条件，可以兑换商品。"));
    }

    // /user/checkTradePassword.ajax {tradePassword (MD5)}
    static Object checkTradePassword(Req q) {
        String bad = checkPassword(q.user(), q.text("tradePassword"));
        return bad != null ? Envelope.fail(bad) : Envelope.ok("验证成功", null);
    }

    // GET /fetch/list.ajax: info = [FeeBean], lowest range first
    static Object fees(Req q) {
        List<JsonObject> rows = q.store().all("withdrawFees");
        Collections.sort(rows, (a, b) -> Double.compare(Store.num(a, "fdMinAmount", 0), Store.num(b, "fdMinAmount", 0)));
        return Envelope.ok(Store.array(rows));
    }

    // /user/balanceToBank.ajax {money, withdrawFee, bankDetailId, tradePassword (MD5)}
    static Object balanceToBank(Req q) {
        Store s = q.store();
        JsonObject user = q.user();
        String bad = checkPassword(user, q.text("tradePassword"));
        if (bad != null) {
            return Envelope.fail(bad);
        }
        BigDecimal money = money(q.text("money"));
        if (money == null || money.signum() <= 0) {
            return Envelope.fail("请输入提现金额");
        }
        JsonObject fee = feeRule(s, money);
        if (fee == null) {
            return Envelope.fail("提现最低金额是" + plain(minWithdrawal(s)) + "元");
        }
        JsonObject card = s.byId("bankCards", q.text("bankDetailId"));
        if (card == null || !Store.str(user, "id").equals(Store.str(card, "fdUserId"))) {
            return Envelope.fail("请选择银行卡");
        }
        BigDecimal balance = balanceOf(user);
        if (money.compareTo(balance) > 0) {
            return Envelope.fail("提现金额大于余额");
        }
        BigDecimal charge = money.multiply(BigDecimal.valueOf(Store.num(fee, "fdFee", 0)))
                .divide(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
        setBalance(user, balance.subtract(money));
        JsonObject w = new JsonObject();
        w.addProperty("fdUserId", Store.str(user, "id"));
        w.addProperty("fdAmount", plain(money));
        w.addProperty("fdFee", plain(charge));
        w.addProperty("fdActualAmount", plain(money.subtract(charge)));
        w.addProperty("fdBankDetailId", Store.str(card, "id"));
        w.addProperty("fdStatus", "0");
        w.addProperty("fdCreateTime", System.currentTimeMillis());
        s.insert("withdrawals", w);
        log(s, Store.str(user, "id"), TRADE_WITHDRAW, "余额转出到" + Store.str(card, "fdBankName"), money,
                null, Store.str(w, "id"));
        return Envelope.ok("提现申请已提交", null);
    }

    // /filter/me/myTradeLog.ajax {currentPage, pageSize, tradeType?}: info {list:{rows:[TradeLogBean]}}, newest first
    static Object myTradeLog(Req q) {
        final String userId = q.userId();
        final String type = q.text("tradeType");
        List<JsonObject> rows = q.store().filter("tradeLogs", o -> userId.equals(Store.str(o, "fdUserId"))
                && (type.isEmpty() || type.equals(Store.str(o, "fdTradeType"))));
        Collections.reverse(rows);
        JsonObject info = new JsonObject();
        info.add("list", q.page(rows));
        return Envelope.ok(info);
    }

    // /filter/me/myBankDetail.ajax {currentPage, pageSize}: info {list:{rows:[BankInfo]}}, the default card first
    static Object myBankDetail(Req q) {
        JsonObject info = new JsonObject();
        info.add("list", q.page(cardsOf(q.store(), q.userId())));
        return Envelope.ok(info);
    }

    // /filter/me/choseBankDetail.ajax {id}: makes the card the default one
    static Object choseBankDetail(Req q) {
        Store s = q.store();
        JsonObject card = ownCard(q);
        if (card == null) {
            return Envelope.fail("没有该银行卡");
        }
        for (JsonObject c : cardsOf(s, q.userId())) {
            c.addProperty("fdChose", c == card ? "1" : "0");
        }
        return Envelope.ok("设置成功", null);
    }

    // /filter/me/addBankDetail.ajax {bankName, cardNo, branch, area, accountName}
    static Object addBankDetail(Req q) {
        Store s = q.store();
        String bankName = q.text("bankName");
        String cardNo = q.text("cardNo").replace(" ", "");
        String accountName = q.text("accountName");
        if (bankName.isEmpty() || cardNo.isEmpty() || accountName.isEmpty() || q.text("branch").isEmpty()
                || q.text("area").isEmpty()) {
            return Envelope.fail("请填写完整信息");
        }
        JsonObject bank = s.find("banks", "fdName", bankName);
        if (bank == null) {
            return Envelope.fail("不支持该银行");
        }
        if (!cardNo.matches("\\d{12,19}")) {
            return Envelope.fail("银行卡号有误");
        }
        final String userId = q.userId();
        if (s.find("bankCards", o -> userId.equals(Store.str(o, "fdUserId")) && cardNo.equals(Store.str(o, "fdCardNo"))) != null) {
            return Envelope.fail("该银行卡已添加");
        }
        JsonObject card = new JsonObject();
        card.addProperty("fdUserId", userId);
        card.addProperty("fdBankName", bankName);
        card.addProperty("fdCardNo", cardNo);
        card.addProperty("fdAccountName", accountName);
        card.addProperty("fdBranch", q.text("branch"));
        card.addProperty("fdArea", q.text("area"));
        card.addProperty("fdChose", cardsOf(s, userId).isEmpty() ? "1" : "0");
        if (Store.str(bank, "fdImage") != null) {
            card.addProperty("fdImage", Store.str(bank, "fdImage"));
        }
        s.insert("bankCards", card);
        return Envelope.ok("添加成功", null);
    }

    // /filter/me/deleteBankDetail.ajax {id}: the next card becomes the default when the default goes
    static Object deleteBankDetail(Req q) {
        Store s = q.store();
        JsonObject card = ownCard(q);
        if (card == null) {
            return Envelope.fail("没有该银行卡");
        }
        s.remove("bankCards", Store.str(card, "id"));
        List<JsonObject> left = cardsOf(s, q.userId());
        if ("1".equals(Store.str(card, "fdChose")) && !left.isEmpty()) {
            left.get(0).addProperty("fdChose", "1");
        }
        return Envelope.ok("解除绑定成功", null);
    }

    // GET /index/queryBankList.ajax: info {bankList:{rows:[{fdName}]}}
    static Object queryBankList(Req q) {
        JsonObject list = new JsonObject();
        list.add("rows", Store.array(q.store().all("banks")));
        JsonObject info = new JsonObject();
        info.add("bankList", list);
        return Envelope.ok(info);
    }

    // /filter/pointLog/list.ajax {currentPage, pageSize, userId}: info {rows:[ScoreInfo]}, newest first
    static Object pointLog(Req q) {
        final String userId = q.userId();
        List<JsonObject> rows = q.store().where("pointLogs", "fdUserId", userId);
        Collections.sort(rows, (a, b) -> Double.compare(Store.num(b, "fdPointDate", 0), Store.num(a, "fdPointDate", 0)));
        return Envelope.ok(q.page(rows));
    }

    // ---- helpers, also for the pay area ----

    /** null when the MD5 trade password matches the user's, else the message to answer. */
    public static String checkPassword(JsonObject user, String md5) {
        String stored = Store.str(user, "fdTradePassword");
        if (isEmpty(stored)) {
            return "请先设置支付密码";
        }
        if (md5 == null || !md5.equalsIgnoreCase(stored)) {
            return "支付密码错误";
        }
        return null;
    }

    /** The user's balance (0 when unset). */
    public static BigDecimal balanceOf(JsonObject user) {
        BigDecimal b = money(Store.str(user, "fdBalance"));
        return b == null ? BigDecimal.ZERO.setScale(2) : b;
    }

    /** Stores the balance as text with two decimals. */
    public static void setBalance(JsonObject user, BigDecimal balance) {
        user.addProperty("fdBalance", plain(balance));
    }

    /** Writes one entry of the trade log (TradeLogBean fields) and returns it. */
    public static JsonObject log(Store s, String userId, int tradeType, String name, BigDecimal amount,
            String orderId, String linkId) {
        JsonObject t = new JsonObject();
        t.addProperty("fdUserId", userId);
        t.addProperty("fdTradeType", tradeType);
        t.addProperty("fdTradeName", name);
        t.addProperty("fdTradeAmount", plain(amount));
        t.addProperty("fdTradeDate", System.currentTimeMillis());
        t.addProperty("fdTradeStatus", "1");
        if (orderId != null) {
            t.addProperty("fdOrderId", orderId);
        }
        if (linkId != null) {
            t.addProperty("fdLinkId", linkId);
        }
        return s.insert("tradeLogs", t);
    }

    /** A money amount from text, two decimals; null when it is not a number. */
    public static BigDecimal money(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The amount as text with two decimals. */
    public static String plain(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JsonObject feeRule(Store s, BigDecimal money) {
        double m = money.doubleValue();
        for (JsonObject f : s.all("withdrawFees")) {
            if (m >= Store.num(f, "fdMinAmount", 0) && m <= Store.num(f, "fdMaxAmount", Double.MAX_VALUE)) {
                return f;
            }
        }
        return null;
    }

    private static BigDecimal minWithdrawal(Store s) {
        double min = Double.MAX_VALUE;
        for (JsonObject f : s.all("withdrawFees")) {
            min = Math.min(min, Store.num(f, "fdMinAmount", 0));
        }
        return BigDecimal.valueOf(min == Double.MAX_VALUE ? 0 : min);
    }

    private static List<JsonObject> cardsOf(Store s, final String userId) {
        List<JsonObject> cards = s.where("bankCards", "fdUserId", userId);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : cards) {
            if ("1".equals(Store.str(c, "fdChose"))) {
                out.add(c);
            }
        }
        for (JsonObject c : cards) {
            if (!"1".equals(Store.str(c, "fdChose"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static JsonObject ownCard(Req q) {
        JsonObject card = q.store().byId("bankCards", q.text("id"));
        return card != null && q.userId().equals(Store.str(card, "fdUserId")) ? card : null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String page(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>");
    }
}
