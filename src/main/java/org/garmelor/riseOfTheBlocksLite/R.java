package org.garmelor.riseOfTheBlocksLite;

public final class R {
    public static final class array {
        public static final int language_locales=0x7f060003;
        public static final int language_names=0x7f060002;
        public static final int payment_rules=0x7f060000;
        public static final int payment_rules_values=0x7f060001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int background_end_color=0x7f070003;
        public static final int background_start_color=0x7f070002;
        public static final int border_color=0x7f070000;
        public static final int primary_foreground_color=0x7f070001;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int block_1=0x7f020001;
        public static final int block_2=0x7f020002;
        public static final int block_3=0x7f020003;
        public static final int block_4=0x7f020004;
        public static final int block_5=0x7f020005;
        public static final int block_6=0x7f020006;
        public static final int brick_0=0x7f020007;
        public static final int brick_1=0x7f020008;
        public static final int chat_button=0x7f020009;
        public static final int client_button=0x7f02000a;
        public static final int close=0x7f02000b;
        public static final int container=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int line=0x7f02000e;
        public static final int menu_button=0x7f02000f;
        public static final int play_button=0x7f020010;
        public static final int preferences_button=0x7f020011;
        public static final int rounded_box=0x7f020012;
        public static final int server_button=0x7f020013;
        public static final int t1p1=0x7f020014;
        public static final int t1p2=0x7f020015;
        public static final int t1p3=0x7f020016;
        public static final int t1p4=0x7f020017;
        public static final int t1p5=0x7f020018;
        public static final int t1p6=0x7f020019;
        public static final int t1p7=0x7f02001a;
    }
    public static final class id {
        public static final int BTBackButton=0x7f0a001e;
        public static final int BTStartClientButton=0x7f0a001d;
        public static final int BTStartServerButton=0x7f0a001c;
        public static final int BTSubMenu=0x7f0a001b;
        public static final int ClientLobbyChatLog=0x7f0a0001;
        public static final int ClientLobbyChatLogScroller=0x7f0a0000;
        public static final int ClientLobbyConnectSendButton=0x7f0a0003;
        public static final int ClientLobbyMessageInput=0x7f0a0002;
        public static final int ClientLobbyReadyButton=0x7f0a0004;
        public static final int ExitButton=0x7f0a0011;
        public static final int InfoBackButton=0x7f0a0022;
        public static final int InfoButton=0x7f0a0010;
        public static final int InfoCreditsButton=0x7f0a0020;
        public static final int InfoSubMenu=0x7f0a001f;
        public static final int InfoTutorialButton=0x7f0a0021;
        public static final int MainMenuBTButton=0x7f0a0015;
        public static final int MainMenuOnePlayerButton=0x7f0a000d;
        public static final int MainMenuOnlineButton=0x7f0a0014;
        public static final int MainMenuPreferencesButton=0x7f0a000f;
        public static final int MainMenuPuzzleMenuButton=0x7f0a000e;
        public static final int OnePlayerBackButton=0x7f0a0016;
        public static final int OnePlayerPuzzleButton=0x7f0a0024;
        public static final int OnePlayerResetPuzzleButton=0x7f0a0025;
        public static final int OnePlayerSubMenu=0x7f0a0012;
        public static final int OnePlayerVsButton=0x7f0a0013;
        public static final int OnlineBackButton=0x7f0a001a;
        public static final int OnlineStartClientButton=0x7f0a0019;
        public static final int OnlineStartServerButton=0x7f0a0018;
        public static final int OnlineSubMenu=0x7f0a0017;
        public static final int PuzzleBackButton=0x7f0a0026;
        public static final int PuzzleSubMenu=0x7f0a0023;
        public static final int ServerLobbyChatLog=0x7f0a0030;
        public static final int ServerLobbyChatLogScroller=0x7f0a002f;
        public static final int ServerLobbyMessageInput=0x7f0a0031;
        public static final int ServerLobbyPreferencesButton=0x7f0a0033;
        public static final int ServerLobbyReadyButton=0x7f0a0034;
        public static final int ServerLobbySendButton=0x7f0a0032;
        public static final int adsButtonImage=0x7f0a0029;
        public static final int adsParentLayout=0x7f0a0027;
        public static final int adsViewFlipper=0x7f0a002a;
        public static final int button_scan=0x7f0a000b;
        public static final int closeButton=0x7f0a0005;
        public static final int creditsBodyText=0x7f0a0006;
        public static final int gallery_item=0x7f0a0037;
        public static final int gameLayout=0x7f0a0028;
        public static final int menuFlipper=0x7f0a000c;
        public static final int new_devices=0x7f0a000a;
        public static final int paired_devices=0x7f0a0008;
        public static final int seekBarPrefBarContainer=0x7f0a002e;
        public static final int seekBarPrefUnitsLeft=0x7f0a002d;
        public static final int seekBarPrefUnitsRight=0x7f0a002b;
        public static final int seekBarPrefValue=0x7f0a002c;
        public static final int titleText=0x7f0a0035;
        public static final int title_new_devices=0x7f0a0009;
        public static final int title_paired_devices=0x7f0a0007;
        public static final int tutorial=0x7f0a0036;
        public static final int tutorialPageImage=0x7f0a0038;
        public static final int tutorialPageText=0x7f0a0039;
    }
    public static final class layout {
        public static final int client_lobby=0x7f030000;
        public static final int credits=0x7f030001;
        public static final int device_list=0x7f030002;
        public static final int device_name=0x7f030003;
        public static final int main=0x7f030004;
        public static final int puzzle_game=0x7f030005;
        public static final int seek_bar_preference=0x7f030006;
        public static final int server_lobby=0x7f030007;
        public static final int tutorial=0x7f030008;
        public static final int tutorial_page=0x7f030009;
        public static final int vs_game=0x7f03000a;
        public static final int vs_online_game=0x7f03000b;
    }
    public static final class raw {
        public static final int bgf=0x7f050000;
        public static final int button=0x7f050001;
        public static final int cardflip=0x7f050002;
        public static final int fail=0x7f050003;
        public static final int win=0x7f050004;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int bt_no_paired_devices=0x7f08003c;
        public static final int bt_no_scan_devices=0x7f08003a;
        public static final int bt_not_available_label=0x7f08003d;
        public static final int bt_other_devices=0x7f080038;
        public static final int bt_paired_devices=0x7f080037;
        public static final int bt_scan_for_devices=0x7f080039;
        public static final int bt_scanning_for_devices=0x7f08003b;
        public static final int bt_select_device=0x7f080036;
        public static final int credits_body=0x7f08001c;
        public static final int credits_title=0x7f08001b;
        public static final int game_loser_label=0x7f08003f;
        public static final int game_over_label=0x7f08001a;
        public static final int game_winner_label=0x7f08003e;
        public static final int go_pro_label=0x7f080012;
        public static final int last_label=0x7f080014;
        public static final int lobby_send_button=0x7f080030;
        public static final int main_menu_about_button=0x7f080007;
        public static final int main_menu_back_button=0x7f080004;
        public static final int main_menu_bluetooth_button=0x7f080009;
        public static final int main_menu_connect_server_button=0x7f08000c;
        public static final int main_menu_exit_button=0x7f080005;
        public static final int main_menu_first_time_prepare_label=0x7f080011;
        public static final int main_menu_help_button=0x7f080006;
        public static final int main_menu_online_button=0x7f08000a;
        public static final int main_menu_play_button=0x7f080001;
        public static final int main_menu_puzzle_button=0x7f080002;
        public static final int main_menu_restart_confirm_label=0x7f08000e;
        public static final int main_menu_restart_confirm_loading_label=0x7f080010;
        public static final int main_menu_restart_confirm_subtitle_label=0x7f08000f;
        public static final int main_menu_restart_puzzle_button=0x7f080003;
        public static final int main_menu_server_address_label=0x7f08000d;
        public static final int main_menu_settings_button=0x7f080008;
        public static final int main_menu_start_server_button=0x7f08000b;
        public static final int moves_label=0x7f080017;
        public static final int other_category=0x7f08001f;
        public static final int play_again_label=0x7f080019;
        public static final int player_2_name_default=0x7f080023;
        public static final int player_name_default=0x7f080022;
        public static final int player_name_description_pref=0x7f080021;
        public static final int player_name_pref=0x7f080020;
        public static final int player_says_label=0x7f080025;
        public static final int remote_player_name_default=0x7f080024;
        public static final int score_label=0x7f080016;
        public static final int select_language=0x7f08001d;
        public static final int select_language_description=0x7f08001e;
        public static final int socket_client_not_connected_label=0x7f08002f;
        public static final int socket_connected_to_label=0x7f08002a;
        public static final int socket_connecting_to_server_label=0x7f080029;
        public static final int socket_error_disconnecting_label=0x7f080028;
        public static final int socket_port_description_pref=0x7f080027;
        public static final int socket_port_pref=0x7f080026;
        public static final int socket_server_connection_accepted_label=0x7f08002e;
        public static final int socket_server_connection_created_label=0x7f08002c;
        public static final int socket_server_not_found_label=0x7f08002b;
        public static final int socket_server_waiting_incoming_connections_label=0x7f08002d;
        public static final int sound_preferences_effects_label=0x7f080034;
        public static final int sound_preferences_effects_volume_label=0x7f080035;
        public static final int sound_preferences_music_label=0x7f080032;
        public static final int sound_preferences_music_volume_label=0x7f080033;
        public static final int sound_preferences_title_label=0x7f080031;
        public static final int stage_label=0x7f080013;
        public static final int t1p0=0x7f080041;
        public static final int t1p1=0x7f080042;
        public static final int t1p2=0x7f080043;
        public static final int t1p3=0x7f080044;
        public static final int t1p4=0x7f080045;
        public static final int t1p5=0x7f080046;
        public static final int t1p6=0x7f080047;
        public static final int t1p7=0x7f080048;
        public static final int time_label=0x7f080015;
        public static final int try_again_label=0x7f080018;
        public static final int tutorial_label=0x7f080040;
    }
    public static final class style {
        public static final int PreferenceListHeader=0x7f090001;
        public static final int Theme_CustomPreferences=0x7f090002;
        public static final int Theme_riseOfTheBlocks=0x7f090000;
        public static final int menuContainer=0x7f090003;
        public static final int menuItem=0x7f090004;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
