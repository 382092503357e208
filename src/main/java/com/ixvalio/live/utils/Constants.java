package com.ixvalio.live.utils;

/**
 * Holds app-wide string keys, server paths, link addresses and a few mutable flags. Nested classes
 * group endpoint paths, deep links and network field names, and the top-level fields serve as
 * shared keys and action names. Among the non-final statics, DEBUG decides canLog,
 * STATUS_CODE_ZERO is the pad digit that formatAmountString appends, and changing is the re-entry
 * flag that CustomWatcher sets and clears.
 */
public class Constants {

    /**
     * Reads DEBUG on each call, so a runtime assignment to DEBUG changes what later calls return.
     */
    public static boolean canLog() {
        return DEBUG;
    }

    /**
     * Relative server paths, and several share a value: GET_QUIZ_LIST and GET_QUIZ_DATA are both
     * "quiz", FINAL_SUBMISSION and GET_WINNER_LIST are both "quiz_final_data", and UPDATE_LANGUAGE
     * and UPDATE_USER_DETAIL are both "updateUserDetail".
     */
    public static class EndPoints {

        public static final String SESSION = "countLauncher";
        public static final String MASTER_DATA = "master_data";
        public static final String ADD_USER = "register";
        public static final String OTP_VERIFY = "verify";
        public static final String VERSION_SUPPORT = "getAppVersionList";

        public static final String ADDREWARDCOINS = "addRewardCoins";
        public static final String TRANSFER = "redeem";
        public static final String MATCH_SCORE = "matches/score";
        /**
         * Paths ending in a slash, such as this one, RECORD_ANSWER and LANGUAGE, leave room for a
         * further segment to be appended.
         */
        public static final String LOAD_SLOT = "question_sets/";
        public static final String USER_JOIN = "user_quiz/join";
        public static final String USER_UN_JOIN = "user_quiz/un_join";
        public static final String ON_LIFE_DEDUCT = "user_quiz/saveQuizUserLife";
        public static final String Update_Profile = "update";
        public static final String WALLET_DATA = "walletDetails";
        public static final String UPDATE_LANGUAGE = "updateUserDetail";
        public static final String TIME_NOW = "now";
        public static final String GET_QUIZ_LIST = "quiz";
        public static final String PRIZE_MATRIX = "prize_matrix";
        /**
         * The braced segment is a placeholder to be filled with a value on each call, as {matchId}
         * is in ANSWER_STATS.
         */
        public static final String IS_QUIZ_DELETED = "quiz/deleted/{quizId}";
        public static final String GET_QUIZ_DATA = "quiz";
        public static final String RECORD_ANSWER = "answer/";
        public static final String ANSWER_STATS = "answer/stats/{matchId}";
        public static final String FINAL_SUBMISSION = "quiz_final_data";
        public static final String GET_RESULT_LIST = "quiz/quizResults";
        public static final String GET_MY_ANSWER = "answer/getUserAnswers";
        public static final String GET_WINNER_LIST = "quiz_final_data";
        public static final String GET_COIN_DETAIL = "getCoinWalletDetails";
        public static final String MOST_RECENT = "rank/mostRecent";
        public static final String ALL_TIME_RANK = "rank/all";
        public static final String SAVE_FEEDBACK = "saveFeedback";
        public static final String RESULT = "rank/result";
        public static final String SINGLE_SUBMISSION = "quiz_answer";
        public static final String WALLET_TRANSACTION = "getWalletDetailData";
        public static final String LANGUAGE = "language/";
        public static final String UPDATE_USER_DETAIL = "updateUserDetail";
        public static final String MATCH_SCORE_SCHEDULE = "matches/schedule";
        public static final String LIVE_RANK = "rank";
        public static final String ANSWERS = "getCorrectAnswers";
        public static final String LOAD_MATCH = "matches";
    }

    /**
     * Complete link addresses, scheme included; the last two use a different host from the first
     * three.
     */
    public static class DeepLinks {
        public static final String SCREEN_PLAY_NOW = "http://quizapp.example/playnow";
        public static final String SCREEN_CHECK_BALANCE = "http://quizapp.example/checkbalance";
        public static final String SCREEN_INVITE = "http://quizapp.example/invite";
        public static final String SCREEN_CLAIM_REF = "http://short.example/ref";
        public static final String SCREEN_CLAIM_WINNING = "http://short.example/winner";

    }

    /**
     * Not final: formatAmountString appends it to pad a single decimal digit, so reassigning it
     * changes every amount formatted afterwards.
     */
    public static String STATUS_CODE_ZERO = "0";

    /**
     * Not final and true as declared, so canLog returns true unless code assigns false.
     */
    public static boolean DEBUG = true;

    /**
     * Field names for request and response data. USERID and USER_ID differ only in case, and
     * MOBILE and MOBILENO are separate keys, so the two in each pair are not interchangeable.
     */
    public static class NetworkConstant {
        public static final String DATA = "data";
        public static final String FILE = "file";
        public static final String MOBILE = "mobile";
        public static final String REASON = "reason";
        public static final String OTP_SENT = "OTP Sent";
        public static final String COIN = "coins";
        public static final String USERID = "userid";
        public static final String USER_ID = "userId";
        public static final String AMOUNT = "amount";
        public static final String MOBILENO = "mobileno";
    }

    /**
     * The sport constants hold capitalised names, while most others are identifier-style strings;
     * a key is only a plain string, so its reader and its writer must use the same constant to
     * agree.
     */
    public static final String ACTION_COIN_REFRESH = "Action_coin_refresh";
    public static final String F1 = "F1";
    public static final String CRICKET = "Cricket";
    public static final String TENNIS = "Tennis";
    public static final String FOOTBALL = "Football";
    public static final String KABADDI = "Kabaddi";
    public static final String RULE_DONE = "Rule_DONE";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String SPORT_TYPE = "SPORT_TYPE";
    public static final String IS_FCM_UPDATED = "fcm_updated";
    public static final String NOTIFICATION_MATCH_PRE = "notification_match_pre";
    public static final String NOTIFICATION_MATCH_LIVE = "notification_match_live";
    public static final String FINISH_RECEIVER = "com.ixvalio.activities.finishActivity";
    public static final String LETS_START = "lets_start";
    public static final String MATCH_PARCE = "match_parce";
    public static final String RANK = "RANK";
    public static final String TOTAL_RANK = "total_ranks";
    public static final String LOADED_ANSWERS = "loaded_answers";
    public static final String PLEASE_WAIT = "Please Wait...";
    public static final String INCOMPLETE_MATCHES = "not_yet_played";
    public static final String QUIZ_PRIZE_MONEY = "quiz_prize_money";
    public static final String ACTION_NO_INTERNET_CONNECTION = "action.no_internet_connection";
    public static final String LIVE_NOW = "live_now";
    public static final String REDIRECT_QUIZ = "redirect_quiz";
    public static final String SIGNUP = "signup";
    public static final String SIGNUP_DATA = "signup_data";
    public static final String WALLET_STR = "wallet_str";
    public static final String ACTION_QUIZ_ALARM = "action_quiz_alarm";
    public static final String QUIZ_ID = "alarm_QUIZ_ID";
    /**
     * Not final, unlike its neighbours, so its value can be reassigned at runtime.
     */
    public static String REWARDED_VIDEO_WATCHED = "rewarded_video";
    public static final String LANGUAGE_CHANGED = "lan_changed";

    /**
     * QuePref and Screen are also non-final strings.
     */
    public static String QuePref = "Question";
    public static String Screen = "Notification_Screen";
    /**
     * Set by CustomWatcher before it rewrites a field and reset to false at the end of each
     * afterTextChanged; because it is static, every watcher instance shares it.
     */
    public static boolean changing = false;
    /**
     * Preference key under which googleAdId stores the advertising id.
     */
    public static final String GOOGLE_ID = "gaid_google";
    /**
     * inviteFriend and inviteFriends are separate values that differ only by the final s.
     */
    public static final String dashboard = "dashboard";
    public static final String myAccount = "myAccount";
    public static final String inviteFriend = "inviteFriend";
    public static final String paytmWinning = "paytmWinning";
    public static final String gamerules = "gamerules";
    public static final String inviteFriends = "inviteFriends";
}
