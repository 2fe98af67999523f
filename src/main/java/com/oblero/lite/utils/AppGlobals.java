/*
 * Holds shared constants as public static final fields: string keys for values such as tokens,
 * session data, badge counts and employee details, integer codes for themes, list kinds, moods,
 * request types, question styles and review limits, and folder names and a database name and
 * version. It keeps no state and has no methods. Every field is a compile-time constant, so
 * classes that read one inline its value when they are compiled, and a changed value reaches a
 * class only once that class is recompiled.
 */
package com.oblero.lite.utils;

public class AppGlobals {

    public static final String CUSTOM_URL = "CUSTOM_URL";

    /**
     * Theme ids run from 0 to 3 with no gaps, so a new theme would take 4.
     */
    public static final int THEME_CERELLO = 0;
    public static final int THEME_BLUE = 1;
    public static final int THEME_RED = 2;
    public static final int THEME_GREEN = 3;



    public static final String THEME_ID="THEME_ID";



    public static final String AUTH_TOKEN = "AUTH_TOKEN";
    public static final String USER_SESSION = "USER_SESSION";
    public static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";

    /**
     * This is a fixed boolean flag, not a key. Code that branches on it has the outcome settled
     * when it is compiled and cannot switch at run time.
     */
    public static final boolean isIntroEnabled = false;

    public static final String DATABASE_NAME = "empresslite.db";
    public static final int DATABASE_VERSION = 1;

    public static final String BASE_URL_CV_BANK= "BASE_URL_CANDIDATE";


    public static final String BADGE_COUNT = "BADGE_COUNT";

    public static final String BADGE_ANNOUNCEMENT= "BADGE_ANNOUNCEMENT";
    public static final String BADGE_SURVEY = "BADGE_SURVEY";
    public static final String BADGE_TASK= "BADGE_TASK";
    public static final String BADGE_CONFIRMATION = "BADGE_CONFIRMATION";
    public static final String BADGE_LEAVE_APPROVAL= "BADGE_LEAVE_APPROVAL";
    public static final String BADGE_UPCOMING = "BADGE_UPCOMING";


    public static final String IS_SHOW_SEARCH_INTRO= "IS_SHOW_SEARCH_INTRO";


    /**
     * EMPLOYEE_SETTINGS_PREF holds a string without the suffix in its own name, so refer to the
     * constant rather than retyping a name.
     */
    public static final String EMPLOYEE_SETTINGS_PREF = "EMPLOYEE_SETTINGS";
    public static final String EMPLOYEE_LOGGEDIN_PREF = "EMPLOYEE_LOGGEDIN_PREF";
    public static final String THEME_PREFERENCE = "THEME_PREFERENCE";


    public static final String EMPLOYEE_NAME = "EMPLOYEE_NAME";
    public static final String EMPLOYEE_DESIGNATION = "EMPLOYEE_DESIGNATION";
    public static final String EMPLOYEE_PROFILE_IMAGE = "EMPLOYEE_PROFILE_IMAGE";
    public static final String COMPANY_LOGO_URL = "COMPANY_LOGO_URL";


    public static final String ASSEMBLY_ID = "ASSEMBLY_ID";
    public static final String HR_RECORD_ID = "HR_RECORD_ID";
    public static final String EMPLOYEE_EXTENSION = "EMPLOYEE_EXTENSION";
    public static final String EMPLOYEE_MOBILE = "EMPLOYEE_MOBILE";
    public static final String RSM_REGION_ID = "RSM_REGION_ID";
    public static final String IS_SOCIAL_LOG_IN = "IS_SOCIAL_LOG_IN";





    public static final String IS_LOGGED_IN = "_LOGGED_IN";
    public static final String FEEDBACK_DATE = "FEEDBACK_DATE";
    public static final String IS_SCHEDULER_RUNNING ="IS_SCHEDULER_RUNNING";
    public static final String COMPANY_KEY = "COMPANY_KEY";
    /**
     * CLIENT_ASSEMBLY_ID carries the same string as ASSEMBLY_ID, so both constants address one
     * key, and a write through either replaces the value seen through the other.
     */
    public static final String CLIENT_ASSEMBLY_ID = "ASSEMBLY_ID";
    public static final String COMPANY_LOGO_NAME = "CompanyLogo";
    public static final String EMPLOYEE_ID = "EMPLOYEE_ID";
    public static final String EMPLOYEE_REGISTRATION_STATUS = "EMPLOYEE_REGISTRATION_STATUS";




    /**
     * Integer codes are unique only within their own group. EDUCATION_LIST and SEARCH_LIST are
     * both 1, and 1 also tags DAILY_MOOD, HAPPY_MOOD and ATTENDANCE_ADJUSTMENT, so a code means
     * something only together with the group that chose it.
     */
    public static final int EDUCATION_LIST = 1;
    public static final int NOMINEE_LIST = 3;
    public static final int SEARCH_LIST = 1;
    public static final int SUBORDINATE_LIST = 2;
    public static final int DAILY_MOOD = 1;
    public static final int WEEKLY_MOOD = 2;
    public static final int HAPPY_MOOD = 1;
    public static final int USUAL_MOOD = 2;
    public static final int SAD_MOOD = 3;
    public static final int ATTENDANCE_ADJUSTMENT = 1;
    public static final int SHORT_LEAVE = 2;
    public static final int OUTSTATION_MOVEMENT = 3;
    public static final int OUTSTATION_ONSITE_CLIENT = 4;
    public static final int LEAVE = 5;
    public static final int CPL = 6;
    public static final int MAX_PASSENGER_LIMIT = 10;

    public static final int PERFORMANCE_EMPLOYEE_LIST = 3;

    public static final int CHILDREN_LIST = 2;



    public static final String WEEKLY_FEEDBACK_DATE = "WEEKLY_FEEDBACK_DATE";
    public static final String WEEKLY_FEEDBACK_WORK = "WEEKLY_FEEDBACK_WORK";
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int SEQUENTIAL = 3;
    public static final int RADIO_BUTTON = 1;
    public static final int FREE_TEXT = 2;
    public static final int SAVE_OR_EDIT_CRITICAL = 1;
    public static final int DELETE_CRITICAL = 2;
    public static final String ENCRYPTION_TOKEN = "ENCRYPTION_TOKEN";

    public static final String PAYSLIP_FOLDER = "Payslip";
    public static final String INCOME_TAX_COMPUTATION_SHEET_FOLDER = "Income_Tax";
    public static final String TAX_CERTIFICATE = "Tax_Certificate";

    public static final String VOICE_COMMENT_FOLDER = "Voice_Comments";
    public static final String MAIN_FOLDER = "Empress_Lite";
    public static final String IMAGE_FOLDER = "Images";

    /**
     * The path ends in an open query parameter, so an id is appended straight after it; for
     * example, id 42 is placed right after the equals sign.
     */
    public static final String CV_IMAGE_ENDPOINT = "/jobs/GetFileById?id=";


    public final static String EMPRESS_BASE_URL_FIRST = "http://app.hrportal.example";
    public final static String EMPRESS_BASE_URL_SECOUND = "http://203.0.113.10:9867";


    /**
     * In ascending order the limits are NO 0, POOR 15, AVERAGE 25, GOOD 35 and VERY_GOOD 45. The
     * declaration order differs, so keep the value order when adding a level.
     */
    public static final int AVERAGE_REVIEW_LIMIT = 25;
    public static final int POOR_REVIEW_LIMIT = 15;
    public static final int GOOD_REVIEW_LIMIT = 35;
    public static final int VERY_GOOD_REVIEW_LIMIT = 45;
    public static final int NO_REVIEW_LIMIT = 0;

}
