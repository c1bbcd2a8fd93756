package com.beltario;

public final class R {

    public static final class anim {
        public static final int progress_anim = 2130968587;
        public static final int scale_in = 2130968588;
        public static final int scale_out = 2130968589;
    }

    public static final class array {
        public static final int fileEndingAudio = 2131230721;
        public static final int fileEndingExcel = 2131230727;
        public static final int fileEndingImage = 2131230720;
        public static final int fileEndingPPT = 2131230728;
        public static final int fileEndingPackage = 2131230723;
        public static final int fileEndingPdf = 2131230729;
        public static final int fileEndingText = 2131230725;
        public static final int fileEndingVideo = 2131230722;
        public static final int fileEndingWebText = 2131230724;
        public static final int fileEndingWord = 2131230726;
    }

    public static final class attr {
        public static final int atg_backgroundColor = 2130771980;
        public static final int atg_borderColor = 2130771978;
        public static final int atg_borderStrokeWidth = 2130771989;
        public static final int atg_checkedBackgroundColor = 2130771987;
        public static final int atg_checkedBorderColor = 2130771984;
        public static final int atg_checkedMarkerColor = 2130771986;
        public static final int atg_checkedTextColor = 2130771985;
        public static final int atg_dashBorderColor = 2130771981;
        public static final int atg_horizontalPadding = 2130771993;
        public static final int atg_horizontalSpacing = 2130771991;
        public static final int atg_inputHint = 2130771977;
        public static final int atg_inputHintColor = 2130771982;
        public static final int atg_inputTextColor = 2130771983;
        public static final int atg_isAppendMode = 2130771976;
        public static final int atg_pressedBackgroundColor = 2130771988;
        public static final int atg_textColor = 2130771979;
        public static final int atg_textSize = 2130771990;
        public static final int atg_verticalPadding = 2130771994;
        public static final int atg_verticalSpacing = 2130771992;
        public static final int gridColor = 2130771971;
        public static final int lineColor = 2130771970;
        public static final int lineWidth = 2130771972;
        public static final int passwordLength = 2130771973;
        public static final int passwordTransformation = 2130771974;
        public static final int passwordType = 2130771975;
        public static final int tagGroupStyle = 2130771995;
        public static final int textColor = 2130771968;
        public static final int textSize = 2130771969;
    }

    public static final class color {
        public static final int action_orange = 2131099669;
        public static final int black = 2131099652;
        public static final int blue01 = 2131099648;
        public static final int blue02 = 2131099651;
        public static final int blue03 = 2131099649;
        public static final int darkolivegreen = 2131099674;
        public static final int dialog_bg_color = 2131099661;
        public static final int forgetpwd = 2131099653;
        public static final int gray02 = 2131099650;
        public static final int green_light = 2131099670;
        public static final int green_light1 = 2131099671;
        public static final int guanggao_font = 2131099668;
        public static final int light_line = 2131099663;
        public static final int limegreen = 2131099677;
        public static final int mediumseagreen = 2131099676;
        public static final int orangered = 2131099664;
        public static final int p = 2131099654;
        public static final int palegreen = 2131099673;
        public static final int possible_result_points = 2131099659;
        public static final int red = 2131099662;
        public static final int result_view = 2131099658;
        public static final int text_color_green = 2131099672;
        public static final int tishi_font = 2131099667;
        public static final int transparent = 2131099665;
        public static final int transparent_cover = 2131099666;
        public static final int turquoise = 2131099675;
        public static final int viewfinder_frame = 2131099655;
        public static final int viewfinder_laser = 2131099656;
        public static final int viewfinder_mask = 2131099657;
        public static final int white = 2131099660;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_page_height = 2131165194;
        public static final int activity_vertical_margin = 2131165185;
        public static final int bt_return_padding = 2131165191;
        public static final int bt_return_padding_20 = 2131165192;
        public static final int dialog_button_height = 2131165221;
        public static final int dialog_button_padding_left = 2131165220;
        public static final int dialog_content_height = 2131165217;
        public static final int dialog_title_padding = 2131165219;
        public static final int dialog_width_padding = 2131165218;
        public static final int font_size_12 = 2131165200;
        public static final int font_size_13 = 2131165201;
        public static final int font_size_14 = 2131165202;
        public static final int font_size_15 = 2131165203;
        public static final int font_size_16 = 2131165204;
        public static final int font_size_17 = 2131165205;
        public static final int font_size_18 = 2131165206;
        public static final int font_size_19 = 2131165207;
        public static final int font_size_20 = 2131165208;
        public static final int font_size_21 = 2131165209;
        public static final int font_size_25 = 2131165210;
        public static final int font_size_30 = 2131165211;
        public static final int font_size_35 = 2131165212;
        public static final int fragment_main_menu_height = 2131165197;
        public static final int fragment_main_menu_image_height = 2131165198;
        public static final int fragment_main_order_height = 2131165199;
        public static final int fragment_show_image_height = 2131165196;
        public static final int infrared_set_wifi_dialog_content_height = 2131165222;
        public static final int loading_dialog_height = 2131165187;
        public static final int loading_dialog_width = 2131165186;
        public static final int loading_progress_height = 2131165189;
        public static final int loading_progress_width = 2131165188;
        public static final int padding_distance_2 = 2131165213;
        public static final int padding_distance_5 = 2131165214;
        public static final int padding_distance_8 = 2131165215;
        public static final int qr_scan_height = 2131165190;
        public static final int submit_order_item_padding = 2131165216;
        public static final int text_item_padding = 2131165193;
        public static final int title_font_size = 2131165195;
    }

    public static final class drawable {
        public static final int capture = 2130837607;
        public static final int flash_light_state = 2130837613;
        public static final int icon_express_bjjd = 2130837670;
        public static final int icon_express_cod = 2130837671;
        public static final int icon_express_dhl = 2130837672;
        public static final int icon_express_ems = 2130837673;
        public static final int icon_express_fkd1 = 2130837675;
        public static final int icon_express_gt = 2130837676;
        public static final int icon_express_ht = 2130837677;
        public static final int icon_express_lb = 2130837678;
        public static final int icon_express_nd1 = 2130837679;
        public static final int icon_express_qf = 2130837681;
        public static final int icon_express_se = 2130837682;
        public static final int icon_express_sf = 2130837683;
        public static final int icon_express_sto = 2130837686;
        public static final int icon_express_tt = 2130837687;
        public static final int icon_express_xinbang = 2130837688;
        public static final int icon_express_yb = 2130837689;
        public static final int icon_express_youzhen = 2130837690;
        public static final int icon_express_ys = 2130837691;
        public static final int icon_express_yto = 2130837692;
        public static final int icon_express_yunda = 2130837693;
        public static final int icon_express_zjb = 2130837694;
        public static final int icon_express_zjs = 2130837695;
        public static final int icon_express_zto = 2130837696;
        public static final int icon_img_back = 2130837704;
        public static final int icon_lamp_off = 2130837705;
        public static final int icon_lamp_on = 2130837706;
        public static final int list_select_pressed = 2130837749;
        public static final int preference_item_pressed = 2130837755;
        public static final int preference_single_normal = 2130837756;
        public static final int progress_icon = 2130837757;
        public static final int scan_line = 2130837764;
    }

    public static final class id {
        public static final int auto_focus = 2131296256;
        public static final int bt_return = 2131296335;
        public static final int button1_text = 2131296594;
        public static final int button2_text = 2131296593;
        public static final int camera_lights_switch = 2131296517;
        public static final int capture_containter = 2131296513;
        public static final int capture_crop_layout = 2131296515;
        public static final int capture_preview = 2131296514;
        public static final int capture_scan_line = 2131296516;
        public static final int content_text = 2131296592;
        public static final int decode = 2131296257;
        public static final int decode_failed = 2131296258;
        public static final int decode_succeeded = 2131296259;
        public static final int dialog_content = 2131296590;
        public static final int encode_failed = 2131296260;
        public static final int encode_succeeded = 2131296261;
        public static final int inputView = 2131296660;
        public static final int launch_product_query = 2131296262;
        public static final int numberPassword = 2131296274;
        public static final int quit = 2131296263;
        public static final int restart_preview = 2131296264;
        public static final int return_scan_result = 2131296265;
        public static final int search_book_contents_failed = 2131296266;
        public static final int search_book_contents_succeeded = 2131296267;
        public static final int textPassword = 2131296275;
        public static final int textVisiblePassword = 2131296276;
        public static final int textWebPassword = 2131296277;
        public static final int title_text = 2131296591;
    }

    public static final class layout {
        public static final int activity_qr_scan = 2130903096;
        public static final int dialog_loading = 2130903110;
        public static final int dialog_normal = 2130903111;
        public static final int divider = 2130903112;
        public static final int gridpasswordview = 2130903119;
        public static final int textview = 2130903141;
    }

    public static final class raw {
        public static final int beep = 2131034112;
    }

    public static final class string {
        public static final int add_tag = 2131361801;
        public static final int alipay_failure_hint = 2131361799;
        public static final int alipay_not_installed_hint = 2131361800;
        public static final int alipay_payment_hint = 2131361798;
        public static final int alipay_successful_hint = 2131361797;
        public static final int flash_light_str = 2131361794;
        public static final int scanning_hint = 2131361796;
        public static final int scanning_qr_code = 2131361795;
        public static final int scanning_title = 2131361793;
        public static final int toast_no_network_connection = 2131361792;
    }

    public static final class style {
        public static final int FlashLightSwitch = 2131427329;
        public static final int GridPasswordView = 2131427330;
        public static final int GridPasswordView_Divider = 2131427333;
        public static final int GridPasswordView_EditText = 2131427332;
        public static final int GridPasswordView_TextView = 2131427331;
        public static final int TagGroup = 2131427334;
        public static final int TagGroup_Beauty_Red = 2131427340;
        public static final int TagGroup_Beauty_Red_Inverse = 2131427341;
        public static final int TagGroup_Large = 2131427339;
        public static final int TagGroup_Orange = 2131427335;
        public static final int TagGroup_Small = 2131427337;
        public static final int TagGroup_SmallOrange = 2131427336;
        public static final int TagGroup_White = 2131427338;
        public static final int dialog_normal = 2131427328;
    }

    public static final class styleable {
        public static final int[] gridPasswordView = {R.attr.textColor, R.attr.textSize, R.attr.lineColor, R.attr.gridColor, R.attr.lineWidth, R.attr.passwordLength, R.attr.passwordTransformation, R.attr.passwordType};
        public static final int gridPasswordView_textColor = 0;
        public static final int gridPasswordView_textSize = 1;
        public static final int gridPasswordView_lineColor = 2;
        public static final int gridPasswordView_gridColor = 3;
        public static final int gridPasswordView_lineWidth = 4;
        public static final int gridPasswordView_passwordLength = 5;
        public static final int gridPasswordView_passwordTransformation = 6;
        public static final int gridPasswordView_passwordType = 7;
        public static final int[] Themes = {R.attr.tagGroupStyle};
        public static final int Themes_tagGroupStyle = 0;
        public static final int[] TagGroup = {R.attr.atg_isAppendMode, R.attr.atg_inputHint, R.attr.atg_borderColor, R.attr.atg_textColor, R.attr.atg_backgroundColor, R.attr.atg_dashBorderColor, R.attr.atg_inputHintColor, R.attr.atg_inputTextColor, R.attr.atg_checkedBorderColor, R.attr.atg_checkedTextColor, R.attr.atg_checkedMarkerColor, R.attr.atg_checkedBackgroundColor, R.attr.atg_pressedBackgroundColor, R.attr.atg_borderStrokeWidth, R.attr.atg_textSize, R.attr.atg_horizontalSpacing, R.attr.atg_verticalSpacing, R.attr.atg_horizontalPadding, R.attr.atg_verticalPadding};
        public static final int TagGroup_atg_isAppendMode = 0;
        public static final int TagGroup_atg_inputHint = 1;
        public static final int TagGroup_atg_borderColor = 2;
        public static final int TagGroup_atg_textColor = 3;
        public static final int TagGroup_atg_backgroundColor = 4;
        public static final int TagGroup_atg_dashBorderColor = 5;
        public static final int TagGroup_atg_inputHintColor = 6;
        public static final int TagGroup_atg_inputTextColor = 7;
        public static final int TagGroup_atg_checkedBorderColor = 8;
        public static final int TagGroup_atg_checkedTextColor = 9;
        public static final int TagGroup_atg_checkedMarkerColor = 10;
        public static final int TagGroup_atg_checkedBackgroundColor = 11;
        public static final int TagGroup_atg_pressedBackgroundColor = 12;
        public static final int TagGroup_atg_borderStrokeWidth = 13;
        public static final int TagGroup_atg_textSize = 14;
        public static final int TagGroup_atg_horizontalSpacing = 15;
        public static final int TagGroup_atg_verticalSpacing = 16;
        public static final int TagGroup_atg_horizontalPadding = 17;
        public static final int TagGroup_atg_verticalPadding = 18;
    }
}
