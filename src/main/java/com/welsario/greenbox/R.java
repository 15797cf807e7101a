package com.welsario.greenbox;

public final class R {

    private R() {
    }

    /**
     * Subset of com.welsario.greenbox.R.color resources
     */
    public static final class color {

        private color() {
        }

        public static int black = 0x7f050021;
        public static int bottomNavBackground = 0x7f050022;
        public static int bottomNavItemSelected = 0x7f050023;
        public static int bottomNavItemUnselected = 0x7f050024;
        public static int bottom_nav_item_color = 0x7f050025;
        public static int colorAccent = 0x7f050034;
        public static int colorPrimary = 0x7f050035;
        public static int colorPrimaryDark = 0x7f050036;
        public static int purple_200 = 0x7f0502e0;
        public static int purple_500 = 0x7f0502e1;
        public static int purple_700 = 0x7f0502e2;
        public static int teal_200 = 0x7f0502ef;
        public static int teal_700 = 0x7f0502f0;
        public static int white = 0x7f0502f5;
    }

    /**
     * Subset of com.welsario.greenbox.R.drawable resources
     */
    public static final class drawable {

        private drawable() {
        }

        public static int ic_connection = 0x7f070090;
        public static int ic_delete = 0x7f070091;
        public static int ic_history = 0x7f070092;
        public static int ic_launcher_background = 0x7f070094;
        public static int ic_launcher_foreground = 0x7f070095;
        public static int ic_live_data = 0x7f070096;
        public static int ic_lock = 0x7f070097;
        public static int ic_settings = 0x7f0700a0;
        public static int ic_star = 0x7f0700a1;
        public static int ic_star_border = 0x7f0700a2;
    }

    /**
     * Subset of com.welsario.greenbox.R.id resources
     */
    public static final class id {

        private id() {
        }

        public static int announceTimesSwitch = 0x7f08004f;
        public static int appBarLayout = 0x7f080052;
        public static int bottomNavigation = 0x7f080061;
        public static int btnClose = 0x7f080066;
        public static int btnCompare = 0x7f080067;
        public static int carEditText = 0x7f08006c;
        public static int chart = 0x7f080076;
        public static int circuitEditText = 0x7f08007b;
        public static int combinedChart = 0x7f080082;
        public static int deleteImageView = 0x7f08009a;
        public static int detectionTimeEditText = 0x7f0800a2;
        public static int deviceListView = 0x7f0800a3;
        public static int driverEditText = 0x7f0800b4;
        public static int emailInput = 0x7f0800be;
        public static int fastestLapContainer = 0x7f0800c8;
        public static int historyRecyclerView = 0x7f0800e5;
        public static int laneEditText = 0x7f0800fd;
        public static int lapDateTextView = 0x7f0800fe;
        public static int lapDetailsTextView = 0x7f0800ff;
        public static int lapInfoContainer = 0x7f080100;
        public static int lapSelectionRecyclerView = 0x7f080101;
        public static int lapTimeTextView = 0x7f080102;
        public static int loadingText = 0x7f08010c;
        public static int logoutButton = 0x7f08010d;
        public static int messageTextView = 0x7f080129;
        public static int minLapTimeEditText = 0x7f08012b;
        public static int navigation_connection = 0x7f080152;
        public static int navigation_history = 0x7f080154;
        public static int navigation_live_data = 0x7f080155;
        public static int navigation_settings = 0x7f080156;
        public static int pinInput1 = 0x7f080174;
        public static int pinInput2 = 0x7f080175;
        public static int pinInput3 = 0x7f080176;
        public static int pinInput4 = 0x7f080177;
        public static int pinInput5 = 0x7f080178;
        public static int pinInput6 = 0x7f080179;
        public static int pinInputContainer = 0x7f08017a;
        public static int progressBar = 0x7f08017f;
        public static int saveSettingsButton = 0x7f08018d;
        public static int starImageView = 0x7f0801ce;
        public static int submitButton = 0x7f0801d8;
        public static int tabLayout = 0x7f0801db;
        public static int toolbar = 0x7f0801ff;
        public static int toolbarTitle = 0x7f080200;
        public static int toolbarVersion = 0x7f080201;
        public static int tvAverageCurrent = 0x7f08020d;
        public static int tvBrakeTime = 0x7f08020e;
        public static int tvCar = 0x7f08020f;
        public static int tvCircuit = 0x7f080210;
        public static int tvCurrentLap = 0x7f080211;
        public static int tvDate = 0x7f080212;
        public static int tvDriver = 0x7f080213;
        public static int tvEnergyConsumed = 0x7f080214;
        public static int tvFastestLap = 0x7f080215;
        public static int tvLane = 0x7f080216;
        public static int tvLapTime = 0x7f080217;
        public static int tvLastLap = 0x7f080218;
        public static int tvMainStraightTime = 0x7f080219;
        public static int tvMaxVoltage = 0x7f08021a;
        public static int tvPeakCurrent = 0x7f08021b;
        public static int tvStraightTime = 0x7f08021c;
        public static int viewPager = 0x7f080223;
    }

    /**
     * Subset of com.welsario.greenbox.R.layout resources
     */
    public static final class layout {

        private layout() {
        }

        public static int activity_lap_details = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int activity_main_app = 0x7f0b001e;
        public static int dialog_lap_selection = 0x7f0b002f;
        public static int fragment_connection = 0x7f0b0030;
        public static int fragment_history = 0x7f0b0031;
        public static int fragment_live_data = 0x7f0b0032;
        public static int fragment_settings = 0x7f0b0033;
        public static int item_lap_history = 0x7f0b0036;
        public static int item_lap_selection = 0x7f0b0037;
        public static int layout_lap_details = 0x7f0b0038;
    }

    /**
     * Subset of com.welsario.greenbox.R.menu resources
     */
    public static final class menu {

        private menu() {
        }

        public static int bottom_nav_menu = 0x7f0d0000;
    }

    /**
     * Subset of com.welsario.greenbox.R.mipmap resources
     */
    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;
    }

    /**
     * Subset of com.welsario.greenbox.R.string resources
     */
    public static final class string {

        private string() {
        }

        public static int app_name = 0x7f10001c;
        public static int send = 0x7f1000e9;
        public static int verify_pin = 0x7f1000f2;
    }

    /**
     * Subset of com.welsario.greenbox.R.style resources
     */
    public static final class style {

        private style() {
        }

        public static int AppTheme = 0x7f110009;
        public static int BottomNavigation = 0x7f11011a;
        public static int PinInputStyle = 0x7f110135;
        public static int Theme_GreenBox = 0x7f110224;
    }

    /**
     * Subset of com.welsario.greenbox.R.xml resources
     */
    public static final class xml {

        private xml() {
        }

        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
    }

}
