package com.calmero.xinfenbao.network;

import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求类：每个方法对应服务器的一个接口（地址 = NET_URL + 方法名），
 * 以表单POST发送，结果回调给VolleyListenner
 */
public class ServerConnector {

    /**
     * 生成请求并加入全局请求队列
     */
    private void post(String method, Map<String, String> map, VolleyListenner listener) {
        NormalPostRequest request = new NormalPostRequest(ConstantUtils.NET_URL + method,
                listener, listener, map);
        MyApplication.getHttpQueue().add(request);
    }

    // 获取最新版本号
    public void getVersion(VolleyListenner listener) {
        post("getVersion", new HashMap<String, String>(), listener);
    }

    // 获取短信验证码
    public void getCodeRequest(String phone, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        post("getCodeRequest", map, listener);
    }

    // 注册
    public void registRequest(String phone, String password, String smsCode, String idCard,
                              String referrer, String realName, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("smsCode", smsCode);
        map.put("idCard", idCard);
        map.put("referrer", referrer);
        map.put("realName", realName);
        post("registRequest", map, listener);
    }

    // 登录
    public void loginRequest(String loginName, String password, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("password", password);
        post("loginRequest", map, listener);
    }

    // 找回密码第一步：手机号和身份证号
    public void findPwsRequest1(String phone, String idCard, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("idCard", idCard);
        post("findPwsRequest1", map, listener);
    }

    // 找回密码第二步：验证码
    public void findPwsRequest2(String phone, String smsCode, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("smsCode", smsCode);
        post("findPwsRequest2", map, listener);
    }

    // 找回密码第三步：设置新密码
    public void findPwsRequest3(String phone, String idCard, String smsCode, String newPassword,
                                VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("idCard", idCard);
        map.put("smsCode", smsCode);
        map.put("newPassword", newPassword);
        post("findPwsRequest3", map, listener);
    }

    // 修改登录密码（新旧密码均为MD5）
    public void updatePassword(String loginName, String oldPassword, String newPassword,
                               VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        post("updatePassword", map, listener);
    }

    // 查询额度
    public void creditLine(String userId, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        post("creditLine", map, listener);
    }

    // 查询订单
    public void getorder(String userId, String page, String pageSize, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("page", page);
        map.put("pageSize", pageSize);
        post("getorder", map, listener);
    }

    // 查询待确认订单
    public void getConfirmOrder(String userId, String page, String pageSize, String state,
                                VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("state", state);
        post("getConfirmOrder", map, listener);
    }

    // 查询账单
    public void getBill(String userId, String page, String pageSize, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("page", page);
        map.put("pageSize", pageSize);
        post("getBill", map, listener);
    }

    // 查询待还账单
    public void getStayBill(String userId, String page, String pageSize, String state,
                            VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("state", state);
        post("getStayBill", map, listener);
    }

    // 查看订单的全部账单
    public void getBillMore(String orderId, String productName, String userLimit,
                            VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("productName", productName);
        map.put("userLimit", userLimit);
        post("getBillMore", map, listener);
    }

    // 账单详情
    public void getBillDetails(String billId, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("billId", billId);
        post("getBillDetails", map, listener);
    }

    // 订单详情
    public void orderDetails(String userId, String orderId, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("orderId", orderId);
        post("orderDetails", map, listener);
    }

    // 确认订单
    public void confirmOrder(String orderId, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        post("confirmOrder", map, listener);
    }

    // 确认收货并分期
    public void orderStaging(String orderId, String userId, String stagePlan,
                             VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("userId", userId);
        map.put("stagePlan", stagePlan);
        post("orderStaging", map, listener);
    }

    // 撤销订单
    public void removeOrder(String orderId, String orderStatus, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("orderStatus", orderStatus);
        post("removeOrder", map, listener);
    }

    // 退货
    public void cancelOrder(String orderId, String reason, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("reason", reason);
        post("cancelOrder", map, listener);
    }

    // 创建（重置）交易密码
    public void createDealPwd(String dealPassword, String loginName, String idCard,
                              VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("dealPassword", dealPassword);
        map.put("loginName", loginName);
        map.put("idCard", idCard);
        post("createDealPwd", map, listener);
    }

    // 找回交易密码：验证身份证号
    public void findDealPwd(String idCard, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("idCard", idCard);
        post("findDealPwd", map, listener);
    }

    // 查询各项认证状态
    public void getEduData(VolleyListenner listener) {
        post("getEduData", new HashMap<String, String>(), listener);
    }

    // 提交基本信息
    public void submitMemberInfo(String realName, String idCard, String address,
                                 String specificAddress, String vocation, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("realName", realName);
        map.put("idCard", idCard);
        map.put("address", address);
        map.put("specificAddress", specificAddress);
        map.put("vocation", vocation);
        post("submitMemberInfo", map, listener);
    }

    // 提交工作信息
    public void submitJobInfo(String company, String companyType, String education,
                              String department, String job, String phone, String address,
                              VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("company", company);
        map.put("companyType", companyType);
        map.put("education", education);
        map.put("department", department);
        map.put("job", job);
        map.put("phone", phone);
        map.put("address", address);
        post("submitJobInfo", map, listener);
    }

    // 提交学籍信息
    public void submitStudentInfo(String id, String school, String major, String grade,
                                  String graduationTime, String state, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("school", school);
        map.put("major", major);
        map.put("grade", grade);
        map.put("graduationTime", graduationTime);
        map.put("state", state);
        post("submitStudentInfo", map, listener);
    }

    // 提交联系人信息
    public void submitContactsInfo(String familyName, String relation, String familyPhone,
                                   String otherName, String otherPhone, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("familyName", familyName);
        map.put("relation", relation);
        map.put("familyPhone", familyPhone);
        map.put("otherName", otherName);
        map.put("otherPhone", otherPhone);
        post("submitContactsInfo", map, listener);
    }

    // 提交储蓄卡
    public void submitDepositCard(String cardholder, String cardNo, String bank, String phone,
                                  String type, VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("cardholder", cardholder);
        map.put("cardNo", cardNo);
        map.put("bank", bank);
        map.put("phone", phone);
        map.put("type", type);
        post("submitDepositCard", map, listener);
    }

    // 提交信用卡
    public void submitCreditCard(String cardholder, String cardNo, String type,
                                 VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("cardholder", cardholder);
        map.put("cardNo", cardNo);
        map.put("type", type);
        post("submitCreditCard", map, listener);
    }

    // 提交驾驶证（照片已单独上传）
    public void submitDrivingLicense(VolleyListenner listener) {
        post("submitDrivingLicense", new HashMap<String, String>(), listener);
    }

    // 获取还款流水号
    public void serialNumber(String billId, String amount, String payType,
                             VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("billId", billId);
        map.put("amount", amount);
        map.put("payType", payType);
        post("serialNumber", map, listener);
    }

    // 微信预支付订单
    public void WXPay(String outTradeNo, String subject, String totalFee,
                      VolleyListenner listener) {
        Map<String, String> map = new HashMap<>();
        map.put("outTradeNo", outTradeNo);
        map.put("subject", subject);
        map.put("totalFee", totalFee);
        post("WXPay", map, listener);
    }

    // 分期费率表
    public void Calculator(VolleyListenner listener) {
        post("Calculator", new HashMap<String, String>(), listener);
    }
}
