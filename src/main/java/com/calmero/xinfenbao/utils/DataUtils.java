/*
 * Builds an ordered list of bank and credit institution names as plain Chinese strings. Each call
 * to getData creates and fills a new ArrayList, so a caller may sort, filter or change its copy
 * without touching what later calls return. Order is insertion order: ten large national banks
 * first, then the rest roughly by the pinyin of their first character.
 */
package com.calmero.xinfenbao.utils;

import java.util.ArrayList;

public class DataUtils {
    /**
     * Returns names only, with no codes beside them, so a chosen bank is known only by its string
     * or by its position here; inserting or reordering entries shifts every later index.
     */
    public static ArrayList<String> getData() {
        // Starts at default capacity and resizes as the 196 entries below are added, so the
        // returned list has size 196 with indexes 0 to 195.
        ArrayList<String> list = new ArrayList<>();

        // The first ten entries, indexes 0 to 9, sit ahead of the alphabetical block; for example
        // 中国工商银行 is index 0 and 华夏银行 is index 9.
        list.add("中国工商银行");
        list.add("中国农业银行");
        list.add("中国银行");
        list.add("中国建设银行");
        list.add("交通银行");
        list.add("中国邮政储蓄");
        list.add("招商银行");
        list.add("光大银行");
        list.add("浦发银行");
        list.add("华夏银行");
        // From here entries run roughly in pinyin order of their first character, starting with 鞍山
        // (an) and 澳门 (ao); a new name slots in by that same order.
        list.add("鞍山市商业银行");
        list.add("澳门国际银行");
        list.add("澳门永亨银行股份有限公司");
        list.add("包头市商业银行");
        list.add("北京农联社");
        list.add("北京银行");
        list.add("渤海银行");
        list.add("沧州农信社");
        list.add("常熟农村商业银行");
        // Near-identical variants such as 常熟农村商业银行 and 常熟市农村商业银行 are separate entries, so an exact
        // string match finds only one of them.
        list.add("常熟市农村商业银行");
        list.add("常州商业银行");
        list.add("成都农信社");
        list.add("成都商业银行");
        list.add("成都市商业银行");
        list.add("大丰银行有限公司");
        list.add("大连商业银行");
        list.add("大连市商业银行");
        list.add("大庆市商业银行");
        list.add("大同市商业银行");
        list.add("大西洋银行股份有限公司");
        list.add("大新银行有限公司");
        list.add("丹东商行");
        list.add("德阳市商业银行");
        list.add("东莞农村信用合作社");
        list.add("东莞市商业银行");
        list.add("东亚银行有限公司");
        list.add("佛山市禅城区农村信用联社");
        list.add("佛山市三水区农村信用合作社");
        list.add("福建省农村信用社联合社");
        list.add("福州市商业银行");
        list.add("抚顺市商业银行");
        list.add("阜新市商业银行");
        list.add("高要市农村信用合作社联合社");
        list.add("高要市农村信用合作社联社");
        list.add("高要市农村信用联社");
        list.add("广东发展银行");
        list.add("广州农村信用合作社");
        list.add("广州农村信用合作社联合社");
        list.add("广州市商业银行");
        list.add("贵阳市商业银行");
        list.add("贵州省农村信用社联合社");
        list.add("桂林市商业银行");
        list.add("国家邮政局");
        list.add("哈尔滨市商业银行");
        list.add("哈萨克斯坦国民储蓄银行");
        list.add("韩亚银行");
        list.add("杭州商业银行");
        list.add("杭州市商业银行");
        list.add("河北省农村信用社");
        list.add("恒丰银行");
        list.add("恒生银行有限公司");
        list.add("呼市商业银行");
        list.add("葫芦岛市商业银行");
        list.add("湖北农信社");
        list.add("湖南省农村信用社联合社");
        list.add("湖州市商业银行");
        list.add("花旗银行有限公司");
        // 华夏银行 already sits at index 9, so the list holds it twice: indexOf returns 9 and a
        // frequency count gives 2.
        list.add("华夏银行");
        list.add("淮安市商业银行");
        list.add("徽商银行");
        list.add("徽商银行安庆分行");
        list.add("徽商银行合肥分行");
        list.add("徽商银行淮北分行");
        list.add("徽商银行马鞍山分行");
        list.add("徽商银行芜湖分行");
        list.add("吉林市商业银行");
        list.add("集友银行");
        list.add("济南市商业银行");
        list.add("嘉兴市商业银行");
        list.add("江门市新会农信社");
        list.add("江苏东吴农村商业银行");
        list.add("江苏农信");
        list.add("江苏农信社");
        list.add("江苏锡州农村商业银行");
        list.add("江西省农村信用社联合社");
        list.add("江阴农村商业银行");
        list.add("江阴市农村商业银行");
        list.add("焦作市商业银行");
        list.add("金华市商业银行");
        list.add("靖江市长江城市信用社");
        list.add("九江市商业银行");
        list.add("昆明农联社");
        list.add("昆明商业银行");
        list.add("昆明市农村信用联社");
        list.add("昆山农村信用合作社联合社");
        list.add("莱芜市商业银行");
        list.add("兰州市商业银行");
        list.add("廊坊市商业银行");
        list.add("连云港市商业银行");
        list.add("辽阳市商业银行");
        list.add("廖创兴银行有限公司");
        list.add("临沂市商业银行");
        list.add("柳州市商业银行");
        list.add("泸州市商业银行");
        list.add("洛阳市商业银行");
        list.add("美国银行");
        list.add("绵阳市商业银行");
        list.add("民生银行");
        list.add("南京市商业银行");
        list.add("南宁市商业银行");
        list.add("南通商业银行");
        list.add("南通市商业银行");
        list.add("南洋商业银行");
        list.add("宁波市商业银行");
        list.add("宁波鄞州农村合作银行");
        list.add("攀枝花市商业银行");
        list.add("浦东发展银行");
        list.add("青岛商行");
        list.add("曲靖市商业银行");
        list.add("泉州市商业银行");
        list.add("日照市商业银行");
        list.add("三门峡市城市信用社");
        list.add("厦门市农村信用合作社");
        list.add("厦门市商业银行");
        list.add("山东农村信用联合社");
        list.add("陕西省农村信用社联合社");
        list.add("上海浦东发展银行");
        list.add("上海商业银行");
        list.add("上海市农村信用合作社联合社");
        list.add("上海市农村信用合作社联社");
        list.add("上海银行");
        list.add("绍兴商业银行");
        list.add("绍兴市商业银行");
        list.add("深圳发展银行");
        list.add("深圳农联社");
        list.add("深圳农信社");
        list.add("深圳商业银行");
        list.add("深圳市农村信用合作社联合社");
        list.add("深圳市商业银行");
        list.add("沈阳市商业银行");
        list.add("石家庄市商业银行");
        list.add("石嘴山城市信用社");
        list.add("顺德农信社");
        list.add("苏州市商业银行");
        list.add("台州市商业银行");
        list.add("太仓农村商业银行");
        list.add("泰隆城市信用社");
        list.add("天津市农村信用社");
        list.add("天津市商业银行");
        list.add("威海市商业银行");
        list.add("潍坊商业银行");
        list.add("温州商业银行");
        list.add("乌鲁木齐市商业银行");
        list.add("无锡市商业银行");
        list.add("吴江农村商业银行");
        list.add("武汉市商业银行");
        list.add("武进农村商业银行");
        list.add("西安市商业银行");
        list.add("西宁市商业银行");
        list.add("香港上海汇丰银行有限公司");
        list.add("星展银行");
        list.add("兴业银行");
        list.add("徐州市郊农村信用合作联社");
        list.add("徐州市商业银行");
        list.add("烟台市商业银行");
        list.add("扬州市商业银行");
        list.add("尧都区农村信用合作社联社");
        list.add("宜昌市商业银行");
        list.add("银川市商业银行");
        list.add("银行澳门分行");
        list.add("鄞州农村合作银行");
        list.add("营口市商业银行");
        list.add("永亨银行");
        list.add("永隆银行有限公司");
        list.add("湛江市商业银行");
        list.add("张家港市农村商业银行");
        list.add("张家口市商业银行");
        // 长春 and 长沙 sit among the zh- names, placed by a zhang reading of 长 rather than chang.
        list.add("长春市商业银行");
        list.add("长沙市商业银行");
        list.add("浙江省农村信用社联合社");
        list.add("浙江省农村信用社联社");
        list.add("镇江市商业银行");
        list.add("郑州商业银行");
        list.add("郑州市商业银行");
        list.add("中山市农村信用合作社");
        // Not every entry is a single bank: 中外合资 names an ownership type and 国家邮政局 the postal
        // bureau, yet both come back like any other name.
        list.add("中外合资");
        list.add("中信嘉华银行有限公司");
        list.add("中信实业银行");
        list.add("中信实业银行信用卡中心");
        list.add("中信银行");
        list.add("重庆市农村信用社联合社");
        list.add("重庆市商业银行");
        list.add("珠海农村信用合作联社");
        list.add("珠海农村信用合作社联社");
        list.add("珠海市商业银行");
        list.add("淄博市商业银行");


        // The method keeps no reference to the list, so the caller owns the mutable ArrayList it
        // gets back.
        return list;
    }
}
