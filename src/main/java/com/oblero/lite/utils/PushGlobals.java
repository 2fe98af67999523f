/*
 * Defines the integer codes that tag push-notification kinds, together with a string key and two
 * action codes. Every push code is a distinct positive number, and the two action codes are
 * negative, so an action can never be mistaken for a push type. No state or methods are kept here.
 */
package com.oblero.lite.utils;

public class PushGlobals {
    public final static String IS_PUSH = "IS_PUSH";

    /**
     * The action codes sit far below zero, at -100 and -101, apart from the push range that starts
     * at 1.
     */
    public final static int ACTION_OPEN_SPLASH=-100;
    public final static int ACTION_WEEKLY_FEEDBACK=-101;

    public final static int PUSH_MESSAGE=1;

    public final static int PUSH_LEAVE=2;
    public final static int PUSH_DAY_OFF=3;
    public final static int PUSH_VEHICLE_REQUISITION=4;
    public final static int PUSH_ATTENDANCE_ADJUSTMENT=5;
    public final static int PUSH_OUTSTATION=6;
    public final static int PUSH_MOVEMENT=7;

    public final static int PUSH_BIRTHDAY_WISH=8;
    public final static int PUSH_EID_FESTIVAL_WISH=9;
    public final static int PUSH_DURGA_PUJA_WISH=10;
    public final static int PUSH_BUDDHA_PURNIMA_WISH=11;
    public final static int PUSH_NEW_YEAR_WISH=12;
    public final static int PUSH_BANGLA_NOBOBORSHO_WISH=13;
    public final static int PUSH_CONFIRMATION_REMINDER=14;
    public final static int PUSH_HR_REMINDER=15;
    public final static int PUSH_MARRIAGE_DAY_WISH=16;
    public final static int PUSH_ABSENT_REMINDER=17;
    public final static int PUSH_LATE_PRESENT_REMINDER=18;
    public final static int PUSH_ATTENDANCE_SUMMARY_REMINDER=19;
    public final static int PUSH_EARLY_EXIT_REMINDER=20;
    public final static int PUSH_OUT_PUNCH_MISSING_REMINDER=21;
    public final static int PUSH_DRIVING_LICENCE_EXPIRY_REMINDER=22;
    public final static int PUSH_VEHICLE_FITNESS_EXPIRY_REMINDER=23;
    public final static int PUSH_VEHICLE_INSURANCE_EXPIRY_REMINDER=24;
    public final static int PUSH_VEHICLE_TAX_EXPIRY_REMINDER=25;
    public final static int PUSH_RETIREMENT_REMINDER=26;

    /**
     * The numbering is not contiguous: 29 is skipped, and the codes resume at 30 after 28.
     */
    public final static int PUSH_CONTACT_END_REMINDER=27;
    public final static int PUSH_PENDING_LEAVE_APPROVAL_REMINDER=28;
    public final static int PUSH_BUDGETING=30;
    public final static int PUSH_ABSENT_SUMMERY_REMINDER=31;
    public final static int PUSH_LATE_SUMMERY_REMINDER=32;
    public final static int PUSH_EARLY_EXIT_SUMMERY_REMINDER=33;
    public final static int PUSH_RECRUITMENT_MANPOWER_PLANNING=34;
    public final static int PUSH_RECRUITMENT_MANPOWER_REQUISITION=35;
    public final static int PUSH_COMPENSATORY_LEAVE_CERTIFICATE=36;
    public final static int PUSH_BUDDY_TRACKER=37;

    /**
     * From 41 on, the codes are sparse (41, 43, 44, 46 to 51), and 46 is declared after 48. Check
     * every existing value before taking a new number, rather than counting up from the last line.
     */
    public final static int PUSH_APPLICANT_ENTRY_FORM=41;
    public final static int PUSH_EMPLOYEE_EMAIL=43;
    public final static int PUSH_EMAIL_FOR_APPLICANT=44;
    public final static int PUSH_APPLICANT_JOINING_REMINDER_NOTIFICATION=47;
    public final static int PUSH_JOINING_REMINDER_STAKE_HOLDER_NOTIFICATION=48;
    public final static int PUSH_ONBOARDING_TRACKER_NOTIFICATION=46;
    public final static int PUSH_TENX_JOURNEY_NOTIFICATION=49;
    public final static int PUSH_SALARY_NOTIFICATION=50;
    public final static int PUSH_HR_SERVICE_REQUEST=51;

}
