package com.qh.qh2298seller;

public final class R {
    public static final class drawable {
        public static final int btn_refund_agree_ok_selector=0x7f02002c;

         public static final int btn_upload_idcard_image_selector=0x7f02002d;

         public static final int button_default=0x7f02002e;

         public static final int button_disable_click=0x7f02002f;

         public static final int button_down=0x7f020030;

         public static final int button_gray_default=0x7f020031;

         public static final int button_gray_down=0x7f020032;

         public static final int button_orange_normal=0x7f020033;

         public static final int button_orange_pressed=0x7f020034;

         public static final int button_pp_down=0x7f020035;

         public static final int checkbox_alarm_sound_selector=0x7f020036;

         public static final int checkbox_rect_selector=0x7f020037;

         public static final int checkbox_ribbon_selector=0x7f020038;

         public static final int icon_account_idcard=0x7f020039;

         public static final int icon_account_money_history=0x7f02003a;

         public static final int icon_account_mycard=0x7f02003b;

         public static final int icon_account_withdraw=0x7f02003c;

         public static final int icon_account_withdraw_history=0x7f02003d;

         public static final int icon_add=0x7f02003e;

         public static final int icon_add_color=0x7f02003f;

         public static final int icon_add_image=0x7f020040;

         public static final int icon_add_price_range=0x7f020041;

         public static final int icon_alarm_sound_no=0x7f020042;

         public static final int icon_alarm_sound_yes=0x7f020043;

         public static final int icon_album_back=0x7f020044;

         public static final int icon_album_save=0x7f020045;

         public static final int icon_arrow_down_gray=0x7f020046;

         public static final int icon_arrow_gray2=0x7f020047;

         public static final int icon_arrow_intent_n=0x7f020048;

         public static final int icon_arrow_intent_p=0x7f020049;

         public static final int icon_arrow_right_gray=0x7f02004a;

         public static final int icon_arrow_right_white=0x7f02004b;

         public static final int icon_bank_card_defualt=0x7f02004c;

         public static final int icon_batch_modi_down=0x7f02004d;

         public static final int icon_batch_modi_up=0x7f02004e;

         public static final int icon_buyer=0x7f02004f;

         public static final int icon_buyerinstruction=0x7f020050;

         public static final int icon_category_manage_del=0x7f020051;

         public static final int icon_category_manage_sort=0x7f020052;

         public static final int icon_check_circle_no=0x7f020053;

         public static final int icon_check_circle_yes=0x7f020054;

         public static final int icon_check_enable_click=0x7f020055;

         public static final int icon_check_rect_no=0x7f020056;

         public static final int icon_check_rect_yes=0x7f020057;

         public static final int icon_check_ribbon_no=0x7f020058;

         public static final int icon_check_ribbon_yes=0x7f020059;

         public static final int icon_check_select=0x7f02005a;

         public static final int icon_check_unable_click=0x7f02005b;

         public static final int icon_check_unselect=0x7f02005c;

         public static final int icon_checkloginer_buyer=0x7f02005d;

         public static final int icon_checkloginer_seller=0x7f02005e;

         public static final int icon_code=0x7f02005f;

         public static final int icon_color_size_edit=0x7f020060;

         public static final int icon_company=0x7f020061;

         public static final int icon_company_blue=0x7f020062;

         public static final int icon_del_price_range=0x7f020063;

         public static final int icon_edit_clear=0x7f020064;

         public static final int icon_edit_clear_gray=0x7f020065;

         public static final int icon_edit_product_del=0x7f020066;

         public static final int icon_edit_product_post=0x7f020067;

         public static final int icon_edit_search=0x7f020068;

         public static final int icon_fresh_pic=0x7f020069;

         public static final int icon_goods_category=0x7f02006a;

         public static final int icon_goods_drafts=0x7f02006b;

         public static final int icon_goods_mix=0x7f02006c;

         public static final int icon_goods_new=0x7f02006d;

         public static final int icon_goods_offline=0x7f02006e;

         public static final int icon_goods_sale=0x7f02006f;

         public static final int icon_gray_down=0x7f020070;

         public static final int icon_gray_up=0x7f020071;

         public static final int icon_hidden_pwd=0x7f020072;

         public static final int icon_idcard_error=0x7f020073;

         public static final int icon_idcard_ok=0x7f020074;

         public static final int icon_idcard_wait=0x7f020075;

         public static final int icon_instruction_admin=0x7f020076;

         public static final int icon_item_collect=0x7f020077;

         public static final int icon_item_expand=0x7f020078;

         public static final int icon_launcher=0x7f020079;

         public static final int icon_list_drag=0x7f02007a;

         public static final int icon_login_checkover=0x7f02007b;

         public static final int icon_login_phone=0x7f02007c;

         public static final int icon_login_pwd=0x7f02007d;

         public static final int icon_main_account_n=0x7f02007e;

         public static final int icon_main_account_p=0x7f02007f;

         public static final int icon_main_category_n=0x7f020080;

         public static final int icon_main_category_p=0x7f020081;

         public static final int icon_main_goods=0x7f020082;

         public static final int icon_main_manage_product_n=0x7f020083;

         public static final int icon_main_manage_product_p=0x7f020084;

         public static final int icon_main_money=0x7f020085;

         public static final int icon_main_msg=0x7f020086;

         public static final int icon_main_new=0x7f020087;

         public static final int icon_main_order=0x7f020088;

         public static final int icon_main_order_n=0x7f020089;

         public static final int icon_main_order_p=0x7f02008a;

         public static final int icon_main_preview=0x7f02008b;

         public static final int icon_main_qrcode=0x7f02008c;

         public static final int icon_main_qrcode_n=0x7f02008d;

         public static final int icon_main_qrcode_p=0x7f02008e;

         public static final int icon_main_refund=0x7f02008f;

         public static final int icon_main_send=0x7f020090;

         public static final int icon_main_send_n=0x7f020091;

         public static final int icon_main_send_p=0x7f020092;

         public static final int icon_main_setting=0x7f020093;

         public static final int icon_main_share=0x7f020094;

         public static final int icon_mix=0x7f020095;

         public static final int icon_no_address=0x7f020096;

         public static final int icon_null_data=0x7f020097;

         public static final int icon_offline=0x7f020098;

         public static final int icon_order_modi_down=0x7f020099;

         public static final int icon_order_modify=0x7f02009a;

         public static final int icon_product_clone=0x7f02009b;

         public static final int icon_product_copy=0x7f02009c;

         public static final int icon_product_del=0x7f02009d;

         public static final int icon_product_edit_del=0x7f02009e;

         public static final int icon_product_offline=0x7f02009f;

         public static final int icon_product_online=0x7f0200a0;

         public static final int icon_product_preview=0x7f0200a1;

         public static final int icon_product_share=0x7f0200a2;

         public static final int icon_progress1=0x7f0200a3;

         public static final int icon_progress2=0x7f0200a4;

         public static final int icon_progress3=0x7f0200a5;

         public static final int icon_progress4=0x7f0200a6;

         public static final int icon_progress5=0x7f0200a7;

         public static final int icon_progress6=0x7f0200a8;

         public static final int icon_progress7=0x7f0200a9;

         public static final int icon_progress8=0x7f0200aa;

         public static final int icon_search=0x7f0200ab;

         public static final int icon_seller=0x7f0200ac;

         public static final int icon_seller_sign=0x7f0200ad;

         public static final int icon_sellerinstruction=0x7f0200ae;

         public static final int icon_service=0x7f0200af;

         public static final int icon_setting_about=0x7f0200b0;

         public static final int icon_setting_clear_cache=0x7f0200b1;

         public static final int icon_setting_msg=0x7f0200b2;

         public static final int icon_share_copy=0x7f0200b3;

         public static final int icon_share_email=0x7f0200b4;

         public static final int icon_share_qq=0x7f0200b5;

         public static final int icon_share_sms=0x7f0200b6;

         public static final int icon_share_weixin_circle=0x7f0200b7;

         public static final int icon_share_weixin_friend=0x7f0200b8;

         public static final int icon_show_pwd=0x7f0200b9;

         public static final int icon_small_default=0x7f0200ba;

         public static final int icon_small_del=0x7f0200bb;

         public static final int icon_small_edit=0x7f0200bc;

         public static final int icon_sort_add=0x7f0200bd;

         public static final int icon_sort_add_blue=0x7f0200be;

         public static final int icon_sort_del=0x7f0200bf;

         public static final int icon_sort_down=0x7f0200c0;

         public static final int icon_sort_edit=0x7f0200c1;

         public static final int icon_sort_edit_blue=0x7f0200c2;

         public static final int icon_sort_order_blue=0x7f0200c3;

         public static final int icon_sort_up=0x7f0200c4;

         public static final int icon_tel=0x7f0200c5;

         public static final int icon_tip_red=0x7f0200c6;

         public static final int icon_title_back=0x7f0200c7;

         public static final int icon_title_web_close=0x7f0200c8;

         public static final int icon_title_web_refresh=0x7f0200c9;

         public static final int icon_transit_new=0x7f0200ca;

         public static final int icon_transit_normal=0x7f0200cb;

         public static final int icon_transit_scan=0x7f0200cc;

         public static final int icon_user_account=0x7f0200cd;

         public static final int icon_user_default=0x7f0200ce;

         public static final int icon_user_pwd=0x7f0200cf;

         public static final int icon_verify_admin=0x7f0200d0;

         public static final int icon_verify_admin_nor=0x7f0200d1;

         public static final int icon_verify_code=0x7f0200d2;

         public static final int icon_warnning=0x7f0200d3;

         public static final int imageview_add_attr_selcetor=0x7f0200d4;

         public static final int imageview_rect_selector=0x7f0200d5;

         public static final int iv_verify_pic_selector=0x7f0200d6;

         public static final int jpush_ic_richpush_actionbar_back=0x7f0200d7;

         public static final int jpush_ic_richpush_actionbar_divider=0x7f0200d8;

         public static final int jpush_richpush_btn_selector=0x7f0200d9;

         public static final int jpush_richpush_progressbar=0x7f0200da;

         public static final int list_item_background_selector=0x7f0200db;

         public static final int list_item_bottom_round_selector=0x7f0200dc;

         public static final int list_item_gray_selector=0x7f0200dd;

         public static final int list_item_lb_round_selector=0x7f0200de;

         public static final int list_item_rb_round_selector=0x7f0200df;

         public static final int list_item_selector=0x7f0200e0;

         public static final int list_item_selector_gray=0x7f0200e1;

         public static final int list_item_selector_nil=0x7f0200e2;

         public static final int list_item_top_round_selector=0x7f0200e3;

         public static final int list_item_white_selector=0x7f0200e4;

         public static final int loading_error_tips_image=0x7f0200e5;

         public static final int logo_user_pp=0x7f0200e6;

         public static final int logo_user_qh=0x7f0200e7;

         public static final int main_item_click_selector=0x7f0200e8;

         public static final int msg_nums_red=0x7f0200e9;

         public static final int no_media=0x7f0200ea;

         public static final int product_default=0x7f0200eb;

         public static final int pull_icon=0x7f0200ec;

         public static final int rc_ac_audio_file_icon=0x7f0200ed;

         public static final int rc_ac_btn_file_download_open_button=0x7f0200ee;

         public static final int rc_ac_file_preview=0x7f0200ef;

         public static final int rc_ac_other_file_icon=0x7f0200f0;

         public static final int rc_ac_ram_icon=0x7f0200f1;

         public static final int rc_ac_sd_card_icon=0x7f0200f2;

         public static final int rc_ac_text_file_icon=0x7f0200f3;

         public static final int rc_ac_video_file_icon=0x7f0200f4;

         public static final int rc_ad_list_audio_icon=0x7f0200f5;

         public static final int rc_ad_list_file_checked=0x7f0200f6;

         public static final int rc_ad_list_file_icon=0x7f0200f7;

         public static final int rc_ad_list_file_unchecked=0x7f0200f8;

         public static final int rc_ad_list_folder_icon=0x7f0200f9;

         public static final int rc_ad_list_other_icon=0x7f0200fa;

         public static final int rc_ad_list_video_icon=0x7f0200fb;

         public static final int rc_add_people=0x7f0200fc;

         public static final int rc_an_voice_receive=0x7f0200fd;

         public static final int rc_an_voice_sent=0x7f0200fe;

         public static final int rc_bg_editinput=0x7f0200ff;

         public static final int rc_bg_item=0x7f020100;

         public static final int rc_bg_mentionlist_item=0x7f020101;

         public static final int rc_bg_menu=0x7f020102;

         public static final int rc_bg_sidebar=0x7f020103;

         public static final int rc_bg_text_hover=0x7f020104;

         public static final int rc_bg_text_normal=0x7f020105;

         public static final int rc_bg_toast=0x7f020106;

         public static final int rc_bg_voice_popup=0x7f020107;

         public static final int rc_btn_download_cancel=0x7f020108;

         public static final int rc_btn_input=0x7f020109;

         public static final int rc_btn_open_file_normal=0x7f02010a;

         public static final int rc_btn_open_file_selected=0x7f02010b;

         public static final int rc_btn_pub_service_enter_hover=0x7f02010c;

         public static final int rc_btn_pub_service_enter_normal=0x7f02010d;

         public static final int rc_btn_pub_service_follow_hover=0x7f02010e;

         public static final int rc_btn_pub_service_follow_normal=0x7f02010f;

         public static final int rc_btn_public_service_enter_selector=0x7f020110;

         public static final int rc_btn_public_service_unfollow_selector=0x7f020111;

         public static final int rc_btn_send=0x7f020112;

         public static final int rc_btn_send_hover=0x7f020113;

         public static final int rc_btn_send_normal=0x7f020114;

         public static final int rc_btn_voice=0x7f020115;

         public static final int rc_btn_voice_hover=0x7f020116;

         public static final int rc_btn_voice_normal=0x7f020117;

         public static final int rc_complete=0x7f020118;

         public static final int rc_complete_hover=0x7f020119;

         public static final int rc_conversation_list_empty=0x7f02011a;

         public static final int rc_conversation_list_msg_send_failure=0x7f02011b;

         public static final int rc_conversation_list_msg_sending=0x7f02011c;

         public static final int rc_conversation_newmsg=0x7f02011d;

         public static final int rc_corner_location_style=0x7f02011e;

         public static final int rc_corner_style=0x7f02011f;

         public static final int rc_corner_voice_style=0x7f020120;

         public static final int rc_cs_corner_single_check_style=0x7f020121;

         public static final int rc_cs_group_cancel_normal=0x7f020122;

         public static final int rc_cs_group_cancel_pressed=0x7f020123;

         public static final int rc_cs_group_check=0x7f020124;

         public static final int rc_cs_group_checkbox_selector=0x7f020125;

         public static final int rc_cs_group_dialog_cancel_selector=0x7f020126;

         public static final int rc_cs_group_dialog_ok_selector=0x7f020127;

         public static final int rc_cs_group_list_divide_line=0x7f020128;

         public static final int rc_cs_group_ok_disabled=0x7f020129;

         public static final int rc_cs_group_ok_normal=0x7f02012a;

         public static final int rc_cs_group_ok_pressed=0x7f02012b;

         public static final int rc_cs_group_ok_text_selector=0x7f02012c;

         public static final int rc_cs_group_uncheck=0x7f02012d;

         public static final int rc_cs_list_divider_style=0x7f02012e;

         public static final int rc_default_discussion_portrait=0x7f02012f;

         public static final int rc_default_group_portrait=0x7f020130;

         public static final int rc_default_portrait=0x7f020131;

         public static final int rc_ed_pub_service_search_hover=0x7f020132;

         public static final int rc_ed_pub_service_search_normal=0x7f020133;

         public static final int rc_ed_public_service_search_selector=0x7f020134;

         public static final int rc_file_icon_audio=0x7f020135;

         public static final int rc_file_icon_else=0x7f020136;

         public static final int rc_file_icon_excel=0x7f020137;

         public static final int rc_file_icon_file=0x7f020138;

         public static final int rc_file_icon_picture=0x7f020139;

         public static final int rc_file_icon_video=0x7f02013a;

         public static final int rc_file_icon_word=0x7f02013b;

         public static final int rc_fr_file_list_ad_icon_file=0x7f02013c;

         public static final int rc_fr_file_list_ad_icon_folder=0x7f02013d;

         public static final int rc_grid_camera=0x7f02013e;

         public static final int rc_grid_image_default=0x7f02013f;

         public static final int rc_grid_image_error=0x7f020140;

         public static final int rc_ic_admin_selector=0x7f020141;

         public static final int rc_ic_bubble_left=0x7f020142;

         public static final int rc_ic_bubble_left_file=0x7f020143;

         public static final int rc_ic_bubble_no_left=0x7f020144;

         public static final int rc_ic_bubble_no_right=0x7f020145;

         public static final int rc_ic_bubble_right=0x7f020146;

         public static final int rc_ic_bubble_right_file=0x7f020147;

         public static final int rc_ic_bubble_white=0x7f020148;

         public static final int rc_ic_camera=0x7f020149;

         public static final int rc_ic_camera_normal=0x7f02014a;

         public static final int rc_ic_camera_selected=0x7f02014b;

         public static final int rc_ic_def_coversation_portrait=0x7f02014c;

         public static final int rc_ic_def_msg_portrait=0x7f02014d;

         public static final int rc_ic_def_rich_content=0x7f02014e;

         public static final int rc_ic_delete=0x7f02014f;

         public static final int rc_ic_emoji_block=0x7f020150;

         public static final int rc_ic_extend=0x7f020151;

         public static final int rc_ic_extend_normal=0x7f020152;

         public static final int rc_ic_extend_selected=0x7f020153;

         public static final int rc_ic_files=0x7f020154;

         public static final int rc_ic_files_normal=0x7f020155;

         public static final int rc_ic_files_selected=0x7f020156;

         public static final int rc_ic_keyboard=0x7f020157;

         public static final int rc_ic_keyboard_normal=0x7f020158;

         public static final int rc_ic_keyboard_selected=0x7f020159;

         public static final int rc_ic_location=0x7f02015a;

         public static final int rc_ic_location_item_default=0x7f02015b;

         public static final int rc_ic_location_normal=0x7f02015c;

         public static final int rc_ic_location_selected=0x7f02015d;

         public static final int rc_ic_menu_keyboard=0x7f02015e;

         public static final int rc_ic_message_block=0x7f02015f;

         public static final int rc_ic_no=0x7f020160;

         public static final int rc_ic_no_hover=0x7f020161;

         public static final int rc_ic_no_selector=0x7f020162;

         public static final int rc_ic_notice_loading=0x7f020163;

         public static final int rc_ic_notice_point=0x7f020164;

         public static final int rc_ic_notice_wraning=0x7f020165;

         public static final int rc_ic_phone=0x7f020166;

         public static final int rc_ic_phone_normal=0x7f020167;

         public static final int rc_ic_phone_selected=0x7f020168;

         public static final int rc_ic_picture=0x7f020169;

         public static final int rc_ic_picture_normal=0x7f02016a;

         public static final int rc_ic_picture_selected=0x7f02016b;

         public static final int rc_ic_setting_friends_add=0x7f02016c;

         public static final int rc_ic_setting_friends_delete=0x7f02016d;

         public static final int rc_ic_smiley=0x7f02016e;

         public static final int rc_ic_smiley_normal=0x7f02016f;

         public static final int rc_ic_smiley_selected=0x7f020170;

         public static final int rc_ic_star=0x7f020171;

         public static final int rc_ic_star_hover=0x7f020172;

         public static final int rc_ic_star_selector=0x7f020173;

         public static final int rc_ic_text=0x7f020174;

         public static final int rc_ic_text_normal=0x7f020175;

         public static final int rc_ic_text_selected=0x7f020176;

         public static final int rc_ic_trangle=0x7f020177;

         public static final int rc_ic_voice=0x7f020178;

         public static final int rc_ic_voice_normal=0x7f020179;

         public static final int rc_ic_voice_receive=0x7f02017a;

         public static final int rc_ic_voice_receive_play1=0x7f02017b;

         public static final int rc_ic_voice_receive_play2=0x7f02017c;

         public static final int rc_ic_voice_receive_play3=0x7f02017d;

         public static final int rc_ic_voice_selected=0x7f02017e;

         public static final int rc_ic_voice_sent=0x7f02017f;

         public static final int rc_ic_voice_sent_play1=0x7f020180;

         public static final int rc_ic_voice_sent_play2=0x7f020181;

         public static final int rc_ic_voice_sent_play3=0x7f020182;

         public static final int rc_ic_volume_0=0x7f020183;

         public static final int rc_ic_volume_1=0x7f020184;

         public static final int rc_ic_volume_2=0x7f020185;

         public static final int rc_ic_volume_3=0x7f020186;

         public static final int rc_ic_volume_4=0x7f020187;

         public static final int rc_ic_volume_5=0x7f020188;

         public static final int rc_ic_volume_6=0x7f020189;

         public static final int rc_ic_volume_7=0x7f02018a;

         public static final int rc_ic_volume_8=0x7f02018b;

         public static final int rc_ic_volume_cancel=0x7f02018c;

         public static final int rc_ic_volume_wraning=0x7f02018d;

         public static final int rc_ic_warning=0x7f02018e;

         public static final int rc_ic_yes=0x7f02018f;

         public static final int rc_ic_yes_hover=0x7f020190;

         public static final int rc_ic_yes_selector=0x7f020191;

         public static final int rc_icon_admin=0x7f020192;

         public static final int rc_icon_admin_hover=0x7f020193;

         public static final int rc_img_camera=0x7f020194;

         public static final int rc_indicator=0x7f020195;

         public static final int rc_indicator_hover=0x7f020196;

         public static final int rc_item_list_selector=0x7f020197;

         public static final int rc_item_top_list_selector=0x7f020198;

         public static final int rc_loading=0x7f020199;

         public static final int rc_mebmer_delete=0x7f02019a;

         public static final int rc_no=0x7f02019b;

         public static final int rc_no_hover=0x7f02019c;

         public static final int rc_notification_connecting=0x7f02019d;

         public static final int rc_notification_connecting_animated=0x7f02019e;

    }
}
