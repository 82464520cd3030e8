/*
 * Static helpers used across screens: dp and sp to pixel conversion, number and phone-number
 * parsing, masking and digit grouping for display, relative-time labels, thumbnail file names, and
 * turning Volley errors into toasts. Most methods depend only on their arguments. The ones that
 * show or return localized text read strings through the static app field, so that field has to
 * hold a usable application object when they run. getLanguageCode reads the language stored by
 * AuthPrefs. merchantComparator exposes one shared MthDescComparator for sorting.
 */
package app.common;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.MTH;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {


    /**
     * One shared instance; it orders MTH items by channel, highest first.
     */
    public static Comparator<MTH> merchantComparator = new MthDescComparator();
    /**
     * Read once when the class initialises. Whatever getAppInstance() returns at that moment,
     * including null, is what the toast and string helpers use for the rest of the process.
     */
    public static MyApp app = MyApp.getAppInstance();




    /**
     * Multiplies by the display density and does no rounding, so 10dp at density 2.0 gives 20.0.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Adds 0.5 so that a caller casting the result to int rounds to nearest instead of truncating.
     * The float itself is half a pixel larger: 10dp at density 1.5 gives 15.5.
     */
    public static float dpToPxResources(Resources resources, float dp) {
        float scale = resources.getDisplayMetrics().density;
        return (dp * scale) + 0.5f;
    }

    /**
     * scaledDensity includes the user's font-size setting, so 12sp at density 2.0 with font scale
     * 1.15 gives 27.6.
     */
    public static float spToPx(Resources resources, float sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;
    }


    /**
     * Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which becomes 5.
     */
    public static int dpToPxRounded(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }


    /**
     * True on API level 17 and above.
     */
    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }


    /** Whether the text parses as a double; "." and "-" do not. */
    public static boolean isNumber(String text) {
        try {
            // parseDouble trims surrounding whitespace and also accepts forms such as "1e3", "NaN"
            // and "Infinity", so those count as numbers. A null text throws NullPointerException,
            // which this catch does not handle.
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Whether the text parses as an int above zero; letters and numbers too long for an int do not. */
    public static boolean isPositiveInt(String text) {
        try {
            // A leading "+" is accepted, so "+5" gives true and "0" gives false. Integer.parseInt
            // throws NumberFormatException for null, so null also gives false.
            return Integer.parseInt(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The column's text in the cursor's first row, or null when there is no row or no such column.
     * The cursor is closed in every case.
     */
    public static String firstString(Cursor cursor, String column) {
        try {
            if (cursor.moveToFirst()) {
                // getColumnIndex gives -1 for an unknown column, which is why the index is checked
                // before reading.
                int columnIndex = cursor.getColumnIndex(column);
                if (columnIndex >= 0) {
                    return cursor.getString(columnIndex);
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public static boolean hasNonNull(JSONObject object, String key) {
        // Both a missing key and a key holding JSON null give false, so a following get call will
        // not fail for either of those reasons.
        return object.has(key) && !object.isNull(key);
    }

    public static String getDayOfMonth(long timeInMillis) {
        // Uses the device's default time zone, so the same instant can fall on different days on
        // different devices. The result is "1" to "31" with no zero padding.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        return cal.get(Calendar.DAY_OF_MONTH) + "";
    }

    public static int getLauncherIcon(int year) {
        return R.mipmap.ic_launcher_round;
    }

    /**
     * Matching ignores case: "fa" gives "dr", "ps" gives "pa", and anything else, including the
     * stored default "en", gives "en".
     */
    public static String getLanguageCode(Context activity) {
        String language = AuthPrefs.getInstance(activity).getLanguage();
        if (language.equalsIgnoreCase("fa")) {
            return "dr";
        } else if (language.equalsIgnoreCase("ps")) {
            return "pa";
        } else {
            return "en";
        }
    }


    public static String getRelativeTimeOrToday(long timeInMillis) {
        // A time from 0 to 60 seconds in the past shows the just-now string; a future time has a
        // negative diff and skips that check. Any other moment today, earlier or later, shows the
        // today string. Other days use the platform's relative span, such as "3 days ago".
        long diff = Calendar.getInstance().getTimeInMillis() - timeInMillis;
        if (0 <= diff && 60000L >= diff) {
            return app.getString(R.string.just_now);
        }
        if (DateUtils.isToday(timeInMillis)) {
            return app.getString(R.string.today);
        } else {
            return DateUtils.getRelativeTimeSpanString(timeInMillis).toString();
        }
    }

    public static String getRelativeTimeOrJustNow(long timeInMillis) {
        // Same one-minute window as getRelativeTimeOrToday, but earlier times today fall through
        // to the platform span, for example "2 hours ago".
        long diff = Calendar.getInstance().getTimeInMillis() - timeInMillis;
        if (0 <= diff && 60000L >= diff) {
            return app.getString(R.string.just_now);
        }
        return DateUtils.getRelativeTimeSpanString(timeInMillis).toString();
    }


    /**
     * Lenient form: it strips the prefix but never checks the length afterwards. For example,
     * "+93701234567" gives "701234567" and "0701234567" gives "701234567". Numbers starting "7",
     * "2" or "19" are kept as they are. Null, empty input, or input with none of the listed
     * prefixes gives "".
     */
    public static String toLocalPhoneNumberLenient(String phoneNumber) {
        String result = "";
        if (phoneNumber != null && !phoneNumber.isEmpty() &&
                (phoneNumber.startsWith("93") || phoneNumber.startsWith("0093") || phoneNumber.startsWith("+93") || phoneNumber.startsWith("07") || phoneNumber.startsWith("02") || phoneNumber.startsWith("7") || phoneNumber.startsWith("2") || phoneNumber.startsWith("19"))) {
            String codeToReplace = "93";
            if (phoneNumber.startsWith("+93")) {
                // replace the first match
                result = phoneNumber.replaceFirst("\\+" + codeToReplace, "");
            } else if (phoneNumber.startsWith("0093")) {
                result = phoneNumber.replaceFirst("00" + codeToReplace, "");
            } else if (!phoneNumber.startsWith("93")) {
                if (phoneNumber.startsWith("07")) {
                    // The prefix check guarantees a zero at position 0, so the first zero removed
                    // is that leading one.
                    result = phoneNumber.replaceFirst("0", "");
                } else if (phoneNumber.startsWith("02")) {
                    result = phoneNumber.replaceFirst("0", "");
                } else {
                    result = phoneNumber;
                }
            } else {
                // Only reached for a leading "93", so the first occurrence removed is the prefix
                // itself.
                result = phoneNumber.replaceFirst(codeToReplace, "");
            }

        }
        return result;
    }


    /**
     * Strict form. It uses the same prefix handling and also accepts "019", keeping its "1":
     * "0191234567" gives "191234567". The result is returned only if exactly 9 characters remain;
     * any other outcome gives "". For example, "93701234567" gives "701234567", while "9370123"
     * becomes "70123" and so returns "". Only the length is checked, not that every character is a
     * digit.
     */
    public static String toLocalPhoneNumber(String phoneNumber) {
        String result = "";
        if (phoneNumber != null && !phoneNumber.isEmpty() &&
                (phoneNumber.startsWith("93") || phoneNumber.startsWith("0093") || phoneNumber.startsWith("+93") || phoneNumber.startsWith("07") || phoneNumber.startsWith("02") || phoneNumber.startsWith("7") || phoneNumber.startsWith("2") || phoneNumber.startsWith("019") || phoneNumber.startsWith("19"))) {
            String codeToReplace = "93";
            if (phoneNumber.startsWith("+93")) {
                // replace the first match
                result = phoneNumber.replaceFirst("\\+" + codeToReplace, "");
            } else if (phoneNumber.startsWith("0093")) {
                result = phoneNumber.replaceFirst("00" + codeToReplace, "");
            } else if (!phoneNumber.startsWith("93")) {
                if (phoneNumber.startsWith("07")) {
                    result = phoneNumber.replaceFirst("07", "7");
                } else if (phoneNumber.startsWith("02")) {
                    result = phoneNumber.replaceFirst("02", "2");
                } else if (phoneNumber.startsWith("019")) {
                    result = phoneNumber.replaceFirst("01", "1");
                } else {
                    result = phoneNumber;
                }
            } else {
                result = phoneNumber.replaceFirst(codeToReplace, "");
            }

            if (result.length() == 9) {
                return result;
            } else {
                result = "";
            }
        }
        return result;
    }


    /**
     * Keeps the first n characters and replaces each remaining one with '*', so ("secret", 2)
     * gives "se****". n must be between 0 and the length, or substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String maskAllButFirst(String s, int n) {
        String unmasked = s.substring(0, n);
        String masked = s.substring(n);
        StringBuilder builder = new StringBuilder();
        for (char c : masked.toCharArray()) {
            builder.append('*');
        }


        return unmasked + builder.toString();
    }

    public static String maskEmail(String email) {

        if(email.length()>0 && email.contains("@")){
            String s = email.substring(0,email.indexOf("@"));
            String username = email.substring(0,email.indexOf("@"));
            String domain = email.substring(email.indexOf("@"));
            if(s.length()>0){
                if(s.length()>3) {
                    s =maskAllButFirst(s,3);
                } else {
                    s = maskAllButFirst(s,1);
                }
            }
            email = s != null ? s+domain : username+domain;
        }
        return email;
    }


    public static String extractPhoneDigits(String phone) {
        // Keeps digits and '+' and drops everything else, so "+12 (34) 56-7" gives "+1234567".
        // Character.isDigit also accepts non-ASCII digits, and they are kept unchanged.
        StringBuilder sb = new StringBuilder();
        for (char c : phone.toCharArray()) {
            if (Character.isDigit(c) || c == '+') {
                sb.append(c);
            }
        }
        int lastPlus = -1;
        // Deletes every '+' after position 0, so only a leading plus survives: "12+34" gives
        // "1234".
        while ((lastPlus = sb.lastIndexOf("+")) > 0) {
            sb.deleteCharAt(lastPlus);
        }
        return sb.toString();
    }

    public static boolean isBankCategory(int cat) {
        return cat >= 21 && cat <= 25;
    }


    public static String getReportTitle(int reportTypeId) {
        return "Report";
    }

    public static void hideKeyboard(Activity activity) {
        // The window token comes from the focused view, so with nothing focused this does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setBankLogo(ImageView imageView, int code) {
        // Looks up the drawable in a fixed table of codes. Any code not listed, including 0 or a
        // negative value, falls back to the default logo.
        switch (code) {
            case 25:
                imageView.setImageResource(R.drawable.aib);
                break;
            case 26:
                imageView.setImageResource(R.drawable.azizi);
                break;
            case 29:
                imageView.setImageResource(R.drawable.bma);
                break;
            case 31:
                imageView.setImageResource(R.drawable.new_kabul);
                break;
            case 32:
                imageView.setImageResource(R.drawable.bakhtar);
                break;
            case 33:
                imageView.setImageResource(R.drawable.da_afghanistan);
                break;
            case 34:
                imageView.setImageResource(R.drawable.ghazanfar);
                break;
            case 57:
                imageView.setImageResource(R.drawable.general_bank_aps);
                break;
            default:
                imageView.setImageResource(R.drawable.mpaisalogo);
                break;
        }
    }

    /**
     * Shows at most one toast, chosen by the error's Volley subclass, and logs under tag.
     * NoConnectionError extends NetworkError, so it has to be tested before the NetworkError
     * branch or it would get the generic network message. An error that matches no branch shows no
     * toast but still has its stack trace printed.
     */
    public static void handleVolleyError(VolleyError error, String tag) {
        String message = null;

        if (error instanceof NoConnectionError) {
            Toast.makeText(app, app.getString(R.string.no_internet_msg), Toast.LENGTH_SHORT).show();
            logDebug(tag, "No Connection Error: " + error.getMessage() + "\n");
        } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(app, app.getString(R.string.timeout_connection_error), Toast.LENGTH_SHORT).show();
            logDebug(tag, "Timeout and No Connection Error: " + error.getMessage() + "\n");
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(app, app.getString(R.string.auth_failure), Toast.LENGTH_SHORT).show();
            logDebug(tag, "Auth Failure Error: " + error.getMessage() + "\n");
        } else if (error instanceof ServerError) {
            if (error.networkResponse != null) {
                if (error.networkResponse.data != null) {
                    // The body is decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    String fullResponse = new String(error.networkResponse.data);


                    logDebug(tag, "Server Full response: " + fullResponse);
                    JSONObject jsonResponse = null;
                    try {
                        jsonResponse = new JSONObject(fullResponse);
                        boolean showMessage = true;
                        // When responseCode is 17, nothing is shown. Otherwise a body with success
                        // set to false shows its message field. A body that is not JSON, or
                        // success false with no message field, throws JSONException; it is caught
                        // and only printed, so no toast appears.
                        if (jsonResponse.has("responseCode")) {
                            int responseCode = jsonResponse.getInt("responseCode");
                            // responseCode 17 shows no message
                            if (responseCode == 17) {
                                showMessage = false;
                            }
                        }
                        if (showMessage) {
                            if (jsonResponse.has("success")) {
                                if (!jsonResponse.getBoolean("success")) {
                                    message = jsonResponse.getString("message");
                                    Toast.makeText(app, message + "", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A server error with a response but no body builds its toast from the tag and
                    // Volley's message. One with no response at all shows no toast.
                    Toast.makeText(app, tag + error.getMessage() + " Server Error", Toast.LENGTH_SHORT).show();
                }
            }
            logDebug(tag, "Server Error: " + error.getMessage() + "\n");
        } else if (error instanceof NetworkError) {
            Toast.makeText(app, app.getString(R.string.network_Error), Toast.LENGTH_SHORT).show();
            logDebug(tag, "Network Error: " + error.getMessage() + "\n");
        } else if (error instanceof ParseError) {
            Toast.makeText(app, " Parse Error", Toast.LENGTH_SHORT).show();
            logDebug(tag, "Parse Error: " + error.getMessage() + "\n");
        }
        error.printStackTrace();
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logDebugWithThrowable(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }


    /**
     * group all with dashes by 4
     */
    public static String groupWithDashesBy4(String accountNumber) {
        // The buffer is sized for one dash per four characters and only the j characters written
        // are returned. The first group takes length % 4 characters so that the rest are full
        // groups. For example, "1234567890" (10 characters, first group of 2) gives
        // "12-3456-7890", and "12345678" gives "1234-5678".
        char[] acardNumber = new char[accountNumber.length() + accountNumber.length() / 4];
        int leadingGroupLen = accountNumber.length() % 4;
        int i, j;
        for (i = 0, j = 0; i < accountNumber.length(); i++) {
            if ((i % 4 == leadingGroupLen) && (i != 0)) {
                acardNumber[j] = '-';
                j++;
            }
            acardNumber[j] = accountNumber.charAt(i);
            j++;
        }
        return new String(acardNumber, 0, j);
    }

    /**
     * group all with dashes by 3
     */
    public static String groupWithDashesBy3(String accountNumber) {
        // Same scheme in groups of three: "1234567" has a first group of 1 and gives "1-234-567".
        char[] acardNumber = new char[accountNumber.length() + accountNumber.length() / 3];
        int leadingGroupLen = accountNumber.length() % 3;
        int i, j;
        for (i = 0, j = 0; i < accountNumber.length(); i++) {
            if ((i % 3 == leadingGroupLen) && (i != 0)) {
                acardNumber[j] = '-';
                j++;
            }
            acardNumber[j] = accountNumber.charAt(i);
            j++;
        }
        return new String(acardNumber, 0, j);
    }

    /**
     * group all with spaces by 3
     */
    public static String groupWithSpacesBy3(String accountNumber) {
        // Same as the dash version but separated by spaces, so "123456" gives "123 456".
        char[] acardNumber = new char[accountNumber.length() + accountNumber.length() / 3];
        int leadingGroupLen = accountNumber.length() % 3;
        int i, j;
        for (i = 0, j = 0; i < accountNumber.length(); i++) {
            if ((i % 3 == leadingGroupLen) && (i != 0)) {
                acardNumber[j] = ' ';
                j++;
            }
            acardNumber[j] = accountNumber.charAt(i);
            j++;
        }
        return new String(acardNumber, 0, j);
    }


    /**
     * Formats thousands with commas
     */
    public static String formatThousands(String string) {
        String fraction = "";
        // Only the first two dot-separated tokens are used, so "1.2.3" becomes "1.2". With a
        // single dot, the integer part is grouped and the fraction re-attached: "1234567.89" gives
        // "1,234,567.89".
        StringTokenizer aStringTokenizer = new StringTokenizer(string, ".");
        if (aStringTokenizer.countTokens() > 1) {
            string = aStringTokenizer.nextToken();
            fraction = aStringTokenizer.nextToken();
        }
        int numDigits = 3;
        String result = "";
        int index = string.length() - 1;
        int len = 0;
        // A trailing dot leaves only one token, so it stays in the string and is carried over:
        // "1234." gives "1,234.". An empty string throws StringIndexOutOfBoundsException here.
        if (string.charAt(string.length() - 1) == '.') {
            result = ".";
            index--;
        }
        while (index >= 0) {
            // No comma is placed before a leading minus, so "-123456" gives "-123,456" and not
            // "-,123,456".
            if (len == numDigits && string.charAt(index) != '-') {
                result = "," + result;
                len = 0;
            }
            result = string.charAt(index) + result;
            len++;
            index--;
        }
        if (fraction.length() > 0) {
            result += ("." + fraction);
        }
        return (result);
    }


    /**
     * Formats label text into a HTML-approved format.
     */
    public static String wrapInHtml(String htmlBodyContent) {
        // The body text goes in through %s with no HTML escaping, and a '%' inside it is harmless
        // because it is an argument, not part of the format.
        return String.format(Locale.getDefault(), "<html><head><meta http-equiv='Content-Type' " +
                "content='text/html' charset='UTF-8'/></head>" +
                "<body>%s</body></html>", htmlBodyContent);
    }

    /**
     * Splits at the first dot, so "img.jpg" gives "p_img_thumb.jpg" and "a.b.jpg" gives
     * "p_a_thumb.b.jpg". A name with no dot gives "p_<name>_thumb". Null, "" and "null" in any case
     * are returned unchanged.
     */
    public static String toThumbnailP(String file) {
        if (file != null && !file.equals("") && !file.equalsIgnoreCase("null")) {
            int dot = file.indexOf(".");
            String ext = dot < 0 ? "" : file.substring(dot);
            String baseName = dot < 0 ? file : file.substring(0, dot);

            file = "p_" + baseName + "_" + "thumb" + ext;
        }
        return file;
    }

    /**
     * Same rule as toThumbnailP with an "m_" prefix: "img.jpg" gives "m_img_thumb.jpg".
     */
    public static String toThumbnailM(String file) {
        if (file != null && !file.equals("") && !file.equalsIgnoreCase("null")) {
            int dot = file.indexOf(".");
            String ext = dot < 0 ? "" : file.substring(dot);
            String baseName = dot < 0 ? file : file.substring(0, dot);

            file = "m_" + baseName + "_" + "thumb" + ext;
        }
        return file;
    }


}
