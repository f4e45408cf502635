package com.qh.qh2298seller;

/**
 * Resource-ID constants for styleable, style and string entries.
 */
public final class R {
    public static final class styleable {
        public static final int AsyncImageView[] = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
        public static final int AsyncImageView_RCCornerRadius = 1;
        public static final int AsyncImageView_RCDefDrawable = 4;
        public static final int AsyncImageView_RCMask = 2;
        public static final int AsyncImageView_RCMinShortSideSize = 0;
        public static final int AsyncImageView_RCShape = 3;

        public static final int CircleImageView[] = { 2130771973, 2130771974 };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;

        public static final int InputView[] = { 2130771975 };
        public static final int InputView_RCStyle = 0;
    }

    public static final class style {
        public static final int AnimBottom = 2131165187;
        public static final int AppTheme = 2131165184;
        public static final int AppThemeFull = 2131165185;
        public static final int CustomDialog = 2131165188;
        public static final int CustomProgressDialog = 2131165189;
        public static final int DemoMainPublic = 2131165190;
        public static final int Dialog = 2131165191;
        public static final int MyAppTheme = 2131165186;
        public static final int MyDialogStyle = 2131165192;
        public static final int RCTheme = 2131165193;
        public static final int RCTheme_MessageTime = 2131165197;
        public static final int RCTheme_Message_RichContent_TextView = 2131165194;
        public static final int RCTheme_Message_TextView = 2131165195;
        public static final int RCTheme_Message_Username_TextView = 2131165196;
        public static final int RCTheme_Notification = 2131165198;
        public static final int RCTheme_TextView = 2131165199;
        public static final int RCTheme_TextView_Large = 2131165200;
        public static final int RCTheme_TextView_Large_Inverse = 2131165201;
        public static final int RCTheme_TextView_Medium = 2131165202;
        public static final int RCTheme_TextView_New = 2131165203;
        public static final int RCTheme_TextView_Small = 2131165204;
        public static final int RcDialog = 2131165205;
        public static final int button_bar_gray_button = 2131165206;
        public static final int button_bar_red_button = 2131165207;
        public static final int edit_phone_style = 2131165208;
        public static final int edit_pwd_style = 2131165209;
        public static final int edit_style = 2131165210;
        public static final int horizontal_light_thin_divider = 2131165211;
        public static final int line = 2131165212;
        public static final int listView_style = 2131165213;
        public static final int my_round_dialog = 2131165214;
        public static final int rc_ac_file_manager_image_style = 2131165215;
        public static final int rc_ac_file_manager_line = 2131165216;
        public static final int rc_ac_file_manager_style = 2131165217;
        public static final int rc_ac_file_manager_title = 2131165218;
        public static final int rc_pb_file_download_progress = 2131165219;
        public static final int text_bold_title = 2131165220;
        public static final int text_detail_sub_title = 2131165221;
        public static final int text_price_type_face = 2131165222;
        public static final int vertical_light_thin_divider = 2131165223;
        public static final int view_hor_divider = 2131165224;
        public static final int view_vertical_divider = 2131165225;
    }

    public static final class string {
        public static final int About_AppVersion = 2131099805;
        public static final int About_CompanyIntro = 2131099806;
        public static final int About_CopyRight = 2131099807;
        public static final int Account_UnBind_Anhuitong_tip = 2131099808;
        public static final int AddressSel_Alter_OneAddress = 2131099809;
        public static final int AddressSel_BtnAdd = 2131099810;
        public static final int AddressSel_BtnEdit = 2131099811;
        public static final int AddressSel_BtnManager = 2131099812;
        public static final int AddressSel_BtnManagerRightTop = 2131099813;
        public static final int AddressSel_BtnSave = 2131099814;
        public static final int AddressSel_DefaultHint = 2131099815;
        public static final int AddressSel_DefaultListHint = 2131099816;
        public static final int AddressSel_DeleteHint = 2131099817;
        public static final int AddressSel_DeleteOkHint = 2131099818;
        public static final int AddressSel_ManHint = 2131099819;
        public static final int AddressSel_NameHint = 2131099820;
        public static final int AddressSel_NoAddressHint = 2131099821;
        public static final int AddressSel_NoAddressHint1 = 2131099822;
        public static final int AddressSel_NoAddressHint2 = 2131099823;
        public static final int AddressSel_NoReginHint = 2131099824;
        public static final int AddressSel_NoStreetHint = 2131099825;
        public static final int AddressSel_NoTelHint = 2131099826;
        public static final int AddressSel_NoUserHint = 2131099827;
        public static final int AddressSel_NoZipHint = 2131099828;
        public static final int AddressSel_RegionHint = 2131099829;
        public static final int AddressSel_StreetHint = 2131099830;
        public static final int AddressSel_TelHint = 2131099831;
        public static final int AddressSel_TitleEdit = 2131099832;
        public static final int AddressSel_ZipHint = 2131099833;
        public static final int Alert_Cancel = 2131099834;
        public static final int Alert_Error = 2131099835;
        public static final int Alert_Information = 2131099836;
        public static final int Alert_Ok = 2131099837;
        public static final int Alert_Question = 2131099838;
        public static final int Alert_Warnning = 2131099839;
        public static final int BankCard_BankAddress = 2131099840;
        public static final int BankCard_BankCity = 2131099841;
        public static final int BankCard_BankName = 2131099842;
        public static final int BankCard_CardNo = 2131099843;
        public static final int BankCard_CardNoErrHint = 2131099844;
        public static final int BankCard_MaxBankNums = 2131099845;
        public static final int BankCard_PayPwd = 2131099846;
        public static final int BankCard_PayPwdErr = 2131099847;
        public static final int BankCard_PayPwdErrHint = 2131099848;
        public static final int BankCard_SelBankTitle = 2131099849;
        public static final int BankCard_UserName = 2131099850;
        public static final int CheckLoginer_BuyerName = 2131099851;
        public static final int CheckLoginer_NextStep = 2131099852;
        public static final int CheckLoginer_SellerName = 2131099853;
        public static final int CheckLoginer_TopContent = 2131099854;
        public static final int ColorSizeLeave_BtnSave = 2131099855;
        public static final int ColorSizeLeave_MustData = 2131099856;
        public static final int Delete_Hint = 2131099857;
        public static final int Error_Have_Chinese = 2131099858;
        public static final int Error_HttpErr = 2131099859;
        public static final int Error_Json_Err = 2131099860;
        public static final int Error_Loading_Again = 2131099861;
        public static final int Error_Loading_Hint1 = 2131099862;
        public static final int Error_Loading_Hint2 = 2131099863;
        public static final int Error_No_Data = 2131099864;
        public static final int Error_Plugin_Err = 2131099865;
        public static final int Forget_Paypwd_Send_captcha_error = 2131099866;
        public static final int Forget_Paypwd_Send_captcha_success = 2131099867;
        public static final int Forget_Paypwd_later_send = 2131099868;
        public static final int Forget_Paypwd_send_verify_again = 2131099869;
        public static final int Forget_PwdErr1 = 2131099870;
        public static final int Forget_PwdErr2 = 2131099871;
        public static final int Forget_PwdErr3 = 2131099872;
        public static final int Forget_PwdErr4 = 2131099873;
        public static final int Forget_Pwd_Vefiry_code = 2131099874;
        public static final int Forget_Send_captcha_success_email = 2131099875;
        public static final int Forget_pay_pwd_set_password = 2131099876;
        public static final int Forget_pay_pwd_set_verift = 2131099877;
        public static final int Forget_pwd_Error = 2131099878;
        public static final int Forget_pwd_PwdErr1 = 2131099879;
        public static final int Forget_pwd_PwdErr2 = 2131099880;
        public static final int Forget_pwd_PwdErr3 = 2131099881;
        public static final int Forget_pwd_Send_captcha_success = 2131099882;
        public static final int Forget_pwd_Success = 2131099883;
        public static final int Forget_pwd_Vefiry = 2131099884;
        public static final int Forget_pwd_VefiryError2 = 2131099885;
        public static final int Forget_pwd_btn_step1 = 2131099886;
        public static final int Forget_pwd_btn_step2 = 2131099887;
        public static final int Forget_pwd_btn_step3 = 2131099888;
        public static final int Forget_pwd_code_hint = 2131099889;
        public static final int Forget_pwd_code_tip = 2131099890;
        public static final int Forget_pwd_error_tip = 2131099891;
        public static final int Forget_pwd_intent_phone = 2131099892;
        public static final int Forget_pwd_later_send = 2131099893;
        public static final int Forget_pwd_phone = 2131099894;
        public static final int Forget_pwd_send_captcha_hint = 2131099895;
        public static final int Forget_pwd_send_email_hint = 2131099896;
        public static final int Forget_pwd_send_mobile_hint = 2131099897;
        public static final int Forget_pwd_send_verify_again = 2131099898;
        public static final int Forget_pwd_set_again = 2131099899;
        public static final int Forget_pwd_set_pwd = 2131099900;
        public static final int Forget_pwd_step1_error1 = 2131099901;
        public static final int Forget_pwd_step1_error2 = 2131099902;
        public static final int Forget_pwd_step1_error3 = 2131099903;
        public static final int Forget_pwd_step1_error4 = 2131099904;
        public static final int Forget_pwd_step1_error5 = 2131099905;
        public static final int Forget_pwd_step_1 = 2131099906;
        public static final int Forget_pwd_step_2 = 2131099907;
        public static final int Forget_pwd_step_3 = 2131099908;
        public static final int GoodsManager_Category = 2131099909;
        public static final int GoodsManager_Drafts = 2131099910;
        public static final int GoodsManager_Mix = 2131099911;
        public static final int GoodsManager_New = 2131099912;
        public static final int GoodsManager_Offline = 2131099913;
        public static final int GoodsManager_Sale = 2131099914;
        public static final int IdCardAuth_AuthErrHint = 2131099915;
        public static final int IdCardAuth_AuthHint1 = 2131099916;
        public static final int IdCardAuth_AuthHint2 = 2131099917;
        public static final int IdCardAuth_AuthOkHint = 2131099918;
        public static final int IdCardAuth_AuthWaitHint = 2131099919;
        public static final int IdCardAuth_AuthWaitingHint = 2131099920;
        public static final int IdCardAuth_ButtonModify = 2131099921;
        public static final int IdCardAuth_ButtonOk = 2131099922;
        public static final int IdCardAuth_DoneOkHint = 2131099923;
        public static final int IdCardAuth_ImageBackHint = 2131099924;
        public static final int IdCardAuth_ImageFrontHint = 2131099925;
        public static final int IdCardAuth_LabelName = 2131099926;
        public static final int IdCardAuth_LabelNumber = 2131099927;
        public static final int IdCardAuth_LabelType = 2131099928;
        public static final int IdCardAuth_LoadPicErr = 2131099929;
        public static final int IdCardAuth_LoadPicTitle = 2131099930;
        public static final int IdCardAuth_NameHint = 2131099931;
        public static final int IdCardAuth_NoHint = 2131099932;
        public static final int IdCardAuth_TypeHint = 2131099933;
        public static final int Improver_AddressError = 2131099934;
        public static final int Improver_CompanyError = 2131099935;
        public static final int Improver_EmailError = 2131099936;
        public static final int Improver_Info_Address = 2131099937;
        public static final int Improver_Info_Admin = 2131099938;
        public static final int Improver_Info_Company = 2131099939;
        public static final int Improver_Info_Email = 2131099940;
        public static final int Improver_Info_Import = 2131099941;
        public static final int Improver_Info_Intention = 2131099942;
        public static final int Improver_Info_Name = 2131099943;
        public static final int Improver_Info_Phone = 2131099944;
        public static final int Improver_Info_Telephone = 2131099945;
        public static final int Improver_PhoneError = 2131099946;
        public static final int Improver_UserNameError = 2131099947;
        public static final int Improver_intentionError = 2131099948;
        public static final int Init_LoginHint = 2131099949;
        public static final int Init_UpdateHint = 2131099950;
        public static final int LoadMore_Error = 2131099951;
        public static final int LoadMore_NoMore = 2131099952;
        public static final int LoadMore_Waitting = 2131099953;
        public static final int LoginInstruction_Buyer_Content = 2131099954;
        public static final int LoginInstruction_Buyer_Title = 2131099955;
        public static final int LoginInstruction_Seller_AlertStr = 2131099956;
        public static final int LoginInstruction_Seller_Content = 2131099957;
        public static final int LoginInstruction_Seller_Title = 2131099958;
        public static final int LoginInstruction_admin = 2131099959;
        public static final int Login_ImproverFinsh_AlertStr = 2131099960;
        public static final int Login_Loading_BuyApp = 2131099961;
        public static final int Main_Alter_Hit = 2131099962;
        public static final int Main_BackHint = 2131099963;
        public static final int Main_Menu_Goods = 2131099964;
        public static final int Main_Menu_Goods_Hint = 2131099965;
        public static final int Main_Menu_Money = 2131099966;
        public static final int Main_Menu_Money_Hint = 2131099967;
        public static final int Main_Menu_Msg_Center = 2131099968;
        public static final int Main_Menu_My_Address = 2131099969;
        public static final int Main_Menu_New = 2131099970;
        public static final int Main_Menu_New_Hint = 2131099971;
        public static final int Main_Menu_Order = 2131099972;
        public static final int Main_Menu_Order_Hint = 2131099973;
        public static final int Main_Menu_Refund = 2131099974;
        public static final int Main_Menu_Refund_Hit = 2131099975;
        public static final int Main_Menu_Refund_Hit2 = 2131099976;
        public static final int Main_Menu_Refund_Nums = 2131099977;
        public static final int Main_Menu_Sale_Nums = 2131099978;
        public static final int Main_Menu_Send = 2131099979;
        public static final int Main_Menu_Send_Hint = 2131099980;
        public static final int Main_Menu_Send_Nums = 2131099981;
        public static final int Main_ToPP = 2131099982;
        public static final int Main_ToQH = 2131099983;
        public static final int Message_DelQuery = 2131099984;
        public static final int Message_DelSelQuery = 2131099985;
        public static final int Message_DeletelHint = 2131099986;
        public static final int Message_DoneHint = 2131099987;
        public static final int Message_EditHint = 2131099988;
        public static final int Message_LinkUrl_UnDefine = 2131099989;
        public static final int Message_NoDelHint = 2131099990;
        public static final int Message_NoUnreadHint = 2131099991;
        public static final int Message_ReadedHint = 2131099992;
        public static final int Message_SelAllHint = 2131099993;
        public static final int Message_System_Null_Data = 2131099994;
        public static final int Mine_More = 2131099995;
        public static final int MixSet_BtnSave = 2131099996;
        public static final int MixSet_ChkAllHint = 2131099997;
        public static final int MixSet_MixHint = 2131099998;
        public static final int MixSet_MoneyErrHint = 2131099999;
        public static final int MixSet_MoneyHint1 = 2131100000;
        public static final int MixSet_MoneyHint2 = 2131100001;
        public static final int MixSet_MoneyHint3 = 2131100002;
        public static final int MixSet_NumsErrHint = 2131100003;
        public static final int MixSet_NumsHint1 = 2131100004;
        public static final int MixSet_NumsHint2 = 2131100005;
        public static final int MixSet_NumsHint3 = 2131100006;
        public static final int MixSet_SaveOkHint = 2131100007;
        public static final int Modify_Seller_Addr_Error = 2131100008;
        public static final int Modify_Seller_Addr_Hint = 2131100009;
        public static final int Modify_Seller_Info_Done = 2131100010;
        public static final int Modify_Seller_Info_successs = 2131100011;
        public static final int Modify_Seller_Name_Error = 2131100012;
        public static final int Modify_Seller_Name_Hint = 2131100013;
        public static final int MoneyHistroy_Action = 2131100014;
        public static final int MoneyHistroy_Balance = 2131100015;
        public static final int MoneyHistroy_Id = 2131100016;
        public static final int MoneyHistroy_NoData = 2131100017;
        public static final int MoneyHistroy_Time = 2131100018;
        public static final int More_Message = 2131100019;
        public static final int More_MessageRong = 2131100020;
        public static final int OrderClose_BtnCloseHint = 2131100021;
        public static final int OrderClose_CloseCause1 = 2131100022;
        public static final int OrderClose_CloseCause2 = 2131100023;
        public static final int OrderClose_CloseCause3 = 2131100024;
        public static final int OrderClose_CloseCause4 = 2131100025;
        public static final int OrderClose_CloseCause5 = 2131100026;
        public static final int OrderClose_CloseCause6 = 2131100027;
        public static final int OrderClose_CloseCause7 = 2131100028;
        public static final int OrderClose_CloseDelHint = 2131100029;
        public static final int OrderClose_CloseListHint = 2131100030;
        public static final int OrderClose_CloseMustHint = 2131100031;
        public static final int OrderClose_CloseOkHint = 2131100032;
        public static final int OrderClose_CloseTypeHint = 2131100033;
        public static final int OrderDetail_BuyAddressHint = 2131100034;
        public static final int OrderDetail_BuyMemo = 2131100035;
        public static final int OrderDetail_BuyNameHint = 2131100036;
        public static final int OrderDetail_BuyTelHint = 2131100037;
        public static final int OrderDetail_BuyerHint = 2131100038;
        public static final int OrderDetail_DialogHint = 2131100039;
        public static final int OrderDetail_FavourHint = 2131100040;
        public static final int OrderDetail_FreezeHint = 2131100041;
        public static final int OrderDetail_GoodsNo = 2131100042;
        public static final int OrderDetail_MoneyDisplay1 = 2131100043;
        public static final int OrderDetail_MoneyDisplay2 = 2131100044;
        public static final int OrderDetail_MoneyNoHint = 2131100045;
        public static final int OrderDetail_MoneyOkHint = 2131100046;
        public static final int OrderDetail_OrderNoHint = 2131100047;
        public static final int OrderDetail_OrderTimeHint = 2131100048;
        public static final int OrderDetail_PayTimeHint = 2131100049;
        public static final int OrderDetail_ProductCancel = 2131100050;
        public static final int OrderDetail_ProductRefundHint1 = 2131100051;
        public static final int OrderDetail_ProductRefundHint2 = 2131100052;
        public static final int OrderDetail_ProductRefundHint3 = 2131100053;
        public static final int OrderDetail_ReceiveTimeHint = 2131100054;
        public static final int OrderDetail_RefundHint = 2131100055;
        public static final int OrderDetail_SendTimeHint = 2131100056;
        public static final int OrderDetail_TitleBuyer = 2131100057;
        public static final int OrderDetail_TitleGoods = 2131100058;
        public static final int OrderList_BtnClose = 2131100059;
        public static final int OrderList_BtnModiMoney = 2131100060;
        public static final int OrderList_BtnSend = 2131100061;
        public static final int OrderList_BtnTransit = 2131100062;
        public static final int OrderList_BuyerHint = 2131100063;
        public static final int OrderList_CategoryAll = 2131100064;
        public static final int OrderList_CategoryClose = 2131100065;
        public static final int OrderList_CategoryOther = 2131100066;
        public static final int OrderList_CategoryPay = 2131100067;
        public static final int OrderList_CategoryRefund = 2131100068;
        public static final int OrderList_CategorySend = 2131100069;
        public static final int OrderList_CategorySent = 2131100070;
        public static final int OrderList_CategorySucess = 2131100071;
        public static final int OrderList_Money1Hint = 2131100072;
        public static final int OrderList_Money2Hint = 2131100073;
        public static final int OrderList_MoneyEditHint = 2131100074;
        public static final int OrderList_MoneyUnitHint = 2131100075;
        public static final int OrderList_NoData = 2131100076;
        public static final int OrderList_NoSearchData = 2131100077;
        public static final int OrderList_OrderNoHint = 2131100078;
        public static final int OrderList_OrderNumsHint = 2131100079;
        public static final int OrderList_RefundHint = 2131100080;
        public static final int OrderList_SearchHint = 2131100081;
        public static final int OrderModify_AllDiscountHint = 2131100082;
        public static final int OrderModify_BatchModifyHint = 2131100083;
        public static final int OrderModify_DiscountErrHint = 2131100084;
        public static final int OrderModify_DiscountHint1 = 2131100085;
        public static final int OrderModify_DiscountHint2 = 2131100086;
        public static final int OrderModify_ModifyConfirm = 2131100087;
        public static final int OrderModify_MonayOkHint = 2131100088;
        public static final int OrderModify_MonayPayHint = 2131100089;
        public static final int OrderModify_MonayZeroHint = 2131100090;
        public static final int OrderModify_MoneyAllErrHint = 2131100091;
		public static final int Withdraw_Submit_Apply_error2=0x7f06030a;
		public static final int Withdraw_UploadTimeHint=0x7f06030b;

		public static final int app_name=0x7f06030c;
		public static final int camera_scanhint=0x7f06030d;

		public static final int forget_pay_pwd_btn_next=0x7f06030e;
		public static final int forget_pay_pwd_btn_verify=0x7f06030f;
		public static final int forget_pay_pwd_error_nophone=0x7f060310;
		public static final int forget_pay_pwd_error_tip=0x7f060311;
		public static final int forget_pay_pwd_for_mobile=0x7f060312;
		public static final int forget_pay_pwd_for_user=0x7f060313;
		public static final int forget_pay_pwd_get_verify=0x7f060314;
		public static final int forget_pay_pwd_ok=0x7f060315;
		public static final int forget_pay_pwd_phone=0x7f060316;
		public static final int forget_pay_pwd_phone_email=0x7f060317;
		public static final int forget_pay_pwd_pwd=0x7f060318;
		public static final int forget_pay_pwd_pwd_again=0x7f060319;
		public static final int forget_pay_pwd_userid=0x7f06031a;
		public static final int forget_pay_pwd_verify=0x7f06031b;
		public static final int login_AutoLogin=0x7f06031c;
		public static final int login_BtnLogin=0x7f06031d;
		public static final int login_CopyRight=0x7f06031e;
		public static final int login_ForgetPwd=0x7f06031f;
		public static final int login_GetVerification=0x7f060320;
		public static final int login_MobileEmptyError=0x7f060321;
		public static final int login_MobileError=0x7f060322;
		public static final int login_PwdError=0x7f060323;
		public static final int login_Register=0x7f060324;
		public static final int login_Switchover=0x7f060325;
		public static final int login_SwitchoverMobile=0x7f060326;
		public static final int login_UserError=0x7f060327;
		public static final int login_UserMobile=0x7f060328;
		public static final int login_UserName=0x7f060329;
		public static final int login_UserPwd=0x7f06032a;
		public static final int login_UserVer=0x7f06032b;
		public static final int login_VeriError=0x7f06032c;
		public static final int login_later_send=0x7f06032d;
		public static final int main_account=0x7f06032e;
		public static final int main_category=0x7f06032f;
		public static final int main_copy=0x7f060330;
		public static final int main_copy_cancel=0x7f060331;
		public static final int main_copy_success=0x7f060332;
		public static final int main_copy_type1=0x7f060333;
		public static final int main_copy_type2=0x7f060334;
		public static final int main_copy_type3=0x7f060335;
		public static final int main_manage_product=0x7f060336;
		public static final int main_order=0x7f060337;
		public static final int main_preview=0x7f060338;
		public static final int main_productpost=0x7f060339;
		public static final int main_qrcode=0x7f06033a;
		public static final int main_send=0x7f06033b;
		public static final int main_share=0x7f06033c;
		//商品编辑
		public static final int product_edit_Input_attr_hint=0x7f06033d;
		public static final int product_edit_add_attr_error=0x7f06033e;
		public static final int product_edit_add_color=0x7f06033f;
		public static final int product_edit_add_size=0x7f060340;
		public static final int product_edit_exist_attr=0x7f060341;
		public static final int product_edit_goods_no_error_title=0x7f060342;
		public static final int product_edit_goods_weight_error_title=0x7f060343;
		public static final int product_edit_leave_batch=0x7f060344;
		public static final int product_edit_not_goods_auth=0x7f060345;
		public static final int product_edit_price_range_error_empty=0x7f060346;
		public static final int product_edit_price_range_error_fully=0x7f060347;
		public static final int product_edit_price_range_error_num=0x7f060348;
		public static final int product_edit_price_range_error_num_0=0x7f060349;
		public static final int product_edit_price_range_error_price=0x7f06034a;
		public static final int product_edit_price_range_error_price_0=0x7f06034b;
		public static final int product_edit_price_range_num=0x7f06034c;
		public static final int product_edit_price_range_price=0x7f06034d;
		public static final int product_edit_price_range_tip=0x7f06034e;
		public static final int product_edit_product_edit_suceess=0x7f06034f;
		public static final int product_edit_product_error_category=0x7f060350;
		public static final int product_edit_product_error_color=0x7f060351;
		public static final int product_edit_product_error_leave=0x7f060352;
		public static final int product_edit_product_error_pic_1=0x7f060353;
		public static final int product_edit_product_error_pic_2=0x7f060354;
		public static final int product_edit_product_error_pricerange=0x7f060355;
		public static final int product_edit_product_error_size=0x7f060356;
		public static final int product_edit_product_error_title=0x7f060357;
		public static final int product_edit_product_error_transitFee=0x7f060358;
		public static final int product_edit_product_leave_error=0x7f060359;
		public static final int product_edit_product_no_select_color=0x7f06035a;
		public static final int product_edit_product_no_select_size=0x7f06035b;
		public static final int product_edit_product_no_transitfee=0x7f06035c;
		public static final int product_edit_product_pic_size_error=0x7f06035d;
		public static final int product_edit_product_post_suceess=0x7f06035e;
		public static final int product_edit_product_select_transitfee=0x7f06035f;
		public static final int product_edit_product_set_category_null=0x7f060360;
		public static final int product_edit_product_tip_category=0x7f060361;
		public static final int product_edit_product_tip_color=0x7f060362;
		public static final int product_edit_product_tip_save=0x7f060363;
		public static final int product_edit_product_tip_save_no=0x7f060364;
		public static final int product_edit_product_tip_save_ok=0x7f060365;
		public static final int product_edit_product_tip_size=0x7f060366;
		public static final int product_edit_save=0x7f060367;
		public static final int product_post_action=0x7f060368;
		public static final int product_post_add_price_range=0x7f060369;
		public static final int product_post_begin_nums_hint=0x7f06036a;
		public static final int product_post_category=0x7f06036b;
		public static final int product_post_category_all_hint=0x7f06036c;
		public static final int product_post_category_save_hint=0x7f06036d;
		public static final int product_post_catrgory=0x7f06036e;
		public static final int product_post_color=0x7f06036f;
		public static final int product_post_color_size_leave=0x7f060370;
		public static final int product_post_custion_exist_name=0x7f060371;
		public static final int product_post_custion_no_inputr=0x7f060372;
		public static final int product_post_custom_color_name=0x7f060373;
		public static final int product_post_custom_edit_hint=0x7f060374;
		public static final int product_post_custom_size_name=0x7f060375;
		public static final int product_post_default_unit=0x7f060376;
		public static final int product_post_del_pic_query=0x7f060377;
		public static final int product_post_goods_unit=0x7f060378;
		public static final int product_post_goods_unit_title=0x7f060379;
		public static final int product_post_goolds_category_hint=0x7f06037a;
		public static final int product_post_goolds_custom_category=0x7f06037b;
		public static final int product_post_goolds_no=0x7f06037c;
		public static final int product_post_goolds_no_hint=0x7f06037d;
		public static final int product_post_goolds_no_set_hint=0x7f06037e;
		public static final int product_post_goolds_title_hint=0x7f06037f;
		public static final int product_post_goolds_weight=0x7f060380;
		public static final int product_post_goolds_weight_hint=0x7f060381;
		public static final int product_post_has_editor=0x7f060382;
		public static final int product_post_input_leave_hint=0x7f060383;
		public static final int product_post_leave=0x7f060384;
		public static final int product_post_main_image=0x7f060385;
		public static final int product_post_max_select_nums=0x7f060386;
		public static final int product_post_new_product=0x7f060387;
		public static final int product_post_no_attrib_error=0x7f060388;
		public static final int product_post_no_custom_category=0x7f060389;
		public static final int product_post_no_goods_unit=0x7f06038a;
		public static final int product_post_nums_hint=0x7f06038b;
		public static final int product_post_pic=0x7f06038c;
		public static final int product_post_pic_tip=0x7f06038d;
		public static final int product_post_pic_to_small=0x7f06038e;
		public static final int product_post_price_hint=0x7f06038f;
		public static final int product_post_price_must_input=0x7f060390;
		public static final int product_post_price_no_zero=0x7f060391;
		public static final int product_post_price_range=0x7f060392;
		public static final int product_post_size=0x7f060393;
		public static final int product_post_title=0x7f060394;
		public static final int product_post_transit_fee=0x7f060395;
		public static final int product_post_upload_image=0x7f060396;
		public static final int product_save_action=0x7f060397;
		//融云
		public static final int rc_ac_file_download_btn=0x7f060398;
		public static final int rc_ac_file_download_open_file_btn=0x7f060399;
		public static final int rc_ac_file_download_preview=0x7f06039a;
		public static final int rc_ac_file_download_progress_tv=0x7f06039b;
		public static final int rc_ac_file_manager_SD_card=0x7f06039c;
		public static final int rc_ac_file_manager_category_audio=0x7f06039d;
		public static final int rc_ac_file_manager_category_file=0x7f06039e;
		public static final int rc_ac_file_manager_category_picture=0x7f06039f;
		public static final int rc_ac_file_manager_category_title=0x7f0603a0;
		public static final int rc_ac_file_manager_category_video=0x7f0603a1;
		public static final int rc_ac_file_manager_dir_title=0x7f0603a2;
		public static final int rc_ac_file_manager_mobile_memory=0x7f0603a3;
		public static final int rc_ac_file_preview_begin_download=0x7f0603a4;
		public static final int rc_ac_file_preview_can_not_open_file=0x7f0603a5;
		public static final int rc_ac_file_preview_deleted=0x7f0603a6;
		public static final int rc_ac_file_preview_download_cancel=0x7f0603a7;
		public static final int rc_ac_file_preview_download_error=0x7f0603a8;
		public static final int rc_ac_file_preview_downloaded=0x7f0603a9;
		public static final int rc_ac_file_send_preview=0x7f0603aa;

		public static final int rc_ad_file_size=0x7f0603ab;
		public static final int rc_ad_folder_files_number=0x7f0603ac;
		public static final int rc_ad_folder_no_files=0x7f0603ad;
		public static final int rc_ad_send_file_no_select_file=0x7f0603ae;
		public static final int rc_ad_send_file_select_file=0x7f0603af;
		public static final int rc_afternoon_format=0x7f060000;
		public static final int rc_blacklist_prompt=0x7f060001;
		public static final int rc_called_accept=0x7f060002;
		public static final int rc_called_is_calling=0x7f060003;
		public static final int rc_called_not_accept=0x7f060004;
		public static final int rc_called_on_hook=0x7f060005;
		public static final int rc_cancel=0x7f060006;
		public static final int rc_choose_members=0x7f060007;
		public static final int rc_confirm=0x7f060008;
		public static final int rc_conversation_List_operation_failure=0x7f060009;
		public static final int rc_conversation_list_app_public_service=0x7f06000a;
		public static final int rc_conversation_list_default_discussion_name=0x7f06000b;
		public static final int rc_conversation_list_dialog_cancel_top=0x7f06000c;
		public static final int rc_conversation_list_dialog_remove=0x7f06000d;
		public static final int rc_conversation_list_dialog_set_top=0x7f06000e;
		public static final int rc_conversation_list_empty_prompt=0x7f06000f;
		public static final int rc_conversation_list_my_chatroom=0x7f060010;
		public static final int rc_conversation_list_my_customer_service=0x7f060011;
		public static final int rc_conversation_list_my_discussion=0x7f060012;
		public static final int rc_conversation_list_my_group=0x7f060013;
		public static final int rc_conversation_list_my_private_conversation=0x7f060014;
		public static final int rc_conversation_list_not_connected=0x7f060015;
		public static final int rc_conversation_list_popup_cancel_top=0x7f060016;
		public static final int rc_conversation_list_popup_set_top=0x7f060017;
		public static final int rc_conversation_list_public_service=0x7f060018;
		public static final int rc_conversation_list_system_conversation=0x7f060019;
		public static final int rc_cs_cancel=0x7f06001a;
		public static final int rc_cs_evaluate_human=0x7f06001b;
		public static final int rc_cs_evaluate_robot=0x7f06001c;
		public static final int rc_cs_select_group=0x7f06001d;
		public static final int rc_cs_submit=0x7f06001e;
		public static final int rc_day_format=0x7f06001f;
		public static final int rc_daybreak_format=0x7f060020;
		public static final int rc_dialog_cancel=0x7f060021;
		public static final int rc_dialog_item_message_copy=0x7f060022;
		public static final int rc_dialog_item_message_delete=0x7f060023;
		public static final int rc_dialog_item_message_recall=0x7f060024;
		public static final int rc_dialog_ok=0x7f060025;
		public static final int rc_discussion_nt_msg_for_add=0x7f060026;
		public static final int rc_discussion_nt_msg_for_added=0x7f060027;
		public static final int rc_discussion_nt_msg_for_exit=0x7f060028;
		public static final int rc_discussion_nt_msg_for_is_open_invite_close=0x7f060029;
		public static final int rc_discussion_nt_msg_for_is_open_invite_open=0x7f06002a;
		public static final int rc_discussion_nt_msg_for_removed=0x7f06002b;
		public static final int rc_discussion_nt_msg_for_rename=0x7f06002c;
		public static final int rc_discussion_nt_msg_for_who_removed=0x7f06002d;
		public static final int rc_discussion_nt_msg_for_you=0x7f06002e;
		public static final int rc_exit_calling=0x7f06002f;
		public static final int rc_file_not_exist=0x7f060030;
		public static final int rc_forbidden_in_chatroom=0x7f060031;
		public static final int rc_fr_file_category_title_audio=0x7f0603b0;
		public static final int rc_fr_file_category_title_other=0x7f0603b1;
		public static final int rc_fr_file_category_title_ram=0x7f0603b2;
		public static final int rc_fr_file_category_title_sd=0x7f0603b3;
		public static final int rc_fr_file_category_title_text=0x7f0603b4;
		public static final int rc_fr_file_category_title_video=0x7f0603b5;
		public static final int rc_fr_file_list_most_selected_files=0x7f0603b6;
		public static final int rc_fr_loading_file_message=0x7f0603b7;
		public static final int rc_fr_no_file_message=0x7f0603b8;
		public static final int rc_fr_storage_folder_list_no_files=0x7f0603b9;
		public static final int rc_fr_storage_folder_list_search=0x7f0603ba;
		public static final int rc_friday_format=0x7f060032;
		public static final int rc_image_default_saved_path=0x7f0603bb;
		public static final int rc_info_forbidden_to_talk=0x7f060033;
		public static final int rc_info_not_in_chatroom=0x7f060034;
		public static final int rc_info_not_in_discussion=0x7f060035;
		public static final int rc_info_not_in_group=0x7f060036;
		public static final int rc_init_failed=0x7f060037;
		public static final int rc_input_send=0x7f060038;
		public static final int rc_input_voice=0x7f060039;
		public static final int rc_join_chatroom_failure=0x7f06003a;
		public static final int rc_kicked_from_chatroom=0x7f06003b;
		public static final int rc_media_message_default_save_path=0x7f0603bc;
		public static final int rc_message_content_draft=0x7f06003c;
		public static final int rc_message_content_file=0x7f0603bd;
		public static final int rc_message_content_image=0x7f06003d;
		public static final int rc_message_content_location=0x7f06003e;
		public static final int rc_message_content_mentioned=0x7f06003f;
		public static final int rc_message_content_rich_text=0x7f060040;
		public static final int rc_message_content_voice=0x7f060041;
		public static final int rc_message_unknown=0x7f060042;
		public static final int rc_message_unread_count=0x7f060043;
		public static final int rc_monday_format=0x7f060044;
		public static final int rc_month_format=0x7f060045;
		public static final int rc_morning_format=0x7f060046;
		public static final int rc_name=0x7f060047;
		public static final int rc_network_error=0x7f060048;
		public static final int rc_network_exception=0x7f060049;
		public static final int rc_network_is_busy=0x7f06004a;
		public static final int rc_new_messages=0x7f06004b;
		public static final int rc_night_format=0x7f06004c;
		public static final int rc_noon_format=0x7f06004d;
		public static final int rc_notice_connecting=0x7f06004e;
		public static final int rc_notice_create_discussion=0x7f06004f;
		public static final int rc_notice_create_discussion_fail=0x7f060050;
		public static final int rc_notice_data_is_loading=0x7f060051;
		public static final int rc_notice_disconnect=0x7f060052;
		public static final int rc_notice_download_fail=0x7f060053;
		public static final int rc_notice_enter_chatroom=0x7f060054;
		public static final int rc_notice_input_conversation_error=0x7f060055;
		public static final int rc_notice_load_data_fail=0x7f060056;
		public static final int rc_notice_network_unavailable=0x7f060057;
		public static final int rc_notice_select_one_picture_at_last=0x7f060058;
		public static final int rc_notice_tick=0x7f060059;
		public static final int rc_notification_new_msg=0x7f06005a;
		public static final int rc_notification_new_plural_msg=0x7f06005b;
		public static final int rc_notification_ticker_text=0x7f06005c;
		public static final int rc_permission_camera=0x7f06005d;
		public static final int rc_permission_grant_needed=0x7f06005e;
		public static final int rc_permission_microphone=0x7f06005f;
		public static final int rc_permission_microphone_and_camera=0x7f060060;
		public static final int rc_picprev_origin=0x7f060061;
		public static final int rc_picprev_origin_size=0x7f060062;
		public static final int rc_picprev_select=0x7f060063;
		public static final int rc_picsel_catalog_allpic=0x7f060064;
		public static final int rc_picsel_catalog_number=0x7f060065;
		public static final int rc_picsel_pictype=0x7f060066;
		public static final int rc_picsel_selected_max=0x7f060067;
		public static final int rc_picsel_take_picture=0x7f060068;
		public static final int rc_picsel_toolbar=0x7f060069;
		public static final int rc_picsel_toolbar_preview=0x7f06006a;
		public static final int rc_picsel_toolbar_preview_num=0x7f06006b;
		public static final int rc_picsel_toolbar_send=0x7f06006c;
		public static final int rc_picsel_toolbar_send_num=0x7f06006d;
		public static final int rc_plugins_camera=0x7f06006e;
		public static final int rc_plugins_files=0x7f0603be;
		public static final int rc_plugins_image=0x7f06006f;
		public static final int rc_plugins_location=0x7f060070;
		public static final int rc_plugins_voip=0x7f060071;
		public static final int rc_pub_service_info_account=0x7f060072;
		public static final int rc_pub_service_info_description=0x7f060073;
		public static final int rc_pub_service_info_enter=0x7f060074;
		public static final int rc_pub_service_info_follow=0x7f060075;
		public static final int rc_pub_service_info_unfollow=0x7f060076;
		public static final int rc_quit_custom_service=0x7f060077;
		public static final int rc_read_all=0x7f060078;
		public static final int rc_read_receipt_status=0x7f0603bf;
		public static final int rc_recall_failed=0x7f060079;
		public static final int rc_recalled_a_message=0x7f06007a;
		public static final int rc_rejected_by_blacklist_prompt=0x7f06007b;
		public static final int rc_saturday_format=0x7f06007c;
		public static final int rc_save_picture=0x7f06007d;
		public static final int rc_save_picture_at=0x7f06007e;
		public static final int rc_search=0x7f06007f;
		public static final int rc_send_format=0x7f060080;
		public static final int rc_setting_clear_msg_fail=0x7f060081;
		public static final int rc_setting_clear_msg_name=0x7f060082;
		public static final int rc_setting_clear_msg_prompt=0x7f060083;
		public static final int rc_setting_clear_msg_success=0x7f060084;
		public static final int rc_setting_conversation_notify=0x7f060085;
		public static final int rc_setting_conversation_notify_fail=0x7f060086;
		public static final int rc_setting_get_conversation_notify_fail=0x7f060087;
		public static final int rc_setting_name=0x7f060088;
		public static final int rc_setting_set_top=0x7f060089;
		public static final int rc_setting_set_top_fail=0x7f06008a;
		public static final int rc_src_file_not_found=0x7f06008b;
		public static final int rc_sunsay_format=0x7f06008c;
		public static final int rc_thuresday_format=0x7f06008d;
		public static final int rc_tuesday_format=0x7f06008e;
		public static final int rc_voice_cancel=0x7f06008f;
		public static final int rc_voice_dialog_cancel_send=0x7f060090;
		public static final int rc_voice_dialog_swipe=0x7f060091;
		public static final int rc_voice_dialog_time_short=0x7f060092;
		public static final int rc_voice_failure=0x7f060093;
		public static final int rc_voice_rec=0x7f060094;
		public static final int rc_voice_short=0x7f060095;
		public static final int rc_voip_cpu_error=0x7f060096;
		public static final int rc_waiting=0x7f060097;
		public static final int rc_wednesday_format=0x7f060098;
		public static final int rc_year_format=0x7f060099;
		public static final int rc_yes=0x7f06009a;
		public static final int rc_yesterday_format=0x7f06009b;
		public static final int rc_you_recalled_a_message=0x7f06009c;
		//分享
		public static final int share_QQ_friend=0x7f0603c0;
		public static final int share_copy_link=0x7f0603c1;
		public static final int share_copy_ok=0x7f0603c2;
		public static final int share_email=0x7f0603c3;
		public static final int share_sms=0x7f0603c4;
		public static final int share_title=0x7f0603c5;
		public static final int share_unSupport_copy=0x7f0603c6;
		public static final int share_weixin_circle=0x7f0603c7;
		public static final int share_weixin_friend=0x7f0603c8;
		//更新
		public static final int soft_update_app_over=0x7f0603c9;
		public static final int soft_update_build=0x7f0603ca;
		public static final int soft_update_cancel=0x7f0603cb;
		public static final int soft_update_downerr=0x7f0603cc;
		public static final int soft_update_err=0x7f0603cd;
		public static final int soft_update_later=0x7f0603ce;
		public static final int soft_update_must=0x7f0603cf;
		public static final int soft_update_must_info=0x7f0603d0;
        //升级提醒对话框
        public static final int soft_update_title=0x7f0603d2;
        public static final int soft_update_no=0x7f0603d1;
        public static final int soft_update_updatebtn=0x7f0603d3;
        public static final int title_activity_login_intention=0x7f0603d4;
        public static final int OrderModify_MoneyItemZeroHint = 0x7f0603d5;
        public static final int OrderModify_RaiseMoney = 0x7f0603d6;
        public static final int OrderModify_ReduceMoney = 0x7f0603d7;
        public static final int OrderModify_SellerFavour = 0x7f0603d8;
        public static final int OrderModify_filterNumForm = 0x7f0603d9;
        public static final int OrderModify_filterUnitForm = 0x7f0603da;
        public static final int OrderModify_itemId = 0x7f0603db;
        public static final int OrderModify_productOldPrice = 0x7f0603dc;
        public static final int OrderModify_productTransitFee = 0x7f0603dd;
        public static final int OrderSend_AllSentHint = 0x7f0603de;
        public static final int OrderSend_NoExpress = 0x7f0603df;
        public static final int OrderSend_NoExpressCode = 0x7f0603e0;
        public static final int OrderSend_NoExpressData = 0x7f0603e1;
        public static final int OrderSend_NoSentOrderHint = 0x7f0603e2;
        public static final int OrderSend_SendConfirmHint = 0x7f0603e3;
        public static final int OrderSend_SendConfirmHint2 = 0x7f0603e4;
        public static final int OrderSend_SendOkHint = 0x7f0603e5;
        public static final int OrderSend_Title = 0x7f0603e6;
        public static final int OrderTransit_ErrHint = 0x7f0603e7;
        public static final int OrderTransit_HideSomeHint = 0x7f0603e8;
        public static final int OrderTransit_ProductNums = 0x7f0603e9;
        public static final int OrderTransit_ShowAllHint = 0x7f0603ea;
        public static final int ProductList_BatchDelHint = 0x7f0603eb;
        public static final int ProductList_BatchOffline = 0x7f0603ec;
        public static final int ProductList_BatchOfflineHint = 0x7f0603ed;
        public static final int ProductList_BatchOnline = 0x7f0603ee;
        public static final int ProductList_CopyType1 = 0x7f0603ef;
        public static final int ProductList_CopyType2 = 0x7f0603f0;
        public static final int ProductList_CopyType3 = 0x7f0603f1;
        public static final int ProductList_DelHint = 0x7f0603f2;
        public static final int ProductList_DelHint2 = 0x7f0603f3;
        public static final int ProductList_DelOkHint = 0x7f0603f4;
        public static final int ProductList_NoData = 0x7f0603f5;
        public static final int ProductList_NoSearchData = 0x7f0603f6;
        public static final int ProductList_NoSelHint = 0x7f0603f7;
        public static final int ProductList_OfflineHint = 0x7f0603f8;
        public static final int ProductList_OfflineOkHint = 0x7f0603f9;
        public static final int ProductList_OnlineOkHint = 0x7f0603fa;
        public static final int ProductList_SearchHint = 0x7f0603fb;
        public static final int ProductList_SortTime1 = 0x7f0603fc;
        public static final int ProductList_SortTime2 = 0x7f0603fd;
        public static final int ProductList_TitleDrafts = 0x7f0603fe;
        public static final int ProductList_TypeOffline = 0x7f0603ff;
        public static final int ProductList_TypeOnline = 0x7f060400;
        public static final int ProductPost_MixNoCancel = 0x7f060401;
        public static final int ProductPost_MixNoSet = 0x7f060402;
        public static final int ProductPost_MixSetNo = 0x7f060403;
        public static final int ProductPost_MixSetOk = 0x7f060404;
        public static final int Product_Category_Manage = 0x7f060405;
        public static final int Product_Category_Manage_Done = 0x7f060406;
        public static final int Product_Category_Manage_Null_Tip = 0x7f060407;
        public static final int Product_Category_Manage_Pick_Category_Null = 0x7f060408;
        public static final int Product_Category_Manage_Pick_Product_Null = 0x7f060409;
        public static final int Product_Category_Manage_Title = 0x7f06040a;
        public static final int Product_Category_Manage_del_Dialog_Msg = 0x7f06040b;
        public static final int Product_Category_Manage_del_Dialog_Title = 0x7f06040c;
        public static final int Product_Category_Manage_del_Success = 0x7f06040d;
        public static final int Product_Sort_Add_Error = 0x7f06040e;
        public static final int Product_Sort_Add_Hint = 0x7f06040f;
        public static final int Product_Sort_Add_Type1 = 0x7f060410;
        public static final int Product_Sort_Add_Type2 = 0x7f060411;
        public static final int Product_Sort_Category_Child_Exist = 0x7f060412;
        public static final int Product_Sort_Category_Parent_Exist = 0x7f060413;
        public static final int Product_Sort_Data_null = 0x7f060414;
        public static final int Product_Sort_Del_Msg = 0x7f060415;
        public static final int Product_Sort_Del_Title = 0x7f060416;
        public static final int Product_Sort_Del_error = 0x7f060417;
        public static final int Product_Sort_Edit_Hint = 0x7f060418;
        public static final int Product_Sort_Edit_Type1 = 0x7f060419;
        public static final int Product_Sort_Edit_Type2 = 0x7f06041a;
        public static final int Product_Sort_Product_Num = 0x7f06041b;
        public static final int PullRefresh_BeginHint = 0x7f06041c;
        public static final int PullRefresh_JustNow = 0x7f06041d;
        public static final int PullRefresh_NotUpdated = 0x7f06041e;
        public static final int PullRefresh_Refreshing = 0x7f06041f;
        public static final int PullRefresh_ReleaseHint = 0x7f060420;
        public static final int PullRefresh_TimeErr = 0x7f060421;
        public static final int PullRefresh_UpdatedAt = 0x7f060422;
        public static final int RMB_CHINESE_Flag = 0x7f060423;
        public static final int RefundDetail_AgreeTitle1 = 0x7f060424;
        public static final int RefundDetail_AgreeTitle2 = 0x7f060425;
        public static final int RefundDetail_BtnAgree1 = 0x7f060426;
        public static final int RefundDetail_BtnAgree2 = 0x7f060427;
        public static final int RefundDetail_BtnRefuse1 = 0x7f060428;
        public static final int RefundDetail_BtnRefuse2 = 0x7f060429;
        public static final int RefundDetail_BtnServiceIm = 0x7f06042a;
        public static final int RefundDetail_BuyerHint = 0x7f06042b;
        public static final int RefundDetail_ErrHint = 0x7f06042c;
        public static final int RefundDetail_GoodsStatusData1 = 0x7f06042d;
        public static final int RefundDetail_GoodsStatusData2 = 0x7f06042e;
        public static final int RefundDetail_MoneyDisplay = 0x7f06042f;
        public static final int RefundDetail_NumsHint3 = 0x7f060430;
        public static final int RefundDetail_OkHint = 0x7f060431;
        public static final int RefundDetail_RefundTypeData1 = 0x7f060432;
        public static final int RefundDetail_RefundTypeData2 = 0x7f060433;
        public static final int RefundHistory_OwnerBuyer = 0x7f060434;
        public static final int RefundHistory_OwnerMine = 0x7f060435;
        public static final int RefundHistory_OwnerSystem = 0x7f060436;
        public static final int RefundList_MoneyUnit = 0x7f060437;
        public static final int RefundRefus_InputFlagHint = 0x7f060438;
        public static final int RefundRefus_InputMustHint = 0x7f060439;
        public static final int RefundSend_AddressMustHint = 0x7f06043a;
        public static final int RefundSend_BtnSend = 0x7f06043b;
        public static final int SelCusCategory_NoSel = 0x7f06043c;
        public static final int SetPush_AlarmSystem = 0x7f06043d;
        public static final int SetPush_BeginErr = 0x7f06043e;
        public static final int SetPush_BeginTime = 0x7f06043f;
        public static final int SetPush_EndErr = 0x7f060440;
        public static final int SetPush_EndTime = 0x7f060441;
        public static final int Setting_ClearCache_alertInfo = 0x7f060442;
        public static final int Setting_ClearCache_null = 0x7f060443;
        public static final int Setting_ClearCache_success = 0x7f060444;
        public static final int Setting_ExitLoginQuery = 0x7f060445;
        public static final int Share_EmailErr = 0x7f060446;
        public static final int Share_LinkHint = 0x7f060447;
        public static final int Share_NoInstWxHint = 0x7f060448;
        public static final int Share_ProductHint1 = 0x7f060449;
        public static final int Share_SellerHint1 = 0x7f06044a;
        public static final int Share_WxCancelHint = 0x7f06044b;
        public static final int Share_WxErrorHint = 0x7f06044c;
        public static final int Share_WxOkHint = 0x7f06044d;
        public static final int Shop_Qrcode_Save_local_success = 0x7f06044e;
        public static final int Shop_Setting_ModifyPhont_Success = 0x7f06044f;
        public static final int Title_AddBankCard = 0x7f060450;
        public static final int Title_AddressReceive = 0x7f060451;
        public static final int Title_BankCard = 0x7f060452;
        public static final int Title_ColorSizeLeave = 0x7f060453;
        public static final int Title_Forget_Login_Pwd = 0x7f060454;
        public static final int Title_Forget_Pay_Pwd_Step1 = 0x7f060455;
        public static final int Title_Forget_Pay_Pwd_Step2 = 0x7f060456;
        public static final int Title_GoodsManger = 0x7f060457;
        public static final int Title_IdCardAuth = 0x7f060458;
        public static final int Title_ImproverInfo = 0x7f060459;
        public static final int Title_MixSet = 0x7f06045a;
        public static final int Title_ModifySellerAddr = 0x7f06045b;
        public static final int Title_ModifySellerName = 0x7f06045c;
        public static final int Title_MoneyDetail = 0x7f06045d;
        public static final int Title_MoneyHistroy = 0x7f06045e;
        public static final int Title_MoneyManager = 0x7f06045f;
        public static final int Title_OrderClose = 0x7f060460;
        public static final int Title_OrderDetail = 0x7f060461;
        public static final int Title_OrderList = 0x7f060462;
        public static final int Title_OrderModify = 0x7f060463;
        public static final int Title_OrderSend = 0x7f060464;
        public static final int Title_OrderTransit = 0x7f060465;
        public static final int Title_ProductAddColor = 0x7f060466;
        public static final int Title_ProductAddSize = 0x7f060467;
        public static final int Title_ProductCopy = 0x7f060468;
        public static final int Title_ProductEditCategory = 0x7f060469;
        public static final int Title_ProductEditor = 0x7f06046a;
        public static final int Title_ProductManager = 0x7f06046b;
        public static final int Title_ProductPost = 0x7f06046c;
        public static final int Title_ProductSort = 0x7f06046d;
        public static final int Title_RefundDetail = 0x7f06046e;
        public static final int Title_RefundHistory = 0x7f06046f;
        public static final int Title_RefundList = 0x7f060470;
        public static final int Title_RefundRefuse1 = 0x7f060471;
        public static final int Title_RefundSend = 0x7f060472;
        public static final int Title_SelBank = 0x7f060473;
        public static final int Title_SelIdCard = 0x7f060474;
        public static final int Title_SelectGallery = 0x7f060475;
        public static final int Title_SelectProductCategory = 0x7f060476;
        public static final int Title_Select_Region = 0x7f060477;
        public static final int Title_SellerQRcode = 0x7f060478;
        public static final int Title_SellerSetting = 0x7f060479;
        public static final int Title_SetAlarmSound = 0x7f06047a;
        public static final int Title_SetPush = 0x7f06047b;
        public static final int Title_Setting = 0x7f06047c;
        public static final int Title_TalkList = 0x7f06047d;
        public static final int Title_TransitList = 0x7f06047e;
        public static final int Title_Withdraw = 0x7f06047f;
        public static final int Title_WithdrawDetail = 0x7f060480;
        public static final int Title_WithdrawHistroy = 0x7f060481;
        public static final int TransitList_DelCurTransitHint = 0x7f060482;
        public static final int TransitList_HotHint = 0x7f060483;
        public static final int Unknow_Err = 0x7f060484;
        public static final int UserMoney_DelHint = 0x7f060485;
        public static final int VefiryPic_ErrorSelectNone = 0x7f060486;
        public static final int VefiryPic_ErrorUploadPick = 0x7f060487;
        public static final int VefiryPic_loadWebFail = 0x7f060488;
        public static final int Withdraw_Apply_Hint = 0x7f060489;
        public static final int Withdraw_Cash_Money = 0x7f06048a;
        public static final int Withdraw_Cash_Null_Card = 0x7f06048b;
        public static final int Withdraw_Money_Limit = 0x7f06048c;
        public static final int Withdraw_NoCertifAuth = 0x7f06048d;
        public static final int Withdraw_NoData = 0x7f06048e;
        public static final int Withdraw_ReturnData_Error_BtnCancle = 0x7f06048f;
        public static final int Withdraw_ReturnData_Error_BtnFindpwd = 0x7f060490;
        public static final int Withdraw_ReturnData_Error_BtnForgetPwd = 0x7f060491;
        public static final int Withdraw_ReturnData_Error_BtnRetry = 0x7f060492;
        public static final int Withdraw_ReturnData_Error_Title = 0x7f060493;
        public static final int Withdraw_ReturnData_Success_Message = 0x7f060494;
        public static final int Withdraw_ReturnData_Success_Title = 0x7f060495;
        public static final int Withdraw_StatusErr = 0x7f060496;
        public static final int Withdraw_StatusOk = 0x7f060497;
        public static final int Withdraw_StatusWait = 0x7f060498;
        public static final int Withdraw_Submit_Apply_error1 = 0x7f060499;
        public static final int Album_SaveFail = 0x7f06049a;
        public static final int Album_SaveSuccess = 0x7f06049b;
        public static final int Title_About = 0x7f06049c;
        public static final int CheckLoger_Buyer = 0x7f06049d;
        public static final int CheckLoger_NextStep = 0x7f06049e;
        public static final int CheckLoger_Seller = 0x7f06049f;
        public static final int Forget_Guide_ByMobile = 0x7f0604a0;
        public static final int Forget_Guide_ByUser = 0x7f0604a1;
        public static final int Forget_NewPwdHint = 0x7f0604a2;
        public static final int Forget_VerifyCodeHint = 0x7f0604a3;
        public static final int Improver_AddressHint = 0x7f0604a4;
        public static final int Improver_CompanyHint = 0x7f0604a5;
        public static final int Improver_EmailHint = 0x7f0604a6;
        public static final int Improver_IntentionHint = 0x7f0604a7;
        public static final int Improver_PhoneHint = 0x7f0604a8;
        public static final int Improver_Submit = 0x7f0604a9;
        public static final int Improver_UserNameHint = 0x7f0604aa;
        public static final int SetPush_AlarmSound = 0x7f0604ab;
        public static final int SetPush_Switch = 0x7f0604ac;
        public static final int SetPush_Switch2 = 0x7f0604ad;
        public static final int Setting_About = 0x7f0604ae;
        public static final int Setting_ClearCache = 0x7f0604af;
        public static final int Setting_Exit = 0x7f0604b0;
        public static final int Setting_Msg = 0x7f0604b1;
        public static final int soft_update_now = 0x7f0604b2;
    }

    public static final class raw {
        public static final int beep = 0x7f050000;
        public static final int msg_rong=0x7f050001;
        public static final int msg_system=0x7f050002;
    }

    public static final class layout {
        public static final int activity_about = 0x7f030000;
        public static final int activity_add_bank_card = 0x7f030001;
        public static final int activity_address_edit = 0x7f030002;
        public static final int activity_address_sel = 0x7f030003;
        public static final int activity_checkloginer = 0x7f030004;
        public static final int activity_forget_login_pwd = 0x7f030005;
        public static final int activity_forget_login_pwd_guide = 0x7f030006;
        public static final int activity_forget_login_pwd_new = 0x7f030007;
        public static final int activity_forget_pay_pwd_step1 = 0x7f030008;
        public static final int activity_forget_pay_pwd_step2 = 0x7f030009;
        public static final int activity_goods_manger = 0x7f03000a;
        public static final int activity_idcard_auth = 0x7f03000b;
        public static final int activity_improver_info = 0x7f03000c;
        public static final int activity_login = 0x7f03000d;
        public static final int activity_login_instruction = 0x7f03000e;
        public static final int activity_login_intention=0x7f03000f;
        public static final int activity_main = 0x7f030010;
        public static final int activity_message = 0x7f030011;
        public static final int activity_mix_set = 0x7f030012;
        public static final int activity_modify_seller_addr = 0x7f030013;
        public static final int activity_modify_seller_name = 0x7f030014;
        public static final int activity_my_bank_card = 0x7f030015;
        public static final int activity_order_close = 0x7f030016;
        public static final int activity_order_detail = 0x7f030017;
        public static final int activity_order_list = 0x7f030018;
        public static final int activity_order_modify = 0x7f030019;
        public static final int activity_order_send = 0x7f03001a;
        public static final int activity_order_transit = 0x7f03001b;
        public static final int activity_product_add_colorsize = 0x7f03001c;
        public static final int activity_product_album = 0x7f03001d;
        public static final int activity_product_category = 0x7f03001e;
        public static final int activity_product_category_list = 0x7f03001f;
        public static final int activity_product_category_manage = 0x7f030020;
        public static final int activity_product_edit = 0x7f030021;
        public static final int activity_product_edit_catrgory = 0x7f030022;
        public static final int activity_product_edit_leave = 0x7f030023;
        public static final int activity_product_list = 0x7f030024;
        public static final int activity_product_sort = 0x7f030025;
        public static final int activity_product_sort_child = 0x7f030026;
        public static final int activity_refund_detail = 0x7f030027;
        public static final int activity_refund_history = 0x7f030028;
        public static final int activity_refund_list = 0x7f030029;
        public static final int activity_refund_refuse = 0x7f03002a;
        public static final int activity_refund_send = 0x7f03002b;
        public static final int activity_scaner = 0x7f03002c;
        public static final int activity_select_gallery = 0x7f03002d;
        public static final int activity_select_product_category = 0x7f03002e;
        public static final int activity_select_region = 0x7f03002f;
        public static final int activity_seller_account = 0x7f030030;
        public static final int activity_seller_bank_card = 0x7f030031;
        public static final int activity_seller_money_histroy = 0x7f030032;
        public static final int activity_seller_qrcode = 0x7f030033;
        public static final int activity_set_alarm_sound = 0x7f030034;
        public static final int activity_set_push = 0x7f030035;
        public static final int activity_setting = 0x7f030036;
        public static final int activity_shop_setting = 0x7f030037;
        public static final int activity_transit_list = 0x7f030038;
        public static final int activity_user_money_detail = 0x7f030039;
        public static final int activity_user_money_histroy = 0x7f03003a;
        public static final int activity_user_withdraw = 0x7f03003b;
        public static final int activity_user_withdraw_detail = 0x7f03003c;
        public static final int activity_user_withdrew_histroy = 0x7f03003d;
        public static final int activity_web = 0x7f03003e;
        public static final int activity_wxpay_result = 0x7f03003f;
        public static final int conversation = 0x7f030040;
        public static final int conversation_list = 0x7f030041;
        public static final int dialog_common = 0x7f030042;
        public static final int dialog_express_list = 0x7f030043;
        public static final int dialog_load_waitting = 0x7f030044;
        public static final int dialog_move_category = 0x7f030045;
        public static final int dialog_order_close_cause = 0x7f030046;
        public static final int dialog_order_type = 0x7f030047;
        public static final int dialog_refund_agree = 0x7f030048;
        public static final int dialog_share = 0x7f030049;
        public static final int dialog_soft_update=0x7f03004a;
        public static final int dialog_transitfee_module = 0x7f03004b;
        public static final int fragment_message = 0x7f03004c;
        public static final int fragment_product_list = 0x7f03004d;
        public static final int item_add_attr = 0x7f03004e;
        public static final int item_product_edit_del = 0x7f03004f;
        public static final int item_select_gallery = 0x7f030050;
        public static final int jpush_popwin_layout = 0x7f030051;
        public static final int jpush_webview_layout = 0x7f030052;
        public static final int layout_loading_error = 0x7f030053;
        public static final int layout_null_data = 0x7f030054;
        public static final int layout_order_detail_goods = 0x7f030055;
        public static final int layout_order_modify_goods = 0x7f030056;
        public static final int layout_order_transit = 0x7f030057;
        public static final int layout_pic_verify = 0x7f030058;
        public static final int layout_refund_detail_attrib = 0x7f030059;
        public static final int layout_refund_detail_product = 0x7f03005a;
        public static final int layout_refund_history_content = 0x7f03005b;
        public static final int layout_refund_product = 0x7f03005c;
        public static final int layout_rong_warning = 0x7f03005d;
        public static final int list_address_receive = 0x7f03005e;
        public static final int list_alarm_sound_adapter = 0x7f03005f;
        public static final int list_album_product = 0x7f030060;
        public static final int list_category_main = 0x7f030061;
        public static final int list_category_save = 0x7f030062;
        public static final int list_category_sub = 0x7f030063;
        public static final int list_drag_item = 0x7f030064;
        public static final int list_express_textview = 0x7f030065;
        public static final int list_intention_detail=0x7f030066;
        public static final int list_item_transitfee_module = 0x7f030067;
        public static final int list_message_system = 0x7f030068;
        public static final int list_modify_order_child = 0x7f030069;
        public static final int list_modify_order_parent = 0x7f03006a;
        public static final int list_money_histroy = 0x7f03006b;
        public static final int list_move_category = 0x7f03006c;
        public static final int list_my_bank_card = 0x7f03006d;
        public static final int list_order = 0x7f03006e;
        public static final int list_product = 0x7f03006f;
        public static final int list_product_manage = 0x7f030070;
        public static final int list_product_sort_type1 = 0x7f030071;
        public static final int list_product_sort_type2 = 0x7f030072;
        public static final int list_refund = 0x7f030073;
        public static final int list_refund_history = 0x7f030074;
        public static final int list_refund_upload = 0x7f030075;
        public static final int list_single_textview = 0x7f030076;
        public static final int list_transit_item = 0x7f030077;
        public static final int list_upload_image = 0x7f030078;
        public static final int list_withdraw_histroy = 0x7f030079;
        public static final int load_more_footer = 0x7f03007a;
        public static final int pull_refresh_header = 0x7f03007b;
        public static final int pupop_copy_link = 0x7f03007c;
        public static final int pupop_pick_photo = 0x7f03007d;
        public static final int rc_ac_albums = 0x7f03007e;
        public static final int rc_ac_camera = 0x7f03007f;
        public static final int rc_ac_file_download = 0x7f030080;
        public static final int rc_ac_file_list = 0x7f030081;
        public static final int rc_ac_file_manager = 0x7f030082;
        public static final int rc_ac_picture_pager = 0x7f030083;
        public static final int rc_ac_webview = 0x7f030084;
        public static final int rc_cs_alert_human_evaluation = 0x7f030085;
        public static final int rc_cs_alert_robot_evaluation = 0x7f030086;
        public static final int rc_cs_alert_warning = 0x7f030087;
        public static final int rc_cs_item_single_choice = 0x7f030088;
        public static final int rc_cs_single_choice_layout = 0x7f030089;
        public static final int rc_emoji_gridview = 0x7f03008a;
        public static final int rc_emoji_item = 0x7f03008b;
        public static final int rc_fr_conversation = 0x7f03008c;
        public static final int rc_fr_conversation_member_list = 0x7f03008d;
        public static final int rc_fr_conversationlist = 0x7f03008e;
        public static final int rc_fr_dialog_alter = 0x7f03008f;
        public static final int rc_fr_file_list = 0x7f030090;
        public static final int rc_fr_image = 0x7f030091;
        public static final int rc_fr_messageinput = 0x7f030092;
        public static final int rc_fr_messagelist = 0x7f030093;
        public static final int rc_fr_photo = 0x7f030094;
        public static final int rc_fr_public_service_inf = 0x7f030095;
        public static final int rc_fr_public_service_search = 0x7f030096;
        public static final int rc_fr_public_service_sub_list = 0x7f030097;
        public static final int rc_fragment_base_setting = 0x7f030098;
        public static final int rc_input_pager_layout = 0x7f030099;
        public static final int rc_item_app_service_conversation = 0x7f03009a;
        public static final int rc_item_base_conversation = 0x7f03009b;
        public static final int rc_item_conversation = 0x7f03009c;
        public static final int rc_item_conversation_member = 0x7f03009d;
        public static final int rc_item_discussion_conversation = 0x7f03009e;
        public static final int rc_item_discussion_notification_message = 0x7f03009f;
        public static final int rc_item_file_message = 0x7f0300a0;
        public static final int rc_item_group_conversation = 0x7f0300a1;
        public static final int rc_item_image_message = 0x7f0300a2;
        public static final int rc_item_information_notification_message = 0x7f0300a3;
        public static final int rc_item_location_message = 0x7f0300a4;
        public static final int rc_item_message = 0x7f0300a5;
        public static final int rc_item_preview_fragment = 0x7f0300a6;
        public static final int rc_item_progress = 0x7f0300a7;
        public static final int rc_item_public_service_conversation = 0x7f0300a8;
        public static final int rc_item_public_service_input_menu = 0x7f0300a9;
        public static final int rc_item_public_service_input_menu_item = 0x7f0300aa;
        public static final int rc_item_public_service_input_menus = 0x7f0300ab;
        public static final int rc_item_public_service_list = 0x7f0300ac;
        public static final int rc_item_public_service_message = 0x7f0300ad;
        public static final int rc_item_public_service_multi_rich_content_message = 0x7f0300ae;
        public static final int rc_item_public_service_rich_content_message = 0x7f0300af;
        public static final int rc_item_public_service_search = 0x7f0300b0;
        public static final int rc_item_rich_content_message = 0x7f0300b1;
        public static final int rc_item_system_conversation = 0x7f0300b2;
        public static final int rc_item_text_message = 0x7f0300b3;
        public static final int rc_item_text_message_evaluate = 0x7f0300b4;
        public static final int rc_item_voice_message = 0x7f0300b5;
        public static final int rc_mention_list_item = 0x7f0300b6;
        public static final int rc_mention_members = 0x7f0300b7;
        public static final int rc_pic_popup_window = 0x7f0300b8;
        public static final int rc_picprev_activity = 0x7f0300b9;
        public static final int rc_picsel_activity = 0x7f0300ba;
        public static final int rc_picsel_catalog_listview = 0x7f0300bb;
        public static final int rc_picsel_grid_camera = 0x7f0300bc;
        public static final int rc_picsel_grid_item = 0x7f0300bd;
        public static final int rc_plugin_gridview = 0x7f0300be;
        public static final int rc_wi_block = 0x7f0300bf;
        public static final int rc_wi_block_popup = 0x7f0300c0;
        public static final int rc_wi_file_list_adapter = 0x7f0300c1;
        public static final int rc_wi_input = 0x7f0300c2;
        public static final int rc_wi_notice = 0x7f0300c3;
        public static final int rc_wi_plugins = 0x7f0300c4;
        public static final int rc_wi_text_btn = 0x7f0300c5;
        public static final int rc_wi_txt_provider = 0x7f0300c6;
        public static final int rc_wi_vo_popup = 0x7f0300c7;
        public static final int rc_wi_vo_provider = 0x7f0300c8;
        public static final int title_bar = 0x7f0300c9;
        public static final int fragment_chat_list = 0x7f0300ca;
    }

    public static final class integer {
    	public static final int rc_message_recall_interval=0x7f0d0005;
        public static final int rc_audio_encoding_bit_rate = 0x7f0d0000;
        public static final int rc_chatroom_first_pull_message_count = 0x7f0d0001;
        public static final int rc_custom_service_evaluation_interval = 0x7f0d0002;
        public static final int rc_image_quality = 0x7f0d0003;
        public static final int rc_image_size = 0x7f0d0004;
    }

    public static final class id {
        public static final int C = 0x7f0c0048;
        public static final int CE = 0x7f0c0049;
        public static final int CES = 0x7f0c004a;
        public static final int CS = 0x7f0c004b;
        public static final int CSE = 0x7f0c004c;
        public static final int EC = 0x7f0c004d;
        public static final int ECS = 0x7f0c004e;
        public static final int EditText01 = 0x7f0c01eb;
        public static final int EditText02 = 0x7f0c01ec;
        public static final int EditText03 = 0x7f0c01ed;
        public static final int ImageView01 = 0x7f0c005b;
        public static final int ImageView02 = 0x7f0c00a8;
        public static final int ImageView03 = 0x7f0c00b3;
        public static final int ImageView04 = 0x7f0c00b7;
        public static final int ImageView05 = 0x7f0c00af;
        public static final int ImageView06 = 0x7f0c00bb;
        public static final int ImageView07 = 0x7f0c0120;
        public static final int ImageView09 = 0x7f0c0119;
        public static final int ImageView10 = 0x7f0c0115;
        public static final int LinearLayout01 = 0x7f0c01de;
        public static final int Progress = 0x7f0c034a;
        public static final int RelativeLayout01 = 0x7f0c006c;
        public static final int SC = 0x7f0c004f;
        public static final int SCE = 0x7f0c0050;
        public static final int ScollMain = 0x7f0c00fd;
        public static final int TextView01 = 0x7f0c00b9;
        public static final int TextView02 = 0x7f0c00ba;
        public static final int TextView03 = 0x7f0c00aa;
        public static final int TextView04 = 0x7f0c00ab;
        public static final int TextView05 = 0x7f0c00b2;
        public static final int TextView06 = 0x7f0c00a7;
        public static final int TextView07 = 0x7f0c00a6;
        public static final int TextView08 = 0x7f0c00b1;
        public static final int TextView09 = 0x7f0c010c;
        public static final int TextView10 = 0x7f0c010e;
        public static final int TextView11 = 0x7f0c00b5;
        public static final int TextView12 = 0x7f0c00b6;
        public static final int TextView13 = 0x7f0c00ad;
        public static final int TextView14 = 0x7f0c0104;
        public static final int TextView15 = 0x7f0c00ae;
        public static final int TextView16 = 0x7f0c0117;
        public static final int TextView17 = 0x7f0c014c;
        public static final int TextView20 = 0x7f0c014f;
        public static final int TextView21 = 0x7f0c0149;
        public static final int TextView22 = 0x7f0c0113;
        public static final int TextView23 = 0x7f0c011e;
        public static final int TextView24 = 0x7f0c0146;
        public static final int TextView27 = 0x7f0c011b;
        public static final int View01 = 0x7f0c0154;
        public static final int View02 = 0x7f0c015c;
        public static final int View03 = 0x7f0c0159;
        public static final int View04 = 0x7f0c0162;
        public static final int View05 = 0x7f0c0156;
        public static final int View06 = 0x7f0c013d;
        public static final int View07 = 0x7f0c013f;
        public static final int View08 = 0x7f0c0213;
        public static final int View09 = 0x7f0c0214;
        public static final int View1 = 0x7f0c02b7;
        public static final int View10 = 0x7f0c0215;
        public static final int account = 0x7f0c0398;
        public static final int actionbarLayoutId = 0x7f0c02c2;
        public static final int arrow = 0x7f0c0352;
        public static final int auto_focus = 0x7f0c0000;
        public static final int back = 0x7f0c03bf;
        public static final int btnAddImage = 0x7f0c021b;
        public static final int btnAddrOk = 0x7f0c0064;
        public static final int btnAlarmSound = 0x7f0c0243;
        public static final int btnBuyerRong = 0x7f0c013e;
        public static final int btnBuyerTel = 0x7f0c015a;
        public static final int btnCancel = 0x7f0c0274;
        public static final int btnCategory = 0x7f0c00b4;
        public static final int btnChangeType = 0x7f0c00fc;
        public static final int btnClickPic1 = 0x7f0c02ea;
        public static final int btnClickPic2 = 0x7f0c02eb;
        public static final int btnClickPic3 = 0x7f0c02ec;
        public static final int btnClickPic4 = 0x7f0c02ed;
        public static final int btnClone = 0x7f0c0332;
        public static final int btnCloseCause1 = 0x7f0c027f;
        public static final int btnCloseCause2 = 0x7f0c0281;
        public static final int btnCloseCause3 = 0x7f0c0283;
        public static final int btnCloseCause4 = 0x7f0c0285;
        public static final int btnCloseCause5 = 0x7f0c0287;
        public static final int btnCloseCause6 = 0x7f0c0289;
        public static final int btnCloseCause7 = 0x7f0c028a;
        public static final int btnCopy = 0x7f0c0337;
        public static final int btnCopyAll = 0x7f0c0357;
        public static final int btnCopyLink = 0x7f0c0358;
        public static final int btnCopyName = 0x7f0c0359;
        public static final int btnDefault = 0x7f0c0301;
        public static final int btnDel = 0x7f0c02a9;
        public static final int btnDelRange2 = 0x7f0c01c5;
        public static final int btnDelRange3 = 0x7f0c01cc;
        public static final int btnDrafts = 0x7f0c00b0;
        public static final int btnEdit = 0x7f0c02ba;
        public static final int btnExit = 0x7f0c024d;
        public static final int btnFirstStep = 0x7f0c008d;
        public static final int btnGoods = 0x7f0c0102;
        public static final int btnImgBack = 0x7f0c019a;
        public static final int btnImgSave = 0x7f0c019c;
        public static final int btnLocal = 0x7f0c035a;
        public static final int btnLogin = 0x7f0c00e1;
        public static final int btnMix = 0x7f0c00b8;
        public static final int btnModiLeave = 0x7f0c01e4;
        public static final int btnMoney = 0x7f0c010b;
        public static final int btnMsgCenter = 0x7f0c011d;
        public static final int btnMyAddress = 0x7f0c0110;
        public static final int btnNetRetry = 0x7f0c02cc;
        public static final int btnNew = 0x7f0c00a5;
        public static final int btnNextOrder = 0x7f0c018f;
        public static final int btnNextStep = 0x7f0c0081;
        public static final int btnOffline = 0x7f0c00ac;
        public static final int btnOk = 0x7f0c00d1;
        public static final int btnOkSend = 0x7f0c018e;
        public static final int btnOrder = 0x7f0c0103;
        public static final int btnPreOrder = 0x7f0c018d;
        public static final int btnPreview = 0x7f0c0330;
        public static final int btnProductHide = 0x7f0c0193;
        public static final int btnQuery = 0x7f0c00a2;
        public static final int btnQueryModify = 0x7f0c0180;
        public static final int btnReaded = 0x7f0c02aa;
        public static final int btnRefund = 0x7f0c0105;
        public static final int btnRefundNums = 0x7f0c0116;
        public static final int btnSale = 0x7f0c00a9;
        public static final int btnSaleNums = 0x7f0c011a;
        public static final int btnSave = 0x7f0c012f;
        public static final int btnSaveLocal = 0x7f0c023d;
        public static final int btnScan = 0x7f0c018c;
        public static final int btnSecondStep = 0x7f0c0095;
        public static final int btnSelectCause = 0x7f0c0135;
        public static final int btnSend = 0x7f0c010d;
        public static final int btnSendNums = 0x7f0c0112;
        public static final int btnShare = 0x7f0c023e;
        public static final int btnShoot = 0x7f0c035b;
        public static final int btnSortSale = 0x7f0c02b0;
        public static final int btnSortStock = 0x7f0c02b3;
        public static final int btnSortTime = 0x7f0c02ad;
        public static final int btnSubmit = 0x7f0c0268;
        public static final int btnThridStep = 0x7f0c009b;
        public static final int btnTime = 0x7f0c0334;
        public static final int btnTitleAction = 0x7f0c03e6;
        public static final int btnTitleBack = 0x7f0c03e5;
        public static final int btnTitleButton1 = 0x7f0c03ed;
        public static final int btnTitleButton2 = 0x7f0c03ee;
        public static final int btnTitleText = 0x7f0c03ef;
        public static final int btnUpdate = 0x7f0c02a7;
        public static final int btnVefiryPicQuery = 0x7f0c02ee;
        public static final int btnVerify = 0x7f0c0092;
        public static final int btnadmin = 0x7f0c00ec;
        public static final int button1 = 0x7f0c0163;
        public static final int button2 = 0x7f0c0164;
        public static final int button3 = 0x7f0c0216;
        public static final int camera_mask = 0x7f0c03d3;
        public static final int catalog = 0x7f0c034b;
        public static final int catalog_listview = 0x7f0c03c9;
        public static final int catalog_window = 0x7f0c03c8;
        public static final int checkbox = 0x7f0c03d5;
        public static final int chkAddrDefault = 0x7f0c006d;
        public static final int chkMixSet = 0x7f0c01da;
        public static final int chkPushSwitch = 0x7f0c0241;
        public static final int chkPushSwitch2 = 0x7f0c0242;
        public static final int chkSelAll = 0x7f0c012e;
        public static final int circle = 0x7f0c0046;
        public static final int conversation = 0x7f0c0270;
        public static final int conversationlist = 0x7f0c026f;
        public static final int decode = 0x7f0c0001;
        public static final int decode_failed = 0x7f0c0002;
        public static final int decode_succeeded = 0x7f0c0003;
        public static final int description = 0x7f0c0354;
        public static final int dialog = 0x7f0c0256;
        public static final int dragGridView1 = 0x7f0c01ae;
        public static final int dragScorllView1 = 0x7f0c01ad;
        public static final int drag_item_layout = 0x7f0c0308;
        public static final int editText1 = 0x7f0c01ea;
        public static final int edit_product_num_divider_line_bottom = 0x7f0c0290;
        public static final int edtAddrName = 0x7f0c0065;
        public static final int edtAddrStreet = 0x7f0c006b;
        public static final int edtAddrTel = 0x7f0c0066;
        public static final int edtAddrZip = 0x7f0c0067;
        public static final int edtBankAddress = 0x7f0c005f;
        public static final int edtCardNo = 0x7f0c0061;
        public static final int edtContent = 0x7f0c0219;
        public static final int edtDiscount = 0x7f0c02de;
        public static final int edtFavour = 0x7f0c02df;
        public static final int edtGoodsNo = 0x7f0c01b6;
        public static final int edtGoodsWeight = 0x7f0c01d4;
        public static final int edtIdCardName = 0x7f0c00c8;
        public static final int edtIdCardNo = 0x7f0c00c7;
        public static final int edtMixMoney = 0x7f0c012b;
        public static final int edtMixNums = 0x7f0c012d;
        public static final int edtNum1 = 0x7f0c01c0;
        public static final int edtNum2 = 0x7f0c01c6;
        public static final int edtNum3 = 0x7f0c01cd;
        public static final int edtPayPwd = 0x7f0c0062;
        public static final int edtPrice = 0x7f0c0314;
        public static final int edtQrcode = 0x7f0c018b;
        public static final int edtRange1 = 0x7f0c01c2;
        public static final int edtRange2 = 0x7f0c01c8;
        public static final int rc_input_extension = 0x7f0c001b;
        public static final int rc_input_main = 0x7f0c001c;
        public static final int rc_input_menu = 0x7f0c03dd;
        public static final int rc_input_switch = 0x7f0c001d;
        public static final int rc_item0 = 0x7f0c001e;
        public static final int rc_item1 = 0x7f0c001f;
        public static final int rc_item2 = 0x7f0c0020;
        public static final int rc_item3 = 0x7f0c0021;
        public static final int rc_item4 = 0x7f0c0022;
        public static final int rc_item5 = 0x7f0c0023;
        public static final int rc_item6 = 0x7f0c0024;
        public static final int rc_item7 = 0x7f0c0025;
        public static final int rc_item8 = 0x7f0c0026;
        public static final int rc_item9 = 0x7f0c0027;
        public static final int rc_item_conversation = 0x7f0c0028;
        public static final int rc_layout = 0x7f0c0029;
        public static final int rc_layout_item_message = 0x7f0c03aa;
        public static final int rc_left = 0x7f0c002a;
        public static final int rc_left_image = 0x7f0c0372;
        public static final int rc_left_textview = 0x7f0c0373;
        public static final int rc_list = 0x7f0c002b;
        public static final int rc_logo = 0x7f0c002c;
        public static final int rc_menu_item_text = 0x7f0c03ab;
        public static final int rc_menu_line = 0x7f0c03ac;
        public static final int rc_menu_switch = 0x7f0c03db;
        public static final int rc_message_send_failed = 0x7f0c002d;
        public static final int rc_msg = 0x7f0c002e;
        public static final int rc_msg_iv_file_type_image = 0x7f0c03a6;
        public static final int rc_msg_pb_file_upload_progress = 0x7f0c03a9;
        public static final int rc_msg_tv_file_name = 0x7f0c03a7;
        public static final int rc_msg_tv_file_size = 0x7f0c03a8;
        public static final int rc_new = 0x7f0c002f;
        public static final int rc_new_message_count = 0x7f0c0394;
        public static final int rc_new_message_number = 0x7f0c0395;
        public static final int rc_pager = 0x7f0c0030;
        public static final int rc_pager_fragment = 0x7f0c0370;
        public static final int rc_photoView = 0x7f0c0391;
        public static final int rc_plugins = 0x7f0c03e0;
        public static final int rc_popup_bg = 0x7f0c03bb;
        public static final int rc_portrait = 0x7f0c0031;
        public static final int rc_portrait_right = 0x7f0c0032;
        public static final int rc_progress = 0x7f0c0033;
        public static final int rc_read_receipt = 0x7f0c0034;
        public static final int rc_read_receipt_request = 0x7f0c0035;
        public static final int rc_read_receipt_status = 0x7f0c0036;
        public static final int rc_right = 0x7f0c0037;
        public static final int rc_search_btn = 0x7f0c039f;
        public static final int rc_search_ed = 0x7f0c039e;
        public static final int rc_search_list = 0x7f0c03a0;
        public static final int rc_send = 0x7f0c0038;
        public static final int rc_sent_status = 0x7f0c0039;
        public static final int rc_setting_item = 0x7f0c03a1;
        public static final int rc_sidebar = 0x7f0c03bc;
        public static final int rc_status_bar = 0x7f0c0383;
        public static final int rc_status_bar_image = 0x7f0c0384;
        public static final int rc_status_bar_text = 0x7f0c0385;
        public static final int rc_switcher = 0x7f0c03da;
        public static final int rc_switcher1 = 0x7f0c03dc;
        public static final int rc_switcher2 = 0x7f0c03de;
        public static final int rc_time = 0x7f0c003a;
        public static final int rc_title = 0x7f0c003b;
        public static final int rc_title_layout = 0x7f0c003c;
        public static final int rc_txt = 0x7f0c003d;
        public static final int rc_unread_message = 0x7f0c003e;
        public static final int rc_unread_message_count = 0x7f0c0393;
        public static final int rc_unread_message_icon = 0x7f0c03a4;
        public static final int rc_unread_message_icon_right = 0x7f0c03a5;
        public static final int rc_unread_message_right = 0x7f0c003f;
        public static final int rc_user_name = 0x7f0c03ba;
        public static final int rc_user_portrait = 0x7f0c03b9;
        public static final int rc_view_pager = 0x7f0c03a2;
        public static final int rc_voice_unread = 0x7f0c03b6;
        public static final int rc_warning = 0x7f0c0040;
        public static final int rc_web_progressbar = 0x7f0c0374;
        public static final int rc_webview = 0x7f0c0375;
        public static final int rc_webview_title = 0x7f0c0371;
        public static final int rc_wi_ad_iv_file_check_state = 0x7f0c03d9;
        public static final int rc_wi_ad_iv_file_icon = 0x7f0c03d6;
        public static final int rc_wi_ad_tv_file_details = 0x7f0c03d8;
        public static final int rc_wi_ad_tv_file_name = 0x7f0c03d7;
        public static final int refreshableView = 0x7f0c0172;
        public static final int rel_group_intro = 0x7f0c0399;
        public static final int restart_preview = 0x7f0c0041;
        public static final int return_scan_result = 0x7f0c0042;
        public static final int rgCategory = 0x7f0c03e7;
        public static final int ring_lv = 0x7f0c023f;
        public static final int rlBotton = 0x7f0c00e3;
        public static final int rlBuyer = 0x7f0c0077;
        public static final int rlRichpushTitleBar = 0x7f0c02c3;
        public static final int rlSeller = 0x7f0c007c;
        public static final int scrEditInfor = 0x7f0c00c4;
        public static final int scrollView = 0x7f0c01a8;
        public static final int scrollView1 = 0x7f0c0057;
        public static final int search_book_contents_failed = 0x7f0c0043;
        public static final int search_book_contents_succeeded = 0x7f0c0044;
        public static final int select_check = 0x7f0c03c6;
        public static final int select_imagebtn_btn = 0x7f0c0304;
        public static final int select_imagebtn_ring_tv = 0x7f0c0303;
        public static final int select_region_spread = 0x7f0c0045;
        public static final int selectadapter = 0x7f0c0302;
        public static final int selected = 0x7f0c03d1;
        public static final int send = 0x7f0c03c1;
        public static final int sidebar = 0x7f0c0257;
        public static final int sort_buttons = 0x7f0c02ac;
        public static final int square = 0x7f0c0047;
        public static final int text = 0x7f0c03c5;
        public static final int textView = 0x7f0c02f3;
        public static final int textView1 = 0x7f0c0073;
        public static final int textView2 = 0x7f0c0074;
        public static final int textView3 = 0x7f0c0134;
        public static final int textView4 = 0x7f0c0187;
        public static final int textView5 = 0x7f0c0343;
        public static final int textView6 = 0x7f0c0218;
        public static final int textView60 = 0x7f0c01fa;
        public static final int textView61 = 0x7f0c01fd;
        public static final int textView62 = 0x7f0c0200;
        public static final int textView63 = 0x7f0c0203;
        public static final int textView64 = 0x7f0c0206;
        public static final int textView65 = 0x7f0c0209;
        public static final int title = 0x7f0c0271;
        public static final int toolbar_bottom = 0x7f0c03c2;
        public static final int toolbar_top = 0x7f0c03be;
        public static final int top_line = 0x7f0c034e;
        public static final int tv = 0x7f0c02e7;
        public static final int tv1 = 0x7f0c0262;
        public static final int tv2 = 0x7f0c0265;
        public static final int tvAction = 0x7f0c025d;
        public static final int tvAddrNo = 0x7f0c021d;
        public static final int tvAddress = 0x7f0c02fe;
        public static final int tvAddressHint = 0x7f0c015d;
        public static final int tvAllMoney = 0x7f0c0142;
        public static final int tvAllMoneyHint = 0x7f0c0141;
        public static final int tvAppVersion = 0x7f0c0055;
        public static final int tvApplyHint = 0x7f0c0267;
        public static final int tvAttrSize = 0x7f0c02b9;
        public static final int tvAttribute = 0x7f0c0310;
        public static final int tvBalance = 0x7f0c025c;
        public static final int tvBank = 0x7f0c026a;
        public static final int tvBankCity = 0x7f0c005d;
        public static final int tvBankName = 0x7f0c005a;
        public static final int tvBeginTime = 0x7f0c0246;
        public static final int tvBuild = 0x7f0c02a1;
        public static final int tvButtonCaption = 0x7f0c0194;
        public static final int tvBuyer = 0x7f0c007b;
        public static final int tvBuyerAddr = 0x7f0c015e;
        public static final int tvBuyerMemo = 0x7f0c0184;
        public static final int tvBuyerName = 0x7f0c0153;
        public static final int tvBuyerTel = 0x7f0c0158;
        public static final int tvCacheSize = 0x7f0c024b;
        public static final int tvCancelHint = 0x7f0c02dd;
        public static final int tvCard = 0x7f0c026b;
        public static final int tvCardNum = 0x7f0c0260;
        public static final int tvCardOwner = 0x7f0c031a;
        public static final int tvCash = 0x7f0c0261;
        public static final int tvCategoryInfo = 0x7f0c01b2;
        public static final int tvChangePrice = 0x7f0c0312;
        public static final int tvCheckOver = 0x7f0c00e6;
        public static final int tvCloseCause = 0x7f0c0137;
        public static final int tvColor = 0x7f0c02ef;
        public static final int tvCompany = 0x7f0c0053;
        public static final int tvCompanyAddr = 0x7f0c0254;
        public static final int tvCompanyIntro = 0x7f0c0054;
        public static final int tvCompanyName = 0x7f0c0252;
        public static final int tvContent = 0x7f0c02f9;
        public static final int tvCopyRight = 0x7f0c00e8;
        public static final int tvCusCategory = 0x7f0c01b8;
        public static final int tvDefault = 0x7f0c02fd;
        public static final int tvDetail = 0x7f0c0272;
        public static final int tvDispName = 0x7f0c00c3;
        public static final int tvDispNumber = 0x7f0c00c1;
        public static final int tvDispType = 0x7f0c00bf;
        public static final int tvDisplay = 0x7f0c0350;
        public static final int tvEditCategory = 0x7f0c01b4;
        public static final int tvEditLeave = 0x7f0c01bc;
        public static final int tvEndTime = 0x7f0c0248;
        public static final int tvExpress = 0x7f0c0189;
        public static final int tvFavourSeller = 0x7f0c017d;
        public static final int tvForgetPwd = 0x7f0c00e2;
        public static final int tvFresh = 0x7f0c008c;
        public static final int tvGoodsNo = 0x7f0c02d4;
        public static final int tvGoodsStatus = 0x7f0c01fe;
        public static final int tvGoodsUnit = 0x7f0c01be;
        public static final int tvId = 0x7f0c025b;
        public static final int tvIdCardType = 0x7f0c00c6;
        public static final int tvIntention = 0x7f0c00d8;
        public static final int tvLabel = 0x7f0c02f8;
        public static final int tvLabelName = 0x7f0c00c2;
        public static final int tvLabelNumber = 0x7f0c00c0;
        public static final int tvLabelType = 0x7f0c00be;
        public static final int tvLeave = 0x7f0c01e8;
        public static final int tvLeaveInfo = 0x7f0c01ba;
        public static final int tvLimitMoney = 0x7f0c0230;
        public static final int tvLoadBack = 0x7f0c00ce;
        public static final int tvLoadFront = 0x7f0c00ca;
        public static final int tvMainImage = 0x7f0c034c;
        public static final int tvMemo = 0x7f0c026c;
        public static final int tvMixSet = 0x7f0c01db;
        public static final int tvMobile = 0x7f0c00d5;
        public static final int tvModifyAddr = 0x7f0c0131;
        public static final int tvMoney = 0x7f0c0258;
        public static final int tvMsgRong = 0x7f0c00f3;
        public static final int tvMustHint = 0x7f0c02a3;
        public static final int tvName = 0x7f0c023a;
        public static final int tvName1 = 0x7f0c033a;
        public static final int tvName2 = 0x7f0c033f;
        public static final int tvNo = 0x7f0c0269;
        public static final int tvNoAddress = 0x7f0c02ff;
        public static final int tvNum = 0x7f0c030a;
        public static final int tvNum1 = 0x7f0c033b;
        public static final int tvNum2 = 0x7f0c0340;
        public static final int tvNums = 0x7f0c02f0;
        public static final int tvNumsAll = 0x7f0c011c;
        public static final int tvNumsHint1 = 0x7f0c01c1;
        public static final int tvNumsHint2 = 0x7f0c01c7;
        public static final int tvNumsHint3 = 0x7f0c01ce;
        public static final int tvNumsMsg = 0x7f0c011f;
        public static final int tvNumsRefund = 0x7f0c0118;
        public static final int tvNumsSend = 0x7f0c0114;
        public static final int tvOldMoney = 0x7f0c0323;
        public static final int tvOrderBuyer = 0x7f0c013c;
        public static final int tvOrderBuyerHint = 0x7f0c031f;
        public static final int tvOrderMemo = 0x7f0c0150;
        public static final int tvOrderMoney = 0x7f0c0321;
        public static final int tvOrderNo = 0x7f0c0139;
        public static final int tvOrderNoHint = 0x7f0c031c;
        public static final int tvOrderNums = 0x7f0c0325;
        public static final int tvOrderRefund = 0x7f0c0324;
        public static final int tvOrderStatus = 0x7f0c031d;
        public static final int tvOrderTime = 0x7f0c0144;
        public static final int tvOtherHint = 0x7f0c0170;
        public static final int tvOwner = 0x7f0c0346;
        public static final int tvPayHint = 0x7f0c0169;
        public static final int tvPayNums = 0x7f0c0168;
        public static final int tvPayTime = 0x7f0c0147;
        public static final int tvPic = 0x7f0c01aa;
        public static final int tvPicInfo = 0x7f0c01ab;
        public static final int tvPrice = 0x7f0c02f4;
        public static final int tvPriceHint1 = 0x7f0c01c3;
        public static final int tvPriceHint2 = 0x7f0c01c9;
        public static final int tvPriceHint3 = 0x7f0c01d0;
        public static final int tvPriceRange = 0x7f0c01d2;
        public static final int tvProductCount = 0x7f0c02d5;
        public static final int tvProductFee = 0x7f0c017b;
        public static final int tvProductInfo = 0x7f0c0177;
        public static final int tvProductOldPrice = 0x7f0c017a;
        public static final int tvProductReduce = 0x7f0c017c;
        public static final int tvRMB = 0x7f0c0313;
        public static final int tvReceiveTime = 0x7f0c014d;
        public static final int tvRefundContent = 0x7f0c01f5;
        public static final int tvRefundContext = 0x7f0c0204;
        public static final int tvRefundHint = 0x7f0c0106;
        public static final int tvRefundMoney = 0x7f0c0201;
        public static final int tvRefundNo = 0x7f0c0207;
        public static final int tvRefundNoHint = 0x7f0c0342;
        public static final int tvRefundNums = 0x7f0c016e;
        public static final int tvRefundNumsHint = 0x7f0c0109;
        public static final int tvRefundStatus = 0x7f0c01f4;
        public static final int tvRefundStatusHint = 0x7f0c01f6;
        public static final int tvRefundTime = 0x7f0c020a;
        public static final int tvRefundTitle = 0x7f0c0107;
        public static final int tvRefundType = 0x7f0c01fb;
        public static final int tvRegionHint = 0x7f0c0069;
        public static final int tvRegister = 0x7f0c00e4;
        public static final int tvRichpushTitle = 0x7f0c02c6;
        public static final int tvRmb1 = 0x7f0c022d;
        public static final int tvRmb2 = 0x7f0c022f;
        public static final int tvScanTip = 0x7f0c023b;
        public static final int tvSelAlarmSound = 0x7f0c0244;
        public static final int tvSeller = 0x7f0c0080;
        public static final int tvSellerName = 0x7f0c0212;
        public static final int tvSendCaptcha = 0x7f0c009f;
        public static final int tvSendHint = 0x7f0c016c;
        public static final int tvSendNums = 0x7f0c016b;
        public static final int tvSendTime = 0x7f0c014a;
        public static final int tvSize = 0x7f0c01e7;
        public static final int tvSortChild = 0x7f0c0309;
        public static final int tvSpace = 0x7f0c0317;
        public static final int tvStatus = 0x7f0c00bd;
        public static final int tvStep1 = 0x7f0c0082;
        public static final int tvStep2 = 0x7f0c0083;
        public static final int tvStep3 = 0x7f0c0084;
        public static final int tvSumMoney = 0x7f0c022c;
        public static final int tvTelHint = 0x7f0c0157;
        public static final int tvTime = 0x7f0c025a;
        public static final int tvTip = 0x7f0c02ce;
        public static final int tvTitle = 0x7f0c012a;
        public static final int tvTopContent = 0x7f0c0075;
        public static final int tvTotalMoney = 0x7f0c017f;
        public static final int tvTotalMoneyHint = 0x7f0c017e;
        public static final int tvTransitFee = 0x7f0c01d8;
        public static final int tvTransitFeeInfo = 0x7f0c01d6;
        public static final int tvTransitModule = 0x7f0c030d;
        public static final int tvType = 0x7f0c0259;
        public static final int tvTypeComment = 0x7f0c0286;
        public static final int tvTypeMoney = 0x7f0c0280;
        public static final int tvTypeReceive = 0x7f0c0284;
        public static final int tvTypeSend = 0x7f0c0282;
        public static final int tvTypeSucess = 0x7f0c0288;
        public static final int tvUnit = 0x7f0c0311;
        public static final int tvUpdateLog = 0x7f0c02a4;
        public static final int tvUsableMoney = 0x7f0c022e;
        public static final int tvUserName = 0x7f0c00f7;
        public static final int tvVerification = 0x7f0c00e0;
        public static final int tvWaitting = 0x7f0c00e7;
        public static final int tvWarning = 0x7f0c02fb;
        public static final int tvWithdrawLimit = 0x7f0c0264;
        public static final int tv_line = 0x7f0c03b0;
        public static final int tv_prompt = 0x7f0c03b3;
        public static final int tv_ting_tong = 0x7f0c028e;
        public static final int tvuserContent = 0x7f0c00eb;
        public static final int tvuserTilte = 0x7f0c00ea;
        public static final int txtAddrAddress = 0x7f0c0222;
        public static final int txtAddrMobile = 0x7f0c0220;
        public static final int txtAddrName = 0x7f0c021f;
        public static final int txtAddrRegion = 0x7f0c006a;
        public static final int txtBuyAddress = 0x7f0c0183;
        public static final int txtBuyName = 0x7f0c0181;
        public static final int txtBuyTel = 0x7f0c0182;
        public static final int txtLoadErr = 0x7f0c0306;
        public static final int txtLoadHint = 0x7f0c02ca;
        public static final int txtOrderMoneyHint = 0x7f0c0320;
        public static final int txtOrderNo = 0x7f0c0192;
        public static final int txtOrderStatus = 0x7f0c013a;
        public static final int txtPicNo = 0x7f0c019b;
        public static final int txtPrice = 0x7f0c032a;
        public static final int txtProductAttrib = 0x7f0c02d9;
        public static final int txtProductFavour = 0x7f0c02da;
        public static final int txtProductMoney = 0x7f0c02dc;
        public static final int txtProductName = 0x7f0c02d3;
        public static final int txtProductNums = 0x7f0c02db;
        public static final int txtProductPrice = 0x7f0c02d8;
        public static final int txtSaleNums = 0x7f0c032d;
        public static final int txtScanHint = 0x7f0c0226;
        public static final int txtSortSale = 0x7f0c02b1;
        public static final int txtSortStock = 0x7f0c02b4;
        public static final int txtSortTime = 0x7f0c02ae;
        public static final int txtStatus = 0x7f0c02e4;
        public static final int txtStockNums = 0x7f0c032f;
        public static final int txtTime = 0x7f0c02e5;
        public static final int txtTitle = 0x7f0c0328;
        public static final int txtTransitNo = 0x7f0c0191;
        public static final int txtTransitUnit = 0x7f0c0190;
        public static final int txtWaitHint = 0x7f0c0279;
        public static final int type_image = 0x7f0c03cc;
        public static final int type_text = 0x7f0c03cb;
        public static final int unfollow = 0x7f0c039d;
        public static final int updated_at = 0x7f0c0355;
        public static final int vBottomDivider = 0x7f0c0179;
        public static final int vDivider = 0x7f0c0091;
        public static final int vDividerBottom = 0x7f0c0239;
        public static final int vGroupDiVider = 0x7f0c0315;
        public static final int vProductListGuide = 0x7f0c01ef;
        public static final int vTopDivider = 0x7f0c01f0;
        public static final int view = 0x7f0c02f6;
        public static final int view1 = 0x7f0c0063;
        public static final int viewAttrib = 0x7f0c02d6;
        public static final int viewClone = 0x7f0c0333;
        public static final int viewContent = 0x7f0c0223;
        public static final int viewCopy = 0x7f0c0336;
        public static final int viewEdit = 0x7f0c0300;
        public static final int viewMyAddress = 0x7f0c0111;
        public static final int viewNew = 0x7f0c0101;
        public static final int viewPreview = 0x7f0c0331;
        public static final int viewProduct = 0x7f0c02d0;
        public static final int viewRange2 = 0x7f0c01ca;
        public static final int viewRefund = 0x7f0c010a;
        public static final int viewShare = 0x7f0c0338;
        public static final int viewTime = 0x7f0c0335;
        public static final int viewTitle = 0x7f0c02a2;
        public static final int viewTransitInfo = 0x7f0c02e6;
        public static final int viewTransitTop = 0x7f0c02e1;
        public static final int viewfinder_view = 0x7f0c0225;
        public static final int viewpager = 0x7f0c01ee;
        public static final int volume_animation = 0x7f0c03f0;
        public static final int webHome = 0x7f0c00ff;
        public static final int webView = 0x7f0c026d;
        public static final int whole_layout = 0x7f0c03bd;
        public static final int wvPopwin = 0x7f0c02c1;
        public static final int edtRange3 = 0x7f0c03f1;
        public static final int edtSearch = 0x7f0c03f2;
        public static final int edtSumPrice = 0x7f0c03f3;
        public static final int edtTransitFee = 0x7f0c03f4;
        public static final int edtUserName = 0x7f0c03f5;
        public static final int et = 0x7f0c03f6;
        public static final int etAddress = 0x7f0c03f7;
        public static final int etBatchSetLeave = 0x7f0c03f8;
        public static final int etCompany = 0x7f0c03f9;
        public static final int etEmail = 0x7f0c03fa;
        public static final int etModifyName = 0x7f0c03fb;
        public static final int etPayPwd = 0x7f0c03fc;
        public static final int etPhone = 0x7f0c03fd;
        public static final int etPhoneNum = 0x7f0c03fe;
        public static final int etPwd = 0x7f0c03ff;
        public static final int etPwdAgain = 0x7f0c0400;
        public static final int etTitle = 0x7f0c0401;
        public static final int etUser = 0x7f0c0402;
        public static final int etUserMobile = 0x7f0c0403;
        public static final int etUserName = 0x7f0c0404;
        public static final int etVefiryCode = 0x7f0c0405;
        public static final int etWithdrawMoney = 0x7f0c0406;
        public static final int gridGallery = 0x7f0c0407;
        public static final int gridLeave = 0x7f0c0408;
        public static final int gridView = 0x7f0c0409;
        public static final int gvUpload = 0x7f0c040a;
        public static final int imgBack = 0x7f0c040b;
        public static final int imgFront = 0x7f0c040c;
        public static final int imgLoading = 0x7f0c040d;
        public static final int imgNoMedia = 0x7f0c040e;
        public static final int imgPhoto = 0x7f0c040f;
        public static final int imgPic1 = 0x7f0c0410;
        public static final int imgPic2 = 0x7f0c0411;
        public static final int imgPic3 = 0x7f0c0412;
        public static final int imgPic4 = 0x7f0c0413;
        public static final int imgPic5 = 0x7f0c0414;
        public static final int imgProduct = 0x7f0c0415;
        public static final int imgQueue = 0x7f0c0416;
        public static final int imgQueueMultiSelected = 0x7f0c0417;
        public static final int imgUserType = 0x7f0c0418;
        public static final int ivAdd1 = 0x7f0c0419;
        public static final int ivBankLogo = 0x7f0c041a;
        public static final int ivButtonStatus = 0x7f0c041b;
        public static final int ivCheckbox = 0x7f0c041c;
        public static final int ivCkBox = 0x7f0c041d;
        public static final int ivDel1 = 0x7f0c041e;
        public static final int ivDel2 = 0x7f0c041f;
        public static final int ivDragImage = 0x7f0c0420;
        public static final int ivEdit1 = 0x7f0c0421;
        public static final int ivEdit2 = 0x7f0c0422;
        public static final int ivFresh = 0x7f0c0423;
        public static final int ivMix = 0x7f0c0424;
        public static final int ivMsgSystem = 0x7f0c0425;
        public static final int ivNew = 0x7f0c0426;
        public static final int ivOther = 0x7f0c0427;
        public static final int ivOwner = 0x7f0c0428;
        public static final int ivPick = 0x7f0c0429;
        public static final int ivPopupExpand = 0x7f0c042a;
        public static final int ivProductDel = 0x7f0c042b;
        public static final int ivProductPic = 0x7f0c042c;
        public static final int ivPwdSetting = 0x7f0c042d;
        public static final int ivQrcode = 0x7f0c042e;
        public static final int ivSetting = 0x7f0c042f;
        public static final int ivSortSale = 0x7f0c0430;
        public static final int ivSortStock = 0x7f0c0431;
        public static final int ivSortTime = 0x7f0c0432;
        public static final int ivTransitIcon = 0x7f0c0433;
        public static final int ivUserIcon = 0x7f0c0434;
        public static final int layAbout = 0x7f0c0435;
        public static final int layAdd = 0x7f0c0436;
        public static final int layAddBank = 0x7f0c0437;
        public static final int layAddColor = 0x7f0c0438;
        public static final int layAddImage = 0x7f0c0439;
        public static final int layAddPriceRange = 0x7f0c043a;
        public static final int layAddSize = 0x7f0c043b;
        public static final int layAddrHave = 0x7f0c043c;
        public static final int layAddrInfor = 0x7f0c043d;
        public static final int layAddrRegion = 0x7f0c043e;
        public static final int layAddress = 0x7f0c043f;
        public static final int layAll = 0x7f0c0440;
        public static final int layAttribList = 0x7f0c0441;
        public static final int layBankCity = 0x7f0c0442;
        public static final int layBankName = 0x7f0c0443;
        public static final int layBeginTime = 0x7f0c0444;
        public static final int layBottom = 0x7f0c0445;
        public static final int layBottomBtns = 0x7f0c0446;
        public static final int layBottomOk = 0x7f0c0447;
        public static final int layButton = 0x7f0c0448;
        public static final int layCancle = 0x7f0c0449;
        public static final int layCard = 0x7f0c044a;
        public static final int layCardInfor = 0x7f0c044b;
        public static final int layCategory = 0x7f0c044c;
        public static final int layCategoryButtons = 0x7f0c044d;
        public static final int layCheck = 0x7f0c044e;
        public static final int layClearCache = 0x7f0c044f;
        public static final int layContentList = 0x7f0c0450;
        public static final int layCusCategory = 0x7f0c0451;
        public static final int layDel = 0x7f0c0452;
        public static final int layDetail = 0x7f0c0453;
        public static final int layDisAll = 0x7f0c0454;
        public static final int layDispAll = 0x7f0c0455;
        public static final int layDispInfor = 0x7f0c0456;
        public static final int layEdit = 0x7f0c0457;
        public static final int layEditCategory = 0x7f0c0458;
        public static final int layEditLeave = 0x7f0c0459;
        public static final int layEndTime = 0x7f0c045a;
        public static final int layFrame = 0x7f0c045b;
        public static final int layFresh = 0x7f0c045c;
        public static final int layGoodsUnit = 0x7f0c045d;
        public static final int layHistory = 0x7f0c045e;
        public static final int layHomeAd = 0x7f0c045f;
        public static final int layIdCard = 0x7f0c0460;
        public static final int layIdCardType = 0x7f0c0461;
        public static final int layImages = 0x7f0c0462;
        public static final int layLogin = 0x7f0c0463;
        public static final int layMixSet = 0x7f0c0464;
        public static final int layModifyAddr = 0x7f0c0465;
        public static final int layModifyImg = 0x7f0c0466;
        public static final int layModifyName = 0x7f0c0467;
        public static final int layMoneyHistory = 0x7f0c0468;
        public static final int layMoveCategory = 0x7f0c0469;
        public static final int layMsg = 0x7f0c046a;
        public static final int layMyCard = 0x7f0c046b;
        public static final int layNetError = 0x7f0c046c;
        public static final int layNetLoading = 0x7f0c046d;
        public static final int layNoAddress = 0x7f0c046e;
        public static final int layNullData = 0x7f0c046f;
        public static final int layOffline = 0x7f0c0470;
        public static final int layOk = 0x7f0c0471;
        public static final int layOrder = 0x7f0c0472;
        public static final int layOrderTypeList = 0x7f0c0473;
        public static final int layOther = 0x7f0c0474;
        public static final int layParent = 0x7f0c0475;
        public static final int layPay = 0x7f0c0476;
        public static final int layPayTime = 0x7f0c0477;
        public static final int layPreview = 0x7f0c0478;
        public static final int layPriceEdit = 0x7f0c0479;
        public static final int layProduct = 0x7f0c047a;
        public static final int layProductList = 0x7f0c047b;
        public static final int layProgress = 0x7f0c047c;
        public static final int layQrcode = 0x7f0c047d;
        public static final int layRange2 = 0x7f0c047e;
        public static final int layRange3 = 0x7f0c047f;
        public static final int layReceiveTime = 0x7f0c0480;
        public static final int layRefund = 0x7f0c0481;
        public static final int laySaveCategory = 0x7f0c0482;
        public static final int laySelExpress = 0x7f0c0483;
        public static final int laySend = 0x7f0c0484;
        public static final int laySendTime = 0x7f0c0485;
        public static final int layShare = 0x7f0c0486;
        public static final int laySort = 0x7f0c0487;
        public static final int laySortButton = 0x7f0c0488;
        public static final int layTitle = 0x7f0c0489;
        public static final int layTitleSearch = 0x7f0c048a;
        public static final int layTransitFee = 0x7f0c048b;
        public static final int layTransitList = 0x7f0c048c;
        public static final int layTypeAll = 0x7f0c048d;
        public static final int layTypeClose = 0x7f0c048e;
        public static final int layTypeSent = 0x7f0c048f;
        public static final int layTypeSucess = 0x7f0c0490;
        public static final int layUserIcon = 0x7f0c0491;
        public static final int layUserInfo = 0x7f0c0492;
        public static final int layVerifyPic = 0x7f0c0493;
        public static final int layWithdraw = 0x7f0c0494;
        public static final int layWithdrawHistory = 0x7f0c0495;
        public static final int layoutCopy = 0x7f0c0496;
        public static final int layoutEmail = 0x7f0c0497;
        public static final int layoutQQ = 0x7f0c0498;
        public static final int layoutRegion = 0x7f0c0499;
        public static final int layoutSms = 0x7f0c049a;
        public static final int layoutTop = 0x7f0c049b;
        public static final int layoutWeixin = 0x7f0c049c;
        public static final int layoutWeixinCircle = 0x7f0c049d;
        public static final int listRegion = 0x7f0c049e;
        public static final int llCheckOver = 0x7f0c049f;
        public static final int llIntention = 0x7f0c04a0;
        public static final int loadMoreListView = 0x7f0c04a1;
        public static final int load_more_progressBar = 0x7f0c04a2;
        public static final int lstMain = 0x7f0c04a3;
        public static final int lstSave = 0x7f0c04a4;
        public static final int lstSub = 0x7f0c04a5;
        public static final int lvAddrReceive = 0x7f0c04a6;
        public static final int lvBankCard = 0x7f0c04a7;
        public static final int lvCategory = 0x7f0c04a8;
        public static final int lvChildDrag = 0x7f0c04a9;
        public static final int lvDrag = 0x7f0c04aa;
        public static final int lvHistory = 0x7f0c04ab;
        public static final int lvProduct = 0x7f0c04ac;
        public static final int lvSort = 0x7f0c04ad;
        public static final int lvTransit = 0x7f0c04ae;
        public static final int lvTransitFee = 0x7f0c04af;
        public static final int modify_order_child_pos_1 = 0x7f0c04b0;
        public static final int modify_order_child_pos_2 = 0x7f0c04b1;
        public static final int modify_order_group_pos = 0x7f0c04b2;
        public static final int pb = 0x7f0c04b3;
        public static final int pbBack = 0x7f0c04b4;
        public static final int pbFont = 0x7f0c04b5;
        public static final int pbLoadWeb = 0x7f0c04b6;
        public static final int pbUpdate = 0x7f0c04b7;
        public static final int pbWaitting = 0x7f0c04b8;
        public static final int preview_view = 0x7f0c04b9;
        public static final int progress_bar = 0x7f0c04ba;
        public static final int rbCategory1 = 0x7f0c04bb;
        public static final int rbCategory2 = 0x7f0c04bc;
        public static final int quit = 0x7f0c04bd;
        public static final int ivAlbum = 0x7f0c04be;
        public static final int layForMobile = 0x7f0c04bf;
        public static final int layForUser = 0x7f0c04c0;
        public static final int lvIntention = 0x7f0c04c1;
        public static final int tvIntentionName = 0x7f0c04c2;
    }

    public static final class drawable {
        public static final int bg_address_border = 0x7f020000;
        public static final int bg_address_default = 0x7f020001;
        public static final int bg_admin_button_seletor = 0x7f020002;
        public static final int bg_arrow_intent_selector = 0x7f020003;
        public static final int bg_bottom_corner = 0x7f020004;
        public static final int bg_circle_nums_gray = 0x7f020005;
        public static final int bg_circle_nums_red = 0x7f020006;
        public static final int bg_circle_trans = 0x7f020007;
        public static final int bg_common_dialog_content = 0x7f020008;
        public static final int bg_dialog_refund_agree = 0x7f020009;
        public static final int bg_divider_dotted_line = 0x7f02000a;
        public static final int bg_list_drag = 0x7f02000b;
        public static final int bg_login_btn_n = 0x7f02000c;
        public static final int bg_login_btn_p = 0x7f02000d;
        public static final int bg_login_edit = 0x7f02000e;
        public static final int bg_order_modify_price = 0x7f02000f;
        public static final int bg_password_seletor = 0x7f020010;
        public static final int bg_pic_frame = 0x7f020011;
        public static final int bg_product_list_guide = 0x7f020012;
        public static final int bg_product_type_offline = 0x7f020013;
        public static final int bg_product_type_offline_pp = 0x7f020014;
        public static final int bg_product_type_online = 0x7f020015;
        public static final int bg_product_type_online_pp = 0x7f020016;
        public static final int bg_product_type_title = 0x7f020017;
        public static final int bg_product_type_title_pp = 0x7f020018;
        public static final int bg_query_button_seletor = 0x7f020019;
        public static final int bg_refund_memo_border = 0x7f02001a;
        public static final int bg_rong_warning_border = 0x7f02001b;
        public static final int bg_title_search_box = 0x7f02001c;
        public static final int bg_title_search_box_pp = 0x7f02001d;
        public static final int bg_white_grid_1dp_border = 0x7f02001e;
        public static final int btn_gray_selector = 0x7f02001f;
        public static final int btn_login_selector = 0x7f020020;
        public static final int btn_normal_gray_selector = 0x7f020021;
        public static final int btn_normal_selector = 0x7f020022;
        public static final int btn_orange_rect_selector = 0x7f020023;
        public static final int btn_orange_selector = 0x7f020024;
        public static final int btn_order_close_selector = 0x7f020025;
        public static final int btn_order_transit_hide_selector = 0x7f020026;
        public static final int btn_rect_cyan_selector = 0x7f020027;
        public static final int btn_rect_gray_selector = 0x7f020028;
        public static final int btn_rect_halfblue_selector = 0x7f020029;
        public static final int btn_rect_halfwhite_selector = 0x7f02002a;
        public static final int btn_refund_agree_cancel_selector = 0x7f02002b;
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

        public static final int rc_notification_network_available = 2130837919;
        public static final int rc_origin_check_nor = 2130837920;
        public static final int rc_origin_check_sel = 2130837921;
        public static final int rc_pb_file_download_progress = 2130837922;
        public static final int rc_pb_file_download_progress_background = 2130837923;
        public static final int rc_pb_file_download_progress_progress = 2130837924;
        public static final int rc_picsel_back_normal = 2130837925;
        public static final int rc_picsel_back_pressed = 2130837926;
        public static final int rc_picsel_catalog_pic_shadow = 2130837927;
        public static final int rc_picsel_catalog_selected = 2130837928;
        public static final int rc_picsel_empty_pic = 2130837929;
        public static final int rc_picsel_pictype_normal = 2130837930;
        public static final int rc_praise = 2130837931;
        public static final int rc_praise_hover = 2130837932;
        public static final int rc_progress_sending_style = 2130837933;
        public static final int rc_public_service_menu_bg = 2130837934;
        public static final int rc_radio_button_off = 2130837935;
        public static final int rc_radio_button_on = 2130837936;
        public static final int rc_read_receipt = 2130837937;
        public static final int rc_read_receipt_request = 2130837938;
        public static final int rc_read_receipt_request_button = 2130837939;
        public static final int rc_read_receipt_request_hover = 2130837940;
        public static final int rc_receive_voice_one = 2130837941;
        public static final int rc_receive_voice_three = 2130837942;
        public static final int rc_receive_voice_two = 2130837943;
        public static final int rc_sel_picsel_toolbar_back = 2130837944;
        public static final int rc_sel_picsel_toolbar_send = 2130837945;
        public static final int rc_selector_grid_camera_mask = 2130837946;
        public static final int rc_send_voice_one = 2130837947;
        public static final int rc_send_voice_three = 2130837948;
        public static final int rc_send_voice_two = 2130837949;
        public static final int rc_sp_grid_mask = 2130837950;
        public static final int rc_switch_btn = 2130837951;
        public static final int rc_unread_count_bg = 2130837952;
        public static final int rc_unread_message_count = 2130837953;
        public static final int rc_unread_remind_list_count = 2130837954;
        public static final int rc_unread_remind_without_count = 2130837955;
        public static final int rc_voice_icon_left = 2130837956;
        public static final int rc_voice_icon_right = 2130837957;
        public static final int rc_voice_unread = 2130837958;
        public static final int rc_voide_message_unread = 2130837959;
        public static final int select_check_nor = 2130837960;
        public static final int select_check_sel = 2130837961;
        public static final int shape_gray_border_black = 2130837962;
        public static final int shape_trans_border_gray = 2130837963;
        public static final int shape_white_border_gray = 2130837964;
        public static final int shape_white_border_gray_5dp = 2130837965;
        public static final int shape_white_border_gray_button = 2130837966;
        public static final int shape_white_conner = 2130837967;
        public static final int sidebar_background = 2130837968;
        public static final int title_bar_button_selector = 2130837969;
        public static final int u1f004 = 2130837970;
        public static final int u1f30f = 2130837971;
        public static final int u1f319 = 2130837972;
        public static final int u1f332 = 2130837973;
        public static final int u1f339 = 2130837974;
        public static final int u1f33b = 2130837975;
        public static final int u1f349 = 2130837976;
        public static final int u1f356 = 2130837977;
        public static final int u1f35a = 2130837978;
        public static final int u1f366 = 2130837979;
        public static final int u1f36b = 2130837980;
        public static final int u1f377 = 2130837981;
        public static final int u1f37b = 2130837982;
        public static final int u1f381 = 2130837983;
        public static final int u1f382 = 2130837984;
        public static final int u1f384 = 2130837985;
        public static final int u1f389 = 2130837986;
        public static final int u1f393 = 2130837987;
        public static final int u1f3a4 = 2130837988;
        public static final int u1f3b2 = 2130837989;
        public static final int u1f3b5 = 2130837990;
        public static final int u1f3c0 = 2130837991;
        public static final int u1f3c2 = 2130837992;
        public static final int u1f3e1 = 2130837993;
        public static final int u1f434 = 2130837994;
        public static final int u1f436 = 2130837995;
        public static final int u1f437 = 2130837996;
        public static final int u1f44a = 2130837997;
        public static final int u1f44c = 2130837998;
        public static final int u1f44d = 2130837999;
        public static final int u1f44e = 2130838000;
        public static final int u1f44f = 2130838001;
        public static final int u1f451 = 2130838002;
        public static final int u1f46a = 2130838003;
        public static final int u1f46b = 2130838004;
        public static final int u1f47b = 2130838005;
        public static final int u1f47c = 2130838006;
        public static final int u1f47d = 2130838007;
        public static final int u1f47f = 2130838008;
        public static final int u1f484 = 2130838009;
        public static final int u1f48a = 2130838010;
        public static final int u1f48b = 2130838011;
        public static final int u1f48d = 2130838012;
        public static final int u1f494 = 2130838013;
        public static final int u1f4a1 = 2130838014;
        public static final int u1f4a2 = 2130838015;
        public static final int u1f4a3 = 2130838016;
        public static final int u1f4a4 = 2130838017;
        public static final int u1f4a9 = 2130838018;
        public static final int u1f4aa = 2130838019;
        public static final int u1f4b0 = 2130838020;
        public static final int u1f4da = 2130838021;
        public static final int u1f4de = 2130838022;
        public static final int u1f4e2 = 2130838023;
        public static final int u1f525 = 2130838024;
        public static final int u1f52b = 2130838025;
        public static final int u1f556 = 2130838026;
        public static final int u1f600 = 2130838027;
        public static final int u1f601 = 2130838028;
        public static final int u1f602 = 2130838029;
        public static final int u1f603 = 2130838030;
        public static final int u1f605 = 2130838031;
        public static final int u1f606 = 2130838032;
        public static final int u1f607 = 2130838033;
        public static final int u1f608 = 2130838034;
        public static final int u1f609 = 2130838035;
        public static final int u1f60a = 2130838036;
        public static final int u1f60b = 2130838037;
        public static final int u1f60c = 2130838038;
        public static final int u1f60d = 2130838039;
        public static final int u1f60e = 2130838040;
        public static final int u1f60f = 2130838041;
        public static final int u1f611 = 2130838042;
        public static final int u1f612 = 2130838043;
        public static final int u1f613 = 2130838044;
        public static final int u1f614 = 2130838045;
        public static final int u1f615 = 2130838046;
        public static final int u1f616 = 2130838047;
        public static final int u1f618 = 2130838048;
        public static final int u1f61a = 2130838049;
        public static final int u1f61c = 2130838050;
        public static final int u1f61d = 2130838051;
        public static final int u1f61e = 2130838052;
        public static final int u1f61f = 2130838053;
        public static final int u1f621 = 2130838054;
        public static final int u1f622 = 2130838055;
        public static final int u1f623 = 2130838056;
        public static final int u1f624 = 2130838057;
        public static final int u1f628 = 2130838058;
        public static final int u1f629 = 2130838059;
        public static final int u1f62a = 2130838060;
        public static final int u1f62b = 2130838061;
        public static final int u1f62c = 2130838062;
        public static final int u1f62d = 2130838063;
        public static final int u1f62e = 2130838064;
        public static final int u1f62f = 2130838065;
        public static final int u1f630 = 2130838066;
        public static final int u1f631 = 2130838067;
        public static final int u1f632 = 2130838068;
        public static final int u1f633 = 2130838069;
        public static final int u1f634 = 2130838070;
        public static final int u1f635 = 2130838071;
        public static final int u1f636 = 2130838072;
        public static final int u1f637 = 2130838073;
        public static final int u1f648 = 2130838074;
        public static final int u1f649 = 2130838075;
        public static final int u1f64a = 2130838076;
        public static final int u1f64f = 2130838077;
        public static final int u1f680 = 2130838078;
        public static final int u1f6ab = 2130838079;
        public static final int u1f6b2 = 2130838080;
        public static final int u1f6bf = 2130838081;
        public static final int u23f0 = 2130838082;
        public static final int u23f3 = 2130838083;
        public static final int u2600 = 2130838084;
        public static final int u2601 = 2130838085;
        public static final int u2614 = 2130838086;
        public static final int u2615 = 2130838087;
        public static final int u261d = 2130838088;
        public static final int u263a = 2130838089;
        public static final int u26a1 = 2130838090;
        public static final int u26bd = 2130838091;
        public static final int u26c4 = 2130838092;
        public static final int u26c5 = 2130838093;
        public static final int u270a = 2130838094;
        public static final int u270b = 2130838095;
        public static final int u270c = 2130838096;
        public static final int u270f = 2130838097;
        public static final int u2744 = 2130838098;
        public static final int u2b50 = 2130838099;
        public static final int bg_check_loger_selector = 0x7f020254;
        public static final int btn_verify_pic_selector = 0x7f020255;
        public static final int btn_verify_query_selector = 0x7f020256;
        public static final int icon_pwd_show_selector = 0x7f020257;
        public static final int icon_verify_refresh = 0x7f020258;
    }

    public static final class attr {
        public static final int RCCornerRadius = 2130771969;
        public static final int RCDefDrawable = 2130771972;
        public static final int RCMask = 2130771970;
        public static final int RCMinShortSideSize = 2130771968;
        public static final int RCShape = 2130771971;
        public static final int RCStyle = 2130771975;
        public static final int border_color = 2130771974;
        public static final int border_width = 2130771973;
    }

    public static final class anim {
        public static final int progress_round = 2130968576;
        public static final int push_bottom_in = 2130968577;
        public static final int push_bottom_out = 2130968578;
        public static final int slide_in_right = 2130968579;
    }

    public static final class array {
        public static final int rc_audio_file_suffix = 2131230720;
        public static final int rc_emoji_code = 2131230721;
        public static final int rc_emoji_res = 2131230722;
        public static final int rc_excel_file_suffix = 2131230723;
        public static final int rc_file_file_suffix = 2131230724;
        public static final int rc_image_file_suffix = 2131230725;
        public static final int rc_other_file_suffix = 2131230726;
        public static final int rc_video_file_suffix = 2131230727;
        public static final int rc_word_file_suffix = 2131230728;
        public static final int strMoneyType = 2131230729;
        public static final int strOrderStatusHint = 2131230730;
        public static final int strRefundStatus = 2131230731;
        public static final int strRefundStatusHint = 2131230732;
        public static final int strUploadImage = 2131230733;
    }

    public static final class bool {
        public static final int rc_enable_mentioned_message = 2131296256;
        public static final int rc_enable_message_recall = 2131296257;
        public static final int rc_enable_sync_read_status = 2131296258;
        public static final int rc_is_show_warning_notification = 2131296259;
        public static final int rc_play_audio_continuous = 2131296260;
        public static final int rc_read_receipt = 2131296261;
        public static final int rc_stop_custom_service_when_quit = 2131296262;
        public static final int rc_typing_status = 2131296263;
    }

    public static final class color {
        public static final int black = 2131361792;
        public static final int blue2 = 2131361793;
        public static final int checkLogerSelect = 2131361794;
        public static final int checkLogerunSelect = 2131361795;
        public static final int clActivityBackground = 2131361796;
        public static final int clActivityBackgroundGray = 2131361797;
        public static final int clActivityTitle = 2131361798;
        public static final int clAppStyleBlue = 2131361799;
        public static final int clCateGorySortTranslate = 2131361800;
        public static final int clCategoryManageHalfBlue = 2131361801;
        public static final int clCategoryManageHalfBlueClick = 2131361802;
        public static final int clCategoryManageHalfGray = 2131361803;
        public static final int clCategoryManageHalfWhite = 2131361804;
        public static final int clColor333 = 2131361805;
        public static final int clColor40 = 2131361806;
        public static final int clColor666 = 2131361807;
        public static final int clColor75 = 2131361808;
        public static final int clColor999 = 2131361809;
        public static final int clColorAAA = 2131361810;
        public static final int clColorCCC = 2131361811;
        public static final int clColorDDD = 2131361812;
        public static final int clColorE6 = 2131361813;
        public static final int clColorEEE = 2131361814;
        public static final int clColorF5 = 2131361815;
        public static final int clColorFA = 2131361816;
        public static final int clCyanNormal = 2131361817;
        public static final int clCyanPressed = 2131361818;
        public static final int clDetailMainDivider = 2131361819;
        public static final int clDetailMainTitle = 2131361820;
        public static final int clDetailSubDivider = 2131361821;
        public static final int clDetailSubTitle = 2131361822;
        public static final int clDividerLine = 2131361823;
        public static final int clEditTextHint = 2131361824;
        public static final int clEditTextTitleHint = 2131361825;
        public static final int clGrayDisable = 2131361826;
        public static final int clGrayNormail = 2131361827;
        public static final int clGrayPressed = 2131361828;
        public static final int clGrayView = 2131361829;
        public static final int clLine = 2131361830;
        public static final int clListDivider = 2131361831;
        public static final int clListSelectedBackground = 2131361832;
        public static final int clLoginBg = 2131361833;
        public static final int clLoginBgPP = 2131361834;
        public static final int clLoginEditHint = 2131361835;
        public static final int clMainClickBg = 2131361836;
        public static final int clNetworkErr = 2131361837;
        public static final int clNormalTextGray1 = 2131361838;
        public static final int clNormalTextGray2 = 2131361839;
        public static final int clOrangePrice = 2131361840;
        public static final int clOrderRefundHintBg = 2131361841;
        public static final int clOrderTransitBg = 2131361842;
        public static final int clPrice = 2131361843;
        public static final int clPriceGreen = 2131361844;
        public static final int clPriceRed = 2131361845;
        public static final int clPriceRedText = 2131361846;
        public static final int clSortHeaderFocus = 2131361847;
        public static final int clTabFocused = 2131361848;
        public static final int clTextViewNormal = 2131361849;
        public static final int clTitleBackground = 2131361850;
        public static final int group_list_liner = 2131361851;
        public static final int half = 2131361852;
        public static final int main_title_backgroud = 2131361853;
        public static final int nil = 2131361854;
        public static final int orange = 2131361855;
        public static final int possible_result_points = 2131361856;
        public static final int quarter = 2131361857;
        public static final int rc_ad_file_list_no_select_file_text_state = 2131361858;
        public static final int rc_ad_file_list_select_file_text_state = 2131361859;
        public static final int rc_conversation_list_divider_color = 2131361860;
        public static final int rc_conversation_top_bg = 2131361861;
        public static final int rc_draft_color = 2131361862;
        public static final int rc_input_bg = 2131361863;
        public static final int rc_input_gap_color = 2131361864;
        public static final int rc_location_text = 2131361865;
        public static final int rc_mentioned_color = 2131361866;
        public static final int rc_message_user_name = 2131361867;
        public static final int rc_normal_bg = 2131361868;
        public static final int rc_notice_normal = 2131361869;
        public static final int rc_notice_text = 2131361870;
        public static final int rc_notice_warning = 2131361871;
        public static final int rc_notification_bg = 2131361872;
        public static final int rc_picprev_toolbar_transparent = 2131361873;
        public static final int rc_picsel_catalog_shadow = 2131361874;
        public static final int rc_picsel_grid_mask = 2131361875;
        public static final int rc_picsel_grid_mask_pressed = 2131361876;
        public static final int rc_picsel_toolbar = 2131361877;
        public static final int rc_picsel_toolbar_send_disable = 2131361878;
        public static final int rc_picsel_toolbar_send_normal = 2131361879;
        public static final int rc_picsel_toolbar_send_pressed = 2131361880;
        public static final int rc_picsel_toolbar_send_text_disable = 2131361881;
        public static final int rc_picsel_toolbar_send_text_normal = 2131361882;
        public static final int rc_picsel_toolbar_transparent = 2131361883;
        public static final int rc_plugins_bg = 2131361884;
        public static final int rc_read_receipt_status = 2131361885;
        public static final int rc_text_color_primary = 2131361886;
        public static final int rc_text_color_primary_inverse = 2131361887;
        public static final int rc_text_color_secondary = 2131361888;
        public static final int rc_text_color_tertiary = 2131361889;
        public static final int rc_text_voice = 2131361890;
        public static final int rc_voice_cancel = 2131361891;
        public static final int rc_voice_color = 2131361892;
        public static final int rc_voice_color_left = 2131361893;
        public static final int rc_voice_color_right = 2131361894;
        public static final int rc_web_progress_bar = 2131361895;
        public static final int red = 2131361896;
        public static final int result_view = 2131361897;
        public static final int trans33 = 2131361898;
        public static final int transparent = 2131361899;
        public static final int viewfinder_corner = 2131361900;
        public static final int viewfinder_frame = 2131361901;
        public static final int viewfinder_laser = 2131361902;
        public static final int viewfinder_mask = 2131361903;
        public static final int white = 2131361904;
    }

    public static final class dimen {
        public static final int account_item_height = 2131427328;
        public static final int activity_horizontal_margin = 2131427329;
        public static final int activity_vertical_margin = 2131427330;
        public static final int address_piece_height = 2131427331;
        public static final int bank_logo_height = 2131427332;
        public static final int bank_logo_width = 2131427333;
        public static final int bottom_bar_height = 2131427334;
        public static final int bottom_big_button_height = 2131427335;
        public static final int bottom_button_height = 2131427336;
        public static final int bottom_piece_height = 2131427337;
        public static final int crop_pic_height = 2131427338;
        public static final int crop_pic_width = 2131427339;
        public static final int detail_margin_bottom = 2131427340;
        public static final int detail_margin_left = 2131427341;
        public static final int detail_margin_right = 2131427342;
        public static final int detail_margin_top = 2131427343;
        public static final int dialog_update_height = 2131427344;
        public static final int dialog_update_margin = 2131427345;
        public static final int edit_big_height = 2131427346;
        public static final int edit_normal_height = 2131427347;
        public static final int edit_small_height = 2131427348;
        public static final int idcard_image_height = 2131427349;
        public static final int idcard_image_width = 2131427350;
        public static final int improver_info_height = 2131427351;
        public static final int list_item_padding_left = 2131427352;
        public static final int list_item_padding_right = 2131427353;
        public static final int login_btn_height = 2131427354;
        public static final int main_menu_bar_height = 2131427355;
        public static final int mine_item_height = 2131427356;
        public static final int mine_item_padding_left = 2131427357;
        public static final int mine_item_padding_right = 2131427358;
        public static final int modify_money_edit_height = 2131427359;
        public static final int modify_money_edit_wdith1 = 2131427360;
        public static final int modify_money_edit_wdith2 = 2131427361;
        public static final int order_close_item_height = 2131427362;
        public static final int order_detail_button_height = 2131427363;
        public static final int order_detail_buyer_piece_height = 2131427364;
        public static final int order_detail_label_width = 2131427365;
        public static final int order_list_button_bar_height = 2131427366;
        public static final int order_list_button_height = 2131427367;
        public static final int order_list_button_width = 2131427368;
        public static final int order_list_head_bar_height = 2131427369;
        public static final int order_list_image_height = 2131427370;
        public static final int order_list_image_width = 2131427371;
        public static final int order_modify_piecee_height = 2131427372;
        public static final int order_transit_button_bar_height = 2131427373;
        public static final int order_type_dialog_width = 2131427374;
        public static final int product_list_button_bar_height = 2131427375;
        public static final int product_list_image_height = 2131427376;
        public static final int product_list_image_width = 2131427377;
        public static final int product_post_pic_limit_width_height = 2131427378;
        public static final int pull_to_refresh_height = 2131427379;
        public static final int pull_to_refresh_width = 2131427380;
        public static final int qrcode_pic_height = 2131427381;
        public static final int qrcode_pic_width = 2131427382;
        public static final int rc_conversation_item_data_size = 2131427383;
        public static final int rc_conversation_item_name_size = 2131427384;
        public static final int rc_conversation_item_time_size = 2131427385;
        public static final int refund_upload_image = 2131427386;
        public static final int seller_qrcode_width = 2131427387;
        public static final int text_big_size = 2131427388;
        public static final int text_biger_size = 2131427389;
        public static final int text_bigest_size = 2131427390;
        public static final int text_normal_size = 2131427391;
        public static final int text_small_size = 2131427392;
        public static final int text_smaller_size = 2131427393;
        public static final int text_smallest_size = 2131427394;
        public static final int title_bar_button_width = 2131427395;
        public static final int title_bar_edit_height = 2131427396;
        public static final int titlebar_height = 2131427397;
        public static final int upload_image_sizet = 2131427398;
        public static final int upload_image_sizet_kuang = 2131427399;
        public static final int user_img_height = 2131427400;
        public static final int user_img_height_small = 2131427401;
        public static final int user_img_width = 2131427402;
        public static final int user_img_width_small = 2131427403;
        public static final int vefiry_img_height = 2131427404;
        public static final int vefiry_img_width = 2131427405;
    }
}
