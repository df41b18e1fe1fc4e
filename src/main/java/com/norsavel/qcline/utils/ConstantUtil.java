/*
 * Holds the app's shared configuration as static strings: server endpoints, on-device folders for
 * downloaded HTML, the APK and photos, and push message type tags, plus two mutable flags.
 * Endpoints ending in '?', '=' or '/' are prefixes that a caller completes by appending a query
 * value or path segment. The vshop entries carry no host at all. The storage paths are computed
 * once, when the class is first loaded, from the external storage directory.
 */
package com.norsavel.qcline.utils;

import android.os.Environment;

public class ConstantUtil {
    /**
     * The code list endpoints share one path and differ only in their last segment.
     */
    public static final String CarType = "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getCodeList/cllx";
    public static final String CodeList = "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getCodeList/hpzl";
    /**
     * Ends in '/', so a value is appended as the next path segment.
     */
    public static final String DeleteRecord = "http://203.0.113.10:11000/gzcy/api/deleteRecord/";
    public static final String InterfaceOpen = "http://203.0.113.10:11000/gzcy/api/interfaceOpen/txzba";
    /**
     * Ends with 'sfzmhm=', so the value is concatenated straight onto the string and must already
     * be URL-safe.
     */
    public static final String RecordHistory = "http://203.0.113.10:11000/gzcy/resf/appProgress?sfzmhm=";
    public static final String RecordHistoryDetail = "http://203.0.113.10:11000/gzcy/api/appReapply?id=";
    public static final String RecordList = "http://203.0.113.10:11000/gzcy/api/recordList";
    /**
     * The trailing '?' means a caller appends a query string without its own leading '?'.
     */
    public static final String RecordSubmit = "http://203.0.113.10:11000/gzcy/api/createRecord?";
    public static final String RecordTxzType = "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getCodeList/txzzlw";
    public static final String RouteChangGui = "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getRoad/";
    public static final String RouteControl = "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getPartOfRoad";
    /**
     * Ends with 'txzzl=', which takes a value appended by the caller.
     */
    public static final String TxzDuration = "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getCodeList/txzqx?txzzl=";
    public static final String GET_ADV_URL = "http://m.traffic-service.example/admin/cms/ajax/contents.do?channel_id=25&page=1&pageSize=5&isMobile=1";
    public static final String GET_HOMEADV_URL="http://m.traffic-service.example/admin/cms/ajax/contents.do?channel_id=40&page=1&pageSize=5&isMobile=1";
    public static final String GAODIAN_ROOT_URL = "http://203.0.113.10:11000/gzcy/resf/videoList/QCX";

    public static final String YOUHUI_ROOT_URL = "http://203.0.113.10:11000/MS";
    public static final String MAESSAGE_URL = "http://203.0.113.10:11000/";
    public static final String MAESSAGE_DETAIL_URL = "http://203.0.113.10:10300/";
    /**
     * These vshop paths have no scheme or host; MARKET_URL ends in '/' and they have no leading
     * '/', so joining them gives exactly one slash.
     */
    public static final String MarketList = "vshop/findMerchantList.do";
    public static final String MARKET_URL = "http://m.market.example/";
    /**
     * These four share one controller path and choose the action in the query string;
     * STATION_DETAIL_URL also ends in 'stationId=' for an appended value.
     */
    public static final String STATIONS_JYK_URL = "http://203.0.113.10:11000/MS/jnjjApiController.do?getStationInfosCNPC";
    public static final String STATIONS_ACTIVITY_URL = "http://203.0.113.10:11000/MS/jnjjApiController.do?findStationsActivity";
    public static final String STATION_DETAIL_URL = "http://203.0.113.10:11000/MS/jnjjApiController.do?getStationDetail&stationId=";
    public static final String NEAR_STATIONS_LIST_URL = "http://203.0.113.10:11000/MS/jnjjApiController.do?findStationsNearBy";

    public static final String MarketServiceList = "vshop/findMerchandiseList.do";
    public static final String MarketBookTime = "vshop/getAppointmentTime.do";
    public static final String MarketFindAVAList = "vshop/findAVAList.do";
    public static final String MarketServiceBook = "vshop/saveAuditVehicleAppointment.do";
    public static final String MarketMerchantImage = "vshop/getMerchantImage.do";
    public static final String MarketRemarkList = "vshop/findComment.do";
    public static final String MarketServiceRemake = "vshop/addComment.do";
    public static final String MarketJiFenRegister = "vshop/saveCustomer/fromAuditVehicle/";
    /**
     * These three endpoints use HTTPS on a different host and port from the other server
     * constants.
     */
    public static final String TRAFFIC_CONTROL_URL = "https://192.168.7.71:8443/JNJJ_server/RouteServlet";
    public static final String HIGH_PORT_CONTROL_URL = "https://192.168.7.71:8443/JNJJ_server/HighPortServlet";
    public static final String PRAK_URL = "https://192.168.7.71:8443/JNJJ_server/MapServlet";
    public static final String MessageCheck = "http://203.0.113.10:11000/gzcy/resf/pushMsg/page";
    public static final String MessageAllRead = "http://203.0.113.10:11000/gzcy/resf/readAll/";
    public static final String MessageMark = "http://203.0.113.10:11000/gzcy/resf/read/";
    public static final String NEAR_ROOT_URL = "http://m.traffic-service.example/";
    public static final String NEAR_GROUP_URL = "http://m.traffic-service.example//mobile/address/mold/queryNearGroup.do";
    public static final String NEAR_LIST_URL = "http://m.traffic-service.example//mobile/cgs/queryNearList.do?id=";
    public static final String NEAR_LIST_INFO_URL = "http://m.traffic-service.example//mobile/cgs/queryNearListInfo.do?id=";

    /**
     * The query ends with 'name=', so the value is appended directly.
     */
    public static final String LUKUANG_IMAGE_LIST_URL = "http://traffic.map.xiaojukeji.com/test_001?op=getpanel&type=png&citycode=12&name=";

    public static final String UPDATE_UNION_LOGIN_INFO_URL = "http://m.traffic-service.example/updateUnionLoginInfo.do";

    /**
     * Ends with 'userId=', which takes an appended value.
     */
    public static final String WARNING_COUNT_URL = "http://m.traffic-service.example//queryTsMessageNum.do?userId=";
    public static final String LUKUANG_LIST_URL = "http://m.traffic-service.example/graphicController/showAllGraphicsGT.do";
    public static final String PARKING_LIST_URL = "http://m.traffic-service.example/parkController/getPark.do";
    public static final String CHUXING_LIST_URL = "http://m.traffic-service.example/graphicController/showAllGraphicsApp.do";
    public static final String SHARE_URL = "http://www.traffic-service.example/";
    public static final String SHARE_SOURCE_NAME = "html_test.zip";
    public static final String SHARE_IMAGE_NAME = "share_photo.png";

    public static final String COUNT_SHARE_URL = "http://m.traffic-service.example/share/save.do";
    /**
     * These two are mutable statics, not constants: every class in the process reads and writes
     * the same value, and they return to false and their initial string only when the process
     * restarts.
     */
    public static boolean isHomePageOpen = false;
    public static String refreshFunctionName = "";

    /**
     * ROOT_URL is the common prefix of APK_URL, HTML_URL and VERSION_URL, but those are spelled
     * out in full, so changing ROOT_URL alone moves none of them.
     */
    public static final String ROOT_URL = "http://m.traffic-service.example/version/";
    public static final String APK_URL = "http://m.traffic-service.example/version/QCLine.apk";
    public static final String HTML_URL = "http://m.traffic-service.example/version/html.zip";
    public static final String VERSION_URL = "http://m.traffic-service.example/version/version.ver";

    /**
     * Relative page paths with a leading '/', so they read as paths under a base folder.
     */
    public static final String LOGIN_PATH = "/html/my/account.html";//登录页面
    public static final String VIOLATION_PATH = "/html/violation/index.html";//违章查询页面

    public static final String COMPANY_ZSH = "104";
    public static final String COMPANY_ZSY = "102";
    public static final String ROOT_PATH = "file://" + Environment.getExternalStorageDirectory() + "/JNJJ";
    public static final int BUFFER = 4096;
    /**
     * HOME_PATH and the page URLs below need ROOT_PATH set first; static fields initialize top to
     * bottom, and Java rejects a simple-name reference to a field declared later.
     */
    public static final String HOME_PATH = ROOT_PATH + "/html/home.html";
    public static final String TXT_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/JNJJ/html/html_version.txt";
    public static final String MESSAGE_PATH = ROOT_PATH + "/html/message.html";
    public static final String TRAFFIC_PATH = ROOT_PATH + "/html/traffic_control.html";
    public static final String FIND_PATH = ROOT_PATH + "/html/find.html";
    public static final String MY_PATH = ROOT_PATH + "/html/my.html";

    public static final String ROOT_FILE_PATH = Environment.getExternalStorageDirectory() + "/JNJJ";
    //判断更新htmlzip包的文件
    public static final String CHECK_FILE_PATH = ROOT_FILE_PATH + "/html/my.html";
    //升级包
    public static final String HTML_ZIP_FILE_PATH = ROOT_FILE_PATH + "/temp/html.zip";
    /**
     * Ends in '/', so an entry name can be appended directly.
     */
    public static final String HTML_FILE_PATH = ROOT_FILE_PATH + "/";

    //升级文件
    public static final String UPDATE_APK_NAME = "QCLine.apk";
    /**
     * The temp folder is shared: the HTML zip, the APK and SHARE_SOURCE_PATH all resolve under
     * ROOT_FILE_PATH + '/temp/'.
     */
    public static final String UPDATE_APK_PATH = ROOT_FILE_PATH + "/temp/";
    /**
     * With storage at /sdcard this yields /sdcard/JNJJ/temp/QCLine.apk.
     */
    public static final String APK_FILE_PATH = UPDATE_APK_PATH + UPDATE_APK_NAME;
    //微信AppID
    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    public static final String SHARE_SOURCE_PATH = ROOT_FILE_PATH + "/temp/";
    public static final String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/JNJJ/photo/";
    public static final String IMAGE_HEAD_PATH = Environment.getExternalStorageDirectory() + "/JNJJ/ImageHead/";
    public static final String SHARE_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/JNJJ/.sharePhoto/";
    /* JPush推送消息类型 */
    public static final String JPUSH_TYPE_NOTICE = "notice"; //公告
    public static final String JPUSH_TYPE_NEWS = "news"; //新闻
    /**
     * The three applicant tags differ only in the letter after the underscore, and string equality
     * is case-sensitive, so 'applicant_N' would not match 'applicant_n'.
     */
    public static final String JPUSH_TYPE_APPLY_D = "applicant_N"; //申请等待
    public static final String JPUSH_TYPE_APPLY_Y = "applicant_Y"; //申请通过
    public static final String JPUSH_TYPE_APPLY_R = "applicant_R"; //申请驳回
    public static final String JPUSH_TYPE_AUTHORIZATION = "owner_W"; //授权申请
    /**
     * This folder sits inside the html folder under JNJJ, unlike photo/ and ImageHead/ beside it.
     */
    public static final String JBPHOTO_PATH = Environment.getExternalStorageDirectory() + "/JNJJ/html/wfscphoto/";

}
