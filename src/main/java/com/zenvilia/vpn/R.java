package com.zenvilia.vpn;

public final class R {
    private R() {}
    public static final class array {

        public static int notif_targets = 0x7f030000;
        private array() {}
    }
    public static final class color {
        public static int accent_blue = 0x7f060019;
        public static int accent_green = 0x7f06001a;
        public static int accent_red = 0x7f06001d;
        public static int bg_card = 0x7f060024;
        public static int bg_dark = 0x7f060025;
        public static int btn_connected = 0x7f06002c;
        public static int btn_connecting = 0x7f06002d;
        public static int btn_disconnected = 0x7f06002e;
        public static int glow_blue = 0x7f060082;
        public static int glow_green = 0x7f060083;
        public static int text_primary = 0x7f060345;
        public static int text_secondary = 0x7f060346;
        private color() {}
    }
    public static final class drawable {
        public static int bg_badge = 0x7f080079;
        public static int bg_badge_green = 0x7f08007a;
        public static int bg_badge_outline = 0x7f08007b;
        public static int bg_badge_red = 0x7f08007c;
        public static int bg_banner = 0x7f08007d;
        public static int bg_btn_glow = 0x7f08007e;
        public static int bg_btn_ring_blue = 0x7f08007f;
        public static int bg_btn_ring_gray = 0x7f080080;
        public static int bg_btn_ring_green = 0x7f080081;
        public static int bg_gradient = 0x7f080082;
        public static int bg_hacker = 0x7f080083;
        public static int bg_hacker_image = 0x7f080084;
        public static int bg_pill_dark = 0x7f080085;
        public static int bg_pill_id = 0x7f080086;
        public static int bg_pill_outline_blue = 0x7f080087;
        public static int bg_pill_outline_gold = 0x7f080088;
        public static int bg_premium_btn = 0x7f080089;
        public static int bg_premium_dialog = 0x7f08008a;
        public static int bg_profile_button = 0x7f08008b;
        public static int bg_server_active = 0x7f08008c;
        public static int bg_server_normal = 0x7f08008d;
        public static int bg_space = 0x7f08008e;
        public static int bg_square_dark = 0x7f08008f;
        public static int bg_square_outline_blue = 0x7f080090;
        public static int ic_arrow_back = 0x7f0800c2;
        public static int ic_launcher_background = 0x7f0800cd;
        public static int ic_launcher_foreground = 0x7f0800ce;
        public static int ic_main_logo = 0x7f0800d2;
        public static int ic_person = 0x7f0800d8;
        public static int ic_power = 0x7f0800d9;
        public static int ic_settings = 0x7f0800db;
        public static int ic_shield_umix = 0x7f0800dc;
        private drawable() {}
    }
    public static final class id {
        public static int bannerAdView = 0x7f0a0060;
        public static int bannerCard = 0x7f0a0061;
        public static int barrierHeader = 0x7f0a0063;
        public static int btnAddAdmin = 0x7f0a0072;
        public static int btnAdminBack = 0x7f0a0073;
        public static int btnAdminPanel = 0x7f0a0074;
        public static int btnBack = 0x7f0a0075;
        public static int btnDisableAds = 0x7f0a0076;
        public static int btnDisconnectAll = 0x7f0a0077;
        public static int btnIdCopy = 0x7f0a0078;
        public static int btnMaxChannel = 0x7f0a0079;
        public static int btnPremiumDialogOk = 0x7f0a007a;
        public static int btnProfile = 0x7f0a007b;
        public static int btnSaveBanner = 0x7f0a007c;
        public static int btnSearch = 0x7f0a007d;
        public static int btnSendNotif = 0x7f0a007e;
        public static int btnServerFrance = 0x7f0a007f;
        public static int btnServerNl = 0x7f0a0080;
        public static int btnShareVpn = 0x7f0a0081;
        public static int btnSplitTunnel = 0x7f0a0082;
        public static int btnTabApps = 0x7f0a0083;
        public static int btnTabSites = 0x7f0a0084;
        public static int btnTelegramChannel = 0x7f0a0085;
        public static int btnTelegramSupport = 0x7f0a0086;
        public static int btnToggleAds = 0x7f0a0087;
        public static int btnUpdate = 0x7f0a0088;
        public static int cardAdPlaceholder = 0x7f0a008e;
        public static int cardStats = 0x7f0a008f;
        public static int cbExclude = 0x7f0a0091;
        public static int etBannerText = 0x7f0a00f3;
        public static int etNotifMessage = 0x7f0a00f4;
        public static int etNotifTargetId = 0x7f0a00f5;
        public static int etNotifTitle = 0x7f0a00f6;
        public static int etSearch = 0x7f0a00f7;
        public static int flConnectWrapper = 0x7f0a010a;
        public static int ivAppIcon = 0x7f0a0147;
        public static int ivBtnPower = 0x7f0a0148;
        public static int ivBtnRing = 0x7f0a0149;
        public static int layoutLoading = 0x7f0a014e;
        public static int llAdContainer = 0x7f0a0159;
        public static int llAdminList = 0x7f0a015a;
        public static int llBottom = 0x7f0a015b;
        public static int llBottomFixed = 0x7f0a015c;
        public static int llIdContainer = 0x7f0a015d;
        public static int llMain = 0x7f0a015e;
        public static int llServers = 0x7f0a015f;
        public static int llTopRight = 0x7f0a0160;
        public static int llVersionContainer = 0x7f0a0161;
        public static int pbDownload = 0x7f0a01d4;
        public static int pbLoading = 0x7f0a01d5;
        public static int pbUpdate = 0x7f0a01d6;
        public static int rvApps = 0x7f0a01f2;
        public static int rvSites = 0x7f0a01f3;
        public static int rvUsers = 0x7f0a01f4;
        public static int searchView = 0x7f0a01ff;
        public static int spinnerTarget = 0x7f0a021e;
        public static int switchApp = 0x7f0a0238;
        public static int switchBannerVisible = 0x7f0a0239;
        public static int switchSite = 0x7f0a023a;
        public static int tabLayout = 0x7f0a023b;
        public static int toolbar = 0x7f0a0263;
        public static int tvAdBanner = 0x7f0a0274;
        public static int tvAppName = 0x7f0a0275;
        public static int tvAppPackage = 0x7f0a0276;
        public static int tvAppVersion = 0x7f0a0277;
        public static int tvDescription = 0x7f0a0278;
        public static int tvFcmDevices = 0x7f0a0279;
        public static int tvFcmStatus = 0x7f0a027a;
        public static int tvIdValue = 0x7f0a027b;
        public static int tvInstallCount = 0x7f0a027c;
        public static int tvLastSeen = 0x7f0a027d;
        public static int tvLoadingText = 0x7f0a027e;
        public static int tvNoAdsDevices = 0x7f0a027f;
        public static int tvNotifSent = 0x7f0a0280;
        public static int tvPackageName = 0x7f0a0281;
        public static int tvPremiumStatus = 0x7f0a0282;
        public static int tvPrivacyPolicy = 0x7f0a0283;
        public static int tvSiteDescription = 0x7f0a0284;
        public static int tvSiteEmoji = 0x7f0a0285;
        public static int tvSiteName = 0x7f0a0286;
        public static int tvSplitStatus = 0x7f0a0287;
        public static int tvStatus = 0x7f0a0288;
        public static int tvSubDesc = 0x7f0a0289;
        public static int tvSubStatus = 0x7f0a028a;
        public static int tvTotalDevices = 0x7f0a028b;
        public static int tvTrafficDown = 0x7f0a028c;
        public static int tvTrafficUp = 0x7f0a028d;
        public static int tvUserId = 0x7f0a028e;
        public static int tvUserStatus = 0x7f0a028f;
        public static int tvVersion = 0x7f0a0290;
        public static int viewPager = 0x7f0a029e;
        private id() {}
    }
    public static final class layout {
        public static int activity_admin = 0x7f0d001c;
        public static int activity_apps = 0x7f0d001d;
        public static int activity_main = 0x7f0d001f;
        public static int activity_profile = 0x7f0d0020;
        public static int activity_split_tunnel = 0x7f0d0021;
        public static int dialog_premium_success = 0x7f0d003b;
        public static int fragment_split_apps = 0x7f0d003c;
        public static int fragment_split_sites = 0x7f0d003d;
        public static int item_admin_user = 0x7f0d0040;
        public static int item_app = 0x7f0d0041;
        public static int item_split_app = 0x7f0d0042;
        public static int item_split_site = 0x7f0d0043;
        private layout() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;
        private mipmap() {}
    }
    public static final class string {
        public static int ad_placeholder = 0x7f12001b;
        public static int app_name = 0x7f120022;
        public static int error_api = 0x7f120051;
        public static int error_vpn_permission = 0x7f120053;
        public static int gcm_defaultSenderId = 0x7f120059;
        public static int google_api_key = 0x7f12005a;
        public static int google_app_id = 0x7f12005b;
        public static int google_crash_reporting_api_key = 0x7f12005c;
        public static int google_storage_bucket = 0x7f12005d;
        public static int preparing_config = 0x7f1200f3;
        public static int project_id = 0x7f1200f4;
        public static int retry = 0x7f1200f6;
        public static int server_france = 0x7f1200fe;
        public static int session_time = 0x7f1200ff;
        public static int status_connected = 0x7f120103;
        public static int status_connecting = 0x7f120104;
        public static int status_disconnected = 0x7f120105;
        public static int status_disconnecting = 0x7f120106;
        public static int tap_to_connect = 0x7f120108;
        public static int tap_to_disconnect = 0x7f120109;
        public static int traffic_down = 0x7f12010b;
        public static int traffic_up = 0x7f12010c;
        private string() {}
    }
    public static final class style {
        public static int CircleButton = 0x7f130123;
        public static int Theme_VpnTelefon = 0x7f130290;
        private style() {}
    }
    public static final class xml {
        public static int network_security_config = 0x7f150001;
        public static int provider_paths = 0x7f150002;
        private xml() {}
    }
}
