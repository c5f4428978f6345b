/*
 * Maps each name in a fixed set to its own int constant, so callers refer to an entry by name
 * rather than by a literal number. All values share the upper half 0x7f11. The lower half climbs
 * by one in the character-code order of the names, from 0x0000 for _from up to 0x02d7 for
 * your_wallet_address. There are no methods and no mutable state; every member is a public static
 * final int with a constant initializer. A reference such as R$string.cancel is therefore folded
 * into the calling class at compile time and does not cause this class to be loaded or
 * initialized, so a caller only picks up a changed value after it is recompiled.
 */
package io.ixtedor;

/**
 * Declared final so no subclass can add to the table or hide a field behind one of the same name.
 * The `$` is an ordinary Java identifier character, so R$string is used exactly as spelled, both
 * in source and in the compiled class. Every member is static, so nothing here needs an instance.
 */
public final class R$string {
	/**
	 * _from holds the lowest value, 0x7f110000, which is 2131820544 in decimal (0x7f11 × 65536 =
	 * 32529 × 65536); that is the figure a log or debugger prints for this int. It sorts first
	 * because '_' is 0x5F, below every lowercase letter, which start at 0x61.
	 */
	public static final int _from=0x7f110000;
	/**
	 * _to follows at 0x7f110001 (2131820545): both names begin with '_', and 'f' (0x66) sorts
	 * before 't' (0x74). The shared top byte 0x7f leaves the sign bit clear, so every value here
	 * is positive and below Integer.MAX_VALUE (2147483647); a top byte of 0x80 or more would make
	 * these literals negative.
	 */
	public static final int _to=0x7f110001;
	/**
	 * The abc_ group starts at offset 0x0002, directly after the two underscore names. It runs
	 * unbroken to abc_toolbar_collapse_description at 0x001c, because all its names share the same
	 * first four characters and so sort next to each other.
	 */
	public static final int abc_action_bar_home_description=0x7f110002;
	public static final int abc_action_bar_up_description=0x7f110003;
	public static final int abc_action_menu_overflow_description=0x7f110004;
	public static final int abc_action_mode_done=0x7f110005;
	/**
	 * abc_activity_chooser_view_see_all (0x0006) comes before
	 * abc_activitychooserview_choose_application (0x0007) because the first differing character is
	 * '_' (0x5F) against 'c' (0x63). The order goes by character code, not by how the words read,
	 * so an underscore places a name ahead of any lowercase letter.
	 */
	public static final int abc_activity_chooser_view_see_all=0x7f110006;
	public static final int abc_activitychooserview_choose_application=0x7f110007;
	/**
	 * abc_capital_off and abc_capital_on get the neighbouring values 0x0008 and 0x0009 only
	 * because 'f' sorts before 'n'. Adding 1 to one constant to reach the other holds only while
	 * no name sorts between them.
	 */
	public static final int abc_capital_off=0x7f110008;
	public static final int abc_capital_on=0x7f110009;
	public static final int abc_menu_alt_shortcut_label=0x7f11000a;
	public static final int abc_menu_ctrl_shortcut_label=0x7f11000b;
	public static final int abc_menu_delete_shortcut_label=0x7f11000c;
	public static final int abc_menu_enter_shortcut_label=0x7f11000d;
	public static final int abc_menu_function_shortcut_label=0x7f11000e;
	public static final int abc_menu_meta_shortcut_label=0x7f11000f;
	public static final int abc_menu_shift_shortcut_label=0x7f110010;
	public static final int abc_menu_space_shortcut_label=0x7f110011;
	public static final int abc_menu_sym_shortcut_label=0x7f110012;
	public static final int abc_prepend_shortcut_label=0x7f110013;
	public static final int abc_search_hint=0x7f110014;
	public static final int abc_searchview_description_clear=0x7f110015;
	public static final int abc_searchview_description_query=0x7f110016;
	public static final int abc_searchview_description_search=0x7f110017;
	public static final int abc_searchview_description_submit=0x7f110018;
	public static final int abc_searchview_description_voice=0x7f110019;
	public static final int abc_shareactionprovider_share_with=0x7f11001a;
	public static final int abc_shareactionprovider_share_with_application=0x7f11001b;
	public static final int abc_toolbar_collapse_description=0x7f11001c;
	public static final int about_me_hint=0x7f11001d;
	/**
	 * account (0x001e) comes just ahead of account_empty_error (0x001f), account_hint and the
	 * other account_ names. When one name is a prefix of another, the shorter one sorts first, so
	 * a bare word lands directly in front of its suffixed forms.
	 */
	public static final int account=0x7f11001e;
	public static final int account_empty_error=0x7f11001f;
	public static final int account_hint=0x7f110020;
	public static final int account_safe=0x7f110021;
	public static final int account_setting=0x7f110022;
	public static final int ad_empty=0x7f110023;
	public static final int add=0x7f110024;
	public static final int add_objection=0x7f110025;
	public static final int add_pay_way_hint=0x7f110026;
	public static final int add_pay_way_success_content=0x7f110027;
	public static final int address=0x7f110028;
	public static final int address_can_not_your_self=0x7f110029;
	public static final int address_empty_error=0x7f11002a;
	public static final int after_send_will_get_reward_feedback=0x7f11002b;
	public static final int album=0x7f11002c;
	public static final int alert_crypto_message=0x7f11002d;
	public static final int alert_crypto_title=0x7f11002e;
	public static final int alipay=0x7f11002f;
	public static final int alipay_account=0x7f110030;
	public static final int alipay_name=0x7f110031;
	public static final int alipay_name_empty_error=0x7f110032;
	/**
	 * all sits at offset 0x0033, that is 51, so its decimal value is 2131820544 + 51 = 2131820595.
	 * Subtracting _from's value from a constant in this run gives that entry's zero-based position
	 * in name order.
	 */
	public static final int all=0x7f110033;
	public static final int amount_empty_error=0x7f110034;
	public static final int app_description=0x7f110035;
	/**
	 * app_name and the other app_ names fill 0x0036 through 0x003c. An int taken from here and
	 * stored elsewhere, for example in saved state, is tied to this exact numbering. If a name is
	 * added or removed earlier in the order, the same field can end up with a different value
	 * while the stored int still holds the old one.
	 */
	public static final int app_name=0x7f110036;
	public static final int app_no_connect_message=0x7f110037;
	public static final int app_no_connect_title=0x7f110038;
	public static final int app_server_unknow_error_message=0x7f110039;
	public static final int app_update_message=0x7f11003a;
	public static final int app_update_title=0x7f11003b;
	public static final int app_version=0x7f11003c;
	public static final int appbar_scrolling_view_behavior=0x7f11003d;
	public static final int apply_objection_title=0x7f11003e;
	public static final int apply_objection_trade=0x7f11003f;
	public static final int apply_time=0x7f110040;
	public static final int area_empty_error=0x7f110041;
	public static final int at_least=0x7f110042;
	public static final int available_balance=0x7f110043;
	/**
	 * averageFeedback mixes in an uppercase letter, but that never affects its place. It follows
	 * available_balance because the third character 'e' beats 'a', and it precedes back on the
	 * first character. Uppercase letters (0x41–0x5A) sort below lowercase ones, which would only
	 * matter against another name starting with 'average'.
	 */
	public static final int averageFeedback=0x7f110044;
	public static final int back=0x7f110045;
	public static final int balance=0x7f110046;
	public static final int balance_not_enough=0x7f110047;
	public static final int bank_account=0x7f110048;
	public static final int bank_account_empty_error=0x7f110049;
	public static final int bank_account_hint=0x7f11004a;
	public static final int bank_account_name=0x7f11004b;
	public static final int bank_account_name_edit_hint=0x7f11004c;
	public static final int bank_branch=0x7f11004d;
	public static final int bank_card=0x7f11004e;
	public static final int bank_empty_error=0x7f11004f;
	public static final int bank_name=0x7f110050;
	public static final int bank_name_empty_error=0x7f110051;
	public static final int bank_name_hint=0x7f110052;
	/**
	 * before_day, before_hour and before_min take 0x0053, 0x0054 and 0x0055: after the shared
	 * 'before_', the letters d, h and m decide the order.
	 */
	public static final int before_day=0x7f110053;
	public static final int before_hour=0x7f110054;
	public static final int before_min=0x7f110055;
	public static final int bind_merchant_success=0x7f110056;
	public static final int bind_merchant_title=0x7f110057;
	public static final int board_list_hint=0x7f110058;
	public static final int booking_date=0x7f110059;
	public static final int booking_finish_list_empty_content=0x7f11005a;
	public static final int booking_finish_list_empty_title=0x7f11005b;
	public static final int booking_list_empty_content=0x7f11005c;
	public static final int booking_list_empty_title=0x7f11005d;
	public static final int booking_list_hint=0x7f11005e;
	public static final int booking_success_title=0x7f11005f;
	public static final int bottom_sheet_behavior=0x7f110060;
	/**
	 * btc_exchange through btc_send_success fill 0x0061 to 0x0064, and buy follows at 0x0065
	 * because 't' sorts before 'u' at the second character.
	 */
	public static final int btc_exchange=0x7f110061;
	public static final int btc_fee_content=0x7f110062;
	public static final int btc_info=0x7f110063;
	public static final int btc_send_success=0x7f110064;
	public static final int buy=0x7f110065;
	public static final int buy_rating=0x7f110066;
	public static final int buy_request=0x7f110067;
	public static final int buy_self_error=0x7f110068;
	public static final int buy_total_amount=0x7f110069;
	public static final int buy_total_count=0x7f11006a;
	public static final int buyer=0x7f11006b;
	public static final int buyer_objection_title=0x7f11006c;
	public static final int buyer_space=0x7f11006d;
	public static final int call_again=0x7f11006e;
	public static final int call_verify_phone=0x7f11006f;
	public static final int camera=0x7f110070;
	public static final int can_cancel=0x7f110071;
	public static final int can_fast_post_content=0x7f110072;
	public static final int can_fast_post_list_content=0x7f110073;
	public static final int can_not_fast_post_content=0x7f110074;
	public static final int can_not_find_buy=0x7f110075;
	public static final int can_not_follow_self=0x7f110076;
	public static final int cancel=0x7f110077;
	public static final int cancel_crypto_confirm=0x7f110078;
	public static final int cancel_crypto_success=0x7f110079;
	public static final int cancel_exchange=0x7f11007a;
	public static final int cancel_post=0x7f11007b;
	public static final int cancel_post_content=0x7f11007c;
	public static final int cancel_post_success=0x7f11007d;
	public static final int cancel_reason=0x7f11007e;
	public static final int cancel_reason_hint=0x7f11007f;
	public static final int cancel_trade=0x7f110080;
	/**
	 * cgp (0x0081) opens a run in which cgp_to_btc_input_hint (0x0082) and cgp_to_rmb (0x0083)
	 * come before cgp_token (0x0084). After the shared 'cgp_to', the '_' (0x5F) is lower than 'k'
	 * (0x6B).
	 */
	public static final int cgp=0x7f110081;
	public static final int cgp_to_btc_input_hint=0x7f110082;
	public static final int cgp_to_rmb=0x7f110083;
	public static final int cgp_token=0x7f110084;
	public static final int cgp_token_label=0x7f110085;
	public static final int cgp_trade=0x7f110086;
	/**
	 * The three character_counter_ entries take 0x0087, 0x0088 and 0x0089 in the order content,
	 * overflowed, pattern; after the shared prefix, the letters c, o and p decide it.
	 */
	public static final int character_counter_content_description=0x7f110087;
	public static final int character_counter_overflowed_content_description=0x7f110088;
	public static final int character_counter_pattern=0x7f110089;
	public static final int chat=0x7f11008a;
	public static final int chat_content=0x7f11008b;
	public static final int check_email_content=0x7f11008c;
	public static final int check_login_password=0x7f11008d;
	public static final int check_login_password_empty_error=0x7f11008e;
	public static final int check_login_password_error=0x7f11008f;
	public static final int check_password_empty_error=0x7f110090;
	public static final int check_password_error=0x7f110091;
	public static final int check_pin_empty_error=0x7f110092;
	public static final int check_pin_error=0x7f110093;
	public static final int chip_text=0x7f110094;
	public static final int chooser_image=0x7f110095;
	public static final int cleaner=0x7f110096;
	public static final int clear_text_end_icon_content_description=0x7f110097;
	public static final int clipboard_empty=0x7f110098;
	public static final int close=0x7f110099;
	public static final int close_app=0x7f11009a;
	public static final int close_app_content=0x7f11009b;
	public static final int close_mask=0x7f11009c;
	public static final int close_sleep_mode=0x7f11009d;
	/**
	 * Names with a library-style prefix are not kept apart from the others.
	 * com_crashlytics_android_build_id sits at 0x009e, after close_sleep_mode ('l' before 'o') and
	 * before come_from ('_' before 'e'), because only the name decides the number.
	 */
	public static final int com_crashlytics_android_build_id=0x7f11009e;
	public static final int come_from=0x7f11009f;
	public static final int complete_create_wallet=0x7f1100a0;
	public static final int complete_reset_password_content=0x7f1100a1;
	public static final int complete_reset_password_title=0x7f1100a2;
	/**
	 * These fields are constant variables, so they can serve as case labels in a switch on an int.
	 * Two labels with the same value would not compile, and the rising numbers keep every pair of
	 * labels distinct.
	 */
	public static final int confirm=0x7f1100a3;
	public static final int confirm_apply_withdraw_content=0x7f1100a4;
	public static final int confirm_apply_withdraw_title=0x7f1100a5;
	public static final int confirm_delete_notify_buy=0x7f1100a6;
	public static final int congrats=0x7f1100a7;
	public static final int content=0x7f1100a8;
	public static final int content_daily_pig=0x7f1100a9;
	public static final int content_pig=0x7f1100aa;
	public static final int copy_alipay_account=0x7f1100ab;
	public static final int copy_alipay_name=0x7f1100ac;
	public static final int copy_amount=0x7f1100ad;
	public static final int copy_bank=0x7f1100ae;
	public static final int copy_bank_account_name=0x7f1100af;
	public static final int copy_bank_name=0x7f1100b0;
	public static final int copy_crypto_amount=0x7f1100b1;
	public static final int copy_txid_to_clipboard=0x7f1100b2;
	public static final int copy_wallet_address=0x7f1100b3;
	public static final int copy_wechat_account=0x7f1100b4;
	public static final int copy_wechat_name=0x7f1100b5;
	public static final int count_down_back_hint=0x7f1100b6;
	public static final int country_code=0x7f1100b7;
	public static final int country_or_area=0x7f1100b8;
	public static final int create_wallet_and_accept_term=0x7f1100b9;
	public static final int crypto_attention_content=0x7f1100ba;
	public static final int crypto_attention_title=0x7f1100bb;
	public static final int crypto_cancel=0x7f1100bc;
	public static final int crypto_cancel_result=0x7f1100bd;
	public static final int crypto_deny_result=0x7f1100be;
	public static final int crypto_exchange=0x7f1100bf;
	public static final int crypto_expire=0x7f1100c0;
	public static final int crypto_expire_result=0x7f1100c1;
	public static final int crypto_finish=0x7f1100c2;
	public static final int crypto_finish_result=0x7f1100c3;
	public static final int crypto_handle_result=0x7f1100c4;
	public static final int crypto_input_hint=0x7f1100c5;
	public static final int crypto_receive_target_address=0x7f1100c6;
	public static final int crypto_replay_result=0x7f1100c7;
	public static final int crypto_report_content=0x7f1100c8;
	public static final int crypto_start=0x7f1100c9;
	public static final int currency_hint=0x7f1100ca;
	public static final int currency_value=0x7f1100cb;
	public static final int current_gcp_amount=0x7f1100cc;
	public static final int current_rate_is=0x7f1100cd;
	public static final int customer_processing=0x7f1100ce;
	public static final int customer_system=0x7f1100cf;
	public static final int date=0x7f1100d0;
	public static final int default_amount=0x7f1100d1;
	public static final int default_bank=0x7f1100d2;
	public static final int default_currency=0x7f1100d3;
	public static final int default_currency_title=0x7f1100d4;
	public static final int default_progress_content=0x7f1100d5;
	public static final int default_progress_title=0x7f1100d6;
	public static final int default_rmb=0x7f1100d7;
	public static final int delete=0x7f1100d8;
	public static final int delete_pay_way_content=0x7f1100d9;
	public static final int detail=0x7f1100da;
	public static final int done=0x7f1100db;
	public static final int edit=0x7f1100dc;
	public static final int edit_about_me=0x7f1100dd;
	public static final int edit_about_me_content=0x7f1100de;
	public static final int edit_nick_name=0x7f1100df;
	public static final int edit_nick_name_content=0x7f1100e0;
	public static final int edit_success=0x7f1100e1;
	public static final int email=0x7f1100e2;
	public static final int email_empty_error=0x7f1100e3;
	public static final int email_regex_error=0x7f1100e4;
	public static final int email_verify_sent=0x7f1100e5;
	public static final int empty_amount=0x7f1100e6;
	public static final int empty_date=0x7f1100e7;
	public static final int empty_time=0x7f1100e8;
	public static final int empty_wish_list_content=0x7f1100e9;
	public static final int empty_wish_list_title=0x7f1100ea;
	public static final int encode=0x7f1100eb;
	public static final int exchange_cgp=0x7f1100ec;
	public static final int exchange_fail=0x7f1100ed;
	public static final int exchange_procressing=0x7f1100ee;
	public static final int exchange_rate_error_content=0x7f1100ef;
	public static final int exchange_reward_content=0x7f1100f0;
	public static final int exchange_reward_to_avalible=0x7f1100f1;
	public static final int exchange_reward_you_want=0x7f1100f2;
	public static final int exchange_success=0x7f1100f3;
	public static final int exchange_to=0x7f1100f4;
	public static final int exchange_wallet=0x7f1100f5;
	public static final int fab_transformation_scrim_behavior=0x7f1100f6;
	public static final int fab_transformation_sheet_behavior=0x7f1100f7;
	public static final int fail=0x7f1100f8;
	public static final int fast_buy=0x7f1100f9;
	public static final int fast_post=0x7f1100fa;
	public static final int fee=0x7f1100fb;
	public static final int fee_rate_hint=0x7f1100fc;
	public static final int feedback_objection=0x7f1100fd;
	public static final int file_not_found=0x7f1100fe;
	public static final int final_objection_title=0x7f1100ff;
	public static final int find_sell=0x7f110100;
	public static final int finish_time=0x7f110101;
	/**
	 * follow (0x0102) and its follow_ names (0x0103–0x0105) come before followed (0x0106), since
	 * '_' is below 'e' at the seventh character.
	 */
	public static final int follow=0x7f110102;
	public static final int follow_list_empty_content=0x7f110103;
	public static final int follow_list_empty_title=0x7f110104;
	public static final int follow_search_hint=0x7f110105;
	public static final int followed=0x7f110106;
	public static final int forget_password=0x7f110107;
	public static final int forget_password_content=0x7f110108;
	public static final int forget_pin=0x7f110109;
	public static final int forget_pin_check=0x7f11010a;
	public static final int forget_pin_content=0x7f11010b;
	public static final int freeze_balance=0x7f11010c;
	public static final int from_my_wallet_content=0x7f11010d;
	public static final int has_call=0x7f11010e;
	public static final int have_wallet=0x7f11010f;
	public static final int helper=0x7f110110;
	public static final int hide_bottom_view_on_scroll_behavior=0x7f110111;
	public static final int hint_check_login_password=0x7f110112;
	public static final int hint_input_email=0x7f110113;
	public static final int hint_input_email_or_phone=0x7f110114;
	public static final int hint_input_password=0x7f110115;
	public static final int hint_search_keyword=0x7f110116;
	public static final int hint_setting_login_password=0x7f110117;
	public static final int hint_verify_phone=0x7f110118;
	public static final int hint_verify_phone_security=0x7f110119;
	public static final int history=0x7f11011a;
	public static final int home=0x7f11011b;
	public static final int i_want_buy=0x7f11011c;
	public static final int i_want_sell=0x7f11011d;
	public static final int i_want_sell_coin=0x7f11011e;
	public static final int icon_content_description=0x7f11011f;
	public static final int illegal_device=0x7f110120;
	public static final int illegal_device_content=0x7f110121;
	public static final int image=0x7f110122;
	public static final int image_description=0x7f110123;
	public static final int image_file_error=0x7f110124;
	public static final int image_select_limit=0x7f110125;
	public static final int image_selector_title=0x7f110126;
	/**
	 * in_day, in_hour, in_min and in_second take 0x0127 to 0x012a; the letters d, h, m and s
	 * happen to rise, so the order matches.
	 */
	public static final int in_day=0x7f110127;
	public static final int in_hour=0x7f110128;
	public static final int in_min=0x7f110129;
	public static final int in_second=0x7f11012a;
	public static final int income_and_expenditure=0x7f11012b;
	public static final int income_changed=0x7f11012c;
	public static final int input_again_new_password=0x7f11012d;
	public static final int input_again_new_pin_password=0x7f11012e;
	public static final int input_alipay_account=0x7f11012f;
	public static final int input_alipay_name=0x7f110130;
	public static final int input_alipay_pay_date=0x7f110131;
	public static final int input_amount=0x7f110132;
	public static final int input_bank_account_name=0x7f110133;
	public static final int input_name=0x7f110134;
	public static final int input_payment_code=0x7f110135;
	public static final int input_pin_content=0x7f110136;
	public static final int input_register_email=0x7f110137;
	public static final int input_wechat_account=0x7f110138;
	public static final int input_wechat_name=0x7f110139;
	public static final int is_fast_sell_title=0x7f11013a;
	/**
	 * is_otehr_title is used exactly as spelled. Any other spelling is a different identifier, so
	 * code written against this field would no longer compile if it were renamed.
	 */
	public static final int is_otehr_title=0x7f11013b;
	public static final int just=0x7f11013c;
	public static final int last_amount=0x7f11013d;
	public static final int login_error=0x7f11013e;
	public static final int login_password=0x7f11013f;
	public static final int login_password_empty_error=0x7f110140;
	public static final int login_password_regex_error=0x7f110141;
	public static final int login_sms_empty_error=0x7f110142;
	public static final int login_success=0x7f110143;
	public static final int logout=0x7f110144;
	public static final int logout_content=0x7f110145;
	public static final int lost_reward_error=0x7f110146;
	public static final int lost_reward_hint=0x7f110147;
	public static final int match_wish_trade=0x7f110148;
	public static final int max_length_of_float=0x7f110149;
	public static final int memo=0x7f11014a;
	public static final int memo_for_seller=0x7f11014b;
	public static final int memo_hint=0x7f11014c;
	public static final int message_for_seller=0x7f11014d;
	public static final int msg_error=0x7f11014e;
	public static final int msg_full_image=0x7f11014f;
	public static final int msg_loading_image=0x7f110150;
	public static final int msg_no_image=0x7f110151;
	public static final int msg_no_selected=0x7f110152;

	/**
	 * mtrl_chip_close_icon_content_description holds 0x7f110154, one above msg_permission, which
	 * is declared just below it. At this spot the values cannot be read off by counting
	 * declarations from the top.
	 */
	public static final int mtrl_chip_close_icon_content_description=0x7f110154;

	/**
	 * msg_permission holds the smaller value 0x7f110153 because the numbers follow name order: 's'
	 * sorts before 't' at the second character. Where a static final constant is declared in the
	 * class body has no effect on its value.
	 */
	public static final int msg_permission=0x7f110153;
	
	/**
	 * mtrl_picker_cancel continues the climb at 0x0155, so 0x0152 (msg_no_selected) through 0x0155
	 * stay contiguous despite the two swapped declarations above. Within the picker entries,
	 * mtrl_picker_header_ sorts ahead of mtrl_picker_range_ on 'h' against 'r'.
	 */
	public static final int mtrl_picker_cancel=0x7f110155;
	public static final int mtrl_picker_confirm=0x7f110156;
	public static final int mtrl_picker_header_prompt=0x7f110157;
	public static final int mtrl_picker_header_selected=0x7f110158;
	public static final int mtrl_picker_range_header_prompt=0x7f110159;
	public static final int mtrl_picker_range_header_selected=0x7f11015a;
	public static final int my=0x7f11015b;
	public static final int my_address_error=0x7f11015c;
	public static final int my_buy_trade=0x7f11015d;
	public static final int my_default_address=0x7f11015e;
	public static final int my_post=0x7f11015f;
	public static final int my_profile=0x7f110160;
	public static final int my_profile_preview=0x7f110161;
	public static final int my_sell_trade=0x7f110162;
	public static final int my_trade=0x7f110163;
	public static final int my_trade_account=0x7f110164;
	public static final int my_wallet=0x7f110165;
	public static final int new_cash_back=0x7f110166;
	public static final int new_login_password=0x7f110167;
	public static final int new_pin=0x7f110168;
	public static final int next_step=0x7f110169;
	public static final int nick_name=0x7f11016a;
	public static final int nick_name_empty_error=0x7f11016b;
	public static final int nick_name_hint=0x7f11016c;
	public static final int no_chat=0x7f11016d;
	public static final int no_data=0x7f11016e;
	public static final int no_match_title=0x7f11016f;
	public static final int no_thx=0x7f110170;
	public static final int no_trade_fee_hint=0x7f110171;
	public static final int no_wallet=0x7f110172;
	/**
	 * The no_ names (no_chat through no_wallet, 0x016d–0x0172) come before
	 * nofity_seller_your_account (0x0173), which comes before non_valid_qr_code (0x0174). After
	 * 'no', '_' sorts below 'f', and 'f' sorts below 'n'.
	 */
	public static final int nofity_seller_your_account=0x7f110173;
	public static final int non_valid_qr_code=0x7f110174;
	public static final int normal_wallet=0x7f110175;
	public static final int notification=0x7f110176;
	public static final int notify_has_been_pay=0x7f110177;
	public static final int notify_me_buy=0x7f110178;
	public static final int notify_pay=0x7f110179;
	public static final int notify_pay_hint=0x7f11017a;
	public static final int notify_seller=0x7f11017b;
	public static final int notify_seller_content=0x7f11017c;
	public static final int notify_seller_your=0x7f11017d;
	public static final int objection_close=0x7f11017e;
	public static final int objection_content=0x7f11017f;
	public static final int objection_customer_return_to_seller=0x7f110180;
	public static final int objection_customer_return_to_you=0x7f110181;
	public static final int objection_customer_send_to_buyer=0x7f110182;
	public static final int objection_customer_send_to_you=0x7f110183;
	public static final int objection_detail=0x7f110184;
	public static final int objection_limit_content=0x7f110185;
	public static final int objection_reply_content=0x7f110186;
	public static final int objection_turn_content=0x7f110187;
	public static final int obtain_cash_back=0x7f110188;
	/**
	 * obtain_cgp_cash_back_content_1 and _2 take 0x0189 and 0x018a. Single-digit suffixes sort
	 * like numbers, since '1' is 0x31 and '2' is 0x32.
	 */
	public static final int obtain_cgp_cash_back_content_1=0x7f110189;
	public static final int obtain_cgp_cash_back_content_2=0x7f11018a;
	public static final int old_login_password=0x7f11018b;
	public static final int old_password_empty_error=0x7f11018c;
	public static final int old_pin=0x7f11018d;
	public static final int on_sell=0x7f11018e;
	public static final int open_camera_error=0x7f11018f;
	public static final int open_download_url=0x7f110190;
	public static final int open_wallet=0x7f110191;
	public static final int order_amount=0x7f110192;
	public static final int order_deadline=0x7f110193;
	public static final int order_time=0x7f110194;
	public static final int other_crypto_content=0x7f110195;
	public static final int other_crypto_title=0x7f110196;
	public static final int over_balance=0x7f110197;
	public static final int password_empty_error=0x7f110198;
	public static final int password_hint=0x7f110199;
	public static final int password_toggle_content_description=0x7f11019a;
	public static final int paste=0x7f11019b;
	public static final int paste_from_clipboard=0x7f11019c;
	public static final int path_password_eye=0x7f11019d;
	public static final int path_password_eye_mask_strike_through=0x7f11019e;
	public static final int path_password_eye_mask_visible=0x7f11019f;
	public static final int path_password_strike_through=0x7f1101a0;
	public static final int pay_amount=0x7f1101a1;
	public static final int pay_date=0x7f1101a2;
	public static final int pay_way=0x7f1101a3;
	public static final int pay_way_account_hint=0x7f1101a4;
	public static final int pay_way_bank_hint=0x7f1101a5;
	public static final int pay_way_empty_content=0x7f1101a6;
	public static final int pay_way_empty_error=0x7f1101a7;
	public static final int pay_way_hint=0x7f1101a8;
	public static final int pay_way_qr_code_hint=0x7f1101a9;
	public static final int pay_way_title=0x7f1101aa;
	public static final int payment_code=0x7f1101ab;
	public static final int payment_date=0x7f1101ac;
	public static final int payment_object=0x7f1101ad;
	public static final int payment_token=0x7f1101ae;
	public static final int phone_call_content=0x7f1101af;
	public static final int phone_call_verify_error_content=0x7f1101b0;
	public static final int phone_call_verify_success_content=0x7f1101b1;
	public static final int phone_number=0x7f1101b2;
	public static final int phone_regex_error=0x7f1101b3;
	public static final int phone_verify_content=0x7f1101b4;
	public static final int phone_verify_sent=0x7f1101b5;
	public static final int pin=0x7f1101b6;
	public static final int pin_alert=0x7f1101b7;
	public static final int pin_empty_error=0x7f1101b8;
	public static final int pin_rule=0x7f1101b9;
	public static final int please_check_email=0x7f1101ba;
	public static final int please_input_address=0x7f1101bb;
	public static final int please_input_phone_or_email=0x7f1101bc;
	public static final int please_pay_soon=0x7f1101bd;
	public static final int please_wait_and_retry=0x7f1101be;
	public static final int post=0x7f1101bf;
	public static final int post_content=0x7f1101c0;
	public static final int post_count=0x7f1101c1;
	public static final int post_detail=0x7f1101c2;
	public static final int post_detail_content=0x7f1101c3;
	public static final int post_form_title=0x7f1101c4;
	public static final int post_id=0x7f1101c5;
	public static final int post_sell_confirm=0x7f1101c6;
	public static final int post_time=0x7f1101c7;
	public static final int post_title=0x7f1101c8;
	public static final int preview_sell_order=0x7f1101c9;
	public static final int processing=0x7f1101ca;
	/**
	 * processing (0x01ca) and procressing (0x01cb) are separate fields with separate values. They
	 * differ at the fifth character, 'e' against 'r', which also fixes their order. Both are plain
	 * ints, so the compiler cannot tell from the type which one a caller meant.
	 */
	public static final int procressing=0x7f1101cb;
	public static final int profile_hint=0x7f1101cc;
	public static final int profile_page_title=0x7f1101cd;
	public static final int push_open_content=0x7f1101ce;
	public static final int push_open_title=0x7f1101cf;
	public static final int put_request=0x7f1101d0;
	public static final int qr_scan=0x7f1101d1;
	public static final int quantity=0x7f1101d2;
	public static final int rate=0x7f1101d3;
	public static final int rating=0x7f1101d4;
	public static final int rating_hint=0x7f1101d5;
	public static final int rating_message=0x7f1101d6;
	public static final int rating_success=0x7f1101d7;
	public static final int re_apply_withdraw=0x7f1101d8;
	public static final int re_login=0x7f1101d9;
	public static final int real_amount=0x7f1101da;
	public static final int receive=0x7f1101db;
	public static final int receive_amount=0x7f1101dc;
	public static final int receive_coin=0x7f1101dd;
	public static final int receive_detail_title=0x7f1101de;
	public static final int receive_from=0x7f1101df;
	public static final int receive_rating=0x7f1101e0;
	public static final int receive_token=0x7f1101e1;
	public static final int receive_way=0x7f1101e2;
	public static final int receiver=0x7f1101e3;
	public static final int receiver_pay_way=0x7f1101e4;
	public static final int receiver_pay_way_account=0x7f1101e5;
	public static final int receiver_wallet=0x7f1101e6;
	public static final int refund_reward=0x7f1101e7;
	public static final int register_error_content=0x7f1101e8;
	public static final int register_error_title=0x7f1101e9;
	public static final int register_profile_title=0x7f1101ea;
	public static final int register_verify_email_title=0x7f1101eb;
	public static final int register_verify_phone_title=0x7f1101ec;
	public static final int remark=0x7f1101ed;
	public static final int remark_hint=0x7f1101ee;
	public static final int remember_account=0x7f1101ef;
	public static final int remove_board_item_content=0x7f1101f0;
	public static final int remove_board_item_title=0x7f1101f1;
	public static final int replay_objection_title=0x7f1101f2;
	public static final int reply_objection=0x7f1101f3;
	public static final int report_time=0x7f1101f4;
	public static final int report_txid=0x7f1101f5;
	public static final int report_txid_success=0x7f1101f6;
	public static final int resend_email_verify=0x7f1101f7;
	public static final int resend_password_delay=0x7f1101f8;
	public static final int resend_phone_verify=0x7f1101f9;
	public static final int resend_phone_verify_security=0x7f1101fa;
	public static final int resend_sms_verify=0x7f1101fb;
	public static final int reset_confirm=0x7f1101fc;
	public static final int reset_password=0x7f1101fd;
	public static final int reset_password_content=0x7f1101fe;
	public static final int reset_password_forget_hint=0x7f1101ff;
	public static final int reset_password_hint=0x7f110200;
	public static final int reset_pin=0x7f110201;
	public static final int reset_pin_error=0x7f110202;
	public static final int reset_pin_first_hint=0x7f110203;
	public static final int reset_pin_hint=0x7f110204;
	public static final int reset_pin_soon_hint=0x7f110205;
	public static final int reset_pin_success=0x7f110206;
	public static final int reson_for_cancel=0x7f110207;
	public static final int retry=0x7f110208;
	public static final int reward_amount=0x7f110209;
	public static final int reward_cgp_amount=0x7f11020a;
	public static final int reward_feedback_hint=0x7f11020b;
	public static final int reward_wallet=0x7f11020c;
	public static final int reward_wallet_hint=0x7f11020d;
	public static final int rmb=0x7f11020e;
	public static final int root_device=0x7f11020f;
	public static final int save=0x7f110210;
	public static final int save_change=0x7f110211;
	public static final int save_image=0x7f110212;
	public static final int save_to=0x7f110213;
	public static final int save_to_wallet=0x7f110214;
	public static final int scan_to_trade=0x7f110215;
	public static final int search=0x7f110216;
	public static final int search_booking=0x7f110217;
	public static final int search_booking_result=0x7f110218;
	public static final int search_menu_title=0x7f110219;
	public static final int search_title=0x7f11021a;
	public static final int select_bank=0x7f11021b;
	public static final int select_pay_way=0x7f11021c;
	public static final int select_token_range=0x7f11021d;
	public static final int sell=0x7f11021e;
	/**
	 * sell_alter_content_0 and sell_alter_content_1 (0x021f, 0x0220) stay in digit order because
	 * '0' (0x30) sorts before '1' (0x31). With suffixes of ten or more, '10' would sort before
	 * '2', and suffix order and value order would no longer agree.
	 */
	public static final int sell_alter_content_0=0x7f11021f;
	public static final int sell_alter_content_1=0x7f110220;
	public static final int sell_amount=0x7f110221;
	public static final int sell_amount_total=0x7f110222;
	public static final int sell_amount_unit=0x7f110223;
	public static final int sell_buy_confirm_alert_title=0x7f110224;
	public static final int sell_cgp_token=0x7f110225;
	public static final int sell_coin=0x7f110226;
	public static final int sell_complete_content=0x7f110227;
	public static final int sell_complete_title=0x7f110228;
	public static final int sell_count=0x7f110229;
	public static final int sell_order=0x7f11022a;
	public static final int sell_price=0x7f11022b;
	public static final int sell_rating=0x7f11022c;
	public static final int sell_token_empty_error=0x7f11022d;
	public static final int sell_token_total=0x7f11022e;
	public static final int sell_trade_detail=0x7f11022f;
	public static final int seller=0x7f110230;
	public static final int seller_memo=0x7f110231;
	public static final int seller_objection_title=0x7f110232;
	public static final int seller_phone=0x7f110233;
	public static final int seller_rating=0x7f110234;
	public static final int seller_space=0x7f110235;
	public static final int send=0x7f110236;
	public static final int send_coin=0x7f110237;
	public static final int send_detail_title=0x7f110238;
	public static final int send_objection_empty_error=0x7f110239;
	public static final int send_rating=0x7f11023a;
	public static final int send_reset_login_password=0x7f11023b;
	public static final int send_to=0x7f11023c;
	public static final int send_to_search=0x7f11023d;
	public static final int sender=0x7f11023e;
	public static final int sender_wallet=0x7f11023f;
	/**
	 * sent (0x0240) comes after sender (0x023e) and sender_wallet (0x023f). The words part at the
	 * fourth character, 'd' (0x64) against 't' (0x74), while send and its send_ forms take the
	 * earlier values from 0x0236.
	 */
	public static final int sent=0x7f110240;
	public static final int sent_reset_password_message=0x7f110241;
	public static final int server_error_message=0x7f110242;
	public static final int server_error_title=0x7f110243;
	public static final int server_stop_title=0x7f110244;
	public static final int setting_login_password=0x7f110245;
	public static final int setting_pay_way=0x7f110246;
	public static final int sleep_mode=0x7f110247;
	public static final int sleep_mode_content=0x7f110248;
	public static final int sleep_mode_hint=0x7f110249;
	public static final int sleep_mode_ing=0x7f11024a;
	public static final int sort=0x7f11024b;
	public static final int ssl_error_content=0x7f11024c;
	public static final int ssl_error_title=0x7f11024d;
	public static final int start_date=0x7f11024e;
	public static final int start_verify=0x7f11024f;
	public static final int status_bar_notification_info_overflow=0x7f110250;
	public static final int str_all_view=0x7f110251;
	public static final int success=0x7f110252;
	public static final int system_message=0x7f110253;
	public static final int system_notification=0x7f110254;
	public static final int system_support=0x7f110255;
	public static final int talk_to_seller_cancel_reason=0x7f110256;
	public static final int target=0x7f110257;
	public static final int target_from=0x7f110258;
	public static final int target_to=0x7f110259;
	public static final int tern=0x7f11025a;
	public static final int text_description=0x7f11025b;
	public static final int text_description_hint=0x7f11025c;
	public static final int time=0x7f11025d;
	/**
	 * title_daily_big (0x025e) sorts before title_pig (0x025f) on 'd' against 'p' after the shared
	 * 'title_'.
	 */
	public static final int title_daily_big=0x7f11025e;
	public static final int title_pig=0x7f11025f;

	/**
	 * to takes 0x0260, directly after title_pig at 0x025f: 'ti' sorts before 'to'. The empty line
	 * above has no effect on the numbering.
	 */
	public static final int to=0x7f110260;
	public static final int to_reset=0x7f110261;

	/**
	 * to_setting at 0x0262 follows to_reset without a gap despite the blank line between them. The
	 * whole group of to, to_reset, to_setting and to_trade_objection_detail comes before today,
	 * because after 'to' the '_' (0x5F) is lower than 'd' (0x64).
	 */
	public static final int to_setting=0x7f110262;
	public static final int to_trade_objection_detail=0x7f110263;
	public static final int today=0x7f110264;
	public static final int token_expire_content=0x7f110265;
	public static final int token_expire_title=0x7f110266;
	public static final int token_range_error=0x7f110267;
	public static final int total_amount=0x7f110268;
	public static final int total_asset_content=0x7f110269;
	public static final int total_asset_title=0x7f11026a;
	public static final int total_balance=0x7f11026b;
	public static final int trade=0x7f11026c;
	public static final int trade_account_hint=0x7f11026d;
	public static final int trade_action_cancel=0x7f11026e;
	public static final int trade_action_confirm_cancel=0x7f11026f;
	public static final int trade_action_pay=0x7f110270;
	public static final int trade_alert_pay=0x7f110271;
	public static final int trade_amount=0x7f110272;
	public static final int trade_board=0x7f110273;
	public static final int trade_buy=0x7f110274;
	public static final int trade_buyer_cancel=0x7f110275;
	public static final int trade_buyer_pay=0x7f110276;
	public static final int trade_buyer_pay_and_notify=0x7f110277;
	public static final int trade_buyer_rating=0x7f110278;
	public static final int trade_buyer_start=0x7f110279;
	public static final int trade_close=0x7f11027a;
	public static final int trade_complete=0x7f11027b;
	public static final int trade_confirm_cancel=0x7f11027c;
	public static final int trade_confirm_cancel_content=0x7f11027d;
	public static final int trade_create=0x7f11027e;
	public static final int trade_date=0x7f11027f;
	public static final int trade_finish=0x7f110280;
	public static final int trade_history=0x7f110281;
	public static final int trade_id=0x7f110282;
	public static final int trade_is_buyer_rating=0x7f110283;
	public static final int trade_is_seller_rating=0x7f110284;
	public static final int trade_my=0x7f110285;
	public static final int trade_notify=0x7f110286;
	public static final int trade_objection=0x7f110287;
	public static final int trade_objection_progress=0x7f110288;
	public static final int trade_rating_buyer=0x7f110289;
	public static final int trade_rating_seller=0x7f11028a;
	public static final int trade_sell=0x7f11028b;
	public static final int trade_seller_cancel_and_buyer_apply=0x7f11028c;
	public static final int trade_seller_cancel_and_waiting_buyer_cancel=0x7f11028d;
	public static final int trade_seller_cancel_and_waiting_you_cancel=0x7f11028e;
	public static final int trade_seller_cancel_and_you_apply=0x7f11028f;
	public static final int trade_seller_cancel_pay=0x7f110290;
	public static final int trade_seller_pay_complete=0x7f110291;
	public static final int trade_seller_pay_success=0x7f110292;
	public static final int trade_seller_rating=0x7f110293;
	public static final int trade_seller_start=0x7f110294;
	public static final int trade_send_coin_content=0x7f110295;
	public static final int trade_status=0x7f110296;
	public static final int trade_waiting_for_buyer_notify_pay=0x7f110297;
	public static final int trade_waiting_for_buyer_rating=0x7f110298;
	public static final int trade_waiting_for_seller_pay=0x7f110299;
	public static final int trade_waiting_for_seller_rating=0x7f11029a;
	public static final int trade_waiting_for_you_notify_pay=0x7f11029b;
	/**
	 * trade_wating_seller_rating (0x029c) lands after all the trade_waiting_ names rather than
	 * beside trade_waiting_for_seller_rating (0x029a). The names part right after 'trade_wa',
	 * where 'i' sorts before 't'.
	 */
	public static final int trade_wating_seller_rating=0x7f11029c;
	public static final int trade_you_cancel=0x7f11029d;
	public static final int trade_you_cancel_pay=0x7f11029e;
	public static final int trade_you_pay=0x7f11029f;
	public static final int trade_you_pay_complete=0x7f1102a0;
	public static final int trading=0x7f1102a1;
	public static final int transfer=0x7f1102a2;
	public static final int transfer_reward_success=0x7f1102a3;
	public static final int twd=0x7f1102a4;
	public static final int tx_id=0x7f1102a5;
	public static final int txid_not_valid=0x7f1102a6;
	/**
	 * un_follow_content (0x02a7) precedes undo (0x02a8) because '_' sorts below 'd' at the third
	 * character.
	 */
	public static final int un_follow_content=0x7f1102a7;
	public static final int undo=0x7f1102a8;
	public static final int unknow_error_message=0x7f1102a9;
	public static final int unvalid_device=0x7f1102aa;
	public static final int update=0x7f1102ab;
	public static final int update_change_content=0x7f1102ac;
	public static final int update_nick_success_content=0x7f1102ad;
	public static final int upload_receive_qr=0x7f1102ae;
	/**
	 * usd (0x02af) precedes user_trade_fee_hint (0x02b0) on 'd' against 'e' at the third
	 * character, so these two are neighbours only by spelling.
	 */
	public static final int usd=0x7f1102af;
	public static final int user_trade_fee_hint=0x7f1102b0;
	public static final int verify=0x7f1102b1;
	public static final int verify_email_content_2=0x7f1102b2;
	/**
	 * verify_phone_content_1 through _4 take 0x02b3 to 0x02b6; their single-digit suffixes keep
	 * code order and numeric order the same.
	 */
	public static final int verify_phone_content_1=0x7f1102b3;
	public static final int verify_phone_content_2=0x7f1102b4;
	public static final int verify_phone_content_3=0x7f1102b5;
	public static final int verify_phone_content_4=0x7f1102b6;
	public static final int verify_sms=0x7f1102b7;
	public static final int view_sell=0x7f1102b8;
	public static final int wait=0x7f1102b9;
	public static final int waiting_for_notification_content=0x7f1102ba;
	public static final int waiting_for_pay_countdown=0x7f1102bb;
	public static final int waiting_for_pay_hint=0x7f1102bc;
	public static final int waiting_report_objection_content1=0x7f1102bd;
	public static final int waiting_report_objection_content2=0x7f1102be;
	public static final int wallet_available_balance=0x7f1102bf;
	public static final int wallet_history=0x7f1102c0;
	public static final int wechat=0x7f1102c1;
	public static final int wechat_account=0x7f1102c2;
	public static final int wechat_account_hint=0x7f1102c3;
	public static final int wechat_name=0x7f1102c4;
	public static final int will_get=0x7f1102c5;
	public static final int will_send=0x7f1102c6;
	public static final int wish_list_title=0x7f1102c7;
	public static final int withdraw_cancel=0x7f1102c8;
	public static final int withdraw_cgp=0x7f1102c9;
	public static final int withdraw_done=0x7f1102ca;
	public static final int withdraw_fee_content=0x7f1102cb;
	public static final int withdraw_input_hint=0x7f1102cc;
	public static final int withdraw_processing=0x7f1102cd;
	public static final int withdraw_refund=0x7f1102ce;
	public static final int withdraw_review=0x7f1102cf;
	public static final int withdraw_target_address=0x7f1102d0;
	/**
	 * yesterday (0x02d1) opens the y group ahead of you because 'e' sorts before 'o'. you (0x02d2)
	 * and you_objection_title (0x02d3) precede the your_ names because '_' is below 'r'.
	 */
	public static final int yesterday=0x7f1102d1;
	public static final int you=0x7f1102d2;
	public static final int you_objection_title=0x7f1102d3;
	public static final int your_btc_wallet_address=0x7f1102d4;
	public static final int your_memo=0x7f1102d5;
	public static final int your_rating=0x7f1102d6;
	/**
	 * your_wallet_address closes the table at 0x7f1102d7, offset 727, decimal 2131820544 + 727 =
	 * 2131821271. It is last because after 'your_' the letter 'w' outranks 'b', 'm' and 'r'. The
	 * next unused value in this block is 0x7f1102d8.
	 */
	public static final int your_wallet_address=0x7f1102d7;
}
