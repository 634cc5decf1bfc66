// Stand-in for the app's own server (ConstantUtils.NET_URL, the photo upload and the update download), which cannot be had here.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器替身：在内存里按真实规则处理 app 的每个调用（见 app 的服务器协议），数据由种子 JSON 文件给出。
 * 以代理目标的身份运行：不看 Host，只按路径的最后一段（方法名）分派。
 * 用法：java server.XfbServer port seed.json [latestVersion [minVersion [apkFile]]]
 */
public class XfbServer {

    /** 设置：版本、默认额度、各期数的月费率（百分比）、逾期日罚息率（百分比） */
    static class Settings {
        String latestVersion = "1.0", minVersion = "1.0", creditSum = "5000", fineRate = "0.05";
        Map<String, String> feeRates = new LinkedHashMap<>();
    }

    /** 一个认证模块：记录号、状态（"" 未提交，A2 需重新提交，A3 审核中，A4 已认证）和提交的数据 */
    static class Module {
        String id = "", state = "";
        Map<String, String> data = new LinkedHashMap<>();
    }

    static class User {
        String userId, phone, password /* 登录密码的 MD5 */, realName = "", idCard = "", recomCode, referrer = "",
                creditSum, dealPassword, type = "";
        Map<String, Module> modules = new LinkedHashMap<>();
        transient Map<String, byte[]> images = new HashMap<>();

        Module module(String name) {
            return modules.computeIfAbsent(name, k -> new Module());
        }
    }

    static class Order {
        String id, userId, orderName, shopName, productName, productPrice, useLimit, stagePlan, orderStatus,
                reason = "", createTime;
        long created;
        /** 只用于种子：几天前下单；几天前分期（生成账单）；已还的期数 */
        int daysAgo, paidStages;
        Integer stagedDaysAgo;
    }

    static class Bill {
        String billId, orderId, billNo;
        int stage;
        LocalDate created, due;
        double base, charge;
        long paidAt; // 0 表示未还
    }

    static class Seed {
        Settings settings = new Settings();
        List<User> users = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }

    /** 业务规则不满足：以 resultCode "1" 和这条中文消息回答 */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    static final String[] MODULES = {"memberInfo", "jobInfo", "studentInfo", "contactsInfo", "depositCard",
            "creditCard", "drivingLicense"};
    static final Set<String> USING = Set.of("10", "11", "2", "12", "13", "14", "3");
    static final Set<String> INSTALMENT = Set.of("2", "12", "13", "14", "9");
    static final Set<String> CANCELABLE = Set.of("2", "12", "13", "14", "10", "11");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Settings settings;
    private final List<User> users;
    private final List<Order> orders;
    private final List<Bill> bills = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> payments = new HashMap<>();
    private final Random random = new SecureRandom();
    private final File apk;
    private HttpServer http;
    private int seq;

    public XfbServer(String seedJson, String latestVersion, String minVersion, File apk) {
        Seed seed = gson.fromJson(seedJson, Seed.class);
        settings = seed.settings;
        users = seed.users;
        orders = seed.orders;
        this.apk = apk;
        if (latestVersion != null) settings.latestVersion = latestVersion;
        if (minVersion != null) settings.minVersion = minVersion;
        for (User u : users) {
            if (u.recomCode == null) u.recomCode = u.phone;
            if (u.creditSum == null) u.creditSum = settings.creditSum;
            seq = Math.max(seq, (int) num(u.userId));
        }
        LocalDate today = LocalDate.now();
        for (Order o : orders) seq = Math.max(seq, (int) num(o.id));
        for (Order o : orders) {
            o.created = System.currentTimeMillis() - o.daysAgo * 86400000L;
            o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.created));
            if (o.stagedDaysAgo == null) continue;
            List<Bill> made = makeBills(o, today.minusDays(o.stagedDaysAgo));
            for (int i = 0; i < o.paidStages && i < made.size(); i++) {
                made.get(i).paidAt = Math.min(System.currentTimeMillis(), millis(made.get(i).due.minusDays(3)));
            }
        }
    }

    public static XfbServer start(int port, String seedJson, String latestVersion, String minVersion, File apk)
            throws IOException {
        XfbServer server = new XfbServer(seedJson, latestVersion, minVersion, apk);
        server.http = HttpServer.create(new InetSocketAddress(port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public static XfbServer start(int port, Path seedFile, String latestVersion, String minVersion, File apk)
            throws IOException {
        return start(port, Files.readString(seedFile), latestVersion, minVersion, apk);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** 最后一次"发给"这个手机号的短信验证码，没有时为 null */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** 这个订单申请退货时收到的原因 */
    public synchronized String orderReason(String orderId) {
        return order(orderId).reason;
    }

    /** 用户一个认证模块存下的数据，加上 "state"（测试查看用） */
    public synchronized Map<String, String> module(String phone, String module) {
        Module m = byPhone(phone).modules.getOrDefault(module, new Module());
        Map<String, String> data = new LinkedHashMap<>(m.data);
        data.put("state", m.state);
        return data;
    }

    /** 用户已上传的照片类型 */
    public synchronized Set<String> imageTypes(String phone) {
        return new TreeSet<>(byPhone(phone).images.keySet());
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: XfbServer port seed.json [latestVersion [minVersion [apkFile]]]");
            System.exit(2);
        }
        XfbServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), args.length > 2 ? args[2] : null,
                args.length > 3 ? args[3] : null, args.length > 4 ? new File(args[4]) : null);
        System.out.println("XfbServer listening on port " + server.getPort());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/android.apk")) {
                if (apk == null || !apk.isFile()) send(ex, 404, "text/plain", "no apk".getBytes());
                else send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, Object> answer;
            synchronized (this) {
                try {
                    answer = path.endsWith("/imageInfo/saveImageInfo.do") ? upload(ex.getRequestHeaders(), body)
                            : call(path.substring(path.lastIndexOf('/') + 1), form(body), ex.getRequestHeaders());
                } catch (Fail f) {
                    answer = result("1", f.getMessage());
                }
            }
            if (answer == null) send(ex, 404, "text/plain", "no such call".getBytes());
            else send(ex, 200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    /** application/x-www-form-urlencoded 的请求体 */
    private static Map<String, String> form(byte[] body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    /** multipart/form-data：字段名 → 内容字节 */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return parts;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher n = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!n.find()) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(n.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    // ---------------------------------------------------------------- 调用

    private Map<String, Object> call(String name, Map<String, String> f, Headers h) {
        String version = h.getFirst("sysVersion");
        if (version != null && !version.isEmpty() && compareVersions(version, settings.minVersion) < 0) {
            return result("9988", "当前版本过低，请更新到最新版本");
        }
        Map<String, Object> r;
        switch (name) {
            case "getVersion":
                r = version != null && compareVersions(version, settings.latestVersion) < 0
                        ? result("9989", "发现新版本") : ok("已是最新版本");
                r.put("version", settings.latestVersion);
                return r;
            case "getCodeRequest": {
                String phone = field(f, "phone");
                check(phone.matches("\\d{11}"), "请输入正确的手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                // The code is only printed to standard output and kept for lastSmsCode; no text
                // message is sent to the phone.
                System.out.println("SMS " + phone + " " + code);
                return ok("验证码已发送");
            }
            case "registRequest": {
                String phone = field(f, "phone"), password = field(f, "password"), referrer = field(f, "referrer");
                checkCode(phone, f);
                check(byPhone(phone) == null, "该手机号已注册");
                check(password.length() >= 6 && password.length() <= 16, "请输入6-16位字符的密码");
                check(users.stream().anyMatch(u -> referrer.equals(u.recomCode)), "推荐码不存在");
                User u = new User();
                u.userId = next();
                u.phone = phone;
                u.password = md5(password);
                u.realName = field(f, "realName");
                u.idCard = field(f, "idCard");
                u.recomCode = phone;
                u.referrer = referrer;
                u.creditSum = settings.creditSum;
                users.add(u);
                return ok("注册成功");
            }
            case "loginRequest": {
                User u = byPhone(field(f, "loginName"));
                check(u != null && u.password.equalsIgnoreCase(md5(field(f, "password"))), "用户名或密码错误");
                r = ok("登录成功");
                r.put("customer", map("userId", u.userId, "cardId", u.idCard, "realName", u.realName,
                        "recomCode", u.recomCode));
                return r;
            }
            case "findPwsRequest1":
                registered(f);
                return ok("身份验证成功");
            case "findPwsRequest2":
                checkCode(field(f, "phone"), f);
                return ok("验证码正确");
            case "findPwsRequest3": {
                User u = registered(f);
                checkCode(u.phone, f);
                String password = field(f, "newPassword");
                check(password.length() >= 6 && password.length() <= 16, "请输入6-16位字符的密码");
                u.password = md5(password);
                return ok("密码已重新设置");
            }
            case "updatePassword": {
                User u = byPhone(field(f, "loginName"));
                check(u != null, "用户不存在");
                check(u.password.equalsIgnoreCase(field(f, "oldPassword")), "当前密码错误");
                check(!field(f, "newPassword").isEmpty(), "新密码不能为空");
                u.password = field(f, "newPassword").toLowerCase();
                return ok("密码修改成功");
            }
            case "creditLine": {
                User u = me(f, h);
                int confirm = 0, returning = 0, dueSoon = 0;
                for (Order o : ordersOf(u)) {
                    if (o.orderStatus.equals("1")) confirm++;
                    if (o.orderStatus.equals("3")) returning++;
                    for (Bill b : billsOf(o)) {
                        long left = ChronoUnit.DAYS.between(LocalDate.now(), b.due);
                        if (b.paidAt == 0 && left >= 0 && left <= 7) dueSoon++;
                    }
                }
                r = ok("查询成功");
                r.put("creditSum", u.creditSum);
                r.put("useSum", money(usable(u)));
                r.put("returnNum", "" + returning);
                r.put("confirmOrderNum", "" + confirm);
                r.put("tSevenBillNum", "" + dueSoon);
                return r;
            }
            case "getorder":
            case "getConfirmOrder": {
                List<Order> list = new ArrayList<>();
                for (Order o : ordersOf(me(f, h))) {
                    if (name.equals("getorder") || o.orderStatus.equals("1")) list.add(o);
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Order o : page(list, f)) {
                    // 分期（收货）那天起七天内可以退货，之后 returnButtonFlag 为 "1"
                    List<Bill> made = billsOf(o);
                    boolean windowOver = !made.isEmpty() && !made.get(0).created.plusDays(7).isAfter(LocalDate.now());
                    rows.add(map("id", o.id, "orderName", o.orderName, "orderStatus", o.orderStatus, "shopName",
                            o.shopName, "productName", o.productName, "productPrice", o.productPrice, "stagePlan",
                            o.stagePlan, "useLimit", o.useLimit, "returnButtonFlag", windowOver ? "1" : "0", "isBill",
                            made.isEmpty() ? "1" : "0"));
                }
                r = ok("查询成功");
                r.put("data", map("page", field(f, "page"), "orderListSize", "" + rows.size(), "orderTotal",
                        "" + list.size(), "orderInfoList", rows));
                return r;
            }
            case "getBill":
            case "getStayBill": {
                List<Bill> current = new ArrayList<>();
                for (Order o : ordersOf(me(f, h))) {
                    List<Bill> all = billsOf(o);
                    if (!INSTALMENT.contains(o.orderStatus) || all.isEmpty()) continue;
                    Bill b = all.stream().filter(x -> x.paidAt == 0).findFirst().orElse(all.get(all.size() - 1));
                    if (name.equals("getBill") || b.paidAt == 0) current.add(b);
                }
                r = ok("查询成功");
                r.put("integrationBill", map("billList", page(current, f).stream().map(this::billRow).toList()));
                return r;
            }
            case "getBillMore":
                r = ok("查询成功");
                r.put("singleOrderBill", map("billList",
                        billsOf(order(field(f, "orderId"))).stream().map(this::billRow).toList()));
                return r;
            case "getBillDetails":
                r = ok("查询成功");
                r.put("data", billRow(bills.stream().filter(b -> b.billId.equals(field(f, "billId"))).findFirst()
                        .orElseThrow(() -> new Fail("账单不存在"))));
                return r;
            case "orderDetails": {
                User u = me(f, h);
                Order o = myOrder(f, h);
                double use = num(o.useLimit), base = baseAmount(o), fee = feeAmount(o);
                r = ok("查询成功");
                r.put("isTradePassword", u.dealPassword == null || u.dealPassword.isEmpty() ? "0" : "1");
                r.put("data", map("id", o.id, "orderName", o.orderName, "createTime", o.createTime, "shopName",
                        o.shopName, "productName", o.productName, "price", o.productPrice, "baseAmount", money(base),
                        "percentAmout", money(fee), "useLimit", o.useLimit, "stagePlan", o.stagePlan,
                        "allStageAmout", money(use + num(o.stagePlan) * fee)));
                return r;
            }
            case "confirmOrder": {
                Order o = myOrder(f, h);
                check(o.orderStatus.equals("1"), "该订单不是待确认状态");
                check(num(o.useLimit) <= usable(me(f, h)) + 0.001, "可用额度不足");
                o.orderStatus = "10";
                return ok("订单确认成功");
            }
            case "orderStaging": {
                Order o = myOrder(f, h);
                check(o.orderStatus.equals("10") || o.orderStatus.equals("11"), "该订单不是待收货状态");
                makeBills(o, LocalDate.now());
                o.orderStatus = "2";
                return ok("确认收货成功，已生成账单");
            }
            case "removeOrder": {
                Order o = myOrder(f, h);
                check(o.orderStatus.equals("1"), "只有待确认的订单可以撤单");
                orders.remove(o);
                return ok("撤单成功");
            }
            case "cancelOrder": {
                Order o = myOrder(f, h);
                check(CANCELABLE.contains(o.orderStatus), "该订单不能申请退货");
                o.orderStatus = "3";
                o.reason = field(f, "reason");
                return ok("退货申请已提交");
            }
            case "createDealPwd": {
                String password = field(f, "dealPassword");
                check(password.matches("\\d{6}"), "交易密码为六位数字");
                User u = byPhone(field(f, "loginName"));
                check(u != null, "用户不存在");
                check(u.idCard.equalsIgnoreCase(field(f, "idCard")), "身份证号与注册信息不符");
                u.dealPassword = password;
                return ok("交易密码设置成功");
            }
            case "findDealPwd":
                check(me(f, h).idCard.equalsIgnoreCase(field(f, "idCard")), "身份证号与注册信息不符");
                return ok("身份验证成功");
            case "getEduData": {
                User u = me(f, h);
                r = ok("查询成功");
                r.put("type", u.type);
                r.put("userRecomNum", "" + users.stream().filter(x -> u.recomCode.equals(x.referrer)).count());
                for (String m : MODULES) r.put(m, map("id", u.module(m).id, "state", u.module(m).state));
                return r;
            }
            case "submitMemberInfo": {
                User u = me(f, h);
                if (!field(f, "vocation").isEmpty()) u.type = field(f, "vocation");
                return submit(u, "memberInfo", f, "realName", "idCard", "address", "specificAddress?", "vocation?");
            }
            case "submitJobInfo":
                return submit(me(f, h), "jobInfo", f, "company", "companyType", "education", "department?", "job",
                        "phone", "address");
            case "submitStudentInfo":
                return submit(me(f, h), "studentInfo", f, "school", "major", "grade?", "graduationTime");
            case "submitContactsInfo":
                return submit(me(f, h), "contactsInfo", f, "familyName", "relation", "familyPhone", "otherName?",
                        "otherPhone?");
            case "submitDepositCard":
                return submit(me(f, h), "depositCard", f, "cardholder", "cardNo", "bank", "phone", "type?");
            case "submitCreditCard":
                return submit(me(f, h), "creditCard", f, "cardholder", "cardNo", "type?");
            case "submitDrivingLicense": {
                User u = me(f, h);
                check(u.images.containsKey("A6") && u.images.containsKey("B6"), "请先上传驾驶证正页和副页照片");
                return submit(u, "drivingLicense", f);
            }
            case "serialNumber": {
                String billId = field(f, "billId");
                Bill b = bills.stream().filter(x -> x.billId.equals(billId)).findFirst()
                        .orElseThrow(() -> new Fail("账单不存在"));
                check(b.paidAt == 0, "该账单已还款");
                check(num(field(f, "amount")) > 0, "还款金额不正确");
                String serial = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + next();
                payments.put(serial, map("billId", billId, "amount", field(f, "amount"), "payType",
                        field(f, "payType"), "state", "pending"));
                r = ok("流水号已生成");
                r.put("payRecode", serial);
                return r;
            }
            case "WXPay": {
                Map<String, Object> payment = payments.get(field(f, "outTradeNo"));
                check(payment != null, "支付流水号不存在");
                // The prepay id is made up locally from random hex instead of being issued by
                // WeChat's payment service, and the sign is an MD5 over three fields alone, so no
                // real WeChat payment can start from this answer.
                String prepayid = "wx" + hex(14), noncestr = hex(16), timestamp = "" + System.currentTimeMillis() / 1000;
                payment.put("prepayid", prepayid);
                r = ok("预支付订单已生成");
                r.put("data", map("prepayid", prepayid, "noncestr", noncestr, "timestamp", timestamp, "sign",
                        md5("noncestr=" + noncestr + "&prepayid=" + prepayid + "&timestamp=" + timestamp).toUpperCase()));
                return r;
            }
            case "Calculator":
                r = ok("查询成功");
                r.put("stageModelMap", settings.feeRates);
                return r;
            default:
                return null;
        }
    }

    /** 照片上传：type 和 profile_picture，用户取自 userId 请求头 */
    private Map<String, Object> upload(Headers h, byte[] body) {
        Map<String, byte[]> parts = multipart(h.getFirst("Content-Type"), body);
        User u = me(Map.of(), h);
        String type = parts.containsKey("type") ? new String(parts.get("type"), StandardCharsets.UTF_8).trim() : "";
        byte[] picture = parts.get("profile_picture");
        check(!type.isEmpty() && picture != null && picture.length > 0, "请选择要上传的照片");
        u.images.put(type, picture);
        return ok("上传成功");
    }

    // ---------------------------------------------------------------- 规则

    /** 存下模块提交的字段（名字以 ? 结尾的可以为空），模块进入审核中 A3 */
    private Map<String, Object> submit(User u, String module, Map<String, String> f, String... fields) {
        Module m = u.module(module);
        for (String k : fields) {
            boolean optional = k.endsWith("?");
            String key = optional ? k.substring(0, k.length() - 1) : k;
            check(optional || !field(f, key).isEmpty(), "请填写完整的信息");
            m.data.put(key, field(f, key));
        }
        if (m.id.isEmpty()) m.id = next();
        m.state = "A3";
        return ok("提交成功，请等待审核");
    }

    /** 可用额度 = 总额度 - 占用额度的订单的使用额度 */
    private double usable(User u) {
        double used = 0;
        for (Order o : ordersOf(u)) if (USING.contains(o.orderStatus)) used += num(o.useLimit);
        return num(u.creditSum) - used;
    }

    /** 每期本金 = 使用额度 / 期数 */
    private double baseAmount(Order o) {
        return round(num(o.useLimit) / num(o.stagePlan));
    }

    /** 每期服务费 = 使用额度 × 该期数的月费率 */
    private double feeAmount(Order o) {
        String rate = settings.feeRates.get(o.stagePlan);
        check(rate != null, "不支持" + o.stagePlan + "期分期");
        return round(num(o.useLimit) * num(rate) / 100);
    }

    /** 从 start 起每隔一个月到期一期 */
    private List<Bill> makeBills(Order o, LocalDate start) {
        List<Bill> made = new ArrayList<>();
        for (int k = 1; k <= num(o.stagePlan); k++) {
            Bill b = new Bill();
            b.billId = next();
            b.orderId = o.id;
            b.billNo = o.orderName + String.format("%02d", k);
            b.stage = k;
            b.created = start;
            b.due = start.plusMonths(k);
            b.base = baseAmount(o);
            b.charge = feeAmount(o);
            made.add(b);
        }
        bills.addAll(made);
        return made;
    }

    /** 账单的一行：同时带 Billstatge、BillList 和 BillDetails 的字段；状态、逾期天数和罚息按今天算 */
    private Map<String, Object> billRow(Bill b) {
        Order o = order(b.orderId);
        long left = ChronoUnit.DAYS.between(LocalDate.now(), b.due);
        String status = b.paidAt != 0 ? "2" : left < 0 ? "3" : "1";
        long overdue = status.equals("3") ? -left : 0;
        double stage = b.base + b.charge, fine = round(overdue * stage * num(settings.fineRate) / 100);
        return map("billId", b.billId, "orderId", o.id, "orderName", o.orderName, "billNo", b.billNo,
                "billStatus", status, "productName", o.productName, "productPrice", o.productPrice,
                "stagePlan", o.stagePlan, "currentStage", "" + b.stage, "userLimit", money(stage + fine),
                "latestRepay", "" + millis(b.due), "remainRepay", status.equals("1") ? "" + left : "0",
                "overdueDay", overdue > 0 ? "" + overdue : "", "actualRepay", b.paidAt != 0 ? "" + b.paidAt : "",
                "baseAmount", money(b.base), "chargeAmount", money(b.charge), "overdueFine", fine > 0 ? money(fine) : "",
                "stageAmount", money(stage), "createTime", b.created.toString());
    }

    private void checkCode(String phone, Map<String, String> f) {
        String code = smsCodes.get(phone);
        check(code != null && code.equals(field(f, "smsCode")), "验证码错误");
    }

    private User registered(Map<String, String> f) {
        User u = byPhone(field(f, "phone"));
        check(u != null, "该手机号尚未注册");
        check(u.idCard.equalsIgnoreCase(field(f, "idCard")), "身份证号与注册信息不符");
        return u;
    }

    private User byPhone(String phone) {
        return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    /** 调用所代表的用户：表单的 userId，没有时取 userId 请求头 */
    private User me(Map<String, String> f, Headers h) {
        String id = field(f, "userId").isEmpty() ? h.getFirst("userId") : field(f, "userId");
        return users.stream().filter(u -> u.userId.equals(id)).findFirst()
                .orElseThrow(() -> new Fail("用户不存在，请重新登录"));
    }

    private Order order(String id) {
        return orders.stream().filter(o -> o.id.equals(id)).findFirst().orElseThrow(() -> new Fail("订单不存在"));
    }

    private Order myOrder(Map<String, String> f, Headers h) {
        Order o = order(field(f, "orderId"));
        check(o.userId.equals(me(f, h).userId), "订单不存在");
        return o;
    }

    /** 用户的订单，新的在前 */
    private List<Order> ordersOf(User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (o.userId.equals(u.userId)) list.add(o);
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    private List<Bill> billsOf(Order o) {
        List<Bill> list = new ArrayList<>();
        for (Bill b : bills) if (b.orderId.equals(o.id)) list.add(b);
        return list;
    }

    /** page 从 0 数起 */
    private static <T> List<T> page(List<T> list, Map<String, String> f) {
        int page = (int) num(field(f, "page")), size = field(f, "pageSize").isEmpty() ? 10 : (int) num(field(f, "pageSize"));
        return list.stream().skip((long) page * size).limit(size).toList();
    }

    // ---------------------------------------------------------------- 小工具

    private String next() {
        return String.valueOf(++seq);
    }

    private static void check(boolean condition, String message) {
        if (!condition) throw new Fail(message);
    }

    private static String field(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static Map<String, Object> result(String code, String message) {
        return map("resultCode", code, "resultMessage", message);
    }

    private static Map<String, Object> ok(String message) {
        return result("0", message);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static long millis(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** 按点分的数字比较版本，如 "1.0" < "1.1" < "1.10" */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Double.compare(i < x.length ? num(x[i].replaceAll("\\D", "")) : 0,
                    i < y.length ? num(y[i].replaceAll("\\D", "")) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
