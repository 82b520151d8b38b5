/*
 * Routes app log messages to Android logcat under one tag, framing each message between rows of
 * arrow characters, and keeps a timestamped copy of every framed message in an in-memory buffer
 * and a queue. A shared instance is set up once through initLogdogService with an Activity. That
 * call decides whether logcat output is on, deletes the previous log file, and starts a
 * LogdogScheduler on that file when manifest meta-data asks for crash logging. Both log overloads
 * feed printWithBorder, which writes through logger and then stores the text, so stored copies
 * build up even while logcat output is off. getLogInfo and clearLogInfo read and reset the buffer,
 * and getCrashLogInfo reads the queue.
 */
package com.rentatro.kms.logdog;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class LogdogService implements LogdogInterface {

    /**
     * Indent width passed to JSONObject.toString when pretty-printing JSON messages.
     */
    private static final int INDENT_SPACES = 4;

    /**
     * Instance handed out by getInstance, created on the first call and reused after that; the
     * constructor is public, so other instances can still be made separately.
     */
    private static LogdogService _LogdogService;

    /**
     * Gates only logcat output in logger; messages are still stored and queued while this is
     * false.
     */
    private boolean _enable = false;

    /**
     * One-shot flag set by logo() so that the next printWithBorder call skips storage, then clears
     * the flag again.
     */
    private boolean _isLogo = false;

    /**
     * Read from the ENABLE_CRASH_LOG manifest meta-data; when true, init starts a scheduler on the
     * log file.
     */
    private boolean _enableCrashLog = false;

    /**
     * Accumulates every stored message with its time header until clearLogInfo; it has no size
     * limit of its own.
     */
    private StringBuilder _logInfo = new StringBuilder();

    private static final int MAX_QUEUE_SIZE = 1000;
    /**
     * Receives the same framed text as _logInfo; 1000 is passed to the LogdogQueue constructor.
     */
    private LogdogQueue _logdogQueue = new LogdogQueue(MAX_QUEUE_SIZE);

    /**
     * Created only when crash logging is enabled at init and null otherwise.
     */
    private LogdogScheduler _logdogScheduler;
    /**
     * Name of the log file inside the app's private files directory.
     */
    private final String _fileName = "logdog";
    /**
     * Logcat tag used for every line written by logger.
     */
    private final String _tag = "Rentatro_LOG";
    /**
     * Banner sent through the bordered print path when logging is enabled at init; it reaches
     * logcat but is never stored or queued.
     */
    private final String _logo = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@#-:+@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@%+%+   =%@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@%#%@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@%+@@%.    =@@@@@@@@@@@@@@@@@@@@@@@@@@#+-. .=@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@%@@@@@@@@@@@@%+@@%%:     .%@@@@@@@@@@@@@@@@@@@@@#=.    =@@*@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@%@@@@@@@@@@+@@@%%-       #@*=::+*++*%%%@@@@@+:     :#@@@##@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@#=:.*@@@@@@@@*%@@@%%=                     ::==.     .+%@%@@@*@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@#:  .@@@@@@@#*@@@%%@=                              -%%%%@@@@*%@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@%@@%: =@@@@@@*@@@@@%+:                             =%%%%%@@@@*%@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@%. =%@#:#@@@@%*@@@#-.                               -%%%%%@@@@*%@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@#:.  :*%%@@@@%%@*:                                   .*@%%@@@@#@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@%#**%@@@@#*-             .:             :.         -%@@@@@*@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@#.:::-+*%@@@@+              .@@%%+.       =#@@*         .%@@@@*@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@%::=*#%@@@@@=+-.             =%@@@%=    -%@@@%.          :@@@@*@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@= =@=    .:=+----   *@@@@   *@@@@+             +@@@*@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@%.  =@#+*%@@%=*=:=+-: -#@@= =@@%= .**++*##+--:=*##+*#@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@:   -%@@@@@@%...   *@@*..:. -=+=-*#=.    .%@@@@%%-  *@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@*    =@@@@@@@@*. .-=%##@*.:-===%%%@--+****=-%@@%%%.  :@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@*   .#%@@@@@@@@%*=-:               .:=*@@@@@@@%%%=   #@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@-   :#%%@@@@%+.      :===-              =@@@@@#*#=  .@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@%.   .#%%%%%@#=++#%%%@@@@@#    :-=*%%+==--#@@@%%#-.  :@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@:   -#%%%+%@@@@@@@@@@@@@@*-==%@@@@@@@@@@@@@@%%#%+   =@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@-   -%%#+%@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@%%%%#    *@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@#   =****@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@%*#%+-   :@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@=    :+%%@@@@@@@@@%:::::::--===+%@@@@@@@@@#+%=   -%@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@%=   .%%%%@@@@@@@%             :@@@@@@@@@@: :   -@@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@%.  +%%%%%@@@@@@%:          .%@@@@@@@@@+       =@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@   =*%%%%%%%%%%%%+.      .+%@%%%%@@@%--+*      %@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@#   #*+*#%%%%%%%%%@%+.   =%@%%%%%%%#*+#@@@-     =@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@+   *@%#*+******++=-=-:===-+*******#%@@@@@=      #@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@=   :@@@@@%%%%%%=+***==**#+%@@@@@@@@@@@@%#%:     =@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@=    =@@@@@@@@@@@++*#####+*@@@@@@@@@@@@@##@-      %@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@=   +#%@@@@@*@@@@@#*++++=#@@@%@@@@@@@@@@##@-      +@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@=   :@@@@@@@*@@@@@@@@@%%@@@@@*@@@@@@@@@@#%#=.     -@@@@@@*#@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@+    +@@@@@@#%@@@@@@@@@@@@@@@*@@@@@@@@@@*%%#-:    .%@@@#- #@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@*    .#@@@@@@*@@@@@@@@@@@@@@%*@@@@@@@@@@*%%##-    .%#+:  :@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@#    -@@@@@@@#%@@@@@@@@@@@@@%#@@@@@@@@@@+%%%%*==.=-.     -@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@%.   .#@@@@@@@*%@@@@@@@@@@@@*%@@@@@@@@@#+%%%%%%%%%:     =@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@=  -*%@@@@@@@@+%@@@@@@@@@@%*@@@@@@@@@@+#%%%%%##%+     *@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@%+*%%%%@@@@@@@@+#@@@@@@@@%*@@@@@@@@%%#+%%%%##%%*  .:+#@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@%%#*-+%%%%%%%@@@@@@+#@%@@@@#*@@@@@@@%%%%=#%%%%%%#=  :+#%@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@%%#####*+=: =%%%%%%%%#%%@#*@%%@@#*@@**%@%#%%%+*%%%#*+-. :-==+**%@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@%####**#**+-.:+#%##%#--*+-=****+=%#==#%+=*%*:.-:::::::=+**##%%@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@%%%%%%###*=---::-:.......:::.:::=++-.==-::-==++*##%%%@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@%########%%%%@@@%#**++****#%@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ \n" +
            "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ \n";

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static LogdogService getInstance(){
        if (_LogdogService == null) _LogdogService = new LogdogService();
        return _LogdogService;
    }

    public LogdogService(){
    }

    /**
     * Order matters here: _enable must be settled before logo() runs, because logger drops output
     * while it is false, and the old file is deleted before any scheduler is built on it, so each
     * run starts without it.
     */
    public void initLogdogService(Activity activity){

        // Debuggable builds always turn logcat output on.
        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) _enable = true;

        // A launch intent extra can turn output on in non-debuggable builds; only the exact string
        // "true" counts, and nothing here sets _enable back to false.
        String enableLogdog = activity.getIntent().getStringExtra("enableLogdog");
        if (enableLogdog != null && enableLogdog.equals("true")) _enable = true;

        // The logo is printed before any other message.
        if (_enable) logo();

        File logFile = new File(activity.getFilesDir(), _fileName);
        // The previous file is removed at every init, whether or not crash logging is on.
        if (logFile.exists()) logFile.delete();

        // If the package lookup throws, the stack trace is printed and _enableCrashLog keeps its
        // current value, so a first init starts no scheduler.
        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                // A missing key or an absent meta-data bundle both leave crash logging off.
                _enableCrashLog = metaData.getBoolean("ENABLE_CRASH_LOG", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (_enableCrashLog) {
            _logdogScheduler = new LogdogScheduler(logFile);
            _logdogScheduler.startLogging();
        }
    }

    /**
     * Counts width in columns: each char in U+4E00–U+9FA5 or in the CJK punctuation block
     * U+3000–U+303F counts as 2 and any other char as 1, so "ab中" gives 4.
     */
    private static int getDisplayLength(String text) {
        int length = 0;
        for (char ch : text.toCharArray()) {
            if (isChinese(ch)) {
                length += 2; // 中文字符占 2 个字符的宽度
            } else {
                length += 1; // 其他字符占 1 个字符的宽度
            }
        }
        return length;
    }

    /**
     * Matches a one-character string against a regex class, trying the ideograph range first and
     * the punctuation range second.
     */
    private static boolean isChinese(char ch) {
        String str = String.valueOf(ch);
        boolean chinese = str.matches("[\\u4e00-\\u9fa5]");

        if (!chinese){
            return str.matches("[\\u3000-\\u303F]");
        }

        return chinese;
    }

    /**
     * Number of spaces formatLine puts before each content line.
     */
    private static final int PADDING = 2; // 左侧留 2 个空格的 padding

    /**
     * Repeats the given char width times; a width of 0 or less gives an empty string.
     */
    private static String generateLineTop( int width , char corner) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < width ; i++) {
            sb.append(corner);
        }
        return sb.toString();
    }

    /**
     * Same repetition as generateLineTop, used for the closing row.
     */
    private static String generateLineBottom(int width , char corner){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < width ; i++) {
            sb.append(corner);
        }
        return sb.toString();
    }

    /**
     * Prefixes the text with PADDING spaces; nothing is added on the right, so the frame has no
     * right edge.
     */
    private static String formatLine( String text, int maxLength) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < PADDING; i++) {
            sb.append(' ');
        }
        sb.append(text);

        return sb.toString();
    }

    /**
     * Width comes from line.length(), the UTF-16 unit count, not from getDisplayLength: lines "ab"
     * and "hello" give maxLength 5, so each border row is 11 arrows. Logcat gets a blank line, the
     * top row, each padded line and the bottom row as separate calls, while the stored copy also
     * starts with the time header.
     */
    private void printWithBorder(LogdogLevel level, String text) {
        // A null text is shown as the word "null"; split drops trailing empty strings, so "a\n\n"
        // yields one line, while "" yields a single empty line.
        String[] lines = (text == null ? "null" : text).split("\n");
        int maxLength = 0;
        for (String line : lines) {
            int length = line.length();
            if (length > maxLength) {
                maxLength = length;
            }
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Fields are not zero-padded, so 9 h 5 min 3 s renders as " 9:5:3" followed by the date.
        String time = " " + hour + ":" + minute + ":" + second + " " + year + "-" + month + "-" + day;

        StringBuilder stringBuilder = new StringBuilder();
        // The time header goes only into the stored copy; logcat never shows it.
        stringBuilder.append("\n").append(time).append("：\n");
        // Separate logcat call that spaces this message from the previous one.
        logger(level,"\n");

        // 上边框
        String lineTop = generateLineTop(maxLength + 6 ,'↓');
        logger(level, lineTop);
        stringBuilder.append(lineTop);

        // 内容
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String formattedLine = formatLine(line, maxLength);
            logger(level,formattedLine);
            stringBuilder.append("\n").append(formattedLine);
        }

        // 下边框
        String lineBottom = generateLineBottom(maxLength + 6 ,'↑');
        logger(level, lineBottom);
        stringBuilder.append("\n").append(lineBottom);
        // Only the logo is printed without being stored or queued.
        if (_isLogo){
            _isLogo = false;
        } else {
            _logInfo.append(stringBuilder);
            // The StringBuilder object itself is enqueued rather than a String.
            _logdogQueue.enqueue(stringBuilder);
        }
    }


    /**
     * A level outside these five cases writes nothing, and while _enable is false every call does
     * nothing.
     */
    private void logger(LogdogLevel level, String log) {
        if (_enable) {
            switch (level) {
                case INFO:
                    Log.i(_tag, log);
                    break;
                case WARN:
                    Log.w(_tag, log);
                    break;
                case ERROR:
                    Log.e(_tag, log);
                    break;
                case DEBUG:
                    Log.d(_tag, log);
                    break;
                case VERBOSE:
                    Log.v(_tag, log);
                    break;
            }
        }
    }

    /**
     * Sets the flag before printing so that printWithBorder skips storage for this one call.
     */
    private void logo(){
        _isLogo = true;
        printWithBorder( LogdogLevel.INFO ,  _logo);
    }
    /**
     * Returns everything stored since the last clearLogInfo, time headers included.
     */
    protected String getLogInfo() {
        return _logInfo.toString();
    }
    /**
     * The text is the toString of whatever the queue's getInfos returns.
     */
    public String getCrashLogInfo(){
        return _logdogQueue.getInfos().toString();
    }

    /**
     * Empties only the in-memory buffer; the queue keeps its entries.
     */
    protected void clearLogInfo(){
        _logInfo.setLength(0);
    }

    @Override
    public void log(LogdogLevel level,String message) {
        // Framing, logcat output and storage all happen in printWithBorder.
        printWithBorder(level,message);
    }

    @Override
    public void log(LogdogLevel level,JSONObject jsonMessage) {
        try {
            // Pretty-printing with 4-space indents puts JSON members on separate framed lines; a
            // null object or a failed conversion is caught below, so nothing is logged or stored
            // for it.
            String formattedJson = jsonMessage.toString(INDENT_SPACES); // 使用指定缩进格式化 JSON 字符串
            printWithBorder(level,formattedJson);
        } catch (Exception e) {
            e.printStackTrace(); // 打印异常堆栈
        }
    }
}
