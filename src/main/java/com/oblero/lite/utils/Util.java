/*
 * Static helpers shared across the app: lookups in the EMPLOYEE_SETTINGS preferences, whose URL
 * values are stored encrypted and go through decrypt before use; conversions between server date
 * strings and display strings, which on a parse failure print the stack trace and return either an
 * empty string or null depending on the method; Base64 encoding of JPEG bitmaps; and AES/CBC
 * encryption keyed from a 16-byte array. getToken feeds getAlgorithm through encryptUrl and saves
 * the result under ENCRYPTION_TOKEN in EMPLOYEE_LOGGEDIN_PREF, which the getEncryptedAlgorithm
 * variants later read and URL-encode, so they yield an empty string until getToken has stored a
 * value. The remaining helpers post push and weekly-feedback notifications, schedule or cancel the
 * weekly WorkManager job, and send the stored push token to the server. The one mutable static
 * field is HANDLER, which wait overwrites.
 */
package com.oblero.lite.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.oblero.lite.R;
import com.oblero.lite.activities.SplashScreenActivity;
import com.oblero.lite.activities.UpComingActivity;
import com.oblero.lite.activities.attendance.AttendanceHistoryActivity;
import com.oblero.lite.activities.recruitment.InterviewRatingActivity;
import com.oblero.lite.activities.tasks.MyTaskActivity;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.FCMToken;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.recording.recorder_model.AudioChannel;
import com.oblero.lite.recording.recorder_model.AudioSampleRate;
import com.oblero.lite.services.ShowWeeklyFeedbackWorker;
import com.oblero.lite.services.WeeklyFeedbackActionReceiver;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import omrecorder.AudioSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds no instance state; every member is static, so callers pass a Context wherever preferences,
 * resources or system services are needed.
 */
public class Util {

    /**
     * Points at the Handler created by the most recent wait call; each call replaces it, but
     * runnables posted earlier stay queued on their own Looper and still run.
     */
    private static Handler HANDLER;

    /**
     * Reads the encrypted CUSTOM_URL and decrypts it with the resource key; any decryption failure
     * makes decrypt return null, so callers may get null rather than a URL.
     */
    public static String getCustomUrl(Context context) {
        return decrypt(
                context.getSharedPreferences("EMPLOYEE_SETTINGS", Context.MODE_PRIVATE)
                        .getString("CUSTOM_URL", ""),
                context);
    }


    /**
     * Falls back to -111 when no ASSEMBLY_ID was ever stored, so callers can tell a missing value
     * from a real id.
     */
    public static int getAssemblyId(Context context) {
        return context.getSharedPreferences("EMPLOYEE_SETTINGS", Context.MODE_PRIVATE)
                .getInt("ASSEMBLY_ID", -111);
    }


    /**
     * Same lookup-and-decrypt path as getCustomUrl, but for BASE_URL_CANDIDATE; it likewise yields
     * null when decryption fails.
     */
    public static String getCandidateUrl(Context context) {
        return decrypt(context.getSharedPreferences("EMPLOYEE_SETTINGS", Context.MODE_PRIVATE)
                .getString("BASE_URL_CANDIDATE",""),context);
    }

    public static String getIMEI(Context context) {
        String deviceId = "";
        return deviceId;
    }

    public static void showToast(final Context context, final String msg,
                                 final boolean isLong) {
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns false when the connectivity service is unavailable or there is no active network.
     */
    public static boolean haveNetworkConnection(Context context) {

        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Both flags follow the same test, so the result is true exactly when the active
            // network reports connected, whatever its transport.
            if (netInfo != null && netInfo.isConnected()) {
                haveConnectedWifi = true;
                haveConnectedMobile = true;
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Reports only the GPS provider; network-based location being on does not make this true.
     */
    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Builds an "N units ago" label from a timestamp in MM/dd/yyyy hh:mm:ss a; if either parse
     * fails the result is an empty string.
     */
    public static String getDateTimeCountForTask(String time) {
        // Formatting now and parsing it back with the same pattern truncates it to whole seconds
        // and puts both dates in the same time zone before subtracting.
        String currentDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)
                .format(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        Date appliedDate = null;
        Date now = null;
        try {
            appliedDate = sdf.parse(time);
            now = sdf.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String finalDate = "";
        if (appliedDate != null) {
            if (now != null) {
                // The millisecond difference is split into days, hours, minutes and seconds, each
                // remainder taken modulo its unit so only the largest non-zero unit is reported.
                long diff = now.getTime() - appliedDate.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                long hours = minutes / 60;
                minutes = minutes % 60;
                long days = hours / 24;
                hours = hours % 24;

                // The smallest non-zero unit wins from the top down: a stamp of 10:00:00 AM read
                // at 11:30:15 AM the same day gives 5415 seconds, hence 90 minutes, 1 hour and 30
                // minutes, and the label "1 Hour ago".
                if (days < 1) {
                    if (hours < 1) {
                        if (minutes < 1) {
                            finalDate = seconds + ((seconds == 1) ? " Second ago"
                                    : " Seconds ago");
                        } else {
                            finalDate = minutes + ((minutes == 1) ? " Minute ago" : " " +
                                    "Minutes ago");
                        }
                    } else {
                        finalDate = hours + ((hours == 1) ? " Hour ago" : " Hours ago");
                    }
                } else {
                    // Any span of one whole day, for example 30 hours, reads "Yesterday"; 50 hours
                    // gives "2 days ago".
                    finalDate = (days == 1) ? "Yesterday" : days + " days ago";
                }
            }
        }
        return finalDate;
    }

    /**
     * Expects the date, time and AM/PM marker separated by spaces; with fewer than three parts,
     * reading parts[2] throws ArrayIndexOutOfBoundsException. Both formats use the device's
     * default locale for month names and markers.
     */
    public static String parseDateForAttendanceApprovalCheckSixDay(String dateStr, int dayType) {
        SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy, hh:mm:ss a");
        String[] parts = dateStr.split(" ", 3);

        // Only a midnight time of 12:00:00 am is rewritten: dayType 1 turns it into 10:00:00 am
        // and dayType 2 into 04:00:00 pm, so "<date> 12:00:00 AM" with dayType 2 prints as "dd MMM
        // yyyy, 04:00:00 PM". Other dayType values and other times pass through unchanged.
        if ((dayType == 1 || dayType == 2) && parts[2].toLowerCase().equals("am")) {
            if (parts[1].equals("12:00:00") && parts[2].toLowerCase().equals("am") && dayType == 1) {
                dateStr = parts[0] + " " + "10:00:00 am";
            } else if (parts[1].equals("12:00:00") && parts[2].toLowerCase().equals("am") && dayType == 2) {
                dateStr = parts[0] + " " + "04:00:00 pm";
            }
        }

        String str = "";
        try {
            Date date = in.parse(dateStr);
            str = out.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;


    }

    /**
     * Same conversion as the method above with no midnight adjustment; returns an empty string
     * when parsing fails.
     */
    public static String parseDateForAttendanceApproval(String dateStr) {
        SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy, hh:mm:ss a");

        String str = "";
        try {
            Date date = in.parse(dateStr);
            str = out.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Input is 24-hour MM/dd/yyyy HH:mm:ss, the shape getCurrentDateForServer produces; unlike the
     * approval parsers this returns null, not an empty string, on a parse failure.
     */
    public static String parseDateToddMMyyyy(String time) {
        String inputPattern = "MM/dd/yyyy HH:mm:ss";
        String outputPattern = "dd MMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Date-only variant of parseDateToddMMyyyy; returns null when parsing fails.
     */
    public static String parseDateForChildren(String time) {
        String inputPattern = "MM/dd/yyyy";
        String outputPattern = "dd MMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Converts an ISO yyyy-MM-dd date to dd MMM yyyy; returns null when parsing fails.
     */
    public static String parseDateToddMMyyyyForLeave(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd MMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Inverse of the display format above, turning dd MMM yyyy back into yyyy-MM-dd; the month
     * name is read in the device's default locale, and the result is null when parsing fails.
     */
    public static String parseDateToYYYYmmDD(String time) {
        String inputPattern = "dd MMM yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Both patterns use Locale.US, so month names and AM/PM are English whatever the device
     * language; returns an empty string on a parse failure.
     */
    public static String parseDateForJobRating(String time) {
        // A trimmed length of exactly 10 marks a bare yyyy-MM-dd date; anything else is treated as
        // yyyy-MM-dd HH:mm:ss and printed in 12-hour form with a marker.
        String inputPattern = time.trim().length() == 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        String outputPattern = time.trim().length() == 10 ? "dd MMM yyyy" : "dd MMM yyyy, hh:mm aa";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = "";

        try {
            date = inputFormat.parse(time.trim());
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Turns a 12-hour time into 24-hour form, so "02:30 PM" becomes "14:30:00"; seconds are always
     * 00 because the input carries none. Returns an empty string on failure.
     */
    public static String parseTimeForVehicle(String time) {
        String inputPattern = "hh:mm aa";
        String outputPattern = "HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = "";

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Keeps only day and short month from a 24-hour server timestamp; returns null when parsing
     * fails.
     */
    public static String parseDateToWithoutYear(String time) {
        String inputPattern = "MM/dd/yyyy HH:mm:ss";
        String outputPattern = "dd MMM";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Reshapes an ISO-style stamp into the MM/dd/yyyy HH:mm:ss form parseDateToddMMyyyy expects,
     * and inherits its null result on failure.
     */
    public static String replaceAndParseDateToddMMyyyy(String time) {
        // Order matters: the anchored replaceFirst first moves the leading year to the end, giving
        // MM-DD-YYYYThh:mm:ss; the T then becomes a space, and only after that are the dashes
        // turned into slashes.
        time = time.replaceFirst("^(\\d{4})-(\\d+)-(\\d+)", "$2-$3-$1").replace("T", " ").replace("-", "/");
        return parseDateToddMMyyyy(time);
    }

    /**
     * Same input as parseDateToddMMyyyy but keeps a 12-hour time with marker; returns null when
     * parsing fails.
     */
    public static String parseDateToddMMyyyyHm(String time) {
        String inputPattern = "MM/dd/yyyy HH:mm:ss";
        String outputPattern = "dd MMM yyyy hh:mm aa";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }


    /**
     * Encodes at JPEG quality 100; any exception during compression or encoding is caught and
     * leaves the empty string. Base64.DEFAULT wraps lines with newline characters.
     */
    public static String convertBase64Image(Bitmap bm) {
        String encodeString = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            encodeString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the whole encoded image at error level on every call.
        Log.e("encodeString", "encodeString" + encodeString);
        return encodeString;
    }

    /**
     * Quality is passed straight to Bitmap.compress, which accepts 0 to 100; unlike
     * convertBase64Image, exceptions here reach the caller.
     */
    public static String convertBase64ImageByQualtity(Bitmap bm, int qualtity) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, qualtity, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Fixed-quality variant at 50, trading image detail for a shorter string than
     * convertBase64Image.
     */
    public static String convertBase64ImageMed(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Measures the Base64 string's character count, not the decoded byte size, with truncating
     * integer division: 1,500,000 characters gives 1464 KB and then 1 MB.
     */
    public static long getFileSizeInMBOrKB(String base64, boolean isKb) {
        long kb = base64.length() / 1024L;
        if (isKb) {
            return kb;
        }
        return kb / 1024;
    }


    /**
     * Produces dd-MM-yyyy, the same pattern getDay parses.
     */
    public static String getCurrentDate() {
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return dateFormat.format(d);
    }

    /**
     * The 24-hour MM/dd/yyyy HH:mm:ss shape matches the input pattern of parseDateToddMMyyyy and
     * its siblings.
     */
    public static String getCurrentDateForServer() {
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        return dateFormat.format(d);
    }

    public static String getAttendanceDateForServer() {
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        return dateFormat.format(d);
    }

    /**
     * Date parser for vehicle history detail item
     *
     * @param time, String in yyyy-MM-dd HH:mm:ss format
     * @return day and short month on separate lines, or null if parsing fails
     */
    public static String getDateForVehicleHistoryItem(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        // A newline is not a pattern letter, so SimpleDateFormat copies it into the output between
        // day and month.
        String outputPattern = "dd\nMMM";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Extracts the day of month from a date
     *
     * @param date, String in dd-MM-yyyy format
     * @return day in dd format, or an empty string if parsing fails
     */
    public static String getDay(String date) {
        SimpleDateFormat inputSdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat outputSdf = new SimpleDateFormat("dd", Locale.US);

        Date d = null;
        try {
            d = inputSdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d == null ? "" : outputSdf.format(d);
    }

    /**
     * The single M pattern letter gives the month number 1 to 12 without a leading zero, so March
     * yields "3".
     */
    public static String getCurrentMonth() {
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("M", Locale.US);
        return dateFormat.format(d);
    }

    public static String getCurrentYear() {
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.US);
        return dateFormat.format(d);
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64ToBitmap(String base64) {
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }


    /**
     * Locale.US fixes the abbreviated month name to English.
     */
    public static String GetDateFormat(Date date) {
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        return outputFormat.format(date);
    }


    /**
     * Parses an RFC 1123-style stamp with a numeric zone offset; the day is printed in the
     * device's default time zone, so it can differ from the day in the input's own offset. Returns
     * an empty string on failure.
     */
    public static String getFormattedDate(String date) {
        String inputPattern = "EEE, dd MMM yyyy HH:mm:ss Z";
        String outputPattern = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        Date d = null;
        try {
            d = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d == null ? "" : outputFormat.format(d);
    }

    /**
     * Converts bytes to whole megabytes with truncation: 3,000,000 bytes gives 2929 KB and then 2
     * MB.
     */
    public static long getPdfOrImageSize(long length) {
        return (length / 1024) / 1024;
    }

    /**
     * Scales by the display density and rounds, so 16 dp at density 2.0 gives 32 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The new Handler is bound to the calling thread's Looper, so the runnable runs on that same
     * thread; a thread without a Looper makes the constructor throw, which is rethrown wrapped.
     */
    public static void wait(int millis, Runnable runnable) {
        try {
            HANDLER = new Handler();
        } catch (RuntimeException e) {
            throw new RuntimeException("No Crash " + e);
        }

        HANDLER.postDelayed(runnable, millis);
    }

    /**
     * Splits a second count into hours, minutes and seconds: 3725 gives 1, 2 and 5, printed as
     * "01:02:05". Hours above 99 print all their digits.
     */
    public static String formatSeconds(int seconds) {
        return getTwoDecimalsValue(seconds / 3600) + ":" +
                getTwoDecimalsValue((seconds % 3600) / 60) +
                ":" +
                getTwoDecimalsValue(seconds % 60);
    }

    /**
     * Pads only 0 to 9; negative values and two-digit or longer values are returned as they are.
     */
    private static String getTwoDecimalsValue(int value) {
        if (value >= 0 && value <= 9) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    /**
     * Maps the app's recorder settings onto an omrecorder Smart source that always records 16-bit
     * PCM.
     */
    public static AudioSource getMic(com.oblero.lite.recording.recorder_model.AudioSource source, AudioChannel audioChannel, AudioSampleRate sampleRate) {
        return new AudioSource.Smart(source.getSource(), AudioFormat.ENCODING_PCM_16BIT, audioChannel.getChannel(), sampleRate.getSampleRate());
    }

    /**
     * The stored token encodes the month and year current at the time of the call, so it must be
     * regenerated when they change. If encryptUrl returns null, putString with null removes the
     * key, and the getEncryptedAlgorithm variants then encode an empty string.
     */
    public static void getToken(Context context) {
        String encryptToken = encryptUrl(getAlgorithm(context), context);
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ENCRYPTION_TOKEN", encryptToken);
        editor.apply();
    }

    /**
     * Concatenates the upper-cased company key from THEME_PREFERENCE, the month without padding
     * and the four-digit year, so key acme in month 3 gives ACME3 followed by the year.
     */
    public static String getAlgorithm(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
        String companyKey = preferences.getString("COMPANY_KEY", "");
        String month;
        String year;
        Calendar calendar = Calendar.getInstance();
        int monthNumber = calendar.get(Calendar.MONTH);
        int yearNumber = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the plus one.
        month = "" + (monthNumber + 1);
        year = "" + yearNumber;
        return companyKey.toUpperCase() + month + year;
    }

    /**
     * Returns an empty string if nothing is stored under ENCRYPTION_TOKEN or if URL encoding
     * throws.
     */
    public static String getEncryptedAlgorithm(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        String encryptedAlgorithm = sharedPreferences.getString("ENCRYPTION_TOKEN", "");
        try {
            // URLEncoder escapes the '+', '/', '=' and newline characters of Base64 text as %2B,
            // %2F, %3D and %0A and turns spaces into '+'; the replace then rewrites any literal
            // '+' left in the encoded result.
            return URLEncoder.encode(encryptedAlgorithm, "UTF-8").replace("+", "%252B");
        } catch (Exception ex) {
            System.out.println("ex => " + ex);
        }
        return "";
    }

    /**
     * Same token lookup as getEncryptedAlgorithm, with a different post-processing step for upload
     * requests.
     */
    public static String getEncryptedAlgorithmForImageUpload(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        String encryptedAlgorithm = sharedPreferences.getString("ENCRYPTION_TOKEN", "");
        try {
            // Each %2B becomes %252B, so after one round of URL decoding the value still reads
            // %2B, and a second round restores the original '+'.
            return URLEncoder.encode(encryptedAlgorithm, "UTF-8").replace("%2B", "%252B");
        } catch (Exception ex) {
            System.out.println("ex => " + ex);
        }
        return "";
    }

    /**
     * Encrypts with a key taken from a string literal rather than from resources, otherwise
     * following the same steps as encrypt; returns null after printing the stack trace if any step
     * throws.
     */
    public static String encryptUrl(String strToEncrypt, Context context) {
        try {
            byte[] byteKey = new byte[16];
            byte[] keyInBytes;

            if (Build.VERSION.SDK_INT >= 19) {
                keyInBytes = "YOUR_ENCRYPT_KEY".getBytes(StandardCharsets.UTF_8);
            } else {
                keyInBytes = "YOUR_ENCRYPT_KEY".getBytes(StandardCharsets.UTF_8);
            }
            // The key is fitted to 16 bytes for AES-128: a 20-byte key keeps its first 16 bytes,
            // and a 10-byte key leaves bytes 10 to 15 at zero.
            System.arraycopy(keyInBytes, 0, byteKey, 0, keyInBytes.length <= 16 ? keyInBytes.length : 16);

            // The key bytes double as the IV
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(byteKey);
            cipher.init(Cipher.ENCRYPT_MODE, generateKey(byteKey, context), ivParams);

            byte[] valueToEncrypt = Build.VERSION.SDK_INT >= 19 ?
                    strToEncrypt.getBytes(StandardCharsets.UTF_8) : strToEncrypt.getBytes(StandardCharsets.UTF_8);
            // Base64.DEFAULT wraps long output and ends it with a newline, which is why the token
            // readers above must escape line breaks.
            return Base64.encodeToString(cipher.doFinal(valueToEncrypt), Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Uses the R.string.key resource with the same 16-byte fitting, key-as-IV and generateKey
     * steps as decrypt, so the two form a round trip.
     */
    public static String encrypt(String strToEncrypt, Context context) {
        try {
            byte[] byteKey = new byte[16];
            byte[] keyInBytes = context.getResources().getString(R.string.key).getBytes(Build.VERSION.SDK_INT >= 19 ?
                    StandardCharsets.UTF_8 : StandardCharsets.UTF_8);
            System.arraycopy(keyInBytes, 0, byteKey, 0, keyInBytes.length <= 16 ? keyInBytes.length : 16);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(byteKey);
            cipher.init(Cipher.ENCRYPT_MODE, generateKey(byteKey, context), ivParams);

            byte[] valueToEncrypt = Build.VERSION.SDK_INT >= 19 ?
                    strToEncrypt.getBytes(StandardCharsets.UTF_8) : strToEncrypt.getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(cipher.doFinal(valueToEncrypt), Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Mirrors encrypt: same key bytes, IV and algorithm name, then Base64-decodes and decrypts;
     * bad Base64, a null input, a wrong key or broken padding all end in a caught exception and a
     * null result.
     */
    public static String decrypt(String strToDecrypt, Context context) {
        try {
            byte[] byteKey = new byte[16];
            byte[] keyInBytes = context.getResources().getString(R.string.key).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(keyInBytes, 0, byteKey, 0, keyInBytes.length <= 16 ? keyInBytes.length : 16);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(byteKey);
            cipher.init(Cipher.DECRYPT_MODE, generateKey(byteKey, context), ivParams);

            // Base64.decode skips the line breaks that Base64.DEFAULT inserted during encryption.
            byte[] doFinal = cipher.doFinal(Base64.decode(strToDecrypt, Base64.DEFAULT));
            return Build.VERSION.SDK_INT >= 19 ? new String(doFinal, StandardCharsets.UTF_8) :
                    new String(doFinal, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The key's algorithm name comes from the R.string.algorithm resource rather than being fixed
     * in code.
     */
    private static Key generateKey(byte[] key, Context context) {
        return new SecretKeySpec(key, context.getResources().getString(R.string.algorithm));
    }

    /**
     * Produces one line such as "Manufacturer: X brand: Y Model: Z OS Version: 13(API - 33)".
     */
    public static String getPhoneDetails() {
        String phoneModel = "Manufacturer: " + Build.MANUFACTURER;
        phoneModel += " brand: " + android.os.Build.BRAND;
        phoneModel += " Model: " + android.os.Build.MODEL;
        phoneModel += " OS Version: " + android.os.Build.VERSION.RELEASE +
                "(API - " + android.os.Build.VERSION.SDK_INT + ")";
        return phoneModel;
    }

    /**
     * Returns true once the upload is queued, not when it succeeds; the actual result arrives
     * later in the callback.
     */
    public static boolean sendTokenToServer(Context context) {
        final SharedPreferences sharedPreferences =
                context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        FCMToken token = new FCMToken("android", sharedPreferences.
                getString("EMPLOYEE_ID", ""),
                getIMEI(context),
                sharedPreferences.getString("FIREBASE_TOKEN", ""));
        // With no stored push token nothing is sent and the method returns false.
        if (!sharedPreferences.getString("FIREBASE_TOKEN", "").equals("")) {
            // Resetting first makes getClient build a fresh client from the current custom URL,
            // auth token and assembly id instead of reusing an older one.
            ApiClient.resetApiClient();
            Retrofit retrofit = ApiClient.getClient(getCustomUrl(context),
                    sharedPreferences.getString("AUTH_TOKEN", ""), getIMEI(context), false, getAssemblyId(context));
            EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);
            Call<ApiResponseMessage> call = employeeApi.sendFirebaseToken(token);
            call.enqueue(new Callback<ApiResponseMessage>() {
                @Override
                public void onResponse(@NonNull Call<ApiResponseMessage> call, @NonNull Response<ApiResponseMessage> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Only a "Success" reply clears the stored token, so later calls
                            // return false without sending; after any other reply or a failure the
                            // token stays stored and the next call sends it again.
                            if (response.body().getMessage().equals("Success")) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("FIREBASE_TOKEN", "");
                                editor.apply();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ApiResponseMessage> call, @NonNull Throwable t) {
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Picks the screen the notification opens from the push type: task types go to MyTaskActivity,
     * attendance reminders to the user's own attendance history, greetings to UpComingActivity,
     * recruitment planning to InterviewRatingActivity, and every other type restarts from the
     * splash screen in a cleared task.
     */
    public static void showNotification(Context context, String title, String body, int type,
                                        int notificationId, String channelId) {

        Intent firstNotificationIntent;
        if (type == PushGlobals.PUSH_LEAVE) {
            firstNotificationIntent = new Intent(context, MyTaskActivity.class);
        } else if (type == PushGlobals.PUSH_ATTENDANCE_ADJUSTMENT || type == PushGlobals.PUSH_OUTSTATION
                || type == PushGlobals.PUSH_MOVEMENT || type == PushGlobals.PUSH_COMPENSATORY_LEAVE_CERTIFICATE) {
            firstNotificationIntent = new Intent(context, MyTaskActivity.class);
        } else if (type == PushGlobals.PUSH_DAY_OFF || type == PushGlobals.PUSH_ABSENT_REMINDER
                || type == PushGlobals.PUSH_LATE_PRESENT_REMINDER || type == PushGlobals.PUSH_ATTENDANCE_SUMMARY_REMINDER
                || type == PushGlobals.PUSH_EARLY_EXIT_REMINDER || type == PushGlobals.PUSH_OUT_PUNCH_MISSING_REMINDER
                || type == PushGlobals.PUSH_ABSENT_SUMMERY_REMINDER || type == PushGlobals.PUSH_LATE_SUMMERY_REMINDER
                || type == PushGlobals.PUSH_EARLY_EXIT_SUMMERY_REMINDER) {
            firstNotificationIntent = new Intent(context, AttendanceHistoryActivity.class);
            firstNotificationIntent.putExtra("ownHistory", true);
        } else if (type == PushGlobals.PUSH_PENDING_LEAVE_APPROVAL_REMINDER) {
            firstNotificationIntent = new Intent(context, MyTaskActivity.class);
        } else if (type == PushGlobals.PUSH_BIRTHDAY_WISH || type == PushGlobals.PUSH_EID_FESTIVAL_WISH
                || type == PushGlobals.PUSH_DURGA_PUJA_WISH || type == PushGlobals.PUSH_BUDDHA_PURNIMA_WISH
                || type == PushGlobals.PUSH_NEW_YEAR_WISH || type == PushGlobals.PUSH_BANGLA_NOBOBORSHO_WISH
                || type == PushGlobals.PUSH_MARRIAGE_DAY_WISH) {
            firstNotificationIntent = new Intent(context, UpComingActivity.class);
        } else if (type == PushGlobals.PUSH_RECRUITMENT_MANPOWER_PLANNING
                || type == PushGlobals.PUSH_RECRUITMENT_MANPOWER_REQUISITION) {
            firstNotificationIntent = new Intent(context, InterviewRatingActivity.class);
            firstNotificationIntent.putExtra("showHistory", false);
        } else {
            firstNotificationIntent = new Intent(context, SplashScreenActivity.class);
            firstNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }


        // Every branch marks the launch with IS_PUSH so the target screen can tell it came from a
        // notification.
        firstNotificationIntent.putExtra("IS_PUSH", true);
        // The push type doubles as the request code, so notifications of one type share a single
        // PendingIntent whose extras FLAG_UPDATE_CURRENT overwrites, while different types keep
        // separate ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, type, firstNotificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            mBuilder.setColor(0x474E54);
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
        }
        // Html.fromHtml renders markup in the body as styled text; the later setAutoCancel(true)
        // overrides the earlier false, so tapping dismisses the notification.
        mBuilder.setContentTitle(title)
                .setContentText(Html.fromHtml(body))
                .setAutoCancel(false)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_SOCIAL);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // On Android O and later the channel is created on every call; once a channel with
            // that id exists, the system keeps its importance, lights and vibration, so later
            // changes to these settings do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, "1", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(0xFFC700);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 200, 100});
                mBuilder.setChannelId(channelId);
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                // Before Android O there are no channels, so priority and vibration go on the
                // builder itself.
                mBuilder.setPriority(Notification.PRIORITY_HIGH);
                mBuilder.setVibrate(new long[]{100, 200, 300, 200, 100});
            }
            notificationManager.notify(notificationId, mBuilder.build());
        }
    }


    /**
     * The unique name with REPLACE means a second call cancels the queued job and restarts the
     * 7-day period; with the flex interval equal to the repeat interval, each run may fall
     * anywhere inside its week.
     */
    public static void startWeeklyScheduler(Context context) {
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder
                (ShowWeeklyFeedbackWorker.class, 7, TimeUnit.DAYS, 7, TimeUnit.DAYS)
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("WEEKLY_FEEDBACK_WORK",
                ExistingPeriodicWorkPolicy.REPLACE, workRequest);
    }

    /**
     * Cancels every WorkManager job the app has queued, not only the weekly feedback job.
     */
    public static void stopAllScheduler(Context context) {
        WorkManager.getInstance(context).cancelAllWork();
    }


    /**
     * Builds a notification with Happy, Indifferent and Sad actions, each a broadcast to
     * WeeklyFeedbackActionReceiver carrying a mood extra; it takes request codes requestCode
     * through requestCode + 2.
     */
    public static void showWeeklyFeedbackNotification(Context context, String title, String body, int requestCode,
                                                      String channelId) {

        Intent firstNotificationIntent;

        try {
            firstNotificationIntent = new Intent(context, WeeklyFeedbackActionReceiver.class);
        } catch (ExceptionInInitializerError e) {
            throw new RuntimeException("No Crash " + e);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            mBuilder.setColor(0x474E54);
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
        }
        // Each mood action needs its own request code, otherwise the pending intents collapse into one
        mBuilder.setContentTitle(title)
                .setContentText(Html.fromHtml(body))
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_happy_gray, "Happy",
                        PendingIntent.getBroadcast(context, requestCode,
                                firstNotificationIntent.putExtra("mood", AppGlobals.HAPPY_MOOD),
                                PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.ic_usual_gray, "Indifferent",
                        PendingIntent.getBroadcast(context, requestCode + 1,
                                firstNotificationIntent.putExtra("mood", AppGlobals.USUAL_MOOD),
                                PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.ic_sad_gray, "Sad",
                        PendingIntent.getBroadcast(context, requestCode + 2,
                                firstNotificationIntent.putExtra("mood", AppGlobals.SAD_MOOD),
                                PendingIntent.FLAG_UPDATE_CURRENT))
                .setCategory(Notification.CATEGORY_SOCIAL);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, "1", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(0xFFC700);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 200, 100});
                mBuilder.setChannelId(channelId);
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                mBuilder.setPriority(Notification.PRIORITY_HIGH);
                mBuilder.setVibrate(new long[]{100, 200, 300, 200, 100});
            }
            // The fixed id means each new feedback notification replaces the previous one instead
            // of stacking.
            notificationManager.notify(111111, mBuilder.build());
        }
    }
}
