/*
 * Stand-in for the city-bus JSON server (continued): its data and rules. Accounts with SMS codes, tokens,
 * feedback and behaviour records; cards, recharge orders and their states (the charge answers the PBOC load
 * script that credits the card, see LoadScript); trade and service records; service outlets, their filter
 * dictionaries and the banners. Seed data is made here at start. Replies carry the keys SyncUnpackImpl reads.
 */
package standin.citybus;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityBusStore {
    private static final String OK = "0";
    private static final String FAIL = "1";
    /** Highest balance a card may hold after a load, in fen. */
    private static final long MAX_BALANCE = 100000;
    private static final String[] NETWORK_DICTS = {"network_address", "network_type", "business_type"};

    /** States of a recharge order. */
    enum State {
        /** the load script was sent; not yet seen on the card */
        SENT,
        /** the card's trade record shows the load */
        LOADED,
        /** the card did not take the load: refundable */
        FAILED,
        REFUNDING
    }

    static final class Account {
        String password;
        String token;
    }

    static final class Trade {
        String terminal;
        String time;
        long count;
        String type;
        long balance;
    }

    static final class Order {
        String serial;
        String payOrder;
        String mobileNo;
        String cardNum;
        long amount;
        String time;
        String loadTime;
        State state = State.SENT;
        Trade trade;
    }

    static final class Outlet {
        String name, address, coordinate, phone, serviceTime, company;
        int district, type;
        Set<Integer> business = new HashSet<>();
    }

    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> behaviours = new ArrayList<>();
    /** trades per card number, newest first */
    private final Map<String, List<Trade>> cards = new HashMap<>();
    /** card number -> card serial, as first verified */
    private final Map<String, String> cardSerials = new HashMap<>();
    /** newest first */
    private final List<Order> orders = new ArrayList<>();
    /** Pay orders the payment service has confirmed; none here: only test code adds one. */
    final Set<String> paidOrders = new HashSet<>();
    private final Map<String, List<JSONObject>> serviceRecords = new HashMap<>();
    private final Map<String, List<String>> dictionaries = new LinkedHashMap<>();
    private final List<Outlet> outlets = new ArrayList<>();
    private final List<JSONObject> hubBanners = new ArrayList<>();
    private final List<JSONObject> outletBanners = new ArrayList<>();
    private int sequence = 0;

    CityBusStore(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    // ---- test/start API ------------------------------------------------------------------------------

    /** The SMS code last sent to this phone (null when none is pending). */
    public synchronized String smsCode(String mobileNo) {
        return smsCodes.get(mobileNo);
    }

    /** The state of the order with this serial (SENT, LOADED, FAILED, REFUNDING), null when unknown. */
    public synchronized String orderState(String serial) {
        Order order = order(serial);
        return order == null ? null : order.state.name();
    }

    /** How many feedback records are stored. */
    public synchronized int feedbackCount() {
        return feedback.size();
    }

    // ---- requests ------------------------------------------------------------------------------------

    /** The reply (a JSON object) to one request. */
    synchronized String handle(String requestId, String body) {
        try {
            return reply(requestId, body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String reply(String requestId, String body) throws JSONException {
        JSONObject req;
        try {
            req = new JSONObject(body);
        } catch (JSONException e) {
            return failure(requestId, "请求格式错误").toString();
        }
        try {
            JSONObject reply = dispatch(requestId, req);
            return (reply == null ? failure(requestId, "未知请求 " + requestId) : reply).toString();
        } catch (Refusal r) {
            JSONObject reply = failure(requestId, r.getMessage());
            if (reply.has("respStatus")) {
                reply.put("respStatus", r.status);
            }
            return reply.toString();
        } catch (JSONException e) {
            return failure(requestId, "请求格式错误").toString();
        }
    }

    private JSONObject dispatch(String id, JSONObject req) throws JSONException, Refusal {
        switch (id) {
            case "1003": return sendSmsCode(req);
            case "1002": return register(req);
            case "1004": return resetPassword(req);
            case "1024": return store(feedback, req, "feedbackContent", "感谢您的反馈");
            case "1029": return store(behaviours, req, "behavior", "已记录");
            case "1012": return checkCard(req);
            case "1011": return verifyCard(req);
            case "1010": return checkGreyRecord(req);
            case "1005": return charge(req);
            case "1007": return refundableOrders(req);
            case "chargerecord": return chargeRecords(req);
            case "1026": return applyRefund(req);
            case "2008": return cardTrades(req);
            case "2005": return serviceRecords(req, "办卡");
            case "2006": return serviceRecords(req, "挂失");
            case "network_address":
            case "network_type":
            case "business_type": return dictionary(id);
            case "1032": return outlets(req);
            case "1033": return banners(outletBanners, true);
            case "1034": return banners(hubBanners, false);
            default: return null;
        }
    }

    /** A refused request: its respStatus and respMsg. */
    private static final class Refusal extends Exception {
        final String status;

        Refusal(String status, String message) {
            super(message);
            this.status = status;
        }

        Refusal(String message) {
            this(FAIL, message);
        }
    }

    /** The failure form the screens handle for this request id. */
    static JSONObject failure(String requestId, String message) {
        try {
            if ("1034".equals(requestId)) {
                return new JSONObject().put("success", "false").put("message", message);
            }
            if ("1033".equals(requestId) || "1032".equals(requestId) || Arrays.asList(NETWORK_DICTS).contains(requestId)) {
                return new JSONObject().put("success", false).put("message", message);
            }
            return new JSONObject().put("respStatus", FAIL).put("respMsg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("respStatus", OK).put("respMsg", message);
    }

    private static String need(JSONObject req, String key, String missing) throws Refusal {
        String value = req.optString(key).trim();
        if (value.isEmpty()) {
            throw new Refusal(missing);
        }
        return value;
    }

    // ---- accounts ------------------------------------------------------------------------------------

    private JSONObject sendSmsCode(JSONObject req) throws JSONException, Refusal {
        String mobile = need(req, "mobileNo", "请输入手机号码");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal("手机号码格式不正确");
        }
        smsCodes.put(mobile, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return ok("验证码已发送");
    }

    private void checkSmsCode(String mobile, JSONObject req) throws Refusal {
        String code = need(req, "vertifyCode", "请输入验证码");
        if (!code.equals(smsCodes.get(mobile))) {
            throw new Refusal("验证码错误");
        }
        smsCodes.remove(mobile);
    }

    private JSONObject register(JSONObject req) throws JSONException, Refusal {
        String mobile = need(req, "mobileNo", "请输入手机号码");
        String password = need(req, "loginPwd", "请输入密码");
        if (accounts.containsKey(mobile)) {
            throw new Refusal("该手机号已注册");
        }
        checkSmsCode(mobile, req);
        Account account = new Account();
        account.password = password;
        account.token = newToken();
        accounts.put(mobile, account);
        return ok("注册成功").put("token", account.token);
    }

    private JSONObject resetPassword(JSONObject req) throws JSONException, Refusal {
        String mobile = need(req, "mobileNo", "请输入手机号码");
        String password = need(req, "newLoginPwd", "请输入新密码");
        Account account = accounts.get(mobile);
        if (account == null) {
            throw new Refusal("该手机号未注册");
        }
        checkSmsCode(mobile, req);
        account.password = password;
        account.token = newToken();
        return ok("密码已重置");
    }

    private JSONObject store(List<JSONObject> records, JSONObject req, String key, String done)
            throws JSONException, Refusal {
        String value = need(req, key, "内容不能为空");
        records.add(new JSONObject().put("mobileNo", req.optString("mobileNo")).put(key, value).put("time", now()));
        return ok(done);
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return LoadScript.hex(b);
    }

    // ---- recharge ------------------------------------------------------------------------------------

    private static String cardNum(JSONObject req) throws Refusal {
        return need(req, "cardNum", "读卡失败，请重新贴卡！");
    }

    private static long cardBalance(JSONObject req) throws Refusal {
        try {
            return Long.parseLong(need(req, "balance", "读取卡内余额失败"), 16);
        } catch (NumberFormatException e) {
            throw new Refusal("读取卡内余额失败");
        }
    }

    private JSONObject apduReply(String message, String serial, String... apdus) throws JSONException {
        JSONArray list = new JSONArray();
        for (String apdu : apdus) {
            list.put(new JSONObject().put("apdu", apdu));
        }
        return ok(message).put("sequenceId", String.valueOf(++sequence)).put("serial", serial).put("apduList", list);
    }

    /** 1012: the card may be charged while below the highest balance; the card is read. */
    private JSONObject checkCard(JSONObject req) throws JSONException, Refusal {
        String card = cardNum(req);
        if (cardBalance(req) >= MAX_BALANCE) {
            throw new Refusal("3", "卡内余额已达上限，无法充值");
        }
        return apduReply("卡片检测通过", card, LoadScript.READ_SERIAL, LoadScript.GET_BALANCE);
    }

    /** 1011: the card number must keep the serial it was first seen with. */
    private JSONObject verifyCard(JSONObject req) throws JSONException, Refusal {
        String card = cardNum(req);
        String serial = req.optString("cardSerial");
        String known = cardSerials.get(card);
        if (known != null && !serial.isEmpty() && !known.equals(serial)) {
            throw new Refusal("3", "卡片信息不符，请到营业厅处理");
        }
        if (known == null && !serial.isEmpty()) {
            cardSerials.put(card, serial);
        }
        if (!cards.containsKey(card)) {
            cards.put(card, new ArrayList<Trade>());
        }
        return apduReply("卡片验证通过", card, LoadScript.READ_SERIAL);
    }

    /**
     * 1010: the card's last trade record settles the loads sent to it: one it shows, or one followed by a later
     * trade, is LOADED; one the card has nothing since is FAILED (refundable).
     */
    private JSONObject checkGreyRecord(JSONObject req) throws JSONException, Refusal {
        String card = cardNum(req);
        String record = req.optString("lastRecord").trim().toUpperCase(Locale.ROOT);
        int settled = 0;
        // the Bluetooth readers send a record of zeros for "no record"
        boolean hasRecord = record.length() >= 46 && record.matches("[0-9A-F]+") && !record.substring(0, 46).matches("0+");
        if (hasRecord) {
            String type = record.substring(18, 20);
            long amount = Long.parseLong(record.substring(10, 18), 16);
            String terminal = record.substring(20, 32);
            String time = record.substring(32, 46);
            for (Order order : orders) {
                if (order.state != State.SENT || !order.cardNum.equals(card)) {
                    continue;
                }
                boolean shown = "02".equals(type) && amount == order.amount
                        && LoadScript.TERMINAL.equals(terminal) && order.loadTime.equals(time);
                // a trade later than the load means the card went on from the loaded state
                boolean loaded = shown || time.compareTo(order.loadTime) > 0;
                order.state = loaded ? State.LOADED : State.FAILED;
                if (!loaded) {
                    cards.get(card).remove(order.trade);
                    settled++;
                }
            }
        }
        String message = settled == 0 ? "无未完成交易" : "有" + settled + "笔充值未完成，已转为可退款订单";
        // a card without trade records (a new card) has nothing to read back
        return hasRecord ? apduReply(message, card, LoadScript.READ_LAST_TRADE) : apduReply(message, card);
    }

    /** 1005: makes the order and answers the load script that credits the card by the paid amount. */
    private JSONObject charge(JSONObject req) throws JSONException, Refusal {
        String card = cardNum(req);
        long balance = cardBalance(req);
        long amount;
        try {
            amount = new java.math.BigDecimal(need(req, "amount", "充值金额有误")).movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Refusal("4", "充值金额有误");
        }
        if (amount <= 0) {
            throw new Refusal("4", "充值金额有误");
        }
        if (balance + amount > MAX_BALANCE) {
            throw new Refusal("3", "充值后余额将超过上限");
        }
        String payOrder = req.optString("serialNum").trim();
        // the payment service is not rebuilt: an order counts as paid only when a test said so (paidOrders)
        if (!paidOrders.contains(payOrder)) {
            throw new Refusal("4", "订单未支付");
        }
        for (Order order : orders) {
            if (payOrder.equals(order.payOrder)) {
                throw new Refusal("4", "该支付订单已充值");
            }
        }
        Order order = new Order();
        order.time = now();
        order.serial = "CZ" + order.time + String.format(Locale.ROOT, "%04d", ++sequence % 10000);
        order.payOrder = payOrder;
        order.mobileNo = req.optString("mobileNo");
        order.cardNum = card;
        order.amount = amount;
        order.loadTime = order.time;
        Trade trade = new Trade();
        trade.terminal = LoadScript.TERMINAL;
        trade.time = order.time;
        trade.count = amount;
        trade.type = "02";
        trade.balance = balance + amount;
        order.trade = trade;
        orders.add(0, order);
        if (!cards.containsKey(card)) {
            cards.put(card, new ArrayList<Trade>());
        }
        cards.get(card).add(0, trade);
        String[] script = LoadScript.load(amount, order.loadTime);
        return apduReply("充值指令已下发", order.serial, script);
    }

    // ---- records -------------------------------------------------------------------------------------

    /** The page (pageNum from 1, pageSize default 10) of the list, as JSON items. */
    private static <T> List<T> page(List<T> all, JSONObject req) throws Refusal {
        int pageNum = req.optInt("pageNum", 1);
        int pageSize = req.optInt("pageSize", 10);
        if (pageNum < 1 || pageSize < 1) {
            throw new Refusal("页码有误");
        }
        int from = (int) Math.min((long) (pageNum - 1) * pageSize, all.size());
        return all.subList(from, Math.min(from + pageSize, all.size()));
    }

    private List<Order> ordersOf(String mobile, boolean refundOnly) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.mobileNo.equals(mobile)
                    && (!refundOnly || order.state == State.FAILED || order.state == State.REFUNDING)) {
                list.add(order);
            }
        }
        return list;
    }

    private JSONObject orderList(List<Order> all, JSONObject req, boolean refund) throws JSONException, Refusal {
        JSONArray items = new JSONArray();
        for (Order order : page(all, req)) {
            JSONObject item = new JSONObject().put("serial", order.serial).put("time", order.time)
                    .put("chargeCount", String.valueOf(order.amount)).put("appSerial", order.cardNum)
                    .put("payOrder", order.payOrder);
            if (refund) {
                item.put("status", order.state == State.FAILED ? "1" : order.state == State.REFUNDING ? "2" : "0");
            } else {
                item.put("result", order.state == State.FAILED || order.state == State.REFUNDING ? "交易失败" : "交易成功");
            }
            items.put(item);
        }
        return ok("查询成功").put("totalNum", String.valueOf(all.size())).put("recodeList", items);
    }

    private JSONObject refundableOrders(JSONObject req) throws JSONException, Refusal {
        return orderList(ordersOf(need(req, "mobileNo", "请先登录"), true), req, true);
    }

    private JSONObject chargeRecords(JSONObject req) throws JSONException, Refusal {
        return orderList(ordersOf(need(req, "mobileNo", "请先登录"), false), req, false);
    }

    private Order order(String serial) {
        for (Order order : orders) {
            if (order.serial.equals(serial)) {
                return order;
            }
        }
        return null;
    }

    /** 1026: a FAILED order of this account, with its amount and pay order, goes to REFUNDING. */
    private JSONObject applyRefund(JSONObject req) throws JSONException, Refusal {
        String mobile = need(req, "mobileNo", "请先登录");
        Order order = order(need(req, "serialNum", "订单号有误"));
        if (order == null || !order.mobileNo.equals(mobile)) {
            throw new Refusal("订单不存在");
        }
        String payOrder = req.optString("payOrder").trim();
        String amount = req.optString("balance").trim();
        if ((!payOrder.isEmpty() && !payOrder.equals(order.payOrder))
                || (!amount.isEmpty() && !amount.equals(String.valueOf(order.amount)))) {
            throw new Refusal("订单信息不符");
        }
        if (order.state != State.FAILED) {
            throw new Refusal(order.state == State.REFUNDING ? "该订单已申请退款" : "该订单不可退款");
        }
        order.state = State.REFUNDING;
        return ok("退款申请已受理");
    }

    private JSONObject cardTrades(JSONObject req) throws JSONException, Refusal {
        String card = cardNum(req);
        List<Trade> trades = cards.get(card);
        if (trades == null) {
            throw new Refusal("未查询到该卡信息");
        }
        JSONArray items = new JSONArray();
        for (Trade t : page(trades, req)) {
            items.put(new JSONObject().put("cardNum", card).put("terminalNo", t.terminal).put("time", t.time)
                    .put("count", String.valueOf(t.count)).put("type", t.type).put("balance", String.valueOf(t.balance)));
        }
        return ok("查询成功").put("totalNum", String.valueOf(trades.size())).put("cardRecordlist", items);
    }

    private JSONObject serviceRecords(JSONObject req, String serviceType) throws JSONException, Refusal {
        String mobile = need(req, "mobileNo", "请先登录");
        JSONArray items = new JSONArray();
        List<JSONObject> records = serviceRecords.get(mobile);
        if (records != null) {
            for (JSONObject record : records) {
                if (serviceType.equals(record.getString("serviceType"))) {
                    items.put(record);
                }
            }
        }
        return ok("查询成功").put("serviceRecordlist", items);
    }

    // ---- service outlets and banners -----------------------------------------------------------------

    private JSONObject dictionary(String id) throws JSONException {
        JSONArray data = new JSONArray();
        List<String> names = dictionaries.get(id);
        data.put(new JSONObject().put("CONFIG_KEY", 0).put("CONFIG_VALUE", "全部"));
        for (int i = 0; i < names.size(); i++) {
            data.put(new JSONObject().put("CONFIG_KEY", i + 1).put("CONFIG_VALUE", names.get(i)));
        }
        return new JSONObject().put("success", true).put("message", "成功").put("data", data);
    }

    private static Set<Integer> ids(JSONObject req, String key) throws Refusal {
        Set<Integer> ids = new HashSet<>();
        String value = req.optString(key, "0").trim();
        if (value.isEmpty()) {
            return null; // no choice made on the screen: all
        }
        try {
            for (String part : value.split(",")) {
                ids.add(Integer.parseInt(part.trim()));
            }
        } catch (NumberFormatException e) {
            throw new Refusal("筛选条件有误");
        }
        return ids.contains(0) ? null : ids;
    }

    /** 1032: the outlets in the chosen district and of the chosen type that offer any chosen business. */
    private JSONObject outlets(JSONObject req) throws JSONException, Refusal {
        Set<Integer> districts = ids(req, "NetworkAddressID");
        Set<Integer> types = ids(req, "NetworkTypeID");
        Set<Integer> business = ids(req, "BusinessTypeID");
        List<String> businessNames = dictionaries.get("business_type");
        JSONArray data = new JSONArray();
        for (Outlet o : outlets) {
            if ((districts != null && !districts.contains(o.district)) || (types != null && !types.contains(o.type))) {
                continue;
            }
            if (business != null) {
                Set<Integer> common = new HashSet<>(o.business);
                common.retainAll(business);
                if (common.isEmpty()) {
                    continue;
                }
            }
            StringBuilder offered = new StringBuilder();
            for (int b = 1; b <= businessNames.size(); b++) {
                if (o.business.contains(b)) {
                    offered.append(offered.length() == 0 ? "" : ",").append(businessNames.get(b - 1));
                }
            }
            data.put(new JSONObject().put("NETWORK_NAME", o.name).put("ADDRESS", o.address)
                    .put("COORDINATE", o.coordinate).put("PHONE", o.phone).put("SERVICE_TIME", o.serviceTime)
                    .put("COMPANY", o.company).put("SERVICE_TYPEName", offered.toString()));
        }
        return new JSONObject().put("success", true).put("message", data.length() == 0 ? "暂无网点" : "成功")
                .put("data", data);
    }

    private JSONObject banners(List<JSONObject> list, boolean booleanSuccess) throws JSONException {
        Object success = booleanSuccess ? (Object) Boolean.TRUE : "true";
        return new JSONObject().put("success", success).put("message", "成功").put("data", new JSONArray(list));
    }

    // ---- seed ----------------------------------------------------------------------------------------

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
    }

    private void seed() {
        try {
            Account account = new Account();
            account.password = "123456";
            account.token = newToken();
            accounts.put(SEED_MOBILE, account);

            // the seed account's card: two trades, two orders loaded, one not (refundable)
            List<Trade> trades = new ArrayList<>();
            cards.put(SEED_CARD, trades);
            cardSerials.put(SEED_CARD, "0000000012345678");
            seedOrder("20240301093000", 5000, State.LOADED, 1000);
            seedOrder("20240315181500", 2000, State.FAILED, 6000);
            seedOrder("20240402080000", 3000, State.LOADED, 6000);
            Trade ride = new Trade();
            ride.terminal = "000000000102";
            ride.time = "20240402083000";
            ride.count = 200;
            ride.type = "06";
            ride.balance = 8800;
            trades.add(0, ride);

            List<JSONObject> records = new ArrayList<>();
            records.add(new JSONObject().put("cardType", "普通卡").put("pName", "张三").put("pNo", "350102199001011234")
                    .put("serial", "BK20240105001").put("time", "20240105103000").put("serviceType", "办卡")
                    .put("status", "已完成"));
            records.add(new JSONObject().put("cardType", "学生卡").put("pName", "张三").put("pNo", "350102199001011234")
                    .put("serial", "BK20240320002").put("time", "20240320150000").put("serviceType", "办卡")
                    .put("status", "制卡中"));
            records.add(new JSONObject().put("cardType", "普通卡").put("pName", "张三").put("pNo", "350102199001011234")
                    .put("serial", "GS20240210001").put("time", "20240210091500").put("serviceType", "挂失")
                    .put("status", "已挂失"));
            serviceRecords.put(SEED_MOBILE, records);

            dictionaries.put("network_address", Arrays.asList("鼓楼区", "台江区", "仓山区"));
            dictionaries.put("network_type", Arrays.asList("自营网点", "合作网点"));
            dictionaries.put("business_type", Arrays.asList("充值", "办卡", "挂失", "退卡"));
            seedOutlet("鼓楼服务中心", "鼓楼区五四路100号", "119.305,26.085", "0591-00000001", "09:00-17:00", 1, 1, 1, 2, 3, 4);
            seedOutlet("台江充值点", "台江区八一七中路200号", "119.300,26.065", "0591-00000002", "08:00-20:00", 2, 2, 1);
            seedOutlet("仓山服务网点", "仓山区上三路300号", "119.320,26.035", "0591-00000003", "09:00-17:30", 3, 1, 1, 2);
            seedOutlet("五四路便利店", "鼓楼区五四路210号", "119.306,26.090", "0591-00000004", "07:00-23:00", 1, 2, 1);

            hubBanners.add(banner(1, "一卡通充值优惠", 1, 0, ""));
            hubBanners.add(banner(2, "公交线路查询", 1, 0, ""));
            outletBanners.add(banner(3, "网点服务时间调整", 1, 0, ""));
            outletBanners.add(banner(4, "微信充值", 2, 1, baseUrl + "/wechat/recharge"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed account: phone and password, and the card bound to it. */
    public static final String SEED_MOBILE = "13800000000";
    public static final String SEED_PASSWORD = "123456";
    public static final String SEED_CARD = "3501000012345678";

    private void seedOrder(String time, long amount, State state, long balanceBefore) {
        Order order = new Order();
        order.time = time;
        order.loadTime = time;
        order.serial = "CZ" + time + String.format(Locale.ROOT, "%04d", ++sequence);
        order.payOrder = "PAY" + order.serial.substring(2);
        order.mobileNo = SEED_MOBILE;
        order.cardNum = SEED_CARD;
        order.amount = amount;
        order.state = state;
        if (state == State.LOADED) {
            Trade trade = new Trade();
            trade.terminal = LoadScript.TERMINAL;
            trade.time = time;
            trade.count = amount;
            trade.type = "02";
            trade.balance = balanceBefore + amount;
            order.trade = trade;
            cards.get(SEED_CARD).add(0, trade);
        }
        orders.add(0, order);
    }

    private void seedOutlet(String name, String address, String coordinate, String phone, String hours,
            int district, int type, int... business) {
        Outlet o = new Outlet();
        o.name = name;
        o.address = address;
        o.coordinate = coordinate;
        o.phone = phone;
        o.serviceTime = hours;
        o.company = "城市一卡通公司";
        o.district = district;
        o.type = type;
        for (int b : business) {
            o.business.add(b);
        }
        outlets.add(o);
    }

    private JSONObject banner(int n, String name, int showType, int wechatPay, String wechatAddress) throws JSONException {
        return new JSONObject().put("AD_PICTURE", baseUrl + "/banner/" + n + ".png")
                .put("AD_URL", baseUrl + "/notice/" + n).put("SHOWTYPE_Name", name).put("SHOWTYPE", showType)
                .put("ISWECHATPAY", wechatPay).put("WECHATADDRESS", wechatAddress);
    }
}
