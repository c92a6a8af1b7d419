/*
 * Keeps four parallel tables: provinceNum[i] is the code of province[i], and pandc[i] and
 * pandcNum[i] hold that province's city names and the matching city codes, column for column. The
 * lookup methods walk these tables by index to turn codes into names and names into codes, so all
 * four arrays must keep the same row count and the same row lengths. addOption rebuilds all four
 * tables with a custom province and city put in front. The setters and getters hand over the live
 * arrays, so any outside edits change every later lookup. city is stored apart and no lookup reads
 * it.
 */
package com.fentetix.spinnerdata;

import android.text.TextUtils;

import com.fentetix.utility.Print;

/**
 * 省份城市数据源
 */
public class CityDataSet {

    /**
     * 省份代码，与省份一一对应
     */
    private String[] provinceNum = {"10102000", "10103000", "10101000",
            "10104000", "10105000", "10106000", "10107000", "10108000",
            "10109000", "10110000", "10111000", "10112000", "10113000",
            "10114000", "10115000", "10116000", "10117000", "10118000",
            "10119000", "10120000", "10121000", "10122000", "10123000",
            "10124000", "10125000", "10126000", "10127000", "10128000",
            "10129000", "10130000", "10131000"};
    /**
     * 省份
     */
    private String[] province = {"北京", "上海", "广东", "天津", "重庆", "安徽", "福建",
            "甘肃", "广西", "贵州", "海南", "河北", "河南", "黑龙江", "湖北", "湖南", "吉林",
            "江苏", "江西", "辽宁", "内蒙古", "宁夏", "青海", "山东", "山西", "陕西", "四川",
            "西藏", "新疆", "云南", "浙江"};
    /**
     * Starts with one placeholder entry; only getCity and setCity touch it.
     */
    private String[] city = {"选择省份"};

    /**
     * 全部城市名
     */
    private String[][] pandc = {{"北京"},
            {"上海"},
            {"广州", "佛山", "深圳", "湛江", "珠海", "东莞", "惠州", "中山", "茂名", "汕头", "梅州", "韶关",
                    "江门", "清远", "潮州", "阳江", "河源", "揭阳", "汕尾", "云浮", "肇庆"},
            {"天津"},
            {"重庆"},
            {"合肥", "淮南", "蚌埠", "宿州", "阜阳", "六安", "巢湖", "滁州", "芜湖", "安庆", "黄山",
                    "铜陵", "淮北", "亳州", "马鞍山", "池州", "宣城"},
            {"福州", "厦门", "泉州", "南平", "漳州", "龙岩", "三明", "莆田", "宁德"},
            {"兰州", "张掖", "武威", "酒泉", "金昌", "天水", "定西", "平凉", "甘南", "临夏", "嘉峪关",
                    "庆阳", "白银", "陇南"},
            {"南宁", "柳州", "钦州", "百色", "玉林", "防城港", "桂林", "梧州", "河池", "北海", "贵港",
                    "来宾", "崇左", "贺州"},
            {"贵阳", "六盘水", "安顺", "遵义", "毕节", "铜仁", "黔西南", "黔东南", "黔南"},
            {"海口", "三亚", "其他"},
            {"石家庄", "衡水", "邢台", "邯郸", "沧州", "唐山", "廊坊", "秦皇岛", "承德", "保定", "张家口"},
            {"郑州", "新乡", "安阳", "许昌", "驻马店", "漯河", "信阳", "周口", "洛阳", "平顶山", "三门峡",
                    "南阳", "开封", "商丘", "鹤壁", "濮阳", "焦作", "济源"},
            {"哈尔滨", "绥化", "佳木斯", "牡丹江", "齐齐哈尔", "大庆", "大兴安岭", "鸡西", "鹤岗", "双鸭山",
                    "伊春", "黑河", "七台河"},
            {"武汉", "黄石", "鄂州", "咸宁", "十堰", "宜昌", "恩施", "荆州", "黄冈", "荆门", "孝感", "襄阳",
                    "神农架", "天门", "随州", "仙桃", "潜江"},
            {"长沙", "株洲", "益阳", "岳阳", "常德", "娄底", "怀化", "衡阳", "邵阳", "郴州", "张家界", "湘潭",
                    "永州", "湘西"},
            {"长春", "吉林", "通化", "四平", "白城", "松原", "辽源", "白山", "延边"},
            {"南京", "苏州", "无锡", "徐州", "常州", "镇江", "连云港", "盐城", "扬州", "南通", "淮安", "泰州",
                    "宿迁"},
            {"南昌", "九江", "景德镇", "上饶", "鹰潭", "宜春", "萍乡", "赣州", "吉安", "抚州", "新余"},
            {"沈阳", "铁岭", "抚顺", "鞍山", "营口", "大连", "本溪", "丹东", "锦州", "朝阳", "阜新", "盘锦",
                    "辽阳", "葫芦岛"},
            {"呼和浩特", "包头", "乌海", "赤峰", "通辽", "锡林郭勒盟", "阿拉善盟", "兴安", "鄂尔多斯", "呼伦贝尔",
                    "巴彦淖尔", "乌兰察布"},
            {"银川", "石嘴山", "固原", "吴忠", "中卫"},
            {"西宁", "果洛", "玉树", "海西", "海东", "海北", "黄南", "海南"},
            {"青岛", "威海", "济南", "淄博", "聊城", "德州", "东营", "潍坊", "烟台", "泰安", "菏泽",
                    "临沂", "枣庄", "济宁", "日照", "滨州", "莱芜"},
            {"太原", "忻州", "大同", "临汾", "运城", "阳泉", "长治", "晋城", "朔州", "晋中", "吕梁"},
            {"西安", "渭南", "延安", "榆林", "宝鸡", "安康", "汉中", "铜川", "咸阳", "商洛"},
            {"成都", "乐山", "凉山", "绵阳", "阿坝", "雅安", "甘孜", "广元", "南充", "内江", "自贡",
                    "宜宾", "泸州", "攀枝花", "德阳", "资阳", "眉山", "广安", "遂宁", "巴中", "达州"},
            {"拉萨", "那曲", "昌都", "山南", "日喀则", "阿里", "林芝"},
            {"乌鲁木齐", "石河子", "克拉玛依", "阿勒泰", "巴音郭楞", "哈密", "吐鲁番", "阿克苏", "喀什",
                    "和田", "昌吉", "阿拉尔", "塔城", "克孜勒苏", "博尔塔拉", "伊犁", "图木舒克",
                    "五家渠"},
            {"昆明", "曲靖", "昭通", "文山", "大理", "楚雄", "临沧", "保山", "玉溪", "丽江", "普洱",
                    "红河", "西双版纳", "德宏傣族景颇族自治州", "怒江", "迪庆"},
            {"杭州", "温州", "宁波", "绍兴", "湖州", "嘉兴", "金华", "丽水", "衢州", "台州", "舟山"}};

    /**
     * Row i lines up with pandc[i] entry for entry; a city code shares its first five characters
     * with its province code. A single-city row reuses the province code itself, e.g. 10102000,
     * which lets a province-level code resolve as a city too.
     */
    private String[][] pandcNum = {{"10102000"}, {"10103000"},
            {"10101002", "10101003", "10101201", "10101004", "10101005",
                    "10101007", "10101008", "10101011", "10101012", "10101013",
                    "10101014", "10101015", "10101016", "10101018", "10101020",
                    "10101022", "10101023", "10101026", "10101028", "10101068",
                    "10101006"}, {"10104000"}, {"10105000"},
            {"10106001", "10106002", "10106003", "10106004", "10106005",
                    "10106006", "10106007", "10106008", "10106009", "10106011",
                    "10106012", "10106013", "10106042", "10106072", "10106075",
                    "10106079", "10106080"},
            {"10107001", "10107002", "10107003", "10107004", "10107007",
                    "10107008", "10107009", "10107010", "10107013"},
            {"10108001", "10108002", "10108003", "10108004", "10108006",
                    "10108007", "10108008", "10108009", "10108012", "10108022",
                    "10108023", "10108064", "10108078", "10108084"},
            {"10109001", "10109002", "10109003", "10109004", "10109005",
                    "10109006", "10109007", "10109008", "10109009", "10109010",
                    "10109014", "10109018", "10109083", "10109089"},
            {"10110001", "10110002", "10110006", "10110007", "10110021",
                    "10110055", "10110082", "10110083", "10110084"},
            {"10111001", "10111002", "10111022"},
            {"10112001", "10112002", "10112003", "10112004", "10112005",
                    "10112006", "10112007", "10112008", "10112009", "10112010",
                    "10112011"},
            {"10113001", "10113002", "10113003", "10113004", "10113005",
                    "10113006", "10113007", "10113008", "10113009", "10113010",
                    "10113011", "10113012", "10113013", "10113014", "10113015",
                    "10113016", "10113017", "10113099"},
            {"10114001", "10114002", "10114003", "10114004", "10114005",
                    "10114007", "10114008", "10114009", "10114020", "10114024",
                    "10114042", "10114053", "10114067"},
            {"10115001", "10115002", "10115004", "10115006", "10115007",
                    "10115008", "10115009", "10115010", "10115011", "10115012",
                    "10115013", "10115014", "10115016", "10115034", "10115062",
                    "10115066", "10115071"},
            {"10116001", "10116002", "10116003", "10116004", "10116005",
                    "10116007", "10116008", "10116009", "10116010", "10116011",
                    "10116013", "10116014", "10116075", "10116097"},
            {"10117001", "10117002", "10117004", "10117006", "10117007",
                    "10117008", "10117028", "10117048", "10117049"},
            {"10118001", "10118002", "10118003", "10118004", "10118005",
                    "10118006", "10118007", "10118009", "10118010", "10118011",
                    "10118016", "10118051", "10118063"},
            {"10119001", "10119002", "10119003", "10119004", "10119005",
                    "10119006", "10119007", "10119008", "10119009", "10119010",
                    "10119040"},
            {"10120001", "10120002", "10120003", "10120004", "10120005",
                    "10120006", "10120007", "10120008", "10120009", "10120010",
                    "10120011", "10120012", "10120013", "10120014"},
            {"10121001", "10121003", "10121005", "10121008", "10121011",
                    "10121089", "10121090", "10121091", "10121092", "10121093",
                    "10121094", "10121095"},
            {"10122001", "10122002", "10122003", "10122010", "10122011"},
            {"10123001", "10123002", "10123003", "10123005", "10123045",
                    "10123046", "10123047", "10123048"},
            {"10124001", "10124002", "10124003", "10124004", "10124005",
                    "10124006", "10124007", "10124008", "10124009", "10124011",
                    "10124012", "10124013", "10124014", "10124015", "10124016",
                    "10124018", "10124068"},
            {"10125001", "10125003", "10125005", "10125006", "10125008",
                    "10125009", "10125010", "10125011", "10125034", "10125107",
                    "10125108"},
            {"10126001", "10126002", "10126003", "10126005", "10126006",
                    "10126007", "10126008", "10126010", "10126011", "10126098"},
            {"10127001", "10127002", "10127003", "10127005", "10127007",
                    "10127008", "10127009", "10127010", "10127011", "10127013",
                    "10127014", "10127015", "10127016", "10127017", "10127018",
                    "10127021", "10127056", "10127070", "10127117", "10127125",
                    "10127137"},
            {"10128001", "10128002", "10128003", "10128004", "10128005",
                    "10128006", "10128007"},
            {"10129001", "10129002", "10129004", "10129006", "10129007",
                    "10129008", "10129009", "10129010", "10129011", "10129012",
                    "10129017", "10129042", "10129086", "10129088", "10129089",
                    "10129090", "10129091", "10129092"},
            {"10130001", "10130002", "10130003", "10130005", "10130007",
                    "10130008", "10130009", "10130010", "10130011", "10130030",
                    "10130052", "10130098", "10130127", "10130128", "10130129",
                    "10130130"},
            {"10131001", "10131002", "10131003", "10131004", "10131005",
                    "10131006", "10131009", "10131010", "10131011", "10131012",
                    "10131015"}};

    /**
     * 获取省份
     *
     * @return 省份
     */
    public String[] getProvince() {
        // The field itself is returned, not a copy, so writing into the result changes every
        // lookup.
        return province;
    }

    /**
     * 设置省份
     *
     * @param province 省份
     */
    public void setProvince(String[] province) {
        // No check is made that the new array still lines up with provinceNum, pandc and pandcNum
        // by index.
        this.province = province;
    }

    /**
     * 获取城市
     *
     * @return 城市
     */
    public String[] getCity() {
        return city;
    }

    /**
     * 设置城市
     *
     * @param city 城市
     */
    public void setCity(String[] city) {
        this.city = city;
    }

    /**
     * 获取各省城市名
     *
     * @return 城市名
     */
    public String[][] getPandc() {
        return pandc;
    }

    /**
     * 设置全部城市
     *
     * @param pandc 全部城市
     */
    public void setPandc(String[][] pandc) {
        // Each row must keep the same length as the matching pandcNum row; getCityNumByCityName
        // indexes pandcNum with pandc's positions.
        this.pandc = pandc;
    }

    /**
     * 获取省份代码
     */
    public String[] getProvinceNum() {
        return provinceNum;
    }

    /**
     * 设置省份代码
     *
     * @param provinceNum 省份代码
     */
    public void setProvinceNum(String[] provinceNum) {
        this.provinceNum = provinceNum;
    }

    /**
     * 获取各省城市代码
     *
     * @return 城市代码
     */
    public String[][] getPandcNum() {
        return pandcNum;
    }

    /**
     * 设置城市代码
     *
     * @param pandcNum 城市代码
     */
    public void setPandcNum(String[][] pandcNum) {
        // A row shorter than its pandc row makes the name-to-code lookups throw
        // ArrayIndexOutOfBoundsException.
        this.pandcNum = pandcNum;
    }

    /**
     * 根据城市代码获取省份城市名称
     *
     * @param cityNum 城市代码
     * @return 省份城市名称(例:重庆)或(例:广东 广州) 默认值 ""
     */
    public String getCityAllNameByCityNum(String cityNum) {
        // Stays empty on every miss, so an empty result means no province matched.
        String cityName = "";
        try {
            // This code returns an empty name at once, before any table lookup.
            if ("10100000".equals(cityNum)) {
                return cityName;
            }
            // Null or empty input skips the lookup and yields an empty string.
            if (!TextUtils.isEmpty(cityNum)) {
                // The last three characters are swapped for 000 to get the province code: 10101002
                // becomes 10101000, which is 广东 at index 2.
                String provinceString = cityNum.subSequence(0,
                        cityNum.length() - 3) + "000";
                //特殊处理
                //非101开头的编码统一按省份代码99999999查找
                if (!cityNum.startsWith("101")) {
                    // No default province carries this code, so such input only resolves once
                    // addOption or setProvinceNum supplies a 99999999 entry.
                    provinceString = "99999999";
                }
                for (int i = 0; i < provinceNum.length; i++) {
                    if (provinceNum[i].equalsIgnoreCase(provinceString)) {
                        int proviceIndex = i;
                        // The province name goes in first; if no city code in its row matches, the
                        // result is just that name, e.g. 10101999 gives 广东.
                        cityName += province[proviceIndex];
                        String[] tempCityNum = getPandcNum()[i];
                        for (int a = 0; a < tempCityNum.length; a++) {
                            if (tempCityNum[a].equalsIgnoreCase(cityNum)) {
                                int cityIndex = a;
                                // A city named like its province collapses to one name: 10102000
                                // gives 北京, not 北京 北京. A province named 国外 likewise yields only
                                // the city name.
                                if (pandc[proviceIndex][cityIndex].equals(cityName)
                                        || "国外".equals(cityName)) {
                                    cityName = pandc[proviceIndex][cityIndex];
                                    break;
                                }
                                // The space is added only when something is already in the result,
                                // so a province with an empty name gives the bare city name.
                                cityName += TextUtils.isEmpty(cityName) ? "" : " ";
                                cityName += pandc[proviceIndex][cityIndex];
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A code shorter than three characters makes subSequence throw; the error is logged
            // and whatever was built so far, here an empty string, is returned.
            Print.e("ERROR", "getCityAllNameByCityNum error : cityNum="
                    + cityNum, e);
        }
        // Successful example: 10101002 yields 广东 广州.
        return cityName;
    }

    /**
     * 根据城市名称获取城市代码
     *
     * @param cityName 城市名, 例如: 北海
     * @return 城市代码ID
     */
    public String getCityNumByCityName(String cityName) {
        // Provinces are scanned in array order and names must match exactly, so the first equal
        // city wins. For example, 北海 resolves to pandcNum[8][9], 10109010.
        for (int i = 0; i < pandc.length; i++) {
            String[] second = pandc[i];
            for (int j = 0; j < second.length; j++) {
                if (second[j].equals(cityName)) {
                    return pandcNum[i][j];
                }
            }
        }
        // Reached when no city matches, including a null name, since equals(null) is false.
        return null;
    }

    /**
     * 根据城市全名获取城市代码
     *
     * @param cityName 城市全名, 例如: 广西北海
     * @return 城市代码ID; 返回null表示指定省份列表中不存在该城市
     */
    public String geCityNumByCityAllName(String cityName) {
        // Null or empty names return null without scanning.
        if (!TextUtils.isEmpty(cityName)) {
            for (int i = 0; i < pandc.length; i++) {
                String[] second = pandc[i];
                for (int j = 0; j < second.length; j++) {
                    // Only the ending is compared and the province part is ignored: 广西北海 and 广东北海
                    // both give 10109010. 海南 alone matches the last city of 青海 (10123048), because
                    // the 海南 row holds no city of that name.
                    if (cityName.endsWith(second[j])) {
                        return pandcNum[i][j];
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据名称获取省份代码 <br>
     * 名称不以省份开头时，按最后一个省份的城市名匹配并返回该城市代码
     *
     * @param cityName 名称 例如: 广东广州
     * @return 匹配到的代码，找不到返回null
     */
    public String getProvinceCode(String cityName) {
        // Null or empty input returns null.
        if (!TextUtils.isEmpty(cityName)) {
            int proLen = province.length;
            int i = 0;
            for ( ; i < proLen; i++) {
                // The province prefix wins first: 广东广州 gives 10101000 without looking at the city
                // part.
                if (cityName.startsWith(province[i])) {
                    return provinceNum[i];
                }
            }
            // Falls back to the last row only, 浙江 by default. addOption prepends rows, so this
            // stays the same row after it runs. Example: 杭州西湖 gives 10131001.
            int contryLen = pandc[pandc.length - 1].length;
            for (i = 0; i < contryLen; i++) {
                if (cityName.startsWith(pandc[pandc.length - 1][i])) {
                    return pandcNum[pandc.length - 1][i];
                }
            }
        }
        return null;
    }

    /**
     * 得到完整城市名称
     *
     * @param cityCode    城市Code
     * @param defaultCity 默认城市名称
     * @return 完整城市Name
     */
    public String getCompleteCitiName(String cityCode, String defaultCity) {
        // Unlike getCityAllNameByCityNum there is no null check or catch, so a null or
        // sub-three-character code throws to the caller.
        String cityName = "";
        // Same derivation as before: 10101002 maps to province code 10101000.
        String provinceCode = cityCode.subSequence(0, cityCode.length() - 3)
                + "000";
        //特殊处理
        //非101开头的编码统一按省份代码99999999查找
        if (!cityCode.startsWith("101")) {
            // Codes outside the 101 range resolve only if a 99999999 province was added.
            provinceCode = "99999999";
        }
        // These flags pick which parts of the result fall back to defaultCity.
        boolean isProvExtsts = false;
        boolean isCityExtsts = false;
        for (int i = 0; i < provinceNum.length; i++) {
            // 找到了省、自治区行政单位
            if (provinceNum[i].equalsIgnoreCase(provinceCode)) {
                // 根据省份取得地区列表
                String[] tempCityNum = getPandcNum()[i];
                // The province name and a trailing space are always written first, so 10102000
                // yields 北京 北京 here, with no collapsing.
                cityName += getProvince()[i] + " ";
                int indexProvince = i;
                isProvExtsts = true;
                // 循环查找地区
                for (int a = 0; a < tempCityNum.length; a++) {
                    // 找到了行政级别为地区的代码
                    if (tempCityNum[a].equalsIgnoreCase(cityCode)) {
                        cityName += getPandc()[indexProvince][a];
                        isCityExtsts = true;
                        break;
                    }
                }
                // Stops after the first matching province even if its row had no such city.
                break;
            }
        }
        // 找不到省份，就用默认地名
        if (!isProvExtsts) {
            // Replaces the whole result, so an unknown province gives defaultCity twice: 10199000
            // with X gives X X.
            cityName = defaultCity + " ";
        }
        // 找不到地区，就用默认地名
        if (!isCityExtsts) {
            // A known province with an unknown city keeps the province: 10101999 with X gives 广东
            // X.
            cityName += defaultCity;
        }
        return cityName;
    }

    /**
     * 增加自定义省份、城市
     */
    public void addOption(String pName, String pCode, String cName,
                          String cCode) {

        // One extra slot for the new province at index 0, which moves every existing province down
        // by one, e.g. 北京 from 0 to 1.
        int provinceArrayLen = provinceNum.length + 1;
        String[] provinceArray = new String[provinceArrayLen];
        String[] provinceNumArray = new String[provinceArrayLen];
        for (int i = 0; i < provinceArrayLen; i++) {
            if (i == 0) {
                provinceArray[i] = pName;
                provinceNumArray[i] = pCode;
            } else {
                // 注意此处索引
                provinceArray[i] = province[i - 1];
                provinceNumArray[i] = provinceNum[i - 1];
            }
        }
        // The province tables are swapped before the city tables are rebuilt, and the loop below
        // reads the old pandc and pandcNum with index provinPos - 1 to match the shifted rows.
        province = provinceArray;
        provinceNum = provinceNumArray;

        String[][] pandcArray = new String[provinceArrayLen][];
        String[][] pandcNumArray = new String[provinceArrayLen][];
        for (int provinPos = 0; provinPos < provinceArrayLen; provinPos++) {

            if (provinPos == 0) {
                // The new province's row holds only the custom city and code.
                pandcArray[provinPos] = new String[]{cName};
                pandcNumArray[provinPos] = new String[]{cCode};
            } else if ((provinPos + 1) == provinceArrayLen) {
                pandcArray[provinPos] = pandc[provinPos - 1];
                pandcNumArray[provinPos] = pandcNum[provinPos - 1];
            } else {

                // Single-city rows such as 北京, 上海, 天津 and 重庆 are copied as is, so a code like
                // 10102000 still resolves to that city alone.
                if (pandcNum[provinPos - 1].length == 1) {
                    // 注意此处索引
                    pandcArray[provinPos] = pandc[provinPos - 1];
                    pandcNumArray[provinPos] = pandcNum[provinPos - 1];
                } else {

                    // Every other row gets the custom city put at its front. With default data
                    // that is 26 provinces plus the new row.
                    int cityLen = pandc[provinPos - 1].length + 1;
                    String[] cityArray = new String[cityLen];
                    String[] cityNumArray = new String[cityLen];
                    for (int cityPos = 0; cityPos < cityLen; cityPos++) {
                        if (cityPos == 0) {
                            cityArray[cityPos] = cName;
                            cityNumArray[cityPos] = cCode;
                        } else {
                            // 注意此处索引
                            cityArray[cityPos] = pandc[provinPos - 1]
                                    [cityPos - 1];
                            // The code row is built in step with the name row so both stay the
                            // same length.
                            cityNumArray[cityPos] = pandcNum[provinPos - 1]
                                    [cityPos - 1];
                        }
                    }
                    pandcArray[provinPos] = cityArray;
                    pandcNumArray[provinPos] = cityNumArray;
                }
            }
        }
        // Afterward the name lookups meet cName in row 0 first and return cCode. getProvinceCode
        // matches pName. A cCode outside 101 resolves in getCityAllNameByCityNum only when pCode
        // is 99999999.
        pandc = pandcArray;
        pandcNum = pandcNumArray;
    }
}
